/*
 * Serves as the one-click publishing hub: each button opens a different add screen, and a marquee
 * shows the latest global messages. xUtils injection binds the @ViewInject fields and routes
 * clicks to the @Event methods, so onCreate sets the layout before injecting and only then touches
 * titleView. Some add screens are opened for a result with request codes 701, 722, 822 or 922,
 * while others are started plainly. loadMessages fetches the message list once per creation, and
 * showMessages turns each entry into a marquee view.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.apply.AddApplyJobActivity;
import com.torlalix.zixun.activity.article.clean.AddCleanActivity;
import com.torlalix.zixun.activity.article.lease.AddLeaseTransferActivity;
import com.torlalix.zixun.activity.circle.AddCircleActivity;
import com.torlalix.zixun.activity.flower.QuickAddFlowerActivity;
import com.torlalix.zixun.activity.material.AddMateriaGroupActivity;
import com.torlalix.zixun.activity.procurement.AddProcurementActivity;
import com.torlalix.zixun.activity.recruitment.AddRecruitmentActivity;
import com.torlalix.zixun.activity.tree.QuickAddTreeActivity;
import com.torlalix.zixun.activity.vehicle.AddVehicleGroupActivity;
import com.torlalix.zixun.bean.MessageCenter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.view.MessageCenterView;
import com.torlalix.zixun.view.UPMarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EasyUploadActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)
    private TextView titleView;

    @ViewInject(R.id.easyUpload_messageCenterLayout)
    private UPMarqueeView messageCenterView;//消息容器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_upload);
        ActivityStack.getInstance().pushActivity(this);
        // Injection needs the layout already set so the annotated ids resolve, and it must precede
        // initTitle, which dereferences titleView.
        x.view().inject(this);

        initViews();

        initTitle();
        loadMessages();
    }

    // Views are bound by x.view().inject above; nothing else to set up here.
    private void initViews() {
    }

    private void initTitle() {
        titleView.setText("一键发布");
    }

    /**
     * Closes only this screen; no result is set.
     */
    @Event(value = R.id.title_back)
    private void onBack(View view) {
        finish();
    }

    @Event(value = R.id.easyUpload_miaoButton)
    private void onMu(View view) {
        // A fresh MiaoMu with status 100 is passed under "miaomu" to the quick-add tree screen,
        // opened for result 701.
        MiaoMu miaoMu = new MiaoMu();
        miaoMu.status = 100;
        Bundle bundle = new Bundle();
        bundle.putSerializable("miaomu", miaoMu);
        Navigator.startActivityForResultWithExtras(context, QuickAddTreeActivity.class, 701, bundle);
    }

    @Event(value = R.id.easyUpload_huaButton)
    private void onHua(View view) {
        Navigator.startActivityForResult(context, QuickAddFlowerActivity.class, 722);
    }

    @Event(value = R.id.easyUpload_jianButton)
    private void onJian(View view) {
        // The material and vehicle screens both use request code 822.
        Navigator.startActivityForResult(context, AddMateriaGroupActivity.class, 822);
    }

    @Event(value = R.id.easyUpload_cheButton)
    private void onChe(View view) {
        Navigator.startActivityForResult(context, AddVehicleGroupActivity.class, 822);
    }

    @Event(value = R.id.easyUpload_applyButton)
    private void onApply(View view) {
        Navigator.startActivityForResult(context, AddApplyJobActivity.class, 922);
    }

    @Event(value = R.id.easyUpload_recruitmentButton)
    private void onRecruitment(View view) {
        // The recruitment, lease-transfer, clean, procurement and circle screens are started
        // without a request code.
        Navigator.startActivity(context, AddRecruitmentActivity.class);
    }

    @Event(value = R.id.easyUpload_leaseTransferButton)
    private void onLeaseTransferButton(View view) {
        Navigator.startActivity(context, AddLeaseTransferActivity.class);
    }

    @Event(value = R.id.easyUpload_cleanButton)
    private void onCleanButton(View view) {
        Navigator.startActivity(context, AddCleanActivity.class);
    }

    @Event(value = R.id.easyUpload_caiButton)
    private void onCaiButton(View view) {
        Navigator.startActivity(context, AddProcurementActivity.class);
    }

    @Event(value = R.id.easyUpload_circleButton)
    private void onCircleButton(View view) {
        Navigator.startActivity(context, AddCircleActivity.class);
    }

    /**
     * Requests the "last_global_tree_new" message type with the session token. On a response that
     * checkError accepts, the "results" array is handed to showMessages.
     */
    private void loadMessages(){
        final String url = ApiUrls.getMessageCenterUrl();
        Map<String, Object> map = new HashMap<>();
        map.put("type", "last_global_tree_new");
        map.put("sessiontoken", User.getSesstionToken(context));
        // The loading dialog is dismissed on both the success and error paths.
        final LoadingDialog loading = new LoadingDialog(context);
        HttpHelper.get(url, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                JSONObject json = JsonUtil.parseObject(result);
                if (checkError(json)) {
                    JSONArray jsonArray = JsonUtil.getArray(json, "results");
                    showMessages(jsonArray);
                }
                loading.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading.dismissLoading();
                ToastUtils.showNetworkError(context);
            }
        });
    }

    /**
     * A null array is ignored. Each element becomes a MessageCenter wrapped in a
     * MessageCenterView, and the marquee is only given views when at least one exists, flipping
     * every 5000 ms; for example, 3 messages cycle through the marquee every 15 s.
     */
    private void showMessages(JSONArray jsonArray){
        if (jsonArray != null) {
            List<View> views = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JsonUtil.getObjectAt(jsonArray, i);
                MessageCenter messageCenter = new MessageCenter(jsonObject);
                views.add(new MessageCenterView(context, messageCenter));
            }
            if (!views.isEmpty()) {
                messageCenterView.setViews(views);
                messageCenterView.setFlipInterval(5000);
            }
        }
    }
}
