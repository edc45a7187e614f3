/*
 * Opens the construction labor posting form with its title set for publishing a new post.
 */
package com.torlalix.zixun.activity.article.labor;

import android.os.Bundle;

/**
 * 新增劳务
 */
public class AddLaborActivity extends LaborActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("发布施工劳务");
    }

}
