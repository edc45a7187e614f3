/*
 * Shows the signed-in user's material shops as a paged list, fetching 20 rows per request with the
 * user's session token and adding each page to a single adapter. initViews attaches the scroll
 * listener and requests page 1. Reaching the bottom requests the next page, but only while the
 * progress bar is hidden and page has not passed the server's page_count. appendData advances page
 * and pageCount from each response. resetList rewinds them, so the list reloads from the top after
 * a returning screen reports success.
 */
package com.torlalix.zixun.activity.material;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.adapter.MaterialGroupAdapter;
import com.torlalix.zixun.bean.MaterialGroup;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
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
 * 我的园林资材店列表
 */

public class MyMateriaGroundListActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleText;
    @ViewInject(R.id.materialGroupList_dataList)
    private ListView dataListView;
    @ViewInject(R.id.materialGroupList_progressBar)
    private ProgressBar progressBar;

    /**
     * Created by the first appendData after a reset; later pages are appended to it instead of
     * replacing it.
     */
    private MaterialGroupAdapter adapter;

    /**
     * Next page to request, counting from 1; it only advances after a successful response, so a
     * failed request is retried with the same number.
     */
    private int page = 1;
    private int pageSize = 20;
    private int pageCount = 1;
    // 是否可刷新
    private boolean canLoadMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_material_group_list);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code reloads from page 1 on RESULT_OK; 822 is the code onAdd uses to open
        // the add screen.
        if(resultCode== Activity.RESULT_OK){
            Bundle b = data.getExtras();
            switch (requestCode){
                case 822:
                case 10777:
                    resetList();
                    break;
            }
        }
    }

    private void resetList() {
        // Clearing the adapter makes the next appendData build a fresh one instead of appending to
        // the old rows.
        adapter = null;
        dataListView.setAdapter(null);
        page = 1;
        pageCount = 1;
        canLoadMore = true;
        loadPage();
    }

    @Event(R.id.title_close)
    private void onClose(View v) {
        finish();
    }

    @Event(R.id.title_rightText)
    private void onAdd(View v) {
        Navigator.startActivityForResult(context, AddMateriaGroupActivity.class, 822);
    }

    private void initViews() {
        titleText.setText("我的园林资材店");
        setupScrollListener();
        loadPage();
    }

    private void setupScrollListener() {
        // The footer row counts in totalItemCount, so the bottom test below fires once the footer
        // becomes visible.
        dataListView.addFooterView(LayoutInflater.from(context).inflate(R.layout.view_list_foot, null));
        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Trace: page 1 returns page_count 3, leaving page at 2; reaching the bottom loads
                // pages 2 and 3, which leaves page at 4, above pageCount 3, so no more requests go
                // out. The progress bar check blocks a second request while one is in flight,
                // because loadPage shows the bar and both callbacks hide it.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (page <= pageCount) {
                        if (progressBar.getVisibility() == View.GONE) {
                            loadPage();
                        }
                    } else {
                        if (canLoadMore) {
                            canLoadMore = false;
                        }
                    }
                }
            }
        });
    }

    private void loadPage() {
        // Shown before the request so the scroll listener treats the list as busy until a callback
        // hides the bar.
        progressBar.setVisibility(View.VISIBLE);
        // 调用接口请求数据
        HttpHelper.get(ApiUrls.getUserAssetsUrl() + "?sessiontoken=" + User.getUser(context).getSessiontoken() + "&page=" + page + "&limit=" + pageSize,
                null, new ResultCallback<String>(context) {
                    @Override
                    public void onSuccess(String result) {
                        parseResponse(result);
                    }

                    public void parseResponse(String s) {
                        JSONObject rootJson = JsonUtil.parseObject(s);
                        if (checkError(rootJson)) {
                            appendData(rootJson);
                        }
                        // Hidden whether or not checkError passes; on failure page is unchanged,
                        // so the next bottom scroll asks for the same page again.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        ToastUtils.showNetworkError(context);
                        // Hiding the bar here lets a later scroll retry the page that failed.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void appendData(JSONObject rootJson) {
        List<MaterialGroup> groups = new ArrayList<>();
        JSONObject resultJson = JsonUtil.getObject(rootJson, "results");
        JSONArray jsonArray = JsonUtil.getArray(resultJson, "data");
        // Each response replaces pageCount with its own page_count before page is advanced.
        pageCount = JsonUtil.getInt(resultJson, "page_count");
        page++;
        for (int j = 0; j < jsonArray.length(); j++) {
            MaterialGroup materialGroup = new MaterialGroup(JsonUtil.getObjectAt(jsonArray, j));
            groups.add(materialGroup);
        }
        if (adapter == null) {
            adapter = new MaterialGroupAdapter(context, groups);
            dataListView.setAdapter(adapter);
        } else {
            adapter.appendGroups(groups);
        }
    }
}
