/*
 * Alternative home screen built as a list: each home section becomes a HomeSecondItemView row in a
 * ListView adapter instead of a fixed view in a scroll layout. Once the activity is created, the
 * list is sized to the space below the toolbar and status bar. The same home-page request then
 * fills a tree row, a ground row and the banner. Rows are appended in response order, and the
 * adapter shows a footer only on the last row.
 */
package com.torlalix.zixun.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.web.WebViewActivity;
import com.torlalix.zixun.adapter.HomeGroupRecyclerAdapter;
import com.torlalix.zixun.adapter.HomeTreeRecyclerAdapter;
import com.torlalix.zixun.bean.Head;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.FloatListView;
import com.torlalix.zixun.view.HomeItemView;
import com.torlalix.zixun.view.HomeSecondItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 抛弃的首页
 */
@Deprecated
public class BuyerHomeSecondFragement extends BaseFragment {

    @ViewInject(R.id.mainHomeSecond_listView)
    private FloatListView listView;
    @ViewInject(R.id.mainHomeSecond_banner)
    private BGABanner banner;

    private View rootView;
    private HomeSecondAdapter adapter;
    /**
     * Shared by the fragment and HomeSecondAdapter as the adapter's data; each entry is a fully
     * built row view.
     */
    private List<HomeSecondItemView> itemViews = new ArrayList<HomeSecondItemView>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_home_second, null);
        org.xutils.x.view().inject(this, rootView);
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        initListView();
        loadHomeData();
    }

    /**
     * The list gets a fixed height of screen height minus toolbar minus status bar, for example
     * 1920 - 150 - 72 = 1698 px. The adapter is set while still empty and is filled later through
     * addItemView.
     */
    private void initListView() {
        int screenHeight = DensityUtils.getScreenHeight(context);
        int toolHeight = (int) getResources().getDimension(R.dimen.home_tool_height);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                screenHeight - toolHeight - getStatusBarHeight()
        );
        listView.setLayoutParams(param);
        adapter = new HomeSecondAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
     * is absent, in which case this method yields 0 and the list also takes that space.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 加载首页数据
     */
    private void loadHomeData() {

        // When checkError passes, the tree row is added before the ground row. If both are
        // present, the tree section comes first and the ground section is last and shows the
        // footer.
        HttpHelper.get(ApiUrls.getHomePageUrl(), null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject object = JsonUtil.parseObject(response);
                if (checkError(object)) {
                    JSONObject result = JsonUtil.getObject(object, "results");
                    addMiaoMuSection(JsonUtil.getObject(result, "tree"));
                    addMiaoPuSection(JsonUtil.getObject(result, "ground"));
                    setBannerData(JsonUtil.getArray(result,"slider"));
                    setNewsViews(JsonUtil.getArray(result, "topic"));
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });
    }

    private void setNewsViews(JSONArray array) {
    }

    /**
     * Same banner setup as on the other home screen: heads and imgList line up by index, so a
     * tapped position selects the matching link for the web view.
     */
    private void setBannerData(JSONArray array) {
        if (array != null) {
            final List<Head> heads = new ArrayList<Head>();
            List<String> imgList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Head head = new Head(JsonUtil.getObjectAt(array, i));
                heads.add(head);
                imgList.add(head.getCover());
            }
            banner.setAdapter(new BGABanner.Adapter() {
                @Override
                public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                    UIUtils.loadUrl(context, (String) model, ((ImageView) itemView));
                }
            });
            banner.setData(imgList, null);
            banner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url",heads.get(position).getLink());
                    Navigator.startActivityWithExtras(context,WebViewActivity.class,bundle);
                }
            });
        }
    }

    /**
     * The row view is built before the checks, but if the ground object or its data array is
     * missing the method returns and nothing is added to the list. Otherwise the row gets a
     * two-column grid of MiaoPuFactory entries with 10dp spacing and its own pics banner, and
     * setMoveGone is called on it before it is appended.
     */
    private void addMiaoPuSection(JSONObject object) {

        HomeSecondItemView view = new HomeSecondItemView(context);
        if (object == null) {
            return;
        }
        JSONArray array = JsonUtil.getArray(object, "data");
        if (array == null) {
            return;
        }
            view.setTopTitle("苗圃");
        view.setDataItemDecoration(new HomeItemView.GridSpacingItemDecoration(2, DensityUtils.dpToPx(getActivity(), 10.0F), false));
        view.setDataLayoutManager(new GridLayoutManager(getActivity(), 2));
            view.setBanner(JsonUtil.getArray(object,"pics"));
            List<MiaoPuFactory> miaoPuList = new ArrayList<MiaoPuFactory>(array.length());
            for (int i = 0; i < array.length(); i++) {
                miaoPuList.add(new MiaoPuFactory(JsonUtil.getObjectAt(array, i)));
            }
            view.setDataAdapter(new HomeGroupRecyclerAdapter(getActivity(), miaoPuList));
            view.setMoveGone();
        adapter.addItemView(view);

    }

    /**
     * Tree counterpart of addMiaoPuSection: a vertical list of MiaoMu entries with 5dp spacing and
     * focus turned off. It is appended only when the tree object and its data array both exist.
     */
    private void addMiaoMuSection(JSONObject object) {

        HomeSecondItemView view = new HomeSecondItemView(context);
        if (object == null) {
            return;
        }
        JSONArray array = JsonUtil.getArray(object, "data");
        if (array == null) {
            return;
        }
            view.setTopTitle("苗木");
        view.setDataItemDecoration(new SpacesItemDecoration(0, 0, DensityUtils.dpToPx(getActivity(), 5.0F), DensityUtils.dpToPx(getActivity(), 5.0F)));
        view.setDataLayoutManager(new LinearLayoutManager(getActivity()));
            view.setBanner(JsonUtil.getArray(object,"pics"));
            List<MiaoMu> miaoMuList = new ArrayList<MiaoMu>(array.length());
            for (int i = 0; i < array.length(); i++) {
                miaoMuList.add(new MiaoMu(JsonUtil.getObjectAt(array, i)));
            }
            view.setDataAdapter(new HomeTreeRecyclerAdapter(getActivity(), miaoMuList));
            view.setFocusable(false);
        adapter.addItemView(view);

    }

    /**
     * Serves the prebuilt row views directly, so convertView is never reused and each position
     * returns the same stored view.
     */
    class HomeSecondAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemViews.size();
        }

        /**
         * Each append notifies the list, which redraws its rows and so moves the footer to the new
         * last row.
         */
        public void addItemView(HomeSecondItemView itemView) {
            itemViews.add(itemView);
            this.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return itemViews.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Only the last position shows its footer. With two rows, row 0 hides it and row 1 shows
         * it; after a third row is appended, row 1 hides it on the next redraw.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (position == itemViews.size() - 1) {
                itemViews.get(position).showFoot();
            } else {
                itemViews.get(position).goneFoot();
            }
            return itemViews.get(position);
        }
    }


}
