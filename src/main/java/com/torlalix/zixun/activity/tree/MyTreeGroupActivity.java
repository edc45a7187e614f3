/*
 * Hosts a SellerGroupFragement in the myTreeGroud_frameLayout container under a transparent status
 * bar, adding it only when none is already there.
 */
package com.torlalix.zixun.activity.tree;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.fragment.SellerGroupFragement;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;

/**
 * 描述：查看苗圃首页
 */
public class MyTreeGroupActivity extends BaseActivity {
    /**
     * Holds the fragment found in the container, or the new one created for it.
     */
    private SellerGroupFragement fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tree_group);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);

        showFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; the activity adds no result handling of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        setStatusBarTransparent();

        // The fragment is created and added only when none was restored into the container.
        // showFragment runs only from onCreate.
        fragment = (SellerGroupFragement) getSupportFragmentManager().findFragmentById(R.id.myTreeGroud_frameLayout);
        if (fragment == null) {
            fragment = new SellerGroupFragement();
            transaction.add(R.id.myTreeGroud_frameLayout, fragment);
        }
        // Committed even when nothing was added, in which case the transaction is empty.
        transaction.commit();
    }
}
