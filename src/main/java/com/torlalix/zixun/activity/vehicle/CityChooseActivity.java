/*
 * Lets the user choose service cities grouped by province and returns the result as a TypeScope.
 * On start it downloads a province-to-cities JSON object, fills cityMap and provinceNames, and
 * lists the provinces. Tapping a province rebuilds the tag layout with that province's cities and
 * restores earlier picks. Each tag change rewrites the province's entry in selectedMap and
 * refreshes the per-province counts. Saving wraps selectedMap in a TypeScope, posts it on
 * HermesEventBus and closes the screen; a scope passed in under the "key" extra seeds selectedMap
 * so earlier choices reappear.
 */
package com.torlalix.zixun.activity.vehicle;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.TypeScope;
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

public class CityChooseActivity extends BaseActivity {
    @ViewInject(R.id.cityChoose_titleList)
    private ListView cityListView;

    @ViewInject(R.id.title_titleName)
    public TextView titleView;
    @ViewInject(R.id.title_nextText)
    public TextView saveButton;
    @ViewInject(R.id.cityChoose_allText)
    public TextView selectAllButton;

    @ViewInject(R.id.cityChoose_scopeLayout)
    private TagFlowLayout scopeLayout;
    @ViewInject(R.id.cityChoose_progressBar)
    private ProgressBar progressBar;

    private ScopeTagAdapter tagAdapter;
    private CityTitleAdapter cityTitleAdapter;

    /**
     * Maps each province name to all of its cities. parseCities rebuilds it, and it stays null
     * until the download succeeds.
     */
    private Map<String, List<String>> cityMap;
    /**
     * Maps each province name to the cities picked there, and is what onSave publishes. A province
     * whose tags were all cleared stays in the map with an empty list.
     */
    private Map<String, List<String>> selectedMap;
    /**
     * Province names in the order the JSON keys were iterated. This is the list order, and
     * currentIndex indexes into it.
     */
    private List<String> provinceNames;

    //临时保存的当前城市
    private String currentCity;

