package com.torlalix.zixun.activity.construction;

import android.os.Bundle;

import com.torlalix.zixun.manager.ActivityStack;

/**
 * 发布施工劳务
 */
public class AddConstructionActivity extends ConstructionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityStack, like the other pages, so this page is tracked alongside
        // them.
        ActivityStack.getInstance().pushActivity(this);
        setTitleText("发布施工劳务");
        showAddButton();
    }

}
