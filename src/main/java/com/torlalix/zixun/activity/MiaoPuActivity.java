/*
 * Shows the trees of one nursery, passed in as a MiaoPuFactory extra, in a two-column grid under a
 * company header view. Pages are fetched from the tree endpoint, filtered by the nursery's
 * objectId, and appended to miaoMuList, so the grid grows page by page. A long upward swipe while
 * the grid is at its bottom requests the next page, and currentPage is rolled back if that request
 * fails. Tapping an item opens its preview along with the UserPrefs.isSellLogin flag.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.HeadAndFootAdapter;
import com.torlalix.zixun.adapter.MiaoPuAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.PositionListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CompanyView;
import com.torlalix.zixun.view.DividerGridItemDecoration2;
import com.torlalix.zixun.view.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_type_favor)
public class MiaoPuActivity extends BaseActivity {

    @ViewInject(R.id.maiopu_recyle)
    private RecyclerView recyclerView;
    @ViewInject(R.id.main_head_item)
    private TextView headTitleView;
    @ViewInject(R.id.main_head_next)
    private TextView headNextView;
    @ViewInject(R.id.main_head_back)
    private ImageView headBackView;

    private HeadAndFootAdapter adapter;
    /**
     * Raw screen Y of the last touch down and touch up, used to detect an upward swipe.
     */
    int touchDownY;
    int touchUpY;
    MiaoPuFactory factory;
    /**
     * totalPages is replaced by page_count from each response; currentPage starts at 1.
     */
    private int totalPages = 1, pageSize = 20, currentPage = 1;
    /**
     * Shared with MiaoPuAdapter and filled page after page by parseMiaoMu.
     */
    private ArrayList<MiaoMu> miaoMuList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_favor);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no nursery to load, so the screen closes before any request is
        // sent.
        if (bundle == null) {
            this.finish();
            return;
        }
        factory = (MiaoPuFactory) bundle.getSerializable("factory");
        headTitleView.setVisibility(View.GONE);
        headBackView.setImageResource(R.drawable.grayback);
        headNextView.setVisibility(View.GONE);
        // 20 dp converted to pixels, used for both spacing values of the grid divider.
        int defaultSpacing = DensityUtils.dip2px(context, 20.0F);
        recyclerView.setLayoutManager(new MyGridLayoutManager(context, 2));
        MiaoPuAdapter miaoPuAdapter = new MiaoPuAdapter(miaoMuList, context);
        DividerGridItemDecoration2 dividerGridItemDecoration2 = new DividerGridItemDecoration2(context, RecyclerView.HORIZONTAL, R.drawable.white_transparent_bg, defaultSpacing, defaultSpacing);

        CompanyView companyView = new CompanyView(context);
        recyclerView.addItemDecoration(dividerGridItemDecoration2);
        // Wraps the grid adapter so the company view can sit above the items; data-change
        // notifications go to this wrapper.
        adapter = new HeadAndFootAdapter(miaoPuAdapter);
        adapter.addHeaderView(companyView);
        miaoPuAdapter.setOnItemClickListener(new PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                Bundle bundle = new Bundle();
                // The position comes from MiaoPuAdapter and is used directly as an index into
                // miaoMuList.
                bundle.putSerializable("miaomu", miaoMuList.get(position));
                bundle.putBoolean("type", UserPrefs.isSellLogin(context));
                Navigator.startActivityWithExtras(context, PreViewActivity.class, bundle);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        touchUpY = (int) event.getRawY();
                        // Counts as an upward swipe only when the finger rose more than 400 px;
                        // for example, down at 1200 and up at 700 gives 500 and triggers loading.
                        if (Math.abs(touchUpY - touchDownY) > 400 && touchUpY < touchDownY) {
                            loadNextPage();
                        }
                        // Resets the start point so the next gesture is measured from here.
                        touchDownY = touchUpY;
                        break;
                }
                // Returns false so the RecyclerView still handles the touch and scrolls normally.
                return false;
            }
        });
        requestData();
    }

    @Event(value = R.id.main_head_back)
    private void OnClick(View v) {
        this.finish();
    }

    private void loadNextPage() {
        // Acts only once the grid cannot scroll any further down.
        if (!recyclerView.canScrollVertically(1)) {
            if (totalPages > currentPage) {
                // The page number is raised before the request and lowered again in the callbacks
                // if the request fails.
                currentPage++;
                requestData();
            } else {
                ToastUtils.showToast(context, "暂无数据");
            }
        }
    }

    private void requestData() {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // The paging values go into the parameter map as well as the query string.
        Map<String, Object> map = User.getMap(context);
        map.put("page", currentPage + "");
        map.put("limit", pageSize + "");
        JSONObject where = new JSONObject();
        // Restricts results to the nursery's objectId; the where JSON is URL-encoded and
        // ispublish=1 is added to the query.
        JsonUtil.putString(where, "groundId", factory.getObjectId());
        HttpHelper.get(ApiUrls.getTreeUrl() + "?where=" + UIUtils.encodeUrl(where.toString()) + "&page=" + currentPage + "&limit=" + pageSize + "&ispublish=1", map, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                JSONObject json = JsonUtil.parseObject(result);
                if (checkError(json)) {
                    parseMiaoMu(json);
                } else if (currentPage > 1) {
                    currentPage--;
                }
                loadingDialog.dismissLoading();
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (currentPage > 1) {
                    currentPage--;
                }
                loadingDialog.dismissLoading();
                super.onError(ex, isOnCallback);
            }
        });
    }

    //解析苗木列表
    private ArrayList<MiaoMu> parseMiaoMu(JSONObject json) {
        JSONObject data = JsonUtil.getObject(json, "results");
        // page_count from the response is the limit that loadNextPage checks before requesting
        // more.
        totalPages = JsonUtil.getInt(data, "page_count");
        JSONArray jsonArray = JsonUtil.getArray(data, "data");
        // Items are appended rather than replaced, so earlier pages stay in the grid.
        for (int i = 0; i < jsonArray.length(); i++) {
            MiaoMu miaoMu = new MiaoMu(JsonUtil.getObjectAt(jsonArray, i));
            miaoMuList.add(miaoMu);
        }
        adapter.notifyDataSetChanged();
        return miaoMuList;
    }

}
