/*
 * Form that collects a nursery name, contact person and phone number before moving on to province
 * selection. buildFormBundle is the single validation point: it returns the filled Bundle, or null
 * when any field fails. Watchers on all three fields call it after every edit to turn the next
 * button green or gray. The name field also has a second watcher that shows an orange warning
 * while the name contains "公司" or "企业". Pressing next stores the contact in preferences and passes
 * the bundle to SelectProviceActivity.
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
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.ReleaseView;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_miaopu_name)
public class NurseryManActivity2 extends BaseActivity {
	@ViewInject(R.id.miaopu_name)
	private ReleaseView miaopuName;
	@ViewInject(R.id.miaopu_contact)
	private ReleaseView miaopuContact;
	@ViewInject(R.id.miaopu_phone)
	private ReleaseView miaopuPhone;

	@ViewInject(R.id.big_text_demo_title)
	private TextView tv_title;

	@ViewInject(R.id.big_text_demo_vfp)
	private TextView tv_title2;

	@ViewInject(R.id.big_text_title_name)
	private TextView tv_title_name;

	@ViewInject(R.id.miaopu_tip_ll)
	private RelativeLayout showTipView;// 提示布局

	@ViewInject(R.id.miaopu_name_btn)
	private TextView miaoNameBtn;

	// 返回按钮
	@ViewInject(R.id.big_text_demo_back)
	private ImageView btBack;

	@ViewInject(R.id.miaopu_total_ll)
	private RelativeLayout totalView;// 总布局

	/**
	 * Taken from the ReleaseView widgets in initViews; the watchers and buildFormBundle read
	 * these, so initViews must run before any input arrives.
	 */
	private EditText editText_miaoPuName, edittext_contact_name, edittext_contact_Phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaopu_name);
		ActivityStack.getInstance().pushActivity(this);
		x.view().inject(this);

		initViews();
	}

	private void initViews() {
		// 返回键
		btBack.setVisibility(View.GONE);

		miaopuName.fillContent("苗圃场名称", true);
		miaopuContact.fillContent("联系人", true);
		miaopuPhone.fillContent("联系电话", true);
		// Only the phone field gets setEditType.
		miaopuPhone.setEditType();
		// 必填项的小星星
		miaopuName.showStart();
		miaopuContact.showStart();
		miaopuPhone.showStart();
		// 设置大标题
		tv_title.setText("您的苗圃场名称与\n联系方式是什么？");
		tv_title2.setText("");
		tv_title_name.setVisibility(View.VISIBLE);
		editText_miaoPuName = miaopuName.getmContent();
		edittext_contact_name = miaopuContact.getmContent();
		edittext_contact_Phone = miaopuPhone.getmContent();

		// All three fields are watched so that the button colour reflects the whole form after an
		// edit in any of them.
		watchFormFields(editText_miaoPuName);
		watchFormFields(edittext_contact_name);
		watchFormFields(edittext_contact_Phone);

		// The name field now has two watchers, and both run on each change.
		watchCompanyName(editText_miaoPuName);
	}

	@Event({ R.id.miaopu_name_btn, R.id.miaopu_tip_delte, R.id.big_text_demo_back1 })
	private void OnClick(View view) {
		switch (view.getId()) {
		case R.id.miaopu_name_btn:// 下一步
			Bundle bundle = buildFormBundle();
			// This length check only shows a toast; whether navigation happens depends solely on
			// the bundle check below.
			if (ViewUtils.getEditTextString(edittext_contact_Phone).length() != 11) {
				ToastUtils.showToast(context, "电话号码不正确");
			}
			if (bundle != null) {
				// Prefs are initialised with this context before the write.
				PrefsHelper.init(context);
				// 保存联系人
				PrefsHelper.putString("miaoName", miaopuContact.getmContent().getText().toString());
				Navigator.startActivityWithExtras(context, SelectProviceActivity.class, bundle);
			}
			break;
		case R.id.miaopu_tip_delte:
			// Resets the same styling as the else branch of watchCompanyName, but the name text is
			// unchanged; a name like "示例公司" still makes buildFormBundle return null and keeps the
			// button gray.
			totalView.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.bgcolor));
			showTipView.setVisibility(View.GONE);
			miaopuName.setLeftTextColor(UIUtils.getColor(context, R.color.gray));
			miaopuName.setLastLineColor(UIUtils.getColor(context, R.color.line_gray));
			break;
		case R.id.big_text_demo_back1:
			finish();
			break;
		}
	}

	/**
	 * 监听输入框是否有企业、公司字样
	 */
	public void watchCompanyName(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checked on every change, so typing "绿源公司" shows the tip at once, and deleting
				// "公司" hides it again.
				if (s.toString().contains("企业") || s.toString().contains("公司")) {
					showTipView.setVisibility(View.VISIBLE);
					totalView.setBackgroundColor(UIUtils.getColor(context, R.color.deep_orange));
					miaopuName.setLeftTextColor(UIUtils.getColor(context, R.color.deep_orange));
					miaopuName.setLastLineColor(UIUtils.getColor(context, R.color.deep_orange));
				} else {
					totalView.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.bgcolor));
					showTipView.setVisibility(View.GONE);
					miaopuName.setLeftTextColor(UIUtils.getColor(context, R.color.gray));
					miaopuName.setLastLineColor(UIUtils.getColor(context, R.color.line_gray));
				}

			}
		});
	}

	public void watchFormFields(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rebuilds the whole bundle on each keystroke just to pick the button drawable.
				if (buildFormBundle() != null) {
					miaoNameBtn.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.green_half_soild_coner_50));
				} else {
					miaoNameBtn.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.gray_half_soild_coner_50));
				}
			}
		});
	}

	/**
	 * 收集输入框内容，有不合法项时返回null
	 */
	private Bundle buildFormBundle() {
		// Checks run in order name, contact, phone, and the first failure yields null. Example: a
		// valid name and contact with a phone number that UIUtils.isMobileNO rejects gives null,
		// even though two keys were already added.
		Bundle b = new Bundle();
		if (ViewUtils.getEditTextString(editText_miaoPuName).equals("") || ViewUtils.getEditTextString(editText_miaoPuName).contains("公司")
				|| ViewUtils.getEditTextString(editText_miaoPuName).contains("企业")) {
			b = null;
		} else {
			// The keys "gg_name", "gg_contacts" and "gg_contact_number" are what
			// SelectProviceActivity receives.
			b.putString("gg_name", ViewUtils.getEditTextString(editText_miaoPuName));
			if (ViewUtils.getEditTextString(edittext_contact_name).equals("")) {
				b = null;
			} else {
				b.putString("gg_contacts", ViewUtils.getEditTextString(edittext_contact_name));
				if (ViewUtils.getEditTextString(edittext_contact_Phone).equals("")
						|| !UIUtils.isMobileNO(ViewUtils.getEditTextString(edittext_contact_Phone))) {
					b = null;
				} else {
					b.putString("gg_contact_number", ViewUtils.getEditTextString(edittext_contact_Phone));
				}
			}
		}

		return b;
	}
}
