/*
 * Reuses the lease or clearance form for editing: after the base setup and the title, it fills the
 * fields from the launching intent's extras.
 */
package com.torlalix.zixun.activity.article.all;

import android.os.Bundle;

/**
 * 编辑招租/清场
 */
public class EditCleanLeaseTransferActivity extends CleanLeaseTransferActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("编辑招租/清场");
        applyExtras();
    }

    private void applyExtras() {
        fillData(getIntent().getExtras());
    }

}
