/*
 * Shows the team upgrade screen and forwards the "type" and "id" it was started with to
 * BuildCompanyFormActivity when the start button is tapped. It adds build_company = 1 to those
 * extras.
 */
package com.torlalix.zixun.sunysan.activity;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.BuildCompanyFormActivity;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

public class UpgradeAct extends BaseActivity {
    private String teamId;
    private int upgradeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_upgrade_team);
        ActivityStack.getInstance().pushActivity(this);

        // A missing "type" extra becomes -1 and a missing "id" becomes null. Both are passed on
        // unchanged.
        upgradeType = getIntent().getIntExtra("type", -1);
        teamId = getIntent().getStringExtra("id");

        findViewById(R.id.build_team_form_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.upgrade_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", upgradeType);
                bundle.putString("id", teamId);
                bundle.putInt("build_company", 1);
                // This screen stays on the stack after the form opens; only the back button
                // finishes it.
                Navigator.startActivityWithExtras(context, BuildCompanyFormActivity.class, bundle);
            }
        });
    }
}
