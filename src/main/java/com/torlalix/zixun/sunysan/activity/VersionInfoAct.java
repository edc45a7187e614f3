package com.torlalix.zixun.sunysan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.helper.PrefUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.util.AppExitState;

/**
 * 版本信息：显示本机应用的版本名和版本号（ModifyPersonActivity 里连点五次打开）。
 */
public class VersionInfoAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        ActivityStack.getInstance().pushActivity(this);

        TextView titleText = (TextView) findViewById(R.id.title_titleName);
        TextView nameText = (TextView) findViewById(R.id.versionInfo_nameText);
        TextView codeText = (TextView) findViewById(R.id.versionInfo_codeText);
        titleText.setText("版本信息");
        nameText.setText(PrefUtils.getVersionName(context));
        codeText.setText("版本代码:" + AppExitState.getVersionCode(context));

        findViewById(R.id.title_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
