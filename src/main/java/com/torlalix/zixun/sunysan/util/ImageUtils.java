package com.torlalix.zixun.sunysan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torlalix.zixun.utils.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照/选图用的图片工具：照片目录、压缩、按尺寸解码。
 */
public class ImageUtils {

    /** 拍照保存目录 */
    public static String picDir = PathUtil.IMGPATH;

    /** 本次拍下的照片路径（几个拍照界面共用） */
    public static List<String> pathList = new ArrayList<>();

    /** 长边最大像素 */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * 把图片缩到长边不超过 MAX_SIDE 并存成 JPEG，返回新文件路径；失败时返回原路径。
     */
    public static String compressImage(String path) {
        Bitmap bitmap = decodeBitmap(path);
        if (bitmap == null) {
            return path;
        }
        File dir = new File(picDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + new File(path).getName());
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
            stream.flush();
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 按长边不超过 MAX_SIDE 解码图片，读不到时为 null */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
