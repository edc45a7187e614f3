/*
 * Shows search results: a horizontal strip of tag chips above a two-column grid of results fetched
 * for the keyword passed in the launching intent. onCreate injects the annotated views, and only
 * then does initViews run. initViews builds the tag strip, wires up the grid and sends one request
 * through loadResults. On an accepted response, parseResults appends items to miaoMuList, the list
 * the grid adapter was built on, and refreshes the adapter.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.SearchAdapter;
import com.torlalix.zixun.adapter.TextAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.view.DividerGridItemDecoration2;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    @ViewInject(R.id.search_recycleview)
    private RecyclerView tagsRecyclerView;

    @ViewInject(R.id.search_recycleview_result)
    private RecyclerView resultRecyclerView;

    private TextAdapter tagAdapter;
    private SearchAdapter resultAdapter;
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<MiaoMu> miaoMuList = new ArrayList<>();
    /**
     * Paging state: page and pageSize are sent as the "page" and "limit" request values, and
     * pageCount is overwritten from each response's "page_count".
     */
    private int page = 1, pageCount = 1, pageSize = 16;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ActivityStack.getInstance().pushActivity(this);
        // Must run before initViews, because the RecyclerView fields are filled by this injection.
        x.view().inject(this);

        user = User.getUser(context);
        initViews();
    }

    private void initViews() {
        tags.add("推荐");
        tags.add("苗源");
        tags.add("头条");
        // The tag list starts with three fixed tags. The "name" extra, when present, becomes a
        // fourth tag and is also the search keyword.
        Bundle bundle = this.getIntent().getExtras();
        String name = bundle.getString("name", null);
        bundle.getString("sort", null);
        if (name != null) {
            tags.add(name);
        }
        tagsRecyclerView.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new TextAdapter(context, R.layout.layout_green_text, tags);

        // Selects the last tag. With a "name" extra there are four tags, so index 3 (the keyword)
        // is selected; without it, index 2, the third fixed tag, is selected.
        tagAdapter.setSelectedPosition(tags.size()-1);
        tagAdapter.setDeleteMode(true);
        tagsRecyclerView.setAdapter(tagAdapter);


        resultAdapter = new SearchAdapter(context, R.layout.layout_horizlnal_miao, miaoMuList);
        int margin = DensityUtils.dp2px(context, 20.0F);
        DividerGridItemDecoration2 divider = new DividerGridItemDecoration2(context, LinearLayoutManager.HORIZONTAL, R.drawable.white_transparent_bg, margin, margin);
        resultRecyclerView.addItemDecoration(divider);
        // Two columns, so results fill the grid two per row.
        resultRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        resultRecyclerView.setAdapter(resultAdapter);
        // The name, null when no "name" extra was given, goes straight through as the "searchkey"
        // parameter.
        loadResults(name);

    }

    private void loadResults(String keyword) {
        final LoadingDialog dialog = new LoadingDialog(context);
        // Starts from the user's base parameters; paging keys and the search key are added on top.
        Map<String, Object> params = User.getMap(context);
        params.put("page", page + "");
        params.put("limit", pageSize + "");
        params.put("searchkey", keyword);
        HttpHelper.get(ApiUrls.getUserTreeUrl(), params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            // The dialog is dismissed whether or not checkError accepts the response, and the base
            // callback's onSuccess runs last.
            public void handleResponse(String result) {
                JSONObject jsonObject = JsonUtil.parseObject(result);
                if (checkError(jsonObject)) {
                    parseResults(jsonObject);
                }
                dialog.dismissLoading();
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable e, boolean b) {
                dialog.dismissLoading();
                super.onError(e, b);
            }
        });
    }

    /**
     * Reads results.data as the item array and results.page_count as the page total. Each element
     * is wrapped in a MiaoMu and appended, so earlier items stay, and the shared adapter is
     * refreshed once after the loop.
     */
    private void parseResults(JSONObject jsonObject) {
        JSONObject results = JsonUtil.getObject(jsonObject, "results");
        JSONArray jsonArray = JsonUtil.getArray(results, "data");
        pageCount = JsonUtil.getInt(results, "page_count");
        for (int i = 0; i < jsonArray.length(); i++) {
            MiaoMu newMiaoMu = new MiaoMu(JsonUtil.getObjectAt(jsonArray, i));
            miaoMuList.add(newMiaoMu);

        }
        resultAdapter.notifyDataSetChanged();
    }
}
