/*
 * Shows a paged list of orders from the purchase-trade endpoint in a RecyclerView, with
 * pull-to-refresh, load-more and a search by order number. Views are inflated and looked up in
 * onCreate, and the adapter, divider and XRefreshView listener are wired in initData. A refresh
 * resets currentPage to 1 and empties goodsList before loadData asks for one page. Load-more bumps
 * currentPage and fetches the next page. Both fetches end in handleResponse, which appends parsed
 * OrderList items to goodsList, the same list the adapter renders, and stores the server's
 * page_count.
 */
package com.torlalix.zixun.fragment.maintab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.GoodsAdapter;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.fragment.BaseFragment;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerItemDecoration;
import com.torlalix.zixun.view.HeadCarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private GoodsAdapter adapter;
    private View rootView;
    private String groupId;
    private XRefreshView refreshView;
    //用以标记当前的页数
    private int currentPage = 1;
    //用以标记总的页数
    private int pageCount = 1;
    /**
     * Sent as the limit parameter with every paged request. It is not used by the search request.
     */
    private int pageSize = 15;
    /**
     * The adapter is built on this exact instance and it is never reassigned. Every change is made
     * in place and followed by notifyDataSetChanged, so the adapter sees it.
     */
    private ArrayList<OrderList> goodsList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here with no parent so that initViews can look up the views and
        // createContentView can hand back this same rootView.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_goods, null);
        initViews();
    }

    private void initViews() {
        searchEdit = (EditText) rootView.findViewById(R.id.fragment_goods_edit);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragmnet_goods_recycler);
        refreshView = (XRefreshView) rootView.findViewById(R.id.good_xrefreshview);
        TextView searchText = (TextView) rootView.findViewById(R.id.fragment_goods_sure);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is passed as typed. searchOrder rejects an empty string before any
                // request is made.
                searchOrder(searchEdit.getText().toString());
            }
        });
    }


    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, XRefreshView starts a refresh, so the list is reloaded
        // from page 1 through the listener set in initData.
        refreshView.startRefresh();
    }

    @Override
    protected void initData() {
        UIUtils.setRreshView(refreshView,context);
        DividerItemDecoration decoration = new DividerItemDecoration(context, LinearLayout.VERTICAL, R.drawable.modify_gray_bg_height10);
        // The first divider is hidden, which matches the HeadCarView header added to the adapter
        // below.
        decoration.setFistLineGone(true);
        recyclerView.addItemDecoration(decoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        HeadCarView headCarView = new HeadCarView(context);
        headCarView.setItemHeight(10);
        adapter = new GoodsAdapter(context, R.layout.adapter_take_goods, goodsList);
        adapter.addHeaderView(headCarView);
        recyclerView.setAdapter(adapter);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 and clears the list before fetching, because handleResponse
                // only appends. Without this, a refresh would duplicate the rows.
                currentPage = 1;
                goodsList.removeAll(goodsList);
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onLoadMore(boolean silent) {
                // pageCount comes from the last response. For example, with pageCount 3 and
                // currentPage 3 no request is made and the footer is simply closed.
                if (pageCount > currentPage) {
                    currentPage++;
                    loadData();
                } else {
                    UIUtils.closeRresh(refreshView);
                }
            }
        });
    }

    public void searchOrder(final String goodsNumber) {
        // A logged-in user's stored default group is sent. Anyone else is sent groupId "0".
        if (SessionUtils.isLoggedIn(context)) {
            groupId = PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey);
        } else {
            groupId = "0";
        }
        // An empty query only shows a toast. The list is left untouched and no request is made.
        if (goodsNumber.equals("")) {
            ToastUtils.showToast(context, "请输入运单号");
        } else {
            final LoadingDialog loadingDialog = new LoadingDialog(context);
            // The request carries order_sn but no page or limit, so the results fill the list that
            // was just cleared.
            String url = ApiUrls.getPurchaseTradeUrl() + "?groupId=" + groupId + "&sessiontoken=" + User.getSesstionToken(context) + "&order_sn=" + goodsNumber;
            goodsList.removeAll(goodsList);
            adapter.notifyDataSetChanged();
            HttpHelper.get(url, null, new ResultCallback<String>(context) {
                @Override
                public void onSuccess(String response) {
                    parseResponse(response);
                }

                public void parseResponse(String response) {
                    JSONObject jsonObject = JsonUtil.parseObject(response);
                    if (checkError(jsonObject)) {
                        handleResponse(jsonObject);
                    }
                    // Runs whether or not checkError passed, so the loading dialog and the refresh
                    // indicator are always closed after a reply.
                    super.onSuccess(response);
                    loadingDialog.dismissLoading();
                    UIUtils.closeRresh(refreshView);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    ToastUtils.showNetworkError(context);
                    loadingDialog.dismissLoading();
                    UIUtils.closeRresh(refreshView);
                }
            });
        }
    }

    public void loadData() {
        if (SessionUtils.isLoggedIn(context)) {
            groupId = PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey);
        } else {
            groupId = "0";
        }
        // Clears the search box so it does not keep showing a query that no longer matches the
        // paged list.
        searchEdit.setText("");
        String url = ApiUrls.getPurchaseTradeUrl() + "?groupId=" + groupId + "&sessiontoken=" + User.getSesstionToken(context)
                + "&page=" + currentPage + "&limit=" + pageSize;

        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                parseResponse(response);
            }

            public void parseResponse(String response) {
                JSONObject jsonObject = JsonUtil.parseObject(response);
                if (checkError(jsonObject)) {
                    handleResponse(jsonObject);
                }
                super.onSuccess(response);
                UIUtils.closeRresh(refreshView);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // onLoadMore advances currentPage before calling loadData, so a failed request
                // steps it back. For example, if page 2 fails, currentPage returns to 1 and the
                // next load-more asks for page 2 again.
                if (currentPage > 1) {
                    currentPage--;
                }
                ToastUtils.showNetworkError(context);
                UIUtils.closeRresh(refreshView);
            }
        });
    }



    private void handleResponse(JSONObject object) {
        JSONObject results = JsonUtil.getObject(object, "results");
        JSONArray dataList = JsonUtil.getArray(results, "data");
        // Overwritten on every successful response, including search responses. onLoadMore uses
        // this value to decide whether more pages exist.
        pageCount = JsonUtil.getInt(results, "page_count");
        // Only appends. The callers, onRefresh and searchOrder, are responsible for clearing the
        // list beforehand.
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject datum = JsonUtil.getObjectAt(dataList, i);
            OrderList orderList = new OrderList(datum);
            goodsList.add(orderList);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Lets outside code start the same refresh that onResume starts.
     */
    public void refresh() {
        refreshView.startRefresh();
    }

}
