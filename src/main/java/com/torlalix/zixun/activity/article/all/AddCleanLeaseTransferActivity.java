/*
 * Opens the shared lease or clearance posting form with the page title set for publishing a new
 * entry.
 */
package com.torlalix.zixun.activity.article.all;

import android.os.Bundle;

/**
 * 发布招租/清场
 */
public class AddCleanLeaseTransferActivity extends CleanLeaseTransferActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("发布招租/清场");
    }

}
