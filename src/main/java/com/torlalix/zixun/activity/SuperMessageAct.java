/*
 * Shows a paged list of messages for the user's current group inside an XRefreshView, growing one
 * shared list as pages arrive. Pull-down resets to page 1, empties the list and reloads; load-more
 * moves to the next page while totalCount is greater than currentPage. loadMessages builds the
 * request from groupId, currentPage and pageSize, appends each returned Data to messages, and
 * creates one SuperMessageAdapter over that same list the first time. It then switches between the
 * list and the empty image. Leaving through the back button or the back key empties the lists and
 * releases adapter resources before finishing.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.sunysan.Axutil.bean.NetBaseInfo;
import com.torlalix.zixun.sunysan.Axutil.bean.message.Data;
import com.torlalix.zixun.sunysan.Axutil.bean.message.Results;
import com.torlalix.zixun.sunysan.Axutil.net.NetCallback;
import com.torlalix.zixun.sunysan.Axutil.net.NetRequest;
import com.torlalix.zixun.sunysan.adapter.SuperMessageAdapter;
import com.torlalix.zixun.sunysan.event.NoticeEvent;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuperMessageAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SuperMessageAdapter messageAdapter;
    private RecyclerView recycler;
    private ImageView emptyImage;
    private TextView emptyText;
    private XRefreshView refreshView;
    private LinearLayout backButton;

    /**
     * Read from the "push" extra in onCreate.
     */
    private String pushId = "";
    /**
     * Group placed in the request URL; "0" when no session is logged in.
     */
    private String groupId = "0";
    private int pageSize = 10;
    private String refreshTag = "";
    private boolean loading = false;
    private int firstPage = 1;
    /**
     * Count last reported by the server; onLoadMore compares it with currentPage.
     */
    private int totalCount;
    private boolean isLogin;
    private int currentPage = firstPage;
    /**
     * Used only to post the delayed reload in onRefresh.
     */
    private MessageHandler myhandler = new MessageHandler(this);
    /**
     * Backs the adapter directly. Every page is appended here, and the adapter is created once
     * over this list.
     */
    private List<Data> messages = new ArrayList<>();
    private List<Data> oldMessages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_message_layout);
        ActivityStack.getInstance().pushActivity(this);

        initViews();
        isLogin = UserPrefs.isSellLogin(this);
        pushId = getIntent().getStringExtra("push");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Through the refresh, which empties the list first and runs once while it is busy (the
        // open also starts one: UIUtils.setRreshView).
        refreshView.startRefresh();
    }

    /**
     * Acts only on the back_act view; any other id does nothing.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_act:
                    releaseAndFinish();
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.back_act);
        emptyImage = (ImageView) findViewById(R.id.message_img);
        emptyText = (TextView) findViewById(R.id.message_show);
        refreshView = (XRefreshView) findViewById(R.id.sellorder_xrefreshview);
        recycler = (RecyclerView) findViewById(R.id.seller_order_recy);
        recycler.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Both empty-state views start hidden until a response decides which to show.
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        backButton.setOnClickListener(backClickListener);

        UIUtils.setRreshView(refreshView, context);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Pull-down restarts from page 1 and empties the list first, so the reload
                // replaces the old pages instead of repeating them.
                currentPage = 1;
                messages.removeAll(messages);
                loadMessages();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Moves to the next page only while totalCount is greater than currentPage. For
                // example, with totalCount 3, pages 2 and 3 are fetched, and the next pull only
                // stops the loader.
                if (totalCount > currentPage) {
                    currentPage += 1;
                    loadMessages();
                } else {
                    refreshView.stopLoadMore();
                }
            }
        });
    }

    private void loadMessages() {

        if (SessionUtils.isLoggedIn(context)) {
            // A logged-in session uses the group stored under the default group key; otherwise the
            // group is "0".
            groupId = PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey);
        } else {
            groupId = "0";
        }
        Map<String, Object> params = User.getMap(context);
        // Page and limit are appended to the query string, for example page 2 with limit 10.
        NetRequest.request(ApiUrls.getCheckOperaterUrl(groupId) + "&page=" + currentPage + "&limit=" + pageSize, params, new NetCallback<NetBaseInfo<Results>>() {
            @Override
            public void onSuccess(NetBaseInfo<Results> result) {
                handleResponse(result);
            }

            public void handleResponse(NetBaseInfo<Results> basebean) {
                super.onSuccess(basebean);
                // Nothing changes, not even the refresh indicator, unless handleCode accepts both
                // the status and the result code.
                if (handleCode(basebean.getStatus(), basebean.getResults().getCode())) {
                    totalCount = basebean.getResults().getCount();
                    // Results are appended, so the list grows with each page until a pull-down
                    // empties it.
                    for (int i = 0; i < basebean.getResults().getData().size(); i++) {
                        messages.add(basebean.getResults().getData().get(i));
                    }
                    if (messages.size() > 0) {
                        recycler.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        // The adapter is built only on the first non-empty response and keeps the
                        // messages reference, so later appends appear after notifyDataSetChanged.
                        if (messageAdapter == null) {
                            messageAdapter = new SuperMessageAdapter(context, R.layout.item_message_layout, messages);
                            recycler.setAdapter(messageAdapter);
                        }
                        messageAdapter.notifyDataSetChanged();
                        UIUtils.closeRresh(refreshView);
                    } else {
                        // With no messages at all, the list is hidden and the empty image shown.
                        recycler.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        UIUtils.closeRresh(refreshView);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Stops the refresh indicator so a failed request does not leave it running.
                UIUtils.closeRresh(refreshView);

            }
        });
    }

    @Override
    public void onRefresh() {
        // Callback for SwipeRefreshLayout. After 1500 ms it goes back to the first page and
        // reloads, without emptying messages first.
        myhandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                currentPage = firstPage;
                refreshTag = "refresh";
                loadMessages();
            }
        }, 1500);
    }

    /**
     * Holds the activity only weakly. handleMessage does nothing beyond the null check; the
     * handler serves for postDelayed.
     */
    private class MessageHandler extends Handler {
        private WeakReference<SuperMessageAct> activityRef;

        public MessageHandler(SuperMessageAct act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            SuperMessageAct act = activityRef.get();
            if (act == null) return;

        }
    }


    /**
     * Empties and drops each list only when it is non-empty, lets the adapter release its
     * resources, then finishes.
     */
    private void releaseAndFinish() {
        if (messages != null && messages.size() > 0) {
            messages.clear();
            messages = null;
        }
        if (oldMessages != null && oldMessages.size() > 0) {
            oldMessages.clear();
            oldMessages = null;
        }
        if (messageAdapter != null) {
            messageAdapter.releaseResources();
        }
        SuperMessageAct.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same release path as the back button. false is returned for every
        // key and the superclass handler is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releaseAndFinish();
        }
        return false;
    }

    /**
     * 刷新处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(NoticeEvent event) {
        // Runs on the main thread for each NoticeEvent and reloads the current page, appending to
        // the existing list.
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
