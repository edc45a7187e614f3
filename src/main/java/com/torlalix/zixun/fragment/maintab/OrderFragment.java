/*
 * Shows one shipment (a Carriage) with its MiaoMu item list, and drives a single action button
 * that either requests a freight quote or confirms transport. parseMiaoList rebuilds carriage and
 * miaoList from the server JSON, totals the item prices, then calls updateTrackButton and
 * fillShipmentInfo. Both of those branch on carriage.shipment_status: 590 or -1 means a quote can
 * be requested, 600 means waiting, and 605 means transport can be confirmed. The delivery time
 * comes back from CalendarActivity under request code 500. The address comes back either under
 * request code 900 or as a BundleHolder EventBus event, which is why the fragment registers on
 * EventBus in onCreate and unregisters in onDestroy. A successful quote sets status 600 locally,
 * so the button changes without a reload.
 */
package com.torlalix.zixun.fragment.maintab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.CalendarActivity;
import com.torlalix.zixun.activity.SelectProviceActivity;
import com.torlalix.zixun.activity.YanMiaoReportActivity;
import com.torlalix.zixun.bean.Carriage;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.holder.BooleanHolder;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.BundleHolder;
import com.torlalix.zixun.sunysan.event.FlagText;
import com.torlalix.zixun.sunysan.util.DecimalUtils;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.TimeUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.TranstionHeadView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OrderFragment extends DemoFragment {

    private TranstionHeadView headView;
    /**
     * The last chosen address parts. They are passed back to SelectProviceActivity to pre-fill it
     * when the address row is tapped again.
     */
    String province;
    String city;
    String address;
    /**
     * 0 means no time has been picked yet. requestFreightQuote refuses to send, and the button stays gray
     * until one is picked.
     */
    long deliveryTimestamp;
    /**
     * The hour-minute string from the picker. requestFreightQuote appends it, after a space, to
     * the date formatted from deliveryTimestamp.
     */
    String deliveryHourMinute;
    /**
     * Read from the fragment arguments when the address row is clicked. It is then used both as an
     * extra for the picker and as the tag that addressSelect must match.
     */
    private String isShow;
    /**
     * 0.0 marks that no address has been picked. Both requestFreightQuote and updateTrackButton
     * need both coordinates to be non-zero.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;

    @Override
    public void initTypeView() {
        // Hides the base-class views this screen does not use, and relabels the track text so it
        // serves as the quote button.
        getBottomItemLayout().setVisibility(View.GONE);
        getCarRecyclerView().setVisibility(View.GONE);
        getSelectTextView().setVisibility(View.GONE);
        getTrackText().setText("发起报价");
        headView = new TranstionHeadView(context);
        adapter.addHeaderView(headView);
        initListeners();
    }

    public void requestFreightQuote() {
        // The Double fields are unboxed for the comparison. If either coordinate is 0, the user is
        // asked for the address before the time is even checked.
        if(latitude!=0&&longitude!=0){
            if(deliveryTimestamp==0){
                ToastUtils.showToast(context,"填写时间");
            }else {
                final LoadingDialog loadingDialog=new LoadingDialog(context);
                String url = ApiUrls.getFreightRequestUrl();
                Map map = User.getMap(context);
                // Adds the order id, address, coordinates and formatted delivery time to the user
                // parameter map from User.getMap.
                map.put("orderId",carriage.objectId);
                map.put("delivery_address",headView.getAdress().getDetail());
                map.put("delivery_coordinate_latitude",latitude);
                map.put("delivery_coordinate_longitude",longitude);
                map.put("delivery_time",TimeUtils.timeStamp2Date(deliveryTimestamp+"",TimeUtils.TimeFormat6)+" "+deliveryHourMinute);
                HttpHelper.post(url, map, new ResultCallback<String>(context) {

                    @Override
                    public void onSuccess(String response) {
                        parseResponse(response);
                    }

                    public void parseResponse(String response) {
                        super.onSuccess(response);
                        JSONObject jsonObject= JsonUtil.parseObject(response);
                        if(checkError(jsonObject)){
                            // On success the local status is set to 600 without a reload, so
                            // updateTrackButton switches the button to the waiting state and
                            // locks the icons.
                            carriage.shipment_status=600;
                            // The address and time shown in the header rows are copied onto
                            // carriage, so the local object matches what was sent.
                            carriage.delivery_address=headView.getAdress().getDetail();
                            carriage.delivery_time=headView.getTime().getDetail();
                            updateTrackButton();
                            // Subscribers elsewhere receive this FlagText with the status message.
                            EventBus.getDefault().post(new FlagText(true,"您已发起运单报价，待卖家报价。"));
                        }
                        loadingDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        ToastUtils.showNetworkError(context);
                        loadingDialog.dismissLoading();
                    }
                });
            }
        }else {
            ToastUtils.showToast(context,"填写地址详细信息");
        }
    }

    private void initListeners() {
        headView.getTime().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 500 is matched in onActivityResult, which reads time, hour_minute
                // and date from the returned extras.
                Navigator.startFragmentActivityForResult(self, CalendarActivity.class, null,500);
            }
        });

        headView.getAdress().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = getArguments().getString("isShow");
                Bundle bundle = new Bundle();
                bundle.putString("orderAddrss", "目的地点");
                bundle.putString("isShow", isShow);
                bundle.putString("province", province);
                bundle.putString("city", city);
                bundle.putString("adress", address);
                bundle.putDouble("lat", latitude);
                bundle.putDouble("lgn", longitude);
                // Started without a result code. The chosen address is expected back through the
                // BundleHolder event handled by addressSelect.
                Navigator.startActivityWithExtras(self.getContext(), SelectProviceActivity.class, bundle);
            }
        });
        headView.getFreight().getmIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        adapter.setCountListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(int position, boolean isChecked) {
                // Only items whose check_type is non-zero open the report screen. Tapping an item
                // with check_type 0 does nothing.
                if(miaoList.get(position).check_type!=0){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("miaoMuslist",miaoList.get(position));
                    bundle.putBoolean("isCheckOver",true);
                    Navigator.startActivityWithExtras(context, YanMiaoReportActivity.class,bundle);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that were cancelled or not OK are ignored. For OK results, getExtras is assumed
        // to be non-null.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle=data.getExtras();
            switch (requestCode) {
                case 500:
                    deliveryTimestamp = bundle.getLong("time");
                    deliveryHourMinute=bundle.getString("hour_minute");
                    TimeUtils.timeStamp2Date(String.valueOf(deliveryTimestamp), TimeUtils.TimeFormat4);
                    String dateString= bundle.getString("date");
                    headView.getTime().fillForm(dateString);
                    // A newly picked time may complete the address-plus-time requirement, so the
                    // button colour is recomputed.
                    updateTrackButton();
                    break;
                case 900:
                    onAddressResult(bundle);
                    break;
            }
        }
    }

    @Override
    public int getMode() {
        return 5;
    }

    @Override
    public String getRequestUrl() {
        return ApiUrls.getShipmentUrl()+"/";
    }

    @Override
    public void deleteItem(int position) {

    }

    @Override
    public void openTrack() {
        // Statuses 590 and -1 are handled the same way. Any status other than 590, -1 or 605,
        // including 600, makes the button do nothing.
        if(carriage.shipment_status==590||carriage.shipment_status==-1){
            requestFreightQuote();
        }
        if(carriage.shipment_status==605){
            confirmTransport();
        }
    }

    /**
     * The three status branches are mutually exclusive. For any other status the button keeps its
     * current text and colour, but the fresh-price layout is still shown.
     */
    public void updateTrackButton(){
        if(carriage.shipment_status==600){
            getTrackText().setText("等待报价");
            headView.getTime().getmIcon().setClickable(false);
            headView.getAdress().getmIcon().setClickable(false);
            headView.getFreight().getmIcon().setClickable(false);
            getTrackText().setBackgroundColor(UIUtils.getColor(context,R.color.text_gray));
        }
        if(carriage.shipment_status==605){
            getTrackText().setText("确认运输");
            headView.getTime().getmIcon().setClickable(false);
            headView.getAdress().getmIcon().setClickable(false);
            headView.getFreight().getmIcon().setClickable(false);
            getTrackText().setBackgroundColor(UIUtils.getColor(context,R.color.shallow_green));
        }

        if(carriage.shipment_status==590||carriage.shipment_status==-1){
            getTrackText().setText("发起报价");
            // The button is green only when the address and the time are both set. For example, an
            // address chosen with deliveryTimestamp still 0 leaves it gray.
            if(latitude!=0&&longitude!=0&&deliveryTimestamp!=0){
                getTrackText().setBackgroundColor(UIUtils.getColor(context,R.color.shallow_green));
            }else {
                getTrackText().setBackgroundColor(UIUtils.getColor(context,R.color.text_gray));
            }
        }
        getFreshPriceLayout().setVisibility(View.VISIBLE);
    }

    public void confirmTransport(){
        final LoadingDialog loadingDialog=new LoadingDialog(context);
        // POSTs the user parameter map to shipment/<objectId>/confirm.
        HttpHelper.post(ApiUrls.getShipmentUrl()+"/"+carriage.objectId+"/confirm", User.getMap(context), new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                parseResponse(response);
            }

            public void parseResponse(String response) {
                JSONObject jsonObject= JsonUtil.parseObject(response);
                if(checkError(jsonObject)){
                    // Unlike the quote request, carriage is not changed locally here. Only the
                    // BooleanHolder and FlagText events are posted.
                    EventBus.getDefault().post(new BooleanHolder(true));
                    EventBus.getDefault().post(new FlagText(true,"您已确认运输，待卖家发货。"));
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                loadingDialog.dismissLoading();
            }
        });
    }

    @Override
    public void parseMiaoList(JSONObject jsonObject) {
        JSONObject results = JsonUtil.getObject(jsonObject, "results");
        // carriage is replaced on every load, and openTrack, updateTrackButton and
        // fillShipmentInfo all read its status.
        carriage = new Carriage(results);
        // The list is cleared and refilled in place so the adapter, which holds this same list,
        // sees the new items.
        miaoList.removeAll(miaoList);
        miaoList.addAll(carriage.miaoMuslist);
        adapter.notifyDataSetChanged();
        getCountText().setText(miaoList.size()+"种");
        Double totalPrice=0.0;
        for (int i=0;i<miaoList.size();i++){
            MiaoMu miaoMusBean = miaoList.get(i);
            // Items priced at -1 are left out of the total. For example, items priced 2.5 × 4 and
            // -1 × 3 give a total of 10.0.
            if(miaoMusBean.current_price!=-1){
                Double goodsPrice = DecimalUtils.multiplyDecimal(miaoMusBean.current_price, Double.valueOf(miaoMusBean.send_count));
                totalPrice=DecimalUtils.addDecimal(goodsPrice, totalPrice);
            }
        }
        // The button state is set from the new status before the header rows are filled.
        updateTrackButton();
        fillShipmentInfo();
        // The Double total is turned into text by string concatenation, so 10.0 is shown after "￥"
        // as "10.0".
        OtherUtils.inintGreenText("￥",totalPrice+"",false,getAccountPriceText());
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so addressSelect only receives events
        // while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    private void fillShipmentInfo() {
        // For statuses 605 and 600 the time and address rows are locked and filled from carriage.
        // Only 605 also fills the freight row with the supplier group name and the current
        // freight.
        if(carriage.shipment_status==605){
            headView.getTime().setClickable(false);
            headView.getAdress().setClickable(false);
            // delivery_time is parsed with TimeFormat8 and re-rendered with TimeFormat7 for
            // display.
            String deliveryTime = TimeUtils.timeStamp2Date(TimeUtils.date2TimeStamp(carriage.delivery_time,TimeUtils.TimeFormat8), TimeUtils.TimeFormat7);
            headView.getTime().fillForm(deliveryTime);
            headView.getAdress().fillForm(carriage.delivery_address);
            String sDetail=carriage.supply_group_name+"  ￥"+carriage.current_freight;
            headView.getFreight().fillForm(sDetail);
        }
        if(carriage.shipment_status==600){
            headView.getTime().setClickable(false);
            headView.getAdress().setClickable(false);
            String deliveryTime = TimeUtils.timeStamp2Date(TimeUtils.date2TimeStamp(carriage.delivery_time,TimeUtils.TimeFormat8), TimeUtils.TimeFormat7);
            String rawDeliveryTime = carriage.delivery_time;
            headView.getTime().fillForm(deliveryTime);
            headView.getAdress().fillForm(carriage.delivery_address);
        }
    }
    private void onAddressResult(Bundle bundle) {
        // Bundle.getDouble returns 0.0 when "lat" or "lgn" is missing, which leaves the address
        // counted as unset.
        province = bundle.getString("provice");
        city = bundle.getString("city");
        address = bundle.getString("adress");
        latitude = bundle.getDouble("lat");
        longitude = bundle.getDouble("lgn");
        headView.getAdress().fillForm(province + "," + city + "," + address);
        updateTrackButton();
    }
    /**
     *选择地址回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressSelect(BundleHolder holder) {
        // Events carrying a different tag are ignored. While isShow is still null, before any
        // address click, String.equals(null) is false, so every event is ignored.
        if (holder.getTag().equals(isShow)) {
            Bundle bundle = holder.getBundle();
            onAddressResult(bundle);
        }
    }
}
