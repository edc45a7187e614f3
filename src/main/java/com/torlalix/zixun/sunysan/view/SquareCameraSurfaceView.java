/*
 * Crops the photo passed to processPicture down to the largest square centred in it, so the saved
 * picture is square.
 */
package com.torlalix.zixun.sunysan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * CameraSurfaceView whose saved photo is cropped to the centred square.
 */
public class SquareCameraSurfaceView extends CameraSurfaceView {

    public SquareCameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap processPicture(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For a 4000x3000 bitmap, side is 3000, x is (4000-3000)/2 = 500 and y is 0, so equal
        // strips are trimmed from left and right.
        int x = (bitmap.getWidth() - side) / 2;
        int y = (bitmap.getHeight() - side) / 2;
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }
}
