/*
 * Shows the tree records of the nursery currently picked in the head view, merging records kept in
 * the local TreeDao with paged server results, and keeps those local records flowing to a bound
 * UpFileService for upload. onCreate registers for HermesEventBus events and inflates the layout
 * once; initData then binds the service, registers a network receiver, builds the head and sort
 * views, loads local records and wires the recycler, in that order, since each step reads state
 * set by the one before. Every request and lookup picks its nursery through
 * headView.getLastSeletItem(), which indexes the JSON array stored in UserPrefs. miaoMus is the
 * adapter's backing list; every path mutates it in place and then calls notifyDataSetChanged.
 * Swipe menus and activity results feed publish, unpublish and delete calls that patch record
 * status in place.
 */
package com.torlalix.zixun.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.AddNurserity;
import com.torlalix.zixun.activity.FactoryActivity;
import com.torlalix.zixun.activity.MiaoPuActivity;
import com.torlalix.zixun.activity.ModifyTreeActivity;
import com.torlalix.zixun.activity.NurseryManActivity;
import com.torlalix.zixun.adapter.TreeAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.Result;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.db.TreeDao;
import com.torlalix.zixun.dialog.DeleteDialog2;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.PositionListener;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.service.UpFileService;
import com.torlalix.zixun.service.UploadBinder;
import com.torlalix.zixun.sunysan.event.TextFlag;
import com.torlalix.zixun.sunysan.event.UpdateState;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerItemDecoration;
import com.torlalix.zixun.view.HeadView;
import com.torlalix.zixun.view.SuperRecycler;
import com.torlalix.zixun.view.TreeSortView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * Each registration made in onCreate and initData (event bus, service binding, broadcast receiver)
 * is undone in onDestroy.
 */
public class TreeReleaseFragment extends BaseFragment {

    private View rootView;
    private Context mContext;
    private SuperRecycler recyclerView;
    private LinearLayout headContainer, bottomLayout, sellLayout;
    private FrameLayout sellFrame;
    private HeadView headView;
    private TextView titleText, sortText, selectText, sellTipText, sellButton;
    private ImageView localIcon, sortIcon, selectedIcon;

    private TreeAdapter treeAdapter;
    private TreeSortView sortView;

    /**
     * Local store queried by ground id to get records of the selected nursery that live on the
     * device.
     */
    private TreeDao miaoMuDao;
    /**
     * Passed to the navigator by listeners so activities started for result report back to this
     * fragment's onActivityResult.
     */
    private TreeReleaseFragment selfFragment;
    /**
     * Rebuilt as a new list by every loadFactoryNames call; updateFactoryName edits whatever
     * instance that call left here.
     */
    private ArrayList<String> factoryNames;
    /**
     * Set to 新建 when the edit-nursery button is tapped and cleared by the first updateFactoryName
     * that follows, so only that one name event renames the selected head entry in place.
     */
    private String pendingAction = "";
    /**
     * Any value but -1 is sent to the server as the ispublish query value, and a value of 1 also
     * keeps local records out of reloadMiaoMus.
     */
    private int statusFilter = -1;  // -1全部，0未发布，1已发布
    /**
     * Stays null until onServiceConnected runs; parseMiaoMus checks it before asking for the
     * upload queue.
     */
    public UpFileService upFileService;
    private UploadBinder upFileBinder;
    private XRefreshView refreshView;
    private NetWorkReceiver netWorkReceiver;
    /**
     * pageIndex is 1-based and advanced by loadNextPageIfNeeded; pageCount is overwritten with the
     * server's page_count on every parsed response, and both are reset to 1 by reloadMiaoMus.
     */
    private int pageIndex = 1, pageSize = 20, pageCount = 1;

