package com.torlalix.zixun.view.takingphone;

import android.content.Context;
import android.util.AttributeSet;

import com.torlalix.zixun.sunysan.event.LoginState;
import com.torlalix.zixun.sunysan.event.ShareState;

import org.greenrobot.eventbus.EventBus;

/**
 * Photo sheet whose buttons are answered by the screen through EventBus: the camera button posts
 * a LoginState, the album button a ShareState.
 */
public class TakingTreePhoneView extends TakingPhoneView {

    public TakingTreePhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDefaultCamera() {
        EventBus.getDefault().post(new LoginState());
    }

    @Override
    protected void onDefaultPhoto() {
        EventBus.getDefault().post(new ShareState());
    }
}
