package com.torlalix.zixun.sunysan.pictureselector.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.torlalix.zixun.sunysan.pictureselector.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * Opens PhotoPreviewActivity on the given pictures (file paths or URLs).
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    public void setPhotos(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }

    public void setCurrentItem(int currentItem) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }
}
