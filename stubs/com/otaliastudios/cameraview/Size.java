// Stand-in for cameraview 1.x's com.otaliastudios.cameraview.Size: a picture size in pixels.
package com.otaliastudios.cameraview;

public class Size {
    private final int width;
    private final int height;

    Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
