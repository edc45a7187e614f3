/*
 * Shows the signed-in user's flower fields and the flowers of the selected field, filtered by
 * three tabs: all, published and unpublished. initData sets up the list and the field chooser,
 * then loadGrounds fetches the fields. parseGrounds picks the saved default field, or the first
 * one, and showGround draws its header. showGround then simulates a click on the All tab, which
 * runs refreshFlowers, then requestFlowers, then parseFlowers to fill the adapter page by page.
 * All of these share currentGround, publishFilter, page and pageCount. A SearchEvent reloads the
 * field list, and a PayState reloads the All tab.
 */
package com.torlalix.zixun.activity.flower;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.ImagePagerActivity;
import com.torlalix.zixun.adapter.GroupFlowerRecyclerAdapter;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.PayState;
import com.torlalix.zixun.sunysan.event.SearchEvent;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.GroupListInChooseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 花场
 */

public class MyFlowerGroundActivity extends BaseActivity {

    /**
     * Each tab has a text view, marked by its selected state, and an underline view, marked by its
     * visibility. resetTabs clears all three pairs before onButton marks one of them.
     */
    @ViewInject(R.id.flowerGrouer_allText)
    private TextView allText;
    @ViewInject(R.id.flowerGrouer_allLine)
    private View allLine;
    @ViewInject(R.id.flowerGrouer_releaseText)
    private TextView releaseText;
    @ViewInject(R.id.flowerGrouer_releaseLine)
    private View releaseLine;
    @ViewInject(R.id.flowerGrouer_unReleaseText)
    private TextView unReleaseText;
    @ViewInject(R.id.flowerGrouer_unReleaseLine)
    private View unReleaseLine;

    @ViewInject(R.id.flowerGrouer_xrefreshview)
    private XRefreshView refreshView;
    @ViewInject(R.id.flowerGrouer_recycleview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.flowerGrouer_groupChooseView)
    private GroupListInChooseView groupChooseView;
    @ViewInject(R.id.flowerGrouer_headRoundedIcon)
    private ImageView headRoundedIcon;
    @ViewInject(R.id.flowerGrouer_headRoundedText)
    private TextView headRoundedText;
    @ViewInject(R.id.flowerGrouer_hendLayout)
    private LinearLayout headLayout;
    @ViewInject(R.id.flowerGrouer_groupLayout)
    private LinearLayout groupLayout;
    @ViewInject(R.id.flowerGrouer_addTreeButtonLayout)
    private RelativeLayout addTreeButtonLayout;

    @ViewInject(R.id.flowerGrouer_groupName)
    private TextView groupNameText;

    @ViewInject(R.id.flowerGrouer_addTreeButton)
    private TextView addTreeButton;
    @ViewInject(R.id.flowerGrouer_userHeadView)
    private ImageView userHeadView;
    @ViewInject(R.id.flowerGrouer_headBg)
    private ImageView headBgView;
    @ViewInject(R.id.flowerGrouer_notDataImage)
    private ImageView notDataImage;
    @ViewInject(R.id.flowerGrouer_progressBar)
    private ProgressBar progressBar;

    /**
     * Created in initRecycler. It is given the current field and is filled page by page by
     * parseFlowers.
     */
    private GroupFlowerRecyclerAdapter adapter;

    /**
     * Stays null until parseGrounds picks a field, and showNoGround sets it back to null. While it
     * is null, the header, content, edit and share handlers do nothing, and the add button opens
     * field creation instead.
     */
    private FlowerGround currentGround;
    /**
     * Kept so that pull-to-refresh reloads with the active tab's filter. The value -1 leaves the
     * ispublish parameter out of the request.
     */
    private int publishFilter = -1; //-1全部，0未发布，1发布
    /**
     * page is the 1-based page to request, and pageCount is the server's page_count. More pages
     * load only while pageCount > page. For example, with pageCount 3 the list can load pages 2
     * and 3 after page 1.
     */
    private int page = 1;
    /**
     * Page size sent as the limit parameter of every flower request.
     */
    private int limit = 100;
    private int pageCount = 1;

