/*
 * Lets the user pick service areas city by city for a construction labor post. On create it
 * injects views, takes any earlier selection from the TypeScope extra under "key", and fetches a
 * JSON object mapping each city name to an array of area names. parseCities fills cityNames and
 * scopesByCity, refreshTitles builds the city list, and selectCity shows that city's areas as
 * tags. selectedMap is shared by the tag listener, the rows' count badges and the clear and
 * select-all buttons. Save posts the map in a TypeScope on HermesEventBus and closes the page.
 */
package com.torlalix.zixun.activity.construction;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.TypeScope;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.manager.ActivityStack;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * 施工劳务城市选择页面
 */
public class CityChooseForConstructionActivity extends BaseActivity {

	@ViewInject(R.id.cityChooseConstruction_titleList)
	private ListView titleList;
	@ViewInject(R.id.title_titleName)
	public TextView titleName;

	@ViewInject(R.id.cityChooseConstruction_scopeLayout)
	private TagFlowLayout scopeLayout;

	/**
	 * City names in the order the JSON keys were iterated; a row's position indexes into this
	 * list.
	 */
	private List<String> cityNames;

	/**
	 * Position of the highlighted city row; it starts at 0, so the first city is shown once
	 * loading ends.
	 */
	private int currentIndex;
	/**
	 * City name to all of its area names, as parsed from the response.
	 */
	private Map<String, List<String>> scopesByCity;
	/**
	 * City name to the area names chosen so far; a city with an empty list shows no badge.
	 */
	private Map<String, List<String>> selectedMap;

	private CityTagAdapter scopeAdapter;
	@ViewInject(R.id.cityChooseConstruction_allText)
	public TextView allText;

	private CityTitleAdapter titleAdapter;

