/*
 * Renders a text string as a QR code bitmap of the requested pixel size using ZXing.
 */
package com.torlalix.zixun.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRUtils {

    /**
     *  通过字符串返回一个bitmap
     */
    public static Bitmap getQRBitmap(String content,int width, int height ){
        Bitmap bitmap = null;
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType,String> hint = new HashMap<EncodeHintType,String>();
        // The UTF-8 character set hint lets non-ASCII text be encoded.
        hint.put(EncodeHintType.CHARACTER_SET,"utf-8");
        try {
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE,width, height,hint);
            // The pixel buffer is row-major: module (x, y) lands at index y * width + x, so in a
            // 100-wide image (3, 2) goes to index 203.
            int[] pixes = new int[width*height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if(matrix.get(x, y)){
                        // Set modules get 0x00000000; RGB_565 stores no alpha, so they appear
                        // black against the white background.
                        pixes[y*width+x] = 0x00000000;
                    }else{
                        pixes[y*width+x] = Color.WHITE;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(pixes,0,width,width,height, Bitmap.Config.RGB_565);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
