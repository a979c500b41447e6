// Stand-in for the Baidu map SDK's UiSettings (a map renderer, not rebuilt): which gestures the
// map would take; the stand-in map takes none, it only keeps the setting.
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public boolean isAllGesturesEnabled() {
        return allGesturesEnabled;
    }
}
