/*
 * Sets up the sub-account management screen. It fills a swipe-menu list with two fixed entries and
 * shows a right-swipe menu chosen by each row's view type. It then asks the server for the user's
 * groups using the stored session token. A successful response adds one HeadView to a container,
 * built from the name of each returned entry. The loading dialog is dismissed on both success and
 * error.
 */
package com.torlalix.zixun.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.AuthorityAdapter;
import com.torlalix.zixun.bean.Authority;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.view.HeadView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorityActivity extends BaseActivity {
    private SwipeMenuRecyclerView swipeRecycler;
    private TextView titleView;
    private TextView nextView;
    private ImageView backView;
    private LinearLayout container;
    private LoadingDialog loadingDialog;

    /**
     * It holds only the two entries built in initData; the server response does not add to it.
     */
    ArrayList<Authority> authorities = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority);

        ActivityStack.getInstance().pushActivity(this);
        bindViews();
        initData();
    }

    private void initData() {
        // The two fixed entries use type values 1 and 2, the same two values the menu creator
        // handles as view types.
        Authority firstEntry = new Authority();
        firstEntry.type = 1;
        firstEntry.photo = "http://img04.tooopen.com/images/20130805/tooopen_10473021.jpg";
        firstEntry.name = "铁柱";
        authorities.add(firstEntry);

        Authority secondEntry = new Authority();
        secondEntry.type = 2;
        secondEntry.photo = "http://img04.tooopen.com/images/20130805/tooopen_10473021.jpg";
        secondEntry.name = "旺旺";
        authorities.add(secondEntry);

        titleView.setText("子账号管理");
        // The header's right-hand action is hidden on this screen.
        nextView.setVisibility(View.GONE);
        backView.setImageResource(R.drawable.grayback);
        AuthorityAdapter adapter = new AuthorityAdapter(authorities, context);
        swipeRecycler.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        swipeRecycler.setAdapter(adapter);
        // The menu creator is attached after the adapter; it decides each row's swipe items from
        // the row's view type.
        swipeRecycler.setSwipeMenuCreator(menuCreator);
        // Runs after the list is set up, so the server data only adds name heads and never changes
        // the list.
        loadSubAccounts(); //向服务器获取昵称列表
    }

    /**
     * 获取子账号
     */
    private void loadSubAccounts() {
        // The session token of the stored user is added to the groups URL as a query parameter.
        String url = ApiUrls.getUserGroupsUrl() + "?sessiontoken=" + User.getUser(context).getSessiontoken();
        // A new dialog is created on each load; both the success path and the error path dismiss
        // it.
        loadingDialog = new LoadingDialog(context);
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                // The base callback's onSuccess runs first. The "results.data" array is read only
                // when checkError accepts the parsed object, and the dialog is dismissed whatever
                // the result.
                super.onSuccess(response);
                JSONObject object = JsonUtil.parseObject(response);
                JSONArray data;
                if (checkError(object)) {
                    data = JsonUtil.getArray(JsonUtil.getObject(object, "results"), "data");
                    addNameHeads(data);
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                super.onError(t, isOnCallback);
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * 添加子账号昵称Item
     */
    private void addNameHeads(JSONArray data) {
        // This local list hides the field of the same name. Each element is read as a TACMsg and
        // only its name is kept; an empty array still adds a HeadView with no names.
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = JsonUtil.getObjectAt(data, i);
            TACMsg msg = new TACMsg(object);
            names.add(msg.name);
        }

        HeadView headView =  new HeadView(context, names, true);
        // Each successful load adds one more HeadView to the container; earlier heads are not
        // removed.
        container.addView(headView);
    }

    /**
     * 绑定views
     */
    private void bindViews() {
        swipeRecycler = (SwipeMenuRecyclerView) findViewById(R.id.authority_swipe);
        titleView = (TextView) findViewById(R.id.main_head_item);
        nextView = (TextView) findViewById(R.id.main_head_next);
        backView = (ImageView) findViewById(R.id.main_head_back);
        container = (LinearLayout) findViewById(R.id.authority_ll);

        //返回
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 侧滑菜单
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            // Every menu item is 40 dp wide, converted to pixels, and fills the row height.
            int width = DensityUtils.dpToPx(context, 40.0F);

            // Type 1 rows get "更改备注" and "移交企业"; type 2 rows get "更改备注" and "移除". Items appear in
            // the order they are added, and any other view type gets no menu.
            if (viewType == 1) {
                SwipeMenuItem remark = new SwipeMenuItem(context)
                        .setBackgroundDrawable(R.drawable.graybg)
                        .setWidth(width)
                        .setText("更改备注")
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(remark); // 添加菜单到右侧。

                SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                        .setBackgroundDrawable(R.drawable.origin_bg)
                        .setWidth(width)
                        .setText("移交企业")
                        .setTextColor(Color.WHITE)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem); // 添加菜单到右侧。

            }
            if (viewType == 2) {
                SwipeMenuItem remark = new SwipeMenuItem(context)
                        .setBackgroundDrawable(R.drawable.graybg)
                        .setWidth(width)
                        .setText("更改备注")
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(remark); // 添加菜单到右侧。

                SwipeMenuItem removeItem = new SwipeMenuItem(context)
                        .setBackgroundDrawable(R.drawable.origin_bg)
                        .setWidth(width)
                        .setText("移除")
                        .setTextColor(Color.WHITE)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(removeItem); // 添加菜单到右侧。
            }

        }
    };

}
