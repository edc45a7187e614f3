/*
 * Seller-side view of a flower field's content that also shows the close button.
 */
package com.torlalix.zixun.activity.flower;

import android.os.Bundle;

public class SellerFlowerGroupContentActivity extends FlowerGroupContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCloseButton();
    }
}
