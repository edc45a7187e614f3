/*
 * Lets the user pick one province and any number of its cities from two side-by-side lists, then
 * hands the choice back over HermesEventBus. onCreate reads the starting selection from the
 * intent, and loadCities then fetches a JSON object whose keys are province names and whose values
 * are city arrays. parseCities turns that object into provinces and cityMap and draws the province
 * column. CityAdapter rows read and change selectedProvince and selectedCities directly, redrawing
 * the lists on each change. onCommit posts the current selection as an ItemList and closes the
 * screen.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.event.ItemList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class SearchCityActivity extends BaseActivity {


    @ViewInject(R.id.searchCity_provinceList)
    private ListView provinceListView;
    @ViewInject(R.id.searchCity_cityList)
    private ListView cityListView;

    /**
     * Province names in the order the JSON object's keys were iterated. The field is null until
     * the first successful parse, which is why onRemoveAll checks it.
     */
    private List<String> provinces;
    /**
     * Maps each province name to its city names; a province whose value is not an array gets an
     * empty list.
     */
    private Map<String, List<String>> cityMap;

    /**
     * An empty string means no province is selected, so no province row matches it for
     * highlighting.
     */
    private String selectedProvince = "";
    /**
     * Cities chosen within selectedProvince; the list is emptied in place whenever the province
     * changes or everything is removed.
     */
    private List<String> selectedCities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);

        setStatusBarBlack();

        readArguments();
    }

    /**
     * Both close buttons finish the screen without posting an ItemList.
     */
    @Event({R.id.searchCity_closeBtn, R.id.searchCity_closeBtn2})
    private void onClose(View view) {
        finish();
    }

    @Event(R.id.searchCity_removeBtn)
    private void onRemoveAll(View view) {
        selectedProvince = "";
        // Removing the list from itself empties it in place, keeping the same list object that the
        // adapters read.
        selectedCities.removeAll(selectedCities);
        if (provinces != null) {
            showProvinces();
        }
        // Empties the city column, since no province is selected any more.
        cityListView.setAdapter(null);
    }

    @Event(R.id.searchCity_commitBtn)
    private void onCommit(View view) {
        // Posts the current selection fields, then finishes, so nothing here changes them after
        // the post.
        HermesEventBus.getDefault().post(new ItemList(selectedProvince, selectedCities));
        finish();
    }

    /**
     * When extras are present, the "Province" string and the "city" list replace the defaults, so
     * the picker opens with that choice highlighted. loadCities runs in either case.
     */
    private void readArguments(){
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            selectedProvince = bundle.getString("Province");
            selectedCities = bundle.getStringArrayList("city");
        }
        loadCities();
    }

    private void loadCities() {
        final LoadingDialog dialog = new LoadingDialog(context);
        // Sends the user's base parameters as the query. Parsing happens only on success, and the
        // dialog is dismissed on both the success and the error path.
        HttpHelper.get(ApiUrls.getCitiesJsonUrl(), User.getMap(context), new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                dialog.dismissLoading();
                JSONObject jsonObject = JsonUtil.parseObject(result);
                parseCities(jsonObject);
            }

            @Override
            public void onError(Throwable e, boolean b) {
                super.onError(e, b);
                dialog.dismissLoading();
            }
        });
    }

    private void parseCities(JSONObject jsonObject) {
        // A null object leaves provinces and cityMap untouched and draws nothing.
        if(jsonObject!=null) {
            provinces = new ArrayList<>();
            cityMap = new HashMap<>();
            // Each key is a province, and its value is read as an array of city strings. Example:
            // {"A":["a1","a2"],"B":[]} gives provinces [A, B], with cityMap A→[a1, a2] and B→[].
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String province = keys.next().toString();
                provinces.add(province);
                JSONArray jsonArray = JsonUtil.getArray(jsonObject, province);
                List<String> theCities = new ArrayList<String>();
                if(jsonArray!=null) {
                    for (int i=0; i<jsonArray.length();i++){
                        theCities.add(JsonUtil.getStringAt(jsonArray, i));
                    }
                }
                Log.e("", province);
                cityMap.put(province, theCities);
            }
            showProvinces();
        }
    }

    private void showProvinces(){
        provinceListView.setAdapter(new CityAdapter(provinces, false));
    }
    /**
     * Does nothing when the selected province has no entry, for example with no selection or with
     * a preset province missing from the fetched data; the city column then keeps its current
     * adapter.
     */
    private void showCities() {
        if(cityMap.containsKey(selectedProvince)){
            List<String> cities = cityMap.get(selectedProvince);
            cityListView.setAdapter(new CityAdapter(cities, true));
        }
    }


    /**
     * One adapter serves both columns: with isCityMode false it draws province rows, with true it
     * draws city rows. Both modes use the same row layout and holder.
     */
    class CityAdapter extends BaseAdapter{

        List<String> items;
        boolean isCityMode;

        CityAdapter(List<String> items, boolean isCityMode){
            this.isCityMode = isCityMode;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder holder;
            // A row is inflated and its holder stored as the view's tag only when no recycled view
            // is offered; recycled rows reuse the stored holder.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.view_city_list_item, null);
                holder = new CityViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (CityViewHolder) convertView.getTag();
            }
            final String name = items.get(position);
            if(isCityMode){
                bindCity(holder.cityNameView, name);
            }else {
                bindProvince(holder.cityNameView, name);
            }
            return convertView;
        }

        /**
         * The selected province is drawn in green on white, and every other province in black on
         * gray.
         */
        private void bindProvince(final TextView textView, final String name) {
            textView.setText(name);
            if(selectedProvince.equals(name)){
                textView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.login_text_green));
                textView.setBackgroundResource(R.color.white);
            }else{
                textView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.black_bg));
                textView.setBackgroundResource(R.color.bg_gray);
            }
            // While a city selection exists, every province row bind redraws the city column for
            // selectedProvince. This is how cities passed in through the intent appear without a
            // click.
            if(!selectedCities.isEmpty()){
                showCities();
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click on the province that is already selected is ignored. A new province
                    // clears the city choices, shows that province's cities and redraws this list
                    // so the highlight moves.
                    if(!selectedProvince.equals(name)) {
                        selectedProvince = name;
                        selectedCities.removeAll(selectedCities);
                        showCities();
                        notifyDataSetChanged();
                    }
                }
            });
        }
        private void bindCity(final TextView textView, final String name){
            textView.setText(name);
            textView.setBackgroundResource(R.color.white);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setPadding(DensityUtils.dp2px(context, 20.0F), 0,0,0);
            // Chosen cities are drawn in green. A click toggles the name in or out of
            // selectedCities and redraws only the city list.
            if(selectedCities.contains(name)){
                textView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.login_text_green));
            }else{
                textView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.black_bg));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(selectedCities.contains(name)){
                        selectedCities.remove(name);
                    }else{
                        selectedCities.add(name);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holds a row's single text view so that recycled rows skip findViewById.
     */
    public class CityViewHolder{

        TextView cityNameView;

        public CityViewHolder(View convertView){
            cityNameView = (TextView) convertView.findViewById(R.id.cityItem_textView);
        }
    }
}
