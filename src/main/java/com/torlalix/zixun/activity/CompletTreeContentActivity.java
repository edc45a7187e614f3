/*
 * Shows a finished tree's detail screen through the TreeContentActivity base, with editing turned
 * off but edit and share buttons shown. Edit opens EditTreeActivity with request code 701. Any
 * returned result with data is passed back unchanged to this screen's caller.
 */
package com.torlalix.zixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.tree.EditTreeActivity;
import com.torlalix.zixun.activity.tree.TreeContentActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ShareLauncher;

import org.xutils.view.annotation.Event;

/**
 * 完成苗木工厂苗木信息详情
 */
public class CompletTreeContentActivity extends TreeContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees it during its own setup.
        canEdit = false;
        super.onCreate(savedInstanceState);
        showTreeActions();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            finish();
        } else {
            int position = data.getExtras().getInt("position");
            MiaoMu miaoMuslist = (MiaoMu) data.getExtras().getSerializable("miaoMuslist");
            Bundle bundle = new Bundle();
            bundle.putSerializable("miaoMuslist",miaoMuslist);
            bundle.putInt("position",position);
            Navigator.finishWithResult((Activity) context, bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showTreeActions() {
        topButtonLayout.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        shoppingCarButton.setVisibility(View.GONE);
        collectionButton.setVisibility(View.GONE);
    }


    @Event(R.id.share_button)
    private void onShare(View view) {
        ShareLauncher.shareTree(context, tree);
    }

    @Event(R.id.edit_button)
    private void onEdit(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("miaomu", tree);
        bundle.putString("title", "编辑苗木");
        bundle.putSerializable("factory", factory);
        // The result for 701 comes back through onActivityResult above, which does not check the
        // request code.
        Navigator.startActivityForResultWithExtras(context, EditTreeActivity.class, 701, bundle);
    }




}
