/*
 * Overrides BuyerTreeContentActivity.loadData to take the tree id from the "id_key" extra and call
 * requestTree and then listenLayoutHeight, or finishes when the Intent has no extras.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;

import com.torlalix.zixun.activity.tree.BuyerTreeContentActivity;

public class CollectTreeContentActivity extends BuyerTreeContentActivity {

	@Override
	public void loadData() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
		} else {
			requestTree(extras.getString("id_key"));
			listenLayoutHeight();
		}
	}

}
