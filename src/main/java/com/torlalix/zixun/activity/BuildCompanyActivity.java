/*
 * Collects a company's full name and a photo of its business licence, then forwards both to
 * BuildCompanyPersonActivity. The type, build_company, id, contacts and contact_number extras read
 * in onCreate are passed on alongside them. Taking the photo first checks the camera permission
 * through PermissionsActivity with request code 0. Once the permission is held, a two-choice
 * dialog starts PhotoPicker's camera or gallery flow, and onActivityResult routes each result
 * through cropping to a 4:3 image. Each name edit and each finished crop rechecks the form, which
 * switches the next button to its submit icon once both parts are present.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.SelectType;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.dialog.ListDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.PhotoPicker;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;

public class BuildCompanyActivity extends BaseActivity {

	private ImageView photoView, nextButton;
	private EditText nameEdit;
	private TextView completeText, titleText, descText;

	private PhotoPicker imagePicker;
	private String businessLicencePath;

	private Bundle extras;

	/**
	 * Only the camera permission is checked, and both picker choices sit behind it because the
	 * dialog is reached only through that check.
	 */
	static final String[] cameraPermissions = new String[] {
			Manifest.permission.CAMERA };
	private PermissionsChecker permissionsChecker;

	/**
	 * Read from the launching intent (defaulting to -1 or null) and only written into the
	 * forwarded bundle on submit.
	 */
	private int type, buildCompany;
	private String id, contacts, contactNumber;
	// 0 shows the submit controls, 1 hides them
	private int mode = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_person_indify);
		ActivityStack.getInstance().pushActivity(this);
		type = getIntent().getIntExtra("type", -1);
		buildCompany = getIntent().getIntExtra("build_company", -1);
		id = getIntent().getStringExtra("id");
		contacts = getIntent().getStringExtra("contacts");
		contactNumber = getIntent().getStringExtra("contact_number");
		bindViews();
		permissionsChecker = new PermissionsChecker(this);
		setupViews();
	}

	private void setupViews() {

		// The crop box is 180 dp wide at 4:3, and integer math truncates the height: a 360 px
		// width gives 270, and 361 also gives 270.
		int boxWidth = DensityUtils.dpToPx(context, 180.0F);
		int boxHeight = boxWidth*3/4;

		// Kept so that the next step can write its keys into the extras this activity was launched
		// with.
		extras = getIntent().getExtras();

		imagePicker = new PhotoPicker(context, "business_licence");
		imagePicker.setAspectX(4);
		imagePicker.setAspectY(3);
		imagePicker.setOutputWidth(boxWidth);
		imagePicker.setOutputHeight(boxHeight);

		titleText.setText("请提供您的企业全称\n与营业执照");
		descText.setText("我们需要您输入企业全称并提供\n企业营业执照正面照片。");

		addTextWatcher(nameEdit);

		if (mode == 1) {
			completeText.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
	}

	private void showPhotoPicker() {

		// List positions map to actions: 0 takes a photo, 1 picks from the gallery, and the dialog
		// is dismissed after either.
		ArrayList<SelectType> pickTypes = new ArrayList<SelectType>();
		pickTypes.add(new SelectType("拍摄", R.drawable.takephoto));
		pickTypes.add(new SelectType("相册", R.drawable.camamer));
		final ListDialog dialog = new ListDialog(context, pickTypes);
		dialog.setListBackground(R.drawable.white_white_rounded_25);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				switch (pos) {
					case 0:
						imagePicker.takePhoto();
						break;
					case 1:
						imagePicker.pickFromGallery();
						break;
				}
				dialog.dismissDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the permission screen started from the photo button. A denial ends the
		// page with a toast, while a grant opens the picker and returns so the crop handling below
		// is skipped.
		if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
			ToastUtils.showToast(context, "请到设置允许拍照权限");
			finish();
		} else if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
			showPhotoPicker();
			return;
		}

		// A gallery pick or a camera capture goes to cropping; the finished crop becomes the
		// licence photo.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case StringValue.RESULT_ALBUM_CROP_PATH:
					imagePicker.startCropUri(data.getData());
					break;
				case StringValue.RESULT_CAMERA_ONLY:
					// captureUri is where the camera capture was saved, so the raw shot is cropped
					// from there.
					imagePicker.startCropUri(imagePicker.captureUri);
					break;
				case StringValue.RESULT_CAMERA_CROP_PATH_RESULT:
					// The finished path is taken from the picker's own cropFile rather than from
					// the returned intent.
					businessLicencePath = imagePicker.cropFile.getAbsolutePath();
					UIUtils.loadFile(context, new File(businessLicencePath), photoView);
					// Rechecked so the submit icon appears if a name was already typed.
					isFormValid();
					break;
			}
		}
	}

	private boolean isFormValid() {
		// In mode 0 the form is complete only with a licence path and a non-empty name; a cropped
		// photo with an empty name returns false and leaves the icon as it was. Any other mode
		// restyles the complete text and returns false.
		if (mode == 0) {
			if (businessLicencePath!=null && !ViewUtils.getEditTextString(nameEdit).equals("")) {
				nextButton.setImageResource(R.drawable.submit_white_icon);
				return true;
			}
		} else {
			completeText.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.white_half_soild_coner_50));
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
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
				isFormValid();
			}
		});
	}

	private void bindViews() {
		photoView = (ImageView) findViewById(R.id.company_person_indify_photo);
		nameEdit = (EditText) findViewById(R.id.company_person_indify_edit);
		completeText = (TextView) findViewById(R.id.company_person_indify_complete);
		nextButton = (ImageView) findViewById(R.id.company_person_indify_next);

		titleText = (TextView) findViewById(R.id.big_text_demo_title);
		descText = (TextView) findViewById(R.id.big_text_demo_vfp);
		ImageView titleBackButton = (ImageView) findViewById(R.id.big_text_demo_back);
		ImageView transparentButton = (ImageView) findViewById(R.id.company_person_indify_takephoto);

		titleBackButton.setOnClickListener(clickListener);
		photoView.setOnClickListener(clickListener);
		transparentButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.big_text_demo_back:
					exitPage();
					break;
				case R.id.company_person_indify_takephoto:
					// Without the permission, PermissionsActivity runs with request code 0 and
					// onActivityResult opens the picker on a grant; otherwise the picker opens
					// straight away.
					if (permissionsChecker.lacksPermissions(cameraPermissions)) {
						PermissionsActivity.startForResult(BuildCompanyActivity.this, 0, cameraPermissions);
					} else {
						showPhotoPicker();
					}
					break;
				case R.id.company_person_indify_next:
					if (isFormValid() && mode != 1) {
						// The forwarded bundle is the launching extras with these keys written
						// over it, so any other keys it held travel on too.
						extras.putString("name", ViewUtils.getEditTextString(nameEdit));
						extras.putString("business_licence", businessLicencePath);
						extras.putInt("type", type);
						extras.putInt("build_company", buildCompany);
						extras.putString("id", id);
						extras.putString("contacts", contacts);
						extras.putString("contact_number", contactNumber);
						Navigator.startActivityWithExtras(context, BuildCompanyPersonActivity.class, extras);
					}
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cleans up and finishes, and the event still reaches the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitPage() {
		UIUtils.cleanMemory(this);
		finish();
	}
}
