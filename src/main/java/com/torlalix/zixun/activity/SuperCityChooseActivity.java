/*
 * Lets the user drill down through a tree of areas loaded as JSON and pick up to a set number of
 * leaf areas, then posts the trail and the picks on HermesEventBus. loadData fetches the JSON, and
 * buildAreaList turns each key of each array object into a top-level Area, which an AreaAdapter
 * shows in the main grid. Tapping an area whose isChild() is true pushes it onto the
 * ProvinceAdapter trail and installs a new AreaAdapter for its children. Tapping a trail entry
 * moves back up. onSave sends the trail together with the selection held by whichever AreaAdapter
 * is installed at that moment.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.Area;
import com.torlalix.zixun.bean.event.SuperCityEvent;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.view.HeaderAndFooterGridView;
import com.torlalix.zixun.view.InsideGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * 城市选择界面
 */
public class SuperCityChooseActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleView;

    /**
     * Main grid. Its adapter is replaced on every level change, and because it carries a footer,
     * the installed adapter is read back through getOriginalAdapter.
     */
    @ViewInject(R.id.superCityChoose_dataGrid)
    private HeaderAndFooterGridView gridView;

    /**
     * Shows the trail of areas the user has stepped into, backed by provinceAdapter.
     */
    @ViewInject(R.id.superCityChoose_chooseData)
    private InsideGridView areaGrid;

    @ViewInject(R.id.superCityChoose_progressBar)
    private ProgressBar progressBar;


    /**
     * Visible only while the trail is non-empty; ProvinceAdapter.notifyDataSetChanged keeps it in
     * step.
     */
    @ViewInject(R.id.superCityChoose_chooseLayout)
    private LinearLayout chooseLayout;

    /**
     * Visible only when the trail holds more than one entry.
     */
    @ViewInject(R.id.superCityChoose_pushButton)
    private TextView pushButton;


    /**
     * Top-level areas from the last load. The grid goes back to this list whenever the trail is
     * cleared.
     */
    private List<Area> areas;

    /**
     * Each buildAreaList creates a new one, so a reload also empties the trail.
     */
    private ProvinceAdapter provinceAdapter;

    /**
     * Most leaf areas that can be selected at once; the "max" extra overrides it. With 1, a new
     * tap replaces the current choice. At 0 or below, nothing can ever be selected.
     */
    private int max_count = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_city_choose);
        ActivityStack.getInstance().pushActivity(this);
        // Injection has to follow setContentView and come before initViews, which uses the
        // injected views.
        org.xutils.x.view().inject(this);

        setStatusBarBlack();

        initViews();
    }

    @Event(R.id.title_backImage)
    private void onClose(View v) {
        // Closing posts nothing, so any picks are lost.
        this.finish();
    }

    @Event(R.id.superCityChoose_saveButton)
    private void onSave(View v) {
        // Both this adapter and provinceAdapter stay null until a load has built them. In that
        // case nothing is posted and the screen stays open.
        AreaAdapter adapter = (AreaAdapter) gridView.getOriginalAdapter();
        if (adapter == null || provinceAdapter == null) {
            return;
        }

        // Only the current level's selection is sent. Picks made on another level were lost when
        // that level's adapter was replaced.
        SuperCityEvent event =
                new SuperCityEvent(provinceAdapter.getProvinces(), adapter.getSelected());

        HermesEventBus.getDefault().post(event);

        finish();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Default title. The "title" extra replaces it when the intent has a bundle; without a
        // bundle, max_count stays at 5.
        titleView.setText("地区");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleView.setText(bundle.getString("title", "地区"));

            max_count = bundle.getInt("max", 5);
        }

        View footerView = View.inflate(context, R.layout.view_list_foot, null);
        gridView.addFooterView(footerView);

        // 加载数据
        loadData();
    }


    /**
     * 加载界面数据
     */
    public void loadData() {
        // The spinner stays up until the callback hides it, on success or on error.
        progressBar.setVisibility(View.VISIBLE);

        HttpHelper.get(ApiUrls.getAreasJsonUrl(),
                null, new ResultCallback<String>(context) {
                    @Override
                    public void onSuccess(String result) {
                        handleResponse(result);
                    }

                    public void handleResponse(String result) {
                        // Lets the base callback do its own success handling before the response
                        // is parsed.
                        super.onSuccess(result);

                        progressBar.setVisibility(View.GONE);

                        JSONArray areaArray = JsonUtil.parseArray(result);

                        // If parsing yields null, buildAreaList still resets the trail but
                        // installs no grid adapter, so onSave then finds nothing to send.
                        buildAreaList(areaArray);

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        progressBar.setVisibility(View.GONE);
                        super.onError(ex, isOnCallback);
                    }
                });
    }

    /**
     * 创建地址列表
     */
    @SuppressWarnings("unchecked")
    private void buildAreaList(JSONArray areaArray) {
        // Rebuilds from scratch, discarding the old root list and the trail.
        areas = new ArrayList<Area>();

        provinceAdapter = new ProvinceAdapter();
        areaGrid.setAdapter(provinceAdapter);

        if (areaArray != null) {
            Area fatherArea;
            for (int i = 0; i < areaArray.length(); i++) {
                JSONObject areaObject = JsonUtil.getObjectAt(areaArray, i);
                // One object can hold several keys, and each key becomes its own top-level Area.
                // For example, an element {"A":[...],"B":[...]} yields two areas, A and B.
                Iterator<String> it = areaObject.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    JSONArray childArray = JsonUtil.getArray(areaObject, key);

                    // Root areas get null as the first argument; their children are passed as the
                    // raw JSONArray under that key.
                    fatherArea = new Area(null, key, childArray);

                    areas.add(fatherArea);
                    Log.d("",key);
                }
            }

            // 更新UI
            gridView.setAdapter(new AreaAdapter(areas));
        }

    }

    /**
     * 省市适配器
     */
    class ProvinceAdapter extends BaseAdapter {

        /**
         * Trail in the order the user drilled in; index 0 is the shallowest entry.
         */
        private List<Area> provinces;

        public List<Area> getProvinces() {
            return provinces;
        }

        ProvinceAdapter() {
            provinces = new ArrayList<Area>();
        }

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int i) {
            return provinces.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ProvinceHolder holder;
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.layout_province_item, null);
                holder = new ProvinceHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProvinceHolder) convertView.getTag();
            }

            final Area area = provinces.get(i);
            holder.nameText.setText(area.getArea());

            // Trail entries always use one plain style, since selection does not apply to them.
            holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.nameText.setBackgroundResource(R.drawable.gary_f2_gray_f2_5);
            // If isFather() is true, the grid shows the child list of the area's getFatherArea()
            // and the trail keeps only the entries before it. Otherwise the grid returns to the
            // root list and the trail empties.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (area.isFather()) {
                        gridView.setAdapter(new AreaAdapter(area.getFatherArea().getChildList()));
                        ProvinceAdapter.this.trimBefore(area);

                    } else {
                        gridView.setAdapter(new AreaAdapter(areas));
                        ProvinceAdapter.this.clearProvinces();
                    }

                }
            });
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Every trail change passes through this override, so the strip and push button follow
            // the trail size. Empty hides the strip, one entry shows the strip without the button,
            // and two or more show both.
            super.notifyDataSetChanged();

            pushButton.setVisibility(View.GONE);
            if (!provinces.isEmpty()) {
                chooseLayout.setVisibility(View.VISIBLE);

                if (provinces.size() > 1) {
                    pushButton.setVisibility(View.VISIBLE);
                }
            } else {
                chooseLayout.setVisibility(View.GONE);
            }
        }

        private void clearProvinces() {
            // Removing the list from itself empties it in place, keeping the same list object that
            // getProvinces returns.
            this.provinces.removeAll(provinces);

            notifyDataSetChanged();
        }

        /**
         * 删除其子的所有保留父类的
         */
        public void trimBefore(Area area) {
            // Keeps the entries before the first one equal to area, dropping that entry and
            // everything after it. For trail [A, B, C] and area B the result is [A]. If area is
            // absent, every entry is kept.
            List<Area> tempList = new ArrayList<Area>();
            for (Area a : provinces) {
                if (a.equals(area)) {
                    break;
                }
                tempList.add(a);
            }

            // The list is refilled in place rather than reassigned, so getProvinces keeps
            // returning the same object.
            this.provinces.removeAll(provinces);
            this.provinces.addAll(tempList);
            notifyDataSetChanged();
        }

        public void addProvince(Area area) {
            // Appended without checking for duplicates, then the strip is refreshed.
            provinces.add(area);

            notifyDataSetChanged();
        }

        public class ProvinceHolder {
            TextView nameText;

            public ProvinceHolder(View view) {
                nameText = (TextView) view.findViewById(R.id.provincesAndCities_nameText);
            }
        }


    }


    /**
     * 省市适配器
     */
    class AreaAdapter extends BaseAdapter {

        /**
         * Areas of a single level, either the root list or one area's child list.
         */
        List<Area> areas;

        /**
         * Picks made on this level only. Every new adapter starts with an empty list.
         */
        List<Area> selected;

        public List<Area> getSelected() {
            return selected;
        }

        AreaAdapter(List<Area> areas) {
            this.areas = areas;
            selected  = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int i) {
            return areas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            AreaHolder holder;
            if (null == convertView) {
                // Area cells reuse the trail item layout; the holder avoids repeating the view
                // lookup on recycled cells.
                convertView = View.inflate(context, R.layout.layout_province_item, null);
                holder = new AreaHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AreaHolder) convertView.getTag();
            }

            final Area area = areas.get(i);
            holder.nameText.setText(area.getArea());

            // 是否选中
            if (selected.contains(area)) {
                // Selected leaves are drawn white on blue and the rest black on the selector
                // background. Matching relies on Area.equals through contains.
                holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.white));
                holder.nameText.setBackgroundResource(R.drawable.blue_4c_blue_4c_5);
            } else {
                holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.black));
                holder.nameText.setBackgroundResource(R.drawable.tree_state_selector);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // 有子区域
                    if (area.isChild()) {
                        // Drilling down records the area on the trail and replaces this adapter,
                        // which discards the picks made on this level.
                        provinceAdapter.addProvince(area);
                        gridView.setAdapter(new AreaAdapter(area.getChildList()));
                    } else {
                        // 选中的加上或者减去
                        if (selected.contains(area)) {
                            selected.remove(area);
                        } else {
                            // With max_count 1, a new pick replaces the old one. Otherwise a pick
                            // is added only while below the cap: with max 5, a sixth tap is
                            // ignored until one pick is removed.
                            if (max_count == 1) {
                                selected.removeAll(selected);
                                selected.add(area);
                            } else if (selected.size() < max_count) {
                                selected.add(area);
                            }
                        }

                        // Redraws so the changed highlight shows.
                        notifyDataSetChanged();
                    }



                }
            });

            return convertView;
        }

        public class AreaHolder {
            TextView nameText;

            public AreaHolder(View view) {
                nameText = (TextView) view.findViewById(R.id.provincesAndCities_nameText);
            }
        }

    }

}
