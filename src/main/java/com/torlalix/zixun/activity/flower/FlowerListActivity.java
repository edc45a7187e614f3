/*
 * Shows a paged, searchable list of flowers fetched from a server, with filter and sort choices
 * arriving as bus events. Each change of criteria (typed keyword, picked suggestion, filter event,
 * sort event, pull-to-refresh) rewinds paging to page 1 and drops the adapter, then loadFlowers
 * sends all query fields together. parseFlowers either builds a new adapter or appends to the
 * current one. Scrolling to the end asks for the next page while the server's page count allows
 * it. Typing feeds a debounced stream that fetches name suggestions into a separate list, and
 * picking one runs a full search.
 */
package com.torlalix.zixun.activity.flower;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.adapter.FlowerListRecyclerAdapter;
import com.torlalix.zixun.adapter.TreeNameAdapter;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.TreeName;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.intereface.EndLessOnScrollListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.JsonResult;
import com.torlalix.zixun.sunysan.event.JsonWrapper;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.view.SearchButtonLayout;
import com.torlalix.zixun.view.StingyRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Query state lives in fields rather than being passed along, so every loadFlowers call sends the
 * latest combination of keyword, sort, location, city and price filters.
 */
public class FlowerListActivity extends BaseActivity {

    @ViewInject(R.id.flowerList_recycleview)
    private StingyRecyclerView recyclerView;
    @ViewInject(R.id.flowerList_goTopButton)
    private ImageView goTopButton;
    @ViewInject(R.id.flowerList_progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.flowerList_searchKeyList)
    private ListView searchKeyList;
    @ViewInject(R.id.flowerList_searchInput)
    private EditText searchInput;
    @ViewInject(R.id.flowerList_deleteInputButton)
    private ImageView deleteInputButton;
    @ViewInject(R.id.flowerList_searchKeyLayout)
    private RelativeLayout searchKeyLayout;
    @ViewInject(R.id.flowerList_searchButtonLayout)
    private SearchButtonLayout searchButtonLayout;
    @ViewInject(R.id.flowerList_notDataLayout)
    private LinearLayout notDataLayout;

    @ViewInject(R.id.flowerList_swipeRefresh)
    private SwipeRefreshLayout swipeRefresh;