    //记录最后点击的Index
    private int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initView();
    }

    @Event(R.id.title_leftIcon)
    private void onClose(View v) {
        finish();
    }

    @Event(R.id.title_nextText)
    private void onSave(View v) {
        // Sends selectedMap as it stands, including provinces with empty lists; the caller
        // receives it through the event bus rather than through an activity result.
        TypeScope scope = new TypeScope(selectedMap);
        HermesEventBus.getDefault().post(scope);
        finish();
    }

    private void initView() {
        // Without extras this is a fresh choice. When extras exist, they are expected to hold a
        // TypeScope under "key", as VehicleGroupActivity sends once it already has a scope.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            //新建
            selectedMap = new HashMap<>();
        } else {
            //恢复之前的值
            TypeScope scope = (TypeScope) bundle.getSerializable("key");
            selectedMap = scope.getChooseDataObjMap();
        }
        titleView.setText("添加主营范围");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setTextColor(ContextCompat.getColor(context, R.color.white));
        saveButton.setBackgroundResource(R.drawable.green_4f_green_4f_5);

        // The list and tags stay empty until the city JSON arrives, so the select-all button does
        // nothing before then.
        loadCities();
    }

    public void loadCities() {
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar is hidden on both success and error, so it does not stay on screen
        // after the request ends.
        HttpHelper.get(ApiUrls.getCitiesJsonUrl(), null, new ResultCallback<String>(this.context) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                progressBar.setVisibility(View.GONE);
                JSONObject json = JsonUtil.parseObject(response);
                parseCities(json);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressBar.setVisibility(View.GONE);
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * A null parse result leaves cityMap and provinceNames unchanged and builds no adapter. Each
     * top-level key becomes a province and its array becomes the city list, so {"P": ["a","b"]}
     * gives provinceNames [P] and cityMap {P=[a,b]}. When no array comes back for a key, that
     * province gets an empty list.
     */
    private void parseCities(JSONObject json) {
        //遍历JSON，获取所有省级名称
        if (json != null) {
            provinceNames = new ArrayList<>();
            cityMap = new HashMap<>();
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String name = it.next().toString();
                provinceNames.add(name);
                //根据省级名称，获取所有城市
                JSONArray cityArray = JsonUtil.getArray(json, name);
                List<String> cities = new ArrayList<>();
                if (cityArray != null) {
                    for (int i = 0; i < cityArray.length(); i++) {
                        String city = JsonUtil.getStringAt(cityArray, i);
                        cities.add(city);
                    }
                }
                Log.e("", name);
                cityMap.put(name, cities);
            }
            setupAdapter();
        }
    }

    /**
     * Opens the tags for the province at currentIndex. When that index is out of range, for
     * example with an empty JSON object, no tags are shown and tagAdapter stays null.
     */
    private void setupAdapter() {
        cityTitleAdapter = new CityTitleAdapter();
        cityListView.setAdapter(cityTitleAdapter);
        if (currentIndex < provinceNames.size()) {
            selectCity(provinceNames.get(currentIndex));
        }
    }


    /**
     * Does nothing until a province has been opened. Otherwise it marks every tag, records the
     * province's full city list as its selection, and refreshes the list so the badge shows the
     * total.
     */
    @Event(R.id.cityChoose_allText)
    private void onAll(View v) {
        if (tagAdapter == null) {
            return;
        }
        updateAllButton(true);
        tagAdapter.selectAll();
        List<String> allCities = cityMap.get(currentCity);
        selectedMap.put(currentCity, allCities);
        cityTitleAdapter.notifyDataSetChanged();
    }


    /**
     * The parameter is a province name taken from provinceNames. Each call builds a new
     * ScopeTagAdapter and a new listener bound to this province, then hands both to the layout.
     */
    private void selectCity(final String city) {
        currentCity = city;
        selectAllButton.setText("全" + city);
        //临时保存
        final List<String> cities = cityMap.get(city);
        tagAdapter = new ScopeTagAdapter(cities);
        updateAllButton(false);
        //判断是否存在
        if (selectedMap.containsKey(city)) {
            List<String> selCities = selectedMap.get(city);
            List<String> allCities = cityMap.get(city);
            List<Integer> indices = new ArrayList<>();
            for (String str : selCities) {
                if (allCities.contains(str)) {
                    indices.add(allCities.indexOf(str));
                }
            }
            updateAllButton(allCities.size() == selCities.size());
            tagAdapter.selectIndices(indices);
        }

        scopeLayout.setAdapter(tagAdapter);
        scopeLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectedMap.containsKey(city)) {
                    selectedMap.remove(city);
                }
                List<Integer> indices = new ArrayList<>();
                List<String> selectCities = new ArrayList<>();
                for (int index : selectPosSet) {
                    indices.add(index);
                    selectCities.add(cityMap.get(city).get(index));
                }
                selectedMap.put(city, selectCities);
                updateAllButton(selectCities.size() == cities.size());
                cityTitleAdapter.notifyDataSetChanged();
            }
        });
    }

    private void updateAllButton(boolean isAll) {
    }

    /**
     * Tag adapter for the open province's cities. Each tag is a TextView inflated from
     * view_city_text showing the city name, and preselection goes through setSelectedList.
     */
    class ScopeTagAdapter extends TagAdapter<String> {

        public ScopeTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            return createTagView(parent, position, s);
        }

        public View createTagView(FlowLayout parent, int position, String sortName) {
            TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_city_text, scopeLayout, false);
            tv.setText(sortName);
            return tv;
        }

        /**
         * Duplicate positions collapse because they are gathered into a set first.
         */
        public void selectIndices(List<Integer> indices) {
            Set<Integer> selectedIndices = new HashSet<>();
            for (int index : indices) {
                selectedIndices.add(index);
            }
            setSelectedList(selectedIndices);
        }

        /**
         * Marks positions 0 to getCount() - 1 and returns them, so three cities give [0, 1, 2].
         */
        public List<Integer> selectAll() {
            List<Integer> indices = new ArrayList<>();
            for (int i = 0; i < getCount(); i++) {
                indices.add(i);
            }
            selectIndices(indices);
            return indices;
        }
    }

    /**
     * Province list backed by provinceNames. Every bind reads selectedMap and currentIndex, so
     * notifyDataSetChanged is how selection and highlight changes reach the screen.
     */
    class CityTitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return provinceNames.size();
        }

        @Override
        public Object getItem(int position) {
            return provinceNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, final ViewGroup group) {
            CityItemHolder holder;
            if (v == null) {
                v = View.inflate(context, R.layout.layout_city_title_item, null);
                holder = new CityItemHolder(v);
                v.setTag(holder);
            } else {
                holder = (CityItemHolder) v.getTag();
            }

            // Recycled rows keep the previous row's badge and background, so both are reset before
            // this row's state is applied.
            holder.countView.setVisibility(View.INVISIBLE);
            holder.background.setBackgroundResource(R.color.seashell);
            final String province = provinceNames.get(position);
            holder.nameView.setText(province);
            //设置数量
            if (selectedMap.containsKey(province)) {
                if (selectedMap.get(province).size() > 0) {
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.countView.setText(ViewUtils.intToString(selectedMap.get(province).size()));
                }
            }
            //设置颜色
            if (currentIndex == position) {
                holder.background.setBackgroundResource(R.color.white);
            }
            // A new listener is set on every bind so it captures this row's province and position.
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tags are switched before currentIndex moves, and the refresh then
                        // moves the white highlight to the tapped row. If an exception occurs it
                        // is only printed, and currentIndex keeps its old value.
                        selectCity(province);
                        currentIndex = position;
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return v;
        }
    }

    /**
     * Caches the row's background, name and count views so recycled rows skip repeated lookups.
     */
    class CityItemHolder {
        RelativeLayout background;
        TextView nameView;
        TextView countView;

        public CityItemHolder(View v) {
            background = (RelativeLayout) v.findViewById(R.id.acopeItem_bgView);
            nameView = (TextView) v.findViewById(R.id.acopeItem_textView);
            countView = (TextView) v.findViewById(R.id.acopeItem_sumView);
        }
    }
}
