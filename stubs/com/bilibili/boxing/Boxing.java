// Stand-in for the Boxing picker (com.bilibili.boxing): starts the app's own picker or preview
// screen with the config, the current selection and a start position in the intent, and reads
// the picked media back from the result.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Boxing {

    /** The BoxingConfig (Serializable) of the started screen. */
    public static final String EXTRA_CONFIG = "com.bilibili.boxing.Boxing.config";
    /** The selection handed to the screen (ArrayList of BaseMedia); a preview answers with it too. */
    public static final String EXTRA_SELECTED_MEDIA = "com.bilibili.boxing.Boxing.selected_media";
    /** The position a preview opens at. */
    public static final String EXTRA_START_POS = "com.bilibili.boxing.Boxing.start_pos";
    /** The picker's answer (ArrayList of BaseMedia), read by getResult. */
    public static final String EXTRA_RESULT = "com.bilibili.boxing.Boxing.result";

    private final BoxingConfig config;
    private Intent intent;

    private Boxing(BoxingConfig config) {
        this.config = config;
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    /** The media list that the picker screen answered with, or null. */
    public static ArrayList<BaseMedia> getResult(Intent data) {
        return data == null ? null : data.<BaseMedia>getParcelableArrayListExtra(EXTRA_RESULT);
    }

    public Boxing withIntent(Context context, Class<?> cls, ArrayList<? extends BaseMedia> selectedMedias) {
        intent = new Intent(context, cls);
        intent.putExtra(EXTRA_CONFIG, config);
        if (selectedMedias != null) {
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_MEDIA, new ArrayList<BaseMedia>(selectedMedias));
        }
        return this;
    }

    public Boxing withIntent(Context context, Class<?> cls, ArrayList<? extends BaseMedia> selectedMedias,
                             int startPos) {
        withIntent(context, cls, selectedMedias);
        intent.putExtra(EXTRA_START_POS, startPos);
        return this;
    }

    public Intent getIntent() {
        return intent;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void start(Fragment fragment, int requestCode, BoxingConfig.ViewMode viewMode) {
        config.withViewer(viewMode);
        intent.putExtra(EXTRA_CONFIG, config);
        fragment.startActivityForResult(intent, requestCode);
    }
}
