/*
 * Shows the tree entries of the nursery group currently chosen in GroupChooseView, filtered by a
 * tab status, by merging entries stored locally in TreeDao with paged server results in one
 * GroupTreeRecyclerAdapter. onCreate inflates and injects the views, and initData then registers
 * the network receiver, binds UpFileService and runs the first load. Every reload goes through
 * setStatusFilter: it resets paging, bumps requestGeneration so stale responses are dropped,
 * clears the adapter, adds local entries and requests page 1. Upload results, returning
 * connectivity, activity results and TextFlag events all feed back into that same reload path.
 */
package com.torlalix.zixun.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.EditGroupActivity;
import com.torlalix.zixun.activity.ImagePagerActivity;
import com.torlalix.zixun.activity.tree.AddTreeActivity;
import com.torlalix.zixun.activity.tree.QuickAddGroupAndUploadActivity;
import com.torlalix.zixun.activity.tree.SellerGroupContentActivity;
import com.torlalix.zixun.adapter.GroupTreeRecyclerAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.db.TreeDao;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.GuideHelper;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.service.UploadBinder;
import com.torlalix.zixun.service.UpFileService;
import com.torlalix.zixun.sunysan.event.TextFlag;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.GroupChooseView;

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

import xiaofei.library.hermeseventbus.HermesEventBus;

