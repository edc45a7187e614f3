/*
 * Clean-up article screen for new posts: CleanActivity's setup plus a publishing title.
 */
package com.torlalix.zixun.activity.article.clean;

import android.os.Bundle;

public class AddCleanActivity extends CleanActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("发布清场");
    }
}
