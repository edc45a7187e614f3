/*
 * Turns a tree search into paged HTTP requests and appends each page of MiaoMu results to miaoList
 * for SearchAdapter. initData takes the search key from the fragment arguments, and setupList
 * wires the grid and the refresh listener. A pull-down goes to reloadData, which empties the list
 * and resets page to 1, and load-more calls loadData only while pages remain. loadData gets the
 * query string from buildSearchUrl, adds paging, and passes the response to updateResults, which
 * also decides whether the empty-result panel is shown. The panel's button either reopens the name
 * search or drops all filters and refreshes.
 */
package com.torlalix.zixun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.FilterActivity;
import com.torlalix.zixun.activity.GlanceActivity;
import com.torlalix.zixun.activity.MapScalModleActivity;
import com.torlalix.zixun.activity.PreViewActivity;
import com.torlalix.zixun.activity.SearchNameActivity;
import com.torlalix.zixun.activity.SortActivity;
import com.torlalix.zixun.adapter.SearchAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged two-column result grid for a tree search. The query state is searchParams (searchkey,
 * sort) plus whereParams (filters). The name, sort, filter and map screens return changes through
 * onActivityResult, and each accepted change then calls refreshView.startRefresh().
 */
public class SearchFragment extends BaseFragment {
    private XRefreshView refreshView;

    private RecyclerView resultRecyclerView;
    private SearchAdapter searchAdapter;
    private TextView researchTextView;
    private TextView researchButton;
    private LinearLayout researchLayout;
    private View rootView;

    private ArrayList<MiaoMu> miaoList = new ArrayList<>();

    /**
     * Both objects are read on every request, so a change takes effect on the next refresh.
     * whereParams is sent whole as the where parameter.
     */
    private JSONObject searchParams = new JSONObject();
    private JSONObject whereParams = new JSONObject();

