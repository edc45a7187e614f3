/*
 * Edit version of the clean-up form: after the base setup it shows an edit title and fills the
 * inputs from the launching intent's extras.
 */
package com.torlalix.zixun.activity.article.clean;

import android.os.Bundle;

public class EditCleanActivity extends CleanActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("编辑清场");
        loadEditData();
    }

    private void loadEditData() {
        Bundle data = getIntent().getExtras();
        fillData(data);
    }
}
