/*
 * Company-creation screen: it runs the shared company form setup, pushes itself onto
 * ActivityStack, sets the title 公司信息 and shows the submit button.
 */
package com.torlalix.zixun.activity.recruitment;

import android.os.Bundle;

import com.torlalix.zixun.manager.ActivityStack;

/**
 *  新建公司页面
 */
public class AddFactorGroupActivity extends FactorGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        setTitleText("公司信息");
        showAddButton();
    }
}
