/*
 * Shows the stored user's profile in editable rows, lets the user replace the avatar through a
 * camera or gallery pick followed by a crop, and posts the edited fields to the modify-user
 * endpoint. `loadUserInfo` caches the session token, and the confirm click sends it.
 * `headUploader.cropFile` is filled by the pick → crop chain in `onActivityResult`; the confirm
 * click and the crop-result preview both read it. Every `onResume` checks the camera permission
 * and launches `PermissionsActivity` with request code 0, and a denial reported back under that
 * code closes the screen. Touches outside the focused `EditText` hide the soft keyboard.
 */
package com.torlalix.zixun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.SelectType;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.FilePathUtils;
import com.torlalix.zixun.dialog.ListDialog;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.PhotoPicker;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.ReleaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_edit_person2)
public class EditPersonActivity2 extends BaseActivity {


	@ViewInject(R.id.edit_person2_name)
	private ReleaseView nameView;
	@ViewInject(R.id.edit_person2_company)
	private ReleaseView companyView;
	@ViewInject(R.id.edit_person2_adress)
	private ReleaseView addressView;
	@ViewInject(R.id.edit_person2_phone)
	private ReleaseView phoneView;
	@ViewInject(R.id.edit_person2_emial)
	private ReleaseView emailView;
	@ViewInject(R.id.edit_person2_indouce)
	private ReleaseView introView;
	@ViewInject(R.id.main_head_item)
	private TextView headerTitle;
	@ViewInject(R.id.main_head_next)
	private TextView nextButton;
	@ViewInject(R.id.edit_person2_head)
	private ImageView headImage;

	/**
	 * Built in `onCreate`, so it must exist before any avatar click or activity result arrives; it
	 * owns `captureUri` and `cropFile`, which the result handler chains together.
	 */
	private PhotoPicker headUploader;

