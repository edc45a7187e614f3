/*
 * First step of building a team or company: the company choice opens BuildCompanyFormActivity with
 * type 1, and the team choice opens BuildTeamFormActivity with no extras. The screen registers
 * itself with ActivityStack, so BuildCompanyPersonActivity can remove it after a successful
 * company submit.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

//创建企业或者团队界面
public class BuildTeamActivity extends BaseActivity {
    private TextView teamButton, //团队点击按钮
            companyButton, //企业点击按钮
            titleText, //标题
            descriptionText; //说明
    private ImageView backButton; //返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_team);
        ActivityStack.getInstance().pushActivity(this);

        // initViews must run first, because bindTexts sets text on views found there.
        initViews();
        bindTexts();
    }

    //给文字赋值
    private void bindTexts() {
        titleText.setText("您想建立的是团队还是\n企业？");
        descriptionText.setText("建立团队或企业使您可以添加子账号，\n进行多人合作或对子帐号权限进行\n设定管理，建立认证企业则会提高买\n卖家对您的信任。");
    }

    //初始化控件
    private void initViews() {
        titleText = (TextView) findViewById(R.id.big_text_demo_title);
        descriptionText = (TextView) findViewById(R.id.big_text_demo_vfp);
        teamButton = (TextView) findViewById(R.id.build_team_team);
        companyButton = (TextView) findViewById(R.id.build_team_company);
        backButton = (ImageView) findViewById(R.id.big_text_demo_back);
        backButton.setOnClickListener(clickListener);
        teamButton.setOnClickListener(clickListener);
        companyButton.setOnClickListener(clickListener);
    }

    //点击监听
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.build_team_company://创建企业
                    Bundle bundle = new Bundle();
                    // type 1 marks the company-creation path for the next screen.
                    bundle.putInt("type", 1);
                    Navigator.startActivityWithExtras(context, BuildCompanyFormActivity.class, bundle);
                    break;
                case R.id.build_team_team://创建团队
                    Navigator.startActivity(context, BuildTeamFormActivity.class);
                    break;
                case R.id.big_text_demo_back://返回
                    finish();
                    break;
            }
        }
    };
}
