/*
 * Full-screen, modal notice telling the user the account was logged in on another device. The only
 * way out is the cancel text, which logs the session out through SessionUtils, opens LoginActivity
 * and finishes this screen.
 */
package com.torlalix.zixun.sunysan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.LoginActivity;
import com.torlalix.zixun.sunysan.other.SessionUtils;

public class ExitDialogActivity extends BaseActivity {

    private TextView messageText, cancelText;
    private LinearLayout exitDialogLayout;
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setFinishOnTouchOutside(false);

        setContentView(R.layout.dialog_build_order);
        appContext = this;

        initViews();
    }

    private void initViews() {
        exitDialogLayout = (LinearLayout) findViewById(R.id.exit_dialog_main);

        messageText = (TextView) findViewById(R.id.show_text);
        cancelText = (TextView) findViewById(R.id.dialog_cancel);

        messageText.setText("您已在其他设备登录，请重新登录");

        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SessionUtils.logout(appContext);
                Intent intent = new Intent(appContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling the base implementation, so the base key
        // handling, back included, is skipped and only the cancel button leaves.
        return false;
    }
}
