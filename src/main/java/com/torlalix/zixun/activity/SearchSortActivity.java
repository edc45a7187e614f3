/*
 * Picks the sort order for search results. The current order, passed as the "sort" extra, is
 * marked by making one icon visible. A tap posts a JsonResult on HermesEventBus whose key is the
 * tapped layout's String tag. The location option first waits for a location fix and adds its
 * latitude and longitude as the payload, then the screen closes.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.torlalix.zixun.R;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.LocationHelper;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.event.JsonResult;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * 搜索结果排序界面
 */

public class SearchSortActivity extends BaseActivity {

    /**
     * Marker icons; showSortIcon makes at most one of them visible.
     */
    @ViewInject(R.id.searchSort_initIcon)
    private ImageView initIcon;
    @ViewInject(R.id.searchSort_priceIcon)
    private ImageView priceIcon;
    @ViewInject(R.id.searchSort_timeIcon)
    private ImageView timeIcon;
    @ViewInject(R.id.searchSort_locationIcon)
    private ImageView locationIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_sort);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();

        applyExtraSort();
    }

    private void applyExtraSort(){
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            // A missing "sort" value becomes "", which marks the default order.
            showSortIcon(bundle.getString("sort",""));
        }
    }

    /**
     * Both "mu_price" and "price" mark the price icon; an unrecognised value leaves every icon
     * hidden.
     */
    private void showSortIcon(String sort){
        switch (sort){
            case "mu_price":
                priceIcon.setVisibility(View.VISIBLE);
                break;
            case "price":
                priceIcon.setVisibility(View.VISIBLE);
                break;
            case "location":
                locationIcon.setVisibility(View.VISIBLE);
                break;
            case "-createdAt":
                timeIcon.setVisibility(View.VISIBLE);
                break;
            case "":
                initIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 关闭、取消
     * @param v
     */
    @Event({R.id.scanSourceClean,R.id.scanLancherBack2})
    private void onBack(View v){
        finish();
    }

    @Event({R.id.searchSort_initLayout,R.id.searchSort_priceLayout,R.id.searchSort_timeLayout})
    private void onButton(View v){
        // The sort key is the tapped layout's tag, which must be a String, and the payload is null
        // for these options.
        HermesEventBus.getDefault().post((new JsonResult((String)v.getTag(),null)));
        finish();
    }

    @Event(R.id.searchSort_nowLocationLayout)
    private void onLocation(View v){
        // The dialog is dismissed in the location callback, just before the result is posted.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                loadingDialog.dismissLoading();
                JSONObject json = new JSONObject();
                // Coordinates from the fix are sent as the payload for the location sort.
                JsonUtil.putDouble(json,"latitude",location.getLatitude());
                JsonUtil.putDouble(json,"longitude",location.getLongitude());
                // The same tag-as-key rule applies, and the screen closes only after a fix
                // arrives.
                HermesEventBus.getDefault().post((new JsonResult((String)v.getTag(),json)));
                finish();
            }
        });
    }
}
