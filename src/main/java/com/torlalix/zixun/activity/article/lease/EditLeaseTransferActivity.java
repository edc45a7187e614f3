/*
 * Edit version of the lease/transfer form: after the base setup it sets an edit title, then fills
 * the inputs from the launching intent's extras through fillData.
 */
package com.torlalix.zixun.activity.article.lease;

import android.os.Bundle;

public class EditLeaseTransferActivity extends LeaseTransferActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("编辑招租/转让");
        loadEditData();
    }

    private void loadEditData() {
        Bundle data = getIntent().getExtras();
        fillData(data);
    }
}
