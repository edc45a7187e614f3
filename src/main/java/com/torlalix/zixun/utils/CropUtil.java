/*
 * Builds an intent for the system crop action from a fluent setup and launches it for a result.
 * start also records the output Uri in a static field. getOutput falls back on that field when the
 * returned intent carries no output. For a file Uri, it first checks that the file exists and is
 * non-empty.
 */
package com.torlalix.zixun.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 裁剪图片：of(源, 输出).withAspectRatio(..).withMaxResultSize(..).start(activity)，
 * 结果以请求码 REQUEST_CROP(69) 回到 onActivityResult，用 getOutput 取裁剪后的图片。
 */
public class CropUtil {

    public static final int REQUEST_CROP = 69;

    /** 最近一次裁剪的输出位置（裁剪界面的返回结果里不一定带它） */
    private static Uri lastOutput;

    private final Uri source;
    private final Uri output;
    private int aspectX;
    private int aspectY;
    private int maxWidth;
    private int maxHeight;

    private CropUtil(Uri source, Uri output) {
        this.source = source;
        this.output = output;
    }

    public static CropUtil of(Uri source, Uri output) {
        return new CropUtil(source, output);
    }

    public CropUtil withAspectRatio(float x, float y) {
        // Ratios are scaled by 100 and reduced by their GCD. For example, 16:9 becomes 1600:900
        // and reduces by 100 to 16:9. 1.5:1 becomes 150:100 and reduces by 50 to 3:2.
        int ax = Math.round(x * 100);
        int ay = Math.round(y * 100);
        int gcd = gcd(ax, ay);
        // gcd is 0 only when both sides round to 0. The guard avoids dividing by zero and leaves
        // both at 0, so start omits the aspect extras.
        aspectX = gcd == 0 ? ax : ax / gcd;
        aspectY = gcd == 0 ? ay : ay / gcd;
        return this;
    }

    public CropUtil withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Zero or unset values add no extras, leaving the crop free-form or the size unlimited.
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        if (maxWidth > 0 && maxHeight > 0) {
            intent.putExtra("outputX", maxWidth);
            intent.putExtra("outputY", maxHeight);
        }
        intent.putExtra("scale", true);
        // With return-data false, the result goes to the EXTRA_OUTPUT Uri instead of coming back
        // as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Saved before launching, because the result intent may arrive without the output Uri.
        lastOutput = output;
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** 裁剪后的图片位置；没有裁剪结果时为 null */
    public static Uri getOutput(Intent result) {
        if (result != null) {
            Uri uri = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (uri != null) {
                return uri;
            }
        }
        if (lastOutput == null) {
            return null;
        }
        // Only file Uris can be checked on disk. Other schemes are returned without a check.
        if ("file".equals(lastOutput.getScheme())) {
            File file = new File(lastOutput.getPath());
            if (!file.exists() || file.length() == 0) {
                return null;
            }
        }
        return lastOutput;
    }

    private static int gcd(int a, int b) {
        // Euclid's algorithm: recursion ends when b is 0, returning a. For example, gcd(150, 100)
        // gives gcd(100, 50), then gcd(50, 0), then 50.
        return b == 0 ? a : gcd(b, a % b);
    }
}
