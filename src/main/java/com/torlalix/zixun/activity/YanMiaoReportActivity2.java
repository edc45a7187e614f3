/*
 * Shows a goods acceptance screen: a YanShouHeadView header, a ReportCheckAdapter list inside a
 * pull-to-refresh view, and a bottom scan button. onRefresh empties the list and fetches the trade
 * confirmation for the shipment and carriage, stores it in yanShou and appends its items. The scan
 * button opens CaptureActivity with the acceptance serial, yanShou and carriage, or first asks for
 * camera permission through PermissionsActivity with request code 0. Neither path launches the
 * scanner until yanShou has loaded. Sellers never see the button.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.ReportCheckAdapter;
import com.torlalix.zixun.bean.Carriage;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.bean.Report;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.bean.YanShou;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.YanShouHeadView;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 货品扫码验收
 */
public class YanMiaoReportActivity2 extends BaseActivity {
    private ListView listView;
    private TextView headTitle;
    private TextView headNextText;
    private ImageView backImage;
    private TextView mapTypeText;
    private ImageView localTypeImage;
    private LinearLayout scaleLayout;
    private XRefreshView refreshView;

    private ReportCheckAdapter reportAdapter;
    private YanShouHeadView headView;
    private ArrayList<Report> reports = new ArrayList<>();
    private OrderList orderList;
    private Carriage carriage;
    private Bundle intentExtras;
    private int position;
    private String orderId;
    private boolean checkComplete = false;
    //卖家不显示底部扫码按钮
    private Boolean seller;
    private PermissionsChecker permissionsChecker;
    /**
     * Null until the first successful load; both scanner launch paths check it.
     */
    private YanShou yanShou;

    /**
     * Checked before scanning and passed to PermissionsActivity when missing.
     */
    static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yanmiao_report2);
        ActivityStack.getInstance().pushActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        initView();
    }

    private void initView() {
        // Must run first, because the rest of initView writes to the bound views.
        bindViews();
        intentExtras = getIntent().getExtras();
        MiaoMu miaoMu = (MiaoMu) intentExtras.getSerializable("miaoMuslist");
        orderList = (OrderList) intentExtras.getSerializable("orderdan");
        carriage = (Carriage) intentExtras.getSerializable("carriage");
        position = intentExtras.getInt("position", -1);

        if (miaoMu.check_status == 300) {
            checkComplete = true;
        }

        orderId = miaoMu.OrderId;
        headTitle.setText("验收报告");
        mapTypeText.setText("开始验收");
        localTypeImage.setImageResource(R.drawable.greenscan);
        headNextText.setVisibility(View.GONE);

        seller = intentExtras.getBoolean("seller", false);
        // The seller flag defaults to false, so the button stays visible unless the caller sets
        // it.
        if(seller) scaleLayout.setVisibility(View.GONE);

        headView = new YanShouHeadView(context);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headView);

        reportAdapter = new ReportCheckAdapter(context,R.layout.adapter_report2,reports);
        listView.setAdapter(reportAdapter);

        UIUtils.setRreshView(refreshView, context);
        setRefreshListener();
    }

    private void setRefreshListener(){
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh(boolean isSilence) {
                super.onRefresh(isSilence);
                // Empties the list and redraws it before the fetch, so old rows disappear and the
                // load's addAll does not duplicate them.
                reports.removeAll(reports);
                reportAdapter.notifyDataSetChanged();
                loadYanShou();
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // No paging: load-more is stopped at once.
                refreshView.stopLoadMore();
            }
        });
    }

    //  验收单数据
    private void loadYanShou(){
        // orderList and carriage must both be present in the extras, or this dereference fails.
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
                    JSONObject jsonObject = JsonUtil.getObject(object, "results");
                    yanShou = new YanShou(jsonObject);
                    headView.inintData(yanShou,carriage);
                    //  验苗单
                    reports.addAll(yanShou.items);
                    reportAdapter.notifyDataSetChanged();
                }
                // Closed on both the success and error paths so the spinner cannot stay open.
                UIUtils.closeRresh(refreshView);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                UIUtils.closeRresh(refreshView);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from PermissionsActivity. Any result other than a denial
        // opens the scanner, once yanShou is loaded.
        if(requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED){
            ToastUtils.showToast(context,"请到设置允许拍照权限");
        }else if(yanShou != null){
            Bundle bundle = new Bundle();
            // Same bundle as the click path, so the scanner receives identical extras whether or
            // not a permission round-trip happened.
            bundle.putInt("report",2);
            bundle.putString("sn",yanShou.sn);
            bundle.putSerializable("Yanshou",yanShou);
            bundle.putSerializable("carriage",carriage);
            Navigator.startActivityWithExtras(context,CaptureActivity.class,bundle);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            switch (v.getId()) {
                case R.id.bottom_scale ://点击扫码进行验收
                    if(permissionsChecker.lacksPermissions(CAMERA_PERMISSIONS)){
                        // Request code 0 is the value onActivityResult checks for a denial.
                        PermissionsActivity.startForResult(YanMiaoReportActivity2.this, 0, CAMERA_PERMISSIONS);
                    }else if(yanShou != null){
                        Bundle bundle = new Bundle();
                        bundle.putInt("report",2);
                        bundle.putString("sn",yanShou.sn);
                        bundle.putSerializable("Yanshou",yanShou);
                        bundle.putSerializable("carriage",carriage);
                        Navigator.startActivityWithExtras(context,CaptureActivity.class,bundle);
                    }
                    break;
                case R.id.main_head_back:
                    exitPage();
                    break;
                default:
                    break;
            }
        }
    };

    private void bindViews(){
        listView = (ListView) findViewById(R.id.activity_yanmiao_lv);
        headTitle = (TextView) findViewById(R.id.main_head_item);
        headNextText = (TextView) findViewById(R.id.main_head_next);
        backImage = (ImageView) findViewById(R.id.main_head_back);
        mapTypeText = (TextView) findViewById(R.id.bottom_type_map);
        localTypeImage = (ImageView) findViewById(R.id.bottom_type_local);
        scaleLayout = (LinearLayout) findViewById(R.id.bottom_scale);
        refreshView = (XRefreshView) findViewById(R.id.yan_miao_refresh);
        //   添加点击事件
        backImage.setOnClickListener(clickListener);
        scaleLayout.setOnClickListener(clickListener);
    }

    /**
     * Clears the list and releases adapter memory before finishing.
     */
    private void exitPage() {
        if (reports != null && reports.size() > 0) {
            reports.clear();
        }
        reportAdapter.clearMemory();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) exitPage();
        return super.onKeyDown(keyCode, event);
    }

}
