package com.torlalix.zixun.sunysan.util;

import java.io.File;

/**
 * 删除本地文件（如上传完的照片）。
 */
public class FileDeleter {

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
