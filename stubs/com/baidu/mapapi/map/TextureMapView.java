// Stand-in for the Baidu map SDK's TextureMapView (a map renderer, not rebuilt): the same as the
// stand-in MapView.
package com.baidu.mapapi.map;

import android.content.Context;

public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        super(context);
    }
}
