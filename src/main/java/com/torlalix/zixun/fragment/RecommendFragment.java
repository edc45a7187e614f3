/*
 * Builds the recommendation screen: a banner above two horizontal tree lists. One list is fed by
 * the sale query and the other by the selection query of the same tree endpoint. A pull-down
 * refresh rebuilds both adapters and starts the sale, selection and banner requests in parallel.
 * Each response clears and refills its own backing list and notifies its adapter. Tapping an
 * unchecked item opens PreViewActivity and records the source list and position, so a MiaoMuHolder
 * event on HermesEventBus can later write the returned item back into that slot, while a
 * TextHolder event can post a group request.
 */
package com.torlalix.zixun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.andview.refreshview.XRefreshView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.PreViewActivity;
import com.torlalix.zixun.adapter.RecommendMiaoAdapter;
import com.torlalix.zixun.bean.Head;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.MiaoMuHolder;
import com.torlalix.zixun.sunysan.event.TextHolder;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.util.SdkInit;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class RecommendFragment extends BaseFragment {
    private XRefreshView refreshView;
    private BGABanner banner;
    private RecyclerView recommendRecyclerView;
    private RecyclerView qualityRecyclerView;
    private RecommendMiaoAdapter recommendAdapter;
    private RecommendMiaoAdapter qualityAdapter;
    private TextView seeAllView;


    /**
     * Backing lists for the two adapters. Responses clear and refill them in place rather than
     * assigning a new list, so the field and the list handed to the adapter in setupRecyclerViews
     * stay the same object.
     */
    private ArrayList<MiaoMu> recommendMiaos = new ArrayList<>();
    private ArrayList<MiaoMu> qualityMiaos = new ArrayList<>();

    /**
     * Banner entries from the last slider response, in the same order as the cover URLs shown. The
     * whole list is replaced on every banner load.
     */
    private ArrayList<Head> heads;

    /**
     * Paging values sent with both list requests. Nothing in this class changes page, so each
     * request asks for the first 15 items, and pageCount is overwritten by whichever list response
     * arrives last.
     */
    private int page = 1;
    private int pageCount = 1;
    private int pageSize = 15;

    private OnSeeAllClickListener listener;
    /**
     * Record the item last opened in PreViewActivity: its position and the list it came from,
     * either "recommandData" or "quRecyData". replaceData reads them, and while sourceTag is still
     * empty no event changes either list.
     */
    private int selectedIndex = -1;
    private String sourceTag = "";

    User user;
    private SpaceItemDecoration spaceDecoration;
    private View rootView;

    /**
     * Lets the host react to the see-all label. The fragment only forwards the click and does
     * nothing when no listener is set.
     */
    public interface OnSeeAllClickListener {
        void onSeeAllClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so both @Subscribe methods receive events for the
        // fragment's whole lifetime, not only while it is visible.
        HermesEventBus.getDefault().register(this);
        // The content view is inflated and its views are bound already in onCreate.
        // createContentView only returns it, so later steps can rely on the fields set by
        // bindViews.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommend, null);
        bindViews();

        new AppExitState(getActivity()).check();
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        seeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onSeeAllClick();
            }
        });

        user = User.getUser(context);
        // Both lists share one decoration instance, which lets setupRecyclerViews remove and
        // re-add exactly that instance on each refresh.
        int space = DensityUtils.dp2px(context, 7.0F);
        spaceDecoration = new SpaceItemDecoration(space);

        UIUtils.setRreshView(refreshView, context);
        // onRefresh(isPullDown) rebuilds both adapters and starts all three requests. Each request calls
        // UIUtils.closeRresh on success or error, so the first one to finish reaches it first.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                setupRecyclerViews();
                loadSaleList();
                loadSelectionList();
                loadBannerData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // No further page is requested here. The callback only calls the superclass and
                // refreshView.stopLoadMore().
                super.onLoadMore(isSilence);
                refreshView.stopLoadMore();
            }
        });
    }

    private void setBannerData(final ArrayList<String> covers, final ArrayList<String> links) {
        banner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(final BGABanner banner, View itemView, Object model, int position) {
                UIUtils.loadUrl(context, (String) model, (ImageView) itemView);
            }
        });

        // The cover URLs serve as the banner models. Each one reaches fillBannerItem as model and
        // is cast back to String, so covers must hold only strings. No tip texts are passed.
        banner.setData(covers, null);
    }


    private void setupRecyclerViews() {
        recommendAdapter = new RecommendMiaoAdapter(context, R.layout.layout_horizlnal_miao, recommendMiaos);
        // RecyclerView keeps every decoration added to it, even the same object twice. Removing it
        // first keeps a single copy; otherwise each pull-down would widen the gaps between items.
        recommendRecyclerView.removeItemDecoration(spaceDecoration);
        recommendRecyclerView.addItemDecoration(spaceDecoration);
        // Every refresh builds new adapters and layout managers over the same backing lists, so
        // the item listeners below are attached anew each time.
        recommendRecyclerView.setLayoutManager(new RecycleviewLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recommendRecyclerView.setAdapter(recommendAdapter);

        qualityAdapter = new RecommendMiaoAdapter(context, R.layout.layout_horizlnal_miao, qualityMiaos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        qualityRecyclerView.removeItemDecoration(spaceDecoration);
        qualityRecyclerView.addItemDecoration(spaceDecoration);
        qualityRecyclerView.setLayoutManager(new RecycleviewLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        qualityRecyclerView.setAdapter(qualityAdapter);

        recommendAdapter.setListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(int position, boolean checked) {
                // A checked item only shows a toast; an unchecked one opens the preview.
                if (checked) {
                    ToastUtils.showToast(context, "收到购物清单");
                } else {
                    Intent intent = new Intent(context, PreViewActivity.class);

                    // Stored before launching so that a MiaoMuHolder event arriving while the
                    // preview is open can be written back to this exact position of the recommend
                    // list.
                    selectedIndex = position;
                    sourceTag = "recommandData";
                    intent.putExtra("miaomu", recommendMiaos.get(position));
                    intent.putExtra("type", UserPrefs.isSellLogin(context));
                    startActivityForResult(intent, 888);
                }
            }
        });

        qualityAdapter.setListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(int position, boolean checked) {
                if (checked) {
                    ToastUtils.showToast(context, "收到购物清单");
                } else {
                    Intent intent = new Intent(context, PreViewActivity.class);

                    selectedIndex = position;
                    sourceTag = "quRecyData";
                    intent.putExtra("miaomu", qualityMiaos.get(position));
                    intent.putExtra("type", UserPrefs.isSellLogin(context));
                    startActivityForResult(intent, 888);
                }
            }
        });
    }

    private void loadSaleList() {
        Map params = User.getMap(context);
        // With page 1 and pageSize 15, the query ends in "?from=sale&page=1&limit=15". The map
        // from User.getMap is sent as request parameters, while the selection request sends none.
        HttpHelper.get(ApiUrls.getBiTreeUrl() + "?from=sale&page=" + page + "&limit=" + pageSize, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                JSONObject json = JsonUtil.parseObject(response);
                // The list is only changed when checkError accepts the parsed response. The
                // refresh indicator is closed in either case, so a rejected response does not
                // leave it open.
                if (checkError(json)) {
                    updateRecommendData(json);
                }
                UIUtils.closeRresh(refreshView);
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtils.closeRresh(refreshView);
            }
        });
    }

    public void loadSelectionList() {
        HttpHelper.get(ApiUrls.getBiTreeUrl() + "?from=selection&page=" + page + "&limit=" + pageSize, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                JSONObject json = JsonUtil.parseObject(response);
                if (checkError(json)) {
                    updateQualityData(json);
                }
                super.onSuccess(response);
                UIUtils.closeRresh(refreshView);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtils.closeRresh(refreshView);
            }
        });
    }

    private void updateQualityData(JSONObject json) {
        JSONObject results = JsonUtil.getObject(json, "results");
        JSONArray data = JsonUtil.getArray(results, "data");
        // Reads results.page_count and results.data. updateRecommendData also writes the same
        // pageCount field.
        pageCount = JsonUtil.getInt(results, "page_count");
        // Calling removeAll with the list itself empties it, so an empty data array leaves the row
        // empty instead of keeping the old items.
        qualityMiaos.removeAll(qualityMiaos);
        for (int i = 0; i < data.length(); i++) {
            // Each array element becomes one MiaoMu in server order, so adapter positions match
            // the indices that replaceData later uses.
            MiaoMu item = new MiaoMu(JsonUtil.getObjectAt(data, i));
            qualityMiaos.add(item);
        }
        qualityAdapter.notifyDataSetChanged();
    }

    private void updateRecommendData(JSONObject json) {
        JSONObject results = JsonUtil.getObject(json, "results");
        JSONArray data = JsonUtil.getArray(results, "data");
        pageCount = JsonUtil.getInt(results, "page_count");
        recommendMiaos.removeAll(recommendMiaos);
        for (int i = 0; i < data.length(); i++) {
            MiaoMu item = new MiaoMu(JsonUtil.getObjectAt(data, i));
            recommendMiaos.add(item);
        }
        recommendAdapter.notifyDataSetChanged();
    }

    public void loadBannerData() {
        HttpHelper.get(ApiUrls.getSliderUrl(), null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                JSONObject json = JsonUtil.parseObject(response);
                if (checkError(json)) {
                    // In this response, results is an array of banner entries, unlike the list
                    // responses where it is an object holding data and page_count.
                    JSONArray results = JsonUtil.getArray(json, "results");
                    parseBanners(results);
                }
                UIUtils.closeRresh(refreshView);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtils.closeRresh(refreshView);
            }
        });
    }

    private void parseBanners(JSONArray results) {
        ArrayList<String> covers = new ArrayList<>();
        // heads, covers and links are filled in one pass, so index i in each refers to the same
        // Head.
        heads = new ArrayList<>();
        ArrayList<String> links = new ArrayList<>();

        for (int i = 0; i < results.length(); i++) {
            Head head = new Head(JsonUtil.getObjectAt(results, i));
            covers.add(head.getCover());
            links.add(head.getLink());
            heads.add(head);
        }

        setBannerData(covers, links);
    }

    /**
     * The stored listener is read on every see-all click; passing null turns the click into a
     * no-op.
     */
    public void setOnSeeAllClickListener(OnSeeAllClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HermesEventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaceData(MiaoMuHolder mm) {
        MiaoMu miaoMu = mm.getMiaoMu();
        if (sourceTag.equals("quRecyData")) {
            qualityMiaos.set(selectedIndex, miaoMu);
            qualityAdapter.notifyDataSetChanged();
        } else if (sourceTag.equals("recommandData")) {
            recommendMiaos.set(selectedIndex, miaoMu);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The request is submitted only when SdkInit.initSdk returns false. The event text becomes
     * groupId in the group URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inviteGroup(TextHolder textHolder) {
        if (!SdkInit.initSdk(context)) {
            submitRequest(textHolder.getText());
        }
    }

    private void bindViews() {
        qualityRecyclerView = (RecyclerView) rootView.findViewById(R.id.glance_tree_quailty_recyview);
        recommendRecyclerView = (RecyclerView) rootView.findViewById(R.id.glance_tree_recommend_recyview);
        banner = (BGABanner) rootView.findViewById(R.id.fragment_recommend_banner);
        refreshView = (XRefreshView) rootView.findViewById(R.id.recommend_xrefreshview);
        seeAllView = (TextView) rootView.findViewById(R.id.see_all);

        // The banner height is half the screen width, a 2:1 box. On a display 1080 pixels wide,
        // the banner is 540 pixels high.
        int windowWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                windowWidth / 2);

        banner.setLayoutParams(layoutParams);
    }

    /**
     * groupId goes into the URL through ApiUrls.getGroupDefaultUrl. The response is only passed on
     * to the base callback.
     */
    private void submitRequest(String groupId) {
        HttpHelper.post(ApiUrls.getGroupDefaultUrl(groupId), User.getMap(context), new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
