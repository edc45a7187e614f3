/*
 * Read-only flower detail screen with a close button, filled from the Flower passed in the intent
 * extras under "flower_key".
 */
package com.torlalix.zixun.activity.flower;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.bean.Flower;

public class SellerFlowerContentActivity extends FlowerContentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already false while the base class sets up.
        editable = false;
        super.onCreate(savedInstanceState);
        showCloseButton();
    }
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 加载意图附带的数据
     */
    @Override
    public void loadIntentData() {
        Bundle extras = getIntent().getExtras();
        // Without extras there is no flower to show, so the screen closes.
        if (extras == null) {
            finish();
            return;
        }
        flower = (Flower) extras.getSerializable("flower_key");
        ground = flower.getGround();
        showFlower(flower);
        showGround(ground);
        showPictures(flower.getFl_pics());
        setupRecycler();
        observeLayout();
    }
}
