// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.UiSettings. Dragging is the stand-in map's
// only gesture, so both switches govern it.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean scrollEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
