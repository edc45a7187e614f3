/*
 * Shows a paged list of group deal messages with pull-to-refresh and load-more. loadMessages
 * fetches page currentPage of categoryId with pageSize items. It builds the adapter from the first
 * non-empty result and replaces the adapter's data on later results, while loadMoreMessages
 * fetches the following pages and appends them. onRefresh resets currentPage to the first page and
 * sets refreshMode to "refresh", so the next result replaces the list and stops the spinner. The
 * shared fields currentPage, totalCount and refreshMode tie these calls together, and handler
 * delays refresh and load-more by 1.5 s.
 */
package com.torlalix.zixun.sunysan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.sunysan.Axutil.net.NetCallback;
import com.torlalix.zixun.sunysan.Axutil.net.NetRequest;
import com.torlalix.zixun.sunysan.Axutil.bean.NetBaseInfo;
import com.torlalix.zixun.sunysan.Axutil.bean.message.Data;
import com.torlalix.zixun.sunysan.Axutil.bean.message.From;
import com.torlalix.zixun.sunysan.Axutil.bean.message.Results;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView messageImg;
    private TextView messageText;
    private boolean sellLogin;

    private String pushData = "";
    //类型
    private String categoryId = "0";
    //数量限制
    private int pageSize = 20;

    //返回点击
    private LinearLayout backLayout;
    //刷新
    private SwipeRefreshLayout refreshLayout;
    //刷新模式
    private String refreshMode = "";

    //是否有数据
    private boolean hasItems = false;

    //recycler
    private BaseQuickAdapter<Data, BaseViewHolder> adapter;
    private RecyclerView messageRecycler;


    /**
     * Total item count reported by the latest successful response. The load-more listener compares
     * it with (currentPage - 1) * pageSize to decide whether another page exists.
     */
    private int totalCount;
    //首页
    private int firstPage = 1;
    //当前页
    private int currentPage = firstPage;

    /**
     * Only post and postDelayed are used on this handler; its handleMessage does nothing beyond
     * checking the weak reference.
     */
    private MessageAct.MessageHandler handler = new MessageAct.MessageHandler(this);
    //data
    private List<Data> dataList = new ArrayList<>();
    /**
     * Reassigned when a load-more response arrives. loadMoreMessages returns this field right
     * after starting its request, so the returned list is whatever the field held at that moment.
     */
    private List<Data> moreList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        ActivityStack.getInstance().pushActivity(this);
        sellLogin = UserPrefs.isSellLogin(this);

        pushData = getIntent().getStringExtra("push");

        initViews();
    }

    private void initViews() {
        messageRecycler = (RecyclerView) findViewById(R.id.message_recycle);
        backLayout = (LinearLayout) findViewById(R.id.back_act);
        messageImg = (ImageView) findViewById(R.id.message_img);
        messageText = (TextView) findViewById(R.id.message_show);

        messageRecycler.setHasFixedSize(true);
        messageRecycler.setLayoutManager(new RecycleviewLayoutManager(MessageAct.this,
                RecyclerView.VERTICAL, false));
        // The empty-state image and the text both stay hidden until the first response decides
        // which one to show.
        messageImg.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.login_text_green);
        refreshLayout.setOnRefreshListener(this);
        backLayout.setOnClickListener(backClickListener);

        // The first page is requested as soon as the views exist; later loads come from onRefresh
        // and the load-more listener.
        loadMessages();
    }

    //获取消息列表
    private void loadMessages() {
        //请求参数
        Map<String, Object> params = User.getMap(context);
        // Page and limit are appended with '&', so the URL from ApiUrls must already carry a query
        // string; with the defaults the first request ends in &page=1&limit=20.
        String url = ApiUrls.getGroupDealMessageUrl(categoryId) + "&page=" + currentPage
                + "&limit=" + pageSize;

        NetRequest.request(url, params, new NetCallback<NetBaseInfo<Results>>(context) {
            @Override
            public void onSuccess(NetBaseInfo<Results> response) {
                handleResult(response);
            }

            public void handleResult(NetBaseInfo<Results> response) {
                // Base success handling runs first, and handleCode then checks both the response
                // status and the results code before any list update.
                super.onSuccess(response);
                if (handleCode(response.getStatus(), response.getResults().getCode())) {
                    totalCount = response.getResults().getCount();
                    // dataList is replaced by this page's data, not appended to; only
                    // loadMoreMessages appends.
                    dataList = response.getResults().getData();

                    if (dataList.size() > 0) {
                        //显示
                        messageRecycler.setVisibility(View.VISIBLE);
                        // With data, the list is shown and the empty-state image hidden.
                        messageImg.setVisibility(View.GONE);
                        messageText.setVisibility(View.VISIBLE);

                        // A pull-to-refresh result replaces the adapter contents and stops the
                        // spinner. It also clears refreshMode, so later loads take the other
                        // branch.
                        if (refreshMode.equals("refresh")) {
                            refreshMode = "";
                            if (adapter != null) {
                                adapter.setNewData(dataList);
                            }
                            refreshLayout.setRefreshing(false);
                        } else {
                            // hasItems becomes true once convert has bound a row. Outside a
                            // refresh, the adapter is therefore refilled only after it has already
                            // shown items; on the very first load the adapter is still null and
                            // hasItems is false.
                            if (hasItems) {
                                adapter.setNewData(dataList);
                            }
                        }

                        // The adapter is created once, from the first non-empty page, and kept for
                        // all later loads.
                        if (adapter == null) {
                            adapter = new BaseQuickAdapter<Data, BaseViewHolder>(R.layout.item_message_layout, dataList) {
                                @Override
                                protected void convert(BaseViewHolder helper, Data item) {
                                    From form = item.getFrom();
                                    hasItems = true;

                                    LinearLayout bg_lay = (LinearLayout) helper.getView(R.id.item_message_lay);
                                    TextView messageTx = (TextView) helper.getView(R.id.message_body);
                                    // The key's prefix before the first underscore picks the row
                                    // colors: SUPPLY gives white text on black, and PURCHASE gives
                                    // message_text-colored text on white. Any other prefix keeps
                                    // whatever colors the recycled view already had.
                                    String[] messageKey = item.getKey().split("_");
                                    String messageUser = messageKey[0];

                                    if (messageUser.equals("SUPPLY")) {
                                        bg_lay.setBackgroundColor(getResources().getColor(R.color.black));
                                        messageTx.setTextColor(getResources().getColor(R.color.white));

                                    } else if (messageUser.equals("PURCHASE")) {
                                        bg_lay.setBackgroundColor(getResources().getColor(R.color.white));
                                        messageTx.setTextColor(getResources().getColor(R.color.message_text));
                                    }


                                    ImageView iconImg = (ImageView) helper.getView(R.id.message_img);
                                    UIUtils.loadUrl(context, item.getFrom().getAvatar().getUrl(), iconImg);
                                    helper.setText(R.id.message_company_name, form.getName());

                                    // createdAt is split at the space into date and time, and the
                                    // date is split at '-'. A value shaped yyyy-MM-dd HH:mm shows
                                    // as MM月dd日 and HH:mm. A value with no space, or with fewer
                                    // than three date parts, throws an index exception here.
                                    String[] tiems = item.getCreatedAt().split(" ");
                                    String tiem = tiems[0];
                                    String tiem2 = tiems[1];
                                    String[] dates = tiem.split("-");
                                    String date = dates[1] + "月" + dates[2] + "日";

                                    helper.setText(R.id.message_tiem, date);
                                    helper.setText(R.id.message_tiem2, tiem2);
                                    helper.setText(R.id.message_body, item.getMessage());
                                }
                            };
                        }
                        //设置adapter
                        messageRecycler.setAdapter(adapter);

                        //加载更多
                        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                // currentPage is advanced before the check, so it names the page
                                // about to be requested. With pageSize 20 and totalCount 45, page
                                // 3 is fetched (40 < 45) and page 4 ends loading (60 >= 45).
                                currentPage++;
                                if ((currentPage - 1) * pageSize >= totalCount) {
                                    // loadMoreEnd is posted, not called directly, so it runs after
                                    // the listener returns.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.loadMoreEnd();
                                        }
                                    });
                                } else {
                                    // The next page is fetched after a 1.5 s delay.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadMoreMessages();
                                        }
                                    }, 1500);
                                }
                            }
                        });
                    } else {
                        // An empty first page leaves only the empty-state image visible and stops
                        // any refresh spinner.
                        messageRecycler.setVisibility(View.GONE);
                        messageImg.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.GONE);

                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    // A rejected result code clears refreshMode and stops the spinner without
                    // touching the list.
                    refreshMode = "";
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network errors reset the refresh state the same way a rejected code does.
                refreshMode = "";
                refreshLayout.setRefreshing(false);
            }
        });
    }

    //刷新
    @Override
    public void onRefresh() {
        // The reload starts 1.5 s after the pull. currentPage and refreshMode are set inside the
        // runnable, so they change only when the request actually starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = firstPage;
                refreshMode = "refresh";
                loadMessages();
            }
        }, 1500);
    }

    //加载更多
    private List<Data> loadMoreMessages() {
        //请求参数
        Map<String, Object> params = User.getMap(context);
        // Same URL as loadMessages, but currentPage has already been advanced by the load-more
        // listener.
        String url = ApiUrls.getGroupDealMessageUrl(categoryId) + "&page=" + currentPage
                + "&limit=" + pageSize;

        // On success the page is appended with addData and totalCount is refreshed.
        NetRequest.request(url, params, new NetCallback<NetBaseInfo<Results>>() {
            @Override
            public void onSuccess(NetBaseInfo<Results> response) {
                handleResult(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                adapter.loadMoreComplete();
            }

            public void handleResult(NetBaseInfo<Results> response) {
                super.onSuccess(response);
                if (handleCode(response.getStatus(), response.getResults().getCode())) {
                    totalCount = response.getResults().getCount();
                    moreList = response.getResults().getData();
                    adapter.addData(moreList);
                }
                // loadMoreComplete runs after a good code, a bad code and an error alike, so the
                // adapter can ask for the next page in every case.
                adapter.loadMoreComplete();
            }
        });
        return moreList;
    }


    /**
     * Holds the activity only through a weak reference; handleMessage returns without doing any
     * work.
     */
    private class MessageHandler extends Handler {
        private WeakReference<MessageAct> activityRef;

        public MessageHandler(MessageAct activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageAct activity = activityRef.get();
            if (activity == null) {
                return;
            }
        }
    }


    //返回点击事件
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_act:
                    finish();
                    break;
            }
        }
    };

}
