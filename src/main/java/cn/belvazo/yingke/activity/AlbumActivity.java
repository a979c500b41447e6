/*
 * Rescans the phone's albums, lists them, and opens the picture grid for the tapped album, passing
 * the caller's options along. The screen stays open under the grid and closes when the grid
 * confirms or cancels, or when a cancel broadcast arrives.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.AlbumListAdapter;
import cn.belvazo.yingke.utils.AlbumInfoUtils;

/**
 * 手机相册：AlbumListAdapter 列出相册（AlbumInfoUtils 扫描的图片文件夹），点一个进入 PictureGridActivity 选图。
 * extra：maxCount、directBack、type 原样交给图片页；"RECEIVE_ALBUM_CANCEL" 广播或图片页确认/取消时关闭。
 */
public class AlbumActivity extends Activity {

    /**
     * Used to match the grid's answer in onActivityResult.
     */
    private static final int REQUEST_CODE_TO_PICTURE_GRID = 1;

    /**
     * Any "RECEIVE_ALBUM_CANCEL" broadcast finishes this screen; the receiver is registered in
     * onCreate and removed in onDestroy.
     */
    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_album);
        registerReceiver(cancelReceiver, new IntentFilter("RECEIVE_ALBUM_CANCEL"));
        ((TextView) findViewById(R.id.title_bar_centre)).setText("相册");
        findViewById(R.id.title_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The scan runs before the adapter is built, so the list shows fresh album data.
        AlbumInfoUtils.getInstance().initAlbumInfo();
        ListView listView = (ListView) findViewById(R.id.lv_album);
        // Shown in place of the list when the scan finds no albums.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setAdapter(new AlbumListAdapter(this, AlbumInfoUtils.getInstance().getAlbumInfo()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlbumActivity.this, PictureGridActivity.class);
                intent.putExtra("type", getIntent().getStringExtra("type"));
                // When the caller omits these extras, maxCount defaults to 0 and directBack to
                // true.
                intent.putExtra("maxCount", getIntent().getIntExtra("maxCount", 0));
                intent.putExtra("directBack", getIntent().getBooleanExtra("directBack", true));
                // The position indexes the same AlbumInfoUtils list that the adapter shows.
                intent.putExtra("albumInfoPosition", position);
                // Passes the running selection count that AlbumInfoUtils keeps across albums.
                intent.putExtra("selectCount", AlbumInfoUtils.getInstance().getSelectCount());
                startActivityForResult(intent, REQUEST_CODE_TO_PICTURE_GRID);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the grid's cancel and 11 its confirm: both end the picking.
        if (requestCode == REQUEST_CODE_TO_PICTURE_GRID && (resultCode == 10 || resultCode == 11)) {
            // Passes the grid's code on to the caller. Other codes, such as a plain back press,
            // leave the album list open.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }
}
