/*
 * Fragment for the 验苗 tab that builds on DemoFragment's inherited miaoList, adapter and dialogs,
 * supplying its request URL, mode 1 and the item and track actions. Item checks branch on each
 * MiaoMu's check_status: some codes open YanMiaoReportActivity, and request 600 comes back with a
 * position whose status is then set. confirmOrder, deleteOrderById and submitOrders share one
 * pattern: send the request, and when checkError passes, update miaoList, refresh the adapter and
 * post a FlagText event, dismissing a loading dialog either way. openTrack's dialog sets payType
 * and shipType before submitOrders sends the selected orders.
 */
package com.torlalix.zixun.fragment.maintab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.YanMiaoReportActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.SelectType;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.ListDialog;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.dialog.MessageDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.intereface.PairCallback;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.FlagText;
import com.torlalix.zixun.view.Headmiao;
import com.torlalix.zixun.view.Tipmiao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

//验苗
@ContentView(R.layout.layout_fragment_demo)
public class YanMiaoFragment extends DemoFragment {
    /**
     * Both hold -1 until openTrack's confirm sets them to 1 just before submitOrders, which resets
     * them to -1 on success or error.
     */
    private int payType=-1;//支付方式
    private int shipType=-1;//运输方式
    /**
     * Kept as fields so the asynchronous callbacks can dismiss the dialog made for the latest
     * request; a second delete or submit before the first returns replaces the field.
     */
    private LoadingDialog deleteLoading;
    private LoadingDialog submitLoading;

    @Override
    public void initTypeView() {
        getTrackText().setText("确认购买");
        adapter.setCountListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(int position, boolean isChecked) {
                // The status checks are separate ifs rather than else-if, but an item holds one
                // status value and none of the branches changes it, so at most one branch runs.
                final MiaoMu miaoMu = miaoList.get(position);
                if (miaoMu.check_status==410){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("miaoMuslist",miaoMu);
                    // Status 410 starts the report through startActivityWithExtras without a
                    // position, so nothing comes back through request 600.
                    Navigator.startActivityWithExtras(context,YanMiaoReportActivity.class,bundle);
                }
                if (miaoMu.check_status==201){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("miaoMuslist",miaoMu);
                    bundle.putInt("position",position);
                    // Statuses 201 and 300 start the report for a result, passing the position
                    // that returns under request code 600; 300 also passes isThird.
                    Navigator.startFragmentActivityForResult(self,YanMiaoReportActivity.class,bundle,600);
                }
                if (miaoMu.check_status==300){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("miaoMuslist", miaoMu);
                    bundle.putInt("position",position);
                    bundle.putBoolean("isThird", true);
                    Navigator.startFragmentActivityForResult(self, YanMiaoReportActivity.class, bundle, 600);
                }
                if (miaoMu.check_status==100){//是否确认交易
                    final MessageDialog messageDialog=new MessageDialog(context);
                    messageDialog.setTitle("是否确认交易？");
                    // The cancel button carries the 是 label and the green background, and its
                    // listener runs confirmOrder; the commit button (否) only dismisses.
                    messageDialog.setCancelText("是");
                    messageDialog.setCommitText("否");
                    messageDialog.setButtonsTransparent();
                    messageDialog.setCommitTextColor(R.color.text_gray);
                    messageDialog.setCancelTextColor(R.color.white);
                    messageDialog.setCancelBoxBackground(R.drawable.green_right_cornet_15);
                    messageDialog.setCancelListener(new MessageDialog.ButtonListener() {
                        @Override
                        public void onClick2() {
                            confirmOrder(position,miaoMu);
                        }
                    });
                    messageDialog.setCommitListener(new MessageDialog.ButtonListener() {
                        @Override
                        public void onClick2() {
                            messageDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    //报告页返回成功后，将对应条目状态置为410
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 600:
                    // The position is the one put in the bundle at launch, and it indexes miaoList
                    // directly.
                    int position=data.getExtras().getInt("position");
                    MiaoMu miaoMu=miaoList.get(position);
                    miaoMu.check_status=410;
                    miaoList.set(position,miaoMu);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public int getMode() {
        return 1;
    }

    //验苗方确认交易
    public void confirmOrder(final int position, final MiaoMu miaoMu) {
        // A LoadingDialog is created for each call rather than stored, so each callback dismisses
        // its own.
        final LoadingDialog loading = new LoadingDialog(context);
        String url = ApiUrls.getCheckOperaterConfirmUrl();
        Map<String, Object> map = User.getMap(context);
        map.put("checkId", miaoMu.OrderId);
        HttpHelper.post(url, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                onResult(result);
            }

            public void onResult(String result) {
                // super.onSuccess is called from onResult so that ResultCallback's default success
                // handling still runs before the status update.
                super.onSuccess(result);
                // The new status depends on check_type: 0 gives 420, 2 gives 200, and any other
                // value gives 201. For example, check_type 1 yields 201, which on the next check
                // opens the report for a result.
                if (checkError(JsonUtil.parseObject(result))) {
                    if (miaoMu.check_type == 0) {
                        miaoMu.check_status = 420;
                    } else if (miaoMu.check_type == 2) {
                        miaoMu.check_status = 200;
                    } else {
                        miaoMu.check_status = 201;
                    }
                    // The MiaoMu was changed in place; the set and notifyDataSetChanged make the
                    // adapter redraw the row.
                    miaoList.set(position, miaoMu);
                    adapter.notifyDataSetChanged();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FlagText(true,"您确认交易的信息已发送给卖家。"));
                }
                loading.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading.dismissLoading();
            }
        });
    }

    @Override
    public String getRequestUrl() {
        return ApiUrls.getCheckOperaterUrl();
    }

    @Override
    public void deleteItem(int position) {
        // The position is passed along so the success callback can remove that row after the
        // server deletes the order.
        deleteOrderById(miaoList.get(position).OrderId, position);
    }

    private void deleteOrderById(String orderId, final int position) {
        // Deletion uses the same URL as the list request, with HTTP DELETE and the order id as
        // checkId.
        String url = ApiUrls.getCheckOperaterUrl();
        deleteLoading = new LoadingDialog(context);
        Map<String, Object> map = User.getMap(context);
        map.put("checkId", orderId);
        HttpHelper.delete(url, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                onResult(result);
            }

            public void onResult(String result) {
                if (checkError(JsonUtil.parseObject(result))) {
                    miaoList.remove(position);
                    adapter.notifyDataSetChanged();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FlagText(true, "您删除交易的信息已发送给卖家。"));
                }
                deleteLoading.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Unlike confirmOrder, a failed delete also shows a network-error toast.
                ToastUtils.showNetworkError(context);
                deleteLoading.dismissLoading();
            }
        });
    }

