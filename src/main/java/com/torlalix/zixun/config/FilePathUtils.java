/*
 * Resolves a picked image Uri to a file path by its kind: file Uris give their path directly,
 * document Uris on KitKat and later are split by provider authority, and other content Uris are
 * looked up in the data column. Unknown providers, non-numeric download ids and failed or empty
 * queries all end in null instead of an exception.
 */
package com.torlalix.zixun.config;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把相册/裁剪返回的 Uri 转成文件的绝对路径。
 */
public class FilePathUtils {

    /** 转不出来时返回 null */
    public static String getPath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris must be tested before the plain content branch, because they use the
        // content scheme too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
            return getDocumentPath(activity, uri);
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(activity, uri, null, null);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Activity activity, Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        // Document ids have the form "type:id", so "image:42" splits into image and 42.
        String[] parts = documentId.split(":");
        switch (uri.getAuthority()) {
            case "com.android.externalstorage.documents":
                // Only the primary volume maps to a known directory: "primary:DCIM/a.jpg" becomes
                // the external storage root plus "/DCIM/a.jpg"; other volumes give null.
                if (parts.length > 1 && "primary".equalsIgnoreCase(parts[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
                return null;
            case "com.android.providers.downloads.documents":
                try {
                    // Here the whole document id must be a number; it is appended to the public
                    // downloads Uri, and a non-numeric id gives null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return queryDataColumn(activity, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            case "com.android.providers.media.documents":
                // 调用方只选图片
                if (parts.length < 2 || !"image".equals(parts[0])) {
                    return null;
                }
                // The part after the colon is matched against the row id in the external images
                // table.
                return queryDataColumn(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{parts[1]});
            default:
                return null;
        }
    }

    private static String queryDataColumn(Activity activity, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            // Asks only for the data column, which holds the file path.
            cursor = activity.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; an empty result falls through to null.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on every path, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
