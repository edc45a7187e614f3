/*
 * Reads and writes single typed values in the app's one private SharedPreferences file, named by
 * PREF_NAME. Every save opens the file, writes one key and calls commit. Every load returns a
 * fixed default when the key is absent: 0, "", false or 0L. The class also formats the installed
 * version name and stores an internal-network switch on top of the boolean pair.
 */
package com.torlalix.zixun.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

public class PrefUtils {

	public static final String PREF_NAME = "ZMYH";

	public static void saveInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		// commit writes to disk synchronously on the calling thread. It returns a success flag,
		// which this method does not use.
		editor.commit();
	}


	public static int loadInt(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// The default of 0 means a stored 0 and a missing key read the same; loadLong, loadString
		// and loadBoolean share this property with their own defaults.
		return sp.getInt(key, 0);
	}

	public static void saveString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();

	}

	public static String loadString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// An absent key returns "" rather than null, so callers can use the result without a null
		// check.
		return sp.getString(key, "");
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();

	}

	public static boolean loadBoolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}


	public static void saveLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();

	}

	public static long loadLong(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}

	//获得版本号
	public static String getVersionName(Context context) {
		// Stays "" if the package lookup throws. On success the result is the fixed label prefix
		// followed directly by versionName.
		String version_name = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version_name = "当前版本号:" + pi.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return version_name;
	}

	public static boolean isInternalNetwork(Context context) {
		// Both methods use the "internal_network" key; a key that was never set reads as false.
		return loadBoolean(context,"internal_network");
	}

	public static void setInternalNetwork(Context context, boolean isInternal) {
		saveBoolean(context,"internal_network", isInternal);
	}


}
