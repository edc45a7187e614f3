/*
 * Runs a tree search screen with three parts: a search input that sends debounced name-suggestion
 * requests, a panel of saved search history read through SearchHistoryDao, and a paged result list
 * loaded from the server. Typing, the IME search key, a suggestion click, a history tap and
 * EventBus filter or sort events all lead to loadResults. loadResults builds its request from the
 * shared fields searchKey, currentPage, where, sort and near. The response either replaces the
 * list or appends a page, depending on whether treeAdapter was cleared first. View injection in
 * onCreate has to happen before initData calls initView. clearResults or resetSearchState has to
 * run before a new search so that results start again from page 1.
 */
package com.torlalix.zixun.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.HistoryTreeContentActivity;
import com.torlalix.zixun.adapter.SearchHistoryAdapter;
import com.torlalix.zixun.adapter.SearchTreeRecyclerAdapter;
import com.torlalix.zixun.adapter.TreeNameAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.SearchHistory;
import com.torlalix.zixun.bean.TreeName;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.GuideHelper;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.intereface.EndLessOnScrollListener;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.JsonResult;
import com.torlalix.zixun.sunysan.event.JsonWrapper;
import com.torlalix.zixun.sunysan.event.ShareEvent;
import com.zhy.view.flowlayout.FlowLayout;
import com.torlalix.zixun.view.SearchButtonLayout;
import com.torlalix.zixun.view.StingyRecyclerView;
import com.torlalix.zixun.db.SearchHistoryDao;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class SearchDataFragment extends BaseFragment {

    private View rootView;
    private boolean isEmbedded;                     //为false时打开即弹出键盘并显示搜索关键词列表
    /**
     * Starts with the same value as isEmbedded. playHistoryTips clears it once the history guides
     * have been shown. hideSearchKeyLayout sets it again, but only when the fragment is not
     * embedded.
     */
    private boolean needsHistoryTips;

    @ViewInject(R.id.search_searchKeyLayout)
    private RelativeLayout searchKeyLayout;

    @ViewInject(R.id.search_searchInput)//输入框
    private EditText searchInput;

    @ViewInject(R.id.search_searchKeyList)//搜索词列表
    private ListView searchKeyList;

    @ViewInject(R.id.search_treeButton)
    private TextView treeButton;
    @ViewInject(R.id.search_bugButton)
    private TextView bugButton;
    @ViewInject(R.id.search_groupButton)
    private TextView groupButton;
    @ViewInject(R.id.search_userButton)
    private TextView userButton;
    @ViewInject(R.id.search_dataButton)
    private TextView dataButton;
    /**
     * Holds the id of the view last passed to onButton. initView sets it through
     * onButton(treeButton).
     */
    public int selectedButtonId;

    @ViewInject(R.id.search_searchList)//搜索结果列表
    private StingyRecyclerView searchList;

    @ViewInject(R.id.notData_dataLayout)
    private LinearLayout emptyDataLayout;//无数据布局

    @ViewInject(R.id.search_historyLayout)
    private RelativeLayout historyLayout;

    @ViewInject(R.id.search_historyRecyeView)
    private RecyclerView historyRecyclerView;

    @ViewInject(R.id.search_historyAllLayout)
    private LinearLayout historyAllLayout;

    @ViewInject(R.id.search_historyFlowLayout)//流式布局
    private FlowLayout historyFlowLayout;
    /**
     * 搜索历史标题文本
     */
    @ViewInject(R.id.search_searchTitle)
    private TextView searchTitle;

    @ViewInject(R.id.search_searchButtonLayout)
    private SearchButtonLayout searchButtonLayout;//搜索条件与排序按钮布局


    @ViewInject(R.id.search_progressBar)
    private ProgressBar progressBar;

    @ViewInject(R.id.search_dowm)
    private ImageView downButton;

    @ViewInject(R.id.search_deleteInputButton)
    private ImageView deleteInputButton;

    @ViewInject(R.id.search_goTopButton)
    private ImageView goTopButton;

    @ViewInject(R.id.search_swipeRefresh)
    private SwipeRefreshLayout swipeRefresh;

    private PublishSubject<String> searchSubject;//用于输入文字更改事件的发布者
    private Disposable searchDisposable;
    /**
     * At most one suggestion request is kept. requestTrees cancels the previous one before sending
     * another, and onDestroy cancels whatever is still pending.
     */
    private Callback.Cancelable requestHandle;//获取树名提示请求的句柄
    /**
     * A null value means the next showResults builds a new adapter and replaces the list. A
     * non-null value means the next page is appended to the existing adapter.
     */
    private SearchTreeRecyclerAdapter treeAdapter;                 //树数据适配器
    /**
     * The history entry that is highlighted in both the strip and the flow layout, matched with
     * SearchHistory.equals. It is also handed to each new result adapter. Null means no history
     * entry is active.
     */
    private SearchHistory currentHistory;

    //分页条件相关的常量和变量
    private int pageSize = 20;
    /**
     * Set from page_count in the last successful response. It starts at 0, so endless scrolling
     * loads no further page until the first response arrives.
     */
    private int pageCount = 0;
    /**
     * Sent as the page parameter. clearResults resets it to 1, and onLoadMore increments it.
     */
    private int currentPage = 1;
    /**
     * JSON text sent as the where parameter. It comes from the filtered copy in searchWhere, or
     * from a stored history entry in applyHistory. An empty string means no condition.
     */
    private String where = "";
    private String searchKey = "";
    private String sort = "";                           //排序方式
    /**
     * JSON text from a sort result that carries JSON. It is empty when the sort result has none.
     */
    private String near = "";

    private int lastScrollPosition = 0;                 //用以判断搜索关键词列表的上下滑动
    private boolean isScrolling = false;

    /**
     * needsHistoryTips copies isEmbedded here, so an embedded fragment shows the history guides
     * the first time history is drawn.
     */
    public SearchDataFragment(boolean isEmbedded) {
        this.isEmbedded = isEmbedded;
        this.needsHistoryTips = isEmbedded;
    }

    /**
     * The no-argument form builds an embedded fragment.
     */
    public SearchDataFragment() {
        this(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view tree is built in onCreate, with no parent, so that the injected fields exist
        // before createContentView hands rootView to the base class.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_data, null);
        // Fills every @ViewInject field and binds the @Event methods to their views. initView
        // depends on both.
        x.view().inject(this, rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        switch (requestCode) {
            case 10201:
                if (data == null) {
                    break;
                }
                bundle = data.getExtras();
                if (bundle == null) {
                    break;
                }
                if (bundle.getBoolean("save_key")) {
                    currentHistory = null;
                    searchInput.setText("");//清空输入框中的内容
                    historyAllLayout.setVisibility(View.GONE);//隐藏所有搜索历史关键词列表
                    hideSearchKeyLayout();
                    hideKeyboard();
                    resetSearchState();
                    refreshHistory();
                    loadResults("");
                    // Shows a guide step over the history strip. It is called after refreshHistory
                    // so the strip is already drawn.
                    GuideHelper.showGuidesDelayed(activity, new View[]{historyLayout},
                            new GuideHelper.GuideStep[]{GuideHelper.createStep(activity, R.drawable.help_close_tokes, 7)}, 188);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, which is what routes searchWhere and searchSort
        // events to this fragment.
        EventBus.getDefault().unregister(this);
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (requestHandle != null) {
            requestHandle.cancel();
            requestHandle = null;
        }
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        // Registration comes before initView, so filter and sort events can reach the fragment as
        // soon as its views are set up.
        EventBus.getDefault().register(this);
        initView();
    }

    @Event(R.id.search_dowm)
    private void onDowm(View v) {
        // Expands the full flow layout of history entries. onUp collapses it again.
        historyAllLayout.setVisibility(View.VISIBLE);//显示所有搜索历史关键词列表
    }

    @Event(R.id.search_deleteInputButton)
    private void onDeleteInput(View v) {
        searchInput.setText("");
    }

    @Event(R.id.search_searchInput)
    private void onInput(View v) {
        // Tapping the input opens the key panel with the saved history list.
        showHistoryList();
    }


    @Event(R.id.search_up)
    private void onUp(View v) {
        historyAllLayout.setVisibility(View.GONE);
    }

    @Event(R.id.search_leftImgBack)
    private void onBack(View v) {
        hideKeyboard();
        if (searchKeyLayout.getVisibility() == View.VISIBLE) {
            searchKeyLayout.setVisibility(View.GONE);
        } else {
            HermesEventBus.getDefault().post(new ShareEvent());
        }
    }

    @Event(R.id.search_closeSearchKey)
    private void onCloseSearchKey(View v) {
        hideSearchKeyLayout();
        hideKeyboard();
    }

    @Event(R.id.search_secarch)
    private void onSecarch(View v) {
        currentHistory = null;
        String key = ViewUtils.getEditTextString(searchInput);
        historyAllLayout.setVisibility(View.GONE);//隐藏所有搜索历史关键词列表
        hideSearchKeyLayout();
        hideKeyboard();
        resetSearchState();
        refreshHistory();
        loadResults(key);
        saveHistory(key, null, false, true);
    }

    @Event(R.id.search_treeButton)
    private void onButton(View view) {
        resetTabColors();
        selectedButtonId = view.getId();
        switch (view.getId()) {
            case R.id.search_treeButton:
                treeButton.setTextColor(ContextCompat.getColor(context, R.color.shallow_green));
                resetSearchState();
                loadResults("");
                break;
        }
    }

    @Event(R.id.search_goTopButton)
    private void onGoTop(View v) {
        searchList.scrollToPosition(0);
    }

    /**
     * 重置按钮的颜色
     */
    private void resetTabColors() {
        treeButton.setTextColor(ContextCompat.getColor(context, R.color.black_bg));
        bugButton.setTextColor(ContextCompat.getColor(context, R.color.black_bg));
        groupButton.setTextColor(ContextCompat.getColor(context, R.color.black_bg));
        userButton.setTextColor(ContextCompat.getColor(context, R.color.black_bg));
        dataButton.setTextColor(ContextCompat.getColor(context, R.color.black_bg));
    }

    /*
     ******************************初始化******************************
     */

    private void initView() {
        // The two spacing values are given in dp and converted to pixels for the device density.
        searchList.addItemDecoration(new SpacesItemDecoration(0, 0, DensityUtils.dp2px(getActivity(), 5.0F), DensityUtils.dp2px(getActivity(), 5.0F)));
        // Replaced later: initEndlessScroll installs its own LinearLayoutManager when the first
        // result adapter is created.
        searchList.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchList.setEmptyView(emptyDataLayout);

        // Runs the first unfiltered load. The searchInput.setText call inside loadResults happens
        // before the text watcher is attached.
        onButton(treeButton);

        // The subject has to exist before initTextWatcher can publish keywords into it.
        initSearchSubject();
        initTextWatcher();
        refreshHistory();
        initSearchInput();
        initScrollListener();
        initRefresh();

        // A non-embedded fragment opens with the keyboard up and the history panel showing.
        if (!isEmbedded) {
            showKeyboard();
            showHistoryList();
        }
        searchButtonLayout.init(this);
    }

    private void initRefresh() {
        // Pull-to-refresh keeps the current keyword, where and sort, and reloads from page 1. The
        // spinner is stopped at once, and progressBar shows the request state instead.
        swipeRefresh.setColorSchemeColors(Color.GREEN, Color.YELLOW, Color.BLUE, Color.RED);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        clearResults();
                        loadResults(searchKey);
                        stopRefreshing();
                    }
                }
        );
    }

    /**
     * Clears the refresh spinner only if it is spinning.
     */
    private void stopRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * 实现搜索关键词列表的上下滑动监听事件，当监听到向下滑动时隐藏键盘
     */
    private void initScrollListener() {
        searchKeyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL://触摸滚动
                        isScrolling = true;
                        break;
                    case SCROLL_STATE_FLING://惯性滚动
                        isScrolling = true;
                        break;
                    case SCROLL_STATE_IDLE://静止状态
                        isScrolling = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isScrolling) {
                    if (firstVisibleItem < lastScrollPosition) {//上滑
                        //do nothing
                    } else if (firstVisibleItem > lastScrollPosition) {//下滑
                        //隐藏键盘前，先判断键盘是否存在
                        if (getActivity().getWindow().peekDecorView() != null) {
                            hideKeyboard();
                        }
                    }
                    lastScrollPosition = firstVisibleItem;
                }
            }
        });
    }


    /**
     * The IME search action goes to onSecarch with a throwaway View, because onSecarch ignores its
     * argument. Only that action returns true, so other editor actions keep their default
     * handling.
     */
    private void initSearchInput() {
        //设置监听键盘事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                //点击搜索按钮进行的操作
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.i("---", "搜索操作执行");
                    onSecarch(new View(context));
                    handled = true;
                }
                return handled;
            }
        });

    }

    // 搜索历史横向列表适配器 ----------------------------------
    class HistoryAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<SearchHistory> historyList;

        HistoryAdapter(Context context, List<SearchHistory> historyList) {
            this.context = context;
            this.historyList = historyList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_history_text, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            SearchHistory history = historyList.get(position);
            viewHolder.titleView.setText(history.getTitle());
            // Depends on SearchHistory.equals, and on currentHistory being current when
            // refreshHistory rebuilds this adapter.
            if (history.equals(currentHistory)) {//该条搜索历史为当前搜索历史
                viewHolder.itemView.setBackgroundResource(R.drawable.history_on_text_bg);
                viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.new_text_green));
                viewHolder.deleteIcon.setImageResource(R.drawable.delete_g_icon);
            } else {
                viewHolder.itemView.setBackgroundResource(R.drawable.history_selector);
                viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_gray_tin));
                viewHolder.deleteIcon.setImageResource(R.drawable.delete_s_icon);
            }
            viewHolder.itemView.setOnClickListener(new HistoryClickListener(history));
        }

        @Override
        public int getItemCount() {
            return historyList.size();
        }

        /**
         * The itemView field holds the same view that is passed to the RecyclerView.ViewHolder
         * constructor.
         */
        class HistoryViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView titleView;
            ImageView deleteIcon;

            private HistoryViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.titleView = (TextView) itemView.findViewById(R.id.historyItem_text);
                this.deleteIcon = (ImageView) itemView.findViewById(R.id.historyItem_deleteIcon);
            }
        }
    }

    /**
     * 显示搜索关键词列表
     */
    private void showHistoryList() {
        // A non-empty history list replaces whatever adapter searchKeyList had, including
        // tree-name suggestions. Clicking an entry searches its title without conditions and saves
        // it again with its stored type names.
        showSearchKeyLayout();
        List<SearchHistory> histories = SearchHistoryDao.findShowList();
        // With no history, the panel title is hidden, and searchKeyList keeps whatever
        // adapter it already had.
        if (histories == null || histories.isEmpty()) {
            searchTitle.setVisibility(View.GONE);
        } else {
            searchTitle.setVisibility(View.VISIBLE);
            SearchHistoryAdapter adapter = new SearchHistoryAdapter(context, histories, new SearchHistoryAdapter.OnHistoryClickListener() {
                @Override
                public void onHistoryClick(SearchHistory history) {
                    String key = history.getTitle();
                    hideSearchKeyLayout();
                    historyAllLayout.setVisibility(View.GONE);
                    hideKeyboard();
                    resetSearchState();
                    loadResults(key);
                    saveHistory(key, history.getTypeNameArrayList(), true, true);
                }
            });
            searchKeyList.setAdapter(adapter);
        }
    }

    /**
     * 刷新历史搜索关键词
     */
    private void refreshHistory() {
        // Rebuilds both the strip and the flow layout from the same findFlowList result, so both
        // always show the same entries. With no entries, both layouts are hidden. currentPosition
        // is the index of the entry equal to currentHistory, or 0 if there is none; for example, a
        // current entry third in the list scrolls the strip to index 2.
        List<SearchHistory> histories = SearchHistoryDao.findFlowList();
        if (histories == null || histories.isEmpty()) {
            historyAllLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            //设置适配器
            historyRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            HistoryAdapter adapter = new HistoryAdapter(context, histories);
            historyRecyclerView.setAdapter(adapter);

            // Clearing the flow layout first keeps repeated refreshes from adding the same entries
            // again.
            historyFlowLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            int currentPosition = 0;
            for (int i = 0; i < histories.size(); i++) {
                SearchHistory history = histories.get(i);
                // attachToRoot is false because the finished view is added to historyFlowLayout
                // below, not to historyLayout.
                View view = inflater.inflate(R.layout.view_history_text, historyLayout, false);

                TextView textView = (TextView) view.findViewById(R.id.historyItem_text);
                ImageView deleteIcon = (ImageView) view.findViewById(R.id.historyItem_deleteIcon);
                textView.setText(history.getTitle());

                if (history.equals(currentHistory)) {//该搜索历史为当前搜索历史
                    view.setBackgroundResource(R.drawable.history_on_text_bg);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.new_text_green));
                    deleteIcon.setImageResource(R.drawable.delete_g_icon);
                    currentPosition = i;
                } else {
                    view.setBackgroundResource(R.drawable.history_selector);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.text_gray_tin));
                    deleteIcon.setImageResource(R.drawable.delete_s_icon);
                }
                bindHistoryClick(view, history);

                //绘制关键词列表
                historyFlowLayout.addView(view);
            }
            historyRecyclerView.getLayoutManager().scrollToPosition(currentPosition);
            playHistoryTips();
        }
    }


    /**
     * Shows the two history guides only when the strip has items and needsHistoryTips is set. post
     * waits until after layout, so findViewByPosition(0) can return the first item. If no history
     * was ever loaded, the strip has no adapter; that exception is caught and printed.
     */
    private void playHistoryTips() {
        try {
            if (historyRecyclerView.getAdapter().getItemCount() > 0 && needsHistoryTips) {
                historyRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        GuideHelper.showGuides(activity,
                                new View[]{historyRecyclerView.getLayoutManager().findViewByPosition(0), downButton},
                                new GuideHelper.GuideStep[]{
                                        GuideHelper.createStep(activity, R.drawable.close_history_tokes, 7),
                                        GuideHelper.createStep(activity, R.drawable.all_history_tokes, 9)
                                }
                        );
                        needsHistoryTips = false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 响应双击事件 ----------------------------------
    long previousClickTime = 0;
    long lastClickTime = 0;

    /**
     * 绑定双击事件的监听器
     */
    private void bindHistoryClick(View view, SearchHistory history) {
        HistoryClickListener clickListener = new HistoryClickListener(history);
        view.setOnClickListener(clickListener);
    }

    /**
     * 点击历史关键词导航方法
     */
    private void openTreeDetail(SearchHistory history) {
        // Passes the history's object id under id_key and the whole entry under h_key. Request
        // code 10201 is matched in onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putString("id_key", history.getObjectId());
        bundle.putSerializable("h_key", history);
        Navigator.startFragmentActivityForResult(this, HistoryTreeContentActivity.class, bundle, 10201);
    }

    /**
     * Receives delayed single-tap messages (what 1) and immediate double-tap messages (what 2)
     * from HistoryClickListener. Both carry the tapped SearchHistory in obj.
     */
    private Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchHistory history = (SearchHistory) msg.obj;
            switch (msg.what) {
                case 1://单击应用该搜索历史，有对应树时进入树详情界面
                    // Reloads the entry by id through the DAO, so the where, sort and near that
                    // searchWhere or searchSort last saved are the ones applied.
                    SearchHistory storedHistory = SearchHistoryDao.findById(history.getHistoryId());
                    applyHistory(storedHistory);
                    if (storedHistory.isHaveObj()) {
                        openTreeDetail(storedHistory);
                    }
                    break;
                case 2:
                    // A double tap hides the entry from the flow by saving showFlow as false. If
                    // the entry was the active search, the search also falls back to the
                    // unfiltered, keyword-free list.
                    if (currentHistory != null && currentHistory.equals(history)) {
                        currentHistory = null;
                        resetSearchState();
                        loadResults("");
                    }
                    history.setShowFlow(false);
                    SearchHistoryDao.save(history);
                    refreshHistory();
                    break;
            }
        }
    };

    /**
     * resetSearchState runs first to drop the old adapter and paging. Then where, sort and near
     * are restored from the entry and shown in searchButtonLayout, and its title is searched.
     * refreshHistory comes last so the new currentHistory is highlighted.
     */
    private void applyHistory(SearchHistory history) {
        currentHistory = history;
        historyAllLayout.setVisibility(View.GONE);
        hideSearchKeyLayout();
        hideKeyboard();
        resetSearchState();
        where = currentHistory.getWhere();
        sort = currentHistory.getSort();
        near = currentHistory.getNear();
        // where is stored as JSON text, so it is parsed back into a JsonWrapper for the button
        // layout.
        searchButtonLayout.setWhere(new JsonWrapper(JsonUtil.parseObject(where)));
        searchButtonLayout.setSort(sort);
        loadResults(history.getTitle());
        refreshHistory();
    }

    class HistoryClickListener implements View.OnClickListener {
        SearchHistory history;

        HistoryClickListener(SearchHistory history) {
            this.history = history;
        }

        @Override
        public void onClick(View v) {
            // Example: a tap at t=1000 with no earlier tap gives a gap of 1000, so a single-tap
            // message is queued for t=1310. A tap at t=1200 gives a gap of 200, below 300, so that
            // queued message is removed and the double tap is sent at once. Both times are zeroed,
            // so a third tap counts as a new first tap.
            previousClickTime = lastClickTime;
            lastClickTime = System.currentTimeMillis();
            Message msg = Message.obtain();
            if (lastClickTime - previousClickTime < 300L) {//双击事件
                lastClickTime = 0;
                previousClickTime = 0;
                msg.what = 2;
                msg.obj = history;
                clickHandler.removeMessages(1);
                clickHandler.sendMessage(msg);
            } else {
                msg.what = 1;
                msg.obj = history;
                // The 310 ms delay is longer than the 300 ms window, so a second tap can still
                // remove this message before it fires.
                clickHandler.sendMessageDelayed(msg, 310L);
            }
        }
    }

    public void showSearchKeyLayout() {
        searchKeyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * In non-embedded mode, every close re-arms the history guides and tries to show them at once.
     */
    private void hideSearchKeyLayout() {
        searchKeyLayout.setVisibility(View.GONE);
        if (!isEmbedded) {
            needsHistoryTips = true;
            playHistoryTips();
        }
    }

    /**
     * 关闭键盘事件
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, so this works even when another view has focus.
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * 显示键盘事件
     */
    public void showKeyboard() {
        // The input is made focusable and given focus first, so the forced soft keyboard has a
        // target.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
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
                // Text that is empty or only whitespace just hides the clear button and sends no
                // request. The empty setText in loadResults lands here. Other text opens the key
                // panel and publishes the untrimmed string.
                if (s.toString().trim().isEmpty()) {
                    deleteInputButton.setVisibility(View.GONE);
                } else {
                    deleteInputButton.setVisibility(View.VISIBLE);
                    showSearchKeyLayout();
                    publishKeyword(s.toString());
                }
            }
        });
    }

    // 树名查询提示 ----------------------------------

    /**
     * 将输入关键词的每次改变发布出去
     */
    private void publishKeyword(String key) {
        // Each change is pushed into the debounced subject instead of calling the server directly.
        searchSubject.onNext(key);
    }

    /**
     * 初始化 订阅者
     */
    private void initSearchSubject() {
        // debounce forwards only the last keyword after 500 ms without a new one. For example,
        // typing "a" and then "ab" within 500 ms leads to a single request for "ab". observeOn
        // moves delivery to the main thread, because requestTrees and its callbacks touch views.
        searchSubject = PublishSubject.create();
        searchDisposable = searchSubject.debounce(500L, TimeUnit.MILLISECONDS)
                .filter(new io.reactivex.functions.Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        return s.length() > 0;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<String>() {
                    @Override
                    public void onNext(String keyword) {
                        try {
                            requestTrees(keyword);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 向服务器发送树名搜索提示的请求
     */
    private void requestTrees(String key) throws UnsupportedEncodingException {
        // Cancelling the earlier request means a slower reply for an older keyword cannot replace
        // suggestions for a newer one.
        if (requestHandle != null) {
            requestHandle.cancel();
            requestHandle = null;
        }
        // The keyword is URL-encoded as UTF-8, which is why this method declares
        // UnsupportedEncodingException.
        String url = ApiUrls.getTreeNameTipsUrl() + "?sessiontoken=" + User.getSesstionToken(context) + "&key=" + URLEncoder.encode(key, "utf-8") + "&type=tree";
        requestHandle = HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                Log.d("result", result);
                JSONObject res = JsonUtil.parseObject(result);
                // Suggestions are drawn only when checkError accepts the parsed response. A
                // network failure shows a toast instead.
                if (checkError(res)) {
                    JSONArray array = JsonUtil.getArray(res, "results");
                    showTrees(array);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
            }
        });
    }

    private void showTrees(JSONArray array) {
        // A null results array leaves the panel unchanged. Otherwise the history title is hidden,
        // because the list now holds suggestions rather than history.
        if (array != null) {
            List<TreeName> trees = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                trees.add(new TreeName(JsonUtil.getObjectAt(array, i)));
            }
            searchTitle.setVisibility(View.GONE);
            showTreeList(trees, true);
        }
    }

    /**
     * 绘制搜索关键词建议下拉列表
     */
    private void showTreeList(List<TreeName> trees, boolean selectable) {
        // Replaces the searchKeyList adapter. Picking a suggestion searches its base name without
        // conditions and saves it as history with the suggestion's type names.
        TreeNameAdapter adapter = new TreeNameAdapter(context, trees, new TreeNameAdapter.OnTreeNameClickListener() {
            @Override
            public void onTreeNameClick(TreeName treeName) {
                String key = treeName.getBaseName();
                hideSearchKeyLayout();
                historyAllLayout.setVisibility(View.GONE);
                hideKeyboard();
                resetSearchState();
                loadResults(key);
                saveHistory(key, treeName.getTypeNameList(), true, true);
            }
        });
        adapter.setSelectable(selectable);
        searchKeyList.setAdapter(adapter);
    }

    private void saveHistory(String key, List<String> typeNames, boolean isShowInList, boolean isShowInFlow) {
        // An empty key saves nothing. An existing entry with the same title is saved with showList
        // false. A new entry is then saved, made current and highlighted by refreshHistory.
        if (!key.equals("")) {
            SearchHistory oldHistory = SearchHistoryDao.findByTitle(key);
            if (oldHistory != null) {
                oldHistory.setShowList(false);
                SearchHistoryDao.save(oldHistory);
            }
            SearchHistory history = new SearchHistory(key, typeNames, true, isShowInFlow);
            SearchHistoryDao.save(history);
            currentHistory = history;
            refreshHistory();
        }
    }

    // 加载搜索页数据 ----------------------------------

    /**
     * 按当前关键词和条件加载搜索结果
     */
    private void loadResults(final String key) {
        // Sets searchKey and clears the input before the request goes out, so later paging and
        // refreshes reuse the same keyword. appendQueryParameter encodes each value. Whether the
        // response replaces the list or adds a page depends on treeAdapter, which clearResults
        // sets to null.
        progressBar.setVisibility(View.VISIBLE);
        this.searchKey = key;
        searchInput.setText("");//清空输入框中的内容
        Uri.Builder builder = Uri.parse(ApiUrls.getTreeEntriesUrl()).buildUpon()
                .appendQueryParameter("sessiontoken", User.getSesstionToken(context))
                .appendQueryParameter("searchkey", searchKey)
                .appendQueryParameter("page", String.valueOf(currentPage))
                .appendQueryParameter("sort", sort)
                .appendQueryParameter("near", near)
                .appendQueryParameter("ispublish", "1")
                .appendQueryParameter("limit", String.valueOf(pageSize))
                .appendQueryParameter("where", ApiUrls.escapeUnicode(where));
        HttpHelper.get(builder.toString(), null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                Log.d("result", result);
                JSONObject res = JsonUtil.parseObject(result);
                if (checkError(res)) {
                    JSONObject results = JsonUtil.getObject(res, "results");
                    JSONArray array = JsonUtil.getArray(results, "data");
                    // showResults runs before pageCount is updated. progressBar is hidden on
                    // success and on network error alike.
                    showResults(array);
                    pageCount = JsonUtil.getInt(results, "page_count");
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 展示搜索结果列表
     *
     * @param array 搜索结果的JSON数组
     */
    private void showResults(JSONArray array) {
        // A null data array changes nothing. Because clearResults only drops the adapter
        // reference, the list keeps its old items until a new adapter is installed here.
        if (array != null) {
            List<MiaoMu> miaoMuList = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                miaoMuList.add(new MiaoMu(JsonUtil.getObjectAt(array, i)));
            }
            if (treeAdapter == null) {
                treeAdapter = new SearchTreeRecyclerAdapter(this, miaoMuList, currentHistory);
                searchList.setAdapter(treeAdapter);
                // Listeners are attached only when a new adapter is created. initEndlessScroll
                // also replaces the layout manager with the one its listener tracks.
                initEndlessScroll();
                initResultsScrollListener();
            } else {
                treeAdapter.addItems(miaoMuList);
            }
        }
    }

    private void initResultsScrollListener() {
        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topRowVerticalPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // For example, the button appears once the first visible item is at position 16,
                // and hides again at position 15 or less.
                if (topRowVerticalPosition > 15) {//15个item以后再显示goTopButton
                    goTopButton.setVisibility(View.VISIBLE);
                } else {
                    goTopButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initEndlessScroll() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        searchList.setLayoutManager(layoutManager);
        searchList.addOnScrollListener(new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int maxPage) {
                // Another page is requested only while currentPage is below the page_count from
                // the last response.
                if (pageCount > currentPage) {
                    // Example: with page_count 3, scrolling to the end loads page 2 and then page
                    // 3. After that the condition fails and no more requests are sent.
                    currentPage += 1;
                    loadResults(searchKey);
                }
            }
        });
    }

    // 分页条件查询 ----------------------------------

    /**
     * 根据搜索条件重新设置値开始搜索
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchWhere(JsonWrapper jsonWrapper) {
        // Delivered by EventBus on the main thread once initData has registered the fragment.
        // Paging restarts but the keyword stays. The filtered copy becomes the request's where,
        // while the full JSON is saved into the active history entry.
        clearResults();
        searchButtonLayout.setWhere(jsonWrapper);
        where = jsonWrapper.copyFiltered().toString();
        if (currentHistory != null) {
            currentHistory.setWhere(jsonWrapper.getJson().toString());
            SearchHistoryDao.save(currentHistory);
        }
        loadResults(searchKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchSort(JsonResult sortResult) {
        clearResults();
        // The event message becomes sort. near takes the event's JSON when it has one and is
        // cleared otherwise. Both are saved into the active history entry before the keyword is
        // reloaded from page 1.
        sort = sortResult.getMessage();
        if (sortResult.hasJson()) {
            near = sortResult.getJson().toString();
        } else {
            near = "";
        }
        searchButtonLayout.setSort(sort);
        if (currentHistory != null) {
            currentHistory.setSort(sort);
            currentHistory.setNear(near);
            SearchHistoryDao.save(currentHistory);
        }
        loadResults(searchKey);
    }

    private void resetSearchState() {
        where = "";
        sort = "";
        near = "";
        searchButtonLayout.setSort("");
        searchButtonLayout.setWhere(null);
        clearResults();
    }

    private void clearResults() {
        // Only drops the reference and resets to page 1. The next showResults then builds a fresh
        // adapter instead of appending.
        treeAdapter = null;
        currentPage = 1;
    }

    public void refreshIfEmpty() {
        // Acts only when no keyword is set. It drops the active history and reloads both the
        // history views and the unfiltered list.
        if (searchKey.equals("")) {//无搜索数据
            currentHistory = null;
            historyAllLayout.setVisibility(View.GONE);//隐藏所有搜索历史关键词列表
            hideSearchKeyLayout();
            hideKeyboard();
            resetSearchState();
            refreshHistory();
            loadResults("");
        }
    }

}
