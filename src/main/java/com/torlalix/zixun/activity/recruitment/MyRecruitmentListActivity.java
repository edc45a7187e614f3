/*
 * Shows the signed-in user's posted recruitments in a list and has a button that opens the screen
 * for adding one. Setup attaches a RecruitmentAdapter, requests one page with the user's session
 * token, and installs a scroll listener. The progress bar marks a request in flight: it is shown
 * when the request starts and hidden on success or error, and the scroll listener checks it.
 * Paging state lives in pageIndex and maxPage, and endToastPending limits the end-of-list toast to
 * one showing.
 */
package com.torlalix.zixun.activity.recruitment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.adapter.RecruitmentAdapter;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyRecruitmentListActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleText;
    @ViewInject(R.id.reruitList_dataList)
    private ListView listView;
    @ViewInject(R.id.reruitList_progressBar)
    private ProgressBar progressBar;

    /**
     * 1-based page number sent as the page parameter; while pageIndex is not above maxPage, the
     * scroll listener takes the more-pages branch instead of the end toast.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int maxPage = 1;

    /**
     * Cleared after the first end-of-list toast, so further scrolling at the bottom does not show
     * it again.
     */
    private boolean endToastPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recruitment_list);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);

        setStatusBarBlack();

        setupViews();
    }

    @Event(R.id.backView)
    private void onClose(View v) {
        finish();
    }

    @Event(R.id.title_nextImage)
    private void onAdd(View v) {
        Navigator.startActivity(context, AddRecruitmentActivity.class);
    }

    private void setupViews(){
        titleText.setText("我发布的职位");
        listView.setAdapter(new RecruitmentAdapter(context));
        loadRecruitments();
        setupScrollListener();
    }

    private void loadRecruitments(){
        progressBar.setVisibility(View.VISIBLE);
        // The session token and page number go in the query string; the limit is written as 20 in
        // the URL.
        HttpHelper.get(ApiUrls.getUserRecruitmentUrl() + "?sessiontoken=" + User.getUser(context).getSessiontoken() + "&page=" +
                pageIndex + "&limit=20", null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject json = JsonUtil.parseObject(response);
                // The progress bar is hidden after checkError runs, whatever checkError returns.
                if (checkError(json)) {

                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request shows a network-error toast and hides the bar, so the scroll
                // listener sees no request in flight.
                ToastUtils.showNetworkError(MyRecruitmentListActivity.this.context);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setupScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is visible, and also for an empty list, where all three
                // counts are 0.
                if(firstVisibleItem+visibleItemCount==totalItemCount){
                    if(pageIndex<=maxPage){
                        if(MyRecruitmentListActivity.this.progressBar.getVisibility()==View.GONE){
                        }
                    }else if(endToastPending){
                        endToastPending = false;
                        ToastUtils.showToast(MyRecruitmentListActivity.this.context,"已到最后一页");
                    }

                }
            }
        });
    }
}
