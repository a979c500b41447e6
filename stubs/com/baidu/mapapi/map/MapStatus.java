// Stand-in for the Baidu map SDK's MapStatus (a map renderer, not rebuilt): where the map looks.
// A status built with only some fields changes only those when applied to a map.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final float overlook;
    /** The screen point that target sits at; null for the centre of the map. */
    public final Point targetScreen;

    private final boolean hasTarget, hasZoom, hasOverlook, hasTargetScreen;

    private MapStatus(Builder b) {
        target = b.target;
        zoom = b.zoom;
        overlook = b.overlook;
        targetScreen = b.targetScreen;
        hasTarget = b.hasTarget;
        hasZoom = b.hasZoom;
        hasOverlook = b.hasOverlook;
        hasTargetScreen = b.hasTargetScreen;
    }

    /** This status's fields that were set, the others taken from current. */
    MapStatus over(MapStatus current) {
        Builder b = new Builder();
        b.target(hasTarget ? target : current.target);
        b.zoom(hasZoom ? zoom : current.zoom);
        b.overlook(hasOverlook ? overlook : current.overlook);
        b.targetScreen(hasTargetScreen ? targetScreen : current.targetScreen);
        return b.build();
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom + ", overlook: " + overlook + ", targetScreen: " + targetScreen;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private float overlook;
        private Point targetScreen;
        private boolean hasTarget, hasZoom, hasOverlook, hasTargetScreen;

        public Builder target(LatLng target) {
            this.target = target;
            hasTarget = true;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            hasZoom = true;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            hasOverlook = true;
            return this;
        }

        public Builder targetScreen(Point targetScreen) {
            this.targetScreen = targetScreen;
            hasTargetScreen = true;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(this);
        }
    }
}