    public void submitOrders() {
        submitLoading = new LoadingDialog(context);
        String url = ApiUrls.getOrderCommitUrl();
        Map<String, Object> map = User.getMap(context);
        map.put("pay_type", payType);
        map.put("ship_type", shipType);
        // The selection is read before the request and its ids are sent; the callback then passes
        // this same list to markOrdersSent.
        final List<MiaoMu> selected = adapter.getSelectedItems();
        String orderIds="";
        // Builds a comma-separated id list with no trailing comma. For example, ids A, B, C give
        // "A,B,C", and an empty selection gives an empty string.
        for (int i=0;i<selected.size();i++){
            MiaoMu miaoMu=selected.get(i);
            if (i!=selected.size()-1) {
                orderIds += miaoMu.OrderId + ",";
            }else {
                orderIds+=miaoMu.OrderId;
            }

        }
        map.put("check_ids",orderIds);
        HttpHelper.post(url, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                onResult(result);
            }

            public void onResult(String result) {
                if (checkError(JsonUtil.parseObject(result))) {
                    // The adapter selection is cleared only after the server accepts the orders,
                    // so a failed submit keeps the current selection.
                    markOrdersSent(selected);
                    adapter.clearSelectedItems();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FlagText(true, "您已选择付款与运输方式，待卖家确认。"));
                }
                submitLoading.dismissLoading();
                // The types are reset after every response, success or not, so the next submit
                // needs openTrack to set them again.
                shipType=-1;
                payType=-1;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                submitLoading.dismissLoading();
                shipType=-1;
                payType=-1;
                ToastUtils.showNetworkError(context);
            }
        });

    }

    /**
     * Sets each sent order's status to 500 and writes it into every miaoList slot with the same
     * objectId, then refreshes the adapter once.
     */
    private void markOrdersSent(List<MiaoMu> sent) {
        for (int i=0;i<sent.size();i++){
            MiaoMu order=sent.get(i);
            order.check_status = 500;
            for (int j=0;j<miaoList.size();j++){
                // Matching is by objectId, not OrderId, and the inner loop keeps going after a
                // hit, so every duplicate entry is replaced.
                if (order.objectId.equals(miaoList.get(j).objectId)){
                    miaoList.set(j,order);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openTrack() {
        ArrayList<SelectType> equipList = new ArrayList<>();
        final ListDialog listDialog = new ListDialog(context, equipList, false);//仅仅用它的Header和Footer
        listDialog.setListBackground(R.drawable.dialog_lv_bg);
        listDialog.setHighlightBackground(R.drawable.deepgreen_soild_bg);
        Headmiao headmiao = new Headmiao(context);
        //添加并设置
        headmiao.setClickable(false);
        headmiao.setTitle("是否确认购买");
        listDialog.addHeader(headmiao);

        Tipmiao tipmiao = new Tipmiao(context);
        listDialog.addFooter(tipmiao);
        listDialog.setSelectedColor(R.color.text_gray_03);

        tipmiao.setCancelText("否");
        tipmiao.setRightText("是");
        tipmiao.setBackground();
        // Submission happens only when the left value is non-null, with both types set to 1; the
        // dialog is dismissed in either case.
        tipmiao.setListener(new PairCallback() {
            @Override
            public void onPairResult(Object left, Object right) {
                if (left != null){
                    payType=1;
                    shipType=1;
                    submitOrders();
                }
                listDialog.dismissDialog();
            }
        });

    }
}
