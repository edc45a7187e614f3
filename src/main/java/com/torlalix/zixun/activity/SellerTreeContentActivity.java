package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.activity.tree.TreeContentActivity;
import com.torlalix.zixun.bean.MiaoMu;

/**
 * 苗木预览（卖家发布前查看），树木版的 SellerFlowerContentActivity
 */
public class SellerTreeContentActivity extends TreeContentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already false while the base onCreate runs.
        canEdit = false;
        super.onCreate(savedInstanceState);
        showCloseButton();
    }
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 加载意图附带的数据（表单里的苗木，不向服务器重新读取）
     */
    @Override
    public void loadData() {
        Bundle extras = getIntent().getExtras();
        // Without extras the screen closes instead of reading "tree_key".
        if (extras == null) {
            finish();
            return;
        }
        tree = (MiaoMu) extras.getSerializable("tree_key");
        // The nursery is taken from the tree itself, not from the extras.
        factory = tree.factory;
        showTree(tree);
        showFactory(factory);
        showPhotos(tree.getPhotoList());
        showAttributes(tree.getUsefulDataArray());
        reloadData();
        listenLayoutHeight();
    }
}
