/*
 * Shows the user's groups and companies as a paged list, lets the user make one the default group
 * by a POST, and opens a management screen for any row. onCreate reads the extras and the owner
 * flag, builds the views, then loadData fetches the first page. bindItems appends each page to
 * dataList, rebuilds checkedStates and creates the adapter once; the adapter's load-more listener
 * advances page and calls loadMoreData. Pull-to-refresh and three EventBus events reset paging and
 * selection, then reload after a 1.5 s delay. Which row shows as current depends on checkedStates,
 * lastCheckedPosition and autoSelectDefault together.
 */
package com.torlalix.zixun.sunysan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.BuildTeamActivity;
import com.torlalix.zixun.activity.CompanyTransform;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.receiver.OrderReceiver;
import com.torlalix.zixun.sunysan.dialog.ChangeSuccessDialog;
import com.torlalix.zixun.sunysan.event.BannerEvent;
import com.torlalix.zixun.sunysan.event.NameHolder;
import com.torlalix.zixun.sunysan.event.TextHolder;
import com.torlalix.zixun.sunysan.event.UpdateState;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdminListAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView titleText, nextText;
    private ImageView backImage;                          //头部组件
    private LinearLayout manageLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private String companyId;

    private BaseQuickAdapter<TACMsg, BaseViewHolder> adapter;
    /**
     * dataList is the same list object the adapter is built over and later given through
     * setNewData, so rows appended here are the rows the adapter shows; moreDataList is cleared
     * and refilled by each loadMoreData call.
     */
    private List<TACMsg> dataList = new ArrayList<>(), moreDataList = new ArrayList<>();

    private ChangeSuccessDialog switchDialog;
    /**
     * Holds a per-position current mark written by setCheckedPosition. bindItems replaces it with
     * a new, empty array whenever a page arrives, so click marks do not carry over from one page
     * to the next.
     */
    private SparseBooleanArray checkedStates;
    private boolean isOwner;

    /**
     * Set to "refresh" by onRefresh; bindItems checks it once, clears it, stops the spinner and
     * hands dataList to the existing adapter.
     */
    private String refreshTag = "";

    private int pageCount;                                //总页数
    /**
     * Becomes true the first time the adapter binds a row; after that, every batch not tagged as a
     * refresh is pushed with setNewData.
     */
    private boolean needsUpdate = false;
    /**
     * While true, the first bound row that has is_default_group == 1 and no checkedStates mark is
     * shown as current. It is cleared as soon as any row is shown as current, and onRefresh sets
     * it back to true.
     */
    private boolean autoSelectDefault = true;
    /**
     * Adapter position of the row shown as current, or -1 when no row has been picked yet.
     */
    private int lastCheckedPosition = -1;

    private int firstPage = 1;
    /**
     * Page number sent in the request, starting at 1. Load-more increments it and onRefresh resets
     * it to firstPage.
     */
    private int page = firstPage;

    private LoadingDialog loadingDialog;
    /**
     * Delayed refresh and load-more runnables are posted on this handler; onDestroy removes them.
     * The handler holds the activity only through a weak reference.
     */
    private AdminHandler handler = new AdminHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_main_list);
        ActivityStack.getInstance().pushActivity(this);
        Bundle outB = getIntent().getExtras();
        // The launching intent must carry extras; without them outB is null and this call throws.
        companyId = outB.getString(SessionUtils.defaultGroupKey);
        // isOwner decides whether the default group's ground_count is saved and UpdateState is
        // posted while rows are parsed.
        isOwner = UserPrefs.isSellLogin(AdminListAct.this);
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.main_head_item);
        nextText = (TextView) findViewById(R.id.main_head_next);
        backImage = (ImageView) findViewById(R.id.main_head_back);
        manageLayout = (LinearLayout) findViewById(R.id.admin_build_text);
        recyclerView = (RecyclerView) findViewById(R.id.admin_recycle);
        recyclerView.setLayoutManager(new RecycleviewLayoutManager(AdminListAct.this, LinearLayoutManager.VERTICAL, false));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.admin_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.login_text_green);
        refreshLayout.setOnRefreshListener(AdminListAct.this);
        titleText.setText("企业转换与管理");
        nextText.setVisibility(View.GONE);
        backImage.setImageResource(R.drawable.grayback);
        backImage.setOnClickListener(clickListener);
        manageLayout.setOnClickListener(clickListener);
    }

    private void loadData() {
        // Ten rows per page. For example, page 2 gives "...?sessiontoken=<token>&page=2&limit=10".
        String mUrl = ApiUrls.getUserGroupsUrl() + "?sessiontoken=" + User.getUser(context).getSessiontoken() + "&page=" + page + "&limit=10";
        // The dialog is created once and reused. Both callbacks dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        HttpHelper.get(mUrl, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String data) {
                String result = data;
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                refreshLayout.setRefreshing(false);
                if (checkError(object)) {
                    JSONObject detailObject = JsonUtil.getObject(object, "results");
                    // page_count is kept so the load-more listener can tell when the last page has
                    // been passed.
                    pageCount = JsonUtil.getInt(detailObject, "page_count");
                    JSONArray array = JsonUtil.getArray(detailObject, "data");
                    // An empty data array binds nothing. Instead, matching instances of this
                    // activity are removed through ActivityStack.
                    if (array.length() > 0) {
                        bindItems(array);
                    } else {
                        ActivityStack.getInstance().removeMatching(AdminListAct.class);
                    }
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                refreshLayout.setRefreshing(false);
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * After 1.5 s, empties the list and notifies the adapter so old rows disappear before the
     * reload. It then clears the selection (lastCheckedPosition -1, autoSelectDefault true),
     * returns to the first page and tags the next bindItems call as a refresh.
     */
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                lastCheckedPosition = -1;
                autoSelectDefault = true;
                page = firstPage;
                refreshTag = "refresh";
                loadData();
            }
        }, 1500);
    }

    /**
     * Sends the request for the current page and returns moreDataList as it stands when
     * HttpHelper.get returns. The callback fills moreDataList and also passes the same array to
     * bindItems, which appends those rows to dataList.
     */
    private List<TACMsg> loadMoreData() {
        moreDataList.clear();
        String mUrl = ApiUrls.getUserGroupsUrl() + "?sessiontoken=" + User.getUser(context).getSessiontoken() + "&page=" + page + "&limit=10";
        HttpHelper.get(mUrl, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String data) {
                String result = data;
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                if (checkError(object)) {
                    JSONObject detailObject = JsonUtil.getObject(object, "results");
                    pageCount = JsonUtil.getInt(detailObject, "page_count");
                    JSONArray array = JsonUtil.getArray(detailObject, "data");
                    for (int i = 0; i < array.length(); i++) {
                        TACMsg group = new TACMsg(JsonUtil.getObjectAt(array, i));
                        // bindItems runs the same owner/default check again on this array, so
                        // ground_count is written and UpdateState is posted from both loops.
                        if (isOwner && group.is_default_group == 1) {
                            PrefsHelper.getInstance(context).put(SessionUtils.groundCountKey, group.ground_count);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateState());
                        }
                        moreDataList.add(group);
                    }
                    bindItems(array);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
        return moreDataList;
    }

    /**
     * Does nothing if the clicked row is already current. Otherwise it marks the new position,
     * unmarks and redraws the old one, then redraws everything. For example, if
     * lastCheckedPosition is 2 and row 5 is clicked, checkedStates becomes {5: true, 2: false} and
     * lastCheckedPosition becomes 5. checkedStates exists by now, because rows can only be clicked
     * after bindItems has run.
     */
    public void setCheckedPosition(int clickPosition) {
        if (lastCheckedPosition != clickPosition) {
            checkedStates.put(clickPosition, true);
            if (lastCheckedPosition > -1) {
                checkedStates.put(lastCheckedPosition, false);
                adapter.notifyItemChanged(lastCheckedPosition);
            }
            lastCheckedPosition = clickPosition;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses each item into a TACMsg and appends it to dataList. If the user is an owner and the
     * item is the default group, its ground_count is saved and UpdateState is posted. The method
     * then recreates checkedStates and chooses how the adapter gets the data: the refresh tag,
     * then needsUpdate, then first-time creation.
     */
    private void bindItems(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = JsonUtil.getObjectAt(array, i);
            TACMsg bean = new TACMsg(object);
            if (isOwner && bean.is_default_group == 1) {
                PrefsHelper.getInstance(context).put(SessionUtils.groundCountKey, bean.ground_count);
                org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateState());
            }
            dataList.add(bean);
        }
        if (checkedStates != null) {
            checkedStates = null;
        }
        // The capacity is only an initial size. The new array starts with no marks, so after a
        // page arrives only lastCheckedPosition keeps a clicked row highlighted.
        checkedStates = new SparseBooleanArray(dataList.size());

        // The tag is cleared here so that later load-more pages are not treated as a refresh.
        if (refreshTag.equals("refresh")) {
            refreshTag = "";
            refreshLayout.setRefreshing(false);
            if (adapter != null) {
                adapter.setNewData(dataList);
            }
        } else if (needsUpdate) {
            adapter.setNewData(dataList);
        }
        // The adapter is built only once, over dataList itself. Later pages reach it by appending
        // to that list.
        if (adapter == null) {
            adapter = new BaseQuickAdapter<TACMsg, BaseViewHolder>(R.layout.item_admin_list, dataList) {
                /**
                 * Implement this method and use the helper to adapt the view to the given item.
                 *
                 * @param helper A fully initialized helper.
                 * @param item   The item that needs to be displayed.
                 */
                @Override
                protected void convert(BaseViewHolder helper, TACMsg item) {
                    bindHolder(helper, item);
                }

                // Sets needsUpdate and wires the row click (switch default) and the manage click
                // (open CompanyTransform with the row's objectId). It fills the name and the
                // icons, where "company" and "group" choose the images and any other type leaves
                // them as they were. It then decides whether this row shows the current marker.
                protected void bindHolder(final BaseViewHolder helper, final TACMsg msg) {
                    needsUpdate = true;
                    helper.setOnClickListener(R.id.item_admin_main_lay, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, not bind time, so it stays right
                            // if rows have shifted since binding.
                            switchChannel(helper.getAdapterPosition(), msg);
                        }
                    });
                    helper.setOnClickListener(R.id.item_admin_manage_lay, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle outB = new Bundle();
                            outB.putString(SessionUtils.defaultGroupKey, msg.objectId);
                            Navigator.startActivityWithExtras(context, CompanyTransform.class, outB);
                        }
                    });
                    helper.setText(R.id.item_admin_title, msg.name);
                    ImageView line = (ImageView) helper.getView(R.id.item_admin_line);
                    CircleImageView headImg = (CircleImageView) helper.getView(R.id.item_admin_head_img);
                    headImg.setBorderColor(Color.TRANSPARENT);
                    // type must be non-null, or equals throws while the row binds.
                    if (msg.type.equals("company")) {
                        headImg.setImageResource(R.mipmap.default_company);
                        helper.setBackgroundRes(R.id.admin_ico, R.mipmap.admin_company_ico);
                    } else if (msg.type.equals("group")) {
                        headImg.setImageResource(R.mipmap.default_group);
                        helper.setBackgroundRes(R.id.admin_ico, R.mipmap.admin_group_ico);
                    }
                    if (!TextUtils.isEmpty(msg.avatar)) {
                        UIUtils.loadUrl(AdminListAct.this, msg.avatar, headImg);
                    }
                    LinearLayout currentLay = (LinearLayout) helper.getView(R.id.item_admin_current_lay);
                    TextView manageText = (TextView) helper.getView(R.id.item_admin_change_manage);
                    // A checkedStates mark wins first. Otherwise the first default group seen
                    // while autoSelectDefault is true becomes current. That path records its
                    // position and returns early, skipping the lastCheckedPosition block. For
                    // example, if row 3 is the default, it shows the marker and
                    // lastCheckedPosition becomes 3; rows bound afterwards reach the block below
                    // and stay unmarked.
                    if (checkedStates.get(helper.getAdapterPosition())) {
                        Log.e("wowowo", "进来这里11111111111");
                        // Runs every time a current row is bound, not only when it is first
                        // picked.
                        SessionUtils.setLoginNum(context, msg.channel_name);
                        line.setVisibility(View.VISIBLE);
                        currentLay.setVisibility(View.VISIBLE);
                        manageText.setVisibility(View.GONE);
                        autoSelectDefault = false;
                    } else {
                        Log.e("wowowo", "进来这里22222222222");
                        line.setVisibility(View.GONE);
                        currentLay.setVisibility(View.GONE);
                        manageText.setVisibility(View.VISIBLE);
                        if (msg.is_default_group == 1 && autoSelectDefault) {
                            Log.e("独行侠", "显示默认线条   ========   " + msg.getName());
                            SessionUtils.setLoginNum(context, msg.channel_name);
                            line.setVisibility(View.VISIBLE);
                            currentLay.setVisibility(View.VISIBLE);
                            manageText.setVisibility(View.GONE);
                            autoSelectDefault = false;
                            lastCheckedPosition = helper.getAdapterPosition();
                            return;
                        }
                    }
                    // The final override: once a position is recorded, only that position shows
                    // the marker, whatever the branches above set.
                    if (lastCheckedPosition != -1) {
                        Log.e("wowowo", "mLastCheckedPosition != -1");
                        if (lastCheckedPosition == helper.getAdapterPosition()) {
                            line.setVisibility(View.VISIBLE);
                            currentLay.setVisibility(View.VISIBLE);
                            manageText.setVisibility(View.GONE);
                        } else {
                            line.setVisibility(View.GONE);
                            currentLay.setVisibility(View.GONE);
                            manageText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            recyclerView.setAdapter(adapter);
            // page is incremented before the check. For example, with pageCount 3, the fourth
            // request makes page 4, which is greater than 3, so loadMoreEnd is called. Otherwise,
            // after 1.5 s, the result of loadMoreData is added and loadMoreComplete is called.
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    page++;
                    if (page > pageCount) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadMoreEnd();
                            }
                        });
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.addData(loadMoreData());
                                adapter.loadMoreComplete();
                            }
                        }, 1500);
                    }
                }
            });
        }
    }

    /**
     * POSTs the default-group request for msg.objectId. On a response that passes checkError, it
     * marks selectPosition as current, shows the success dialog (created once), stores objectId
     * under defaultGroupKey and calls setLoginNum with channel_name. An error changes nothing
     * beyond the superclass handling.
     */
    private void switchChannel(final int selectPosition, final TACMsg msg) {
        HttpHelper.post(ApiUrls.getGroupDefaultUrl(msg.objectId), User.getMap(AdminListAct.this), new ResultCallback<String>(AdminListAct.this) {
            @Override
            public void onSuccess(String data) {
                String result = data;
                super.onSuccess(result);
                if (checkError(JsonUtil.parseObject(result))) {
                    setCheckedPosition(selectPosition);
                    if (switchDialog == null) {
                        switchDialog = new ChangeSuccessDialog(AdminListAct.this);
                    }
                    switchDialog.showSuccess(msg.name);
                    PrefsHelper.getInstance(context).put(SessionUtils.defaultGroupKey, msg.objectId);
                    SessionUtils.setLoginNum(context, msg.channel_name);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }

    /**
     * Delivered on the main thread, like the other subscribers; both BannerEvent and TextHolder
     * trigger a full refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(BannerEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inviteData(TextHolder holder) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeData(NameHolder event) {
        // If the stored removed id equals the stored default group id, this activity finishes; for
        // any other group the list is reloaded.
        if (PrefsHelper.getInstance(context).getString(OrderReceiver.removeIdKey).equals(PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey))) {
            finish();
        } else {
            onRefresh();
        }
        Log.e("DevLog", "HermesEventBus的推送");
    }

    private class AdminHandler extends Handler {
        private WeakReference<AdminListAct> activityRef;

        public AdminHandler(AdminListAct activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AdminListAct activity = activityRef.get();
            if (activity == null) {
            }
        }
    }

    /**
     * Back finishes the activity, and admin_build_text opens BuildTeamActivity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.main_head_back:       //返回
                    finish();
                    break;
                case R.id.admin_build_text:     //创建团队
                    Navigator.startActivity(context, BuildTeamActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes pending delayed refresh and load-more runnables, so they cannot run on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
