// Stand-in for cameraview 1.x's com.otaliastudios.cameraview.AspectRatio: width to height.
package com.otaliastudios.cameraview;

public class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Kept unreduced, unlike cameraview's of(), which reduces it.
     */
    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    public float toFloat() {
        return (float) x / y;
    }
}
