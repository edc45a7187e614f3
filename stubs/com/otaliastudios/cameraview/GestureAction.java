// Stand-in for cameraview 1.x's com.otaliastudios.cameraview.GestureAction: what a mapped gesture does.
package com.otaliastudios.cameraview;

public enum GestureAction {
    ZOOM, FOCUS_WITH_MARKER
}
