/*
 * Runs a form for posting a purchase request for either trees or flowers, then uploads every field
 * and up to five images in one request. Child screens return their choices in two ways:
 * startActivityForResult codes 12, 609, 20 and 21, and EventBus posts of IntroEvent and TypeScope.
 * Shared state is offeringType, treeName, miaoMu, typeScope and demand. onType resets the name
 * selections whenever the type changes. validateInput must return true before submitProcurement
 * runs, because the build step reads treeName, miaoMu and typeScope without null checks.
 */
package com.torlalix.zixun.activity.procurement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.GroupIntroActivity;
import com.torlalix.zixun.activity.TreeNameInputActivity;
import com.torlalix.zixun.activity.camera.SuperTakingPictureActivity;
import com.torlalix.zixun.adapter.ProcurementImageAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.Procurement;
import com.torlalix.zixun.bean.TreeName;
import com.torlalix.zixun.bean.TypeScope;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DateUtil;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.IntroEvent;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.SelectModel;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPickerIntent;
import com.torlalix.zixun.utils.KeyboardWorkaround;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.NotselectTagFlowLayout;
import com.torlalix.zixun.view.tagflow.TagAdapter;
import com.torlalix.zixun.view.takingphone.TakingPhoneView;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Public fields and methods let other code preload the form, for example when editing a request.
 * If procurement is non-null, its objectId is added to the upload parameters.
 */
public class ProcurementActivity extends BaseActivity {

	@ViewInject(R.id.title_titleName)
	protected TextView title;
	/**
	 * onType casts each type button's view tag to String and switches on "tree" and "flowers", so
	 * these tags decide offeringType.
	 */
	@ViewInject(R.id.procurement_muButton)
	protected TextView muButton;
	@ViewInject(R.id.procurement_huaButton)
	protected TextView huaButton;
	/**
	 * onDemand stores the clicked button's visible text as demand, so the label text itself is
	 * sent as offering_requirement.
	 */
	@ViewInject(R.id.procurement_shangButton)
	protected TextView shangButton;
	@ViewInject(R.id.procurement_daoButton)
	protected TextView daoButton;
	@ViewInject(R.id.procurement_maiButton)
	protected TextView maiButton;

	/**
	 * Shows the region names from the latest TypeScope as read-only tags, through CityTagAdapter.
	 */
	@ViewInject(R.id.procurement_cityLayout)
	protected NotselectTagFlowLayout cityLayout;
	@ViewInject(R.id.procurement_timeInput)
	protected InputView timeInput;
	/**
	 * After a choice, shows the chosen name. Its title is set by onType for the current offering
	 * type.
	 */
	@ViewInject(R.id.procurement_treeNameInput)
	protected InputView treeNameInput;
	/**
	 * Hidden until a name is chosen. It then shows either the tree spec summary without a title,
	 * or the flower common names under a title.
	 */
	@ViewInject(R.id.procurement_nextNameInput)
	protected InputView nextNameInput;


	@ViewInject(R.id.procurement_recyclerView)
	protected RecyclerView recyclerView;
	/**
	 * Hidden once five images are selected, which keeps the total at the picker and camera limit.
	 */
	@ViewInject(R.id.procurement_addItemButton)
	protected LinearLayout addItemButton;


	@ViewInject(R.id.procurement_takingPhone)
	protected TakingPhoneView takingPhone;
	@ViewInject(R.id.procurement_pushButton)
	protected TextView pushButton;

	@ViewInject(R.id.procurement_infoText)
	protected TextView infoText;

	@ViewInject(R.id.procurement_sumInput)
	protected InputView sumInput;
	@ViewInject(R.id.procurement_contactInput)
	protected InputView contactInput;
	@ViewInject(R.id.procurement_contaNumberInput)
	protected InputView contactNumberInput;

	/**
	 * Null for a new request. When set, submitProcurement sends its objectId.
	 */
	public Procurement procurement;

