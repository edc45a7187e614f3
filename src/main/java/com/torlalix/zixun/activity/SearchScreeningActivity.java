/*
 * Edits a set of seedling search filters and publishes them as one JSON object. Filter groups are
 * filled from a "where" JSON extra, and fillFromJson reads the same keys that onConfirm writes, so
 * the screen can be reopened on its last state. The province and cities come from three places:
 * the located city (onNowCity), the city picker's ItemList event (setCity), or the restored JSON.
 * All three write the shared province, cities and cityButton state. On confirm every group writes
 * its keys, getCityValue turns the city label into mu_city, and the result is posted as a
 * JsonWrapper on HermesEventBus before the screen closes.
 */
package com.torlalix.zixun.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.LocationHelper;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.event.ItemList;
import com.torlalix.zixun.sunysan.event.JsonWrapper;
import com.torlalix.zixun.utils.KeyboardWorkaround;
import com.torlalix.zixun.view.SearchScreeningView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * 筛选界面
 */

public class SearchScreeningActivity extends BaseActivity {

    /**
     * Each filter view is tied to fixed JSON key names in onConfirm and fillFromJson.
     */
    @ViewInject(R.id.searchScreening_priceView)
    private SearchScreeningView priceView;                  //价格
    @ViewInject(R.id.searchScreening_qingkuangView)
    private SearchScreeningView plantTypeView;              //苗木类型
    @ViewInject(R.id.searchScreening_mijingView)
    private SearchScreeningView densityGridView;            //密径
    @ViewInject(R.id.searchScreening_dijingView)
    private SearchScreeningView diameterView;               //地径
    @ViewInject(R.id.searchScreening_zirangaoView)
    private SearchScreeningView heightView;                 //自然高
    @ViewInject(R.id.searchScreening_guanfuView)
    private SearchScreeningView crownView;                  //冠幅
    @ViewInject(R.id.searchScreening_jijindaiView)
    private SearchScreeningView bagView;                    //基径带
    @ViewInject(R.id.searchScreening_miduView)
    private SearchScreeningView spacingView;                //密度
    @ViewInject(R.id.searchScreening_zhumanchangView)
    private SearchScreeningView vineView;                   //主蔓长

    @ViewInject(R.id.searchScreening_cityButton)
    private TextView cityButton;                            //城市
    /**
     * Shows the city from the latest location fix; tapping its layout applies that city as the
     * filter.
     */
    @ViewInject(R.id.searchScreening_nowCityText)         //定位城市
    private TextView nowCityText;

    /**
     * Bottom buttons that setupKeyboard hides while the soft keyboard is open.
     */
    @ViewInject(R.id.searchScreening_buttonLayout)
    private LinearLayout buttonLayout;