    private String requestUrl;
    /**
     * page is the last page requested and pageCount the count the server reported; load-more
     * compares the two. A page of 16 fills eight rows of the two-column grid.
     */
    private int page = 1;
    private int pageCount = 1;
    private int pageSize = 16;
    /**
     * Position of the tab in the host GlanceActivity whose title follows the search name. A value
     * of -1 means there is no tab to update.
     */
    private int currentTab = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search, null);
        initViews();
    }

    private void initViews() {
        resultRecyclerView = (RecyclerView) rootView.findViewById(R.id.search_fragment_result);
        refreshView = (XRefreshView) rootView.findViewById(R.id.search_fragment_xrefreshview);
        researchTextView = (TextView) rootView.findViewById(R.id.research_view_text);
        researchButton = (TextView) rootView.findViewById(R.id.research_view);
        researchLayout = (LinearLayout) rootView.findViewById(R.id.search_fragment_research_view);

        LinearLayout selectView = (LinearLayout) rootView.findViewById(R.id.bottom_type_select_scal);
        LinearLayout sortView = (LinearLayout) rootView.findViewById(R.id.bottom_type_sort_scal);
        LinearLayout mapView = (LinearLayout) rootView.findViewById(R.id.bottom_type_map_scal);

        researchButton.setOnClickListener(clickListener);
        selectView.setOnClickListener(clickListener);
        sortView.setOnClickListener(clickListener);
        mapView.setOnClickListener(clickListener);
    }


    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        Bundle data = getArguments();
        // Requires an arguments bundle. A missing name leaves searchkey unset rather than storing
        // null.
        String name = data.getString("name", null);
        currentTab = data.getInt("currentTab", -1);
        if (name != null) {
            JsonUtil.putString(searchParams, "searchkey", name);
        }

        setupList();
    }


    private void setupList() {
        searchAdapter = new SearchAdapter(context, R.layout.layout_horizlnal_miao, miaoList);
        DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(context, R.drawable.white_transparent_bg_with0);
        resultRecyclerView.addItemDecoration(dividerGridItemDecoration);
        resultRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        resultRecyclerView.setAdapter(searchAdapter);

        UIUtils.setRreshView(refreshView, context);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                reloadData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Example: after page 1 with page_count 3, load-more requests page 2 and then page
                // 3. Any further load-more only closes the indicator.
                if (pageCount > page) {
                    page++;
                    loadData();
                } else {
                    UIUtils.closeRresh(refreshView);
                }
            }
        });

        searchAdapter.setListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(int position, boolean checked) {
                // Unlike the recommend lists, every tap opens the preview and the checked flag is
                // ignored.
                Intent intent = new Intent(getContext(), PreViewActivity.class);
                intent.putExtra("miaomu", miaoList.get(position));
                intent.putExtra("type", UserPrefs.isSellLogin(context));
                startActivityForResult(intent, 888);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or one without data leaves the query unchanged and starts no refresh.
        if (data != null && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 800:
                    String searchName = bundle.getString("name");
                    JsonUtil.putString(searchParams, "searchkey", searchName);
                    if (currentTab != -1) {
                        // The cast requires the host to be GlanceActivity whenever currentTab was
                        // passed. The tab title is then replaced with the new name.
                        GlanceActivity glanceActivity = (GlanceActivity) getActivity();
                        glanceActivity.getTabTitles().set(currentTab, searchName);
                        glanceActivity.tabAdapter.notifyDataSetChanged();
                    }
                    // startRefresh goes through onRefresh to reloadData, so the new query restarts
                    // at page 1 with an empty list.
                    refreshView.startRefresh();
                    break;
                case 801:
                    String sortValue = bundle.getString("sort");
                    JsonUtil.putString(searchParams, "sort", sortValue);
                    refreshView.startRefresh();
                    break;
                case 802:
                    // The filter screen returns the complete filter set, which replaces
                    // whereParams instead of merging into it.
                    whereParams = JsonUtil.parseObject(bundle.getString("where"));
                    refreshView.startRefresh();
                    break;
                case 803:
                    // The map screen returns both objects, so searchkey, sort and filters can all
                    // change in one step.
                    whereParams = JsonUtil.parseObject(bundle.getString("whereJson"));
                    searchParams = JsonUtil.parseObject(bundle.getString("searchJson"));
                    refreshView.startRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    public void reloadData() {
        // updateResults only appends, so the list must be emptied and page reset before the first
        // page of a new query is loaded.
        miaoList.removeAll(miaoList);
        page = 1;
        loadData();
    }

    public void loadData() {
        // The panel is hidden before each request; updateResults shows it again only when the new
        // response is empty.
        researchLayout.setVisibility(View.GONE);
        HashMap<String, Object> params = new HashMap<>();
        requestUrl = buildSearchUrl();
        // For page 2, the URL gains "&page=2&limit=16". params stays empty because the whole query
        // lives in the URL.
        requestUrl += "&page=" + page + "&limit=" + pageSize;
        HttpHelper.get(requestUrl, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                JSONObject result = JsonUtil.parseObject(response);
                if (checkError(result)) {
                    updateResults(result);
                }
                UIUtils.closeRresh(refreshView);
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtils.closeRresh(refreshView);
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void updateResults(JSONObject json) {
        JSONObject results = JsonUtil.getObject(json, "results");
        JSONArray data = JsonUtil.getArray(results, "data");
        pageCount = JsonUtil.getInt(results, "page_count");
        String sort = JsonUtil.getString(searchParams, "sort");
        for (int i = 0; i < data.length(); i++) {
            MiaoMu item = new MiaoMu(JsonUtil.getObjectAt(data, i));
            miaoList.add(item);
        }

        // The two empty states differ by whether sort or filters are active. Example: with a sort
        // set, a response with no data and page_count 0 gives the clear-filters prompt, and with
        // neither set the same response gives the new-search prompt. A response with no data but a
        // nonzero page_count shows neither.
        if ((sort.length() > 0 || whereParams.length() > 0) && data.length() == 0 && pageCount == 0) {
            researchLayout.setVisibility(View.VISIBLE);
            researchTextView.setText("我们没有找到任何苗木，请尝试\n清除筛选条件");
            researchButton.setText("清除筛选条件");
        } else if (data.length() == 0 && pageCount == 0 && sort.length() == 0 && whereParams.length() == 0) {
            researchLayout.setVisibility(View.VISIBLE);
            researchTextView.setText("我们没有找到您提供的搜索关键词，\n请尝试输入其他苗木关键词。");
            researchButton.setText("重新搜索");
        }

        searchAdapter.notifyDataSetChanged();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            Bundle bundle;
            switch (id) {
                case R.id.bottom_type_select_scal:
                    bundle = new Bundle();
                    // The current filters go to FilterActivity as JSON text, the same form in
                    // which it returns them under "where".
                    bundle.putString("where", whereParams.toString());
                    Navigator.startFragmentActivityForResult(SearchFragment.this, FilterActivity.class, bundle, 802);
                    break;
                case R.id.bottom_type_sort_scal:
                    bundle = new Bundle();
                    // SortActivity receives an empty bundle, so the current sort is not passed in.
                    Navigator.startFragmentActivityForResult(SearchFragment.this, SortActivity.class, bundle, 801);
                    break;
                case R.id.bottom_type_map_scal:
                    bundle = new Bundle();
                    // The map screen gets the loaded items plus both query objects as text, and
                    // sends its changes back under request code 803.
                    bundle.putSerializable("miaos", miaoList);
                    bundle.putString("whereJson", whereParams.toString());
                    bundle.putString("searchJson", searchParams.toString());
                    Navigator.startFragmentActivityForResult(SearchFragment.this, MapScalModleActivity.class, bundle, 803);
                    break;
                case R.id.research_view:
                    // The button label, set in updateResults, tells which empty state is showing.
                    // Clearing filters resets only whereParams, and sort stays in searchParams.
                    if (researchButton.getText().toString().equals("重新搜索")) {
                        Navigator.startFragmentActivityForResult(SearchFragment.this, SearchNameActivity.class, null, 800);
                        researchLayout.setVisibility(View.GONE);
                    } else {
                        whereParams = new JSONObject();
                        refreshView.startRefresh();
                        researchLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Examples: searchkey "" gives "?", so a sort is appended as "?&sort=x". A single space gives
     * "?searchkey=" with an empty value, and any other key is passed through UIUtils.encodeUrl.
     */
    public String buildSearchUrl() {
        String url = ApiUrls.getTreeUrl();
        String searchKey = JsonUtil.getString(searchParams, "searchkey");
        String sort = JsonUtil.getString(searchParams, "sort");

        if (!searchKey.equals("")) {
            if (!searchKey.equals(" ")) {
                url += "?searchkey=" + UIUtils.encodeUrl(searchKey);
            } else {
                url += "?searchkey=";
            }
        } else {
            url += "?";
        }
        if (!sort.equals("")) {
            url += "&sort=" + sort;
        }

        // The JSON text "{}" has length 2, so the where parameter is added only when whereParams
        // holds at least one key.
        if (whereParams.toString().length() > 2) {
            // Works on a re-parsed copy, so putting mu_type back leaves whereParams itself
            // unchanged.
            JSONObject where = JsonUtil.parseObject(whereParams.toString());
            String mutype = JsonUtil.getString(whereParams, "mu_type");
            if (!mutype.equals("")) {
                JsonUtil.putString(where, "mu_type", mutype);
            }
            url += "&where=" + UIUtils.encodeUrl(where.toString());
        }
        return url;
    }
}
