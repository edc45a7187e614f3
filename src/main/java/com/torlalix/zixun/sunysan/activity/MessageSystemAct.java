/*
 * Shows the user's system notifications as a paged list with pull-to-refresh and load-more, and
 * lets the user accept or reject group invitations. onResume resets to the first page and calls
 * loadMessages, which builds the adapter from the first non-empty page and replaces its data
 * afterwards. loadMoreMessages appends later pages, and onRefresh reloads after 1.5 s with
 * refreshMode set. Accept and reject call handleAction, which requests the message's action URL
 * and, on success, removes the row; an accept also posts the group id on HermesEventBus.
 * refreshData, subscribed to MessageEvent on the main thread, reloads the list.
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
import com.torlalix.zixun.activity.CheckActiviy;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.bean.sysmessage.MsgData;
import com.torlalix.zixun.bean.sysmessage.MsgResults;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.Axutil.net.NetCallback;
import com.torlalix.zixun.sunysan.Axutil.net.NetRequest;
import com.torlalix.zixun.sunysan.Axutil.bean.NetBaseInfo;
import com.torlalix.zixun.sunysan.event.MessageEvent;
import com.torlalix.zixun.sunysan.event.TextHolder;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class MessageSystemAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    //返回点击
    private LinearLayout backLayout;
    private ImageView messageImg;
    private TextView messageText, titleText;
    private boolean sellLogin;
    private String pushData = "";


    //类型
    private String categoryId = "0";
    //数量限制
    private int pageSize = 20;
    /**
     * Set to "refresh" by onRefresh and cleared only when a non-empty refresh result is applied.
     */
    private String refreshMode = "";
    //是否有数据
    private boolean hasItems = false;
    //刷新
    private SwipeRefreshLayout refreshLayout;
    //recycler
    private BaseQuickAdapter<MsgData, BaseViewHolder> adapter;
    private RecyclerView messageRecycler;


    /**
     * Total item count from the latest successful response, compared against pages already
     * requested by the load-more listener.
     */
    private int totalCount;
    //首页
    private int firstPage = 1;
    //当前页
    private int currentPage = firstPage;

    /**
     * Only post and postDelayed are used on this handler; handleMessage does no work beyond
     * checking the weak reference.
     */
    private MessageSystemAct.MessageSystemHandler handler = new MessageSystemAct.MessageSystemHandler(this);
    //data
    private List<MsgData> dataList = new ArrayList<>();
    private List<MsgData> moreList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);

        sellLogin = UserPrefs.isSellLogin(this);
        ActivityStack.getInstance().pushActivity(this);
        pushData = getIntent().getStringExtra("push");

        initViews();
    }

    /**
     * Unlike the loading step, this only prepares the views; the first request comes from
     * onResume.
     */
    private void initViews() {
        messageRecycler = (RecyclerView) findViewById(R.id.message_recycle);
        backLayout = (LinearLayout) findViewById(R.id.back_act);
        messageImg = (ImageView) findViewById(R.id.message_img);
        messageText = (TextView) findViewById(R.id.message_show);
        titleText = (TextView) findViewById(R.id.title_text);

        messageRecycler.setHasFixedSize(true);
        messageRecycler.setLayoutManager(new RecycleviewLayoutManager(MessageSystemAct.this,
                RecyclerView.VERTICAL, false));
        messageImg.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);


        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.login_text_green);
        refreshLayout.setOnRefreshListener(this);
        backLayout.setOnClickListener(backClickListener);

        //设置标题
        titleText.setText("系统通知");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded every time the screen resumes, including on return from
        // CheckActiviy. It starts again from the first page and uses whatever refreshMode holds at that moment.
        currentPage = firstPage;
        loadMessages();
    }

    //获取系统消息
    private void loadMessages() {
        //请求参数
        Map<String, Object> params = User.getMap(context);
        // Page and limit travel as request parameters added to the user map, not as URL query
        // text.
        String url = ApiUrls.getUserMessageUrl();
        //添加参数
        params.put("page", currentPage);
        params.put("limit", pageSize);

        NetRequest.request(url, params, new NetCallback<NetBaseInfo<MsgResults>>() {
            @Override
            public void onSuccess(NetBaseInfo<MsgResults> response) {
                handleResult(response);
            }

            public void handleResult(NetBaseInfo<MsgResults> response) {
                super.onSuccess(response);
                // The spinner is stopped on every successful response, before the code check, so a
                // rejected code also ends a refresh.
                refreshLayout.setRefreshing(false);
                if (handleCode(response.getStatus(), response.getResults().getCode())) {
                    totalCount = response.getResults().getCount();
                    // dataList becomes this page only; appending happens in loadMoreMessages.
                    dataList = response.getResults().getData();

                    if (dataList.size() > 0) {
                        //显示
                        messageRecycler.setVisibility(View.VISIBLE);
                        messageImg.setVisibility(View.GONE);
                        messageText.setVisibility(View.VISIBLE);

                        // A refresh result replaces the adapter contents and clears refreshMode.
                        if (refreshMode.equals("refresh")) {
                            refreshMode = "";
                            if (adapter != null) {
                                adapter.setNewData(dataList);
                            }
                            refreshLayout.setRefreshing(false);
                        } else {
                            // Outside a refresh, data is replaced only once convert has bound at
                            // least one row; on the first load the adapter is still null here.
                            if (hasItems) {
                                adapter.setNewData(dataList);
                            }
                        }

                        // Created once, from the first non-empty page, and reused afterwards.
                        if (adapter == null) {
                            adapter = new BaseQuickAdapter<MsgData, BaseViewHolder>(R.layout.item_message_system_layout, dataList) {
                                @Override
                                protected void convert(final BaseViewHolder helper, final MsgData item) {
                                    hasItems = true;

                                    // createdAt is split at the space into date and time, and the
                                    // date is split at '-'. yyyy-MM-dd HH:mm shows as MM月dd日 and
                                    // HH:mm; a value without a space or without three date parts
                                    // throws here.
                                    String[] tiems = item.getCreatedAt().split(" ");
                                    String tiem = tiems[0];
                                    String tiem2 = tiems[1];
                                    String[] dates = tiem.split("-");
                                    //月日
                                    String date = dates[1] + "月" + dates[2] + "日";
                                    //背景
                                    LinearLayout bg_lay = (LinearLayout) helper.getView(R.id.item_message_lay);
                                    //按钮
                                    LinearLayout sys_btn_lay = (LinearLayout) helper.getView(R.id.system_btn_layout);
                                    //查看详情
                                    TextView detailsText = (TextView) helper.getView(R.id.sys_message_details_text);
                                    //内容
                                    TextView messageTx = (TextView) helper.getView(R.id.message_body);


                                    //初始化
                                    detailsText.setText("");
                                    // The details view is cleared on every bind because a recycled
                                    // row may still carry a rejected-certification listener from
                                    // another item.
                                    detailsText.setOnClickListener(null);
                                    helper.setText(R.id.message_title, item.getMessage().getTitle());
                                    helper.setText(R.id.message_yy_mm, date);
                                    helper.setText(R.id.message_time, tiem2);
                                    helper.setText(R.id.message_body, item.getMessage().getText());


                                    // Invitation rows are white with message_text-colored body
                                    // text; every other event is black with white text.
                                    if (item.getEvent_name().equals("GROUP_MEMBER_INVITE")) {
                                        bg_lay.setBackgroundColor(getResources().getColor(R.color.white));
                                        messageTx.setTextColor(getResources().getColor(R.color.message_text));
                                    } else {
                                        bg_lay.setBackgroundColor(getResources().getColor(R.color.black));
                                        messageTx.setTextColor(getResources().getColor(R.color.white));
                                    }
                                    //按钮
                                    if (item.getEvent_name().equals("GROUP_MEMBER_INVITE")) {
                                        // Invitations show the accept/reject buttons and hide the
                                        // details link; every other event does the reverse.
                                        sys_btn_lay.setVisibility(View.VISIBLE);
                                        detailsText.setVisibility(View.GONE);
                                    } else {
                                        sys_btn_lay.setVisibility(View.GONE);
                                        detailsText.setVisibility(View.VISIBLE);
                                    }
                                    //查看详情
                                    if (item.getEvent_name().equals("GROUP_CERTIFICATION_REJECT")) {
                                        // Only rejected group certifications get a clickable
                                        // details link, which opens CheckActiviy for the message's
                                        // object id. Other events keep the cleared, empty text.
                                        detailsText.setText("查看详情");
                                        detailsText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bundle mBundle = new Bundle();
                                                mBundle.putInt("type", 0);
                                                mBundle.putString("g_status", "-1");
                                                mBundle.putString("id", item.getObject().getObjectId());
                                                Navigator.startActivityWithExtras(context, CheckActiviy.class, mBundle);
                                            }
                                        });

                                    }

                                    // Accept uses the first action URL and reject the second, so
                                    // invitation items need at least two actions. The adapter
                                    // position is read at click time, not at bind time, so it
                                    // reflects rows removed since binding.
                                    helper.setOnClickListener(R.id.system_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String ok_url = item.getActions().get(0).getUrl();
                                            //接受
                                            handleAction(ok_url, item.getObject().getGroupId(), helper.getAdapterPosition(), 0);

                                        }
                                    });
                                    helper.setOnClickListener(R.id.system_cancel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String reject_url = item.getActions().get(1).getUrl();
                                            //拒绝
                                            handleAction(reject_url, item.getObject().getGroupId(), helper.getAdapterPosition(), 1);

                                        }
                                    });
                                }
                            };
                        }
                        //设置adapter
                        messageRecycler.setAdapter(adapter);

                        //加载更多
                        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                // Same paging check as a worked case: pageSize 20 and totalCount
                                // 30 fetch page 2 (20 < 30) and end at page 3 (40 >= 30).
                                currentPage++;
                                if ((currentPage - 1) * pageSize >= totalCount) {
                                    // No page remains, so the adapter is told loading has ended.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.loadMoreEnd();
                                        }
                                    });
                                } else {
                                    // The next page is requested 1.5 s after load-more fires and added on arrival.
                                    // loadMoreComplete then lets the adapter ask for the following
                                    // page.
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
                        // An empty first page leaves only the empty-state image visible.
                        messageRecycler.setVisibility(View.GONE);
                        messageImg.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.GONE);

                        refreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Errors only stop the spinner; refreshMode is left as it was, so a later
                // successful load still takes the refresh branch.
                refreshLayout.setRefreshing(false);
            }
        });
    }


    //刷新
    @Override
    public void onRefresh() {
        // The reload starts 1.5 s after the pull, resetting to the first page and marking the
        // result as a refresh.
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
    private List<MsgData> loadMoreMessages() {
        //请求参数
        Map<String, Object> params = User.getMap(context);
        // Same endpoint and parameters as loadMessages, with currentPage already advanced by the
        // load-more listener.
        String url = ApiUrls.getUserMessageUrl();
        //添加参数
        params.put("page", currentPage);
        params.put("limit", pageSize);

        NetRequest.request(url, params, new NetCallback<NetBaseInfo<MsgResults>>() {
            @Override
            public void onSuccess(NetBaseInfo<MsgResults> response) {
                handleResult(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Completing even on error lets the adapter request the same page again.
                adapter.loadMoreComplete();
            }

            public void handleResult(NetBaseInfo<MsgResults> response) {
                super.onSuccess(response);
                if (handleCode(response.getStatus(), response.getResults().getCode())) {
                    totalCount = response.getResults().getCount();
                    moreList = response.getResults().getData();
                    adapter.addData(moreList);
                }
                // Called after both accepted and rejected codes, so load-more never stays stuck in
                // its loading state.
                adapter.loadMoreComplete();
            }
        });
        return moreList;
    }

    //处理接受/拒绝操作
    private void handleAction(String url, final String groupId, final int position, final int type) {
        // The row object is captured before the request so it can be found again when the response
        // arrives. An out-of-range position, such as RecyclerView's -1 for no position, leaves
        // target null.
        final MsgData target = position >= 0 && position < adapter.getData().size() ? adapter.getData().get(position) : null;
        // The action URL is requested with GET and the user's parameter map.
        HttpHelper.get(url, User.getMap(context), new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                super.onSuccess(result);
                // Only when checkError accepts the parsed JSON is the row removed and the event
                // posted.
                if (checkError(JsonUtil.parseObject(result))) {
                    // Looking the captured row up again keeps the removal on the right item if
                    // rows shifted while the request was in flight.
                    int index = adapter.getData().indexOf(target);
                    if (index >= 0) {
                        adapter.remove(index);
                    }
                    // Only accept (type 0) broadcasts the group id as a TextHolder; a reject just
                    // removes the row.
                    if (type == 0) {
                        HermesEventBus.getDefault().post(new TextHolder(groupId));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    //收到事件后刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MessageEvent messageEvent) {
        // Reloads using the current currentPage and refreshMode; unlike onResume, it does not
        // reset to the first page first.
        loadMessages();
    }


    /**
     * Holds the activity only through a weak reference; handleMessage returns without doing any
     * work.
     */
    private class MessageSystemHandler extends Handler {
        private WeakReference<MessageSystemAct> activityRef;

        public MessageSystemHandler(MessageSystemAct activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageSystemAct activity = activityRef.get();
            if (activity == null) {
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
