// Stand-in for the Boxing picker (com.bilibili.boxing): what a picker or preview screen is asked to do.
// It travels to that screen in the intent (Boxing.EXTRA_CONFIG).
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {

    public enum Mode {
        SINGLE_IMG, MULTI_IMG
    }

    /** How a preview screen opens: PRE_EDIT lets the user drop pictures from the selection. */
    public enum ViewMode {
        PREVIEW, EDIT, PRE_EDIT
    }

    private final Mode mode;
    private ViewMode viewMode = ViewMode.PREVIEW;
    private int cameraRes;
    private boolean needGif;
    private int maxCount = 9;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    /** Offers a camera cell, drawn with this drawable. */
    public BoxingConfig needCamera(int cameraRes) {
        this.cameraRes = cameraRes;
        return this;
    }

    public BoxingConfig needGif() {
        needGif = true;
        return this;
    }

    public BoxingConfig withMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public BoxingConfig withViewer(ViewMode viewMode) {
        this.viewMode = viewMode;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public boolean isNeedCamera() {
        return cameraRes != 0;
    }

    public int getCameraRes() {
        return cameraRes;
    }

    public boolean isNeedGif() {
        return needGif;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
