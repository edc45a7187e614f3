/*
 * Builds a home-screen fragment around a pinned-header list. The list header is a
 * HomeSecondPinnedHeadView. The single pinned section header is a horizontal tab strip, and each
 * row below it is a prebuilt HomeSecondItemView. After the views are set up, one HTTP request
 * fills the tree sections, a nursery section and the header's slider, poster and topic areas from
 * the JSON reply. The outer fields itemViews and selectedIndex are shared with the two inner
 * adapters. Tapping a tab scrolls the list to the row with the same index.
 */
package com.torlalix.zixun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.AddIconListActivity;
import com.torlalix.zixun.adapter.HomeGroupRecyclerAdapter;
import com.torlalix.zixun.adapter.HomeTreeRecyclerAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.FollowEvent;
import com.torlalix.zixun.view.HomeItemView;
import com.torlalix.zixun.view.HomeSecondItemView;
import com.torlalix.zixun.view.HomeSecondPinnedHeadView;
import com.torlalix.zixun.view.pinned.PinnedHeaderListView;
import com.torlalix.zixun.view.pinned.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * Holds the tab strip, the list and both adapters as fields, so the network callback can append
 * rows and tabs after the views are built.
 */
@Deprecated
public class BuyerHomeSecondPinnedHeadFragement extends BaseFragment{

    /**
     * Inflated once in onCreate and handed back unchanged by createContentView.
     */
    private View rootView;

    /**
     * This single instance is returned as the header of the only section, so the same strip is
     * pinned at the top while scrolling.
     */
    private RecyclerView groupRecycler;
    private GroupAdapter groupAdapter;
    /**
     * Index of the highlighted tab. It starts at 0, so the first tab is highlighted, and it
     * changes only when a tab is clicked.
     */
    private int selectedIndex = 0;
    /**
     * Null until x.view().inject runs in onCreate.
     */
    @ViewInject(R.id.mainHome_pinnedHead_listView)
    private PinnedHeaderListView pinnedListView;

    private HomeSecondPinnedHeadView headView;
    private TreeSectionAdapter treeAdapter;
    /**
     * Backing list for TreeSectionAdapter in insertion order, so a row's position in the section
     * equals its index here.
     */
    private List<HomeSecondItemView> itemViews = new ArrayList<>();

    @ViewInject(R.id.mainHome_pinnedHead_addButton)
    private ImageView addButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must follow inflation because the annotated views are looked up inside
        // rootView. With a null parent, the root's own layout_ attributes are not applied.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_home_second_pinned_head,null);
        x.view().inject(this,rootView);

    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Event(R.id.mainHome_pinnedHead_addButton)
    private void onAdd(View view){
        // The button stays hidden until the scroll listener reports an upward scroll.
        addButton.setVisibility(View.GONE);
        Navigator.startActivity(context, AddIconListActivity.class);
    }


    @Override
    protected void initData() {
        initViews();
    }

    /**
     * Order matters: groupRecycler must exist before the list adapter can return it as a header,
     * and groupAdapter must exist before the response handler calls addGroup.
     */
    private void initViews() {
        initGroupRecycler();
        initHeadAndList();
        loadHomeData();
    }

