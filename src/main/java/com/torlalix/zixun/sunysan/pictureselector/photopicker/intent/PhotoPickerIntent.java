package com.torlalix.zixun.sunysan.pictureselector.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.torlalix.zixun.sunysan.pictureselector.photopicker.PhotoPickerActivity;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Opens PhotoPickerActivity; start it for a result and read the chosen paths from
 * PhotoPickerActivity.EXTRA_RESULT ("select_result").
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setSelectCountMode(SelectModel model) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model.name());
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    public void setMaxSelectCount(int maxCount) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, maxCount);
    }

    /**
     * Paths shown as already selected; they are part of the returned result.
     */
    public void setDefaultResult(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_SELECTED_LIST, paths);
    }
}
