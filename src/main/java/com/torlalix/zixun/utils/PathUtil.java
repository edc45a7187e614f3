/*
 * Builds app storage paths under a fixed folder on external storage, measures free space and
 * deletes files. The path getters chain: the cover and user folders come from getSDCardPath, which
 * returns null when external storage is not mounted, and the user photo paths hang off
 * getUserPath. The free-space methods query StatFs on the resolved folder, and cleanManager hands
 * the same folder to CacheUtils.
 */
package com.torlalix.zixun.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.torlalix.zixun.sunysan.util.CacheUtils;

import java.io.File;

public class PathUtil {

    /**
     * The class has only static members; the constructor throws so no instance can be made.
     */
    private PathUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static String DEFAULT_FILE = Environment.getExternalStorageDirectory().getPath() + "/miaoxun" + File.separator;
    public static String updatePath = DEFAULT_FILE + "/update/";// 更新地址
    public static String IMGPATH = DEFAULT_FILE + "/img/";
    private static String downPath;


    //专题封面图
    public static String getCoverPath() {
        // When storage is unmounted getSDCardPath returns null, and string concatenation then
        // yields a path that starts with the text null.
        return getSDCardPath()  + "/cover/";
    }

    //用户存储地址
    public static String getUserPath() {
        return getSDCardPath()  + "/user/";
    }

    //用户头像路径
    public static String getUserPhotoPath() {
        return getUserPath() + "photo.png";
    }

    public static String getTestPhotoPath() {
        return getUserPath() + "test.png";
    }

    /**
     * 判断sdcard是否可用
     *
     * @return true : 可用; false : 不可用
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取sdcard路径
     *
     * @return sdcard路径
     */
    public static String getSDCardPath() {

        if (!isSDCardEnable()) {
            return null;
        }

        String path = DEFAULT_FILE;
        Log.e("StorageDebug", "最基本的SD卡路径：" + path);
        return path;
    }




    /**
     * 获取SD卡空闲空间大小的方法 getSDCardFreeSize
     *
     * @return 空闲空间字节数 long
     */
    public static long getSDCardFreeSize() {
        long freeSize = 0;
        if (isSDCardEnable()) {
            StatFs stat = new StatFs(getSDCardPath());
            // 获取单个数据块的大小(Byte)
            long blockSize = stat.getBlockSize();
            // 空闲的数据块的数量
            long freeBlocks = stat.getAvailableBlocks() - 4;
            // 返回SD卡空闲大小
            freeSize = freeBlocks * blockSize;  //单位Byte
        }
        return freeSize;
    }

    /**
     * 获取指定路径所在空间的剩余可用容量字节数
     *
     * @return 容量字节 SDCard可用空间，内部存储可用空间
     */
    public static long getFreeBytes(String filePath) {
        String sdCardPath = getSDCardPath();
        // Paths under the external folder are measured on that volume; any other path, or an
        // unmounted card, falls back to the internal data directory.
        if (sdCardPath != null && filePath.startsWith(sdCardPath)) {
            filePath = sdCardPath;
        } else {
            filePath = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs stat = new StatFs(filePath);
        //每单位块所占的有效容量大小
        long blockSize = (long) stat.getBlockSize();
        //可用块的数目
        long availableBlocks = (long) stat.getAvailableBlocks() - 4;
        return availableBlocks * blockSize;
    }


    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    /**
     * 删除文件夹中的所有文件
     */
    public static void deleteAllFiles(File file) {
        File files[] = file.listFiles();
        // listFiles returns null for a plain file or an unreadable folder, so the loop is skipped
        // and the recursion ends there.
        if (files != null) {  //判断一下，该文件夹内的文件是否为空
            for (File f : files) {
                if (f.isDirectory()) {  //如果是文件夹的话就递归删除里面的文件，然后删除该文件夹
                    deleteAllFiles(f);
                    // Children are removed first because File.delete only removes an empty
                    // directory.
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }


    /**
     * 清除手机的缓存
     *
     */
    public static void cleanManager(Context context) {
        try {

            // Nothing is cleared when CacheUtils reports an empty size string; any exception from
            // either call is printed and swallowed.
            if (TextUtils.isEmpty(CacheUtils.getCacheSize(context))){
                return;
            }else {
                CacheUtils.clearAllCache(context,getSDCardPath(),true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
