/*
 * Lets the user enter a new password twice and sends it to one of three server endpoints, chosen
 * by the integer "type" read from the intent extras (1 change password, 2 forgotten password, 3
 * registration). onCreate binds the views, registers the screen with ActivityStack and then reads
 * the extras. Tapping confirm runs getValidPassword: a mismatch shows the tip view, and a valid
 * value goes to submitPassword. submitPassword posts the form through HttpHelper and, when
 * checkError accepts the parsed reply, handleResult saves data and navigates according to the same
 * type.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.UIUtils;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_modify_new_password)
public class NewPassword extends BaseActivity {
	/**
	 * Kept after loadArguments so submitPassword can still read "mobile" and "nickname" for types
	 * 2 and 3.
	 */
	private Bundle bundle;
	/** type 为1的时候是修改密码，2是忘记密码，3是注册 */
	private int type = 3;

	@ViewInject(R.id.modify_new_password_newpassword)
	private EditText editTextNewPassword;

	@ViewInject(R.id.modify_new_password_renewpassword)
	private EditText editTextAgainnewpassword;

	@ViewInject(R.id.big_text_demo_title)
	private TextView tv_title;

	@ViewInject(R.id.big_text_demo_vfp)
	private TextView tv_title2;

	@ViewInject(R.id.modify_new_view)
	private RelativeLayout showTipView;

	@ViewInject(R.id.modify_new_password_ll)
	private RelativeLayout changeView;

	/**
	 * Verification value from the extras, sent as "verify" for every type.
	 */
	private String verify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_new_password);
		x.view().inject(this);
		ActivityStack.getInstance().pushActivity(this);
		loadArguments();
	}

	private void loadArguments() {
		bundle = getIntent().getExtras();
		verify = bundle.getString("verify");
		// Overwrites the default of 3; if the key is absent Bundle.getInt gives 0, which matches
		// no branch here, in submitPassword or in handleResult.
		type = bundle.getInt("type");
		if (type == 1 || type == 2) {
			tv_title.setText("请在该消息中输入您\n的新密码");
		}
		if (type == 3) {
			tv_title.setText("创建密码");
		}
		tv_title2.setVisibility(View.GONE);
	}

	/**
	 * xUtils routes clicks on these three view ids to this method, so it keeps its single View
	 * parameter.
	 */
	@Event({ R.id.modify_new_view, R.id.modify_new_password, R.id.big_text_demo_back })
	private void OnClick(View view) {
		switch (view.getId()) {
		case R.id.modify_new_view:
			hideTip();
			break;
		case R.id.modify_new_password:
			// Three outcomes: null does nothing, "-1" shows the mismatch tip, and any other value
			// is submitted.
			String pass = getValidPassword();
			if (pass != null) {
				// A real password of "-1" cannot reach this point, because inputs shorter than 6
				// characters come back as null.
				if (pass.equals("-1")) {
					showTip();
				} else {
					submitPassword(pass);
				}
			}
			break;
		case R.id.big_text_demo_back:
			finish();
			break;
		}
	}

	/**
	 * 取出合法密码，两次输入不一致时返回"-1"，否则不合法时返回null
	 */
	private String getValidPassword() {
		String newpwd = ViewUtils.getEditTextString(editTextNewPassword);
		String renewwd = ViewUtils.getEditTextString(editTextAgainnewpassword);
		// Stays null when the first field is empty or too short, so the caller does nothing for
		// those cases.
		String password = null;
		// An empty first field returns null without a toast, whatever the second field holds. Only
		// a length of at least 6 is accepted: "123456" passes, while "12345" shows the toast and
		// returns null.
		if (newpwd.equals(renewwd) && !newpwd.equals("")) {
			if (newpwd.length() >= 6) {
				password = newpwd;
			} else {
				ToastUtils.showToast(context, "密码长度至少6位数");
			}
		} else if (!newpwd.equals(renewwd) && !newpwd.equals("")) {
			// 两次密码不一样
			password = "-1";
		}
		return password;
	}

	public void showTip() {
		// Shows the mismatch tip and turns the form container orange; hideTip undoes both when the
		// tip view is tapped.
		showTipView.setVisibility(View.VISIBLE);
		changeView.setBackgroundColor(UIUtils.getColor(context, R.color.deep_carrot_orange));
	}

	public void hideTip() {
		showTipView.setVisibility(View.GONE);
		// Puts back the drawable background that showTip replaced with a flat colour.
		changeView.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.bgcolor));
	}

	private void submitPassword(String password) {
		// dismissLoading is called on both the success and the error path of the request below.
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		String url = "";
		// Starts from the map User.getMap builds for this context, then adds the type-specific
		// fields.
		Map<String, Object> params = User.getMap(context);
		params.put("verify", verify);
		// Type 1 sends the password as "newpwd"; types 2 and 3 send it as "password" along with
		// "mobile", and type 3 also sends "nickname".
		if(type==1){
			params.put("newpwd", password);
			url = ApiUrls.getResetPwdUrl();
		}
		if(type==2){
			params.put("mobile", bundle.getString("mobile"));
			params.put("password", password);
			url = ApiUrls.getForgetUrl();
		}
		if(type==3){
			params.put("mobile", bundle.getString("mobile"));
			params.put("nickname", bundle.getString("nickname"));
			params.put("password", password);
			url = ApiUrls.getSignUrl();
		}
		HttpHelper.post(url, params, new ResultCallback<String>(context) {

			@Override
			public void onSuccess(String result) {
				handleResponse(result);
			}

			@Override
			public void onError(Throwable ex, boolean flag) {
				loadingDialog.dismissLoading();
			}

			public void handleResponse(String response) {
				loadingDialog.dismissLoading();
				JSONObject object = JsonUtil.parseObject(response);
				// Only a reply that checkError accepts reaches handleResult; otherwise the screen
				// stays as it is.
				if(checkError(object)){
					handleResult(object);
				}
			}
		});
	}
	
	/**
	 * Type 1 saves the "sessiontoken" from "results" and opens OkActivity with a success message;
	 * type 3 builds and saves a User from "results" and clears the stack to MainActivity; type 2
	 * returns to LoginActivity.
	 */
	private void handleResult(JSONObject object) {
		if(type==1){
			JSONObject result = JsonUtil.getObject(object, "results");
			User.saveSessiontoken(context, JsonUtil.getString(result, "sessiontoken"));
			Bundle b = new Bundle();
			b.putString("word", "您已成功修改密码");
			Navigator.startActivityWithExtras(context, OkActivity.class, b);
		}
		if(type==3){
			JSONObject result = JsonUtil.getObject(object, "results");
			User.saveUser(new User(result, false), context, false);
			Navigator.startActivityClearTopAndFinish(context, MainActivity.class);
		}
		if(type==2){
			Navigator.startActivityClearTopAndFinish(context, LoginActivity.class);
		}
		
	}
}
