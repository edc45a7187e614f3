/*
 * Lists the members of the group given by the "id" extra, shows each member's role, invite state
 * and remark, and opens a details screen when a member is tapped. loadChildren fetches the member
 * array and bindChildren appends it to childList. While parsing, bindChildren stores the current
 * user's role based on the owner entry, and it creates the adapter only once. Pull-to-refresh and
 * SignEvent clear the list and reload after a 1.5 s delay.
 */
package com.torlalix.zixun.sunysan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.ChildManageBean;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.SignEvent;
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

public class ChildManageAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView titleText, nextText;
    private ImageView backImage;                          //头部组件
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter<ChildManageBean, BaseViewHolder> adapter;
    /**
     * Once onRefresh sets refreshTag to "refresh", later bindChildren calls pass childList to the
     * existing adapter through setNewData.
     */
    private String groupId, refreshTag = "";
    private String role;
    private boolean hasLoaded = false;
    private int firstPage = 1;
    private int page = firstPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_manage_list);
        ActivityStack.getInstance().pushActivity(this);
        Intent intent = getIntent();
        // groupId selects whose members are fetched and is also passed on to the details screen.
        groupId = intent.getStringExtra("id");
        initViews();
        loadChildren();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.main_head_item);
        nextText = (TextView) findViewById(R.id.main_head_next);
        backImage = (ImageView) findViewById(R.id.main_head_back);
        recyclerView = (RecyclerView) findViewById(R.id.admin_recycle);
        recyclerView.setLayoutManager(new RecycleviewLayoutManager(ChildManageAct.this, LinearLayoutManager.VERTICAL, false));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.admin_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.login_text_green);
        refreshLayout.setOnRefreshListener(ChildManageAct.this);
        titleText.setText("子账号管理");
        nextText.setVisibility(View.GONE);
        backImage.setImageResource(R.drawable.grayback);
        backImage.setOnClickListener(clickListener);
    }

    /**
     * Only delayed refresh runnables are posted on this handler; it holds the activity through a
     * weak reference.
     */
    private ChildManageHandler handler = new ChildManageHandler(this);

    private List<ChildManageBean> childList = new ArrayList<>();

    private void loadChildren() {
        // The member list is read as a flat array under "results"; no page number is sent with the
        // request.
        HttpHelper.get(ApiUrls.getGroupMembersUrl(groupId), User.getMap(ChildManageAct.this), new ResultCallback<String>(ChildManageAct.this) {
            @Override
            public void onSuccess(String data) {
                String result = data;
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                refreshLayout.setRefreshing(false);
                if (checkError(object)) {
                    JSONArray array = JsonUtil.getArray(object, "results");
                    bindChildren(array);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void bindChildren(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = JsonUtil.getObjectAt(array, i);
            ChildManageBean bean = new ChildManageBean(object);
            // Only the owner entry changes the stored role. It is "owner" when that entry's
            // objectId matches the current object, and "member" otherwise. If the array has no
            // owner entry, the stored role is left as it was. role must be non-null, or equals
            // throws.
            if (bean.role.equals("owner")) {
                if (bean.objectId.equals(SessionUtils.getCurrentObject(context))) {
                    PrefsHelper.getInstance(context).put(SessionUtils.currentRoleKey, "owner");
                } else {
                    PrefsHelper.getInstance(context).put(SessionUtils.currentRoleKey, "member");
                }
            }
            childList.add(bean);
        }
        // On a refresh the refilled childList is given to the existing adapter. Otherwise the
        // adapter is created once, over childList itself.
        if (refreshTag.equals("refresh") && adapter != null) {
            adapter.setNewData(childList);
        } else {
            if (adapter == null) {
                adapter = new BaseQuickAdapter<ChildManageBean, BaseViewHolder>(R.layout.item_child_manage, childList) {
                    @Override
                    protected void convert(BaseViewHolder helper, ChildManageBean item) {
                        bindItem(helper, item);
                    }

                    protected void bindItem(final BaseViewHolder helper, final ChildManageBean bean) {
                        CircleImageView user_img = (CircleImageView) helper.getView(R.id.item_child_img);
                        TextView stateText = (TextView) helper.getView(R.id.item_child_status_text);
                        TextView remarkText = (TextView) helper.getView(R.id.item_child_remark);
                        if (!TextUtils.isEmpty(bean.user.getUrl())) {
                            UIUtils.loadUrl(ChildManageAct.this, bean.user.getUrl(), user_img);
                        }
                        // Owners get the green label. For other members, invite_status 1 clears
                        // the label, 0 shows the pending label and -1 shows the refused label. Any
                        // other value leaves the text as the recycled view had it.
                        if (bean.role.equals("owner")) {
                            stateText.setText(Html.fromHtml("<font color= '#60B346'>（企业拥有者）</font>"));
                        } else {
                            if (bean.invite_status == 1) {
                                stateText.setText("");
                            } else if (bean.invite_status == 0) {
                                //等待邀请确认
                                stateText.setText(Html.fromHtml("<font color= '#C96832'>（邀请待确认）</font>"));
                            } else if (bean.invite_status == -1) {
                                //拒绝邀请
                                stateText.setText(Html.fromHtml("<font color= '#BF4040'>（已拒绝邀请）</font>"));
                            }
                        }
                        if (TextUtils.isEmpty(bean.remark)) {
                            remarkText.setVisibility(View.GONE);
                        } else {
                            remarkText.setVisibility(View.VISIBLE);
                            remarkText.setText("备注名：" + bean.remark);
                        }
                        helper.setText(R.id.item_child_name_text, bean.user.getNickname());
                        // This check runs after the owner and invite labels, so it overrides them.
                        // For example, a member with invite_status 0 and an empty user objectId
                        // shows the unregistered label and their mobile number instead of a
                        // nickname.
                        if (TextUtils.isEmpty(bean.user.getObjectId())) {
                            //未注册用户
                            stateText.setText(Html.fromHtml("<font color= '#999899'>（未注册用户）</font>"));
                            helper.setText(R.id.item_child_name_text, bean.mobile);
                        }
                        // The member bean is passed as a Serializable, together with groupId and
                        // role, to ChildManageDetailsAct.
                        helper.setOnClickListener(R.id.item_child_main_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle outB = new Bundle();
                                outB.putSerializable("ChildManageBean", bean);
                                outB.putString("id", groupId);
                                outB.putString("role", role);
                                Navigator.startActivityWithExtras(context, ChildManageDetailsAct.class, outB);
                            }
                        });
                    }
                };
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pending refreshes are removed first, so several pulls within 1.5 s lead to a single
        // reload.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // childList is cleared before reloading; otherwise bindChildren would append the
                // same members a second time.
                childList.clear();
                page = firstPage;
                refreshTag = "refresh";
                loadChildren();
            }
        }, 1500);
    }

    /**
     * Delivered on the main thread; a SignEvent reloads the member list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAct(SignEvent event) {
        onRefresh();
    }

    private class ChildManageHandler extends Handler {
        private WeakReference<ChildManageAct> activityRef;

        public ChildManageHandler(ChildManageAct activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChildManageAct activity = activityRef.get();
            if (activity == null) {
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.main_head_back:       //返回
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes any pending refresh runnable, so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
