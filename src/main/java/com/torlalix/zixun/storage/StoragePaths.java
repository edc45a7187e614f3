/*
 * Builds the app's storage root on external storage and derives the download and image folder
 * paths by appending fixed subpaths to it. Every call recomputes the root.
 */
package com.torlalix.zixun.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.torlalix.zixun.TorlaLixAPcation;
import com.torlalix.zixun.helper.ToastUtils;

import java.io.File;

/**
 * 存储路径配置类
 */
@Deprecated
public class StoragePaths {
	/**下载文档存储路径*/
	public static String getDownloadPath(){
		return getStorageRoot() + File.separator + "download";
	}

	public static String getStorageRoot() {
		String appFilePath = "";

		Context context = TorlaLixAPcation.getAppContext();

		// 判断sdcard是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File appFileDir = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				appFileDir = context.getExternalFilesDir("");
			}
			// getExternalFilesDir can return null; in that case the Android/data/package path
			// under external storage is built by hand.
			if (appFileDir == null) {
				String appFilePathString = File.separator + "Android"
						+ File.separator + "data" + File.separator
						+ context.getPackageName();
				File appFile = new File(Environment
						.getExternalStorageDirectory().getPath()
						+ appFilePathString);
				appFilePath = appFile.getPath();
			} else {
				appFilePath = appFileDir.toString();
			}
		} else {
			ToastUtils.showToast(context, "创建存储路径失败");
		}
		return appFilePath;
	}

	public static String getImagePath() {
		return getStorageRoot() + "/YKMX/Image";
	}

}
