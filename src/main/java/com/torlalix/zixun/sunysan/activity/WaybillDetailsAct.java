/*
 * Shows the details of one shipment, fetched by the intent's "id": header fields, the carriage
 * list, and a bottom button whose label follows shipment_status. The click handler branches on
 * that label. The ship label leads to RequestOkDialog, then onConfirm2 and confirmShipment. The
 * waiting label only shows a toast. Any other label leads through MediaChooseDialog, onConfirm and
 * PriceDialog to onPriceConfirm, which validates the input and calls submitFreight. A successful
 * quote updates the views at once, reloads the detail and sets reloadPending, so the next loaded
 * result dismisses the price dialog if it is still open. Bottom notices work as in the list
 * screen: a StatusText event, then a 3-second Timer, then noticeHandler.
 */
package com.torlalix.zixun.sunysan.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.adapter.WayBillDetailsAdapter;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.dialog.MediaChooseDialog;
import com.torlalix.zixun.sunysan.dialog.PriceDialog;
import com.torlalix.zixun.sunysan.dialog.RequestOkDialog;
import com.torlalix.zixun.sunysan.event.StatusText;
import com.torlalix.zixun.sunysan.event.TabEvent;
import com.torlalix.zixun.sunysan.util.DecimalUtils;
import com.torlalix.zixun.utils.AnimationUtils;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.TimeUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerItemDecoration;
import com.torlalix.zixun.view.MyLinearLayoutManager;
import com.torlalix.zixun.view.SuperRecycler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WaybillDetailsAct extends BaseActivity implements PriceDialog.OnPriceListener, RequestOkDialog.OnRequestConfirmListener, MediaChooseDialog.ChooseListener{
	private TextView companyName, companyTag, yanmiaoStyleText,trackButton, oldPriceText, priceText, orderNumberText,
				payStyleText, transportStyleText, sendTimeText, endAddressText, titleText, nextText, 
				carCountText, accountPriceText, contactNameText, bottomNoticeText, mianyiPriceText;
	private ImageView backButton, companyIcon;
	private SuperRecycler detailRecycler;
	private LinearLayout contactPhoneLayout,priceLayout;
	
	private WayBillDetailsAdapter adapter;
	private PriceDialog priceDialog;
	private RequestOkDialog shipDialog;
	private MediaChooseDialog chooseDialog;
	
	/**
	 * Holds the last loaded detail; exitPage sets it to null.
	 */
	private OrderList order;
	private List<OrderList> orderList = new ArrayList<>();
	private AnimationUtils animationUtils;
	private Timer noticeTimer;
	/**
	 * Set by submitFreight and cleared by loadDetail's next success, which also closes the price
	 * dialog if it is still showing.
	 */
	private boolean reloadPending = false;
	/**
	 * originalFreight and currentFreight are string forms set by fillDetail; onPriceConfirm
	 * compares input to currentFreight, and submitFreight reuses originalFreight.
	 */
	private String groupId, orderId, contactPhone, originalFreight, currentFreight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waybill_details);
		ActivityStack.getInstance().pushActivity(this);
		groupId = getIntent().getStringExtra("groupId");
		// orderId is the path segment in the detail, freight and delivery URLs.
		orderId = getIntent().getStringExtra("id");
		initViews();
	}

	private void initViews() {
	    mianyiPriceText = (TextView)findViewById(R.id.price_mianyi);
	    
	    priceLayout = (LinearLayout)findViewById(R.id.price_lay);
	    contactPhoneLayout = (LinearLayout)findViewById(R.id.preview_contact_tab_phone);
	    contactNameText = (TextView)findViewById(R.id.preview_contact_people);
	    carCountText = (TextView)findViewById(R.id.bottom_car_count);
	    accountPriceText = (TextView)findViewById(R.id.bottom_car_accountprice);
	    orderNumberText = (TextView)findViewById(R.id.order_detail_company_order_number);
	    oldPriceText = (TextView)findViewById(R.id.old_price_text);
	    priceText = (TextView)findViewById(R.id.order_detail_miaomu_price);
	    trackButton = (TextView)findViewById(R.id.bottom_car_track);
	    companyTag = (TextView)findViewById(R.id.order_detail_company_tag);
	    yanmiaoStyleText = (TextView)findViewById(R.id.order_detail_company_yanmiao_style);
	    payStyleText = (TextView)findViewById(R.id.order_detail_company_pay_style);
	    transportStyleText = (TextView)findViewById(R.id.order_detail_company_transport_style);
	    sendTimeText = (TextView)findViewById(R.id.order_detail_sendgood_time);
	    endAddressText = (TextView)findViewById(R.id.order_detail_endadress);
	    companyIcon = (ImageView)findViewById(R.id.order_detail_company_icon);
	    titleText = (TextView)findViewById(R.id.main_head_item);
	    companyName = (TextView)findViewById(R.id.order_detail_company);
	    nextText = (TextView)findViewById(R.id.main_head_next);
	    backButton = (ImageView)findViewById(R.id.main_head_back);
	    detailRecycler = (SuperRecycler)findViewById(R.id.order_detail_recycle);
	    bottomNoticeText = (TextView)findViewById(R.id.show_bottom_text);
	    
	    detailRecycler.setLayoutManager(new MyLinearLayoutManager(context));
	    detailRecycler.addItemDecoration(new DividerItemDecoration(context, LinearLayout.VERTICAL, R.drawable.modify_gray_bg));
	    
	    // Old price is struck through and stays hidden until fillDetail finds an original freight
	    // that differs from the current one.
	    oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	    oldPriceText.setVisibility(View.GONE);

	    titleText.setText("运单详情");
	    nextText.setVisibility(View.GONE);
	    
	    backButton.setOnClickListener(clickListener);
	    trackButton.setOnClickListener(clickListener);
	    contactPhoneLayout.setOnClickListener(clickListener);
	    loadDetail();
	}
	private void loadDetail() {
		HttpHelper.get(ApiUrls.getSupplyShipmentUrl()+"/"+orderId + "?sessiontoken=" + User.getSesstionToken(this), null, new ResultCallback<String>(this) {
			@Override
			public void onSuccess(String result) {
				String rslt = result;
				super.onSuccess(rslt);
				// Runs before parsing, so the price dialog closes even when this response fails
				// checkError.
				if(reloadPending){
					reloadPending = false;
					if(priceDialog.isShowing()) priceDialog.dismiss();
				}
				JSONObject json = JsonUtil.parseObject(rslt);
				if(checkError(json)){
					JSONObject jsonOrderList = JsonUtil.getObject(json, "results");
					order = new OrderList(jsonOrderList);
				}
				// On a failed first load, order stays null and nothing is filled; on a later
				// failure, the previously loaded order is filled again.
				if(order == null) return;
				fillDetail(order);
				
				// The adapter is built on every loaded carriage list, so later reloads show
				// the new list.
				adapter = new WayBillDetailsAdapter(context, R.layout.item_waybill_details, order.carriagelist);
				
				// Setting a fresh adapter replaces the previous one, so an earlier list is no
				// longer shown.
				detailRecycler.setAdapter(adapter);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}
	private void fillDetail(OrderList orders) {
		contactPhone = orders.operator.mobilePhoneNumber;
		contactNameText.setText(""+"采购联系人 . "+orders.operator.nickname);
		orderNumberText.setText(orders.sn);
		carCountText.setText(orders.tree_type_count+"种");

		// total_price of "-1" shows the separate price text and hides the whole price row, so no
		// total is computed.
		if(orders.total_price.equals("-1")){
			mianyiPriceText.setVisibility(View.VISIBLE);
			priceLayout.setVisibility(View.GONE);
		} else{
			// The bottom total is goods plus current freight, e.g. 1200.5 + 300 gives 1500.5.
			// A negotiable freight of "-1" adds nothing.
			double totalPrice = Double.parseDouble(""+orders.total_price);
			double freightPrice = (orders.current_freight+"").equals("-1") ? 0 : Double.parseDouble(orders.current_freight+"");
			accountPriceText.setText(""+(DecimalUtils.addDecimal(totalPrice,freightPrice)));
		}
		// button text and colour follow the shipment status
		if(orders.shipment_status == 610){
			trackButton.setText("运费报价");
			trackButton.setBackgroundColor(getResources().getColor(R.color.chateau_green));
		}else if (orders.shipment_status == 620) {
			trackButton.setText("更改报价");
			trackButton.setBackgroundColor(getResources().getColor(R.color.deep_orange));
		}
		else if (orders.shipment_status == 700) {
			trackButton.setText("发货");
			trackButton.setBackgroundColor(getResources().getColor(R.color.chateau_green));
		}else if (orders.shipment_status == 810) {
			trackButton.setText("等待买家收货");
			trackButton.setBackgroundColor(getResources().getColor(R.color.dangray));
		}
		// Concatenating with "" turns a null field into the text "null", which is why the next
		// check tests for "null".
		originalFreight = orders.original_freight+"";
		currentFreight = orders.current_freight+"";
		if(TextUtils.isEmpty(originalFreight) || originalFreight.equals("null")){
			oldPriceText.setVisibility(View.GONE);
		}else{
			// With original "500" and current "450" the old price shows "￥500" struck through; an
			// original of "-1" shows "面议" instead.
			if(!originalFreight.equals(currentFreight)){
				oldPriceText.setVisibility(View.VISIBLE);
				if(originalFreight.equals("-1")) originalFreight = "面议";
				oldPriceText.setText("￥"+originalFreight);
			}
		}

		// The replaced text is what currentFreight holds afterwards, so onPriceConfirm compares
		// input against it, not against "0".
		if (currentFreight.equals("0")) {
			currentFreight="等待报价";
			oldPriceText.setVisibility(View.GONE);
			priceText.setTextColor(getResources().getColor(R.color.default_text_show));
		}
		companyName.setText(orders.purchase_group_name);
		OtherUtils.inintType(orders.group, companyTag, companyIcon);
		priceText.setText("￥"+currentFreight);
		yanmiaoStyleText.setText(orders.check_type_collect);
		payStyleText.setText(orders.pay_type_collect);
		transportStyleText.setText(orders.ship_type_collect);
		// delivery_time is parsed with TimeFormat8 into a timestamp, then formatted with
		// TimeFormat9 for display.
		String sendTime = TimeUtils.timeStamp2Date(TimeUtils.getTime(TimeUtils.TimeFormat8, orders.delivery_time), TimeUtils.TimeFormat9);
		sendTimeText.setText(sendTime);
		endAddressText.setText(orders.delivery_address);
		
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_head_back:
				exitPage();
				break;
			case R.id.bottom_car_track:
				// The branch depends on the label that fillDetail or submitFreight last set.
				if(trackButton.getText().toString().equals("发货")){
					if(null == shipDialog){
						shipDialog = new RequestOkDialog(context);
						shipDialog.setListener(WaybillDetailsAct.this);
					}
					shipDialog.show();
				}else if (trackButton.getText().toString().equals("等待买家收货")) {
					ToastUtils.showToast(WaybillDetailsAct.this, "等待买家收货");
				}else{
					// Both branches build a new MediaChooseDialog with this activity as listener,
					// so each click opens a fresh dialog.
					if (chooseDialog != null) {
						chooseDialog = null;
						chooseDialog = new MediaChooseDialog(context);
						chooseDialog.setListener(WaybillDetailsAct.this);
					}else{
						chooseDialog = new MediaChooseDialog(context);
						chooseDialog.setListener(WaybillDetailsAct.this);
					}
					chooseDialog.show();
				}
				break;
			case R.id.preview_contact_tab_phone:
				// contactPhone comes from operator.mobilePhoneNumber and stays null until the
				// first detail has been filled.
				UIUtils.dial(context, contactPhone);
				break;
			default:
				break;
			}
		}
	};
	
	//确定发货
	private void confirmShipment(){
		// Only the session token is sent; the order is identified by the URL.
		final Map<String ,Object> params = new HashMap<String, Object>();
		params.put("sessiontoken", User.getSesstionToken(this));
		HttpHelper.post(ApiUrls.getSupplyDeliveryUrl(orderId), params, new ResultCallback<String>(this) {
			public void onSuccess(String result) {
				String rslt = result;
				super.onSuccess(rslt);
				// WaybillAct subscribes to TabEvent (reload from page 1) and StatusText (bottom
				// notice). The notice is posted after exitPage has started finishing this screen.
				EventBus.getDefault().post(new TabEvent());
				exitPage();
				EventBus.getDefault().post(new StatusText(true, "运单已发货，待买家验收。"));
			}
			public void onError(Throwable ex,boolean isOnCallback) {
				super.onError(ex, isOnCallback);		
			}
		});
	}
	//运费报价
	private void submitFreight(final String freight){
		// submitFreight is reached only through onPriceConfirm, after onConfirm has created
		// priceDialog.
		priceDialog.dismiss();
		// Dismissed in onSuccess, onError and onFinished alike.
		final LoadingDialog dialog = new LoadingDialog(context);
		// User.getMap supplies the base parameters; freight and a fixed transport_type of "1" are
		// added.
		Map<String , Object> params = User.getMap(this);
		params.put("freight", freight);
		params.put("transport_type", "1");
		HttpHelper.post(ApiUrls.getSupplyFreightUrl(orderId), params, new ResultCallback<String>(this) {
			public void onSuccess(String result) {
				String rslt = result;
				super.onSuccess(rslt);
				dialog.dismissLoading();
				// Views show the new quote at once, and loadDetail later refills them from the
				// server.
				priceText.setText("￥"+freight);
				priceText.setTextColor(getResources().getColor(R.color.chateau_green));
				if(originalFreight.equals("-1")) originalFreight = "面议";
				oldPriceText.setText("￥"+originalFreight);
				oldPriceText.setVisibility(View.VISIBLE);
				trackButton.setText("更改报价");
				trackButton.setBackgroundColor(getResources().getColor(R.color.deep_orange));
				// reloadPending tells this reload's success handler to close the price dialog if
				// it is still open.
				loadDetail();
				reloadPending = true;
				EventBus.getDefault().post(new StatusText(true, "您的运单报价已发送给买家。"));
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialog.dismissLoading();
			}
			@Override
			public void onFinished() {
				super.onFinished();
				dialog.dismissLoading();
			}
		});
	}
	@Override
	public void onConfirm() {
		// priceDialog is discarded and rebuilt, so each confirm shows a new PriceDialog with this
		// activity as listener.
		if (priceDialog != null) {
			priceDialog = null;
		}
		if (priceDialog == null) {
			priceDialog = new PriceDialog(context);
			priceDialog.setPriceListener(this);
		}
		priceDialog.show();
		
		// chooseDialog is set by the click handler before this confirm can happen.
		chooseDialog.dismiss();
	}
	@Override
	public void onPriceConfirm(EditText priceEdit) {
		// Empty input, exactly "0", or text equal to currentFreight is rejected with a toast. With
		// currentFreight "300", input "300" is refused and input "350" calls submitFreight("350").
		String currentPrice = priceEdit.getText().toString();
		if (TextUtils.isEmpty(currentPrice)) {
			ToastUtils.showToast(context, "请输入价格");
		} else if(currentPrice.equals("0")){
			ToastUtils.showToast(context, "价格必须大于0");
		}else if(currentPrice.equals(currentFreight)){
			ToastUtils.showToast(context, "价格跟原价一样，请重新输入价格");
		}
		else{
			submitFreight(currentPrice);
		}
	}
	@Override
	public void onConfirm2() {
		confirmShipment();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer and clearing queued messages stops a hide animation from running
		// after destroy.
		if(null != noticeTimer){
			noticeTimer.cancel();
			noticeTimer = null;
		}
		noticeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void exitPage(){
		if(order != null){
			order = null;
		}
		// adapter stays null until a detail load has succeeded, hence the check.
		if(adapter != null) adapter.clearMemory();
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitPage();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * With flag false, only the text changes; otherwise the notice slides in and a single reused
	 * Timer schedules its hide after 3000 ms.
	 */
	private void showBottomNotice(boolean flag, String message){
		bottomNoticeText.setText(message);
		if(null == animationUtils){
			animationUtils = new AnimationUtils(context);
		}
		if(null == noticeTimer){
			noticeTimer = new Timer();
		}
		if(flag){
			animationUtils.showAnimafBtT(bottomNoticeText);
			noticeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					noticeHandler.sendEmptyMessage(0);
				}
			}, 3000);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void buttomNotice(StatusText status){
		showBottomNotice(status.isFlag(), status.getText());
	}
	/**
	 * Bound to the main looper when the activity is constructed; the timer thread's message is
	 * handled here to run the hide animation.
	 */
	Handler noticeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			animationUtils.dissmissfTtB(bottomNoticeText);
		}
	};
}
