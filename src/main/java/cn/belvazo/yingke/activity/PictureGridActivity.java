/*
 * Shows one album's images in a grid, choosing the album from AlbumInfoUtils by the
 * "albumInfoPosition" extra, and opens PhotoPreviewActivity in selection mode for a tapped image.
 * An AlbumObserver registered with the AlbumInfoUtils singleton updates grid items by path when
 * their selection changes; it and the cancel receiver are removed in onDestroy. Result code 10
 * means cancel, from the title button or a RECEIVE_ALBUM_CANCEL broadcast, and 11 means confirm,
 * including a confirm passed up from the preview.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.PictureGridAdapter;
import cn.belvazo.yingke.bean.AlbumInfo;
import cn.belvazo.yingke.utils.AlbumInfoUtils;
import cn.belvazo.yingke.utils.AlbumObserver;
import cn.belvazo.yingke.utils.ToastUtils;

import java.util.List;

/**
 * Description：相册各个相册里面的图片
 */
public class PictureGridActivity extends Activity {
    private AlbumInfo albumInfo;
    private PictureGridAdapter pictureGridAdapter;
    private Context context;
    private View tv_preview;
    private int albumInfoPosition;//所点击相册在集合中的位置
    private String type;//标识图片的类型
    private int antherCount=0;//另一种类型已选择的数量
    private int maxCount=0;//最大图片数
    private AlbumReceiver mAlbumReceiver;
    private boolean directBack = true;//是否直接返回

    /**
     * onActivityResult acts only on this request code combined with result code 11.
     */
    public static final int REQUEST_CODE_TO_PICTURE_PREVIEW=10;

    /**
     * 相册类型选择取消广播接收器
     */
    public class AlbumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //要处理的逻辑
            if (intent.getAction().equals("RECEIVE_ALBUM_CANCEL")) {
                //结束当前Activity
                PictureGridActivity.this.setResult(10);
                PictureGridActivity.this.finish();
            }
        }
    }

    public void registerMessageReceiver() {
        mAlbumReceiver = new AlbumReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("RECEIVE_ALBUM_CANCEL");
        registerReceiver(mAlbumReceiver, filter);
    }

    private AlbumObserver albumObserver = new AlbumObserver() {
        @Override
        public void onSelectNoFinish(List<AlbumInfo.ImageItem> mSelectedImage, String path) {
        }

        @Override
        public void onStatusChange(String path,boolean isSelect) {
            // The observer is registered before the adapter exists, so changes arriving earlier
            // are ignored. Only the first item with a matching path is updated, and an unknown
            // path changes nothing.
            if (pictureGridAdapter != null) {
                for (int i = 0; i < albumInfo.imageItems.size(); i++) {
                    if (albumInfo.imageItems.get(i).path.equals(path)) {
                        albumInfo.imageItems.get(i).isSelected = isSelect;
                        pictureGridAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                return;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (albumObserver != null) {
            //注销observer
            AlbumInfoUtils.getInstance().removeObserver(albumObserver);
        }
        if (mAlbumReceiver != null) {
            unregisterReceiver(mAlbumReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the preview's confirm up the chain and closes this grid too.
        if(requestCode==REQUEST_CODE_TO_PICTURE_PREVIEW&&resultCode==11){
            setResult(11);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_grid);
        this.context = this;
        registerMessageReceiver();
        // Registered before any early finish so onDestroy can always remove it.
        AlbumInfoUtils.getInstance().setObserver(albumObserver);
        type = getIntent().getStringExtra("type");
        antherCount = getIntent().getIntExtra("antherCount",0);
        maxCount = getIntent().getIntExtra("maxCount",0);
        albumInfoPosition = getIntent().getIntExtra("albumInfoPosition", 0);
        albumInfo = AlbumInfoUtils.getInstance().getAlbumInfo(albumInfoPosition);
        directBack = getIntent().getBooleanExtra("directBack", true);
        // An album position with no album shows a toast and closes.
        if (albumInfo == null) {
            ToastUtils.showShort("暂无数据");
            finish();
            return;
        }
        // Added to antherCount so the adapter's limit counts images selected before this grid
        // opened.
        int selectedCount=getIntent().getIntExtra("selectCount",0);
        TextView tv = (TextView) findViewById(R.id.title_bar_centre);
        tv.setText("相册");
        final View back = findViewById(R.id.title_bar_left);
        //添加取消
        TextView tv_cancel = (TextView) findViewById(R.id.title_bar_right_cancel);
        tv_cancel.setVisibility(View.VISIBLE);
        //设置字体颜色
        tv_cancel.setTextColor(Color.parseColor("#222222"));
        //设置监听
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports result 10, while the back arrow below finishes without setting a
                // result.
                setResult(10);
                finish();
            }
        });

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GridView gridView = (GridView) findViewById(R.id.grid);
        tv_preview = findViewById(R.id.tv_preview);
        tv_preview.setEnabled(false);
        // An album with no images closes at once.
        if (albumInfo == null || albumInfo.imageItems == null || albumInfo.imageItems.size() == 0) {
            finish();
            return;
        }
        pictureGridAdapter = new PictureGridAdapter(this, albumInfo.imageItems, type,antherCount+selectedCount,maxCount,albumInfoPosition);
        gridView.setAdapter(pictureGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without isDirect the preview opens in selection mode; parentPosition makes it
                // load this album's list from AlbumInfoUtils, and currentPath picks the page,
                // since the preview only falls back to position when currentPath is absent.
                Intent intent = new Intent(context, PhotoPreviewActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("position", position);
                intent.putExtra("parentPosition", albumInfoPosition);
                //需要知道当前点击的是哪一张图片
                intent.putExtra("currentPath", albumInfo.imageItems.get(position).path);
                intent.putExtra("type", type);
                intent.putExtra("antherCount", antherCount);
                intent.putExtra("maxCount", maxCount);
                intent.putExtra("directBack", directBack);
                intent.putExtra("selectedCount", AlbumInfoUtils.getInstance().getSelectCount());
                startActivityForResult(intent,REQUEST_CODE_TO_PICTURE_PREVIEW);
            }
        });
        findViewById(R.id.tv_affirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm rule as the preview: result 11 when directBack, otherwise
                // AlbumInfoUtils opens the confirmation screen for this type.
                if (directBack) {
                    setResult(11);
                    finish();
                } else {
                    AlbumInfoUtils.getInstance().toVisitConfirmationActivity(type);
                }
            }
        });
    }
}
