package com.lorvonor;

/**
 * A guide target's position and size, in pixels, relative to the guide overlay.
 */
public class TargetBounds {

    public int left;
    public int top;
    public int width;
    public int height;
}
