/*
 * Adds a required head photo, checked before the base class's form rules, when posting a new
 * job-wanted entry.
 */
package com.torlalix.zixun.activity.apply;

import android.os.Bundle;

import com.torlalix.zixun.helper.ToastUtils;

public class AddApplyJobActivity extends ApplyJobActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("发布求职");
    }


    @Override
    public boolean validate() {
        // The base class lets an entry go out without a new photo, which the edit flow relies on;
        // a new entry must have a cropped head photo.
        if(headPhotoFile == null) {
            ToastUtils.showToast(context, "请先选择头像");
            return false;
        } else {
            return super.validate();
        }
    }
}