    /**
     * TreeAdapter is built on this exact instance, so it is only cleared and refilled, never
     * replaced.
     */
    public ArrayList<MiaoMu> miaoMus = new ArrayList<>();
    /**
     * Refilled in place by loadLocalMiaoMus; the same instance is handed to the upload binder in
     * onServiceConnected.
     */
    public ArrayList<MiaoMu> localMiaoMus = new ArrayList<>();
    public ArrayList<MiaoMu> uploadedMiaoMus = new ArrayList<>();

    /**
     * Written by updateFactoryName as the index of the head entry being renamed.
     */
    private int selectedIndex = 0;

    /**
     * Raised by the handler before calling updateViewState, which clears it after pushing fresh
     * names to the head view; it starts false, so the call made from initViews, before headView
     * exists, only toggles visibility.
     */
    private boolean needReload = false;

    /**
     * Stores the activity as the context every later step uses, so it must run before onCreate
     * inflates.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * The view tree is built here rather than in a view callback, so it exists once per fragment
     * instance and createContentView just returns it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HermesEventBus.getDefault().register(this);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tree, null);
        initViews();
    }

    /**
     * Looks up views from the inflated root and attaches the shared click listener to the three
     * bottom buttons and the sell button.
     */
    private void initViews() {
        recyclerView = (SuperRecycler) rootView.findViewById(R.id.fragment_tree_recycleview);
        headContainer = (LinearLayout) rootView.findViewById(R.id.fragment_tree_ll);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.fragment_tree_bottom);
        sellLayout = (LinearLayout) rootView.findViewById(R.id.sell_layout);
        sellFrame = (FrameLayout) rootView.findViewById(R.id.sell_frame_layout);
        refreshView = (XRefreshView) rootView.findViewById(R.id.xrefreshview);
        titleText =  (TextView) rootView.findViewById(R.id.bottom_type_map);
        sortText = (TextView) rootView.findViewById(R.id.bottom_type_sorttext);
        selectText = (TextView) rootView.findViewById(R.id.bottom_type_selecttext);
        sellTipText = (TextView) rootView.findViewById(R.id.sell_linear_text);
        sellButton = (TextView) rootView.findViewById(R.id.sell_linear_bnt);
        localIcon= (ImageView) rootView.findViewById(R.id.bottom_type_local);
        sortIcon = (ImageView) rootView.findViewById(R.id.bottom_type_sort);
        selectedIcon = (ImageView) rootView.findViewById(R.id.bottom_type_selected);

        LinearLayout selectScal = (LinearLayout) rootView.findViewById(R.id.bottom_type_select_scal);
        LinearLayout sortScal = (LinearLayout) rootView.findViewById(R.id.bottom_type_sort_scal);
        LinearLayout mapScal = (LinearLayout) rootView.findViewById(R.id.bottom_type_map_scal);

        // The prompt is HTML so part of it can be colored; it shows only while sellLayout is
        // visible.
        sellTipText.setText(Html.fromHtml("您还没有建立苗圃场，<br></br><br>请点击 <font color='#c96832'>&quot 成为苗圃主 &quot</font> 建立苗圃场。</br>"));

        updateViewState();

