package com.torlalix.zixun.sunysan.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * 应用缓存（内部和外部 cache 目录）的大小与清理。
 */
public class CacheUtils {

    /** 清空应用的缓存目录 */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /** 清空缓存目录和 dir；deleteThisPath 为 true 时 dir 本身也删掉 */
    public static void clearAllCache(Context context, String dir, boolean deleteThisPath) {
        clearCache(context);
        if (dir == null) {
            return;
        }
        File file = new File(dir);
        deleteContents(file);
        if (deleteThisPath) {
            file.delete();
        }
    }

    /** 缓存大小（如 "1.50 MB"），没有缓存时为 "" */
    public static String getCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        if (size == 0) {
            return "";
        }
        return Formatter.formatFileSize(context, size);
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
