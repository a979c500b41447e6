// Stand-in for the Baidu map SDK's BitmapDescriptor (a map renderer, not rebuilt): the picture of
// a marker or info window. Nothing is drawn, so it keeps what the picture was made from: a view
// or a drawable resource.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    private final View view;
    private final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }

    /** The view it was made from, or null. */
    public View getView() {
        return view;
    }

    /** The drawable resource it was made from, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** No bitmap was made, so there is nothing to free; markers keep what they were given. */
    public void recycle() {
    }
}
