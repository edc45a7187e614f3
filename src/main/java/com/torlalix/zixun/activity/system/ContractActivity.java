/*
 * Static terms-of-service screen. It inflates activity_contract, puts a fixed heading in the
 * shared title bar, and closes when the title bar's back control is tapped.
 */
package com.torlalix.zixun.activity.system;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 服务条款界面
 */
public class ContractActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();
        // The text is set after injection because titleName is null until x.view().inject runs.
        titleName.setText("服务条款");
    }

    @Event(R.id.title_back)
    private void onDelete(View view) {
        finish();
    }

}
