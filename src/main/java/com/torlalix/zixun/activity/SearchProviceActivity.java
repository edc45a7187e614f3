/*
 * Lets the user pick a province and then one or more of its cities, reading region data cached in
 * UserPrefs or fetching it from the server first. The screen runs as two instances of this same
 * activity. The province instance starts a city instance with type 1 and the chosen province,
 * using request code 500. The city instance returns the province and the ticked cities through
 * Navigator.finishWithResult, and the province instance passes that bundle on to its own caller in
 * onActivityResult. Both instances share the flow initView → loadProvinces/loadCities →
 * setItemListener, and mode decides how taps and the confirm button behave.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.PlanAdapter;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.NoGlideView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_provice)
public class SearchProviceActivity extends BaseActivity {

    //列表视图
    @ViewInject(R.id.grliview_search_noglideview)
    private NoGlideView cityGridView;

    /**
     * Tab labels whose selected state marks the current step; selectProvinceMode and
     * selectCityMode set it together with mode.
     */
    @ViewInject(R.id.grliview_search_provice)
    private TextView provinceTab;
    @ViewInject(R.id.grliview_search_city)
    private TextView cityTab;


    //显示省(市)的文本
    @ViewInject(R.id.grliview_search_text)
    private TextView selectedText;

    //头部
    @ViewInject(R.id.main_head_item)
    private TextView headItemText;

    //清除按钮
    @ViewInject(R.id.main_head_next)
    private TextView clearButton;


    //列表adapter
    private PlanAdapter adapter;

    //当前选中的省或城市
    private String selectedProvince;
    //城市列表所属的省
    private String province;

    //省列表
    private ArrayList<String> provinceList = new ArrayList<>();
    //城市列表
    private ArrayList<String> cityList = new ArrayList<>();

    //当前模式 默认为省模式
    private int mode = 0;

    //记录所有选中的城市
    private ArrayList<String> selectedCities = new ArrayList<>();

    /**
     * The province list is loaded first in both modes; city mode then swaps in the city adapter
     * through loadCities.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_provice);
        ActivityStack.getInstance().pushActivity(this);
        //注册xutils框架
        x.view().inject(this);

        initView();

        //使TextView可以上下滑动
        selectedText.setMovementMethod(new ScrollingMovementMethod());

        //获取intent传输的数据
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so a caller that sends no type gets province
        // mode.
        int type = bundle.getInt("type");
        //如果type为0则为省模式
        if (type == 0){
            selectProvinceMode();
        }else {
            // Mode is set before the cities load, so item clicks on the new adapter are already
            // handled as multi-select.
            selectCityMode();
            // The key "provice" matches the one submitSelection puts when it starts this city-mode
            // instance.
            String provice = bundle.getString("provice",null);
            if (provice == null){
                finish();
            }
            //加载城市
            loadCities(provice);
        }


    }

    /**
     * Single xUtils click handler for the confirm button, the header back button and the header
     * right text, which initView relabels as clear-all.
     */
    @Event({R.id.grliview_search_sure,R.id.main_head_back,R.id.main_head_next})
    private void OnClick(View v){
        switch (v.getId()){
            //点击完成 最后一级提交数据 之前都是下级刷新
            case R.id.grliview_search_sure:
                submitSelection();
                break;
            //点击返回
            case R.id.main_head_back:
                finish();
                break;
            //点击清除全部
            case R.id.main_head_next:
                //设置文本框为空
                selectedText.setText("");
                //将已选中置空
                selectedProvince = null;
                //清空已选城市
                selectedCities.clear();
                //通知刷新listview
                if (adapter != null) {
                    // Mode 0 clears every row; city mode then returns to multi-select.
                    adapter.setMode(0);
                    // -1 means no row is selected, so the highlighted province or city is dropped
                    // together with the summary text.
                    adapter.setSelectedPosition(-1);
                    adapter.setMode(mode == 0 ? 0 : 2);
                }
                break;
        }
    }

    /**
     * 提交选择
     */
    private void submitSelection(){
        // In province mode nothing happens until a province is chosen; an item tap sets
        // selectedProvince and calls this directly.
        if (mode == 0){
            if (selectedProvince!=null){
                Bundle bundle = new Bundle();
                //type为1表示为城市模式
                bundle.putInt("type", 1);
                //传递当前省
                bundle.putString("provice",selectedProvince);
                // Request code 500 must match the case in onActivityResult, which forwards the
                // city instance's result.
                Navigator.startActivityForResultWithExtras(context, SearchProviceActivity.class,500,bundle);
                // This instance stays on screen as the province picker, so its tabs are reset
                // while the city instance runs.
                selectProvinceMode();
            }
        }else {
            // Starts at 1 because loadCities puts the province name at index 0, and that row is
            // not a city. Selection is read from each row view's selected flag.
            for (int i = 1; i < cityList.size(); i++) {
                TextView tv = (TextView) cityGridView.getChildAt(i).findViewById(R.id.plan_lv_tv);
                if (tv.isSelected()){
                    selectedCities.add(tv.getText().toString());
                }
            }
            Bundle bundle = new Bundle();
            // Result keys are "provice" for the province and "city" for the list of picked city
            // names.
            bundle.putString("provice",province);
            bundle.putStringArrayList("city",selectedCities);
            Navigator.finishWithResult(this,bundle);
        }
    }

    /**
     * mode 1 makes the item listener edit the "·"-joined summary and makes submitSelection return
     * a result.
     */
    private void selectCityMode(){
        provinceTab.setSelected(false);
        cityTab.setSelected(true);
        mode = 1;
    }

    /**
     * mode 0 makes an item tap record the province and submit at once.
     */
    private void selectProvinceMode(){
        provinceTab.setSelected(true);
        cityTab.setSelected(false);
        mode = 0;
    }

    /**
     * 初始化控件
     */
    private void initView(){
        // A cached value of "[]" has length 2, so an empty stored province array also triggers a
        // new request instead of showing an empty list.
        if (UserPrefs.getProvince(context).length() > 2){
            loadProvinces();
        }else {
            requestProvinces();
        }
        // The header title is hidden, and the right-hand header text is reused as the clear-all
        // button handled in OnClick.
        headItemText.setVisibility(View.GONE);
        clearButton.setText("清除全部");
        clearButton.setTextColor(UIUtils.getColor(context,R.color.text_gray));
    }

    /**
     * 加载省列表
     * */
    public void loadProvinces() {

        //获取本地缓存的省列表并转换成JSONArray
        JSONArray jsonArray = JsonUtil.parseArray(UserPrefs.getProvince(context));

        // The cache holds a JSON array of province names, as written by parseProvinces.
        for (int i = 0; i < jsonArray.length(); i++) {
            //获取数组的省
            provinceList.add(JsonUtil.getStringAt(jsonArray,i));
        }
        //刷新PlanAdapter,将mode设置为ListView的显示模式
        adapter = new PlanAdapter(provinceList, context);
        // Mode 0 is the single-select list display; loadCities uses 2 for multi-select.
        adapter.setMode(0);

        //渲染ListView
        cityGridView.setAdapter(adapter);

        // The listener is attached after the adapter, so a tap can use
        // adapter.setSelectedPosition.
        setItemListener();
    }

    /**
     * 设置监听器
     */
    private void setItemListener(){
        //设置itme监听
        cityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // In province mode a tap submits at once, so there is no separate confirm step. In
            // city mode the summary text is edited from the row's current selected state, and the
            // confirm button submits.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //记录当前选择的item position
                adapter.setSelectedPosition(position);

                //如果模式为0
                if (mode == 0){
                    //记录已选中
                    selectedProvince = provinceList.get(position);
                    // The chosen province is shown in the summary before submitSelection starts
                    // the city step.
                    selectedText.setText(selectedProvince);
                    //提交选项
                    submitSelection();
                }else {
                    //记录已选中城市
                    selectedProvince = cityList.get(position);
                    TextView textView = (TextView) view.findViewById(R.id.plan_lv_tv);

                    // The summary joins picked names with "·", for example "A·B·C".
                    String text = selectedText.getText().toString();

                    // The row's selected flag is read as its state before this tap: not selected
                    // means the name is added, and selected means it is removed.
                    if (!textView.isSelected()) {//未被选择时
                        if (text.equals("")) {
                            selectedText.setText(selectedProvince);
                        }else {
                            selectedText.setText(text +"·"+ selectedProvince);
                        }
                    }else {//取消选择
                        // Removal tries "·name" first for a middle or last entry, then "name·" for
                        // a first entry with others after it, then the bare name when it is the
                        // only entry. Example: removing B from "A·B·C" strips "·B", leaving "A·C".
                        if (text.contains("·"+selectedProvince)){
                            selectedText.setText(text.replace("·"+selectedProvince,""));
                        }else if (text.contains(selectedProvince+"·")) {
                            selectedText.setText(text.replace(selectedProvince+"·",""));
                        }else {
                            selectedText.setText(text.replace(selectedProvince,""));
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载市列表
     * */
    public void loadCities(String provinceName) {

        // The city cache is one JSON object keyed by province name; each value is that province's
        // array of city names.
        JSONObject jsonObject = JsonUtil.parseObject(UserPrefs.getCity(context));
        JSONArray jsonArray = JsonUtil.getArray(jsonObject,provinceName);
        province = provinceName;
        // The province is inserted as the first row so it can be shown, and submitSelection skips
        // it when collecting cities.
        cityList.add(provinceName);
        for (int i = 0; i < jsonArray.length(); i++) {
            //获取数组的城市
            cityList.add(JsonUtil.getStringAt(jsonArray,i));
        }
        //刷新PlanAdapter,将mode设置为多选列表的显示模式
        adapter = new PlanAdapter(cityList, context);
        // Mode 2 is the multi-select display, so each row keeps its own selected state.
        adapter.setMode(2);

        //渲染ListView
        cityGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        setItemListener();
    }

    /**
     * 获取全国省市
     */
    public void requestProvinces(){
        //省市Url
        String url = ApiUrls.getCitiesJsonUrl();
        //加入账户验证
        Map<String,Object> params = User.getMap(context);

        //请求省市数据
        HttpHelper.get(url,params, new ResultCallback<String>(context) {
            // The response is handled in handleResponse, which calls the base onSuccess before
            // parsing.
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response){
                super.onSuccess(response);
                JSONObject json = JsonUtil.parseObject(response);
                // Parsing saves both caches and then builds the province list.
                parseProvinces(json);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are left entirely to the base ResultCallback; no list is built.
                super.onError(ex,isOnCallback);
            }

        });
    }

    /**
     * 解析全国省行政信息
     * @param json
     */
    private void parseProvinces(JSONObject json){
            // The province names are the keys of the response object, stored as a JSON array
            // string for loadProvinces.
            JSONArray array = JsonUtil.keysToArray(json);
            if (array.length() > 0) {
                UserPrefs.setProvince(array.toString(), context);
            } else {
                UserPrefs.setProvince(array.toString(), context);
            }
            // The whole object is stored as the city cache, so loadCities can look up any
            // province's array by name.
            UserPrefs.setCity(json.toString(), context);
            // The list is rebuilt from the freshly written cache rather than from the response
            // directly.
            loadProvinces();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is forwarded; on cancel this province picker stays open.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 500:
                    Bundle bundle = data.getExtras();
                    // Passes the city instance's "provice" and "city" bundle unchanged to whoever
                    // started the province picker, and closes this screen as well.
                    Navigator.finishWithResult(this,bundle);
            }
        }
    }
}
