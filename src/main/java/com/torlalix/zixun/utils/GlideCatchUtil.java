/*
 * Clears Glide's disk and memory caches, running each operation on the thread it needs. Also holds
 * helpers that measure a directory's total size, format a byte count with units, and delete a
 * directory tree. One instance is created on the first getInstance call and reused afterwards.
 */
package com.torlalix.zixun.utils;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.TorlaLixAPcation;

import java.io.File;
import java.math.BigDecimal;

public class GlideCatchUtil {
    private static GlideCatchUtil instance;
    public static GlideCatchUtil getInstance(){
        if (instance == null){
            instance = new GlideCatchUtil();
        }
        return instance;
    }

    /**
     * 清理Glide缓存
     */
    public boolean clearCacheDiskSelf() {
        // Glide requires disk-cache clearing off the main thread. From the main thread the work
        // moves to a new thread, and true is returned before clearing finishes; from any other
        // thread it runs synchronously.
        try {
            final Looper looper = Looper.myLooper();
            if (looper == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(TorlaLixAPcation.getAppContext()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(TorlaLixAPcation.getAppContext()).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 清理Glide内存
     */
    public boolean clearCacheMemory() {
        // Glide's memory clearing must run on the main thread; from any other thread nothing is
        // cleared and false is returned.
        try {
            final Looper looper = Looper.myLooper();
            if (looper == Looper.getMainLooper()) {
                Glide.get(TorlaLixAPcation.getAppContext()).clearMemory();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 取得缓存大小
     */
    private  long getFolderSize(File file) {
        // Sums file lengths recursively through subdirectories. If listing fails, for example
        // because listFiles returns null for a plain file, the exception is caught and the size
        // gathered so far is returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                // 如果下面还有文件
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 until the value drops below the next unit, then rounds half-up to two
     * places. Example: 1536 is 1.5 KB and prints as "1.50KB"; 500 stays below 1 KB and prints as
     * "500.0Byte".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Passing Double.toString gives BigDecimal the shortest decimal form of the double
            // instead of its exact binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 删除指定目录下文件及目录
     */
    private  boolean deleteFolderFile(String filePath, boolean deleteThisPath) {
        // Children are always deleted with deleteThisPath true, so only the top path can be kept.
        // A directory is removed only once it is empty. The result of File.delete is not checked,
        // so false comes back only when an exception is thrown.
        boolean isSuccess = true;
        try {
            File file = new File(filePath);
            if (file.isDirectory()) {// 处理目录
                File files[] = file.listFiles();
                for (File item : files) {
                    deleteFolderFile(item.getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                if (!file.isDirectory()) {// 如果是文件，删除
                    file.delete();
                } else {// 目录
                    if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }
}
