/*
 * A small dialog-style screen with two choices: each one closes the screen and opens either a job
 * list or a position list page through WebRouter. The close button only finishes the screen.
 */
package com.torlalix.zixun.activity.recruitment;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.helper.WebRouter;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class RecruitmentDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment_dialog);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();
    }

    @Event(R.id.constant_dialogCloseButton)
    private void onClose(View v){
        finish();
    }

    @Event(R.id.recruitment_dialogZhaopinButton)
    private void onZhaoping(View v){
        // Finishing first keeps the dialog out of the back stack behind the opened list.
        finish();
        WebRouter.openJobList(context);
    }

    @Event(R.id.recruitment_dialogQiuzhiButton)
    private void onQiuzhi(View v){
        finish();
        WebRouter.openPositionList(context);
    }

}
