/*
 * Reuses the construction labor form for editing, filling its fields from the launching intent's
 * extras once the base form is built.
 */
package com.torlalix.zixun.activity.article.labor;

import android.os.Bundle;

/**
 * 编辑劳务
 */
public class EditLaborActivity extends LaborActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("编辑施工劳务");
        applyExtras();
    }

    private void applyExtras() {
        fillData(getIntent().getExtras());
    }
}
