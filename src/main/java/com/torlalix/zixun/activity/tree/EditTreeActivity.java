/*
 * Opens the shared tree form in edit mode. loadData reads the list position, garden and tree from
 * the extras, links them, builds the image list and then sets what may be edited from
 * miaoMu.status; onCreate then shows the loaded tree.
 */
package com.torlalix.zixun.activity.tree;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.view.InputView;

/**
 * Screen for editing an existing tree; editable fields depend on its status.
 */
public class EditTreeActivity extends TreeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().pushActivity(EditTreeActivity.this);
		setTitleText("编辑苗木");
		showMiaoMu(miaoMu);
	}

	@Override
	public void loadData() {
		Bundle bundle = getIntent().getExtras();
		listPosition = bundle.getInt("position");
		sellergarden = (MiaoPuFactory)bundle.getSerializable("factory");
		miaoMu = (MiaoMu)bundle.getSerializable("miaomu");
		miaoMu.factory = this.sellergarden;
		miaoMu.assignment(originalMiaoMu);
		setupImageList();
		setupByStatus(miaoMu.status);
		deleteIcon.setImageResource(R.drawable.back_gray_icon);
	}

	private void setupByStatus(int status) {
		// Status 1 hides the action buttons and locks names, price and stock, with no preview
		// listeners. Status 2 keeps price and stock editable but locks the names, relabels the
		// push button, hides the submit button and next text, and shows delete. Any other status
		// leaves the fields open and only relabels the submit button.
		switch(status) {
		case 1:
			buttonLayout.setVisibility(View.GONE);
			lockNameInputs();
			lockPriceAndStock();
			break;
		case 2:
			pushButton.setText("保存更改");
			subButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			lockNameInputs();
			setupPreviewListeners();
			nextText.setVisibility(View.GONE);
			break;
		default:
			subButton.setText("保存更改");
			setupPreviewListeners();
			break;
		}
	}

	private void lockPriceAndStock(){
		priceInput.setForm(false);
		stockInput.setForm(false);
		priceInput.setClickable(false);
		stockInput.setClickable(false);
		priceInput.faceImgNotClick();
	}

	/**
	 * Turns off form mode and clicks for each name field and for every view in basicInputs and
	 * extraInputs; for the tree name it is the button, not the input, that is made unclickable.
	 */
	private void lockNameInputs(){
		nextNameInput.setForm(false);
		nextNameInput.setClickable(false);
		
		treeNameInput.setForm(false);
		treeNameButton.setClickable(false);
		speciesInput.setForm(false);
		speciesInput.setClickable(false);
		plantTypeInput.setForm(false);
		plantTypeInput.setClickable(false);
		
		for (InputView v : basicInputs) {
			v.setForm(false);
			v.setClickable(false);
		}
		for (InputView v : extraInputs) {
			v.setForm(false);
			v.setClickable(false);
		}
	}

}