    private String defaultGroundId;
    /**
     * The same list is reused on every reload; parseGrounds and showNoGround empty it before
     * refilling or clearing.
     */
    private List<FlowerGround> groundList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_flower_ground);
        ActivityStack.getInstance().pushActivity(this);
        // Must run before initData, because the @ViewInject fields are null and the @Event
        // handlers unbound until injection.
        x.view().inject(this);
        setStatusBarTransparent();
        initData();
    }

    @Event(R.id.backButton)
    private void onBack(View view) {
        finish();
    }

    @Event(R.id.flowerGrouer_hendLayout)
    private void onHead(View view) {
        if (currentGround != null) {
            // Skips an empty icon URL, because the image pager would have nothing to show.
            if (!"".equals(currentGround.getgff_ico())){
                Bundle bundle = new Bundle();
                // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList,
                // which putStringArrayList and the cast below require.
                List<String> urls = new ArrayList<>(Arrays.asList(currentGround.getgff_ico()));
                bundle.putStringArrayList("image_urls", (ArrayList<String>) urls);
                bundle.putInt("image_index", 0);
                Navigator.startActivityWithExtras(context, ImagePagerActivity.class, bundle);
            }
        }
    }

    @Event(R.id.flowerGrouer_groupName)
    private void onBackground(View view) {
        if (currentGround != null) {
            // The handler bound to the field name view opens the field's background image, and an
            // empty background URL is skipped.
            if (!"".equals(currentGround.getGff_background())){
                Bundle bundle = new Bundle();
                List<String> urls = new ArrayList<>(Arrays.asList(currentGround.getGff_background()));
                bundle.putStringArrayList("image_urls", (ArrayList<String>) urls);
                bundle.putInt("image_index", 0);
                Navigator.startActivityWithExtras(context, ImagePagerActivity.class, bundle);
            }
        }
    }

    @Event(R.id.flowerGrouer_headRoundedText)
    private void onGroup(View view) {
        // Toggles the field chooser open or closed each time the header text is tapped.
        if (groupChooseView.isOpen()) {
            groupChooseView.close();
        } else {
            groupChooseView.open();
        }
    }

    /**
     * 操作按钮
     */
    @Event(R.id.flowerGrouer_eitButton)
    private void onEitButton(View view) {
        if (currentGround != null) {
            Bundle bundle = new Bundle();
            // The edit screen receives the whole field, serialized under the key "factory".
            bundle.putSerializable("factory", currentGround);
            Navigator.startActivityWithExtras(context, EditFlowerGroupActivity.class, bundle);
        }
    }

    /**
     * 内容
     */
    @Event(R.id.flowerGrouer_contentButton)
    private void onContentButton(View view) {
        if (currentGround != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("factory", currentGround);
            Navigator.startActivityWithExtras(context, SellerFlowerGroupContentActivity.class, bundle);
        }
    }

    /**
     * 添加苗木
     */
    @Event(R.id.flowerGrouer_addTreeButtonLayout)
    private void onAddTreeButton(View view) {
        // With no field yet, the user is sent to create one (request code 10702). Otherwise the
        // user adds a flower to the current field.
        if (currentGround == null){
            Navigator.startActivityForResult(context, QuickAddFlowerGroupActivity.class,
                    10702);
        }else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("factory", currentGround);
            Navigator.startActivityWithExtras(context, AddFlowerActivity.class, bundle);

        }
    }

    /**
     * 分享
     */
    @Event(R.id.flowerGrouer_shareButton)
    private void onShare(View view) {
        // Sharing needs both a selected field and a passing login check.
        if (currentGround != null && UserPrefs.checkLogin(context))
            ShareLauncher.shareFlowerGround(context, currentGround);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUploadFlower(PayState payState) {
        // A PayState event reselects the All tab, which resets paging and reloads page 1 of the
        // current field.
        onButton(findViewById(R.id.flowerGrouer_allButton));
    }

    /**
     * Button点击
     */
    @Event({R.id.flowerGrouer_allButton,
            R.id.flowerGrouer_releaseButton, R.id.flowerGrouer_unReleaseButton})
    private void onButton(View v) {
        // Tabs are cleared first so that only the tapped tab ends up marked. The filter values
        // passed on are -1 for All, 1 for published and 0 for unpublished.
        resetTabs();
        switch (v.getId()) {
            case R.id.flowerGrouer_allButton:
                allText.setSelected(true);
                allLine.setVisibility(View.VISIBLE);
                refreshFlowers(-1);
                break;
            case R.id.flowerGrouer_releaseButton:
                releaseText.setSelected(true);
                releaseLine.setVisibility(View.VISIBLE);
                refreshFlowers(1);
                break;
            case R.id.flowerGrouer_unReleaseButton:
                unReleaseText.setSelected(true);
                unReleaseLine.setVisibility(View.VISIBLE);
                refreshFlowers(0);
                break;

        }
    }

    /**
     * 订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setDefaultGround(SearchEvent event) {
        // QuickAddFlowerGroupActivity posts a SearchEvent after it saves a field, so the list is
        // reloaded and the new field can appear.
        loadGrounds();
    }
    /**
     * 初始化
     */
    private void initData() {
        // initRecycler runs first because parseGrounds, setCurrentGround and showGround all use
        // the adapter that it creates.
        initRecycler();
        resetTabs();
        initGroupChooser();
        loadGrounds();
    }
    /**
     * 初始化分组选择
     */
    private void initGroupChooser() {
        // The chooser is handed the header icon, the header text, the head layout and the
        // add-button layout.
        groupChooseView.initView(headRoundedIcon, headRoundedText, headLayout, addTreeButtonLayout);
        groupChooseView.setOnGroupListenet(new GroupListInChooseView.OnGroupListenet() {
            // The picked field is saved as the default, so the next parseGrounds reselects it.
            // QuickAddFlowerActivity also reads that default.
            @Override
            public void onClick(FlowerGround group) {
                //保存数据
                FlowerGround.saveDefault(context, group.getObjectId());
                //刷新data和title,button,listview
                setCurrentGround(group);
            }
        });
    }


    /**
     * 设置当前花场
     */
    private void setCurrentGround(FlowerGround group) {
        currentGround = group;
        // The adapter gets the new field before showGround runs, because showGround starts the
        // All-tab reload for that field.
        adapter.setFlowerGround(currentGround);
        groupChooseView.close();
        showGround(group);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new RecycleviewLayoutManager(context,
                LinearLayoutManager.VERTICAL,false));
        // The item spacings are given in dp and converted to pixels for the screen density.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(context,7),
                DensityUtils.dp2px(context,7),DensityUtils.dp2px(context,3.5f),
                DensityUtils.dp2px(context,3.5f)));
        UIUtils.setRreshView(refreshView, context);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean success) {
                // A successful pull-to-refresh reloads from page 1 with the tab filter that is
                // already active.
                if (success) refreshFlowers(publishFilter);
            }

            @Override
            public void onLoadMore(boolean success) {
                loadNextPageIfAtBottom();
            }
        });
        UIUtils.closeRresh(refreshView);
        // currentGround is still null here. The field reaches the adapter later, through
        // parseGrounds or setCurrentGround.
        adapter = new GroupFlowerRecyclerAdapter(context, currentGround);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 是否支持下拉加载更多
     */
    private void loadNextPageIfAtBottom() {
        // canScrollVertically(1) is false only at the bottom of the list. For example, with page 1
        // and pageCount 2 this requests page 2; on page 2 it just stops the load-more indicator.
        if ((!recyclerView.canScrollVertically(1))) {
            if (pageCount > page) {
                page++;
                requestFlowers();
            } else {
                refreshView.stopLoadMore();
            }
        }
    }

    /**
     * 重置按钮
     */
    private void resetTabs() {
        allText.setSelected(false);
        releaseText.setSelected(false);
        unReleaseText.setSelected(false);
        allLine.setVisibility(View.INVISIBLE);
        releaseLine.setVisibility(View.INVISIBLE);
        unReleaseLine.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载花场信息
     */
    private void loadGrounds() {
        // The progress bar stays visible until the response is handled or an error arrives.
        progressBar.setVisibility(View.VISIBLE);
        // Asks only for page 1 with a limit of 100, so the chooser lists at most the first 100
        // fields.
        String url = ApiUrls.getGroupUrl() + "/0/flowerfield?sessiontoken=" + User.getUser(context).getSessiontoken() + "&page=1&limit=100";
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleGroundsResponse(result);
            }

            public void handleGroundsResponse(String result) {
                JSONObject object = JsonUtil.parseObject(result);
                // Fields are parsed only when checkError accepts the response, but the progress
                // bar is hidden either way.
                if (checkError(object)) {
                    JSONArray array = JsonUtil.getArray(JsonUtil.getObject(object, "results"), "data");
                    parseGrounds(array);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 解析花场信息
     */
    private void parseGrounds(JSONArray array) {
        // A missing or empty array is treated as having no fields.
        if (array == null) {
            showNoGround();
            return;
        }
        if (array.length() <= 0) {
            showNoGround();
            return;
        }
        //清空之前数据
        if (!groundList.isEmpty()) groundList.removeAll(groundList);
        // The saved default id is read once, and the loop makes a field current if it matches that
        // id.
        defaultGroundId = FlowerGround.getDefaultId(context);
        for (int i = 0; i < array.length(); i++) {
            FlowerGround group = new FlowerGround(JsonUtil.getObjectAt(array, i));
            groundList.add(group);
            if (group.equals(defaultGroundId)) {
                currentGround = group;
                defaultGroundId = group.getObjectId();
            }
        }
        //默认值不存在
        if (currentGround == null || "".equals(defaultGroundId)) {
            currentGround = groundList.get(0);
            defaultGroundId = groundList.get(0).getObjectId();
        }
        //设置
        groupChooseView.initGroupList(groundList);
        // showGround also triggers the All-tab reload, so the flowers load as soon as the fields
        // are parsed.
        showGround(currentGround);
        adapter.setFlowerGround(currentGround);
        showAddButton();
    }

    /**
     * 显示没有花场的情况
     */
    private void showNoGround() {
        // Clears the list and the selection, so later flower requests only close the refresh view.
        if (!groundList.isEmpty()) groundList.removeAll(groundList);
        if (currentGround != null) {
            currentGround = null;
            defaultGroundId = "";
        }
        UIUtils.closeRresh(refreshView);
        groupNameText.setText("");
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(context,
                DensityUtils.dp2px(context,5), 0, RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context)
                .load("")
                .error(R.mipmap.default_error)
                .bitmapTransform(transformation)
                .into(userHeadView);
        // Switches the lower area to the no-field layout.
        showBecomeOwner();
    }

    /**
     * The layout used when at least one field exists. Calling initGroupChooser again re-binds the
     * chooser views and its listener.
     */
    private void showAddButton() {
        addTreeButton.setText("添加花卉");
        groupLayout.setVisibility(View.VISIBLE);
        initGroupChooser();
        notDataImage.setImageBitmap(null);
        notDataImage.setVisibility(View.GONE);
    }

    /**
     * Hides the field group, relabels the button to invite creating a field, and shows the
     * empty-state picture.
     */
    private void showBecomeOwner() {
        groupLayout.setVisibility(View.INVISIBLE);
        addTreeButton.setText("成为花场主");
        notDataImage.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(R.drawable.new_not_tree_image)
                .into(notDataImage);
    }

    /**
     * The icon is drawn with 5dp rounded corners, and both images fall back to default_error when
     * loading fails.
     */
    private void showGround(FlowerGround data) {
        groupNameText.setText(data.getgff_name());
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(context,
                DensityUtils.dp2px(context,5), 0, RoundedCornersTransformation.CornerType.ALL);
        Uri dataUri = Uri.parse(data.getgff_ico());
        Glide.with(context)
                .load(dataUri)
                .error(R.mipmap.default_error)
                .bitmapTransform(transformation)
                .into(userHeadView);
        Uri headUri = Uri.parse(data.getGff_background());
        Glide.with(context)
                .load(headUri)
                .error(R.mipmap.default_error)
                .into(headBgView);
        // Ending with a simulated All click means every field switch resets the filter to All and
        // reloads page 1.
        onButton(findViewById(R.id.flowerGrouer_allButton));
    }

    /**
     * 刷新数据
     */
    private void refreshFlowers(int publishType) {
        // The adapter is cleared and paging reset before the request, so rows from an earlier
        // field or filter never mix with the new ones.
        adapter.clear();
        publishFilter = publishType;
        page = 1;
        pageCount = 1;
        requestFlowers();
    }

    /**
     * 加载花信息
     */
    private void requestFlowers() {
        // One dialog is made per request and dismissed in both the success and the error callback.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // With no field there is nothing to ask for, so the method only stops the refresh view.
        if (currentGround == null) {
            UIUtils.closeRresh(refreshView);
        } else {
            String url = ApiUrls.getFlowersUrl() + "?flowerfield_id=" + currentGround.getObjectId() +
                    "&page=" + page + "&limit=" + limit + "&sessiontoken=" + User.getSesstionToken(context);
            // ispublish is added only for the published and unpublished tabs. For example, page 2
            // of the published tab ends with "&page=2&limit=100&sessiontoken=…&ispublish=1".
            if (publishFilter != -1) url += "&ispublish=" + publishFilter;
            HttpHelper.get(url, null, new ResultCallback<String>(context) {
                @Override
                public void onSuccess(String result) {
                    handleFlowersResponse(result);
                }

                public void handleFlowersResponse(String result) {
                    JSONObject object = JsonUtil.parseObject(result);
                    // The refresh view is closed before checkError, so its indicator stops even
                    // when the response is rejected.
                    UIUtils.closeRresh(refreshView);
                    if (checkError(object)) {
                        parseFlowers(object);
                    }
                    new AppExitState(context).check();
                    // The base callback's onSuccess is still called, after this class's own
                    // handling.
                    super.onSuccess(result);
                    loadingDialog.dismissLoading();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    UIUtils.closeRresh(refreshView);
                    super.onError(ex, isOnCallback);
                    loadingDialog.dismissLoading();
                }
            });
        }
    }

    /**
     * 解析Rows数据
     */
    private void parseFlowers(JSONObject object) {
        // pageCount is updated from page_count on every page. Rows are appended: refreshFlowers
        // already cleared the adapter for page 1, and load-more keeps the earlier pages.
        List<Flower> rows = new ArrayList<>();
        JSONObject results = JsonUtil.getObject(object, "results");
        JSONArray array = JsonUtil.getArray(results, "data");
        pageCount = JsonUtil.getInt(results, "page_count");
        for (int i = 0; i < array.length(); i++) {
            rows.add(new Flower(JsonUtil.getObjectAt(array, i)));
        }
        adapter.addFlowers(rows);
    }

}