	/**
	 * Holds the tag of the selected type button. initView sets it before any click, so the switch
	 * statements never see null.
	 */
	protected String offeringType;
	public TypeScope typeScope;
	public TreeName treeName;
	/**
	 * Empty or null until a demand button is chosen. validateInput rejects both.
	 */
	protected String demand;

	/**
	 * Tree specifications returned with request code 21. onType clears it, so a switch of type
	 * always needs a new selection.
	 */
	public MiaoMu miaoMu;

	public ProcurementImageAdapter imageAdapter;

	/**
	 * Views must be injected before initView, because initView reads pushButton, muButton,
	 * recyclerView and other injected fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_procurement);
		ActivityStack.getInstance().pushActivity(this);
		org.xutils.x.view().inject(this);   // 注入 @ViewInject 视图
		setStatusBarBlack();
		initView();
	}

	/**
	 * Results are dispatched by request code. 12 is the photo picker, 609 the camera, 20 name
	 * input and 21 tree details. Any result other than RESULT_OK is ignored, so earlier selections
	 * stay.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 12:
					handleSelectResult(data);
					break;
				case 609:
					handlePhotoResult(data);
					break;
				case 20:
					handleTreeNameResult(data);
					break;
				case 21:
					handleMuResult(data);
					break;
			}
		}
	}

	/**
	 * The picker was given the current paths as its default result, so the returned list replaces
	 * the adapter contents instead of adding to them. A null list leaves the images unchanged.
	 */
	private void handleSelectResult(Intent data) {
		ArrayList<String> photos = data.getStringArrayListExtra("select_result");
		if (photos != null) {
			imageAdapter.clearPaths();
			imageAdapter.addPaths(photos);
		}
	}

	/**
	 * startCamera passed the current paths in, so a non-empty returned list replaces them. A
	 * missing or empty list keeps the current images.
	 */
	private void handlePhotoResult(Intent data) {
		Bundle extras = data.getExtras();
		ArrayList<String> paths = extras.getStringArrayList("pic");
		if (paths != null && paths.size() > 0) {
			imageAdapter.clearPaths();
			imageAdapter.addPaths(paths);
		}
	}

	/**
	 * Sets both listeners each time before showing the chooser. The sheet then starts either the
	 * camera or the multi-select picker.
	 */
	@Event(R.id.procurement_addItemButton)
	private void onAddItenImage(View view) {

		takingPhone.setCameraListener(() -> ProcurementActivity.this.startCamera());

		takingPhone.setPhotoListener(ProcurementActivity.this::startPhotoPicker);

		takingPhone.show();

	}

	/**
	 * Allows up to five images and preselects the current paths. The result comes back in
	 * onActivityResult with code 12.
	 */
	public void startPhotoPicker() {

		PhotoPickerIntent intent = new PhotoPickerIntent(context);
		intent.setSelectCountMode(SelectModel.MULTI);
		intent.setShowCamera(true);
		intent.setMaxSelectCount(5);
		intent.setDefaultResult((ArrayList) imageAdapter.getPaths());
		((Activity) (context)).startActivityForResult(intent, 12);
	}

	/**
	 * Passes the current paths as "photo" and the limit of five as "max_count". The camera screen
	 * answers with code 609.
	 */
	public void startCamera() {
		Bundle extras = new Bundle();
		extras.putStringArrayList("photo", (ArrayList) imageAdapter.getPaths());
		extras.putInt("max_count", 5);
		Navigator.startActivityForResultWithExtras(context, SuperTakingPictureActivity.class,
				609, extras);
	}



	@Event(value = R.id.collapse_close)
	private void onClose(View view) {
		finish();
	}

	/**
	 * Opens the description editor with the current text. The edited text returns through an
	 * IntroEvent to setGroupIntro, not as an activity result.
	 */
	@Event(R.id.procurement_infoText)
	private void onIntro(View view) {
		Bundle extras = new Bundle();
		extras.putString("intro_key", ViewUtils.getTextViewString(infoText));
		extras.putString("title_key", "采购");
		extras.putString("info_key", "描述");
		extras.putInt("button_key", R.drawable.orange_26_orange_26_rounded_25);
		Navigator.startActivityWithExtras(context, GroupIntroActivity.class, extras);
	}

