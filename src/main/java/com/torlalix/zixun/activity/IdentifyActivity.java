/*
 * Verifies a four-digit SMS code across four single-character fields. initData picks verifyType
 * and the phone number from the intent, or uses type 1 with the current user's number when there
 * are no extras, then requests a code. Each filled field moves focus forward, and once all four
 * are non-empty the code is submitted. Type 0 posts the code to the contact-number endpoint and
 * saves the returned user. The other types check the code and open NewPassword. countdown is
 * shared with the help dialog so its resend timer can resume.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.dialog.ModifyPhoneDialog;
import com.torlalix.zixun.dialog.TouchDismissDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.PrefUtils;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_identifying_code)
public class IdentifyActivity extends BaseActivity {

	User currentUser;
	@ViewInject(R.id.identifiy_code_ll)
	private LinearLayout codeLayout;
	@ViewInject(R.id.identifiy_text_introude)
	private TextView introView;
	@ViewInject(R.id.identifiy_verfity_code1)
	private EditText code1Input;
	@ViewInject(R.id.identifiy_verfity_code2)
	private EditText code2Input;
	@ViewInject(R.id.identifiy_verfity_code3)
	private EditText code3Input;
	@ViewInject(R.id.identifiy_verfity_code4)
	private EditText code4Input;
	@ViewInject(R.id.bottom_error_ll)
	private LinearLayout errorLayout;

	private ModifyPhoneDialog helpDialog;
	private String phoneNumber, nickname;
	// 0: contact number, 1: current user's number, 2: forgotten password, 3: registration
	private int verifyType = 0, countdown;

	private Animation fadeInAnimation, fadeOutAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identifying_code);
		x.view().inject(this);
		ActivityStack.getInstance().pushActivity(this);
		initData();
	}

	private void initData() {
		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_out_from_bttom_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_out_from_bttom_out);
		Bundle bundle = getIntent().getExtras();
		currentUser = User.getUser(context);

		if (bundle != null) {

			String phone = bundle.getString("phone", null);
			nickname = bundle.getString("nickname", null);
			int type = bundle.getInt("type", -1);

			// Only a bundle carrying "type" changes verifyType and phoneNumber. With extras but no
			// type, verifyType stays 0 and phoneNumber is still null when the code is requested.
			if (type != -1) {
				verifyType = type;
				phoneNumber = phone;
			}
			requestVerifyCode(phoneNumber);

		} else {

			phoneNumber = currentUser.getMobilePhoneNumber();
			verifyType = 1;
			// In the type 1 branch requestVerifyCode sends only the session token, so the empty
			// phone argument is not used.
			requestVerifyCode("");
		}

		showPhoneHint();

		watchCodeInput(code1Input);
		watchCodeInput(code2Input);
		watchCodeInput(code3Input);
		watchCodeInput(code4Input);
	}

	public void watchCodeInput(final EditText input) {

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable ed) {
				if (!ed.toString().equals("")) {
					// 移到下一个输入框
					if (input.getId() == R.id.identifiy_verfity_code1) {
						code2Input.setFocusable(true);
						code2Input.requestFocus();
						code2Input.setFocusableInTouchMode(true);
					}

					if (input.getId() == R.id.identifiy_verfity_code2) {
						code3Input.setFocusable(true);
						code3Input.requestFocus();
						code3Input.setFocusableInTouchMode(true);
					}

					if (input.getId() == R.id.identifiy_verfity_code3) {
						code4Input.setFocusable(true);
						code4Input.requestFocus();
						code4Input.setFocusableInTouchMode(true);
					}
				}
				// Typing 1, 2, 3, 4 in order submits once, on the fourth edit, because
				// getVerifyCode returns null until every field is non-empty. Type 0 goes to
				// submitContactNumber and every other type to submitVerifyCode.
				if (getVerifyCode() != null) {
					if (verifyType == 0) {
						submitContactNumber();
					} else {
						submitVerifyCode();
					}
				}
			}
		});
	}

	/**
	 * Sends the code and phoneNumber with the user's parameter map as a GET request. Success means
	 * results.success equals 1.
	 */
	private void submitVerifyCode() {
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		String code = getVerifyCode();
		if (code != null) {
			Map<String, Object> map = User.getMap(context);
			map.put("verify", code);
			map.put("mobile", phoneNumber);
			HttpHelper.get(ApiUrls.getCheckerVerifyUrl(), map, new ResultCallback<String>(context) {
				@Override
				public void onSuccess(String result) {
					handleResult(result);
				}

				public void handleResult(String result) {
					loadingDialog.dismissLoading();
					JSONObject object = JsonUtil.parseObject(result);
					JSONObject data = JsonUtil.getObject(object, "results");
					if (JsonUtil.getInt(data, "success") == 1) {
						Bundle bundle = new Bundle();
						bundle.putString("verify", getVerifyCode());
						bundle.putString("mobile", phoneNumber);
						bundle.putInt("type", verifyType);
						// Type 1 matches only the first if, and types 3 and 2 only the else-if
						// chain, so each of types 1 to 3 starts NewPassword exactly once. Type 3
						// also passes nickname. The IdentifyActivity entries are then removed from
						// ActivityStack.
						if (verifyType == 1) {
							Navigator.startActivityWithExtras(IdentifyActivity.this.context, NewPassword.class, bundle);
						}
						if (verifyType == 3) {
							bundle.putString("nickname", nickname);
							Navigator.startActivityWithExtras(IdentifyActivity.this.context, NewPassword.class, bundle);
						} else if (verifyType == 2) {
							Navigator.startActivityWithExtras(IdentifyActivity.this.context, NewPassword.class, bundle);
						}
						ActivityStack.getInstance().removeMatching(IdentifyActivity.class);
					} else {
						showErrorState();
					}
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					loadingDialog.dismissLoading();
				}
			});
		}
	}

	public void showPhoneHint() {
		String hint = "我们向" + phoneNumber + "发送了一个短信\n" + "验证码请在该消息中输入验证码。";
		introView.setText(hint);
	}

	// 如果输入验证码错误
	public void showErrorState() {
		codeLayout.setBackgroundColor(UIUtils.getColor(context, R.color.deep_orange));
		errorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 响应点击事件
	 */
	@Event(value = { R.id.identifying_code_help, R.id.identifiy_code_back, R.id.identifiy_rel_view })
	private void OnClick(View view) {
		// Tapping the blank area empties all four fields. Each setText fires the watcher, which
		// finds the code incomplete and resets the error styling.
		switch (view.getId()) {
		case R.id.identifiy_rel_view:// 点击空白处
			code1Input.setText("");
			code2Input.setText("");
			code3Input.setText("");
			code4Input.setText("");
			clearErrorState();
			break;

		case R.id.identifying_code_help:
			showHelpDialog();
			break;

		case R.id.identifiy_code_back:// 点击返回按钮
			finish();
			break;
		}
	}

	/**
	 * A new dialog is built on every call. A nonzero countdown is handed to it so its timer
	 * continues from the stored value instead of starting fresh.
	 */
	public void showHelpDialog() {
		helpDialog = new ModifyPhoneDialog(context);

		if (countdown != 0)
			helpDialog.startCountdown(countdown);

		helpDialog.contentView.startAnimation(fadeInAnimation);
		// Only types 1 and 3 bind keyboard hiding on the dialog.
		if (verifyType == 1 || verifyType == 3) {
			helpDialog.bindKeyboardHide();
		}

		helpDialog.dialog.setOutsideListener(new TouchDismissDialog.OutsideTouchListener() {
			@Override
			public boolean onOutsideTouch(boolean outside) {
				dismissHelpDialog();
				// 将验证码颜色还原
				clearErrorState();
				return true;
			}
		});

		helpDialog.setListener(new ModifyPhoneDialog.PhoneListener() {
			@Override
			public void onAction(int id) {
				// delete_tip_delete resends a code to phoneNumber. Any other action closes both
				// the dialog and this activity.
				if (id == R.id.delete_tip_delete) {
					requestVerifyCode(phoneNumber);
				} else {
					helpDialog.dismissDialog();
					finish();
				}
			}
		});
	}

	/**
	 * 点击最外出区域是调用dialog退出动画
	 */
	public void dismissHelpDialog() {
		if (helpDialog != null) {
			// The fade-out listener is attached right after the animation starts. Dismissal and
			// the error reset wait for its end callback, so the dialog closes only after the
			// animation finishes.
			helpDialog.contentView.startAnimation(fadeOutAnimation);
			fadeOutAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					helpDialog.dismissDialog();
					clearErrorState();
				}
			});
		}
	}

	/**
	 * Concatenates the four fields in order, for example "1","2","3","4" becomes "1234". Returns
	 * null if any field is empty, and in that case also resets the error styling as a side effect.
	 */
	public String getVerifyCode() {
		String code=null;
		String code1 = ViewUtils.getEditTextString(code1Input);
		String code2 = ViewUtils.getEditTextString(code2Input);
		String code3 = ViewUtils.getEditTextString(code3Input);
		String code4 = ViewUtils.getEditTextString(code4Input);
		if (!code1.equals("") && !code2.equals("") && !code3.equals("") && !code4.equals("")) {
			code = code1 + code2 + code3 + code4;
		} else {
			clearErrorState();// 动态设置该布局的背景颜色为常态
		}
		return code;
	}

	public void clearErrorState() {
		codeLayout.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.bgcolor));
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * 提交修改手机号请求
	 */
	private void submitContactNumber() {
		String code = getVerifyCode();
		if (code != null) {
			Map map = User.getMap(context);
			map.put("mobile", phoneNumber);
			map.put("verify", code);
			HttpHelper.post(ApiUrls.getModifyUserUrl() + "/contact_number", map, new ResultCallback<String>(context) {

				@Override
				public void onSuccess(String result) {
					handleResult(result);
				}

				public void handleResult(String result) {
					super.onSuccess(result);
					JSONObject object = JsonUtil.parseObject(result);
					if (checkError(object)) {
						User user = new User(JsonUtil.getObject(object, "results"));
						User.saveUser(user, IdentifyActivity.this.context);
						Bundle bundle = new Bundle();
						bundle.putString("word", "您已成功设置个人联系\n电话。");
						bundle.putInt("type", 0);
						Navigator.startActivityWithExtras(IdentifyActivity.this.context, OkActivity.class, bundle);
						IdentifyActivity.this.finish();
						ActivityStack.getInstance().removeMatching(ModifyNameActivity.class);
						ActivityStack.getInstance().removeMatching(SureModifyActivity.class);
					} else {
						showErrorState();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					ToastUtils.showNetworkError(IdentifyActivity.this.context);
				}
			});
		}
	}

	/**
	 * The endpoint and parameters depend on verifyType. Type 0 sends the stored session token and
	 * the phone to contact_number/verify. Type 1 sends the current user's session token to the
	 * reset-password verify URL. Types 3 and 2 send the phone to the sign-up and
	 * forgotten-password URLs. In debug mode isDebug=1 is added.
	 */
	public void requestVerifyCode(String phone) {
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		Map<String, Object> map = new HashMap<String, Object>();
		String url = null;
		if (verifyType == 0) {
			url = ApiUrls.getModifyUserUrl() + "/contact_number/verify";
			map.put("sessiontoken", PrefUtils.loadString(context, "usersessiontoken"));
			map.put("mobile", phone);
		} else if (verifyType == 1) {
			url = ApiUrls.getResetPwdUrl() + "/verify";
			map.put("sessiontoken", currentUser.getSessiontoken());
		} else if (verifyType == 3) {
			map.put("mobile", phone);
			url = ApiUrls.getSignVerifyUrl();
		} else if (verifyType == 2) {
			map.put("mobile", phone);
			url = ApiUrls.getForgetVerifyUrl();
		}
		if (UserPrefs.isDebug(context)) {
			map.put("isDebug", 1);
		}
		HttpHelper.post(url, map, new ResultCallback<String>(context) {
			@Override
			public void onSuccess(String result) {
				handleResult(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loadingDialog.dismissLoading();
			}

			public void handleResult(String result) {
				JSONObject object = JsonUtil.parseObject(result);
				// Only an accepted response sets countdown to 60 and starts UIUtils.downCount with
				// countdownHandler. The loading dialog is dismissed either way.
				if (checkError(object)) {
					countdown = 60;
					UIUtils.downCount(countdownHandler, 60);
				}
				loadingDialog.dismissLoading();
			}
		});
	}

	/**
	 * Stores each message's what value in countdown, which showHelpDialog reads when it opens the
	 * dialog.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			countdown = msg.what;
		}
	};
}
