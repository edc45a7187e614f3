/*
 * Turns the mode 2 list screen into a tabbed view of shipment orders. Tab 0 shows the shared order
 * list, and each later tab shows one child OrderFragment in the primary frame. Orders are loaded
 * from the server once the type view is set up, and new ones are created by submitting selected
 * list items. Both paths append one title to tabTitles and one fragment to orderFragments, so tab
 * n + 1 pairs with orderFragments index n. Tab taps switch between the list and one fragment, or
 * ask to delete an order. A BooleanHolder event removes the currently selected order's tab.
 */
package com.torlalix.zixun.fragment.maintab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.OrderTextAdapter;
import com.torlalix.zixun.bean.Carriage;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.dialog.MessageDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.holder.BooleanHolder;
import com.torlalix.zixun.intereface.PairCallback;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.dialog.SameOwnerDialog;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class TransportFragment extends DemoFragment {
    private LinearLayout emptyLayout;
    private RelativeLayout detailLayout;
    private RecyclerView tabRecycler;
    private FrameLayout fragmentFrame;
    private ArrayList<String> tabTitles;
    private OrderTextAdapter tabAdapter;
    /**
     * Created on the first submission that spans several groups, then reused.
     */
    private SameOwnerDialog multiOrderDialog;
    /**
     * The group id used in the shipment query: the stored default group when logged in, otherwise
     * "0".
     */
    private String groupId2;
    /**
     * Index n here matches tab n + 1 in tabTitles, because tab 0 is the all-orders tab.
     */
    ArrayList<OrderFragment> orderFragments = new ArrayList<>();
    private boolean isShowing = false;
    private LinearLayout becomeNoteButton;
    /**
     * Index into orderFragments of the order last opened by a tab tap or created by a submission;
     * -1 until then. onEvent uses it to choose which order to drop.
     */
    private int selectedIndex = -1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so BooleanHolder events reach onEvent
        // while the fragment lives. The next line calls findViewById on rootView directly, so
        // rootView must already be set at this point.
        EventBus.getDefault().register(this);
        becomeNoteButton = (LinearLayout) rootView.findViewById(R.id.map_note_becomenote);
        becomeNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button submits only when something is selected. Its colour follows the
                // selection through the listener set in initTabs.
                if(adapter.getSelectedItems().size()>0){
                    submitOrders();
                }
            }
        });

    }



    @Override
    public void initTypeView() {
        emptyLayout = getDanLayout();
        emptyLayout.setVisibility(View.GONE);
        detailLayout = getBottomLayout();
        detailLayout.setVisibility(View.GONE);
        tabRecycler = getCarRecyclerView();
        tabRecycler.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        getPrimaryLayout().setLayoutParams(params);
        fragmentFrame = getFrameLayout();
        // This must run before loadShipments: it creates tabTitles and tabAdapter, which
        // the shipment callback in parseOrders appends to.
        initTabs();
        loadShipments();
    }

    @Override
    public void onPreRefresh() {
        // A pull-to-refresh sends the screen back to the all-orders tab, and showAllOrders ends
        // the refresh.
        showAllOrders();
    }

    @Override
    public int getMode() {
        return 2;
    }

    @Override
    public String getRequestUrl() {
        return ApiUrls.getPurchaseOrderListUrl();
    }

    @Override
    public void deleteItem(int position) {

    }

    @Override
    public void openTrack() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the query string by hand from groupId2 and the session token. On an accepted reply
     * each returned shipment becomes a hidden tab; a network error only shows a toast.
     */
    private void loadShipments() {
        if (SessionUtils.isLoggedIn(context)) {
            groupId2 = PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey);
        } else {
            groupId2 = "0";
        }
        String url = ApiUrls.getShipmentUrl() + "?groupId=" + groupId2 + "&sessiontoken=" + User.getSesstionToken(context);
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject result = JsonUtil.parseObject(response);
                if (checkError(result)) {
                    parseOrders(result);
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
            }
        });
    }

    private void parseOrders(JSONObject result) {
        // Expects the reply in the shape {results: {data: [order, ...]}}.
        result = JsonUtil.getObject(result, "results");
        JSONArray orders = JsonUtil.getArray(result, "data");
        for (int i = 0; i < orders.length(); i++) {
            new Carriage(JsonUtil.getObjectAt(orders, i));
            // Each order gets its own transaction. attachOrderFragment adds the fragment and its
            // tab title, and the fragment is hidden before commit so the list stays in front.
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            OrderFragment fragment = attachOrderFragment(trans, i);
            Bundle bundle = new Bundle();
            bundle.putString("resultJson", JsonUtil.getObjectAt(orders, i).toString());
            // isShow is read after attachOrderFragment has appended the title. On a fresh list the
            // first order therefore gets "2" and the second gets "3".
            bundle.putString("isShow", "" + tabTitles.size());
            fragment.setArguments(bundle);
            trans.hide(fragment); // shown when its tab is tapped
            trans.commit();
        }
        // A single notify after the loop refreshes the tab strip for all appended titles.
        tabAdapter.notifyDataSetChanged();
    }


    private void initTabs() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecycler.setLayoutManager(manager);
        tabTitles = new ArrayList<>();
        // Index 0 is the all-orders tab. The other methods offset order indexes by one because of
        // it.
        tabTitles.add("全部待运");
        tabAdapter = new OrderTextAdapter(context, R.layout.adapter_order_tv, tabTitles);
        tabRecycler.setAdapter(tabAdapter);
        adapter.setSelectListener(new PairCallback() {
            @Override
            public void onPairResult(Object object1, Object object2) {
                // object1 is cast to ArrayList and only its size is used: gray when nothing is
                // selected, green otherwise. This matches the click guard in onCreate.
                if(((ArrayList)object1).size()==0){
                    becomeNoteButton.setBackgroundResource(R.drawable.map_right_cornet_rect_gray);
                }else {
                    becomeNoteButton.setBackgroundResource(R.drawable.map_right_cornet_rect_green);
                }
            }
        });
        setTabListener();
    }

    /**
     * 删除成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder event) {
        // Removes the tab at selectedIndex + 1 together with the fragment at selectedIndex, which
        // keeps the two lists offset by one. showAllOrders then renotifies the tab adapter through
        // setTabSelected. This depends on selectedIndex having been set by a tab tap or a
        // submission.
        if (event.getFlag()) {
            tabTitles.remove(selectedIndex + 1);
            orderFragments.remove(selectedIndex);
            showAllOrders();
        }
    }

    /**
     * tab点击事件
     */
    private void setTabListener() {
        tabAdapter.setOnItemClickListener(new PairCallback() {
            @Override
            public void onPairResult(Object o1, Object o2) {
                // o1 is the tapped tab position, and a null o2 marks a delete request rather than
                // a selection. pos - 1 turns a tab position into an orderFragments index; for
                // example, tab 2 is order index 1.
                int pos = (Integer) o1;
                // 删除某一单
                if (o2 == null) {
                    confirmDelete(pos - 1);
                    // 总单
                } else if (pos == 0) {
                    showAllOrders();
                    // 第几单
                } else {
                    showOrder(pos - 1);
                    selectedIndex = pos - 1;
                }
            }
        });
    }

    // 绑定全部待运视图
    public void showAllOrders() {
        // Every order fragment is hidden in one transaction before the list views come back, and
        // stopRefresh ends any refresh that led here.
        setTabSelected(0);
        hideAllFragments();
        getFreshPriceLayout().setVisibility(View.GONE);
        getSuperRecycler().setVisibility(View.VISIBLE);
        getRefreshView().setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        stopRefresh();
    }

    // 展示某一单
    public void showOrder(int index) {
        // The hide-all transaction is committed before the show transaction, and commits run in
        // order, so only the chosen fragment ends up visible.
        setTabSelected(index + 1);
        hideAllFragments();
        getBottomItemLayout().setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        getSuperRecycler().setVisibility(View.GONE);
        getRefreshView().setVisibility(View.GONE);
        Fragment fragment = orderFragments.get(index);
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.show(fragment);
        trans.commit();
    }

    public void removeOrder(int index) {
        Fragment fragment = orderFragments.get(index);
        // After the removal, every title is rewritten from its position, so only the count
        // matters. For example, [全部待运, 运单1, 运单2] with index 1 becomes [全部待运, 运单1].
        tabTitles.remove(index);
        for (int i = 0; i < tabTitles.size(); i++) {
            if (i == 0) {
                tabTitles.set(i, "全部待运");
            } else {
                tabTitles.set(i, "运单" + i);
            }
        }
        tabAdapter.notifyDataSetChanged();
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.remove(fragment);
        trans.commit();
        setTabSelected(0);
        getSuperRecycler().setVisibility(View.VISIBLE);
        getRefreshView().setVisibility(View.VISIBLE);
        // orderFragments is shortened last, after the fragment looked up at index has been handed
        // to the remove transaction.
        orderFragments.remove(index);
        emptyLayout.setVisibility(View.GONE);
    }

    // 删除
    public void confirmDelete(final int index) {
        // The title counts from 1 to match the tab label. The cancel-side button reads "确认" and
        // calls deleteOrder, while the commit-side button reads "取消" and only dismisses the
        // dialog.
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle("确认删除运单" + (index + 1) + "吗？");
        dialog.setCancelText("确认");
        dialog.setCommitText("取消");
        dialog.setButtonsTransparent();
        dialog.setCommitTextColor(R.color.text_gray);
        dialog.setCancelTextColor(R.color.white);
        dialog.setCancelBoxBackground(R.drawable.green_right_cornet_15);
        dialog.setCancelListener(new MessageDialog.ButtonListener() {
            @Override
            public void onClick2() {
                deleteOrder(index);
            }
        });
        dialog.setCommitListener(new MessageDialog.ButtonListener() {
            @Override
            public void onClick2() {
                dialog.dismiss();
            }
        });
    }

    public void deleteOrder(final int index) {
        final LoadingDialog dialog = new LoadingDialog(context);
        String path = ApiUrls.getShipmentUrl();
        Map<String, Object> params = User.getMap(context);
        // The order id comes from the carriage held by the fragment at index, so index must be a
        // valid orderFragments position.
        params.put("orderId", orderFragments.get(index).carriage.objectId);
        HttpHelper.delete(path, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject result = JsonUtil.parseObject(response);
                // Only an accepted reply removes the tab and its fragment. The loading dialog is
                // dismissed on every path.
                if (checkError(result)) {
                    removeOrder(index);
                    stopRefresh();
                }
                dialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                dialog.dismissLoading();
            }
        });
    }

    private void setTabSelected(int position) {
        // The adapter is renotified so the highlight moves right away.
        tabAdapter.setSelectedPosition(position);
        tabAdapter.notifyDataSetChanged();
    }

    // 隐藏所有Fragment
    private void hideAllFragments() {
        // One transaction hides every fragment. With no orders it commits an empty transaction.
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < orderFragments.size(); i++) {
            trans.hide(orderFragments.get(i));
        }
        trans.commit();
    }

    /**
     * @description 添加Fragment
     */
    private OrderFragment addOrderFragment(String resultJson) {
        // Unlike attachOrderFragment, this appends the title before the tag and isShow are
        // computed. With three titles already present, the new tab reads "运单3", isShow is "4" and
        // the tag is "fragment3".
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        OrderFragment fragment = new OrderFragment();
        tabTitles.add("运单" + tabTitles.size());
        Bundle bundle = new Bundle();
        bundle.putString("resultJson", resultJson);
        bundle.putString("isShow", "" + tabTitles.size());
        fragment.setArguments(bundle);
        trans.add(R.id.fragment_primary_frame, fragment, "fragment" + (tabTitles.size() - 1));
        orderFragments.add(fragment);
        trans.commit();
        return fragment;
    }

    public OrderFragment attachOrderFragment(FragmentTransaction trans, int pos) {
        OrderFragment fragment = new OrderFragment();
        // The tag is taken before the title is appended. With only the all-orders tab present, pos
        // 0 yields tag "fragment0" and title "运单1".
        trans.add(R.id.fragment_primary_frame, fragment, "fragment" + (tabTitles.size() - 1));
        orderFragments.add(fragment);
        tabTitles.add("运单" + (pos + 1));
        return fragment;
    }

    /**
     * 提交订单
     */
    private void submitOrders() {
        // Builds the order payload as a JSON array of {check_id, send_count}. Any item with
        // send_count 0 stops the whole submission with a toast, before any request is sent.
        ArrayList<String> groupIds = new ArrayList<>();
        JSONArray shops = new JSONArray();
        List<MiaoMu> items = adapter.getSelectedItems();
        for (int i = 0; i < items.size(); i++) {
            MiaoMu miaoMu = items.get(i);
            JSONObject shop = new JSONObject();
            JsonUtil.putString(shop, "check_id", miaoMu.OrderId);
            JsonUtil.putInt(shop, "send_count", miaoMu.send_count);
            if (miaoMu.send_count == 0) {
                ToastUtils.showToast(context, "发送数量不能为空");
                return;
            }
            JsonUtil.addObject(shops, shop);
            // Distinct owner group ids are collected. If there is more than one, SameOwnerDialog
            // is shown and nothing is sent, so each shipment covers a single group.
            String groupId = miaoMu.factory.getGroup().getObjectId().toString();
            if (!groupIds.contains(groupId)) {
                groupIds.add(groupId);
            }
        }
        if (groupIds.size() > 1) {
            if (multiOrderDialog == null) {
                multiOrderDialog = new SameOwnerDialog(context);
            }
            multiOrderDialog.show();
        } else {
            final LoadingDialog dialog = new LoadingDialog(context);
            String path = ApiUrls.getShipmentUrl();
            Map<String, Object> params = User.getMap(context);
            params.put("order", shops.toString());

            HttpHelper.post(path, params, new ResultCallback<String>(context) {
                @Override
                public void onSuccess(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                    JSONObject result = JsonUtil.parseObject(response);
                    if (checkError(result)) {
                        // The created order under results becomes a new tab and fragment. It is
                        // then shown and recorded as selectedIndex, so a later BooleanHolder event
                        // removes it.
                        result = JsonUtil.getObject(result, "results");
                        addOrderFragment(result.toString());
                        showOrder(orderFragments.size() - 1);
                        selectedIndex = orderFragments.size() - 1;
                    }
                    dialog.dismissLoading();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    dialog.dismissLoading();
                    ToastUtils.showNetworkError(context);
                }
            });

        }
    }
}
