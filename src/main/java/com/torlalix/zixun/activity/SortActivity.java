/*
 * Returns the chosen sort key as "sort" and finishes. The price and time views map to "mu_price"
 * and "-createdAt", and the default view returns "".
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 排序方式选择（地图模式、搜索列表）。
 * 返回 sort：""（默认）、"mu_price"（价格）、"-createdAt"（最新发布），与 SearchSortActivity 的排序键相同。
 */
public class SortActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
    }

    @Event({R.id.sort_defaultView, R.id.sort_priceView, R.id.sort_timeView})
    private void onSort(View v) {
        // The default view matches no case, so it returns "", which is also the value for any
        // other id.
        String sort = "";
        switch (v.getId()) {
            case R.id.sort_priceView:
                sort = "mu_price";
                break;
            case R.id.sort_timeView:
                sort = "-createdAt";
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("sort", sort);
        Navigator.finishWithResult(this, bundle);
    }

    @Event(R.id.title_back)
    private void onBack(View v) {
        finish();
    }
}
