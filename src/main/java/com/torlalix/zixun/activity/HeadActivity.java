/*
 * Lets the user replace their avatar. A dialog chooses between the camera and the gallery through
 * a PhotoPicker, and onActivityResult takes the capture or the picked image into a square crop and
 * previews it. Save or take-photo then uploads the cropped file. The server's response is stored
 * as the current User, and a message whose what is the upload type goes to the handler, which
 * picks the next screen and finishes. Camera permission is checked on every resume, and a denial
 * closes the screen.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.SelectType;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.FilePathUtils;
import com.torlalix.zixun.dialog.ListDialog;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.PhotoPicker;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.storage.StoragePaths;
import com.torlalix.zixun.sunysan.util.ImageUtils;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class HeadActivity extends BaseActivity{
	
	/**
	 * The same array goes to both lacksPermissions and PermissionsActivity, so the check and the
	 * request always cover the same permissions.
	 */
	static final String[] cameraPermissions = new String[] { Manifest.permission.CAMERA };
	
	private User currentUser;
	private TextView titleView,saveView,detailView;
	private ImageView nextView,takePhotoView;
	private CircleImageView headView;
	
	private PhotoPicker photoPicker;
	private Bundle extras;
	private PermissionsChecker permissionsChecker;
	
	/**
	 * msg.what is the type passed to uploadAvatar: 1 opens OkActivity with a success message, 2
	 * opens CheckPersonActivity, and any other value opens nothing. Every message ends in
	 * finishWithCleanup.
	 */
	private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle bundle = new Bundle();
				bundle.putString("word", "您已经成功修改头像");
				Navigator.startActivityWithExtras(context,OkActivity.class,bundle);
				break;
				
			case 2:
				Navigator.startActivity(context, CheckPersonActivity.class);
				break;
			}
			finishWithCleanup();
		}
	};
	

	
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			// Once a crop exists on a screen opened with extras, this button has been turned into
			// submit by onActivityResult, so a click uploads with type 2. Otherwise it opens the
			// source dialog.
			case R.id.person_head_takephoto:
				//如果点击的是重新拍摄
				if(extras!=null&&photoPicker.cropFile.length()>0){
					uploadAvatar(2);
				}else{
					showPhotoSourceDialog();
				}
				break;
				
			case R.id.person_head_finish:
				// The save button shows while a preview is on screen. If the stored user has no
				// avatar change flag, finish discards the unsaved preview and shows the no-avatar
				// state instead of closing.
				if (saveView.getVisibility()==View.VISIBLE&&!currentUser.isAvatar_has_change()) {
					showNoAvatarHint();
				}else{
					finishWithCleanup();
				}
				break;
				
			case R.id.person_head_save:
				// An upload happens only if the crop file has content. File.length gives 0 for a
				// missing file, so with no crop the screen just closes without a request.
				if (photoPicker.cropFile.length() > 0) {
					uploadAvatar(1);
				} else {
					finishWithCleanup();
				}
				break;
				
			case R.id.person_head_next:
				showPhotoSourceDialog();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_head);
		ActivityStack.getInstance().pushActivity(this);
		bindViews();
		// Removes any headcrop.jpg left under the storage root before the picker is created.
		UIUtils.removeFile(new File(StoragePaths.getStorageRoot() + "/headcrop.jpg"));
		photoPicker=new PhotoPicker(context, "head");

		// All four values are the screen width, so the crop is square. For example, a 1080 px wide
		// screen gives a 1:1 aspect and a 1080×1080 output.
		photoPicker.setAspectX(DensityUtils.getScreenWidth(this));
		photoPicker.setAspectY(DensityUtils.getScreenWidth(this));
		photoPicker.setOutputHeight(DensityUtils.getScreenWidth(this));
		photoPicker.setOutputWidth(DensityUtils.getScreenWidth(this));

		permissionsChecker = new PermissionsChecker(this);
		
		loadCurrentAvatar();
	}
	
	
	
	//载入当前头像
	private void loadCurrentAvatar() {
		// extras stays null when the activity was started without extras. That null decides both
		// the take-photo button's role and the post-crop UI.
		extras = getIntent().getExtras();
		currentUser =User.getUser(context);
		// The remote avatar and the change hint appear only when the user's avatar flag is set.
		// Otherwise the layout's default image stays.
		if(currentUser.isAvatar_has_change()){
			UIUtils.loadUrl(context, currentUser.getUrl(), null, headView, 0);
			showChangeHint();
		}
	}



	/**
	 * Posts the user's parameter map plus the crop file under "avatar". type is only carried
	 * through to the handler message. The loading dialog is dismissed on both the success path and
	 * the error path.
	 */
	public void uploadAvatar(final int type) {
		final LoadingDialog loadingDialog=new LoadingDialog(context);
		Map<String, Object> params =User.getMap(context);
		params.put("avatar", photoPicker.cropFile);
		HttpHelper.postAsync(ApiUrls.getModifyUserUrl(),params, new ResultCallback<String>(context) {
			@Override
			public void onSuccess(String result) {
				handleResult(result);
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex,isOnCallback);
				loadingDialog.dismissLoading();
				ToastUtils.showNetworkError(HeadActivity.this.context);
			}

			public void handleResult(String result) {
				loadingDialog.dismissLoading();
				super.onSuccess(result);
				JSONObject object = JsonUtil.parseObject(result);
				// The user is saved and the handler is signalled only when checkError accepts the
				// response. Otherwise the dialog is already gone and the screen stays open.
				if (checkError(object)) {
					User user = new User(JsonUtil.getObject(object, "results"));
					User.saveUser(user, HeadActivity.this.context);
					Message.obtain(HeadActivity.this.handler, type).sendToTarget();
				}
			}
		});
	}

	
	public void showPhotoSourceDialog() {
		ArrayList<SelectType>list=new ArrayList<SelectType>();
		list.add(new SelectType("拍摄",R.drawable.takephoto));
		list.add(new SelectType("相册",R.drawable.camamer));
		final ListDialog dialog=new ListDialog(context,list);
		dialog.setListBackground(R.drawable.white_white_rounded_25);
		dialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Positions match the list order built above: 0 is camera, 1 is gallery. The
				// dialog is dismissed after either choice.
				switch (position) {
				case 0:
					photoPicker.takePhoto();
					break;
					
				case 1:
					photoPicker.pickFromGallery();
					break;
				}
				dialog.dismissDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results drive the chain. A camera capture is cropped from captureUri, a
		// gallery pick is turned into a file path and then cropped, and the crop result is decoded
		// from cropPath and previewed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case StringValue.RESULT_CAMERA_ONLY:
				photoPicker.startCropUri(photoPicker.captureUri);
				break;

			case StringValue.RESULT_ALBUM_CROP_PATH:
				String sdCardPath = FilePathUtils.getPath((Activity) context, data.getData());
				photoPicker.startCropPath(sdCardPath);
				break;

			case StringValue.RESULT_CAMERA_CROP_PATH_RESULT:
				Bitmap bitmap = ImageUtils.decodeBitmap(photoPicker.cropPath);
				headView.setImageBitmap(bitmap);
				showChangeHint();
				// With extras present, a finished crop shows the next button and gives the
				// take-photo button the submit icon. That matches the type 2 upload taken in the
				// click handler.
				if (extras != null) {
					nextView.setVisibility(View.VISIBLE);
					takePhotoView.setImageResource(R.drawable.submit_white_icon);
				}
			}
		}
		
		// Request code 0 is the one onResume uses for PermissionsActivity, so a denial from that
		// screen shows a toast and ends this activity.
		if(requestCode==0&&resultCode==PermissionsActivity.PERMISSIONS_DENIED){
			ToastUtils.showToast(context, "请到设置允许拍照权限");
			finishWithCleanup();
		}
	}
	
	
	

	public void showChangeHint() {
		titleView.setText("很完美，您还有更好的\n选择吗？");
		saveView.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Hides both save and next, so a later finish click closes the screen instead of landing here
	 * again.
	 */
	public void showNoAvatarHint() {
		titleView.setText("似乎您还没有头像");
		saveView.setVisibility(View.GONE);
		headView.setImageResource(R.drawable.whiteperson);
		nextView.setVisibility(View.GONE);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the permission screen, so the request
		// repeats until the permission is granted or a denial finishes the activity.
		if (permissionsChecker.lacksPermissions(cameraPermissions)) {
			PermissionsActivity.startForResult(this, 0, cameraPermissions);
		}
	}

	private void bindViews() {
		headView=(CircleImageView)findViewById(R.id.person_head_headview);
		saveView=(TextView)findViewById(R.id.person_head_save);
		titleView=(TextView)findViewById(R.id.person_head_title);
		detailView=(TextView)findViewById(R.id.person_head_detail);
		takePhotoView=(ImageView)findViewById(R.id.person_head_takephoto);
		nextView=(ImageView)findViewById(R.id.person_head_next);
		ImageView finishView=(ImageView)findViewById(R.id.person_head_finish);
		
		takePhotoView.setOnClickListener(clickListener);
		saveView.setOnClickListener(clickListener);
		nextView.setOnClickListener(clickListener);
		finishView.setOnClickListener(clickListener);
	}
	
	/**
	 * Clears the view's bitmap before cleanMemory and finish.
	 */
	private void finishWithCleanup() {
		headView.setImageBitmap(null);
		UIUtils.cleanMemory(context);
		finish();
	}
	
}