public class SellerGroupFragement extends BaseFragment {
    @ViewInject(R.id.sellerGrouer_allText)
    private TextView allText;
    @ViewInject(R.id.sellerGrouer_allLine)
    private View allLine;
    @ViewInject(R.id.sellerGrouer_releaseText)
    private TextView releaseText;
    @ViewInject(R.id.sellerGrouer_releaseLine)
    private View releaseLine;
    @ViewInject(R.id.sellerGrouer_unReleaseText)
    private TextView unReleaseText;
    @ViewInject(R.id.sellerGrouer_unReleaseLine)
    private View unReleaseLine;
    @ViewInject(R.id.sellerGrouer_xrefreshview)
    private XRefreshView xRefreshView;
    @ViewInject(R.id.sellerGrouer_recycleview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.sellerGrouer_groupChooseView)
    private GroupChooseView groupChooseView;
    @ViewInject(R.id.sellerGrouer_headRoundedIcon)
    private ImageView headRoundedIcon;
    @ViewInject(R.id.sellerGrouer_headRoundedText)
    private TextView headRoundedText;
    @ViewInject(R.id.sellerGrouer_hendLayout)
    private LinearLayout headLayout;
    @ViewInject(R.id.sellerGrouer_groupLayout)
    private LinearLayout groupLayout;
    @ViewInject(R.id.sellerGrouer_addTreeButtonLayout)
    private RelativeLayout addTreeButtonLayout;
    @ViewInject(R.id.sellerGrouer_groupName)
    private TextView groupName;
    @ViewInject(R.id.sellerGrouer_addTreeButton)
    private TextView addTreeButton;
    @ViewInject(R.id.sellerGrouer_userHeadView)
    private ImageView userHeadView;
    @ViewInject(R.id.sellerGrouer_headBg)
    private ImageView headBg;
    @ViewInject(R.id.sellerGrouer_notDataImage)
    private ImageView notDataImage;
    private View rootView;
    /**
     * Tab filter: -1 shows all, 1 released, 0 unreleased (set by onButton).
     */
    private int status = -1;
    private int page = 1;
    /**
     * Entries requested per server page.
     */
    private int pageLimit = 100;
    /**
     * Local entries for the current group from the last loadLocalMiaoMu; they are enqueued for
     * upload when the service connects.
     */
    public List<MiaoMu> miaoMuList;
    /**
     * Total pages reported by the server as page_count; loadMore stops once page reaches it.
     */
    private int pageCount = 1;
    private GroupTreeRecyclerAdapter treeAdapter;
    private TreeDao miaoMuDb;
    private UploadBinder uploadBinder;
    private NetWorkReceiver networkReceiver;
    /**
     * Incremented on each reload; a response is parsed only if the value it captured still
     * matches.
     */
    private int requestGeneration;
    /**
     * Null until serviceConnection receives the binder.
     */
    public UpFileService upFileService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The view is built here with no parent so createContentView can return it; the inject
        // call binds the @ViewInject fields and the @Event click handlers.
        rootView = inflater.inflate(R.layout.layout_seller_group, null);
        x.view().inject(this, rootView);
        // Registration is needed to receive TextFlag events in refreshGroups; onDestroy undoes it.
        HermesEventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These calls pair with registerReceivers and the register call in onCreate.
        context.unbindService(serviceConnection);
        context.unregisterReceiver(networkReceiver);
        HermesEventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 700 comes from onAddTree; any other code, including 10700 from onAddTree, is ignored.
        switch (requestCode){
            case 700:
            case 701:
                onResultData(data);
                break;
        }
    }

    private void onResultData(Intent data) {
        // No returned data means nothing specific to patch, so the current filter is reloaded in
        // full.
        if (data==null){
            setStatusFilter(status);
        }else {
            int position = data.getExtras().getInt("position");
            MiaoMu mmu = (MiaoMu) data.getExtras().getSerializable("miaoMuslist");
            ToastUtils.showToast(context,""+mmu.treename);
            // Position -1 marks a new entry (onAddTree passes it) and puts it at the top;
            // otherwise the edited entry replaces the row at that position.
            if (position!=-1){
                treeAdapter.removeMiaoMuAt(position);
                treeAdapter.insertMiaoMu(mmu,position);
            }else {
                treeAdapter.insertMiaoMu(mmu,0);
            }
            ArrayList<MiaoMu> list=new ArrayList<>();
            list.add(mmu);
            // The single entry is handed to the upload binder; only when mergeNewMiaoMus returns
            // false is an upload started, and a started upload marks the entry with uploading -1.
            if (!uploadBinder.mergeNewMiaoMus(list, false)) {
                if (upFileService.startUpload()) {
                    mmu.uploading=-1;
                }
            }
            treeAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public View createContentView() {
        return rootView;
    }


    @Override
    protected void initData() {
        initViews();
    }

    @Event(R.id.sellerGrouer_headRoundedIcon)
    private void onHead(View v) {
        MiaoPuFactory group = groupChooseView.getClickGroup();
        // Nothing opens when no group is chosen or its icon string is empty; otherwise the single
        // URL is shown at index 0.
        if (group == null || "".equals(group.getGg_ico()))
            return;
        Bundle bundle = new Bundle();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(group.getGg_ico()));
        bundle.putStringArrayList("image_urls", urls);
        bundle.putInt("image_index", 0);
        Navigator.startActivityWithExtras(context, ImagePagerActivity.class, bundle);
    }

    @Event(R.id.sellerGrouer_userHeadView)
    private void onBackground(View v) {
        MiaoPuFactory group = groupChooseView.getClickGroup();
        // Same as onHead, but for the group's picture string.
        if (group == null || "".equals(group.getGg_pics()))
            return;
        Bundle bundle = new Bundle();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(group.getGg_pics()));
        bundle.putStringArrayList("image_urls", urls);
        bundle.putInt("image_index", 0);
        Navigator.startActivityWithExtras(context, ImagePagerActivity.class, bundle);
    }

    @Event(R.id.sellerGrouer_backImage)
    private void onBack(View v) {
        ((Activity) context).finish();
    }

    //苗圃庄园
    @Event(R.id.sellerGrouer_contact)
    private void onContent(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("factory", groupChooseView.getClickGroup());
        Navigator.startActivityWithExtras(context, SellerGroupContentActivity.class, bundle);
    }

    //分享
    @Event(R.id.sellerGrouer_share)
    private void onShare(View v) {
        ShareLauncher.shareGroup(context,groupChooseView.getClickGroup());
    }

    @Event(R.id.sellerGrouer_addTreeButton)
    private void onAddTree(View v) {
        // With a group, a blank entry with status 100 and position -1 opens AddTreeActivity under
        // code 700, so its result is inserted at the top by onResultData; without a group the
        // quick group-creation screen opens instead.
        if (groupChooseView.isHaveGroup()) {
            MiaoMu miaoMu=new MiaoMu();
            miaoMu.status=100;
            Bundle bundle=new Bundle();
            bundle.putSerializable("miaomu",miaoMu);
            bundle.putInt("position",-1);
            bundle.putString("title", "添加新苗木");
            bundle.putSerializable("factory", groupChooseView.getClickGroup());
            Navigator.startFragmentActivityForResult(this, AddTreeActivity.class,bundle,700);
        } else {
            Navigator.startFragmentActivityForResult(this, QuickAddGroupAndUploadActivity.class,null,10700);
        }
    }

    private void initViews() {
        // Order matters: registerReceivers binds the service that reads miaoMuList, and the
        // adapter must exist before setStatusFilter clears and fills it.
        miaoMuList = new ArrayList<>();
        miaoMuDb = TreeDao.getInstance(context);
        registerReceivers();
        resetTabs();
        // The "all" tab is highlighted to match the initial status of -1.
        allText.setSelected(true);
        allLine.setVisibility(View.VISIBLE);
        setupAdapter();
        setupRecyclerView();

        updateGroupState();
        setStatusFilter(status);
    }

    /**
     * Without a group, the group header is hidden, the name cleared, a placeholder image is shown
     * and the button text invites the user to become a nursery owner.
     */
    private void updateGroupState() {
        if (groupChooseView.isHaveGroup()) {
            addTreeButton.setText("添加苗木");
            groupLayout.setVisibility(View.VISIBLE);
            initGroupChooser();
            bindGroupInfo();
            // Clears the placeholder that the no-group branch may have loaded.
            notDataImage.setImageBitmap(null);
            notDataImage.setVisibility(View.GONE);
        }else{
            groupLayout.setVisibility(View.INVISIBLE);
            groupName.setText("");
            addTreeButton.setText("成为苗圃主");
            notDataImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.new_not_tree_image).into(notDataImage);
        }
    }

    private void bindGroupInfo() {
        // Expects a chosen group; it is called after isHaveGroup succeeds or after a group change.
        MiaoPuFactory factory = groupChooseView.getClickGroup();
        groupName.setText(factory.getGg_name());
        // Corners are rounded by 5dp converted to pixels, with zero margin; failed loads show
        // default_error.
        RoundedCornersTransformation roundedCorners = new RoundedCornersTransformation(context, DensityUtils.dip2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL);
        Uri iconUri = Uri.parse(factory.getGg_ico());
        Glide.with(context).load(iconUri).error(R.mipmap.default_error).bitmapTransform(roundedCorners).into(userHeadView);
        //背景
        Uri uri = Uri.parse(factory.getGg_pics());
        Glide.with(context).load(uri).error(R.mipmap.default_error).into(headBg);
    }

    private void initGroupChooser() {
        // The chooser receives the header views it controls; picking a group runs onGroupChanged.
        groupChooseView.initView(headRoundedIcon, headRoundedText, headLayout, addTreeButtonLayout);
        groupChooseView.setOnGroupListenet(new GroupChooseView.OnGroupListenet() {
            @Override
            public void onClick(MiaoPuFactory factory) {
                onGroupChanged(factory);
            }
        });
    }

    private void onGroupChanged(MiaoPuFactory factory) {
        groupChooseView.close();
        // A new adapter is built because the adapter takes the group at construction; the reload
        // then keeps the current tab.
        setupAdapter();
        setStatusFilter(status);
        bindGroupInfo();
    }

    //注册广播
    private void registerReceivers() {
        networkReceiver = new NetWorkReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver also gets the two Wi-Fi actions, but onReceive only acts on
        // CONNECTIVITY_ACTION.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        context.registerReceiver(networkReceiver, filter);
        Intent serviceIntent = new Intent(context, UpFileService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
        // serviceConnection.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Event(R.id.sellerGrouer_groupName)
    private void onGroup(View v) {
        if (groupChooseView.isOpen()) {
            groupChooseView.close();
        } else {
            groupChooseView.open();
        }
    }

    @Event(R.id.sellerGrouer_assemblyButton)
    private void onEdit(View v) {
        MiaoPuFactory group = groupChooseView.getClickGroup();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MiaoPuFactory", group);
        // The request code 10701 is not among those handled in onActivityResult.
        Navigator.startActivityForResultWithExtras(context, EditGroupActivity.class, 10701, bundle);
    }

    @Event({R.id.sellerGrouer_allButton, R.id.sellerGrouer_releaseButton, R.id.sellerGrouer_unReleaseButton})
    private void onButton(View v) {
        // All tabs are cleared first so only the tapped one ends up highlighted.
        resetTabs();
        switch (v.getId()) {
            case R.id.sellerGrouer_allButton://全部
                allText.setSelected(true);
                allLine.setVisibility(View.VISIBLE);
                setStatusFilter(-1);
                break;
            case R.id.sellerGrouer_releaseButton://已发布
                releaseText.setSelected(true);
                releaseLine.setVisibility(View.VISIBLE);
                setStatusFilter(1);
                break;
            case R.id.sellerGrouer_unReleaseButton://未发布
                unReleaseText.setSelected(true);
                unReleaseLine.setVisibility(View.VISIBLE);
                setStatusFilter(0);
                break;
        }
    }

    private void resetTabs() {
        allText.setSelected(false);
        releaseText.setSelected(false);
        unReleaseText.setSelected(false);
        allLine.setVisibility(View.INVISIBLE);
        releaseLine.setVisibility(View.INVISIBLE);
        unReleaseLine.setVisibility(View.INVISIBLE);
    }

    private void setStatusFilter(int status) {
        this.status = status;
        // Paging restarts at page 1 and pageCount at 1, so loadMore cannot run ahead until the
        // first response sets the real count.
        page = 1;
        pageCount = 1;
        // For example, a response captured at generation 4 is discarded if the user switches tabs
        // and this becomes 5 before it arrives.
        requestGeneration++;
        treeAdapter.clear();

        // Local entries appear under "all" and "unreleased" but not under "released"; tapping
        // released (status 1) skips the local load and requests only server entries.
        if (this.status != 1)
            loadLocalMiaoMu();
        requestData();
    }

    //请求服务
    private void requestData() {
        // Offline, the refresh indicator is stopped and the list shows only the local entries
        // already added.
        if (UIUtils.isNetworkAvailable(context)) {//是否有网络連接
            requestMiaoMuList();
        } else {
            UIUtils.closeRresh(xRefreshView);
            treeAdapter.notifyDataSetChanged();
        }
    }

    private void loadMore() {
        // Acts only when the list cannot scroll further down; with pageCount 3 and page 1 it
        // requests page 2, and at page 3 it just stops the load-more indicator.
        boolean moreVisible = recyclerView.canScrollVertically(1);
        if (!moreVisible){
            if ( pageCount > page) {
                page++;
                requestMiaoMuList();
            } else {
                xRefreshView.stopLoadMore();
            }
        }
    }

    private void requestMiaoMuList() {
        MiaoPuFactory group = groupChooseView.getClickGroup();
        if (group != null) {
            // Captured so the callback can tell whether a newer reload has started.
            final int generation = requestGeneration;
            JSONObject params = new JSONObject();
            JsonUtil.putString(params, "groundId", group.getObjectId());

            // Query carries the group id, page, page size and the user's session token.
            String url = ApiUrls.getUserTreeUrl() + "?" + "groundId=" + group.getObjectId() + "&page=" + page + "&limit=" + pageLimit + "&sessiontoken=" + User.getUser(context).getSessiontoken();
            // Status -1 adds no filter; tab 1 is sent as status 2 and tab 0 as status 0.
            if (this.status != -1) {
                if (this.status == 1)
                    url = url + "&status=" + 2;
                else
                    url = url + "&status=" + 0;
            }
            HttpHelper.get(url, null, new ResultCallback<String>(getContext()) {

                @Override
                public void onSuccess(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {

                    JSONObject json = JsonUtil.parseObject(response);
                    UIUtils.closeRresh(xRefreshView);
                    // Parsing requires both checkError to pass and no reload since the request;
                    // the exit-state check and the base callback run either way.
                    if (checkError(json) && generation == requestGeneration)
                        parseMiaoMuResponse(json);
                    new AppExitState(SellerGroupFragement.this.context).check();
                    super.onSuccess(response);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The indicator is closed on failure too, so a pull-to-refresh does not spin
                    // forever.
                    UIUtils.closeRresh(xRefreshView);
                    super.onError(ex, isOnCallback);
                }
            });

        }
    }

    private void parseMiaoMuResponse(JSONObject json) {
        // Server entries are appended after any local ones; on later pages they extend the current
        // list.
        JSONObject results = JsonUtil.getObject(json, "results");
        JSONArray groupArr = JsonUtil.getArray(results, "data");
        pageCount = JsonUtil.getInt(results, "page_count");
        for (int i = 0; i < groupArr.length(); i++) {
            MiaoMu mm = new MiaoMu(JsonUtil.getObjectAt(groupArr, i));
            // Under "all" with a non-empty upload queue, an entry whose objectId is queued is
            // replaced by the queued object so its upload state shows; otherwise the server entry
            // is added as is.
            if (upFileService != null && status == -1) {
                if (upFileService.getUploadQueue().size() > 0) {
                    if (!syncWithUploading(mm)) {
                        treeAdapter.addMiaoMu(mm);
                    }
                } else {
                    treeAdapter.addMiaoMu(mm);
                }
            } else {
                treeAdapter.addMiaoMu(mm);
            }
        }
        showHelpTips();
    }

    //提示
    private void showHelpTips() {
        // Posting to the list and waiting 1100ms lets the rows lay out before findViewByPosition
        // is used.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each of the three slots stays null when its condition fails: the add
                        // button needs a group and the first row needs at least one entry, while
                        // the header text is always included.
                        View[] tips = new View[3];
                        GuideHelper.GuideStep steps[] = new GuideHelper.GuideStep[3];
                        if (groupChooseView.isHaveGroup()) {
                            tips[0] = addTreeButtonLayout;
                            steps[0] = GuideHelper.createStep(activity, R.drawable.add_tree_buttom_help_tokes, 2);
                        }
                        if (treeAdapter.getMiaoMus().size() >= 1) {
                            tips[1] = recyclerView.getLayoutManager().findViewByPosition(0);
                            steps[1] = GuideHelper.createStep(activity, R.drawable.push_tree_buttom_help_tokes, 7);
                        }
                        tips[2] = headRoundedText;
                        steps[2] = GuideHelper.createStep(activity, R.drawable.add_groud_buttom_help_tokes, 9);
                        GuideHelper.showGuides(activity, tips, steps);
                    }
                }, 1100);
            }
        });
    }

    private void loadLocalMiaoMu() {
        MiaoPuFactory group = groupChooseView.getClickGroup();
        if (group != null) {
            // miaoMuList is emptied and refilled from the database, and the same entries are
            // appended to the adapter that setStatusFilter just cleared.
            ArrayList<MiaoMu> localList = miaoMuDb.findByGroundId(group.getObjectId());
            miaoMuList.removeAll(miaoMuList);
            miaoMuList.addAll(localList);
            treeAdapter.addMiaoMus(localList);
        }

    }

    public boolean syncWithUploading(MiaoMu miaoMu) {
        boolean contains = false;
        ArrayList<MiaoMu> queue = upFileService.getUploadQueue();
        // Linear scan by objectId; the first match is added to the adapter and ends the loop, and
        // the return value tells the caller whether the server copy should be skipped.
        for (int i = 0; i < queue.size(); i++) {
            MiaoMu temp = queue.get(i);
            if (temp.objectId.equals(miaoMu.objectId)) {
                treeAdapter.addMiaoMu(temp);
                contains = true;
                break;
            }
        }
        return contains;
    }


    private void setupAdapter() {
        // Replacing the adapter drops every row of the previous group.
        treeAdapter = new GroupTreeRecyclerAdapter(this, groupChooseView.getClickGroup());
        recyclerView.setAdapter(treeAdapter);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new RecycleviewLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        // Item spacing of 7dp, 7dp, 3.5dp and 3.5dp is converted to pixels for the decoration.
        recyclerView.addItemDecoration(new SpacesItemDecoration(
                DensityUtils.dip2px(context, 7), DensityUtils.dip2px(context, 7),
                DensityUtils.dip2px(context, 3.5f), DensityUtils.dip2px(context, 3.5f)
        ));
        UIUtils.setRreshView(xRefreshView, context);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down reloads the current filter; other refresh calls do nothing.
                if (isPullDown){
                    setStatusFilter(status);
                }
            }

            @Override
            public void onLoadMore(boolean b) {
                loadMore();
            }
        });
        UIUtils.closeRresh(xRefreshView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshGroups(TextFlag textFlag) {
       // When enabled, the chooser is rebuilt from scratch and the header state is recomputed
       // after the reload; otherwise the group list is refreshed, the current group is reselected
       // and handled as a group change.
       if (textFlag.isEnabled()){
            groupLayout.setVisibility(View.VISIBLE);
            groupChooseView.init();
            initGroupChooser();
            setupAdapter();
            setStatusFilter(status);
            updateGroupState();
        }else {
           groupChooseView.initGroupList();
           groupChooseView.initGroupListView();
           groupChooseView.editOnGroup(groupChooseView.getClickGroup());
           onGroupChanged(groupChooseView.getClickGroup());
       }
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to UploadBinder; the cast of miaoMuList holds because initViews
            // creates it as an ArrayList.
            uploadBinder = (UploadBinder) service;
            upFileService = (UpFileService) uploadBinder.getService();
            uploadBinder.enqueueMiaoMus((ArrayList<MiaoMu>) miaoMuList);
            // If an upload actually starts, every local entry is marked with uploading -1.
            if (upFileService.startUpload()) {
                for (MiaoMu mm : miaoMuList) {
                    mm.uploading = -1;
                }
            }
            upFileService.setCallback(new UpFileService.UploadCallback() {
                @Override
                public void onUploadResult(MiaoMu resultmiao, String url, boolean success) {
                    // Each upload result reloads the whole list from page 1 under the current tab.
                    setStatusFilter(status);
                }

            });
        }
    };

    public class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Acts only on a connected and available network, and the data-usage toast fires
                // only for TYPE_MOBILE, the one type for which getNetworkTypeName returns that
                // label.
                if (networkInfo != null
                        && NetworkInfo.State.CONNECTED == networkInfo.getState()
                        && networkInfo.isAvailable()) {
                    if ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                            && getNetworkTypeName(networkInfo.getType()).equals("3G网络数据")) {
                        ToastUtils.showToast(context, "当前移动包数据，注意流量");
                    }
                    // After reconnecting, the group's database entries are merged into the upload
                    // binder with the flag true, and an upload is started only when the merge
                    // returns false.
                    if (uploadBinder != null && groupChooseView.getClickGroup() != null) {
                        MiaoPuFactory group = groupChooseView.getClickGroup();
                        ArrayList<MiaoMu> localList = miaoMuDb.findByGroundId(group.getObjectId());
                        if (!uploadBinder.mergeNewMiaoMus(localList, true)) {
                            if (upFileService.startUpload()) {
                                for (MiaoMu mm : miaoMuList) {
                                    mm.uploading = -1;
                                }
                            }
                        }
                    }
                }
            }
        }

        private String getNetworkTypeName(int type) {
            // Types other than mobile and Wi-Fi return the empty string.
            String networkName = "";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                networkName = "3G网络数据";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                networkName = "WIFI网络";
            }
            return networkName;
        }

    }
}
