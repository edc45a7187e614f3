/*
 * Shows the plan layout and registers itself on the activity stack, with no further behaviour.
 */
package com.torlalix.zixun.sunysan.activity;

import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.manager.ActivityStack;

public class TurfDensityAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        ActivityStack.getInstance().pushActivity(this);
    }
}
