/*
 * User-centre fragment that inflates its layout once in onCreate, binds fields and click handlers
 * through xUtils injection, and hands the prepared view back from createContentView. Most click
 * handlers open a web page through WebRouter or start an activity through Navigator. One handler
 * fetches the ground list of group "0", saves the returned data array to preferences and then
 * opens MyTreeGroupActivity. After the first layout pass, a scroll listener switches the host
 * activity's status bar between transparent and black depending on how far the page has scrolled.
 */
package com.torlalix.zixun.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.flower.MyFlowerGroundActivity;
import com.torlalix.zixun.activity.material.MyMateriaGroundListActivity;
import com.torlalix.zixun.activity.tree.MyTreeGroupActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.WebRouter;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.view.MuchScrollView;
import com.torlalix.zixun.view.UserLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserInCollectionFramgement extends BaseFragment {

    @ViewInject(R.id.userCollection_userLayout)
    private UserLayout userLayout;
    @ViewInject(R.id.userCollection_scroolView)
    private MuchScrollView scrollView;
    /**
     * Height of userLayout, used as the scroll distance over which the header is crossed; it stays
     * 0 until the first layout pass measures it.
     */
    private int scrollHeight;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here with no parent so that createContentView can later return this same view;
        // onCreate must therefore run before createContentView.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_collection, null);
        // Binds the @ViewInject fields and @Event click handlers against rootView; without it
        // userLayout and scrollView would be null in onStart and in setupScrollListener.
        x.view().inject(this, rootView);
    }

    @Event(R.id.userCollection_collectionLayout)
    private void onCollection(View view) {
        WebRouter.openFavorites(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so userLayout is re-run each time the fragment
        // becomes visible again.
        userLayout.onRestart();
    }

    @Event(R.id.user_conversionGround)
    private void onConversion(View view) {
        // The group id becomes a path segment, giving a request to the group URL followed by
        // "/0/ground".
        loadGround("0");
    }

    @Event(R.id.user_flowerGroundButton)
    private void onFlowerGroundButton(View view) {
        Navigator.startActivity(context, MyFlowerGroundActivity.class);
    }

    @Event(R.id.user_materiaGroundButton)
    private void onMateriaGroundButton(View view) {
        Navigator.startActivity(context, MyMateriaGroundListActivity.class);
    }

    @Event(R.id.user_myRecruitmentInformation)
    private void onRecruitmentButton(View view) {
        WebRouter.openMyJobs(context);
    }

    @Event(R.id.user_help)
    private void onHelp(View view) {
        WebRouter.openHelpCenter(context);
    }

    @Event(R.id.user_car)
    private void onCar(View view) {
        WebRouter.openMyCranes(context);
    }

    @Event(R.id.user_qing)
    private void onQing(View view) {
        WebRouter.openMyClearance(context);
    }

    @Event(R.id.user_zhaoZu)
    private void onZhaoZu(View view) {
        WebRouter.openMyTransfers(context);
    }

    @Event(R.id.user_caiGou)
    private void onCaiGou(View view) {
        WebRouter.openMyPurchases(context);
    }

    @Event(R.id.user_bao)
    private void onBao(View view) {
        WebRouter.openMyQuotes(context);
    }

    @Event(R.id.user_jian)
    private void onJian(View view) {
        WebRouter.openMyResumes(context);
    }

    @Event(R.id.user_shoppingListButton)
    private void onShoppingListButton(View view) {
        WebRouter.openShoppingList(context);
    }

    @Event(R.id.user_seeHistory)
    private void onSeeHistory(View view) {
        WebRouter.openBrowseHistory(context);
    }

    @Event(R.id.user_myCircleButton)
    private void onMyCircleButton(View view) {
        WebRouter.openMyCircle(context);
    }


    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        initListeners();
    }

    private void initListeners() {
        setupScrollListener();
    }

    MuchScrollView.ScrollViewListener scrollListener = new MuchScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(MuchScrollView scrollView, int scrollX, int scrollY, int oldX, int oldY) {

        }

        @Override
        public void onScroll(int scrollX, int scrollY, int oldX, int oldY) {
            // A zero or negative offset, as at the very top, makes the status bar transparent; any
            // positive offset makes it black, because both remaining branches make the same call.
            if (scrollY <= 0) {   //设置标题的背景颜色
                ((BaseActivity) getActivity()).setStatusBarTransparent();
            } else if (scrollY > 0 && scrollY < scrollHeight) {
                // For example, scrollY 50 with scrollHeight 200 gives scale 0.25 and alpha 63.75;
                // this branch is only reached while scrollY is between 1 and scrollHeight - 1.
                float scale = (float) scrollY / scrollHeight;
                float alpha = (255 * scale);
                ((BaseActivity) getActivity()).setStatusBarBlack();
            } else {
                ((BaseActivity) getActivity()).setStatusBarBlack();
            }
        }
    };


    /**
     * 设置滚动监听
     */
    private void setupScrollListener() {
        userLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so that the height is read and the scroll
                // listener attached only once, not on every later layout pass.
                userLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The height is read here because it is only known after layout; attaching the
                // scroll listener afterwards keeps onScroll from comparing against a zero
                // scrollHeight.
                scrollHeight = userLayout.getHeight();
                scrollView.setScrollViewListener(scrollListener);
            }
        });
    }

    private void loadGround(String groupId) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);

        // Requests only page 1 with a limit of 100, so any entries beyond the first 100 are not
        // fetched; the session token comes from the stored User.
        String url = ApiUrls.getGroupUrl() + "/" + groupId + "/ground?sessiontoken=" + User.getUser(context).getSessiontoken() + "&page=" + 1 + "&limit=100";
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject json = JsonUtil.parseObject(response);
                // The dialog is dismissed before checkError is called, so it closes whether or not
                // the response reports success.
                loadingDialog.dismissLoading();
                boolean success = checkError(json);
                if (success) {
                    // The data array is read from results.data and passed on only when checkError
                    // returns true.
                    JSONObject jsonObject = JsonUtil.getObject(json, "results");
                    JSONArray array = JsonUtil.getArray(jsonObject, "data");
                    saveAndOpenTreeGroup(array);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a failed request, a network-error toast is shown and the same loading dialog
                // is closed.
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(UserInCollectionFramgement.this.context);
                loadingDialog.dismissLoading();
            }
        });
    }


    private void saveAndOpenTreeGroup(JSONArray array) {
        // The array is stored as a JSON string before the activity is started, so the data is
        // already saved by the time MyTreeGroupActivity opens.
        UserPrefs.setFactory(array.toString(), context);
        Navigator.startActivity(context, MyTreeGroupActivity.class);
    }
}