	/**
	 * City whose areas are on screen; select-all writes its selection under this key.
	 */
	private String currentCity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choose_construction);

		ActivityStack.getInstance().pushActivity(this);
		// Injection follows setContentView so the @ViewInject fields and @Event handlers bind to
		// this layout.
		x.view().inject(this);

		setStatusBarBlack();
		initData();
	}

	@Event(value = { R.id.title_close })
	private void onClose(View v) {
		finish();

	}

	@Event(value = { R.id.title_save })
	private void onSave(View v) {
		// The whole map is sent, including cities whose list is empty.
		TypeScope ts = new TypeScope(selectedMap);
		HermesEventBus.getDefault().post(ts);
		finish();
	}
	@Event(value = { R.id.title_clear })
	private void onClear(View v) {
		// A new empty map plus a rebuilt list removes every badge and, through selectCity, clears
		// the current city's tags.
		selectedMap=new HashMap<String,List<String>>();
		refreshTitles();
	}


	/**
	 * 初始化數據
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			selectedMap = new HashMap<String, List<String>>();
		} else {
			TypeScope ts = (TypeScope) bundle.getSerializable("key");
			selectedMap = ts.getChooseDataObjMap();
		}
		titleName.setText("服务地区");
		// The selection is set before the request, so rows drawn after loading already show their
		// counts.
		requestCities();
	}

	/**
	 * 获取城市
	 */
	public void requestCities() {
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		HttpHelper.get(ApiUrls.getCitiesJsonUrl(), null, new ResultCallback<String>(context) {

			@Override
			public void onSuccess(String jsonStr) {
				super.onSuccess(jsonStr);

				loadingDialog.dismissLoading();
				JSONObject json = JsonUtil.parseObject(jsonStr);
				parseCities(json);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				loadingDialog.dismissLoading();
				super.onError(ex, isOnCallback);
			}

		});
	}

	/**
	 * A null object leaves the screen empty. Example: {"A":["x","y"]} gives cityNames [A] and
	 * scopesByCity A→[x, y]; a key whose array comes back null gets an empty list.
	 */
	private void parseCities(JSONObject json) {

		if (json != null) {
			cityNames = new ArrayList<String>();
			scopesByCity = new HashMap<String, List<String>>();

			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				cityNames.add(key);
				JSONArray ja = JsonUtil.getArray(json, key);
				List<String> scopes = new ArrayList<String>();

				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						scopes.add(JsonUtil.getStringAt(ja, i));
					}
				}
				Log.e("", key);
				scopesByCity.put(key, scopes);
			}
			refreshTitles();
		}
	}

	/**
	 * A new adapter redraws every row from selectedMap; it then reselects the city at
	 * currentIndex, so cityNames must already be loaded.
	 */
	private void refreshTitles() {
		titleAdapter = new CityTitleAdapter();
		titleList.setAdapter(titleAdapter);
		selectCity(cityNames.get(currentIndex));
	}

	@Event(value = { R.id.cityChooseConstruction_all })
	private void onAll(View v) {
		// Nothing can be selected before the first city's tags exist.
		if (scopeAdapter == null) {
			return;
		}
		setAllSelected(true);
		scopeAdapter.selectAll();
		// The city's full area list becomes its selection, so its badge shows the total.
		List<String> list = scopesByCity.get(currentCity);
		selectedMap.put(currentCity, list);
		titleAdapter.notifyDataSetChanged();
	}

	/**
	 * 选择城市
	 */
	private void selectCity(final String cityName) {

		// A fresh tag adapter is built for each city; any saved selection is matched to tag
		// positions before the adapter is attached.
		currentCity = cityName;

		allText.setText("全" + cityName);
		final List<String> cities = scopesByCity.get(cityName);
		scopeAdapter = new CityTagAdapter(cities);

		// 回显（编辑状态）
		setAllSelected(false);
		if (selectedMap.containsKey(cityName)) {
			List<String> selectedNames = selectedMap.get(cityName);
			List<String> allCityNames=scopesByCity.get(cityName);
			List<Integer> selectedIndexs = new ArrayList<Integer>();
			// Names the city no longer offers are skipped. Example: areas [x, y, z] with saved [y,
			// z] give indices [1, 2].
			for (String name : selectedNames) {
				if (allCityNames.contains(name)) {
				selectedIndexs.add(allCityNames.indexOf(name));
				}
			}

			// whether every area of this city is selected
			setAllSelected(allCityNames.size() == selectedNames
					.size());
			scopeAdapter.selectIndices(selectedIndexs);
		}

		scopeLayout.setAdapter(scopeAdapter);
		scopeLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

			@Override
			public void onSelected(Set<Integer> selectedPosSet) {

				// The entry is rebuilt from the full set of selected positions on every change.
				if (selectedMap.containsKey(cityName)) {
					selectedMap.remove(cityName);
				}

				List<Integer> selectedIndexs = new ArrayList<Integer>();
				List<String> selectedNames = new ArrayList<String>();
				// Positions map back to names through the city's area list; {0, 2} over [x, y, z]
				// gives [x, z], in the set's iteration order.
				for (int i : selectedPosSet) {
					selectedIndexs.add(i);
					selectedNames.add(scopesByCity.get(cityName).get(i));
				}
				// save the selected areas of this city
				selectedMap.put(cityName, selectedNames);

				// whether every area of this city is selected
				setAllSelected(selectedNames.size() == cities.size());

				// Redraws the rows so this city's badge shows the new count.
				titleAdapter.notifyDataSetChanged();
			}
		});
	}

	private void setAllSelected(boolean isAll) {
	}

	/**
	 * Tag adapter over one city's area names; each tag is a text view inflated from its own
	 * layout.
	 */
	class CityTagAdapter extends TagAdapter<String> {

		public CityTagAdapter(List<String> datas) {
			super(datas);
		}

		@Override
		public View getView(FlowLayout parent, int position, String data) {
			return createTagView(parent, position, data);
		}

		/**
		 * create view for a tag
		 */
		public View createTagView(FlowLayout parent, int position, String data) {

			// attachToRoot is false so the flow layout adds the view itself.
			TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_construction_city_text,
					scopeLayout, false);

			textView.setText(data);
			return textView;

		}

		/**
		 * select by index
		 */
		public void selectIndices(List<Integer> selectedIndexs) {
			// The set drops duplicate indices before they become the selection.
			Set<Integer> selectedPosSet = new HashSet<Integer>();
			for (int si : selectedIndexs) {
				selectedPosSet.add(si);
			}
			setSelectedList(selectedPosSet);
		}

		/**
		 * selects all tags and returns their indices
		 */
		public List<Integer> selectAll() {
			// Indices 0 to count-1, so every tag of the current city is selected.
			List<Integer> selectedIndexs = new ArrayList<Integer>();
			for (int i = 0; i < this.getCount(); i++) {
				selectedIndexs.add(i);
			}
			selectIndices(selectedIndexs);

			return selectedIndexs;
		}

	}

	class CityTitleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cityNames.size();
		}

		@Override
		public Object getItem(int position) {
			return cityNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			CityTitleHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_construction_city_title_item, null);
				holder = new CityTitleHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CityTitleHolder) convertView.getTag();
			}

			// Badge and colors are reset first because a recycled row keeps the previous row's
			// state.
			holder.sumView.setVisibility(View.INVISIBLE);
			holder.bgView.setBackgroundResource(R.color.seashell);
			holder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_night_rider));

			final String cityName = cityNames.get(position);
			holder.textView.setText(cityName);

			// A badge appears only when the city has at least one chosen area.
			if (selectedMap.containsKey(cityName) && selectedMap.get(cityName).size() > 0) {
				holder.sumView.setVisibility(View.VISIBLE);
				holder.sumView.setText(ViewUtils.intToString(selectedMap.get(cityName).size()));
			}

			if (currentIndex == position) {
				holder.bgView.setBackgroundResource(R.color.white);
				holder.textView.setTextColor(ContextCompat.getColor(context, R.color.buttercup));
			}

			// selectCity runs first, so if it throws, currentIndex and the highlight stay on the
			// old row.
			holder.bgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						selectCity(cityName);
						currentIndex = position;
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds the row's child views in the view tag so reused rows skip the lookups.
	 */
	class CityTitleHolder {

		RelativeLayout bgView;
		TextView textView;
		TextView sumView;

		public CityTitleHolder(View view) {
			bgView = (RelativeLayout) view.findViewById(R.id.acopeItem_bgView);
			textView = (TextView) view.findViewById(R.id.acopeItem_textView);
			sumView = (TextView) view.findViewById(R.id.acopeItem_sumView);
		}
	}
}