    private void initGroupRecycler() {
        groupRecycler = new RecyclerView(context);
        groupRecycler.setBackgroundResource(R.color.background_gray_f2);
        // AbsListView.LayoutParams is used because the strip is placed as a row inside the list
        // view, with its height taken from the home_tool_height dimension.
        groupRecycler.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.home_tool_height)));
        // One span laid out horizontally gives a single scrolling row of tabs.
        groupRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        groupAdapter = new GroupAdapter(context);
        groupRecycler.setAdapter(groupAdapter);
    }
    
    private void initHeadAndList(){
        headView = new HomeSecondPinnedHeadView(context);
        pinnedListView.addHeaderView(headView);
        treeAdapter = new TreeSectionAdapter();
        pinnedListView.setAdapter(treeAdapter);
        pinnedListView.setPinnedHeaderListViewScrollListener(new PinnedHeaderListView.PinnedHeaderListViewScrollListener() {
            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
            }

            @Override
            public void onDirection(boolean isUp) {
                // Scrolling up shows the add button and scrolling down hides it.
                if (isUp){
                    addButton.setVisibility(View.VISIBLE);
                }else{
                    addButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadHomeData(){
        // Asks for version 2 of the home page with the poster, topic, slider and tree modules
        // appended to the base URL.
        HttpHelper.get(ApiUrls.getHomePageUrl() + "&version=2&modules_name=poster,topic,slider,tree",
                null, new ResultCallback<String>(context){
                    @Override
                    public void onSuccess(String resultData) {
                        handleResponse(resultData);
                    }

                    public void handleResponse(String string){
                        JSONObject jsonData = JsonUtil.parseObject(string);
                        // Rows and header content are filled only when checkError passes.
                        // super.onSuccess runs in either case.
                        if(checkError(jsonData)){

                            JSONObject result = JsonUtil.getObject(jsonData, "results");

                            // The same tree object is added six times. Each call builds its own
                            // view and tab from that data, and adds nothing if the data array is
                            // missing.
                            addTreeItem(JsonUtil.getObject(result, "tree"));
                            addTreeItem(JsonUtil.getObject(result, "tree"));
                            addTreeItem(JsonUtil.getObject(result, "tree"));
                            addTreeItem(JsonUtil.getObject(result, "tree"));
                            addTreeItem(JsonUtil.getObject(result, "tree"));
                            addTreeItem(JsonUtil.getObject(result, "tree"));
                            // The nursery row is added after all tree rows and gets no tab. This
                            // keeps tab p pointing at row p.
                            addNurseryItem(JsonUtil.getObject(result, "ground"));
                            setSliderData(JsonUtil.getArray(result, "slider"));
                            setPosterData(JsonUtil.getArray(result, "poster"));
                            setNewsData(JsonUtil.getArray(result, "topic"));

                        }
                        super.onSuccess(string);

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
    }

    //设置海报数据
    private void setPosterData(JSONArray posterArr){
        // Guards against the header not being built yet, although initViews creates it before the
        // request is sent.
        if(headView != null){
            headView.setPosterData(posterArr);
        }
    }

    //设置话题数据
    private void setNewsData(JSONArray newsArr){
        if(headView != null){
            headView.setNewsView(newsArr);
        }
    }

    //设置轮播数据
    private void setSliderData(JSONArray sliderArr){
        if(headView != null){
            headView.setSliderData(sliderArr);
        }
    }

    //苗圃元素
    private void addNurseryItem(JSONObject groundObj){
        // The view is created before the null checks, but it is only added to the list when both
        // the ground object and its data array exist.
        HomeSecondItemView itemView = new HomeSecondItemView(context);
        if(groundObj != null){
            JSONArray dataArray = JsonUtil.getArray(groundObj, "data");
            if(dataArray != null){
                itemView.setTopTitle("苗圃");
                // A two-column spacing decoration that matches the two-span grid on the next line.
                itemView.setDataItemDecoration(new HomeItemView.GridSpacingItemDecoration(2, DensityUtils.dp2px(getActivity(), 10.0F), false));
                itemView.setDataLayoutManager(new GridLayoutManager(getActivity(), 2));
                itemView.setBanner(JsonUtil.getArray(groundObj, "pics"));

                // The capacity is preset to the array length, one MiaoPuFactory per JSON element.
                List<MiaoPuFactory> miaoPuList = new ArrayList<>(dataArray.length());
                for(int i=0; i < dataArray.length();i++){
                    JSONObject itemObj = JsonUtil.getObjectAt(dataArray, i);
                    miaoPuList.add(new MiaoPuFactory(itemObj));
                }
                itemView.setDataAdapter(new HomeGroupRecyclerAdapter(getActivity(), miaoPuList));
                itemView.setMoveGone();

                treeAdapter.addItemView(itemView);
            }
        }
    }

    //苗木元素
    private void addTreeItem(JSONObject treeObj){
        // As with the nursery item, the row is added only when the tree object and its data array
        // both exist.
        HomeSecondItemView itemView = new HomeSecondItemView(context);
        if(treeObj != null){
            JSONArray dataArray = JsonUtil.getArray(treeObj, "data");
            if(dataArray != null){
                itemView.setTopTitle("苗木_"+treeAdapter.getCount());
                itemView.setDataItemDecoration(new SpacesItemDecoration(0, 0,
                        DensityUtils.dp2px(getActivity(), 5.0F), DensityUtils.dp2px(getActivity(), 5.0F)));
                itemView.setDataLayoutManager(new LinearLayoutManager(getActivity()));
                itemView.setBanner(JsonUtil.getArray(treeObj, "pics"));

                List<MiaoMu> miaoMuList = new ArrayList<>(dataArray.length());
                for(int i=0; i < dataArray.length();i++){
                    JSONObject itemObj = JsonUtil.getObjectAt(dataArray, i);
                    miaoMuList.add(new MiaoMu(itemObj));
                }

                itemView.setDataAdapter(new HomeTreeRecyclerAdapter(getActivity(), miaoMuList));
                itemView.setFocusable(false);
                // Tapping the row's move control posts a FollowEvent on HermesEventBus.
                itemView.setOnMove(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HermesEventBus.getDefault().post(new FollowEvent());
                    }
                });
                // The tab is appended in the same order as the row, so the tab index tracks the
                // row index.
                groupAdapter.addGroup("苗木_"+treeAdapter.getCount());

                treeAdapter.addItemView(itemView);
            }
        }
    }

    /**
     * Exposes exactly one section whose rows are the prebuilt views in itemViews. convertView is
     * ignored because every row is its own view instance.
     */
    class TreeSectionAdapter extends SectionedBaseAdapter {

        @Override
        public Object getItem(int section, int position) {
            return itemViews.get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public int getSectionCount() {
            return 1;
        }

        @Override
        public int getCountForSection(int section) {
            return itemViews.size();
        }

        @Override
        public View getItemView(int section, int position, View convertView,
                ViewGroup parent) {
            return itemViews.get(position);
        }

        @Override
        public View getSectionHeaderView(int section, View convertView,
                ViewGroup parent) {
            // Always returns the same strip instance regardless of convertView.
            return groupRecycler;
        }

        public void addItemView(HomeSecondItemView itemView){
            // Appends, then notifies so the list queries the count again and shows the new row.
            itemViews.add(itemView);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the tab titles in insertion order and styles each one from the fragment's
     * selectedIndex.
     */
    class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder>{

        private Context context;
        private List<String> groups;

        GroupAdapter(Context context){
            this.context = context;
            groups = new ArrayList<>();
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.view_home_group_item,
                    parent, false);
            return new GroupViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, final int position) {
            // Worked example: with selectedIndex 0, tab 0 gets the dark color and a visible
            // underline. Every other tab is gray with an INVISIBLE underline, which keeps its
            // space so all tabs stay the same height.
            String title = groups.get(position);

            holder.titleView.setText(title);
            if (selectedIndex == position) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_night_rider));
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_gray_dim));
                holder.lineView.setVisibility(View.INVISIBLE);
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the index and notifying rebinds every tab, which moves the
                    // highlight. With headView as the only list header, tapping tab 2 scrolls to
                    // position 1 + 1 + 2 = 4.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    // The tab index is offset by the list header views and the section header row.
                    pinnedListView.smoothScrollToPositionFromTop(
                            pinnedListView.getHeaderViewsCount() + 1 + position, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One tab per title added through addGroup.
            return groups.size();
        }

        public void addGroup(String group){
            // Appends, then notifies so the strip redraws with the new tab at the end.
            groups.add(group);
            notifyDataSetChanged();
        }

        class GroupViewHolder extends RecyclerView.ViewHolder{
            View rootView;
            TextView titleView;
            View lineView;

            /**
             * Caches the title text and the underline view so onBindViewHolder can restyle them
             * without looking them up again.
             */
            private GroupViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.groupItem_textView);
                lineView = itemView.findViewById(R.id.groupItem_lineView);
            }
        }
    }

}