	/**
	 * Cached from the stored user in `loadUserInfo` and sent as "sessiontoken" with every save
	 * request.
	 */
	private String sessionToken;
	private PermissionsChecker permissionsChecker;
	/**
	 * Checked on every resume, so returning from the permission screen triggers the check again.
	 */
	static final String[] cameraPermissions = new String[] { android.Manifest.permission.CAMERA};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_person2);
		ActivityStack.getInstance().pushActivity(this);
		// Injection fills the annotated view fields, so it has to run before `loadUserInfo`
		// touches any of them.
		x.view().inject(this);
		permissionsChecker = new PermissionsChecker(this);
		headUploader = new PhotoPicker(context,"head");
		loadUserInfo();
	}

	private void loadUserInfo() {
		User user = User.getUser(context);
		String phone = user.getMobilePhoneNumber();
		String email = user.getEmail();
		String companyName = user.getCompany_name();
		String nickname = user.getUsername();
		String intro = user.getIntro();
		String address = user.getAddress();

		sessionToken = user.getSessiontoken();
		String headUrl = user.getUrl();

		// The name and intro rows are set up with the flag true and filled through `fillText`,
		// while the other four rows use false and `fillForm`, so the two groups are populated
		// through different `ReleaseView` paths.
		nameView.fillContent("姓名",true);
		nameView.hideTopLine();
		nameView.fillText(nickname);
		nameView.setEditTextColor(UIUtils.getColor(context,R.color.next_color));

		companyView.fillContent("公司名称", false);
		companyView.fillForm(companyName);
		companyView.setmDetailTextColor(UIUtils.getColor(context,R.color.next_color));

		addressView.fillContent("地址", false);
		addressView.fillForm(address);
		addressView.setmDetailTextColor(UIUtils.getColor(context,R.color.next_color));

		phoneView.fillContent("电话", false);
		phoneView.fillForm(phone);
		phoneView.setmDetailTextColor(UIUtils.getColor(context,R.color.next_color));

		emailView.fillContent("电子邮箱", false);
		emailView.fillForm(email);
		emailView.setmDetailTextColor(UIUtils.getColor(context,R.color.next_color));

		introView.fillContent("简介",true);
		introView.fillText(intro);

		UIUtils.loadUrlRound(context,headUrl,headImage,20);


		headerTitle.setText("基本信息");
		nextButton.setText("确认");

	}


	@Event({ R.id.main_head_back, R.id.edit_person2_head_rel, R.id.main_head_next })
	private void OnClick(View v) {

		switch (v.getId()) {
		case R.id.main_head_back:
			finish();
			break;
		case R.id.edit_person2_head_rel:
			// Dialog position 0 starts a camera capture and position 1 a gallery pick; after
			// either choice the dialog is dismissed, and the chosen flow resumes in
			// `onActivityResult`.
			final ArrayList<SelectType> photoList = new ArrayList<>();
			photoList.add(new SelectType("拍摄", R.drawable.takephoto));
			photoList.add(new SelectType("相册", R.drawable.camamer));
			final ListDialog listDialog = new ListDialog(context, photoList);
			listDialog.setListBackground(R.drawable.white_white_rounded_25);
			listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
						case 0:
							headUploader.takePhoto();
							break;
						case 1:
							headUploader.pickFromGallery();
							break;
					}
					listDialog.dismissDialog();
				}
			});
			break;

		// 完成按钮点击
		case R.id.main_head_next:

		// Dismissed on both the success and the error path of the request below.
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		Map<String, Object> params = new HashMap<>();
		// The avatar is sent only when `cropFile` reports a length above zero; with no crop result
		// the field is left out of the request entirely.
		if (headUploader.cropFile.length()>0)
			params.put("avatar", headUploader.cropFile);
		params.put("username", nameView.getContent());
		params.put("email",emailView.getContent());
		params.put("company_name",companyView.getContent());
		params.put("intro", introView.getContent());
		params.put("address",addressView.getContent());
		params.put("sessiontoken", sessionToken);
		HttpHelper.postAsync(ApiUrls.getModifyUserUrl(), params,
				new ResultCallback<String>(context) {

					@Override
					public void onSuccess(String result) {
						handleResponse(result);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex,isOnCallback);
						loadingDialog.dismissLoading();
						ToastUtils.showNetworkError(context);
					}

					// Dismisses the dialog, hands the body to the base callback, then parses it;
					// only when `checkError` accepts the body is the "results" object saved as the
					// new local user and the screen closed, otherwise the screen stays open.
					public void handleResponse(String response) {
						loadingDialog.dismissLoading();
						super.onSuccess(response);
						JSONObject body = JsonUtil.parseObject(response);
						if (checkError(body)) {
							User user = new User(JsonUtil.getObject(body,
									"results"));
							User.saveUser(user, context);
							finish();
						}
					}

				});


			break;
		}

	}

	// 图片选择结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results move the avatar chain forward: a gallery result is cropped from
		// its file path, a camera result is cropped from `captureUri`, and the crop result is
		// shown in the header image from `cropFile`.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case StringValue.RESULT_ALBUM_CROP_PATH:
				// 从相册选择一张图片结束后进行裁剪
				String path = FilePathUtils.getPath(
						((Activity) context), data.getData());
				headUploader.startCropPath(path);
				break;
			case StringValue.RESULT_CAMERA_ONLY:
				// 照相完毕进行裁剪
				headUploader.startCropUri(headUploader.captureUri);
				break;
			case StringValue.RESULT_CAMERA_CROP_PATH_RESULT:
				// 裁剪完毕
				UIUtils.loadUrlRound(context,headUploader.cropFile,headImage,20);
				break;
			default:
				break;
			}
		}
		// Request code 0 is the one `onResume` uses when launching `PermissionsActivity`, so this
		// branch handles a refused camera permission.
		if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
			ToastUtils.showToast(context,"请到设置允许拍照权限");
			finish();
		}
	}

	/**
	 * 点击EditText以外区域，关闭软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// On a press, the keyboard is hidden first when the touch falls outside the focused field,
		// and normal dispatch then runs either way.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();

			if (isTouchOutsideEditText(v, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			return super.dispatchTouchEvent(event);
		}

		// Every other action goes straight to the window, and `onTouchEvent` is called only if no
		// view consumed it.
		if (getWindow().superDispatchTouchEvent(event))
			return true;
		return onTouchEvent(event);
	}

	/**
	 * 判断位置
	 */
	public boolean isTouchOutsideEditText(View v, MotionEvent event) {

		// Compares the touch with the field's window bounds using strict inequalities. For
		// example, a 300×80 field placed at (100,200) counts a touch as inside only for 100<x<400
		// and 200<y<280, so a touch on the edge counts as outside.
		if ((v != null) && (v instanceof EditText)) {
			int[] loc = { 0, 0 };
			v.getLocationInWindow(loc);

			int top;
			int left = loc[0];
			top = loc[1];

			int bottom = top + v.getHeight();
			int right = left + v.getWidth();

			if ((event.getX() > left) && (event.getX() < right)
					&& (event.getY() > top) && (event.getY() < bottom))

				return false;
			else {
                return true;
			}
		}

		// 如果焦点不是EditText则忽略
		return false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the permission is checked again after returning from any other
		// screen.
		if (permissionsChecker.lacksPermissions(cameraPermissions)) {
			PermissionsActivity.startForResult(this, 0, cameraPermissions);
		}
	}
}
