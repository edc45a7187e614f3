/*
 * Shows a seedling inspection report: a header view holding counts, a list of reports drawn by
 * ReportAdapter, and a bottom button that opens DoReportActivity to record a new inspection.
 * initData reads the item, order and carriage from the launching extras and passes the view-only,
 * check-over and seller flags to the adapter. It then fetches either the report list by order id,
 * when no order list was passed, or the shipment confirmation. Status taps in the list post a
 * verify change and shift the header's waiting, approved and changed counts on the spot. Results
 * from DoReportActivity add or replace a row and then reload the header counts from the server.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.ReportAdapter;
import com.torlalix.zixun.bean.Carriage;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.bean.Report;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.bean.YanMiaoReport;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.PairCallback;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.view.YanMiaoReportHeadView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//  苗木验苗报告
@ContentView(R.layout.activity_yanmiao_report)
public class YanMiaoReportActivity extends BaseActivity {
    @ViewInject(R.id.activity_yanmiao_lv)
    private ListView listView;
    @ViewInject(R.id.main_head_item)
    private TextView headTitle;
    @ViewInject(R.id.main_head_next)
    private TextView headNextText;
    @ViewInject(R.id.bottom_type_map)
    private TextView mapTypeText;
    @ViewInject(R.id.bottom_type_local)
    private ImageView localTypeImage;
    @ViewInject(R.id.bottom_scale)
    private LinearLayout scaleLayout;

    private ReportAdapter reportAdapter;
    private YanMiaoReportHeadView headView;
    private ArrayList<Report> reports = new ArrayList<>();
    /**
     * When null, reports are loaded by order id; otherwise the shipment endpoint is queried with
     * this order list and the carriage.
     */
    private OrderList orderList;
    private Carriage carriage;
    /**
     * The launching extras, kept and reused for every DoReportActivity start, with "position" and
     * "report" overwritten in place each time.
     */
    private Bundle intentExtras;
    /**
     * Index supplied by the caller, or -1 when absent; a result is returned on exit only when it
     * was supplied.
     */
    private int position;
    private String orderId;
    //只能查看，不能修改
    private boolean viewOnly = false;
    /**
     * Both flags come from the extras, are forwarded to the adapter, and hide the bottom button in
     * updateScaleVisibility.
     */
    private boolean checkOver = false;
    private boolean sellWatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yanmiao_report);
        ActivityStack.getInstance().pushActivity(this);
        // Must run before initData, because every @ViewInject field stays null until injection.
        x.view().inject(this);
        initData();
    }

    private void initData() {
        intentExtras = getIntent().getExtras();
        MiaoMu miaoMu = (MiaoMu) intentExtras.getSerializable("miaoMuslist");
        orderList = (OrderList) intentExtras.getSerializable("orderdan");
        carriage = (Carriage) intentExtras.getSerializable("carriage");
        position = intentExtras.getInt("position", -1);

        //  只能查看
        if (miaoMu.check_type == 2) {
            viewOnly = true;
        }

        orderId = miaoMu.OrderId;
        headTitle.setText("验苗报告");
        mapTypeText.setText("开始验苗");
        localTypeImage.setImageResource(R.drawable.greenscan);
        headNextText.setVisibility(View.GONE);

        headView = new YanMiaoReportHeadView(context);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headView);

        reportAdapter = new ReportAdapter(context, R.layout.adapter_report, reports);
        reportAdapter.setChanging(viewOnly);

        checkOver = intentExtras.getBoolean("isCheckOver", false);
        sellWatch = intentExtras.getBoolean("isSellWatch", false);
        reportAdapter.setSeller(sellWatch);

        reportAdapter.setCheckOver(checkOver);
        listView.setAdapter(reportAdapter);
        headView.inintView(miaoMu);
        setReportListener();
        //  只能查看时，不能进行任何操作
        if (viewOnly) {
            scaleLayout.setVisibility(View.GONE);
            reportAdapter.setChanging(true);
        }

        // Exactly one loader runs: the order-id report list when no order list was passed,
        // otherwise the shipment confirmation.
        if (orderList == null) {
            loadReports();
        } else {
            loadShipment();
        }
    }

    private void loadShipment() {
        // orderList and carriage are both dereferenced here, so a caller that passes "orderdan"
        // must also pass "carriage".
        String url = ApiUrls.getTradeConfirmReportUrl() + "?sessiontoken=" + User.getSesstionToken(context)
                + "&shipment_id=" + orderList.objectId + "&carriage_id=" + carriage.carriageId;
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                if (checkError(object)) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
            }
        });
    }

    /**
     * 列表中验苗状态的点击处理
     */
    public void setReportListener() {
        // The adapter reports the row index as first and the tapped status code as second.
        reportAdapter.setOnStatusClickListener(new PairCallback() {
            @Override
            public void onPairResult(Object first, Object second) {
                int clickPostion = (int) first;
                int status = (int) second;
                // Status 0 sends flag -1, which moves the report into the changed count.
                if (status == 0) {
                    updateVerifyStatus(-1, clickPostion);
                }
                //查看详情
                if (status == 4) {
                    // Request code 300 is shared with the start button, so onActivityResult tells
                    // a new report from an edit by the returned "type".
                    intentExtras.putInt("position", clickPostion);
                    intentExtras.putSerializable("report", reports.get(clickPostion));
                    Navigator.startActivityForResultWithExtras(context, DoReportActivity.class, 300, intentExtras);
                }
                // Status 1 sends flag 1, which approves the report.
                if (status == 1) {
                    updateVerifyStatus(1, clickPostion);
                }
            }
        });
    }

    @Event(value = {R.id.bottom_scale, R.id.main_head_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_scale://点击开始验苗
                // -1 marks a new report rather than an edit of an existing row.
                intentExtras.putInt("position", -1);
                Navigator.startActivityForResultWithExtras(context, DoReportActivity.class, 300, intentExtras);
                break;
            case R.id.main_head_back:
                exitPage();
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) exitPage();
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        // Hands the caller its row position back once every factory item is approved; for example,
        // factory 10, approved 10 and position 3 return a bundle with position 3.
        if (headView.getFactoryCount() == headView.getAlreadlyCount() && position != -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            Navigator.finishWithResult(this, bundle);
        }
        if (reports != null) {
            reports.clear();
            reports = null;
        }
        // The list is emptied and the adapter is asked to release its memory before finishing.
        reportAdapter.clearMemory();
        finish();
    }

    /**
     * 判断列表中是否存在要修改的内容，进行相关的操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and data is then read without a null check.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 300:
                    Report re = (Report) bundle.getSerializable("report");
                    // This local shadows the position field; it holds the edited row index
                    // returned by DoReportActivity.
                    int position = bundle.getInt("type", -1);
                    // A new report is appended and adds one to waiting; an edited row goes back
                    // from changed to waiting, so waiting 2 and changed 1 become 3 and 0.
                    if (position == -1) {
                        reports.add(re);
                        headView.waitingCount.setText(headView.getWaitingCount() + 1 + "株");
                        updateScaleVisibility();
                        reportAdapter.notifyDataSetChanged();
                    } else {
                        headView.waitingCount.setText(headView.getWaitingCount() + 1 + "株");
                        // 减去变更数量
                        headView.changCount.setText(headView.getChangCount() - 1 + "株");
                        reports.set(position, re);
                        reportAdapter.notifyDataSetChanged();
                    }
                    // The locally adjusted counts are then replaced by fresh server totals.
                    refreshHeadCounts();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 验苗审核状态的改变
     */

    public void updateVerifyStatus(final int flag, final int position) {
        final LoadingDialog loading = new LoadingDialog(context);
        Map<String, Object> map = User.getMap(context);
        String urlStr = ApiUrls.getReportDisposeUrl();
        map.put("flag", flag);
        map.put("reportId", reports.get(position).objectId);
        HttpHelper.post(urlStr, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                if (checkError(object)) {
                    Report re = reports.get(position);
                    reports.set(position, re);
                    if (flag == -1) {
                        if (re.verify_status == 0) {
                            headView.waitingCount.setText(headView.getWaitingCount() - 1 + "株");
                        } else {
                            headView.alreadlyCount.setText(headView.getAlreadlyCount() - 1 + "株");
                        }
                        headView.changCount.setText(headView.getChangCount() + 1 + "株");
                    } else {
                        headView.waitingCount.setText(headView.getWaitingCount() - 1 + "株");
                        headView.alreadlyCount.setText(headView.getAlreadlyCount() + 1 + "株");
                    }
                    // Set after the count update, because the -1 branch above reads the old
                    // status.
                    re.verify_status = flag;
                    reportAdapter.notifyDataSetChanged();
                }
                // Runs whether or not checkError passes, so the dialog never stays open after a
                // reply.
                loading.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                loading.dismissLoading();
            }
        });
    }

    /**
     * 加载验苗报告
     */
    public void loadReports() {
        final LoadingDialog loading = new LoadingDialog(context);
        String url = ApiUrls.getReportUrl() + orderId + "?sessiontoken=" + User.getSesstionToken(context);
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                loading.dismissLoading();
                if (checkError(object)) {
                    YanMiaoReport yMiaoReport = new YanMiaoReport(JsonUtil.getObject(object,"results"));
                    ArrayList<Report> rs = yMiaoReport.getItems();
                    headView.inintMiao(yMiaoReport);
                    if (rs.size() > 0) reports.addAll(rs);
                    reportAdapter.notifyDataSetChanged();
                    //  添加报告后，判断是否需要隐藏底部按钮
                    updateScaleVisibility();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading.dismissLoading();
            }
        });
    }

    //  判断是否需要隐藏底部按钮
    private void updateScaleVisibility() {
        //  变更数量+未验苗+审核通过==工厂数
        if (headView.getWaitingCount() + headView.getAlreadlyCount() + headView.getChangCount() == headView.getFactoryCount()) {
            scaleLayout.setVisibility(View.GONE);
        } else if (viewOnly || checkOver || sellWatch) {
            scaleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same endpoint as loadReports but updates only the header, so the list is left untouched and
     * rows are not appended twice.
     */
    private void refreshHeadCounts() {

        final LoadingDialog loading = new LoadingDialog(context);
        String url = ApiUrls.getReportUrl() + orderId + "?sessiontoken=" + User.getSesstionToken(context);
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                loading.dismissLoading();
                if (checkError(object)) {
                    YanMiaoReport yMiaoReport = new YanMiaoReport(JsonUtil.getObject(object,"results"));
                    headView.inintMiao(yMiaoReport);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading.dismissLoading();
            }
        });
    }

}
