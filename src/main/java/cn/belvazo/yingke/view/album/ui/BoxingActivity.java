/*
 * Picks images from the device for Boxing. The config comes from the intent, multi-image if it is
 * missing, and any preselected media is copied in. loadImages reads paths from MediaStore, newest
 * first, and GridAdapter shows them three per row, after a camera cell at position 0 if enabled,
 * with a numbered mark on selected ones. toggle either returns the pick at once in single mode, or
 * updates the marks and the done count. finishWithResult returns selected as Boxing.EXTRA_RESULT
 * with RESULT_OK. A camera shot goes to a cache file whose path survives activity recreation
 * through saved state.
 */
package cn.belvazo.yingke.view.album.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图页（Boxing 打开）：列出手机里的图片，可先拍一张；多选时最多选 maxCount 张，
 * 点“完成”把所选图片作为 Boxing.EXTRA_RESULT 返回；单选时点一张即返回。
 */
public class BoxingActivity extends Activity {

    /**
     * Request code matched in onActivityResult for the capture intent.
     */
    private static final int REQUEST_CAMERA = 1;

    private BoxingConfig config;
    /**
     * All images in grid order; grid positions are one higher when the camera cell is shown.
     */
    private final List<BaseMedia> images = new ArrayList<>();
    /**
     * Selection in pick order, which sets the numbers drawn on the grid and the order returned.
     */
    private final ArrayList<BaseMedia> selected = new ArrayList<>();
    private TextView doneView;
    private GridAdapter adapter;
    /**
     * Target file of the pending camera shot, kept in saved state because the activity can be
     * recreated while the camera app runs.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (BoxingConfig) getIntent().getSerializableExtra(Boxing.EXTRA_CONFIG);
        if (config == null) {
            // Default when the intent carries no config.
            config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        }
        ArrayList<BaseMedia> given = getIntent().getParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA);
        if (given != null) {
            selected.addAll(given);
        }
        if (savedInstanceState != null) {
            // Restores the pending shot's path so onActivityResult can still find the file.
            String cameraPath = savedInstanceState.getString("boxing_camera_file");
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
        }
        // Images load before the grid exists so its first count includes them; updateDone needs
        // doneView, which buildLayout creates.
        loadImages();
        setContentView(buildLayout());
        updateDone();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("boxing_camera_file", cameraFile.getAbsolutePath());
        }
    }

    private View buildLayout() {
        float dp = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * dp);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        TextView back = barText("返回", pad);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = barText("相册", pad);
        title.setGravity(Gravity.CENTER);
        doneView = barText("完成", pad);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        bar.addView(back);
        // Weight 1 lets the title take the space between back and done.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(doneView);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing((int) (2 * dp));
        grid.setVerticalSpacing((int) (2 * dp));
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera cell when enabled; other positions map to images after
                // subtracting 1, so position 5 is images[4].
                if (config.isNeedCamera() && position == 0) {
                    openCamera();
                } else {
                    toggle(images.get(position - (config.isNeedCamera() ? 1 : 0)));
                }
            }
        });
        // Height 0 with weight 1 lets the grid fill whatever the bar leaves.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private TextView barText(String text, int pad) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void loadImages() {
        images.clear();
        Cursor cursor = null;
        try {
            // Columns 0, 1 and 2 are id, file path and MIME type, read by index below; rows come
            // newest modified first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    String mime = cursor.getString(2);
                    // Rows without a path are skipped, and GIFs are skipped unless the config
                    // allows them.
                    if (path == null || (!config.isNeedGif() && "image/gif".equals(mime))) {
                        continue;
                    }
                    images.add(new ImageMedia(cursor.getString(0), path));
                }
            }
        } catch (RuntimeException e) {
            // 没有读图片的权限时列表为空
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Matches by file path rather than object, so preselected media from the intent match grid
     * items for the same file; returns the pick-order index or -1.
     */
    private int indexOfSelected(BaseMedia media) {
        for (int i = 0; i < selected.size(); i++) {
            // Selected items with a null path never match.
            if (selected.get(i).getPath() != null && selected.get(i).getPath().equals(media.getPath())) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(BaseMedia media) {
        // Single mode replaces the selection and returns it at once.
        if (config.getMode() == BoxingConfig.Mode.SINGLE_IMG) {
            selected.clear();
            selected.add(media);
            finishWithResult();
            return;
        }
        int index = indexOfSelected(media);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() >= config.getMaxCount()) {
            Toast.makeText(this, "最多只能选择" + config.getMaxCount() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(media);
        }
        // Redraws all marks, since later picks move down one number after a removal.
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        // Shows the picked count over the maximum, for example 2/9.
        doneView.setText("完成(" + selected.size() + "/" + config.getMaxCount() + ")");
        // Disabled while nothing is picked.
        doneView.setEnabled(!selected.isEmpty());
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The selected list goes back in pick order.
        data.putParcelableArrayListExtra(Boxing.EXTRA_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private void openCamera() {
        // In multi mode a full selection also blocks the camera, because toggle would select the
        // new shot.
        if (config.getMode() != BoxingConfig.Mode.SINGLE_IMG && selected.size() >= config.getMaxCount()) {
            Toast.makeText(this, "最多只能选择" + config.getMaxCount() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(getCacheDir(), "boxing");
        dir.mkdirs();
        // Named by the current time in milliseconds, inside a boxing folder under the cache
        // directory.
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared for this package, and getUriForFile
        // throws IllegalArgumentException if the file is outside that provider's paths.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".file.provider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // A null result means no installed app handles image capture.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful shot whose file exists is used; cameraFile may come from restored
        // state.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            // The id is the current time in milliseconds, not a MediaStore id.
            ImageMedia media = new ImageMedia(String.valueOf(System.currentTimeMillis()), cameraFile.getAbsolutePath());
            // Inserted first so it appears right after the camera cell; toggle then selects it, or
            // returns it in single mode.
            images.add(0, media);
            toggle(media);
        }
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera when enabled.
            return images.size() + (config.isNeedCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cell side is a third of the grid width, so 1080 px gives 360. Before layout the
            // width is 0, and 110 dp is used instead.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : (int) (110 * getResources().getDisplayMetrics().density);
            // Cells are built fresh on every call.
            FrameLayout cell = new FrameLayout(BoxingActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(BoxingActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (config.isNeedCamera() && position == 0) {
                image.setScaleType(ImageView.ScaleType.CENTER);
                // The camera cell shows the config's icon centred, with no selection mark.
                image.setImageResource(config.getCameraRes());
                return cell;
            }
            BaseMedia media = images.get(position - (config.isNeedCamera() ? 1 : 0));
            // The thumbnail is requested at the cell size through the loader registered with
            // BoxingMediaLoader.
            BoxingMediaLoader.getInstance().displayThumbnail(image, media.getPath(), size, size);
            int index = indexOfSelected(media);
            TextView mark = new TextView(BoxingActivity.this);
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(Color.WHITE);
            mark.setBackgroundColor(index >= 0 ? Color.rgb(0xE6, 0x3A, 0x3A) : Color.argb(0x80, 0, 0, 0));
            // Selected cells show their 1-based pick order, so the second pick shows 2; unselected
            // cells show an empty translucent square.
            mark.setText(index >= 0 ? String.valueOf(index + 1) : "");
            int markSize = (int) (22 * getResources().getDisplayMetrics().density);
            cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
            return cell;
        }
    }
}
