// Stand-in for the Boxing picker (com.bilibili.boxing): the image loader that the app supplies
// (BoxingMediaLoader.getInstance().init(...)) for the picker's and preview's pictures.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {

    /** Shows a small version of the picture at absPath, about width x height pixels. */
    void displayThumbnail(ImageView img, String absPath, int width, int height);

    /** Shows the picture at absPath at full size, then tells the callback (which may be null). */
    void displayRaw(ImageView img, String absPath, int width, int height, IBoxingCallback callback);
}
