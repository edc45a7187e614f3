/*
 * Opens the shared tree form in add mode: loadData takes the garden and the tree from the intent
 * extras, links them, sets up the image list and preview listeners, and shows a one-step guide on
 * the image list header view.
 */
package com.torlalix.zixun.activity.tree;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.helper.GuideHelper;
import com.torlalix.zixun.manager.ActivityStack;

/**
 * Screen for adding a new tree.
 */
public class AddTreeActivity extends TreeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().pushActivity(AddTreeActivity.this);
		setTitleText("添加苗木");
	}

	@Override
	public void loadData() {
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras with "factory" and "miaomu"; the following lines
		// dereference both the bundle and the tree.
		sellergarden = (MiaoPuFactory)bundle.getSerializable("factory");
		miaoMu = (MiaoMu)bundle.getSerializable("miaomu");
		miaoMu.factory = this.sellergarden;
		miaoMu.assignment(originalMiaoMu);
		setupImageList();
        setupPreviewListeners();
        deleteIcon.setImageResource(R.drawable.back_gray_icon);
        showAddPhotoGuide();
	}

    private void showAddPhotoGuide() {
        View[] views = {imageAdapter.getHeaderView()};
        GuideHelper.GuideStep[] steps = {GuideHelper.createStep(AddTreeActivity.this, R.drawable.add_tree_toles_bg, 7)};
        GuideHelper.showGuides(AddTreeActivity.this, views, steps);
    }

}