        selectScal.setOnClickListener(onClickListener);
        sortScal.setOnClickListener(onClickListener);
        mapScal.setOnClickListener(onClickListener);
        sellButton.setOnClickListener(onClickListener);
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    /**
     * Chooses between sellLayout, the prompt to become a nursery owner, and sellFrame, the record
     * list. Logged-in users see the list when SessionUtils.hasGround is set; otherwise isMaster
     * decides. In both list branches a pending needReload is consumed to refresh head names, and
     * those names come without the add-nursery entry that updateFactoryName appends.
     */
    private void updateViewState() {
        if (SessionUtils.isLoggedIn(mContext)) {
            if (SessionUtils.hasGround) {
                if (needReload) {
                    needReload = false;
                    headView.setNewData(loadFactoryNames());
                }

                sellLayout.setVisibility(View.GONE);
                sellFrame.setVisibility(View.VISIBLE);
            } else {
                sellLayout.setVisibility(View.VISIBLE);
                sellFrame.setVisibility(View.GONE);
            }
        } else {
            if (SessionUtils.isMaster(mContext)) {
                if (needReload) {
                    needReload = false;
                    headView.setNewData(loadFactoryNames());
                }

                sellLayout.setVisibility(View.GONE);
                sellFrame.setVisibility(View.VISIBLE);
            }else{
                sellLayout.setVisibility(View.VISIBLE);
                sellFrame.setVisibility(View.GONE);
            }
        }
    }
    //处理头部
    private void initHeadAndSort() {
        if(headView != null) {
            headView = null;
        }
        if(sortView != null) {
            sortView = null;
        }
        headView = new HeadView(mContext, loadFactoryNames());
        sortView = new TreeSortView(mContext);
        headContainer.addView(headView);
        headContainer.addView(sortView);
        //预览
        headView.setPreViewListener(new HeadView.PreViewListener() {
            @Override
            public void OnClick(boolean show) {
                Navigator.startActivity(mContext, MiaoPuActivity.class);
            }
        });
        // The add-nursery label opens AddNurserity in mode 0 under request code 701; any other
        // label reloads the list only when the head holds exactly one entry.
        headView.setHeadViewListener(new HeadView.HeadViewListener() {
            @Override
            public void OnClick(String item) {
                if (item.equals("添加新苗圃场")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    Navigator.startActivityForResultWithExtras(mContext, AddNurserity.class, 701, bundle);
                } else {
                    if (headView.getDatas().size() == 1) {
                        reloadMiaoMus();
                    }
                }
            }
        });
        // The view ids of the three sort options map to statusFilter values -1, 1 and 0, and each
        // choice reloads from page 1.
        sortView.setListener(new PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                switch (position) {
                    case R.id.treesort_view_alltree:
                        statusFilter = -1;
                        reloadMiaoMus();
                        break;
                    case R.id.treesort_view_release_tree:
                        statusFilter = 1;
                        reloadMiaoMus();
                        break;
                    case R.id.treesort_view_norelease_tree:
                        statusFilter = 0;
                        reloadMiaoMus();
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {

        miaoMuDao = TreeDao.getInstance(mContext);

        selfFragment = this;

        titleText.setText("编辑苗圃场");
        sortText.setText("预览苗圃");
        selectText.setText("添加新苗木");

        localIcon.setVisibility(View.GONE);
        sortIcon.setVisibility(View.GONE);
        selectedIcon.setVisibility(View.GONE);

        // Bottom bar height is 50dp converted to pixels; the margins on the next lines are raw
        // pixel values, not dp.
        int bottomHeight = DensityUtils.dpToPx(mContext, 50.0F);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearParams.setMargins(30, 0, 30, 30);
        bottomLayout.setLayoutParams(linearParams);

        Intent intent = new Intent(mContext, UpFileService.class);
        // BIND_AUTO_CREATE starts the upload service if it is not running; the binding is released
        // in onDestroy.
        mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        //监听网络，是否有网
        netWorkReceiver = new NetWorkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(netWorkReceiver, filter);

        // The list frame is shown as soon as any nursery is stored, whatever updateViewState
        // decided earlier.
        if (loadFactoryNames().size() > 0) {
            sellLayout.setVisibility(View.GONE);
            sellFrame.setVisibility(View.VISIBLE);
        }

        initHeadAndSort();

        loadLocalMiaoMus();
        initRecycler();
    }

    /**
     * When a network comes up, warns about mobile data and offers the selected nursery's local
     * records to the upload binder again, starting an upload when the binder's merge returns
     * false.
     */
    public class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A missing, disconnected or unavailable network ends handling with no upload
                // attempt.
                if(networkInfo == null || !NetworkInfo.State.CONNECTED.equals(networkInfo.getState()) || !networkInfo.isAvailable()) {
                    return;
                }

                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String typeName = getNetworkTypeName(networkInfo.getType());
                    // Only mobile networks map to this label, so the data-usage toast shows only
                    // on mobile data.
                    if (typeName.equals("3G网络数据")) {
                        ToastUtils.showToast(context, "当前移动包数据，注意流量");
                    }
                }

                // The binder is null until the service connects; broadcasts before that are
                // ignored.
                if (upFileBinder != null) {
                    MiaoPuFactory factory = getFactoryByIndex(headView.getLastSeletItem());
                    ArrayList<MiaoMu> queue = miaoMuDao.findByGroundId(factory.getObjectId());
                    if (!upFileBinder.mergeNewMiaoMus(queue, true)) {
                        // When the upload starts, every local record is marked uploading -1, which
                        // makes itemClickListener refuse to open it for editing.
                        if(upFileService.startUpload()) {
                            for (MiaoMu miaomu : localMiaoMus) {
                                miaomu.uploading = -1;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Types other than mobile and Wi-Fi return an empty string.
         */
        private String getNetworkTypeName(int type) {
            String netName = "";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                netName = "3G网络数据";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                netName = "WIFI网络";
            }
            return netName;
        }
    }

    /**
     * One listener serves the add-record, preview, edit-nursery and become-owner buttons,
     * switching on view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle;
            switch (v.getId()) {
                case R.id.bottom_type_select_scal:
                    // Status 100 is the value onUploadResult treats as a record with no server
                    // copy yet, matching it by local id rather than objectId.
                    MiaoMu miaoMu = new MiaoMu();
                    miaoMu.status = 100;

                    bundle = new Bundle();
                    bundle.putSerializable("miaomu", miaoMu);
                    // Position -1 tells onActivityResult to insert the returned record at the top
                    // instead of replacing a row.
                    bundle.putInt("position", -1);
                    bundle.putString("title", "添加新苗木");
                    bundle.putSerializable("factory", getFactoryByIndex(headView.getLastSeletItem()));
                    Navigator.startFragmentActivityForResult(selfFragment, ModifyTreeActivity.class, bundle, 900);
                    break;
                case R.id.bottom_type_sort_scal:
                    bundle = new Bundle();
                    // The selected nursery is passed under the key miaomu, not factory.
                    bundle.putSerializable("miaomu", getFactoryByIndex(headView.getLastSeletItem()));
                    Navigator.startActivityWithExtras(mContext, FactoryActivity.class, bundle);
                    break;
                case R.id.bottom_type_map_scal:
                    // Arms pendingAction so the TextFlag event that follows the edit renames the
                    // selected head entry in place.
                    pendingAction = "新建";
                    MiaoPuFactory factory = getFactoryByIndex(headView.getLastSeletItem());
                    bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("objectId", factory.getObjectId());
                    bundle.putInt("position", headView.getLastSeletItem());
                    // PrefsHelper is wiped first, leaving headPosition as the only value written
                    // after the wipe.
                    PrefsHelper.clear(mContext);
                    PrefsHelper.putInt("headPosition", headView.getLastSeletItem());
                    Navigator.startActivityForResultWithExtras(mContext, AddNurserity.class, 701, bundle);
                    break;
                case R.id.sell_linear_bnt:
                    bundle = new Bundle();
                    bundle.putString("orderAddrss", "成为苗圃主");
                    // Request code 300 is not handled in onActivityResult, which acts only on 900.
                    Navigator.startFragmentActivityForResult(TreeReleaseFragment.this, NurseryManActivity.class, bundle, 300);
                    break;
            }
        }
    };

    //读取苗圃场名称列表
    private ArrayList<String> loadFactoryNames() {
        MiaoPuFactory factory;
        factoryNames = new ArrayList<>();
        String array = UserPrefs.getFactory(mContext);
        if(!array.equals("")) {
            JSONArray jsonArray = JsonUtil.parseArray(array);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = JsonUtil.getObjectAt(jsonArray, i);
                factory = new MiaoPuFactory(object);
                factoryNames.add(factory.getGg_name());
            }
        }

        return factoryNames;
    }

    /**
     * In rename mode only the selected entry's text changes and the head re-titles itself;
     * otherwise names are rebuilt from prefs with the add-nursery entry appended and pushed as new
     * head data.
     */
    private void updateFactoryName(String name) {
        if (pendingAction.equals("新建")) {
            pendingAction = "";
            selectedIndex = headView.getLastSeletItem();
            factoryNames.set(selectedIndex, name);
            headView.setHeadTitle(selectedIndex);
        }else {
            loadFactoryNames();
            // names is the same object as factoryNames, so the appended add-nursery entry also
            // ends up in factoryNames.
            ArrayList<String> names = factoryNames;
            names.add("添加新苗圃场");
            headView.setNewData(names);
        }
    }

    //根据苗圃场的索引位置 获取指定的苗圃场
    private MiaoPuFactory getFactoryByIndex(int position) {
        MiaoPuFactory factory;
        String array = UserPrefs.getFactory(mContext);
        factory = new MiaoPuFactory();
        if (!array.equals("")) {
            JSONArray jsonArray = JsonUtil.parseArray(array);
            JSONObject object = JsonUtil.getObjectAt(jsonArray, position);
            factory = new MiaoPuFactory(object);
        }

        return factory;
    }

    //加载数据
    public void reloadMiaoMus() {
        pageIndex = 1;
        pageCount = 1;
        //刷新的时候需要清空数据重新加载
        miaoMus.removeAll(miaoMus);
        if (statusFilter != 1) {    //显示全部或未发布的
            loadLocalMiaoMus();
        }
        if (UIUtils.isNetworkAvailable(mContext)) {
            requestMiaoMus();
        } else {
            UIUtils.closeRresh(refreshView);
            treeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case 900:
                    int position = data.getExtras().getInt("position");
                    MiaoMu miaoMu = (MiaoMu)data.getExtras().getSerializable("miaoMuslist");

                    // A real position replaces the edited row in place; -1 means a new record,
                    // placed at the top.
                    if (position != -1) {
                        miaoMus.remove(position);
                        miaoMus.add(position, miaoMu);
                    }else{
                        miaoMus.add(0, miaoMu);
                    }

                    ArrayList<MiaoMu> list = new ArrayList<>();
                    list.add(miaoMu);
                    // The single record is offered to the upload binder; when that leads to a
                    // started upload, just this record is marked uploading.
                    if (!upFileBinder.mergeNewMiaoMus(list, false)) {
                        if(upFileService.startUpload()) {
                            miaoMu.uploading = -1;
                        }
                    }
                    treeAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    //加载本地数据
    private void loadLocalMiaoMus() {
        MiaoPuFactory factory  = getFactoryByIndex(headView.getLastSeletItem());
        ArrayList<MiaoMu> queue = miaoMuDao.findByGroundId(factory.getObjectId());
        localMiaoMus.removeAll(localMiaoMus);
        localMiaoMus.addAll(queue);
        miaoMus.addAll(localMiaoMus);
    }

    //获取网络苗木
    private void requestMiaoMus() {
        MiaoPuFactory factory = getFactoryByIndex(headView.getLastSeletItem());
        JSONObject where = new JSONObject();
        JsonUtil.putString(where, "groundId", factory.getObjectId());

        String url = ApiUrls.getTreeUrl();
        url += "?where=" + UIUtils.encodeUrl(where.toString());
        url += "&page=" + pageIndex + "&limit=" + pageSize;

        if (statusFilter != -1) {
            url += "&ispublish=" + statusFilter;
        }

        HttpHelper.get(url, null, new ResultCallback<String>(mContext) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject object = JsonUtil.parseObject(response);
                if (checkError1(object)) {
                    parseMiaoMus(object);
                }
                UIUtils.closeRresh(refreshView);
                new AppExitState(mContext).check();
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtils.closeRresh(refreshView);
                super.onError(ex, isOnCallback);
            }
        });
    }

    //解析获取苗木
    private ArrayList<MiaoMu> parseMiaoMus(JSONObject object) {
        MiaoMu miaoMu;
        JSONObject results = JsonUtil.getObject(object, "results");
        JSONArray array = JsonUtil.getArray(results, "data");
        pageCount = JsonUtil.getInt(results, "page_count");
        for (int i = 0; i < array.length(); i++) {
            JSONObject element = JsonUtil.getObjectAt(array, i);
            miaoMu = new MiaoMu(element);
            if (upFileService != null && statusFilter == -1) {   //等待上传列表的苗木
                if(upFileService.getUploadQueue().size() > 0) {
                    if (!addUploadingIfExists(miaoMu)) {
                        miaoMus.add(miaoMu);
                    }
                }else{
                    miaoMus.add(miaoMu);
                }
            }else{
                miaoMus.add(miaoMu);
            }
        }
        treeAdapter.notifyDataSetChanged();
        return miaoMus;
    }

    //网络数据中查找待上传的苗木
    public boolean addUploadingIfExists(MiaoMu miaoMu) {
        ArrayList<MiaoMu> uploadQueue = upFileService.getUploadQueue();
        boolean isUploading = false;
        for (int i = 0; i < uploadQueue.size(); i++) {
            MiaoMu queued = uploadQueue.get(i);
            if (queued.objectId.equals(miaoMu.objectId)) {
                miaoMus.add(queued);
                isUploading = true;
                break;
            }
        }
        return isUploading;
    }

    /**
     * The viewType values tested here are the same codes the click listener reads from
     * getItemViewType: 0 and -1 get two items, 1 and 2 get one, 100 gets delete only. Both
     * listeners must keep the same codes, and for 0/-1 the item order must stay first then second,
     * because the click listener treats menuPosition 0 as publish and 1 as delete.
     */
    private com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator swipeMenuCreator = new com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The publish and delete items are 40dp wide; the two-line cancel items below use
            // 80dp.
            int height = DensityUtils.dpToPx(mContext, 40.0F);
            if (viewType == 0 || viewType == -1) {
                SwipeMenuItem addItem = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.drawable.origin_bg)
                        .setWidth(height)
                        .setText("发布")
                        .setTextColor(Color.WHITE)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.drawable.white_bg)
                        .setWidth(height)
                        .setText("删除")
                        .setTextColor(Color.BLACK)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(addItem);
                swipeRightMenu.addMenuItem(deleteItem);
            }
            if (viewType == 2) {
                int width = DensityUtils.dpToPx(mContext, 80.0F);
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setWidth(width)
                        .setText("取消\n发布")
                        .setTextColor(Color.WHITE)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);
            }

            if (viewType == 1) {
                int width = DensityUtils.dpToPx(mContext, 80.0F);
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setWidth(width)
                        .setText("取消\n审核")
                        .setTextColor(Color.WHITE)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);
            }

