/*
 * Builds a home screen as a ListView with two header views (a custom head view and a horizontal
 * strip of group names) followed by one prebuilt HomeSecondItemView row per product group, plus a
 * second copy of the group strip (groupView) that becomes visible once the list scrolls past its
 * first header. initData wires the strips, the list, the login bar and pull-to-refresh, then
 * loadHomeData fetches one JSON response that fills the head view (slider, poster, topic), the
 * share URL and the group rows. Each group that has data appends a row to itemAdapter and its name
 * to both strip adapters via selectGroup, so a strip index always matches a row index. Tapping a
 * name in either strip scrolls the list to that row by offsetting past the two headers, while
 * scrolling the list moves the strip selection back the other way. A refresh clears all three
 * adapters and reloads.
 */
package com.torlalix.zixun.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.AddIconListActivity;
import com.torlalix.zixun.activity.flower.FlowerListActivity;
import com.torlalix.zixun.activity.system.user.login.UserLoginActivity;
import com.torlalix.zixun.adapter.HomeFlowerRecyclerAdapter;
import com.torlalix.zixun.adapter.HomeGroupRecyclerAdapter;
import com.torlalix.zixun.adapter.HomeGroupRecyeAdapter;
import com.torlalix.zixun.adapter.HomeTreeRecyclerAdapter;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.FollowEvent;
import com.torlalix.zixun.sunysan.event.LikeEvent;
import com.torlalix.zixun.view.HomeItemView;
import com.torlalix.zixun.view.HomeSecondItemView;
import com.torlalix.zixun.view.HomeSecondSimpleHeadView;
import com.torlalix.zixun.view.VpSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * 首页页面/精简的头部
 * 分组使用RecyclerView,内容使用ListView
 */
public class BuyerHomeSecondSimpleHeadFragement extends BaseFragment {
    @ViewInject(R.id.mainHome_simpleHead_swipeRefresh)
    private VpSwipeRefreshLayout swipeRefresh;
    @ViewInject(R.id.mainHome_simpleHead_groupView)
    private RecyclerView groupView;
    @ViewInject(R.id.mainHome_simpleHead_listView)
    private ListView listView;
    @ViewInject(R.id.mainHome_simpleHead_goTopButton)
    private ImageView goTopButton;
    @ViewInject(R.id.mainHome_loginLayout)
    private LinearLayout loginLayout;

