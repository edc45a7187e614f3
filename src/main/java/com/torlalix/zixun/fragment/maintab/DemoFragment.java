/*
 * Shows a selectable list of MiaoMu items fetched page by page over HTTP. A bottom bar totals the
 * count and price of the selection, and the list also supports pull-to-refresh, load-more and
 * swipe-to-delete menus. A keyboard listener collapses that bar while the soft keyboard is open.
 * The view tree is inflated and bound in onCreate, then initData wires the adapter, header, swipe
 * menu and listeners according to the integer from getMode. loadData sends the request, and its
 * callback appends parsed items to miaoList, the list handed to the adapter. Subclasses supply the
 * mode, the request URL, the delete and track actions, and an initTypeView hook that runs once the
 * adapter exists.
 */
package com.torlalix.zixun.fragment.maintab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.MapScalModleActivity;
import com.torlalix.zixun.adapter.CarShopAdapter;
import com.torlalix.zixun.bean.Carriage;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.fragment.BaseFragment;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.intereface.PairCallback;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.FlagText;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.DecimalUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.SoftKeyBroadManager;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerItemDecoration;
import com.torlalix.zixun.view.HeadCarView;
import com.torlalix.zixun.view.SuperRecycler;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getMode is called again in initData, onDestroy, the listeners and parseMiaoList, so a subclass
 * must return the same value every time; onDestroy relies on the same test as initData to know
 * whether keyboardManager was created.
 */
public abstract class DemoFragment extends BaseFragment {

    /**
     * Inflated once in onCreate with no parent and handed out unchanged by createContentView.
     */
    protected View rootView;
    /**
     * Set to this in initData and null before it runs.
     */
    public DemoFragment self;

    public HeadCarView headCarView;
    /**
     * Created on the first fresh-price click; while it is showing, the request callback treats the
     * response as a price refresh.
     */
    public LoadingDialog priceDialog;

    private XRefreshView refreshView;

    private TextView selectTextView;

    private SoftKeyBroadManager keyboardManager;
    private SoftKeyBroadManager.SoftKeyboardStateListener keyboardListener;

    public CarShopAdapter adapter;
    private SuperRecycler superRecycler;
    private RecyclerView carRecyclerView;
    private LinearLayout danLayout;
    private TextView trackText;
    private TextView countText;
    private TextView accountPriceText;
    private ImageView selectAllImage;
    private LinearLayout primaryLayout;
    private FrameLayout frameLayout;

    /**
     * Starts true and is set to false by the first selection callback of either select listener.
     */
    public boolean isFirstLoad = true;

    private RelativeLayout demoLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout bottomItemLayout;
    private LinearLayout freshPriceLayout;

    /**
     * Pixel sizes of 50dp and 60dp, computed in initData and used to restore the bottom bar and
     * the list margin when the keyboard closes.
     */
    private int bottomHeight;
    private int bottomMargin;
    private int pendingIndex = -1;
    /**
     * Sent as the limit parameter of every paged request.
     */
    private int pageSize = 15;
    /**
     * Total page count from the last response's page_count; starting at 1 means load-more stops
     * until a response reports more pages.
     */
    private int pageCount = 1;

    /**
     * Passed to the CarShopAdapter constructor; refresh empties it in place with removeAll, and
     * parseMiaoList appends to it.
     */
    public ArrayList<MiaoMu> miaoList = new ArrayList<>();
    /**
     * Read from preferences under a key that depends on login state; an empty value leaves groupId
     * off the request URL.
     */
    public String groupId;
    /**
     * One-based page number sent with each paged request; reset to 1 on pull-down refresh.
     */
    private int page = 1;
    /**
     * Only filled in mode 5, from the resultJson argument; its objectId becomes part of the
     * request URL.
     */
    public Carriage carriage = null;

    public TextView getSelectTextView() {
        return selectTextView;
    }

