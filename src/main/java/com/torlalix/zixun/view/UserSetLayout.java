/*
 * Reuses the user header on the settings screen, hiding the settings and share buttons and showing
 * the back, background and camera controls. Taps on the head and the background go to the listener
 * set through setOnSetImageListener, so the host screen decides how images are picked.
 */
package com.torlalix.zixun.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlalix.zixun.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置页面的布局
 */

public class UserSetLayout extends UserLayout {

    /**
     * These fields have no initializers, so the values injected while the superclass constructor
     * runs init are kept after this constructor finishes.
     */
    @ViewInject(R.id.userLayout_dataButton)
    private RelativeLayout dataButton;
    @ViewInject(R.id.userLayout_settingButton)
    private LinearLayout settingButton;
    @ViewInject(R.id.userLayout_shareButton)
    private LinearLayout shareButton;
    @ViewInject(R.id.userLayout_back)
    private ImageView backButton;
    @ViewInject(R.id.userLayout_backgroundButton)
    private LinearLayout backgroundButton;
    @ViewInject(R.id.userLayout_userPicCamera)
    private ImageView userPicCamera;

    public UserSetLayout(Context context) {
        super(context);
    }

    public UserSetLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserSetLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserSetLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Event(R.id.userLayout_back)
    private void onBack(View v){
        ((Activity) context).finish();
    }

    @Override
    public void init(Context context) {
        // The base init must run first so that the buttons below are inflated and bound before
        // their visibility is changed.
        super.init(context);
        dataButton.setVisibility(GONE);
        settingButton.setVisibility(GONE);
        shareButton.setVisibility(GONE);
        backButton.setVisibility(VISIBLE);
        backgroundButton.setVisibility(VISIBLE);
        userPicCamera.setVisibility(VISIBLE);
    }

    @Event(R.id.userLayout_userPic)
    private void onHead(View v){
        // The listener is set after construction, so it is checked on each tap; with none set, the
        // tap does nothing.
        if (onSetImageListener!=null) {
            onSetImageListener.onHead();
        }
    }

    @Event(R.id.userLayout_backgroundButton)
    private void onBackground(View v){
        if (onSetImageListener!=null) {
            onSetImageListener.onBackground();
        }
    }

}
