/*
 * A two-level province and city picker, run as two stacked instances of this same activity. With
 * the extra "isprovice" true, it lists province names, taken from the cached JSON array in
 * UserPrefs or fetched from the server. Tapping a province starts a second instance with
 * "isprovice" false and request code 300. That instance lists the province followed by its cities,
 * read from the cached city JSON. Picking a city finishes it with a result bundle, which
 * onActivityResult in the province instance passes on to its own caller. mSelText holds the
 * current pick in both modes and is what confirmSelection reads.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.PlanAdapter;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.LogoutEvent;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.NoGlideView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_provice)
public class ProviceActivity extends BaseActivity {

    @ViewInject(R.id.main_head_item)
    private TextView mHeadItem;
    @ViewInject(R.id.grliview_text_sure)
    private TextView mTextSure;
    @ViewInject(R.id.main_head_next)
    private TextView next;
    @ViewInject(R.id.grliview_noglideview)
    private NoGlideView mListView;
    @ViewInject(R.id.grliview_text_info)
    private TextView mTextInfo;
    @ViewInject(R.id.grliview_text_text)
    private TextView mSelText;
    @ViewInject(R.id.grliview_text_provice)
    private TextView mProvice;
    //provice

    @ViewInject(R.id.grliview_text_speed_tip)
    private TextView speed_tip;

    @ViewInject(R.id.line_gray)
    private View line_gra;

    /**
     * Province names shown in province mode; filled from the cached JSON array, either at once or
     * after the fetch completes.
     */
    private ArrayList<String> data = new ArrayList<String>();
    /**
     * City-mode rows: the province name first, then each of its cities in cache order.
     */
    private ArrayList<String> city = new ArrayList<String>();
    /**
     * Mode flag from the intent extras; true lists provinces, false lists the cities of the
     * province passed in "provice".
     */
    private boolean isprovice;
    private boolean moreSelect;
    private PlanAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provice);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initViews();
    }


    private void initViews() {
        mTextSure.setVisibility(View.GONE);
        mHeadItem.setVisibility(View.GONE);
        next.setText("清除全部");
        mTextInfo.setText("省·市");


        Bundle bundle = getIntent().getExtras();
        // getExtras() must not be null here; both modes need the launching bundle.
        isprovice = bundle.getBoolean("isprovice", false);
        moreSelect = bundle.getBoolean("moreslect", false);
        String type = bundle.getString("type", "default");

        if (type.equals("成为苗圃主")) {
            next.setVisibility(View.GONE);
            line_gra.setVisibility(View.GONE);
        }
        // The cached province string is JSON array text, so an empty cache reads "[]" (length 2);
        // only a longer string holds at least one name and skips the network fetch.
        if (isprovice) {
            String str = UserPrefs.getProvince(this.context);
            if (str.length() > 2) {
                loadCachedProvinces();
            } else {
                initData();
            }
            // The adapter wraps the data list itself, so entries that initData adds later go into
            // this same list, and it is told of them.
            adapter = new PlanAdapter(data, context);
            adapter.setMode(0);
            mListView.setAdapter(adapter);
        } else {
            speed_tip.setText("返回省份选择");
            Drawable draw = UIUtils.getDrawable(context, R.drawable.grayback);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
            // or the back arrow has no size.
            draw.setBounds(0, 0, 17, 29);
            speed_tip.setCompoundDrawables(draw, null, null, null);

            // The province name chosen in the first instance, shown in mProvice and later returned
            // as "provice" by confirmSelection.
            String province = bundle.getString("provice");
            mProvice.setVisibility(View.VISIBLE);
            mProvice.setText(province);
            initCity(province);
            adapter = new PlanAdapter(city, context);
            adapter.setMode(0);
            mListView.setAdapter(adapter);
        }
        initListen();
    }

    /**
     * Looks the province up as a key in the cached city object and appends its array of city names
     * after the province itself. For a cache of {"A":["a1","a2"]} and province "A", city becomes
     * ["A","a1","a2"], so row 0 picks the province itself.
     */
    public void initCity(String province) {
        JSONObject object = JsonUtil.parseObject(UserPrefs.getCity(this.context));
        JSONArray arr = JsonUtil.getArray(object, province);
        city.add(province);
        for (int i = 0; i < arr.length(); i++) {
            city.add(JsonUtil.getStringAt(arr, i));
        }
    }

    public void loadCachedProvinces() {
        JSONArray array = null;
        array = JsonUtil.parseArray(UserPrefs.getProvince(context));
        for (int i = 0; i < array.length(); i++) {
            data.add(JsonUtil.getStringAt(array, i));
        }
    }

    public void initData() {
        // The request is asynchronous, so initViews goes on and builds the adapter before the
        // response arrives; saveProvinces later fills data and refreshes that adapter.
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
            }
        });
    }

    /*
    *将省份数据保存到Preferences，以免下次重新访问服务器
    */
    private void saveProvinces(JSONObject src) {
        // The province names are the keys of the response object, and the whole object, province
        // to city array, is cached as the city JSON for initCity to read.
        JSONArray tempArr = JsonUtil.keysToArray(src);
        if (tempArr.length() > 0) {
            UserPrefs.setProvince(tempArr.toString(), context);
        } else {
            UserPrefs.setProvince(tempArr.toString(), context);
        }

        UserPrefs.setCity(src.toString(), context);
        // Re-reads the stored array into data, so fetched and cached starts fill the list the same
        // way.
        loadCachedProvinces();
        adapter.notifyDataSetChanged();
    }

    private void initListen() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Highlights the tapped row in the adapter before the selection text is used.
                adapter.setSelectedPosition(position);
                if (isprovice) {
                    mSelText.setText(data.get(position));
                } else {
                    mSelText.setText("·" + city.get(position));
                    confirmSelection();
                }
                // In province mode a non-empty pick opens the city-level instance; request code
                // 300 is the one onActivityResult forwards.
                if (isprovice && !mSelText.getText().toString().equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isprovice", false);
                    bundle.putString("provice", mSelText.getText().toString());
                    Navigator.startActivityForResultWithExtras(context, ProviceActivity.class, 300, bundle);

                } else if (!isprovice) {
                    confirmSelection();
                }
            }
        });
        // Enter on the selection field confirms it; returning false leaves the key event to
        // default handling as well.
        mSelText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    confirmSelection();
                }
                return false;
            }
        });
    }

    @Event({R.id.main_head_next, R.id.main_head_back, R.id.grliview_text_sure, R.id.grliview_text_speed_tip})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.grliview_text_sure:
                if (isprovice && !mSelText.getText().toString().equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isprovice", false);
                    bundle.putString("provice", mSelText.getText().toString());
                    Navigator.startActivityForResultWithExtras(context, ProviceActivity.class, 300, bundle);
                } else if (!isprovice) {
                    confirmSelection();
                }
                break;
            case R.id.grliview_text_speed_tip:
                // speed_tip only carries this text in city mode, so tapping it there closes back
                // to the province list and does nothing in province mode.
                if (speed_tip.getText().toString().equals("返回省份选择")) {
                    finish();
                }
                break;
            case R.id.main_head_back:
                finish();
                break;
            case R.id.main_head_next:
                // In city mode this button closes the screen and posts LogoutEvent, which cleanAll
                // handles by clearing the pick; in province mode it clears the pick locally, with
                // -1 meaning no highlighted row.
                if (speed_tip.getText().toString().equals("返回省份选择")) {
                    finish();
                    EventBus.getDefault().post(new LogoutEvent());
                } else {
                    mSelText.setText("");
                    adapter.setSelectedPosition(-1);
                }
                break;
        }
    }

    /**
     * Builds the result only from a non-empty pick. "citys" keeps the full text, while "city"
     * drops its first character: a pick of "·a1" returns ["a1"]. "provice" is the province label
     * shown in city mode.
     */
    private void confirmSelection() {
        if (!mSelText.getText().toString().equals("")) {
            ArrayList<String> list = new ArrayList<String>();
            String str = mSelText.getText().toString();
            list.add(str.substring(1, str.length()));
            Bundle bundle = new Bundle();
            bundle.putString("citys", mSelText.getText().toString());
            bundle.putString("provice", mProvice.getText().toString());
            bundle.putStringArrayList("city", list);
            Navigator.finishWithResult(this, bundle);
        } else {
            ToastUtils.showToast(context, "填写的文字不能为空");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the city instance (code 300) is forwarded, so the province
        // instance closes with the same extras; a cancelled city pick leaves the province list
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 300:
                    Navigator.finishWithResult(this, data.getExtras());
                    break;

            }
        }
    }

    /**
     * Runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cleanAll(LogoutEvent event) {
        mSelText.setText("");
        adapter.setSelectedPosition(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