    /**
     * Latest location fix; it stays null until the first locate callback, and onNowCity ignores
     * taps until then.
     */
    private BDLocation location;
    /**
     * An empty province means no province filter; getCityValue and the label logic rely on ""
     * rather than null.
     */
    private String province = "";
    /**
     * Selected city names; setCity replaces the whole list with the event's list.
     */
    private List<String> cities = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_screening);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();

        // Sets the grids, starts locating, hooks the keyboard listener and restores filters from
        // the extras.
        initGridData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击进入选择省市界面
     */
    @Event(R.id.searchScreening_cityButton)
    private void onCity(View v){
        // Passes the current province and cities so the city picker can start from them; the
        // picker's choice comes back through setCity.
        Bundle bundle = new Bundle();
        bundle.putString("Province", province);
        bundle.putStringArrayList("city", (ArrayList<String>) cities);
        Navigator.startActivityWithExtras(context, SearchCityActivity.class, bundle);
    }

    /**
     * 添加选择当前使用定位城市
     */
    @Event(R.id.searchScreening_nowCityLayout)
    private void onNowCity(View v){
        if (location != null){
            // Suffixes "省" and "市" are stripped so names match the short form used elsewhere in
            // the filter.
            province = location.getProvince().replace("省","");
            cityButton.setText(location.getCity().replace("市", ""));
            // removeAll with the list itself empties it, so the located city becomes the only
            // selected city.
            cities.removeAll(cities);
            cities.add(location.getCity().replace("市", ""));
        }
    }

    @Event(R.id.searchScreening_relocateButton)
    private void onResetCity(View v){
        // Starts a new location request; the result replaces location and nowCityText.
        locate();
    }

    /**
     * 关闭界面
     */
    @Event(R.id.scanLancherBack)
    private void onClose(View v) {
        this.finish();
        // The keyboard is hidden after finish using the tapped view's window token.
        closeInputMethodManager(v);

    }

    /**
     * 清除按钮
     * @param v
     */
    @Event(R.id.scanSourceDropDown)
    private void onRemove(View v){

        // Resets every group and the region state. The label returns to "不限", which getCityValue
        // turns into an empty mu_city.
        priceView.clean();
        plantTypeView.clean();
        densityGridView.clean();
        diameterView.clean();
        heightView.clean();
        crownView.clean();
        bagView.clean();
        spacingView.clean();
        vineView.clean();
        province = "";
        cities.clear();
        cityButton.setText("不限");
    }

    /**
     * 完成按钮
     * @param v
     */
    @Event(R.id.searchScreening_confirmButton)
    private void onConfirm(View v){
        // Range groups get a main key plus min and max key names; choice-only groups such as plant
        // type, bag and density pass empty strings for both.
        JSONObject jsonObject = new JSONObject();

        priceView.installationJson(jsonObject,"mu_price","mu_price_min","mu_price_max");
        plantTypeView.installationJson(jsonObject,"mu_plant_type","","");
        densityGridView.installationJson(jsonObject,"mu_mj","mu_mj_min","mu_mj_max");
        diameterView.installationJson(jsonObject,"mu_dj","mu_dj_min","mu_dj_max");
        heightView.installationJson(jsonObject,"mu_zg","mu_zg_min","mu_zg_max");
        crownView.installationJson(jsonObject,"mu_gf","mu_gf_min","mu_gf_max");
        bagView.installationJson(jsonObject,"mu_jgd","","");
        spacingView.installationJson(jsonObject,"mu_density","","");
        vineView.installationJson(jsonObject,"mu_zmc","mu_zmc_min","mu_zmc_max");
        // mu_province is always written, even as "" when no province is set.
        JsonUtil.putString(jsonObject,"mu_province",province);
        JsonUtil.putString(jsonObject,"mu_city",getCityValue());

        // Subscribers of JsonWrapper receive the filter object; the screen closes right after
        // posting.
        HermesEventBus.getDefault().post(new JsonWrapper(jsonObject));
        finish();
    }

    /**
     * 判断 当前输入的省市是否相同
     */
    private String getCityValue(){
        // The label shows "不限" when nothing is chosen and the province name when no cities are
        // chosen, so in both cases mu_city is empty. Example: province "X" with an empty city list
        // gives the label "X", which returns "". Otherwise the comma-joined city label is
        // returned.
        String tvCity = ViewUtils.getTextViewString(cityButton);
        if (tvCity.equals("不限")){
            return "";
        }else if (tvCity.equals(province)){
            return "";
        }
        return ViewUtils.getTextViewString(cityButton);
    }

    /**
     * 关闭输入键盘
     */
    private void closeInputMethodManager(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * The price view gets no grid data here, and it is the only group left visible on the "flower"
     * tab.
     */
    private void initGridData() {
        //初始化每个选项Grid的内容

        plantTypeView.setGridData(Arrays.asList("地苗", "假植苗", "容器苗"));
        densityGridView.setGridData(Arrays.asList("≤8", "8-15", "15-20", "20-30", "30-50", "≥50"));
        diameterView.setGridData(Arrays.asList("≤8", "8-15", "15-20", "20-30", "30-50", "≥50"));
        heightView.setGridData(Arrays.asList("≤300", "300-600", "600-900", "900-1200", "1200-1300", "≥1300"));
        crownView.setGridData(Arrays.asList("≤300", "300-600", "600-900", "900-1200", "1200-1300", "≥1300"));
        bagView.setGridData(Arrays.asList("3斤袋", "5斤袋", "7斤袋", "10斤袋"));
        spacingView.setGridData(Arrays.asList("50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%", "90%", "95%", "100%"));
        vineView.setGridData(Arrays.asList("≤8", "8-15", "15-20", "20-30", "30-50", "≥50"));

        // Location is requested in the background; the call returns before any fix arrives.
        locate();

        setupKeyboard();

        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            // fillFromJson checks for a null object, so a missing or unparsable "where" leaves
            // every group at its default.
            JSONObject object = JsonUtil.parseObject(bundle.getString("where"));
            fillFromJson(object);
            // The "" default avoids a switch on a null string when "tap" is absent; any tap value
            // other than "flower" changes nothing.
            switch (bundle.getString("tap","")){
                case "flower":
                    hideAllViews();
                    break;
            }
        }
    }

    /**
     * 隐藏价格以外的筛选项
     */
    private void hideAllViews(){
        // Hides every filter group except price, and leaves the region controls in place.
        plantTypeView.setVisibility(View.GONE);
        densityGridView.setVisibility(View.GONE);
        diameterView.setVisibility(View.GONE);
        heightView.setVisibility(View.GONE);
        crownView.setVisibility(View.GONE);
        bagView.setVisibility(View.GONE);
        spacingView.setVisibility(View.GONE);
        vineView.setVisibility(View.GONE);
    }

    /**
     * 加载json回来的筛选数据到界面
     * @param json
     */
    private void fillFromJson(JSONObject json){
        // Reads the same key names onConfirm writes, so a filter posted earlier and passed back as
        // "where" restores the same selections.
        if (json != null){
            priceView.decompositionJson(json,"mu_price","mu_price_min","mu_price_max");
            plantTypeView.decompositionJson(json,"mu_plant_type","","");
            densityGridView.decompositionJson(json,"mu_mj","mu_mj_min","mu_mj_max");
            diameterView.decompositionJson(json,"mu_dj","mu_dj_min","mu_dj_max");
            heightView.decompositionJson(json,"mu_zg","mu_zg_min","mu_zg_max");
            crownView.decompositionJson(json,"mu_gf","mu_gf_min","mu_gf_max");
            bagView.decompositionJson(json,"mu_jgd","","");
            spacingView.decompositionJson(json,"mu_density","","");
            vineView.decompositionJson(json,"mu_zmc","mu_zmc_min","mu_zmc_max");
            // The label is chosen as in setCity: the joined cities if any, else the province, else
            // "不限".
            province = JsonUtil.getString(json,"mu_province");
            String joinedCities = JsonUtil.getString(json,"mu_city");
            if (joinedCities.equals("")){
                if (province.equals("")){
                    cityButton.setText("不限");
                }else {
                    cityButton.setText(province);
                }
            }else {
                cityButton.setText(joinedCities);
            }
            // mu_city is a comma-joined list split back here. Empty entries are skipped, because
            // splitting "" returns [""].
            for (String s : joinedCities.split(",")) {
                if (!s.equals("")) {
                    cities.add(s);
                }
            }
        }
    }


    /**
     * 帮助软键盘监听
     */
    private void setupKeyboard(){
        // Hides the bottom buttons while the soft keyboard is open and shows them again when it
        // closes.
        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean opened) {
                if (opened){
                    buttonLayout.setVisibility(View.GONE);
                }else {
                    buttonLayout.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * 请求定位
     */
    private void locate(){
        // Each fix replaces the stored location, so onNowCity always applies the most recent city.
        LocationHelper.requestLocation(context,new LocationHelper.LocationCallback(){
            @Override
            public void onLocation(BDLocation newLocation) {
                location = newLocation;
                nowCityText.setText(newLocation.getCity());
            }
        });
    }

    /**
     * 用于选择城市界面传值
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCity(ItemList event){
        //获得传过来的省名称
        province = event.getName();
        //获得传过来的城市集合
        cities = event.getItems();
        //判断长度是否为0
        if (cities.isEmpty()){
            // With no cities the label falls back to the province, or to "不限" when that is empty
            // too.
            if (province.equals("")){
                cityButton.setText("不限");
            }else {
                cityButton.setText(province);
            }
            return;
        }

        //循环取出集合的值
        StringBuffer sb = new StringBuffer();
        // Joins the names with commas to match the mu_city format that fillFromJson splits.
        // Example: ["A","B"] builds "A,B," and is trimmed to "A,B".
        for (String s: cities){
            sb.append(s);
            //逗号分隔
            sb.append(",");
        }
        String joinedCities = sb.toString();
        // The trailing comma is removed only when the buffer is longer than one character.
        if (sb.length() > 1){
            //去掉末尾的逗号
            joinedCities = joinedCities.substring(0,sb.length()-1);
        }
        // The comma-joined label is what getCityValue later returns as mu_city.
        cityButton.setText(joinedCities);

    }
}