    private View rootView;
    private HomeSecondSimpleHeadView simpleHeadView;
    /**
     * Backing list of SimpleHeadItemAdapter; each entry is a fully built row view that getView
     * hands back as-is, so rows are never recycled.
     */
    private List<HomeSecondItemView> itemViews = new ArrayList<>();
    private RecyclerView toolRecyclerView;
    private HomeGroupRecyeAdapter groupAdapter;
    private HomeGroupRecyeAdapter toolAdapter;
    private BuyerHomeSecondSimpleHeadFragement.SimpleHeadItemAdapter itemAdapter;
    /**
     * Default share link, replaced only when the home response carries a non-empty appshare value.
     */
    private String shareUrl="http://static.cdn.shop.example/app_share.jpg";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once with no parent and injected here, so the annotated fields and click
        // handlers exist before createContentView returns this same view.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_home_second_simple_head, null);
        x.view().inject(this,rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // simpleHeadView is only created in setupListView during initData, so it can still be null
        // at this point.
        if(simpleHeadView != null){
            simpleHeadView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(simpleHeadView != null){
            simpleHeadView.onStop();
        }
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Event(R.id.mainHome_simpleHead_serviceView)
    private void onService(View view){
        ensureStoragePermission();
    }

    @Event(R.id.mainHome_simpleHead_shareView)
    private void onShare(View view){
        ShareLauncher.shareQrCode(context,shareUrl);
    }

    //没有存储权限时先申请,有权限则打开客服聊天
    private void ensureStoragePermission(){
        // With no storage permission, only the request (code 1) is made; within this class chat
        // starts solely from the granted branch, so the user has to tap again once permission is
        // given.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
        }else {
            startChat();
        }
    }

    private void startChat(){
        User user = User.getUser(getActivity());
        HashMap<String, String> clientInfo = new HashMap<>();
        if(user != null){
            clientInfo.put("name",user.getNickname());
            // Appends a fixed suffix carrying width 64 and height 64 to the avatar URL passed to
            // the chat screen.
            clientInfo.put("avatar", user.getUrl()+"?imageView2/2/w/64/h/64");
            Log.e("head","head : " + user.getUrl());
            // The same contact number fills both the weixin and tel keys.
            clientInfo.put("weixin",user.getContactNumber());
            clientInfo.put("tel",user.getContactNumber());
        }
        // This is a static flag on the chat SDK config, so it is set before the intent is built
        // and holds for every chat screen opened afterwards.
        MQConfig.isShowClientAvatar = true;

        // The session token is the customized client id, so repeated chats from the same login map
        // to the same chat client; a guest sends an empty clientInfo map.
        Intent intent = new MQIntentBuilder(getActivity()).setCustomizedId(User.getSesstionToken(context)).setClientInfo(clientInfo).build();
        startActivity(intent);
    }

    @Event(R.id.mainHome_simpleHead_addIcon)
    private void onAdd(View view){
        // Opens the page only when checkLogin returns true.
        if(UserPrefs.checkLogin(context)){
            Navigator.startActivity(context, AddIconListActivity.class);
        }
    }

    @Event(R.id.mainHome_loginButton)
    private void onJump(View view){
        Navigator.startActivity(context, UserLoginActivity.class);
    }

    @Event(R.id.mainHome_simpleHead_goTopButton)
    private void onGoTop(View view){
       // Position 0 is the first header, so the list returns to the very top and both strips reset
       // their highlight to the first group.
       listView.setSelection(0);
       groupAdapter.setSelectedPosition(0);
       groupAdapter.notifyDataSetChanged();
       toolAdapter.setSelectedPosition(0);
       toolAdapter.notifyDataSetChanged();
    }

    @Event(R.id.mainHome_simpleHead_seachIcon)
    private void onSeach(View view){
        // Only posts a LikeEvent on the cross-process event bus; whatever reacts to it is
        // subscribed elsewhere.
        HermesEventBus.getDefault().post(new LikeEvent());
    }

    @Override
    protected void initData() {
        initAllViews();
    }

    private void initAllViews(){
        // Order matters: setupGroupLists creates toolRecyclerView and both strip adapters,
        // setupListView then adds that view as a header, and loadHomeData needs groupAdapter,
        // toolAdapter and itemAdapter to exist before it adds groups.
        setupGroupLists();
        setupListView();
        updateLoginLayout();
        loadHomeData();
        setupRefresh();
    }

    private void setupRefresh(){
        swipeRefresh.setColorSchemeColors(Color.GREEN, Color.YELLOW, Color.BLUE, Color.RED);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // All three adapters are emptied before reloading; otherwise the new response
                // would append duplicate rows and duplicate group names.
                groupAdapter.clearItems();
                toolAdapter.clearItems();
                itemAdapter.clearItems();
                loadHomeData();
                // The request is asynchronous, so the spinner is hidden as soon as the request is
                // issued, not when the response arrives.
                stopRefresh();
            }
        });
    }

    private void stopRefresh() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    //更新登录布局
    private void updateLoginLayout() {
        // Evaluated only from initAllViews, so logging in or out later does not change the bar
        // until the view is initialised again.
        if (UserPrefs.hasSessionToken(context)) {//已登录，隐藏登录布局
            loginLayout.setVisibility(View.GONE);
        } else {//没有登录，显示登录布局
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupGroupLists() {
        HomeGroupRecyeAdapter.OnGroupSelectListener listener = new HomeGroupRecyeAdapter.OnGroupSelectListener() {
            @Override
            public void onSelected(final int position) {
                // Posted to the list's queue so the jump runs after any pending layout instead of
                // inside the click callback.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("OnClickItemListener", String.valueOf(position));
                        // The two header views occupy list positions 0 and 1, so group index 0
                        // maps to position 2, index 1 to position 3, and so on.
                        int loc = position+2;
                        Log.d("OnClickItemListener", String.valueOf(loc));
                        View view = listView.getChildAt(loc);
                        // The child's top is only computed for the log; the jump itself uses
                        // setSelection alone.
                        int top = view == null ? 0 : view.getTop();
                        Log.d("OnClickItemListener", String.valueOf(top));
                        listView.setSelection(loc);
                    }
                });

                // Both strips are refreshed because they share this listener and show the same
                // names, so a tap in either one must redraw both.
                groupAdapter.notifyDataSetChanged();
                toolAdapter.notifyDataSetChanged();
            }
        };

        // A one-row horizontal staggered grid lays the group names out in a single scrolling line.
        groupView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
        groupAdapter = new HomeGroupRecyeAdapter(context,listener);
        groupView.setAdapter(groupAdapter);

        // This strip is built in code rather than injected because it becomes a ListView header; a
        // header needs AbsListView.LayoutParams, and the height comes from the home_tool_height
        // dimension.
        toolRecyclerView = new RecyclerView(context);
        toolRecyclerView.setBackgroundResource(R.color.background_gray_f2);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.home_tool_height));
        toolRecyclerView.setLayoutParams(params);
        toolRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
        // Shares the listener with groupAdapter, so selecting in the in-list strip or in the
        // floating groupView scrolls the list the same way.
        toolAdapter = new HomeGroupRecyeAdapter(context,listener);
        toolRecyclerView.setAdapter(toolAdapter);
    }

    private void setupListView() {
       itemAdapter = new SimpleHeadItemAdapter();
       listView.setAdapter(itemAdapter);
       simpleHeadView = new HomeSecondSimpleHeadView(context);
       // Header order fixes the positions: simpleHeadView is 0, toolRecyclerView is 1, and group
       // rows start at 2, which the +2 and -2 offsets elsewhere rely on.
       listView.addHeaderView(simpleHeadView);
       listView.addHeaderView(toolRecyclerView);
       listView.setOnScrollListener(new AbsListView.OnScrollListener() {
           @Override
           public void onScrollStateChanged(AbsListView absListView, int i) {

           }

           @Override
           public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
               Log.e("","firstVisibleItem :" + firstVisibleItem);
               // Once simpleHeadView has scrolled off the top, the floating groupView is shown in
               // place of the in-list strip; INVISIBLE rather than GONE keeps its space in the
               // layout.
               if(firstVisibleItem>0){
                   groupView.setVisibility(View.VISIBLE);
               }else {
                   groupView.setVisibility(View.INVISIBLE);
               }
               if(groupAdapter != null){
                   // Converts the list position back to a group index, e.g. first visible 3 gives
                   // group 1; while a header is on top the value is -1 or -2.
                   groupAdapter.setSelectedPosition(firstVisibleItem-2);
               }

               // The go-top button appears only when a group row (position 2 or later) is at the
               // top.
               if(firstVisibleItem>1){
                   goTopButton.setVisibility(View.VISIBLE);
               }else {
                   goTopButton.setVisibility(View.GONE);
               }
           }
       });
       // Records the direction of recent finger moves and always returns false, so the ListView
       // still gets every event and scrolls normally.
       listView.setOnTouchListener(new View.OnTouchListener() {
           int maxSize = 5;
           float downY;
           List<Integer> moves;
           @Override
           public boolean onTouch(View view, MotionEvent motionEvent) {
               if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                   downY = motionEvent.getY();
                   // Each press starts a fresh direction window.
                   moves = new LinkedList<>();
               }else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                   float currenty = motionEvent.getY();
                   float move = currenty - downY;
                   // downY is reset on every move, so each step is the delta since the previous
                   // MOVE event, not since the press.
                   downY = motionEvent.getY();
                   if(moves == null){
                       moves = new LinkedList<>();
                   }
                   // A positive delta means the finger moved down (+1), anything else counts as up
                   // (-1), including a zero delta.
                   if(move > 0){
                       //向下滑
                       moves.add(1);
                   }else{
                       //向上滑
                       moves.add(-1);
                   }

                   // The window is capped at maxSize: on the sixth entry the oldest is dropped,
                   // leaving the last five directions, whose sum lies between -5 and 5.
                   if(moves.size() == maxSize + 1){
                       moves.remove(0);
                       int total = 0;
                       for (int i = 0; i < moves.size() ; i++) {
                           int each = moves.get(i);
                           total = total + each;
                       }
                   }
               }
               return false;
           }
       });
    }

    private void loadHomeData() {
        // The dialog is dismissed on both the success path and the error path.
        final LoadingDialog loading = new LoadingDialog(context);
        // The query asks for version 2 of the home page along with the named modules in a single
        // request.
        HttpHelper.get(ApiUrls.getHomePageUrl()+ "&version=2&modules_name=poster,topic,slider,tree,flowers,appshare", null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                JSONObject json = JsonUtil.parseObject(response);

                // Groups are added only when checkError accepts the response, in the order tree,
                // flowers, ground, and that order sets both the row order and the strip indexes.
                if (checkError(json)) {
                    JSONObject results = JsonUtil.getObject(json, "results");
                    //绿化苗木
                    JSONObject mmData = JsonUtil.getObject(results, "tree");
                    addGreenTreeGroup(mmData);
                    //花卉盆景
                    JSONObject pjrxData = JsonUtil.getObject(results, "flowers");
                    addFlowerGroup(pjrxData);

                    JSONObject nurseryData = JsonUtil.getObject(results, "ground");
                    addNurseryGroup(nurseryData);
                    //设置广告推荐数据

                    JSONArray sliderData=JsonUtil.getArray(results,"slider");
                    setSliderData(sliderData);

                    JSONArray posterData = JsonUtil.getArray(results, "poster");
                    setPosterData(posterData);

                    JSONArray topicData = JsonUtil.getArray(results, "topic");
                    setNewsData(topicData);
                    //设置分享Url
                    String mShareUrl =JsonUtil.getString(results,"appshare");
                    setShareUrl(mShareUrl);
                }

                super.onSuccess(response);
                loading.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading.dismissLoading();
            }
        });
    }

    private void setShareUrl(String mShareUrl) {
        // A null or empty value keeps the previous share URL.
        if(mShareUrl != null && !"".equals(mShareUrl)){
            shareUrl = mShareUrl;
        }
    }

    /*******************************************************************************************
     *设置广告数据
     ********************************************************************************************/
    private void setPosterData(JSONArray posterData) {
        // Guards against the head view not having been created yet.
        if(simpleHeadView != null){
            simpleHeadView.setPosterData(posterData);
        }
    }

    /*******************************************************************************************
     *设置新闻数据
     ********************************************************************************************/
    private void setNewsData(JSONArray newsData) {
        if(simpleHeadView != null){
            simpleHeadView.setNewsView(newsData);
        }
    }

    /*******************************************************************************************
     *设置轮播数据
     ********************************************************************************************/
    private void setSliderData(JSONArray sliderData){
        if(simpleHeadView != null){
            simpleHeadView.setSliderData(sliderData);
        }
    }

    /*******************************************************************************************
     *苗圃
     ********************************************************************************************/
    private void addNurseryGroup(JSONObject jsonObject) {
        // The row view is built up front, but it is added only when the group has a data array; if
        // the array is missing, no row and no strip name appear.
        HomeSecondItemView itemView = new HomeSecondItemView(context);
        if (jsonObject != null) {
            JSONArray items = JsonUtil.getArray(jsonObject, "data");
            if (items != null) {
                itemView.setTopTitle("苗圃");
                // Unlike the other two groups, this one uses a two-column grid with 10dp spacing,
                // gets no move title or move click handler, and calls setMoveGone.
                itemView.setDataItemDecoration(new HomeItemView.GridSpacingItemDecoration(2,
                        DensityUtils.dpToPx(getActivity(), 10), false));
                itemView.setDataLayoutManager(new GridLayoutManager(getActivity(), 2));

                JSONArray bannerList=JsonUtil.getArray(jsonObject,"pics");
                itemView.setBanner(bannerList);

                // Each JSON entry becomes one MiaoPuFactory, keeping the server's order.
                List<MiaoPuFactory> factorys = new ArrayList<>(items.length());
                for (int i = 0; i < items.length(); i++) {
                    factorys.add(new MiaoPuFactory(JsonUtil.getObjectAt(items, i)));
                }
                itemView.setDataAdapter(new HomeGroupRecyclerAdapter(getActivity(), factorys));
                itemView.setMoveGone();
                // selectGroup is paired with addItemView so that the strip index and the row index
                // stay aligned.
                selectGroup("苗圃");
                itemAdapter.addItemView(itemView);
            }
        }

    }

    /*******************************************************************************************
     * 绿化苗木
     ********************************************************************************************/
    private void addGreenTreeGroup(JSONObject jsonObject) {
        HomeSecondItemView mmMiaoMuItem = new HomeSecondItemView(context);
        if (jsonObject != null) {
            JSONArray miaoMuArray = JsonUtil.getArray(jsonObject, "data");
            if (miaoMuArray != null) {
                mmMiaoMuItem.setTopTitle("绿化苗木");
                // The move title repeats the group title in this group's own text colour.
                mmMiaoMuItem.setMoveTitle("绿化苗木", android.support.v4.content.ContextCompat.getColor(context, R.color.new_text_green));
                mmMiaoMuItem.setDataItemDecoration(new SpacesItemDecoration(0, 0,
                        DensityUtils.dpToPx(getActivity(), 5), DensityUtils.dpToPx(getActivity(), 5)));
                mmMiaoMuItem.setDataLayoutManager(new LinearLayoutManager(getActivity()));

                JSONArray bannerList=JsonUtil.getArray(jsonObject,"pics");
                mmMiaoMuItem.setBanner(bannerList);

                List<MiaoMu> miaoMuList = new ArrayList<>(miaoMuArray.length());
                for (int i = 0; i < miaoMuArray.length(); i++) {
                    miaoMuList.add(new MiaoMu(JsonUtil.getObjectAt(miaoMuArray, i)));
                }
                mmMiaoMuItem.setDataAdapter(new HomeTreeRecyclerAdapter(getActivity(), miaoMuList));
                // Not focusable, so this row view does not take focus inside the ListView.
                mmMiaoMuItem.setFocusable(false);
                mmMiaoMuItem.setOnMove(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The move action only posts a FollowEvent on the event bus rather than
                        // opening a screen itself.
                        HermesEventBus.getDefault().post(new FollowEvent());
                    }
                });
                selectGroup("绿化苗木");
                itemAdapter.addItemView(mmMiaoMuItem);
            }
        }

    }

    /*******************************************************************************************
     * 花卉盆景
     ********************************************************************************************/
    private void addFlowerGroup(JSONObject jsonObject) {
        HomeSecondItemView flowerItem = new HomeSecondItemView(context);
        if (jsonObject != null) {
            JSONArray flowerArray = JsonUtil.getArray(jsonObject, "data");
            if (flowerArray != null) {
                flowerItem.setTopTitle("花卉盆景");
                flowerItem.setMoveTitle("花卉盆景", android.support.v4.content.ContextCompat.getColor(context, R.color.dark_terra_cotta));
                flowerItem.setDataItemDecoration(new SpacesItemDecoration(0, 0,
                        DensityUtils.dpToPx(getActivity(), 5), DensityUtils.dpToPx(getActivity(), 5)));
                flowerItem.setDataLayoutManager(new LinearLayoutManager(getActivity()));

                JSONArray bannerList=JsonUtil.getArray(jsonObject,"pics");
                flowerItem.setBanner(bannerList);

                List<Flower> flowerList = new ArrayList<>(flowerArray.length());
                for (int i = 0; i < flowerArray.length(); i++) {
                    flowerList.add(new Flower(JsonUtil.getObjectAt(flowerArray, i)));
                }
                flowerItem.setDataAdapter(new HomeFlowerRecyclerAdapter(getActivity(), flowerList));
                flowerItem.setFocusable(false);
                // Here the move action opens FlowerListActivity directly.
                flowerItem.setOnMove(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.startActivity(context, FlowerListActivity.class);
                    }
                });
                // Of the three groups, only this one calls showFoot.
                flowerItem.showFoot();
                selectGroup("花卉盆景");
                itemAdapter.addItemView(flowerItem);
            }
        }
    }

    //把分组名称加入两个分组列表
    private void selectGroup(String groupName){
        // Both strips get the same name at the same index, so group N in either strip always
        // points to row N in itemViews.
        groupAdapter.addItem(groupName);
        toolAdapter.addItem(groupName);
    }

    /**
     * Serves the stored views directly: getView ignores convertView, and getItemId is simply the
     * position.
     */
    class SimpleHeadItemAdapter extends BaseAdapter{

        public void addItemView(HomeSecondItemView home){
            itemViews.add(home);
            notifyDataSetChanged();
        }

        public void clearItems(){
            // Removing the list from itself empties it before notifying the ListView.
            itemViews.removeAll(itemViews);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public Object getItem(int i) {
            return itemViews.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return itemViews.get(i);
        }
    }




}
