/*
 * A one-screen province and city chooser that reuses one GridView for both levels. It first shows
 * province names, from the cached JSON array in UserPrefs or, when that cache is empty, from a
 * server fetch that fills both caches. Tapping a province calls showCities, which reads that
 * province's cities from the cached city object and swaps in CityAdapter. Tapping a city finishes
 * with a result holding "citys" and "provice". Both adapters read the activity's provinces and
 * cities lists.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述:选择省、市
 */

public class ProvincesAndCitiesActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleName;
    @ViewInject(R.id.provincesAndCities_chooseName)
    private TextView chooseName; // 省、市
    @ViewInject(R.id.provincesAndCities_chooseData)
    private GridView chooseData;  //省、市数据
    @ViewInject(R.id.provincesAndCities_provincesLayout)
    private LinearLayout provincesLayout;
    @ViewInject(R.id.provincesAndCities_provincesName)
    private TextView provincesName;  // 当前省

    /**
     * Filled only by parseProvinces; ProvinceAdapter reads it directly.
     */
    private List<String> provinces = new ArrayList<>();  //省
    /**
     * Filled by showCities for the tapped province; CityAdapter reads it directly.
     */
    private List<String> cities = new ArrayList<>();   //市

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provinces_and_cities);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();

        initData();
    }

    @Event(R.id.title_close)
    private void onClose(View v) {
        finish();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleName.setText("省市");

        String proviceStr = UserPrefs.getProvince(this.context);
        // A stored "[]" (an empty array, length 2) counts as no cache, so only a non-empty list
        // skips the fetch.
        if (proviceStr.length() > 2) {
            parseProvinces(proviceStr);
        } else {
            fetchProvinces();
        }
    }

    /**
     * 将省份数据JSON字符串解析
     * @param jsonStr 省份JSON数组字符串
     */
    public void parseProvinces(String jsonStr) {
        JSONArray array = JsonUtil.parseArray(jsonStr);
        for (int i = 0; i < array.length(); i++) {
            provinces.add(JsonUtil.getStringAt(array, i));
        }
        // The adapter is set after the list is full, so no change notice is needed; on the fetch
        // path this runs only once the response has been saved.
        ProvinceAdapter adapter = new ProvinceAdapter();
        chooseData.setAdapter(adapter);
    }

    /**
     * 调用服务器接口更新省市数据
     */
    public void fetchProvinces() {
        // Asynchronous: the grid stays empty until the response arrives and saveProvinces calls
        // parseProvinces.
        HttpHelper.get(ApiUrls.getCitiesJsonUrl(), null, new ResultCallback<String>(this.context) {
            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            public void parseResponse(String jsonStr) {
                // The base callback's onSuccess runs before the response is stored.
                super.onSuccess(jsonStr);

                saveProvinces(JsonUtil.parseObject(jsonStr));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.fillInStackTrace();
            }
        });
    }

    /**
     * 将省份数据序列化
     */
    private void saveProvinces(JSONObject src) {
        // Province names are the keys of the response object; the whole object, province to city
        // array, is kept as the city cache that showCities reads.
        JSONArray tempArr = JsonUtil.keysToArray(src);
        if (tempArr.length() > 0) {
            UserPrefs.setProvince(tempArr.toString(), context);
        } else {
            UserPrefs.setProvince(tempArr.toString(), context);
        }
        UserPrefs.setCity(src.toString(), context);
        // Reads the array back from UserPrefs, so a fresh fetch and a cached start both go through
        // parseProvinces.
        parseProvinces(UserPrefs.getProvince(context));
    }

    /**
     * 根据省份名称显示该省所有城市
     * @param name 省名
     */
    private void showCities(String name) {
        // Shows the current province row and relabels the header before the grid switches to
        // cities.
        provincesLayout.setVisibility(View.VISIBLE);
        provincesName.setText(name);
        chooseName.setText("城市");

        JSONObject object = JsonUtil.parseObject(UserPrefs.getCity(this.context));
        // The cached city object is keyed by province name, so name must match a key written by
        // saveProvinces.
        JSONArray array = JsonUtil.getArray(object, name);

        for (int i = 0; i < array.length(); i++) {
            cities.add(JsonUtil.getStringAt(array, i));
        }
        CityAdapter adapter = new CityAdapter();
        // Replacing the adapter swaps the grid from provinces to cities without a new screen.
        chooseData.setAdapter(adapter);
    }

    /**
     * 类描述:省
     */

    class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProvinceViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_province_item, null);
                viewHolder = new ProvinceViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ProvinceViewHolder) convertView.getTag();
            }

            // The row's name is captured per bind and the click listener is set again on each
            // bind, because recycled views would otherwise open the province of an earlier row.
            final String name = provinces.get(position);
            viewHolder.nameText.setText(name);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCities(name);
                }
            });
            return convertView;
        }

        public class ProvinceViewHolder {

            TextView nameText;

            public ProvinceViewHolder(View view) {
                nameText = (TextView) view.findViewById(R.id.provincesAndCities_nameText);

            }
        }
    }

    /**
     * 类描述:市
     */
    class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder viewHolder;
            if (convertView == null) {
                // City rows reuse the province row layout and its text view id.
                convertView = View.inflate(context, R.layout.layout_province_item, null);
                viewHolder = new CityViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CityViewHolder) convertView.getTag();
            }

            final String name = cities.get(position);
            viewHolder.nameText.setText(name);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("citys", name);
                    // provincesName holds the province set by showCities, so the result pairs the
                    // city with its province.
                    bundle.putString("provice", ViewUtils.getTextViewString(provincesName));
                    Navigator.finishWithResult(ProvincesAndCitiesActivity.this, bundle);
                }
            });
            return convertView;
        }

        public class CityViewHolder {

            TextView nameText;

            public CityViewHolder(View view) {
                nameText = (TextView) view.findViewById(R.id.provincesAndCities_nameText);

            }
        }
    }
}
