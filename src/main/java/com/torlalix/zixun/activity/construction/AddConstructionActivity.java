package com.torlalix.zixun.activity.construction;

import android.os.Bundle;

import com.torlalix.zixun.manager.AppManager;

/**
 * 发布施工劳务
 */
public class AddConstructionActivity extends ConstructionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager, like the other pages, so this page is tracked alongside
        // them.
        AppManager.getInstance().addActivity(this);
        setTitleText("发布施工劳务");
        showAddButton();
    }

}