    //当前展示的页数
    private int currentPage = 1;
    /**
     * Sent as the limit parameter, so each page request asks for up to 20 rows.
     */
    private int pageSize = 20;
    /**
     * Last page_count reported by the server; starting at 1 means no further page is requested
     * before the first response arrives.
     */
    private int pageCount = 1;
    /**
     * Keyword of the search in effect, which can differ from the text currently typed in the
     * input.
     */
    private String searchKey = "";
    /**
     * Each filter starts empty and is sent as an empty query parameter until a sort or filter
     * event sets it.
     */
    private String sort = "";
    private String latitude = "";
    private String longitude = "";
    private String city = "";
    private String priceMax = "";
    private String priceMin = "";
    private String price = "";
    private FlowerListRecyclerAdapter adapter;
    /**
     * Holds only the pending suggestion request, so a newer keyword can cancel an older lookup.
     */
    private Callback.Cancelable request;
    /**
     * Carries typed text into the debounced suggestion pipeline; it is created in
     * initSearchSubject, which must run before any text change reaches emitSearch.
     */
    private PublishSubject<String> searchSubject;
    /**
     * Disposed in onDestroy so a keyword still waiting out the debounce does not start a lookup
     * after the activity is gone.
     */
    private io.reactivex.disposables.Disposable searchDisposable;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flower_list);

        ActivityStack.getInstance().pushActivity(this);

        // Injection runs after setContentView so the annotated ids exist in the inflated layout,
        // and before initViews, which uses the injected fields.
        org.xutils.x.view().inject(this);

        setStatusBarBlack();

        initViews();

    }

    @Override
    public void onDestroy() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }

    @Event(R.id.flowerList_backButton)
    private void onBack(View view) {
        finish();
    }

    @Event(R.id.flowerList_searchButton)
    private void onSecarch(View view) {

        // The typed text becomes the new keyword; empty text clears the keyword and reloads the
        // unfiltered list.
        String searchKey = ViewUtils.getEditTextString(searchInput);
        performSearch(searchKey);


    }

    @Event(R.id.flowerList_deleteInputButton)
    private void onDeleteInput(View view) {

        // With an active keyword, clearing also reloads the list without it; with none, only the
        // panel, keyboard and input are cleared, and the emptied text makes the watcher hide this
        // button.
        if (!searchKey.equals("")) {
            performSearch("");
        } else {
            hideSearchKeyLayout();
            hideSearchKeyboard();

            searchInput.setText("");
        }


    }

    @Event(R.id.flowerList_goTopButton)
    private void onGoTop(View view) {
        recyclerView.scrollToPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchWhere(JsonWrapper jsonWrapper) {
        resetSearch();
        searchButtonLayout.setWhere(jsonWrapper);
        Log.e("SearchWhere", jsonWrapper.getJson().toString());

        city = JsonUtil.getString(jsonWrapper.getJson(), "mu_city");

        priceMin = JsonUtil.getString(jsonWrapper.getJson(), "mu_price_min");
        priceMax = JsonUtil.getString(jsonWrapper.getJson(), "mu_price_max");
        price = JsonUtil.getString(jsonWrapper.getJson(), "mu_price");
        performSearch(searchKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchSort(JsonResult jsonResult) {
        resetSearch();
        sort = jsonResult.getMessage();
        if (sort.equals("mu_price")) {
            sort = "price";
        }

        // Coordinates are taken only when the event carries JSON; otherwise they are reset to
        // empty.
        if (jsonResult.hasJson()) {
            latitude = JsonUtil.getString(jsonResult.getJson(), "latitude");
            longitude = JsonUtil.getString(jsonResult.getJson(), "longitude");
        } else {
            latitude = "";
            longitude = "";
        }
        searchButtonLayout.setSort(sort);
        performSearch(searchKey);
    }

    /**
     * Only forgets the adapter and rewinds paging; the old rows stay on screen until the next
     * response makes parseFlowers install a new adapter.
     */
    private void resetSearch() {
        adapter = null;
        currentPage = 1;
    }

    private void initViews() {

        // The subject is created before the first load, which runs with every filter still empty.
        initRecyclerView();
        initTextWatcher();
        initSearchAction();

        initSearchSubject();
        loadFlowers();

        initSwipeRefresh();


    }

    private void initSwipeRefresh() {
        // 设置指示器颜色


        swipeRefresh.setColorSchemeColors(Color.GREEN, Color.YELLOW, Color.BLUE, Color.RED);


        // 设置下拉监听


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped at once rather than when the response arrives;
                // progressBar shows the load instead.
                resetSearch();
                loadFlowers();
                stopRefreshing();
            }
        });


    }

    private void stopRefreshing() {
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new RecycleviewLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dpToPx(context, 7.0f), DensityUtils.dpToPx(context, 7.0f), DensityUtils.dpToPx(context, 3.5f), DensityUtils.dpToPx(context, 3.5f)));
        recyclerView.setEmptyView(notDataLayout);
        initScrollListener();
        // initPagination installs its own LinearLayoutManager, replacing the one set above, and
        // the endless listener is bound to that manager.
        initPagination();
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast relies on the installed manager being a LinearLayoutManager, which
                // initPagination provides.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // The go-top button appears once the first visible row is at position 16 or later;
                // GONE also hides its word; the frame around it keeps the layout space.
                if (firstVisibleItem > 15) {
                    goTopButton.setVisibility(View.VISIBLE);
                } else {
                    goTopButton.setVisibility(View.GONE);
                }

            }
        });
    }

    private void initPagination() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int currentPage) {
                // The activity's currentPage field decides, not the listener's argument; a new
                // page is fetched only while the last reported page_count is greater than the
                // current page.
                if (pageCount > FlowerListActivity.this.currentPage) {
                    // Example: with page_count 3, reaching the end loads page 2, then page 3,
                    // after which the check fails and no more requests are made.
                    FlowerListActivity.this.currentPage += 1;
                    loadFlowers();
                }
            }
        });
    }

    private void performSearch(String searchKey) {


        // setText runs the text watcher at once, which for a non-blank key shows the suggestion
        // panel and queues a lookup; hiding it afterwards keeps the panel closed, though the
        // debounced lookup still refills the hidden list.
        searchInput.setText(searchKey);
        hideSearchKeyLayout();
        hideSearchKeyboard();

        this.searchKey = searchKey;
        // Any new keyword restarts from page 1 with a fresh adapter.
        resetSearch();
        loadFlowers();

    }

    private void loadFlowers() {
        // The bar stays visible until the success or error handler hides it.
        progressBar.setVisibility(View.VISIBLE);

        // appendQueryParameter encodes each value, and empty filters are still sent as empty
        // parameters; page and limit together select which rows come back.
        HttpHelper.get(Uri.parse(ApiUrls.getFlowersUrl()).buildUpon()
                .appendQueryParameter("sessiontoken", User.getSesstionToken(context))
                .appendQueryParameter("searchkey", this.searchKey)
                .appendQueryParameter("page", String.valueOf(this.currentPage))
                .appendQueryParameter("sort", this.sort)
                .appendQueryParameter("city", this.city)
                .appendQueryParameter("price_min", this.priceMin)
                .appendQueryParameter("price_max", this.priceMax)
                .appendQueryParameter("price", this.price)
                .appendQueryParameter("longitude", this.longitude)
                .appendQueryParameter("latitude", this.latitude)
                .appendQueryParameter("ispublish", "1")
                .appendQueryParameter("limit", String.valueOf(this.pageSize))
                .toString(), null, new ResultCallback<String>(context) {


            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                JSONObject jsonObject = JsonUtil.parseObject(result);
                // Rows are parsed only when checkError accepts the response; the exit-state check
                // and hiding the bar follow whether or not it does.
                if (checkError(jsonObject)) {
                    parseFlowers(jsonObject);
                }

                new AppExitState(FlowerListActivity.this.context).check();

                super.onSuccess(result);

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Reads results.data as the page rows and results.page_count as the new page limit. A null
     * adapter marks the first page after a reset, so a new adapter replaces the old list and the
     * scroll listeners are attached for it; otherwise rows are appended to the pages already
     * shown.
     */
    private void parseFlowers(JSONObject jsonObject) {

        List<Flower> flowers = new ArrayList<>();

        JSONObject results = JsonUtil.getObject(jsonObject, "results");

        JSONArray array = JsonUtil.getArray(results, "data");

        this.pageCount = JsonUtil.getInt(results, "page_count");

        for (int i = 0; i < array.length(); i++) {
            flowers.add(new Flower(JsonUtil.getObjectAt(array, i)));
        }

        if (adapter == null) {

            adapter = new FlowerListRecyclerAdapter(this.context);
            adapter.addFlowers(flowers);
            recyclerView.setAdapter(adapter);

            initPagination();
            initScrollListener();

        } else {

            adapter.addFlowers(flowers);
        }

    }

    private void initSearchAction() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean performled = false;

                // Only the keyboard's search key triggers a search; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.i("---", "搜索操作执行");
                    performled = true;

                    // onSecarch ignores its View argument, so a throwaway one is passed.
                    onSecarch(new View(context));
                }
                return performled;
            }
        });
    }

    private void initTextWatcher() {

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keywords = s.toString();


                // Blank or whitespace-only text hides the clear button and emits nothing;
                // otherwise the untrimmed text goes to the suggestion stream.
                if (keywords.trim().isEmpty()) {
                    deleteInputButton.setVisibility(View.GONE);
                } else {
                    deleteInputButton.setVisibility(View.VISIBLE);
                    showSearchKeyLayout();
                    emitSearch(s.toString());
                }

            }


        });

    }

    public void showSearchKeyLayout() {
        searchKeyLayout.setVisibility(View.VISIBLE);
    }

    private void hideSearchKeyLayout() {
        searchKeyLayout.setVisibility(View.GONE);
    }

    private void hideSearchKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void emitSearch(String s) {
        searchSubject.onNext(s);
    }

    private void initSearchSubject() {


        searchSubject = PublishSubject.create();
        // debounce passes a value only after 500 ms with no newer one: typing r, ro, ros within
        // that window requests suggestions for ros alone.
        searchDisposable = searchSubject
                .debounce(500L, TimeUnit.MILLISECONDS)
                .filter(new Predicate<String>() {//过滤掉空的搜索关键词
                    @Override
                    public boolean test(final String s) {
                        return s.length() > 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//转换到主线程
                .subscribeWith(new io.reactivex.observers.DisposableObserver<Object>() {
                    @Override
                    public void onNext(final Object result) {
                        handleKeyword((String) result);
                    }

                    @Override
                    public void onError(final Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleKeyword(String s) {
                        // Catching here keeps exceptions, such as the declared encoding exception,
                        // from escaping onNext.
                        try {
                            requestSearchKeys(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    private void requestSearchKeys(String keyword) throws UnsupportedEncodingException {

        // Cancelling the pending lookup means only the newest keyword's response fills the
        // suggestion list.
        if (request != null) {
            request.cancel();
            request = null;
        }


        // Only the keyword is URL-encoded as UTF-8; that encode call is what declares the
        // UnsupportedEncodingException this method passes on.
        String url = ApiUrls.getTreeNameTipsUrl() + "?sessiontoken=" + User.getSesstionToken(context) + "&key=" + URLEncoder.encode(keyword, "utf-8") + "&type=flowers";
        request = HttpHelper.get(url, null, new ResultCallback<String>(context) {


            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                Log.d("result", result);
                JSONObject jsonObject = JsonUtil.parseObject(result);
                if (checkError(jsonObject)) {
                    JSONArray array = JsonUtil.getArray(jsonObject, "results");

                    showTreeNames(array);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failure shows a network-error toast and leaves the current suggestions in
                // place.
                ToastUtils.showNetworkError(FlowerListActivity.this.context);
            }

        });


    }

    private void showTreeNames(JSONArray array) {

        // A null array leaves the previous suggestions in place; an empty one installs an empty
        // list.
        if (array != null) {

            List<TreeName> treeNames = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                TreeName treeName = new TreeName(JsonUtil.getObjectAt(array, i));
                treeNames.add(treeName);
            }

            showSearchKeys(treeNames, true);
        }
    }

    private void showSearchKeys(List<TreeName> treeNames, boolean selectable) {

        // Each response gets a new adapter; tapping a name runs a full search on its base name,
        // which also fills the input and closes the panel.
        TreeNameAdapter adapter = new TreeNameAdapter(context, treeNames, new TreeNameAdapter.OnTreeNameClickListener() {
            @Override
            public void onTreeNameClick(TreeName treeName) {
                String name = treeName.getBaseName();
                performSearch(name);
            }
        });
        // Every call in this class passes true.
        adapter.setSelectable(selectable);

        searchKeyList.setAdapter(adapter);
    }


}
