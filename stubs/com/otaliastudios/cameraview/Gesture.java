// Stand-in for cameraview 1.x's com.otaliastudios.cameraview.Gesture: touch gestures a CameraView can map.
package com.otaliastudios.cameraview;

public enum Gesture {
    PINCH, TAP
}
