// Stand-in for cameraview 1.x's com.otaliastudios.cameraview.CameraListener: told of a picture taken.
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    /** The picture, JPEG-encoded. */
    public void onPictureTaken(byte[] jpeg) {
    }
}
