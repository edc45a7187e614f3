/*
 * Group content screen that also calls showCloseButton once the parent's onCreate has finished.
 */
package com.torlalix.zixun.activity.tree;

import android.os.Bundle;

public class SellerGroupContentActivity extends GroupContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCloseButton();
    }
}