    public XRefreshView getRefreshView() {
        return refreshView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating here lets bindViews fill every view field before initData, which uses them, is
        // reached.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_demo, null);
        bindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so a login or logout since the last visit picks the matching
        // group key.
        if (SessionUtils.isLoggedIn(context)) {
            groupId = PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey);
        } else {
            groupId = PrefsHelper.getInstance(context).getString(SessionUtils.privateGroupKey);
        }
    }

    /**
     * Looks up the views once and attaches the shared clickListener to five of them; the bottom
     * item and the map-scale view share one action.
     */
    private void bindViews() {

        superRecycler = (SuperRecycler) rootView.findViewById(R.id.fragment_primary_rel);
        carRecyclerView = (RecyclerView) rootView.findViewById(R.id.car_recycleview);
        danLayout = (LinearLayout) rootView.findViewById(R.id.fragment_primary_dan);
        trackText = (TextView) rootView.findViewById(R.id.bottom_car_track);
        countText = (TextView) rootView.findViewById(R.id.bottom_car_count);
        accountPriceText = (TextView) rootView.findViewById(R.id.bottom_car_accountprice);
        selectAllImage = (ImageView) rootView.findViewById(R.id.bottom_car_img);
        primaryLayout = (LinearLayout) rootView.findViewById(R.id.fragment_primary_ll);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.fragment_primary_frame);
        demoLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_demo_rel);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_primary_bottm);
        bottomItemLayout = (LinearLayout) rootView.findViewById(R.id.fragment_bottom_item);
        freshPriceLayout = (LinearLayout) rootView.findViewById(R.id.fresh_price);

        LinearLayout mapScale = (LinearLayout) rootView.findViewById(R.id.map_note_sacle);
        selectTextView = (TextView) rootView.findViewById(R.id.bottom_car_select);
        refreshView = (XRefreshView) rootView.findViewById(R.id.fragment_primary_swipe);

        bottomItemLayout.setOnClickListener(clickListener);
        selectAllImage.setOnClickListener(clickListener);
        trackText.setOnClickListener(clickListener);
        mapScale.setOnClickListener(clickListener);
        freshPriceLayout.setOnClickListener(clickListener);

    }

    @Override
    public View createContentView() {
        return rootView;
    }


    @Override
    protected void initData() {

        // Modes 2 and 5 get no keyboard handling; onDestroy repeats this test before removing the
        // listener.
        if (getMode() != 2 && getMode() != 5) {
            initKeyboardListener();
        }

        if (getMode() == 5) {
            // Mode 5 needs a "resultJson" string in the fragment arguments; the Carriage is built
            // before any request, since loadData reads its objectId.
            String resultJson = getArguments().getString("resultJson");
            carriage = new Carriage(JsonUtil.parseObject(resultJson));
        }

        // Zeroes the bottom bar before any item is selected.
        resetSummary();
        self = this;

        UIUtils.setRreshView(refreshView, context);
        bottomHeight = DensityUtils.dp2px(context, 50.0F);
        bottomMargin = DensityUtils.dp2px(context, 60.0F);

        superRecycler.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration decoration = new DividerItemDecoration(
                context, LinearLayout.VERTICAL, R.drawable.modify_gray_bg_height10);

        adapter = new CarShopAdapter(context, R.layout.layout_buyer_item, miaoList);
        // The mode is set on the adapter before initTypeView so the subclass hook sees an adapter
        // already set up for that mode.
        adapter.setMode(getMode());
        initTypeView();

        // Every mode but 2 gets a HeadCarView header; mode 2 has no header and hides the first
        // divider line instead.
        if (getMode() != 2) {
            headCarView = new HeadCarView(context);
            adapter.addHeaderView(headCarView);
        } else {
            decoration.setFistLineGone(true);
        }

        superRecycler.addItemDecoration(decoration);
        superRecycler.setAdapter(adapter);

        // Swipe-to-delete is wired only in modes other than 2 and 5.
        if (getMode() != 2 && getMode() != 5) {
            superRecycler.setSwipeMenuCreator(swipeMenuCreator);
            superRecycler.setSwipeMenuItemClickListener(swipeItemClickListener);
        }
        initRefreshListeners();
    }

    private void initKeyboardListener() {
        keyboardManager = new SoftKeyBroadManager(demoLayout);
        keyboardListener = new SoftKeyBroadManager.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // The bar is collapsed to 0 by 0 instead of hidden, and primaryLayout loses its
                // bottom margin so the list can use the space above the keyboard.
                RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                bottomParams.width = 0;
                bottomParams.height = 0;
                bottomLayout.setLayoutParams(bottomParams);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) primaryLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                primaryLayout.setLayoutParams(layoutParams);
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (getMode() != 5) {
                    // Restores the bar to full screen width and bottomHeight pinned to the parent
                    // bottom, and gives primaryLayout a bottomMargin of 60dp so the list ends
                    // above the bar.
                    RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                    bottomParams.width = DensityUtils.getScreenWidth(context);
                    bottomParams.height = bottomHeight;
                    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottomLayout.setLayoutParams(bottomParams);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) primaryLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottomMargin);
                    primaryLayout.setLayoutParams(layoutParams);
                }
            }
        };
        keyboardManager.addSoftKeyboardStateListener(keyboardListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getMode() != 2 && getMode() != 5) {
            // keyboardManager exists only when initData took the same branch, so the guard avoids
            // calling on a null manager.
            keyboardManager.removeSoftKeyboardStateListener(keyboardListener);
        }
    }


    public abstract void initTypeView();

    /**
     * Shows a count of 0, a price of ￥0, clears the select-all image and grays the track button;
     * it does not change the button's clickable state.
     */
    public void resetSummary() {
        OtherUtils.inintGreenText("0", "种", true, countText);
        OtherUtils.inintGreenText("￥", "0", false, accountPriceText);
        selectAllImage.setSelected(false);
        trackText.setBackgroundColor(UIUtils.getColor(context, R.color.text_gray));
    }

    private void initRefreshListeners() {
        // Modes 0, 5 and any other besides 1 and 2 use string prices; mode 1 gets its own listener
        // below and mode 2 gets none.
        if (getMode() != 2 && getMode() != 1) {
            adapter.setSelectListener(new PairCallback() {
                @Override
                public void onPairResult(Object result1, Object result2) {
                    // result1 is the adapter's current selection; result2 is not used.
                    ArrayList<MiaoMu> selectedItems = (ArrayList<MiaoMu>) result1;
                    String summaryPrice = "";
                    String qian = "￥";
                    isFirstLoad = false;
                    double price = 0;
                    for (int i = 0; i < selectedItems.size(); i++) {
                        MiaoMu miaoMu = selectedItems.get(i);
                        // A price of "-1" marks an item with no quote yet: the loop stops and the
                        // bar shows the placeholder text with no currency sign, whatever the other
                        // items cost.
                        if (miaoMu.price.equals("-1")) {
                            summaryPrice = "待卖家填写报价";
                            qian = "";
                            break;
                        }
                        if (!miaoMu.price.equals("-1")) {
                            // Sums price times amount; for example "12.5" with amount 2 plus "3"
                            // with amount 1 gives 28.0, which stripTrailingZeros renders as "28".
                            double miaoPrice = Double.valueOf(miaoMu.price);
                            price = DecimalUtils.addDecimal(price, (double) DecimalUtils.multiplyDecimal(miaoPrice, miaoMu.amount));
                            summaryPrice = BigDecimal.valueOf(price).stripTrailingZeros().toPlainString();
                        }
                    }

                    // Select-all is lit only when every loaded item is selected.
                    if (selectedItems.size() == miaoList.size()) {
                        selectAllImage.setSelected(true);
                    } else {
                        selectAllImage.setSelected(false);
                    }
                    OtherUtils.inintGreenText(selectedItems.size() + "", "种", true, countText);
                    OtherUtils.inintGreenText(qian, summaryPrice + "", false, accountPriceText);
                    trackText.setClickable(true);
                    trackText.setBackgroundColor(UIUtils.getColor(context, R.color.green_text));

                    // An empty selection falls back to resetSummary, which overrides the count,
                    // price and green track color set just above.
                    if (selectedItems.size() == 0) {
                        resetSummary();
                    }
                }
            });
        }

        if (getMode() == 1) {
            adapter.setSelectListener(new PairCallback() {
                @Override
                public void onPairResult(Object result1, Object result2) {
                    ArrayList<MiaoMu> selectedItems = (ArrayList<MiaoMu>) result1;
                    double summaryPrice = 0;
                    isFirstLoad = false;
                    for (int i = 0; i < selectedItems.size(); i++) {
                        MiaoMu miaoMu = selectedItems.get(i);

                        // current_price is compared in its string form, so a double -1 appears as
                        // "-1.0"; such items are left out of the total instead of blocking it, and
                        // for example 10.0 times 3 plus one -1.0 item shows "30.0".
                        if (!String.valueOf(miaoMu.current_price).equals("-1.0")) {
                            double singlePrice = DecimalUtils.multiplyDecimal(miaoMu.current_price, miaoMu.amount);
                            summaryPrice = DecimalUtils.addDecimal(summaryPrice, singlePrice);
                        }


                    }

                    // 可被全选的条目数量
                    int selectableCount = 0;
                    // Only items with check_status 410 or 420 can be selected, matching the
                    // select-all click in mode 1, so select-all lights when all of those are
                    // chosen.
                    for (int j = 0; j < miaoList.size(); j++) {
                        MiaoMu miaoMu = miaoList.get(j);
                        if (miaoMu.check_status == 410) {
                            selectableCount++;
                        } else if (miaoMu.check_status == 420){
                            selectableCount++;
                        }
                    }
                    if (selectableCount == selectedItems.size()) {
                        selectAllImage.setSelected(true);
                    } else {
                        selectAllImage.setSelected(false);
                    }

                    OtherUtils.inintGreenText(selectedItems.size() + "", "种", true, countText);
                    OtherUtils.inintGreenText("￥", summaryPrice + "", false, accountPriceText);
                    trackText.setClickable(true);
                    trackText.setBackgroundColor(UIUtils.getColor(context, R.color.green_text));

                    if (selectedItems.size() == 0) {
                        resetSummary();
                    }
                }
            });
        }
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                onPreRefresh();

                // The list is emptied in place and paging restarts at 1 before the reload; the
                // selection is then cleared so removed items do not stay selected.
                miaoList.removeAll(miaoList);
                page = 1;
                loadData();
                adapter.clearSelectedItems();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                if (getMode() != 5) {
                    // Loads the next page only while pages remain; with pageCount 3 and page 2,
                    // page becomes 3 and loads, and the next load-more just stops.
                    if (pageCount > page) {
                        page++;
                        loadData();
                    } else {
                        refreshView.stopLoadMore();
                    }
                } else {
                    // Mode 5 requests a single carriage with no paging, so load-more always ends
                    // at once.
                    refreshView.stopLoadMore();
                }
            }
        });
    }

    /**
     * 下拉刷新清空数据前调用，子类可覆盖
     */
    public void onPreRefresh() {

    }

    /**
     * 重新加载列表（走下拉刷新的流程）
     */
    public void refreshData() {
        refreshView.startRefresh();
    }


    /**
     * Each row gets one 50dp-wide, full-height delete item on the right; view type 1 uses the
     * origin_bg background and every other type uses graybg.
     */
    private com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator swipeMenuCreator = new com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            if (viewType == 1) {
                int width = DensityUtils.dp2px(context, 50.0F);
                SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                        .setBackgroundDrawable(R.drawable.origin_bg)
                        .setWidth(width)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            } else {
                int width = DensityUtils.dp2px(context, 50.0F);
                SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                        .setBackgroundDrawable(R.drawable.graybg)
                        .setWidth(width)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }


        }
    };


    public com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener swipeItemClickListener = new com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.Closeable closeable, int adapterPosition, int menuPosition, int position) {
            // The menu is closed before the row is removed.
            closeable.smoothCloseMenu();
            // Adapter positions count the header rows, so the header count is subtracted; with one
            // header, adapter position 3 is miaoList index 2.
            int posi = adapterPosition - adapter.getHeaderCount();
            if (miaoList.get(posi).status != 2) {

            }
            deleteItem(posi);
        }
    };

    /**
     * Receives an index into miaoList, already corrected for header rows.
     */
    public abstract void deleteItem(int posi);

    public abstract void openTrack();

    public abstract int getMode();

    /**
     * In mode 5 the carriage objectId is appended straight after this URL, before the query
     * string.
     */
    public abstract String getRequestUrl();

    public void stopRefresh() {
        refreshView.stopRefresh();
    }

    public TextView getTrackText() {
        return trackText;
    }

    public TextView getAccountPriceText() {
        return accountPriceText;
    }

    public TextView getCountText() {
        return countText;
    }

    /**
     * Handles the select-all image, the track button, the map entries and the fresh-price button.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bottom_car_img:
                    // The image is toggled first, and its new state decides whether the selection
                    // is filled or emptied.
                    selectAllImage.setSelected(!selectAllImage.isSelected());
                    // Outside mode 1, select-all selects every loaded item.
                    if (getMode() != 1) {
                        if (selectAllImage.isSelected()) {
                            ArrayList<MiaoMu> selectedItems = new ArrayList<>();
                            for (int i = 0; i < miaoList.size(); i++) {
                                selectedItems.add(miaoList.get(i));
                            }
                            adapter.setSelectedItems(selectedItems);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setSelectedItems(new ArrayList<MiaoMu>());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    if (getMode() == 1) {
                        if (selectAllImage.isSelected()) {
                            ArrayList<MiaoMu> selectedItems = new ArrayList<>();

                            for (int j = 0; j < miaoList.size(); j++) {
                                // In mode 1, select-all picks only items with check_status 410 or
                                // 420.
                                if (miaoList.get(j).check_status == 410 || miaoList.get(j).check_status == 420) {
                                    selectedItems.add(miaoList.get(j));
                                }
                            }
                            adapter.setSelectedItems(selectedItems);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setSelectedItems(new ArrayList<MiaoMu>());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case R.id.bottom_car_track:
                    // The track action needs at least one selected item, except in mode 5, where
                    // it opens unconditionally.
                    if (adapter.getSelectedItems().size() > 0 || getMode() == 5) {
                        openTrack();
                    }
                    break;

                case R.id.fragment_bottom_item:
                case R.id.map_note_sacle:
                    // The map screen receives the whole loaded list under "miaos", not just the
                    // selection, and opens only when the list is non-empty.
                    if (miaoList.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("miaos", miaoList);
                        Navigator.startActivityWithExtras(context, MapScalModleActivity.class, bundle);
                    }
                    break;

                case R.id.fresh_price:
                    // The dialog is created once and then reused; while it shows, the request
                    // callback knows the response answers this price refresh.
                    if (priceDialog == null) {
                        priceDialog = new LoadingDialog(context);
                    }
                    priceDialog.showLoading();
                    loadData();
                    break;
            }
        }
    };


    public ImageView getSelectAllImage() {
        return selectAllImage;
    }

    public void loadData() {

        // groupId is read again on every request, so a login or logout since onResume takes
        // effect; the adapter gets it for its amount changes. An empty groupId leaves the parameter
        // off the URL.
        if (SessionUtils.isLoggedIn(context)) {
            groupId = PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey);
        } else {
            groupId = PrefsHelper.getInstance(context).getString(SessionUtils.privateGroupKey);
        }
        adapter.setGroupId(groupId);

        String baseUrl;
        // Paged modes send sessiontoken, page and limit; for page 2 that is
        // URL?sessiontoken=T&page=2&limit=15. Mode 5 builds URL plus objectId plus ?sessiontoken=T
        // with no paging.
        if (getMode() != 5) {
            baseUrl = getRequestUrl() + "?sessiontoken=" + User.getSesstionToken(context) + "&page=" + page
                    + "&limit=" + pageSize;
        } else {
            baseUrl = getRequestUrl() + carriage.objectId + "?sessiontoken=" + User.getSesstionToken(context);
        }

        if (!groupId.equals("")) {
            baseUrl += "&groupId=" + groupId;
        }

        User.getMap(context);

        HttpHelper.get(baseUrl, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                // A visible price dialog means this request came from the fresh-price button, so a
                // FlagText event announces the update before the dialog closes.
                if (priceDialog != null && priceDialog.getDialog().isShowing()) {
                    EventBus.getDefault().post(new FlagText(true, "运费报价已更新。"));
                    priceDialog.dismissLoading();
                }
                JSONObject object = JsonUtil.parseObject(response);
                JSONObject results = JsonUtil.getObject(object, "results");
                // page_count is read before checkError, so load-more uses whatever this response
                // reports.
                pageCount = JsonUtil.getInt(results, "page_count");
                // Items are parsed and appended only when checkError accepts the response.
                if (checkError(object)) {
                    parseMiaoList(object);
                }
                // The refresh indicator is closed on both success and error, so a failed load
                // never leaves it spinning.
                UIUtils.closeRresh(refreshView);
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // An error also dismisses the price dialog, but posts no update event.
                if (priceDialog != null && priceDialog.getDialog().isShowing()) {
                    priceDialog.dismissLoading();
                }
                UIUtils.closeRresh(refreshView);
            }
        });
    }


    /**
     * Appends one MiaoMu per record of results.data: mode 0 builds it from the "tree" object
     * alone, while modes 1 and 2 also pass the whole record. Each item's amount is then taken from
     * the record's "amount". Mode 5 adds nothing and only refreshes the adapter.
     */
    public void parseMiaoList(JSONObject jObject) {
        JSONObject results = JsonUtil.getObject(jObject, "results");
        JSONArray jArray = null;

        if (getMode() != 5) {
            jArray = JsonUtil.getArray(results, "data");
        }

        if (getMode() != 5) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject singleData = JsonUtil.getObjectAt(jArray, i);
                MiaoMu miaoMu = null;
                if (getMode() == 0) {
                    miaoMu = new MiaoMu(JsonUtil.getObject(singleData, "tree"));
                }

                if (getMode() == 1 || getMode() == 2) {
                    miaoMu = new MiaoMu(JsonUtil.getObject(singleData, "tree"), singleData);
                }

                miaoMu.amount = JsonUtil.getInt(singleData, "amount");
                miaoList.add(miaoMu);
            }
        }
        // Runs in every mode, so the adapter redraws even when nothing was appended.
        adapter.notifyDataSetChanged();
    }


    /**
     * Layout getters let subclasses adjust views that bindViews looked up.
     */
    public LinearLayout getDanLayout() {
        return danLayout;
    }


    public RelativeLayout getBottomLayout() {
        return bottomLayout;
    }

    public RecyclerView getCarRecyclerView() {
        return carRecyclerView;
    }


    public LinearLayout getPrimaryLayout() {
        return primaryLayout;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public SuperRecycler getSuperRecycler() {
        return superRecycler;
    }

    public LinearLayout getBottomItemLayout() {
        return bottomItemLayout;
    }

    public LinearLayout getFreshPriceLayout() {
        return freshPriceLayout;
    }
}
