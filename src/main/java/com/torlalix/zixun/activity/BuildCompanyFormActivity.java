/*
 * Asks for a company contact person and a contact phone number, then passes them to
 * BuildCompanyActivity along with type, build_company and id from the launching intent. Both
 * fields are watched, and after each change collectForm rebuilds the values and sets the next
 * button to its submit or transparent icon. The same method runs on the button press, where a null
 * result means a field is empty and nothing starts.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.UIUtils;

public class BuildCompanyFormActivity extends BaseActivity {

	private TextView titleText, descText;
	private ImageView backButton, nextButton;
	private RelativeLayout formLayout;
	private EditText hiddenEdit;
	private EditText contactEdit;
	private EditText phoneEdit;

	private int type, buildCompany;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_team_form);
		ActivityStack.getInstance().pushActivity(this);
		type = getIntent().getIntExtra("type", -1);
		buildCompany = getIntent().getIntExtra("build_company", -1);
		bindViews();
		setupHints();
	}

	private void setupHints() {
		titleText.setText("请填写企业联系人信息");
		descText.setText("请在下列表单中填写您的企业联系人\n信息和企业联系电话，准确的企业\n联系人与联系电话会使您的买卖交易\n更加便利。");
		// The shared layout's back arrow and first text field are hidden, leaving only the contact
		// and phone fields in use.
		backButton.setVisibility(View.GONE);
		hiddenEdit.setVisibility(View.GONE);
		contactEdit.setHint("请输入您的企业联系人");
		phoneEdit.setHint("请输入您的企业联系电话");
		addTextWatcher(contactEdit);
		addTextWatcher(phoneEdit);
	}

	public void addTextWatcher(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// collectForm already sets the icon as a side effect; this sets it again from the
				// result.
				if (collectForm() != null) {
					nextButton.setImageResource(R.drawable.submit_white_icon);
				} else {
					nextButton.setImageResource(R.drawable.submit_transparent_icon);
				}
			}
		});
	}

	private Bundle collectForm() {
		// Fields are checked in order and the first empty one returns null; a filled contact with
		// an empty phone returns null and dims the button. When both are filled, the method
		// returns contacts and contact_number and switches the layout to its ready look.
		Bundle extras = new Bundle();
		if (ViewUtils.getEditTextString(contactEdit).equals("")) {
			disableSubmit();
			return null;
		} else {
			extras.putString("contacts", ViewUtils.getEditTextString(contactEdit));
		}
		if (ViewUtils.getEditTextString(phoneEdit).equals("")) {
			disableSubmit();
			return null;
		} else {
			extras.putString("contact_number", ViewUtils.getEditTextString(phoneEdit));
		}
		showSubmitReady();
		return extras;
	}

	private void showSubmitReady() {
		nextButton.setImageResource(R.drawable.submit_white_icon);
		formLayout.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.bgcolor));
	}

	public void disableSubmit() {
		nextButton.setImageResource(R.drawable.submit_transparent_icon);
	}

	private void bindViews() {
		titleText = (TextView) findViewById(R.id.big_text_demo_title);
		descText = (TextView) findViewById(R.id.big_text_demo_vfp);
		backButton = (ImageView) findViewById(R.id.big_text_demo_back);
		ImageView pageBackButton = (ImageView) findViewById(R.id.build_team_form_back);
		hiddenEdit = (EditText) findViewById(R.id.build_form_edit1);
		contactEdit = (EditText) findViewById(R.id.build_form_edit2);
		phoneEdit = (EditText) findViewById(R.id.build_form_edit3);
		nextButton = (ImageView) findViewById(R.id.build_form_next);
		formLayout = (RelativeLayout) findViewById(R.id.build_form_rel);
		nextButton.setOnClickListener(clickListener);
		pageBackButton.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.build_team_form_back:
					finish();
					break;
				case R.id.build_form_next:
					// The form is rebuilt at press time, so if either field is empty nothing is
					// started.
					Bundle extras = collectForm();
					if (extras != null) {
						extras.putInt("type", type);
						extras.putInt("build_company", buildCompany);
						// Copied from this activity's intent, so it is null when the intent has no
						// id.
						extras.putString("id", getIntent().getStringExtra("id"));
						// These overwrite the values collectForm stored, this time with the
						// fields' raw text.
						extras.putString("contacts", contactEdit.getText().toString());
						extras.putString("contact_number", phoneEdit.getText().toString());
						Navigator.startActivityWithExtras(context, BuildCompanyActivity.class, extras);
					}
					break;
			}
		}
	};
}
