/*
 * Owner's view of a flower page. It opens FlowerContentActivity with editing off, shows the edit
 * button and hides the cart and favourite buttons. Editing starts EditFlowerActivity for result
 * with code 722, passing the flower, a title and its ground. Any return with that code finishes
 * this page.
 */
package com.torlalix.zixun.activity.flower;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ShareLauncher;

import org.xutils.view.annotation.Event;

public class CompletFlowerContentActivity extends FlowerContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        editable = false;
        super.onCreate(savedInstanceState);
        showOwnerButtons();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so returning from the editor closes this page even when the
        // edit was cancelled.
        switch (requestCode) {
            case 722:
                finish();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showOwnerButtons() {

        topButtonLayout.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        shoppingCarButton.setVisibility(View.GONE);
        collectionButton.setVisibility(View.GONE);
    }

    @Event(R.id.content_bottomShareButton) private void onShare(View v) {
        // Sharing is skipped while no flower is loaded.
        if(flower != null){
            ShareLauncher.shareFlower(context, flower);
        }
    }

    @Event(R.id.content_editButton) private void onEdit(View v){
        Bundle bundle = new Bundle();
        bundle.putSerializable("flower", flower);
        bundle.putString("title", "编辑花卉");
        bundle.putSerializable("factory", ground);
        // The extras match what EditFlowerActivity.initData reads: "flower" and "factory".
        Navigator.startActivityForResultWithExtras(context, EditFlowerActivity.class, 722, bundle);
    }
}
