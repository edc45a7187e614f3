/*
 * Lets the user edit one block of text, titled either as a company profile or, when an int "type"
 * extra is present, as a remark. initData fills the editor from the "introduce" extra. Tapping
 * save returns the edited text under the same key through Navigator.finishWithResult, while back
 * simply finishes.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.UIUtils;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_company_introdece)
public class IntroduceComActivity extends BaseActivity {

	@ViewInject(R.id.main_head_item)
	private TextView titleView;
	@ViewInject(R.id.company_introdece_edit)
	private EditText introduceEdit;
	@ViewInject(R.id.main_head_next)
	private TextView saveButton;
	/**
	 * Bound to the same view id as introduceEdit, so it refers to the same text field; the save
	 * action reads the text from it.
	 */
	@ViewInject(R.id.company_introdece_edit)
	private EditText duplicateEdit;

	/**
	 * The default of -1 means no type was passed, which selects the company-profile title.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_introdece);
		ActivityStack.getInstance().pushActivity(this);
		x.view().inject(this);
		initData();
	}


	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// The extras and the "introduce" string are used without null checks, so callers must
		// supply both.
		String introduce = bundle.getString("introduce");
		type = bundle.getInt("type", -1);
		introduceEdit.setText(introduce);
		// Places the cursor after the existing text so typing continues at the end.
		introduceEdit.setSelection(introduce.length());
		saveButton.setText("保存");
		if (type != -1) {
			titleView.setText("备注");
			// The remark mode also gives the save label a gray text colour.
			saveButton.setTextColor(UIUtils.getColor(context, R.color.text_gray_03));
		} else {
			titleView.setText("企业简介");
		}
	}

	@Event({R.id.main_head_back, R.id.main_head_next})
	private void OnClick(View view) {
		switch (view.getId()) {
			case R.id.main_head_back:
				finish();
				break;
			case R.id.main_head_next:
				Bundle bundle = new Bundle();
				bundle.putString("introduce",duplicateEdit.getText().toString());
				Navigator.finishWithResult(this,bundle);
				break;
		}
	}

}
