/*
 * Shows the user's message center as a list that loads in pages as the user scrolls, with
 * swipe-to-refresh to start over. Paging uses a cursor of the last shown message's id and
 * timestamp: reaching the bottom while no load is running copies the last message into the cursor
 * and requests the messages after it. Each load shows the progress bar, and every outcome hides
 * it, which is also what lets the scroll listener request the next page. Two buttons open the
 * dialogue list and the friend list.
 */
package com.torlalix.zixun.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.DialogueListActivity;
import com.torlalix.zixun.activity.FriendListActivity;
import com.torlalix.zixun.adapter.MessageAdapter;
import com.torlalix.zixun.bean.MessageCenter;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息
 */
public class MainMessageSecondFragement extends BaseFragment {
    private View rootView;
    @ViewInject(R.id.messageSecond_detaList)
    private ListView listView;
    @ViewInject(R.id.title_deleteIcon)
    private ImageView deleteIcon;
    @ViewInject(R.id.title_titleName)
    private TextView titleView;

    @ViewInject(R.id.messageSecond_pullrefresh)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.messageSecond_progressBar)
    private ProgressBar progressBar;

    private MessageAdapter messageAdapter;

    private int pageSize = 20;

    /**
     * Paging cursor, sent as startmessageid; set from the last shown message before each further
     * load.
     */
    private String startMessageId = "";

    /**
     * Timestamp half of the paging cursor, sent as starttime.
     */
    private String startTime = "";

    /**
     * Set to false when a bottom scroll finds the cursor already at the last message, meaning the
     * previous load added nothing.
     */
    private boolean hasMore = true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_message_second, null);
        // Injection fills the annotated fields, so they are null before onCreate.
        org.xutils.x.view().inject(this, rootView);
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        initViews();
    }
    private void initViews(){

        // Logs the current user's object id.
        Log.d("ObjectId",User.getUser(context).getObjectId());
        deleteIcon.setVisibility(View.GONE);
        titleView.setText("消息");
        initRefresh();
        initScrollListener();
        loadMessages();
    }
    /**
     * xUtils binds these handlers to the views with these literal ids.
     */
    @Event(2131691396)
    private void onDialogueListButton(View view){
        //进入对话列表
        Navigator.startActivity(context, DialogueListActivity.class);
    }
    @Event(2131691397)
    private void onFriendListButton(View view){
        //进入好友列表
        Navigator.startActivity(context, FriendListActivity.class);
    }

    private void initRefresh(){
        refreshLayout.setColorSchemeColors(android.graphics.Color.GREEN, android.graphics.Color.YELLOW, android.graphics.Color.BLUE, android.graphics.Color.RED);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor and clears the shown messages so the load that follows starts
                // again from the first page.
                startMessageId = "";
                startTime = "";
                hasMore = true;
                if(messageAdapter != null){
                    messageAdapter.clearMessages();
                }
                loadMessages();
            }
        });
    }

    private void initScrollListener(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // True when the last row is on screen; an empty list also passes, with 0 + 0
                    // == 0.
                    if(firstVisibleItem + visibleItemCount == totalItemCount){
                        // A visible progress bar means a load is running, so no second request is
                        // sent.
                        if(progressBar.getVisibility() == View.GONE){
                            MessageCenter lastMessage = messageAdapter.getLastMessage();
                            // Example: after a page ending with message X, the cursor becomes X
                            // and its timestamp and the next page is requested; if that page adds
                            // nothing the last message is still X, so the next bottom scroll only
                            // sets hasMore to false.
                            if(!startMessageId.equals(lastMessage.getObjectId())){
                                startMessageId = lastMessage.getObjectId();
                                startTime = lastMessage.getTimestamp();
                                loadMessages();
                            }else if(hasMore){
                                hasMore = false;
                            }
                        }
                    }
                }catch (Exception ex){
                    // Any exception, such as no adapter yet when the first load failed, only hides
                    // the loading indicators.
                    hideLoading();
                }
            }
        });
    }



    private void hideLoading(){
        // Stops the swipe spinner only when a refresh started it.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.GONE);
    }

    private void loadMessages(){
        // The scroll listener reads this visibility as the in-progress flag, so it must be set
        // before the request goes out.
        progressBar.setVisibility(View.VISIBLE);
        String url = ApiUrls.getMessageCenterUrl();
        Map<String,Object> params = new HashMap<>();
        params.put("type","user_message_center");
        params.put("startmessageid",startMessageId);
        params.put("starttime",startTime);
        params.put("limit","20");
        params.put("sessiontoken", User.getSesstionToken(context));

        HttpHelper.get(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }
            public void handleResponse(String data) {
                JSONObject object = JsonUtil.parseObject(data);
                // Messages are shown only when checkError passes, but the loading indicators are
                // hidden either way.
                if(this.checkError(object)){
                    showMessages(JsonUtil.getArray(object,"results"));
                }
                hideLoading();
            }
            /**
             * 访问网络失败
             *
             */
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                hideLoading();
                ToastUtils.showNetworkError(context);
            }
        });
    }

    private void showMessages(JSONArray resultArray) {
        if(resultArray != null){
            List<MessageCenter> list = new ArrayList<>();
            for (int i = 0; i < resultArray.length(); i++) {
                list.add(new MessageCenter(JsonUtil.getObjectAt(resultArray,i)));
            }
            // The first successful load creates and attaches the adapter; later loads append to
            // it, and a null array is ignored.
            if(messageAdapter == null){
                messageAdapter = new MessageAdapter(context,list);
                listView.setAdapter(messageAdapter);
            }else {
                messageAdapter.appendMessages(list);
            }
        }
    }
}
