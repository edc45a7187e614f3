/*
 * Presents a seedling search filter and returns the chosen criteria as a JSON string to the screen
 * that started it. Each row click launches a picker activity for a result under its own request
 * code, and onActivityResult writes the reply back into the matching row; address and price
 * replies also go into fields. The four plan tabs decide which spec rows are visible and which
 * keys are emitted. Confirming builds the JSON from the rows' current text through putType,
 * putAddress and putPrice, returns it under "where", and then clears the form through
 * resetFilters.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.ReleaseView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterActivity extends BaseActivity {

	private RelativeLayout companySelectLayout;
	private ReleaseView mjItem, heightItem, gfItem, addressItem, bodyHeightItem,
			branchHeightItem, jjdItem, priceItem, cpcItem, cpkItem, cpnumItem,
			cpmdItem;
	private TextView headItemText, headNextText, jiaTab, diTab, daiTab, panTab,
			sureTab;
	private ImageView headBackIcon, companySelectIcon;

	/**
	 * Cities chosen in the region picker, in picker order; set and cleared together with province,
	 * and only sent when province is set.
	 */
	private JSONArray cityJson;

	/**
	 * Price bounds from the price picker; null until a price is picked and again after a reset,
	 * while an empty string means that bound was left blank.
	 */
	private String maxPrice, minPrice, province;

	/**
	 * Flipped by the company row and set back to false by resetFilters.
	 */
	private boolean companySelected = false;
	private ArrayList<String> cities;
	
	
	/**
	 * The plan tab tapped last, which the tab handlers compare against to choose between toggling
	 * that tab and switching to it; starting as "all" means the first tap on any tab takes the
	 * switch branch.
	 */
	private String
	planType = "all";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_item);
		ActivityStack.getInstance().pushActivity(this);
		// Views must be bound before setupViews, which writes labels and colours into them.
		bindViews();
		setupViews();
	}

	/**
	 * Restores every row label and colour to its initial state. resetFilters relies on this to put
	 * the diameter row's label back, because putTreeSpecs and the diameter click handler read that
	 * label to choose between 米径 and 地径.
	 */
	private void setupViews() {
		// 设置头部文本
		headNextText.setText("清除全部");
		headNextText.setTextColor(UIUtils.getColor(context,
				R.color.default_text_show));
		companySelectIcon.setImageResource(R.drawable.right1);

		// 设置苗木基本规格文本
		mjItem.fillContent("树径规格", false);
		heightItem.fillContent("自然高", false);
		bodyHeightItem.fillContent("肉高", false);
		gfItem.fillContent("冠幅", false);
		branchHeightItem.fillContent("主分枝高", false);

		// 设置苗圃选择地区文本
		addressItem.fillContent("省·市", false);

		// 设置苗圃选择苗木类别文本
		jjdItem.fillContent("几斤袋", false);
		priceItem.fillContent("价格", false);
		priceItem.showBtn();
		priceItem.showBtnView();
		// 设置文本颜色
		headItemText.setVisibility(View.GONE);
		mjItem.setLeftTextColor(UIUtils.getColor(context, R.color.black));
		mjItem.setmDetailTextColor(UIUtils.getColor(context, R.color.black));
		heightItem.setLeftTextColor(UIUtils.getColor(context, R.color.black));
		heightItem
				.setmDetailTextColor(UIUtils.getColor(context, R.color.black));
		bodyHeightItem
				.setLeftTextColor(UIUtils.getColor(context, R.color.black));
		bodyHeightItem.setmDetailTextColor(UIUtils.getColor(context,
				R.color.black));
		branchHeightItem.setLeftTextColor(UIUtils.getColor(context,
				R.color.black));
		branchHeightItem.setmDetailTextColor(UIUtils.getColor(context,
				R.color.black));
		gfItem.setLeftTextColor(UIUtils.getColor(context, R.color.black));
		gfItem.setmDetailTextColor(UIUtils.getColor(context, R.color.black));
		addressItem
				.setLeftTextColor(UIUtils.getColor(context, R.color.black));
		addressItem.setmDetailTextColor(UIUtils.getColor(context,
				R.color.black));

		jjdItem.setLeftTextColor(UIUtils.getColor(context, R.color.black));
		jjdItem.setmDetailTextColor(UIUtils.getColor(context, R.color.black));
		priceItem.setLeftTextColor(UIUtils.getColor(context, R.color.black));
		priceItem.setmDetailTextColor(UIUtils.getColor(context, R.color.black));

		// Requires the launching intent to carry extras, since getExtras() is dereferenced without
		// a null check.
		if (getIntent().getExtras().getString("where", null) != null) {
		}
		
		
	}

	// 放入省市
	private void putAddress(JSONObject jsonObject) {
		// province and cityJson are set together by request 300 and cleared together, so testing
		// province alone guards both keys.
		if (province != null) {
			JsonUtil.putString(jsonObject, "mu_province", province);
			JsonUtil.putArray(jsonObject, "mu_city", cityJson);
		}
	}

	// 放入价格
	private void putPrice(JSONObject jsonObject) {
		// Null (never picked, or after a reset) and empty (left blank in the picker) both skip the
		// key.
		if (maxPrice != null && !maxPrice.equals("")) {
			JsonUtil.putString(jsonObject, "mu_price_max", maxPrice);
		}
		if (minPrice != null && !minPrice.equals("")) {
			JsonUtil.putString(jsonObject, "mu_price_min", minPrice);
		}
		// The face-to-face option is sent as mu_price -1, alongside any bounds already added.
		if (priceItem.isFaceToFace()) {
			JsonUtil.putInt(jsonObject, "mu_price", -1);
		}
	}

	// 放入种类
	private void putType(JSONObject jsonObject) {
		// The selected tab's label text becomes mu_type. Only daiTab switches to the weight-based
		// spec set; with no tab selected no mu_type is sent, but tree specs still are.
		if (jiaTab.isSelected()) {
			JsonUtil.putString(jsonObject, "mu_type", jiaTab.getText()
					.toString());
			putTreeSpecs(jsonObject);
		} else if (diTab.isSelected()) {
			JsonUtil.putString(jsonObject, "mu_type", diTab.getText()
					.toString());
			putTreeSpecs(jsonObject);
		} else if (daiTab.isSelected()) {
			JsonUtil.putString(jsonObject, "mu_type", daiTab.getText()
					.toString());
			putWeightSpecs(jsonObject);
		} else if (panTab.isSelected()) {
			JsonUtil.putString(jsonObject, "mu_type", panTab.getText()
					.toString());
			putTreeSpecs(jsonObject);
		} else {
			putTreeSpecs(jsonObject);
		}
	}

	// 树苗规格
	private void putTreeSpecs(JSONObject jsonObject) {
		// 树径规格不空
		if (!mjItem.getDetail().equals("")) {
			// 树径选择方式为米径
			if (mjItem.getmItemText().getText().toString().equals("米径")) {
				// The row's label, not its detail, picks the key pair. The detail is stripped of
				// "cm" before splitting, e.g. "3-5cm" is passed as "3-5". A null result from
				// spiltText skips the pair; otherwise elements 0 and 1 become min and max.
				String[] tmp = OtherUtils.spiltText(mjItem.getDetail()
						.replace("cm", ""));
				if (tmp != null) {
					JsonUtil.putString(jsonObject, "mu_mj_min", tmp[0]);
					JsonUtil.putString(jsonObject, "mu_mj_max", tmp[1]);
				}
			}// 树径选择方式为地径
			else {
				// Any label other than 米径, including the initial 树径规格, is treated as 地径.
				String[] tmp = OtherUtils.spiltText(mjItem.getDetail().replace(
						"cm", ""));
				if (tmp != null) {
					JsonUtil.putString(jsonObject, "mu_dj_min", tmp[0]);
					JsonUtil.putString(jsonObject, "mu_dj_max", tmp[1]);
				}
			}
		}
		// 自然高规格不空
		if (!heightItem.getDetail().equals("")) {
			// Each remaining row emits its own _min/_max pair only when its detail is non-empty
			// and spiltText returns an array.
			String[] tmp = OtherUtils.spiltText(heightItem.getDetail());
			if (tmp != null) {
				JsonUtil.putString(jsonObject, "mu_zg_min", tmp[0]);
				JsonUtil.putString(jsonObject, "mu_zg_max", tmp[1]);
			}
		}
		// 肉高规格不空
		if (!bodyHeightItem.getDetail().equals("")) {
			String[] tmp = OtherUtils.spiltText(bodyHeightItem.getDetail());
			if (tmp != null) {
				JsonUtil.putString(jsonObject, "mu_rg_min", tmp[0]);
				JsonUtil.putString(jsonObject, "mu_rg_max", tmp[1]);
			}
		}
		// 主分枝高不空
		if (!branchHeightItem.getDetail().equals("")) {
			String[] tmp = OtherUtils.spiltText(branchHeightItem.getDetail());
			if (tmp != null) {
				JsonUtil.putString(jsonObject, "mu_zfjg_min", tmp[0]);
				JsonUtil.putString(jsonObject, "mu_zfjg_max", tmp[1]);
			}
		}
		// 冠幅不空
		if (!gfItem.getDetail().equals("")) {
			String[] tmp = OtherUtils.spiltText(gfItem.getDetail());
			if (tmp != null) {
				JsonUtil.putString(jsonObject, "mu_gf_min", tmp[0]);
				JsonUtil.putString(jsonObject, "mu_gf_max", tmp[1]);
			}
		}
	}

	// 待苗规格
	private void putWeightSpecs(JSONObject jsonObject) {
		// 选择待苗几斤袋类型
		if (!jjdItem.getDetail().equals("")) {
			// Bag weight is the only row specific to this set; diameter and body height are left
			// out, matching the rows showWeightFilter hides.
			JsonUtil.putString(jsonObject, "mu_package_weight", new OtherUtils().getWeight(jjdItem.getDetail()));
		}
		// 自然高不空
		if (!heightItem.getDetail().equals("")) {
			String[] tmp = OtherUtils.spiltText(heightItem.getDetail());
			if (tmp != null) {
				JsonUtil.putString(jsonObject, "mu_zg_min", tmp[0]);
				JsonUtil.putString(jsonObject, "mu_zg_max", tmp[1]);
			}
		}
		// 主分枝高不空
		if (!branchHeightItem.getDetail().equals("")) {
			String[] tmp = OtherUtils.spiltText(branchHeightItem.getDetail());
			if (tmp != null) {
				JsonUtil.putString(jsonObject, "mu_zfjg_min", tmp[0]);
				JsonUtil.putString(jsonObject, "mu_zfjg_max", tmp[1]);
			}
		}
		// 冠幅不空
		if (!gfItem.getDetail().equals("")) {
			String[] tmp = OtherUtils.spiltText(gfItem.getDetail());
			if (tmp != null) {
				JsonUtil.putString(jsonObject, "mu_gf_min", tmp[0]);
				JsonUtil.putString(jsonObject, "mu_gf_max", tmp[1]);
			}
		}
	}

	// 显示待苗规格UI
	private void showWeightFilter() {
		// Bag weight replaces diameter and body height, while the height, branch height and crown
		// rows stay visible in both modes.
		jjdItem.setVisibility(View.VISIBLE);
		mjItem.setVisibility(View.GONE);
		bodyHeightItem.setVisibility(View.GONE);
	}

	// 显示树苗规格UI
	private void showTreeFilter() {
		jjdItem.setVisibility(View.GONE);
		mjItem.setVisibility(View.VISIBLE);
		bodyHeightItem.setVisibility(View.VISIBLE);
	}

	// 重置选项卡状态
	private void resetTabs() {
		// Clears only the selected state; text colours are set separately by selectTab and
		// deselectTab.
		jiaTab.setSelected(false);
		diTab.setSelected(false);
		daiTab.setSelected(false);
		panTab.setSelected(false);
	}

	// 选中项卡
	private void selectTab(TextView selectedTab, TextView tab1, TextView tab2,
			TextView tab3) {
		// The first argument turns white and the other three turn black, so callers pass the
		// tapped tab first and its three siblings after it.
		selectedTab.setTextColor(getResources().getColor(R.color.white));
		tab1.setTextColor(getResources().getColor(R.color.black));
		tab2.setTextColor(getResources().getColor(R.color.black));
		tab3.setTextColor(getResources().getColor(R.color.black));
	}

	// 取消选中选项卡
	private void deselectTab(TextView selectedTab, TextView tab1, TextView tab2,
			TextView tab3) {
		// Takes the same arguments as selectTab, but all four end up black, so the argument order
		// does not change the result.
		selectedTab.setTextColor(getResources().getColor(R.color.black));
		tab1.setTextColor(getResources().getColor(R.color.black));
		tab2.setTextColor(getResources().getColor(R.color.black));
		tab3.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("resultCode", "resultCode =" + resultCode + "requestCode ="
				+ requestCode);
		// A cancelled picker leaves every row and field unchanged.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			// Diameter picker reply, which must contain "content". The reply carries its mode
			// word: "地径2-4" sets the label to 地径 and the detail to "2-4cm". An empty reply leaves
			// the row as it was.
			case 501:
				String string = bundle.getString("content");
				if (!string.equals("")) {
					// 如果选择为米径
					if (string.contains("米径")) {
						mjItem.fillContent("米径", false);
					} else {
						mjItem.fillContent("地径", false);
					}
					mjItem.fillForm(string.replace("米径", "")
							.replace("地径", "").replace("cm/", "") + "cm");
				}
				break;
			// The height, crown, body height and branch height pickers reply with bare values. The
			// cm unit is appended for display and stripped again when the picker is reopened.
			case 502:
				string = bundle.getString("content");
				if (!string.equals("")) {
					heightItem.fillForm(string + "cm");
				}
				break;
			case 503:
				string = bundle.getString("content");
				if (!string.equals("")) {
					gfItem.fillForm(string + "cm");
				}
				break;
			case 505:
				string = bundle.getString("content");
				if (!string.equals("")) {
					bodyHeightItem.fillForm(string + "cm");
				}
				break;
			case 507:
				string = bundle.getString("content");
				if (!string.equals("")) {
					branchHeightItem.fillForm(string + "cm");
				}
				break;
			// Region picker reply. The "city" list must be present, since its size is read without
			// a null check. Province P with cities [X, Y] gives cityJson ["X","Y"] and the row
			// text "P,X,Y".
			case 300:
				province = bundle.getString("provice");
				cities = bundle.getStringArrayList("city");
				cityJson = new JSONArray();
				String cityString = "";
				for (int i = 0; i < cities.size(); i++) {
					cityString += "," + cities.get(i);
					JsonUtil.setAt(cityJson, i, cities.get(i));
				}
				addressItem.fillForm(province + cityString);
				break;
			// The bounds are stored for putPrice before being formatted into the row.
			case 506:
				maxPrice = bundle.getString("maxprice");
				minPrice = bundle.getString("minprice");
				applyPriceFilter();
				break;
			// The bag-weight reply is shown as is; putWeightSpecs later converts it through
			// OtherUtils.getWeight.
			case 508:
				string = data.getExtras().getString("weight");
				jjdItem.fillForm(string);
				break;
			}
		}
	}

	// 显示所选价格
	private void applyPriceFilter() {
		priceItem.initBtnClick();
		if (!maxPrice.equals("")) {
			priceItem.fillForm("\uffe5" + minPrice + "-" + maxPrice + "/株");
		} else if (!minPrice.equals("")) {
			priceItem.fillForm("\uffe5" + minPrice + "以上/株");
		}

		if (TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice)) {
			priceItem.fillForm("\uffe50/株");
		}
	}

	// 重置过滤器
	private void resetFilters() {
		// setupViews runs first to restore the row labels, then each detail is blanked. planType
		// keeps its value, so the next tap on the last-used tab takes the toggle branch.
		setupViews();
		resetTabs();
		mjItem.fillForm("");
		heightItem.fillForm("");
		bodyHeightItem.fillForm("");
		gfItem.fillForm("");
		branchHeightItem.fillForm("");
		addressItem.fillForm("");
		jjdItem.fillForm("");
		priceItem.fillForm("");
		priceItem.initBtnClick();
		province = null;
		cities = null;
		cityJson = null;
		maxPrice = null;
		minPrice = null;
		companySelected = false;
		// Every tab's text goes black; together with resetTabs this leaves no tab selected or
		// highlighted.
		deselectTab(daiTab, diTab, panTab, jiaTab);
		
	}

	// 初始化UI
	private void bindViews() {
		
		// 树径
		mjItem = (ReleaseView) findViewById(R.id.sort_item_mj);

		// 自然高
		heightItem = (ReleaseView) findViewById(R.id.sort_item_height);

		// 冠幅
		gfItem = (ReleaseView) findViewById(R.id.sort_item_gf);
		addressItem = (ReleaseView) findViewById(R.id.sort_item_adress);
		headItemText = (TextView) findViewById(R.id.main_head_item);
		headNextText = (TextView) findViewById(R.id.main_head_next);
		headBackIcon = (ImageView) findViewById(R.id.main_head_back);
		jiaTab = (TextView) findViewById(R.id.sort_plan_jia);
		diTab = (TextView) findViewById(R.id.sort_plan_di);
		daiTab = (TextView) findViewById(R.id.sort_plan_dai);
		panTab = (TextView) findViewById(R.id.sort_plan_pan);
		bodyHeightItem = (ReleaseView) findViewById(R.id.sort_item_rg);

		// 主分枝高
		branchHeightItem = (ReleaseView) findViewById(R.id.sort_item_zfg);
		jjdItem = (ReleaseView) findViewById(R.id.sort_item_jjd);
		priceItem = (ReleaseView) findViewById(R.id.sort_item_price);
		cpcItem = (ReleaseView) findViewById(R.id.sort_item_cpc);
		cpkItem = (ReleaseView) findViewById(R.id.sort_item_cpk);
		cpnumItem = (ReleaseView) findViewById(R.id.sort_item_cpnum);
		cpmdItem = 	(ReleaseView) findViewById(R.id.sort_item_cpmd);
		
		
		companySelectIcon = (ImageView) findViewById(R.id.company_select);
		companySelectLayout = (RelativeLayout) findViewById(R.id.company_select_layout);
		sureTab = (TextView) findViewById(R.id.sort_item_sure);

		// 设置点击监听
		mjItem.setOnClickListener(itemClickListener);
		heightItem.setOnClickListener(itemClickListener);
		gfItem.setOnClickListener(itemClickListener);
		addressItem.setOnClickListener(itemClickListener);
		headBackIcon.setOnClickListener(itemClickListener);
		headNextText.setOnClickListener(itemClickListener);
		sureTab.setOnClickListener(itemClickListener);
		jiaTab.setOnClickListener(itemClickListener);
		diTab.setOnClickListener(itemClickListener);
		daiTab.setOnClickListener(itemClickListener);
		panTab.setOnClickListener(itemClickListener);
		bodyHeightItem.setOnClickListener(itemClickListener);
		priceItem.setOnClickListener(itemClickListener);
		branchHeightItem.setOnClickListener(itemClickListener);
		jjdItem.setOnClickListener(itemClickListener);
		cpkItem.setOnClickListener(itemClickListener);
		cpcItem.setOnClickListener(itemClickListener);
		cpnumItem.setOnClickListener(itemClickListener);
		cpmdItem.setOnClickListener(itemClickListener);
		companySelectLayout.setOnClickListener(itemClickListener);
	}

	/**
	 * One listener serves every clickable view and dispatches on the view id; each click builds a
	 * fresh Bundle for the picker extras.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.sort_item_mj:
				// 地径与米径使用不同的passStatus
				if (mjItem.getmItemText().getText().toString().equals("地径")) {
					// The picker gets the current mode (3 for 地径, 0 otherwise) and the current
					// detail without cm so it can pre-fill; both modes reply under 501.
					bundle.putInt("passStatus", 3);
					bundle.putString("content",
							mjItem.getDetail().replace("cm", ""));
					Navigator.startActivityForResultWithExtras(context, MjActivity.class,
							501, bundle);
				} else {
					bundle.putInt("passStatus", 0);
					bundle.putString("content",
							mjItem.getDetail().replace("cm", ""));
					Navigator.startActivityForResultWithExtras(context, MjActivity.class,
							501, bundle);
				}
				break;
			// 待苗袋数规格
			case R.id.sort_item_jjd:
				// Sends the current detail under "jjd" with type 2; the reply comes back under 508
				// as "weight".
				bundle.putString("jjd", jjdItem.getDetail());
				bundle.putInt("type", 2);
				Navigator.startActivityForResultWithExtras(context, PlanActivity.class,
						508, bundle);
				break;

			// Each spec row has its own passStatus and request code (height 1/502, body height
			// 4/505, branch height 5/507, crown 2/503), so onActivityResult can route the reply to
			// the right row.
			case R.id.sort_item_height:
				bundle.putInt("passStatus", 1);
				bundle.putString("content",
						heightItem.getDetail().replace("cm", ""));
				Navigator.startActivityForResultWithExtras(context, MjActivity.class,
						502, bundle);
				break;
			case R.id.sort_item_rg:

				bundle.putInt("passStatus", 4);// 肉高
				bundle.putString("content",
						bodyHeightItem.getDetail().replace("cm", ""));
				Navigator.startActivityForResultWithExtras(context, MjActivity.class,
						505, bundle);

				break;
			// 主分枝高
			case R.id.sort_item_zfg:
				bundle.putInt("passStatus", 5);// 主分枝高
				bundle.putString("content",
						branchHeightItem.getDetail().replace("cm", ""));
				Navigator.startActivityForResultWithExtras(context, MjActivity.class,
						507, bundle);
				break;

			case R.id.sort_item_gf:

				bundle.putInt("passStatus", 2);// 冠幅
				bundle.putString("content",
						gfItem.getDetail().replace("cm", ""));
				Navigator.startActivityForResultWithExtras(context, MjActivity.class,
						503, bundle);
				break;
			case R.id.sort_item_adress:
				// The reply returns under 300 with "provice" and a "city" list.
				bundle.putBoolean("isprovice", true);
				Navigator.startActivityForResultWithExtras(context, ProviceActivity.class,
						300, bundle);
				break;

			case R.id.sort_item_price:
				// No extras are sent, so the price picker starts without the current bounds.
				Navigator.startActivityForResult(context,
						SetingPriceActivity.class,
						506);

				break;
			case R.id.company_select_layout:
				// Swaps the icon between right and right1 in step with the flag.
				if (!companySelected) {
					companySelectIcon.setImageDrawable(getResources()
							.getDrawable(R.drawable.right));
					companySelected = true;
				} else {
					companySelectIcon.setImageDrawable(getResources()
							.getDrawable(R.drawable.right1));
					companySelected = false;
				}
				break;
			case R.id.sort_item_sure:

				// The JSON is serialized into the result before resetFilters runs, so clearing the
				// form afterwards does not change what is returned.
				JSONObject json = new JSONObject();
				putType(json);
				putAddress(json);
				putPrice(json);
				Bundle bundle2 = new Bundle();
				bundle2.putString("where", json.toString());
				Navigator.finishWithResult(FilterActivity.this, bundle2);
				resetFilters();
				break;
			case R.id.main_head_back:
				finish();
				break;
			case R.id.main_head_next:
				// Clears the form without leaving the screen.
				resetFilters();
				break;
			case R.id.sort_plan_jia:
				
				// Tapping the tab that was tapped last toggles it on or off. Tapping a different
				// tab clears all tabs, selects this one and shows the tree rows. The di, dai and
				// pan cases follow the same pattern, with dai showing the weight rows instead.
				if(planType.equals("jia")){
					if(jiaTab.isSelected()){
						jiaTab.setSelected(false);
						deselectTab(jiaTab,daiTab,diTab,panTab);
					}else{
						jiaTab.setSelected(true);
						selectTab(jiaTab,daiTab,diTab,panTab);
					}
				}else{
					planType = "jia";
					resetTabs();
					jiaTab.setSelected(true);
					selectTab(jiaTab,daiTab,diTab,panTab);
					showTreeFilter();
				}
				break;
			case R.id.sort_plan_di:
				if(planType.equals("di")){
					if(diTab.isSelected()){
						diTab.setSelected(false);
						deselectTab(diTab,jiaTab,daiTab,panTab);
					}else{
						diTab.setSelected(true);
						selectTab(diTab,jiaTab,daiTab,panTab);
					}
				}else{
					planType = "di";
					resetTabs();
					diTab.setSelected(true);
					selectTab(diTab,jiaTab,daiTab,panTab);
					showTreeFilter();
				}
				
				break;
			case R.id.sort_plan_dai:
				if(planType.equals("dai")){
					if(daiTab.isSelected()){
						daiTab.setSelected(false);
						deselectTab(daiTab,jiaTab,diTab,panTab);
					}else{
						daiTab.setSelected(true);
						selectTab(daiTab,jiaTab,diTab,panTab);
					}
				}else{
					planType = "dai";
					resetTabs();
					daiTab.setSelected(true);
					selectTab(daiTab,jiaTab,diTab,panTab);
					showWeightFilter();
				}
				
				break;
			case R.id.sort_plan_pan:
				// This tab is tracked as "pen" in planType; it is only compared against itself, so
				// the value just has to match the one assigned in the switch branch below.
				if(planType.equals("pen")){
					if(panTab.isSelected()){
						panTab.setSelected(false);
						deselectTab(panTab,jiaTab,daiTab,diTab);
					}else{
						panTab.setSelected(true);
						selectTab(panTab,jiaTab,daiTab,diTab);
					}
				}else{
					planType = "pen";
					resetTabs();
					panTab.setSelected(true);
					selectTab(panTab,jiaTab,daiTab,diTab);
					showTreeFilter();
				}
				break;
				
				
			}
		}
	};
	
}