            if (viewType == 100) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.drawable.white_bg)
                        .setWidth(height)
                        .setText("删除")
                        .setTextColor(Color.BLACK)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        }
    };

    /**
     * Closes the menu, converts the adapter position to a list index and acts on the row's view
     * type. Only direction -1 is handled, which matches the creator putting items only in the
     * right menu. Type 100 deletes from the local store only; types 0 and -1 delete online after
     * confirmation or publish; types 1 and 2 both unpublish.
     */
    private com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener swipeMenuItemClickListener = new com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.Closeable closeable, final int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();

            int type = treeAdapter.getItemViewType(adapterPosition);
            // Example: with one header, adapterPosition 3 maps to miaoMus index 2.
            final int dataIndex = adapterPosition - treeAdapter.getHeaderCount();

            if (direction == -1) {
                if (type == 100) {
                    //删除本地数据
                    if (miaoMuDao.delete(miaoMus.get(dataIndex))) {
                        miaoMus.remove(dataIndex);
                        treeAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showToast(mContext, "删除失败重新操作");
                    }
                }
                if ((type == 0 || type == -1) && menuPosition == 1) {
                    //删除线上数据
                    final DeleteDialog2 dialog = new DeleteDialog2(mContext);
                    dialog.setListener(new DeleteDialog2.DeleteListener() {
                        @Override
                        public void onOptionClick(int id) {
                            switch (id) {
                                case R.id.delete_tip_cancel:
                                    dialog.dismissDialog();
                                    break;
                                case R.id.delete_tip_delete:
                                    deleteMiaoMu(miaoMus.get(dataIndex));
                                    dialog.dismissDialog();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                //发布
                if ((type == 0 || type == -1) && menuPosition == 0) {
                    // Publishing is requested only when OtherUtils.canRelease accepts the record;
                    // otherwise a toast asks for the required fields.
                    if (OtherUtils.canRelease(miaoMus.get(dataIndex))) {
                        publishMiaoMu(miaoMus.get(dataIndex));
                    }else{
                        ToastUtils.showToast(mContext, "请填写必填信息（折扣，地径，肉高除外）");
                    }
                }

                if (type == 2) {
                    unpublishMiaoMu(miaoMus.get(dataIndex));
                }
                if (type == 1) {
                    unpublishMiaoMu(miaoMus.get(dataIndex));
                }
            }
        }
    };

    /**
     * Sends DELETE to the record's URL with its status and the session token. On a response
     * accepted by checkError, the record is removed by reference rather than index and the server
     * message is toasted.
     */
    private void deleteMiaoMu(final MiaoMu miaoMu) {
        String url = ApiUrls.getTreeUrl() + "/" + miaoMu.objectId;
        Map<String, Object> params = new HashMap<>();
        params.put("status", miaoMu.status);
        params.put("sessiontoken", User.getUser(getContext()).getSessiontoken());
        HttpHelper.delete(url, params, new ResultCallback<String>(mContext){
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);
                JSONObject object = JsonUtil.parseObject(response);
                if (checkError(object)) {
                    miaoMus.remove(miaoMu);
                    treeAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(mContext, new Result(object).getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * POSTs status 1 plus the user map to the record's publish URL; only a response accepted by
     * checkError sets the local status to 1 and redraws, so failures leave the row as it was.
     */
    private void publishMiaoMu(final MiaoMu miaoMu) {
        String url = ApiUrls.getTreeUrl() + "/" + miaoMu.objectId + "/publish";
        Map<String, Object> params = User.getMap(mContext);
        params.put("status", "1");
        HttpHelper.post(url, params, new ResultCallback<String>(mContext){
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);
                JSONObject object = JsonUtil.parseObject(response);
                if (checkError(object)) {
                    miaoMu.status = 1;
                    treeAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(mContext, new Result(object).getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Same call as publishMiaoMu with status 0; a response accepted by checkError sets the local
     * status to 0.
     */
    private void unpublishMiaoMu(final MiaoMu miaoMu) {
        String url = ApiUrls.getTreeUrl() + "/" + miaoMu.objectId + "/publish";
        Map<String, Object> params = User.getMap(mContext);
        params.put("status", "0");
        HttpHelper.post(url, params, new ResultCallback<String>(mContext){
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);
                JSONObject object = JsonUtil.parseObject(response);
                if (checkError(object)) {
                    miaoMu.status = 0;
                    treeAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(mContext, new Result(object).getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * The position is used directly as a miaoMus index. A record marked uploading -1 only shows a
     * toast; any other opens the editor under request 900 with its position, so the result
     * replaces this row.
     */
    private PositionListener itemClickListener = new PositionListener() {
        @Override
        public void onPositionSelected(int position) {
            MiaoMu miaoMu = miaoMus.get(position);
            if (miaoMu.uploading != -1) {   //-1 表示正在上传
                Bundle bundle = new Bundle();
                bundle.putSerializable("miaomu", miaoMu);
                bundle.putInt("position", position);
                bundle.putString("title", "编辑苗木");
                bundle.putSerializable("factory", getFactoryByIndex(headView.getLastSeletItem()));
                Navigator.startFragmentActivityForResult(selfFragment, ModifyTreeActivity.class, bundle, 900);
            }else{
                ToastUtils.showToast(mContext, "正在上传");
            }
        }
    };

    /**
     * The adapter shares miaoMus, and the first divider is hidden. Pull-down reloads from page 1,
     * and load-more fetches the next page through loadNextPageIfNeeded.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new RecycleviewLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        treeAdapter = new TreeAdapter(mContext, R.layout.item_tree_adapter, miaoMus);
        treeAdapter.setTreeListener(itemClickListener);
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, LinearLayout.VERTICAL, R.drawable.modify_gray_bg);
        decoration.setFistLineGone(true);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(treeAdapter);
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);

        //设置Refresh
        UIUtils.setRreshView(refreshView, mContext);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                reloadMiaoMus();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                loadNextPageIfNeeded();
            }
        });
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
    }

    /**
     * On connect, caches the binder and service, enqueues the local records and marks them
     * uploading when an upload starts, then registers the callback that patches rows as each
     * upload finishes.
     */
    private ServiceConnection serviceConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            upFileBinder = (UploadBinder)service;
            upFileService = (UpFileService) upFileBinder.getService();
            upFileBinder.enqueueMiaoMus(localMiaoMus);
            if(upFileService.startUpload()) {
                for (MiaoMu miaomu : localMiaoMus) {
                    miaomu.uploading = -1;
                }
            }
            upFileService.setCallback(new UpFileService.UploadCallback() {
                @Override
                public void onUploadResult(MiaoMu tree, String objectId, boolean iscerrect) {
                    for(MiaoMu miaoMu : miaoMus) {
                        if (miaoMu.objectId.equals(objectId) && miaoMu.status != 100) {
                            if (iscerrect) {
                                miaoMu.status = tree.status;
                                miaoMu.objectId = objectId;
                            }
                            miaoMu.uploading = 0;
                        }
                        if (miaoMu.id == tree.id && miaoMu.status == 100) {
                            if (iscerrect) {
                                miaoMu.status = tree.status;
                                miaoMu.objectId = objectId;
                            }
                            miaoMu.uploading = 0;
                        }
                    }
                    treeAdapter.notifyDataSetChanged();
                }
            });
        }//onServiceConnected

        @Override
        public void onServiceDisconnected(ComponentName name) {    }

    };//ServiceConnection

    /**
     * Only fires once the list cannot scroll further down. Example: pageCount 3 and pageIndex 2
     * fetch page 3; with pageIndex 3 load-more is stopped.
     */
    private void loadNextPageIfNeeded() {
        if(!recyclerView.canScrollVertically(1)) {
            if (pageCount > pageIndex) {
                pageIndex ++;
                requestMiaoMus();
            }else{
                refreshView.stopLoadMore();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(netWorkReceiver);
        mContext.unbindService(serviceConnection);
        HermesEventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so updateFactoryName can touch the head view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFactoryNameChanged(TextFlag flag) {
        updateFactoryName(flag.getText());
    }

    /**
     * Hands the work to the handler instead of running it inside the event callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchView(UpdateState event) {
        handler.sendEmptyMessage(0);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Refreshes the head names and visibility, then reloads the list from page 1.
                case 0:
                    needReload = true;
                    updateViewState();
                    miaoMus.clear();
                    reloadMiaoMus();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns null until initData has run initHeadAndSort.
     */
    public HeadView getHeadView() {
        return headView ;
    }
}