	/**
	 * Replaces the description shown in infoText, which is later sent as "desc" and must be
	 * non-empty to pass validation.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setGroupIntro(IntroEvent event) {
		if (event != null) {
			infoText.setText(event.getText());
		}
	}

	/**
	 * For flowers, opens name input as type 1 with an add button. For trees, it opens the spec
	 * editor (code 21) if specs already exist; otherwise it opens name input as type 0, and
	 * handleTreeNameResult then forwards to the spec screen. Any other offeringType does nothing.
	 */
	@Event(R.id.procurement_treeNameInput)
	private void onName(View view) {

		Bundle extras = new Bundle();

		switch (offeringType) {
			case "flowers":
				extras.putBoolean("add_button", true);
				extras.putInt("type", 1);
				Navigator.startActivityForResultWithExtras(context, TreeNameInputActivity.class, 20, extras);
				break;
			case "tree":
				if (miaoMu != null) {
					extras.putSerializable("tree", miaoMu);
					Navigator.startActivityForResultWithExtras(context, EditProcurementTreeActivity.class, 21, extras);
				} else {
					extras.putInt("type", 0);
					Navigator.startActivityForResultWithExtras(context, TreeNameInputActivity.class, 20, extras);
				}
				break;
		}
	}

	/**
	 * Allows the current year through ten years later; if the current year is Y, the range is Y to
	 * Y+10. The picked year, month and day are joined with their unit characters into the
	 * timeInput text, which is sent unchanged as end_at.
	 */
	@Event(R.id.procurement_timeInput)
	private void onTime(View view) {
		int year = DateUtil.getYear(DateUtil.now());
		showDatePicker("选择截止日期", year, year + 10, new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String pickedYear, String pickedMonth, String pickedDay) {
				timeInput.setInputView(pickedYear + "年" + pickedMonth + "月" + pickedDay + "日");
			}
		});
	}

	/**
	 * The initial selection is the current year and the first month. An empty cancel text is set
	 * on the picker.
	 */
	private void showDatePicker(String title, int startYear, int endYear, DatePicker.OnYearMonthDayPickListener listener) {
		DatePicker picker = new DatePicker(this, 0);
		picker.setRange(startYear, endYear);
		picker.setSelectedItem(DateUtil.getYear(DateUtil.now()), 1);
		picker.setTitleText(title);
		picker.setCancelTextColor(ContextCompat.getColor(context, R.color.default_text_show));
		picker.setSubmitText("确定");
		picker.setSubmitTextColor(ContextCompat.getColor(context, R.color.verdigris));
		picker.setCancelText("");
		picker.setOnDatePickListener(listener);
		picker.show();
	}

	/**
	 * Passes the existing scope, if any, under "key" so the chooser can start from it. The
	 * chooser's answer arrives as a TypeScope event in setScope.
	 */
	@Event(R.id.procurement_cityLayout)
	private void onCity(View view) {
		if (typeScope == null)
			Navigator.startActivity(context, ProcurementCityChooseActivity.class);
		else {
			Bundle extras = new Bundle();
			extras.putSerializable("key", typeScope);
			Navigator.startActivityWithExtras(context, ProcurementCityChooseActivity.class, extras);
		}
	}

	/**
	 * Stores the scope used for validation and the "area" parameter, then rebuilds the tags.
	 * createCityAdapter turns a null type list into no tags.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setScope(TypeScope typeScope) {
		this.typeScope = typeScope;
		cityLayout.setAdapter(createCityAdapter(this.typeScope.getTypeList()));
	}

	/**
	 * Deselects both type buttons and clears the chosen name, specs and secondary line. This keeps
	 * specs picked under one type from being submitted under the other.
	 */
	@Event({R.id.procurement_huaButton, R.id.procurement_muButton})
	private void onType(View view) {
		muButton.setSelected(false);
		huaButton.setSelected(false);

		treeNameInput.openLift();
		nextNameInput.setVisibility(View.GONE);
		treeNameInput.setInputView("");

		miaoMu = null;
		treeName = null;

		view.setSelected(true);
		offeringType = (String) view.getTag();
		switch (offeringType) {
			case "tree":
				treeNameInput.setTitle("添加所需苗木");
				break;
			case "flowers":
				treeNameInput.setTitle("添加所需花卉");
				break;
		}
	}

	/**
	 * Works as a radio group: all three are deselected, then the clicked one is selected.
	 */
	@Event({R.id.procurement_shangButton, R.id.procurement_daoButton,
			R.id.procurement_maiButton})
	private void onDemand(View view) {
		shangButton.setSelected(false);
		daoButton.setSelected(false);
		maiButton.setSelected(false);
		view.setSelected(true);
		demand = ViewUtils.getTextViewString((TextView) view);
	}

	/**
	 * Selects a demand button from its label text. An unknown label leaves demand and the buttons
	 * unchanged.
	 */
	public void selectDemandByLabel(String label) {
		switch (label) {
			case "上车价":
				onDemand(shangButton);
				break;
			case "到货价":
				onDemand(daoButton);
				break;
			case "买苗价":
				onDemand(maiButton);
				break;
		}
	}

	/**
	 * Reads the specs under "mu". Missing extras or a null value leave the current miaoMu and
	 * display as they are.
	 */
	private void handleMuResult(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			miaoMu = (MiaoMu) extras.getSerializable("mu");
			if (miaoMu != null) {
				fillMuInfo(miaoMu);
			}
		}
	}

	/**
	 * Shows the name, then a summary from OtherUtils.getProcurementMessage on the untitled second
	 * line.
	 */
	public void fillMuInfo(MiaoMu mu) {
		treeNameInput.closeLift();
		treeNameInput.setInputView(mu.getMu_name());

		nextNameInput.setVisibility(View.VISIBLE);
		nextNameInput.setTitleVisibility(View.GONE);
		nextNameInput.setInputView(OtherUtils.getProcurementMessage(mu));
		nextNameInput.setEditTextColor(ContextCompat.getColor(context, R.color.default_text_show));
		nextNameInput.textToLift();
	}

	/**
	 * Stores the chosen TreeName. For flowers it fills the form at once. For trees it forwards the
	 * same extras to ProcurementTreeActivity with code 21, so the final specs arrive in
	 * handleMuResult. Tree validation checks miaoMu, not treeName.
	 */
	private void handleTreeNameResult(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			treeName = (TreeName) extras.getSerializable("TreeName");
			if (treeName != null) {
				switch (offeringType) {
					case "flowers":
						fillFlowerInfo(treeName.getBaseName(), treeName.getCommonNames());
						break;
					case "tree":
						Navigator.startActivityForResultWithExtras(context, ProcurementTreeActivity.class, 21, extras);
						break;
				}
			}
		}
	}

	/**
	 * The flower name goes into the first input and the common names into the titled second line.
	 * Both are sent on submit from treeName.
	 */
	public void fillFlowerInfo(String name, String commonNames) {
		treeNameInput.closeLift();
		treeNameInput.setInputView(name);

		nextNameInput.setVisibility(View.VISIBLE);
		nextNameInput.setTitleVisibility(View.VISIBLE);
		nextNameInput.setTitle("常用名：");
		nextNameInput.setInputView(commonNames);
		nextNameInput.setEditTextColor(ContextCompat.getColor(context, R.color.default_text_show));
		nextNameInput.textToLift();
	}

	/**
	 * Hides the submit button while the soft keyboard is open. It then selects muButton's type as
	 * the default and builds the image list.
	 */
	public void initView() {
		KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
			@Override
			public void callback(boolean isOpened) {
				if (isOpened)
					pushButton.setVisibility(View.GONE);
				else
					pushButton.setVisibility(View.VISIBLE);
			}
		});
		onType(muButton);
		initImageList();
	}

	/**
	 * The count listener ignores its flag and checks the path count itself. With five or more
	 * paths the add button is hidden; with fewer it is shown.
	 */
	public void initImageList() {
		imageAdapter = new ProcurementImageAdapter(context);
		imageAdapter.setCountListener(new ProcurementImageAdapter.ImageCountListener() {
			@Override
			public void onLimitChanged(boolean isClose) {
				if (imageAdapter.getPaths().size() >= 5) {
					addItemButton.setVisibility(View.GONE);
				} else {
					addItemButton.setVisibility(View.VISIBLE);
				}
			}
		});

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		DensityUtils.dip2px(context, 13.0F);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(imageAdapter);
	}

	/**
	 * A null list becomes an empty one so the tag layout always gets an adapter.
	 */
	private CityTagAdapter createCityAdapter(List<String> typeCn) {
		List<String> acopes = typeCn;
		if (acopes == null)
			acopes = new ArrayList<>();
		return new CityTagAdapter(acopes);
	}

	/**
	 * Inner class so tag views can use the outer cityLayout and context when inflating and
	 * coloring.
	 */
	class CityTagAdapter extends TagAdapter {

		public CityTagAdapter(List<String> datas) {
			super(datas);
		}

		@Override
		public View getView(FlowLayout parent, int position, Object o) {
			String address = (String) o;
			return createTagView(parent, position, address);
		}

		public View createTagView(FlowLayout parent, int position, String address) {
			TextView tv = (TextView) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.view_acope_text, cityLayout, false);
			tv.setText(address);
			tv.setBackgroundResource(R.drawable.orange_26_while_12);
			tv.setTextColor(ContextCompat.getColor(context, R.color.flamenco));
			return tv;
		}
	}

	/**
	 * Submits only after every check in validateInput passes.
	 */
	@Event(R.id.procurement_pushButton)
	private void onPush(View view) {
		if (validateInput()) {
			// Blocks repeated submits while the upload runs. The error callback and a rejected
			// response make the button clickable again.
			pushButton.setClickable(false);

			submitProcurement();

		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so only one message shows per
	 * tap. The type-specific selection comes first, then amount, demand, description, region,
	 * contact, phone and end date. InputView checks show their own messages.
	 */
	public boolean validateInput() {
		switch (offeringType) {
			case "flowers":
				if (treeName == null) {
					ToastUtils.showToast(context, "请先选择所需花卉");
					return false;
				}
				break;
			case "tree":
				if (miaoMu == null) {
					ToastUtils.showToast(context, "请先选择所需苗木");
					return false;
				}
				break;
		}

		if (!sumInput.isCompleteAndShowMessage()) {
			return false;
		}

		if (demand == null || "".equals(demand)) {
			ToastUtils.showToast(context, "请先选择报价需求");
			return false;
		}

		if ("".equals(ViewUtils.getTextViewString(infoText))) {
			ToastUtils.showToast(context, "请先填写采购描述");
			return false;
		}

		if (typeScope == null) {
			ToastUtils.showToast(context, "请先选择用苗地");
			return false;
		}

		if (!contactInput.isCompleteAndShowMessage()) {
			return false;
		}

		if (!contactNumberInput.isCompleteAndShowMessage()) {
			return false;
		}

		if (!timeInput.isCompleteAndShowMessage()) {
			return false;
		}

		return true;
	}

	/**
	 * Starts from the user parameter map, then adds the type-specific fields and the common
	 * fields. It relies on validateInput having confirmed treeName or miaoMu and typeScope.
	 */
	public void submitProcurement() {
		String url = ApiUrls.getPurchaseOrdersUrl();
		Map<String, Object> params = User.getMap(context);

		if (procurement != null) {
			params.put("objectId", procurement.getObjectId());
		}

		params.put("offering_type", offeringType);

		switch (offeringType) {
			case "flowers":
				params.put("fl_name", treeName.getBaseName());
				params.put("common_names", treeName.getCommonNames());
				break;
			case "tree":
				putMuParams(params);
				break;
		}
		params.put("amount", sumInput.getContent());
		params.put("offering_requirement", demand);
		params.put("desc", ViewUtils.getTextViewString(infoText));
		// The region goes as the JSON built by TypeScope, not as the tag strings shown in
		// cityLayout.
		params.put("area", typeScope.getUploadJson());
		params.put("contact", contactInput.getContent());
		params.put("contact_number", contactNumberInput.getContent());
		params.put("end_at", timeInput.getContent());

		publish(url, params);
	}

	/**
	 * Adds only the specs that UIUtils.isNoEmpty accepts, so blank specs are left out of the
	 * request. common_names is added every time. Keys do not always match field names: treename is
	 * sent as mu_name, plan as mu_type, weight as mu_package_weight, and minfzg as mu_zfjg_min.
	 */
	private void putMuParams(Map<String, Object> params) {
		if (UIUtils.isNoEmpty(miaoMu.treename)) {
			params.put("mu_name", miaoMu.treename);
		}
		params.put("common_names", miaoMu.getCommon_names());
		if (UIUtils.isNoEmpty(miaoMu.plan)) {
			params.put("mu_type", miaoMu.plan);
		}
		if (UIUtils.isNoEmpty(miaoMu.maxmj)) {
			params.put("mu_mj_max", miaoMu.maxmj);
		}
		if (UIUtils.isNoEmpty(miaoMu.minmj)) {
			params.put("mu_mj_min", miaoMu.minmj);
		}
		if (UIUtils.isNoEmpty(miaoMu.maxgf)) {
			params.put("mu_gf_max", miaoMu.maxgf);
		}
		if (UIUtils.isNoEmpty(miaoMu.mingf)) {
			params.put("mu_gf_min", miaoMu.mingf);
		}
		if (UIUtils.isNoEmpty(miaoMu.maxdj)) {
			params.put("mu_dj_max", miaoMu.maxdj);
		}
		if (UIUtils.isNoEmpty(miaoMu.mindj)) {
			params.put("mu_dj_min", miaoMu.mindj);
		}
		if (UIUtils.isNoEmpty(miaoMu.maxrg)) {
			params.put("mu_rg_max", miaoMu.maxrg);
		}
		if (UIUtils.isNoEmpty(miaoMu.minrg)) {
			params.put("mu_rg_min", miaoMu.minrg);
		}
		if (UIUtils.isNoEmpty(miaoMu.price)) {
			params.put("mu_price", miaoMu.price);
		}
		if (UIUtils.isNoEmpty(miaoMu.stock)) {
			params.put("mu_stock", miaoMu.stock);
		}
		if (UIUtils.isNoEmpty(miaoMu.weight)) {
			params.put("mu_package_weight", miaoMu.weight);
		}
		if (UIUtils.isNoEmpty(miaoMu.minfzg)) {
			params.put("mu_zfjg_min", miaoMu.minfzg);
		}
		if (UIUtils.isNoEmpty(miaoMu.maxfzg)) {
			params.put("mu_zfjg_max", miaoMu.maxfzg);
		}
		if (UIUtils.isNoEmpty(miaoMu.lawn_length)) {
			params.put("lawn_length", miaoMu.lawn_length);
		}
		if (UIUtils.isNoEmpty(miaoMu.lawn_width)) {
			params.put("lawn_width", miaoMu.lawn_width);
		}
		if (UIUtils.isNoEmpty(miaoMu.lawn_density)) {
			params.put("lawn_density", miaoMu.lawn_density);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_density)) {
			params.put("mu_density", miaoMu.mu_density);
		}
		if (UIUtils.isNoEmpty(miaoMu.lawn_amount)) {
			params.put("lawn_amount", miaoMu.lawn_amount);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_mksl)) {
			params.put("mu_mksl", miaoMu.mu_mksl);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_tqzj_min)) {
			params.put("mu_tqzj_min", miaoMu.mu_tqzj_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_tqzj_max)) {
			params.put("mu_tqzj_max", miaoMu.mu_tqzj_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_yqzj_min)) {
			params.put("mu_yqzj_min", miaoMu.mu_yqzj_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_yqzj_max)) {
			params.put("mu_yqzj_max", miaoMu.mu_yqzj_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_lgg_min)) {
			params.put("mu_lgg_min", miaoMu.mu_lgg_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_lgg_max)) {
			params.put("mu_lgg_max", miaoMu.mu_lgg_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_fzjs)) {
			params.put("mu_fzjs", miaoMu.mu_fzjs);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_plant_type)) {
			params.put("mu_plant_type", miaoMu.mu_plant_type);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_zg_min)) {
			params.put("mu_zg_min", miaoMu.mu_zg_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_zg_max)) {
			params.put("mu_zg_max", miaoMu.mu_zg_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_zxg_min)) {
			params.put("mu_zxg_min", miaoMu.mu_zxg_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_zxg_max)) {
			params.put("mu_zxg_max", miaoMu.mu_zxg_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_cs_min)) {
			params.put("mu_cs_min", miaoMu.mu_cs_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_cs_max)) {
			params.put("mu_cs_max", miaoMu.mu_cs_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_gs_min)) {
			params.put("mu_gs_min", miaoMu.mu_gs_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_gs_max)) {
			params.put("mu_gs_max", miaoMu.mu_gs_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_ml_min)) {
			params.put("mu_ml_min", miaoMu.mu_ml_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_ml_max)) {
			params.put("mu_ml_max", miaoMu.mu_ml_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_yps_min)) {
			params.put("mu_yps_min", miaoMu.mu_yps_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_yps_max)) {
			params.put("mu_yps_max", miaoMu.mu_yps_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_fzs_min)) {
			params.put("mu_fzs_min", miaoMu.mu_fzs_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_fzs_max)) {
			params.put("mu_fzs_max", miaoMu.mu_fzs_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_width_min)) {
			params.put("mu_width_min", miaoMu.mu_width_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_width_max)) {
			params.put("mu_width_max", miaoMu.mu_width_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_length_min)) {
			params.put("mu_length_min", miaoMu.mu_length_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_length_max)) {
			params.put("mu_length_max", miaoMu.mu_length_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_zmc_min)) {
			params.put("mu_zmc_min", miaoMu.mu_zmc_min);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_zmc_max)) {
			params.put("mu_zmc_max", miaoMu.mu_zmc_max);
		}
		if (UIUtils.isNoEmpty(miaoMu.mu_jgd)) {
			params.put("mu_jgd", miaoMu.mu_jgd);
		}
	}

	/**
	 * Sends the parameters and image files in one upload, with the files under the form name
	 * "pics". A response that passes checkError shows the success toast and closes the screen. Any
	 * other response, or a network error, makes the button clickable again. The loading dialog is
	 * dismissed on every path.
	 */
	public void publish(String url, Map<String, Object> params) {
		LoadingDialog loading = new LoadingDialog(context);
		HttpHelper.upload(url, params,
				(ArrayList<String>) getImagePaths(),
				"pics",
				new ResultCallback<String>(context) {

					@Override
					public void onSuccess(String result) {
						handleResponse(result);
					}

					public void handleResponse(String response) {
						if (checkError(JsonUtil.parseObject(response))) {
							ToastUtils.showToast(context, "发布成功");
							closeAfterPublish();
						} else {
							pushButton.setClickable(true);
						}
						loading.dismissLoading();
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						super.onError(throwable, isOnCallback);
						loading.dismissLoading();
						ToastUtils.showNetworkError(context);

						pushButton.setClickable(true);
					}
				});
	}

	/**
	 * Existing images given as URLs are replaced by their local cache file paths, so every
	 * uploaded entry is a file path. Local paths pass through unchanged and in order.
	 */
	private List<String> getImagePaths() {
		List<String> list = new ArrayList<>();
		for (String s : imageAdapter.getPaths()) {
			if (UIUtils.isUrl(s)) {
				list.add(OtherUtils.getCacheFile(s).toString());
			} else {
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * Closes this screen after a successful upload.
	 */
	public void closeAfterPublish() {
		finish();
	}

	/**
	 * Same as tapping the tree type button, including clearing any chosen name and specs.
	 */
	public void selectTreeType() {
		onType(muButton);
	}

	public void selectFlowerType() {
		onType(huaButton);
	}
}
