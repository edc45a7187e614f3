/*
 * New-post version of the lease/transfer form, adding only a publishing title after the base
 * setup.
 */
package com.torlalix.zixun.activity.article.lease;

import android.os.Bundle;

public class AddLeaseTransferActivity extends LeaseTransferActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("发布招租/转让");
    }
}
