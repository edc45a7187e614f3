/*
 * Lets the user choose string items grouped under city names and hands the choice back to the
 * caller over HermesEventBus. A JSON object mapping each city name to an array of strings is
 * fetched, turned into cityNames and cityItems, and shown as a list of names plus a flow of
 * selectable tags for the current city. Tag changes are written into selectedItems, keyed by city,
 * and that map drives the count badge beside each city name. onCreate must inject the views before
 * initViews, which sets selectedItems before loading so that selectCity and the adapters always
 * find the map.
 */
package com.torlalix.zixun.activity.procurement;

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
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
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

public class ProcurementCityChooseActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    public TextView titleText;
    @ViewInject(R.id.title_nextText)
    public TextView saveText;

    @ViewInject(R.id.cityChoose_allText)
    public TextView allText;

    @ViewInject(R.id.cityChoose_titleList)
    private ListView titleListView;
    @ViewInject(R.id.cityChoose_scopeLayout)
    private TagFlowLayout scopeLayout;
    @ViewInject(R.id.cityChoose_progressBar)
    private ProgressBar progressBar;
    /**
     * City names in the order the JSON object's key iterator gives them; the list adapter's
     * positions index into this list.
     */
    private List<String> cityNames;
    /**
     * Each city's full item list; a tag's position in the flow layout is its index in this list.
     */
    private Map<String, List<String>> cityItems;
    /**
     * Selected strings per city, starting from the TypeScope in the intent if present; posted as a
     * whole on save.
     */
    private Map<String, List<String>> selectedItems;
    private String currentCity;

    private CityTitleAdapter titleAdapter;
    private CityTagAdapter tagAdapter;
    /**
     * Starts at 0, so the first city is shown once loading ends; kept across reloads.
     */
    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_choose);
        ActivityStack.getInstance().pushActivity(this);
        // Views are null until injection, so this must come before initViews and any callback that
        // touches them.
        x.view().inject(this);
        setStatusBarBlack();
        initViews();
    }

    @SuppressWarnings("unused")
    @Event(R.id.imageBtnLeft)
    private void onClose(View view) {
        this.finish();
    }

    @SuppressWarnings("unused")
    @Event(R.id.title_nextText)
    private void onSave(View view) {

        // Cities the user never opened keep whatever entries they had on arrival, so the posted
        // map holds both old and edited choices.
        TypeScope scope = new TypeScope(selectedItems);
        HermesEventBus.getDefault().post(scope);
        this.finish();
    }

    @SuppressWarnings("unchecked")
    private void initViews() {

        Bundle bundle = getIntent().getExtras();

        // Without extras the choice starts empty; otherwise the map returned by
        // getChooseDataObjMap is the one edited here and posted on save.
        if (bundle == null) {

            selectedItems = new HashMap<>();
        } else {
            // 获取选中信息
            TypeScope scope = (TypeScope) bundle.getSerializable("key");
            selectedItems = scope.getChooseDataObjMap();

        }
        titleText.setText("用苗地");
        saveText.setVisibility(View.VISIBLE);
        saveText.setText("保存");
        saveText.setTextColor(ContextCompat.getColor(context, R.color.white));
        saveText.setBackgroundResource(R.drawable.orange_26_orange_26_rounded_5);

        allText.setVisibility(View.GONE);

        loadCities();
    }

    public void loadCities() {
        progressBar.setVisibility(View.VISIBLE);
        HttpHelper.get(ApiUrls.getCitiesJsonUrl(), null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String response) {
                // The base callback's onSuccess still runs here, before the progress bar is hidden
                // and the data parsed.
                super.onSuccess(response);
                progressBar.setVisibility(View.GONE);

                JSONObject jsonObject = JsonUtil.parseObject(response);
                parseCities(jsonObject);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressBar.setVisibility(View.GONE);
                // The spinner is hidden before delegating, so a failed request does not leave it
                // showing.
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void parseCities(JSONObject jsonObject) {
        // A null parse result leaves cityNames and the list unset, with only the spinner hidden.
        if (jsonObject != null) {
            // Both collections are rebuilt on every successful load, replacing any earlier data.
            cityNames = new ArrayList<>();
            cityItems = new HashMap<>();
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String name = iterator.next().toString();

                cityNames.add(name);

                JSONArray array = JsonUtil.getArray(jsonObject, name);

                List<String> items = new ArrayList<>();

                // A city whose value is not an array still gets an entry, with an empty item list.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        String item = JsonUtil.getStringAt(array, i);
                        items.add(item);
                    }
                }
                Log.e("", name);
                cityItems.put(name, items);
            }

            showCityTitles();
        }
    }

    private void showCityTitles() {
        titleAdapter = new CityTitleAdapter();
        titleListView.setAdapter(titleAdapter);
        // Guards an empty response: with no cities, no tag adapter is built.
        if (currentIndex < cityNames.size()) {
            selectCity(cityNames.get(currentIndex));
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
        public View getView(int position, View convertView, ViewGroup parent) {

            CityItemHolder holder;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_city_title_item, null);
                holder = new CityItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CityItemHolder) convertView.getTag();
            }

            // Badge and background are reset first because recycled rows keep the state of the
            // city they showed before.
            holder.sumView.setVisibility(View.INVISIBLE);
            holder.bgView.setBackgroundResource(R.color.seashell);

            final String cityName = cityNames.get(position);
            holder.textView.setText(cityName);

            // The badge shows the count of chosen items, e.g. a city with 3 chosen strings shows
            // "3"; an empty list hides it.
            if (selectedItems.containsKey(cityName) && selectedItems.get(cityName).size() > 0) {
                holder.sumView.setVisibility(View.VISIBLE);
                holder.sumView.setText(ViewUtils.intToString(selectedItems.get(cityName).size()));
            }

            // Only the current row gets the white background; the others keep the reset colour.
            if (currentIndex == position) {
                holder.bgView.setBackgroundResource(R.color.white);
            }

            holder.bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tags are switched first; currentIndex and the redraw then move the
                        // highlight to the tapped row.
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

    class CityItemHolder {
        RelativeLayout bgView;
        TextView textView, sumView;

        public CityItemHolder(View view) {
            bgView = (RelativeLayout) view.findViewById(R.id.acopeItem_bgView);
            textView = (TextView) view.findViewById(R.id.acopeItem_textView);
            sumView = (TextView) view.findViewById(R.id.acopeItem_sumView);
            sumView.setBackgroundResource(R.drawable.orange_26_orange_26_rounded_5);
        }
    }

    @SuppressWarnings("unused")
    @Event(R.id.cityChoose_allText)
    private void onAll(View view) {
        setAllSelected(true);
        tagAdapter.selectAll();

        // The stored list is the same object as the city's source list, so the two entries share
        // one list.
        List<String> items = cityItems.get(currentCity);

        selectedItems.put(currentCity, items);
        titleAdapter.notifyDataSetChanged();
    }

    private void selectCity(final String city) {
        currentCity = city;

        allText.setText("全" + city);

        // A fresh tag adapter per city, so no selection carries over from the previous city.
        final List items = cityItems.get(city);
        tagAdapter = new CityTagAdapter(items);
        setAllSelected(false);

        if (selectedItems.containsKey(city)) {
            List<String> selectListItems = selectedItems.get(city);
            List<String> sourceItems = cityItems.get(city);

            List<Integer> indexes = new ArrayList<>();

            // Saved strings not found in the source list are skipped; a repeated string maps to
            // its first index, and the set built in selectIndexes merges repeats.
            for (String text : selectListItems) {
                if (sourceItems.contains(text)) {
                    indexes.add(sourceItems.indexOf(text));
                }
            }
            // Compares counts only, e.g. 5 source items and 5 saved strings count as all selected.
            setAllSelected(sourceItems.size() == selectListItems.size());

            tagAdapter.selectIndexes(indexes);
        }

        scopeLayout.setAdapter(tagAdapter);
        scopeLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> set) {
                // The city's entry is replaced wholesale from the layout's current selection set;
                // an empty set stores an empty list, which hides the badge.
                if (selectedItems.containsKey(city)) {
                    selectedItems.remove(city);
                }
                List<Integer> indexes = new ArrayList<>();
                List<String> selectedTexts = new ArrayList<>();

                for (int index : set) {
                    indexes.add(index);
                    // Each selected position is turned back into its string through the city's
                    // source list.
                    String text = cityItems.get(city).get(index);
                    selectedTexts.add(text);
                }
                selectedItems.put(city, selectedTexts);
                // True only when every tag of the city is selected, e.g. 4 of 4.
                setAllSelected(selectedTexts.size() == items.size());
                // Redraws the list so the city's badge count follows the new selection.
                titleAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setAllSelected(boolean flag) {

    }

    class CityTagAdapter extends TagAdapter<String> {

        public CityTagAdapter(List<String> items) {
            super(items);
        }

        @Override
        public View getView(FlowLayout parent, int position, String item) {
            return createTagView(parent, position, item);
        }

        public View createTagView(FlowLayout parent, int position, String value) {
            // The view is inflated against scopeLayout for its layout params but not attached,
            // since the flow layout adds it itself.
            TextView view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_prourment_city_text, scopeLayout, false);
            view.setText(value);
            return view;
        }

        /**
         * Turns the index list into a set for setSelectedList, so duplicate indexes collapse to
         * one.
         */
        public void selectIndexes(List<Integer> indexes) {
            Set<Integer> set = new HashSet<>();
            for (int index : indexes) {
                set.add(index);
            }
            setSelectedList(set);
        }

        /**
         * Selects indexes 0 to getCount() - 1, e.g. [0, 1, 2, 3] for four tags, and returns that
         * list.
         */
        public List<Integer> selectAll() {

            List<Integer> indexes = new ArrayList<>();

            for (int i = 0; i < getCount(); i++) {
                indexes.add(i);
            }
            selectIndexes(indexes);

            return indexes;
        }

    }
}
