/*
 * Shows a paged list of waybills in one of two modes, chosen by the intent's "type" extra: 3 or 4
 * picks the title and the endpoint. onResume, pull-down refresh and a TabEvent each reset to page
 * 1, empty the list and reload. Load-more advances the page while the server's page count allows
 * it. loadOrders appends parsed OrderList rows to the list that the adapter also holds, then
 * closes the refresh and loading indicators. A StatusText event slides in a bottom notice, and a
 * Timer hides it after 3 seconds through noticeHandler.
 */
package com.torlalix.zixun.sunysan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.adapter.WayBillAdapter;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.StatusText;
import com.torlalix.zixun.sunysan.event.TabEvent;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.AnimationUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerItemDecoration;
import com.torlalix.zixun.view.HeadCarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class WaybillAct extends BaseActivity{
	private RecyclerView recyclerView;
	private LoadingDialog loadingDialog;
	private WayBillAdapter adapter;
	private XRefreshView refreshView;
	private TextView titleText, nextText, bottomNoticeText;
	private ImageView backButton;
	
	/**
	 * Sent as "0" when the user is not logged in; otherwise loadOrders re-reads it from prefs on
	 * each call.
	 */
	private String groupId = "0";
	private String requestUrl;
	/**
	 * page is 1-based, limit is the rows per request, and pageCount holds the last response's
	 * page_count, which gates load-more.
	 */
	private int page = 1, limit = 15, pageCount = 1;
	/**
	 * This same list instance is handed to the adapter, so loads add to it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<OrderList> orderList = new ArrayList<>();
	/**
	 * Stays -1 when the intent has no "type" extra; only 3 and 4 set a title and a request URL.
	 */
	private int waybillType = -1;
	private AnimationUtils animationUtils;
	private Timer noticeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sellorder);
		ActivityStack.getInstance().pushActivity(this);
		// Read before initViews, because the adapter and the title both depend on it.
		waybillType = getIntent().getIntExtra("type", -1);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the screen, so the list is rebuilt from page
		// 1 instead of having pages appended again.
		page = 1;
		orderList.clear();
		adapter.notifyDataSetChanged();
		loadOrders();
	}

	private void initViews() {
		titleText = (TextView)findViewById(R.id.main_head_item);
		nextText = (TextView)findViewById(R.id.main_head_next);
		backButton = (ImageView)findViewById(R.id.main_head_back);
		refreshView = (XRefreshView)findViewById(R.id.sellorder_xrefreshview);
		recyclerView = (RecyclerView)findViewById(R.id.seller_order_recy);
		bottomNoticeText = (TextView)findViewById(R.id.show_bottom_text);

		recyclerView.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		HeadCarView headerView = new HeadCarView(context);
		DividerItemDecoration decoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.vertical10);

		adapter = new WayBillAdapter(context, R.layout.item_waybill_lay, orderList, waybillType);
		adapter.addHeaderView(headerView);

		recyclerView.addItemDecoration(decoration);
		recyclerView.setAdapter(adapter);
		
		if (waybillType==4) {
			titleText.setText("收货");
		} else if (waybillType==3) {
			titleText.setText("确定运费与发货");
		}
		nextText.setVisibility(View.GONE);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});

		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
			@Override
			public void onRefresh(boolean isPullDown) {
				super.onRefresh(isPullDown);
				page = 1;
				// removeAll of the list itself empties it, the same as clear(). The adapter is
				// notified only once the reload succeeds.
				orderList.removeAll(orderList);
				loadOrders();
			}

			@Override
			public void onLoadMore(boolean isPullDown) {
				super.onLoadMore(isPullDown);
				// With pageCount 3, successive load-mores fetch pages 2 and 3; at page 3 no
				// request is made and only the footer is closed.
				if (pageCount > page) {
					page++;
					loadOrders();
				} else {
					UIUtils.closeRresh(refreshView);
				}
			}
		});
	}
	private void loadOrders(){
		// The first call only constructs the dialog; later calls reuse it and call showLoading.
		if(null == loadingDialog){
			loadingDialog = new LoadingDialog(context);
		}else{
			loadingDialog.showLoading();
		}
		// The group is re-read on every load, so a login change between loads affects the next
		// request.
		if(SessionUtils.isLoggedIn(context)){
			groupId = PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey);
		}else{
			groupId = "0";
		}
		// With groupId "12" and page 2 this builds the shipment URL plus
		// "?groupId=12&page=2&limit=15&sessiontoken=" and the token.
		if (waybillType == 3) {
			requestUrl = ApiUrls.getSupplyShipmentUrl() +
					"?groupId=" + groupId +
					"&page=" + page +
					"&limit=" + limit +
					"&sessiontoken=" + User.getSesstionToken(context);
		} else if (waybillType == 4) {
			requestUrl = ApiUrls.getSupplyTradeUrl() +
					"?groupId=" + groupId +
					"&page=" + page +
					"&limit=" + limit +
					"&sessiontoken=" + User.getSesstionToken(context);
		}
		HttpHelper.get(requestUrl, null, new ResultCallback<String>(context) {
			@Override
			public void onSuccess(String result) {
				String rslt = result;
				super.onSuccess(rslt);
				Log.e("SunySan", "确认运费与发货 ="+rslt);
				JSONObject jsonRslt = JsonUtil.parseObject(rslt);
				// Rows are added only when checkError passes and the list still exists; exitPage
				// sets orderList to null.
				if(checkError(jsonRslt) && orderList != null){
					JSONObject jsonResults = JsonUtil.getObject(jsonRslt, "results");
					JSONArray jsonArray = JsonUtil.getArray(jsonResults, "data");
					// Refreshed on every successful response, so load-more follows the latest page
					// count.
					pageCount = JsonUtil.getInt(jsonResults, "page_count");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonRslt = JsonUtil.getObjectAt(jsonArray, i);
						OrderList orders = new OrderList(jsonRslt);
						orderList.add(orders);
					}
					adapter.notifyDataSetChanged();
				}
				// Indicators close whether or not the response passed checkError.
				UIUtils.closeRresh(refreshView);
				loadingDialog.dismissLoading();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				UIUtils.closeRresh(refreshView);
				loadingDialog.dismissLoading();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops a pending hide task from running after the activity is gone.
		if(null != noticeTimer){
			noticeTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * WaybillDetailsAct posts TabEvent after a shipment is confirmed; here it restores limit and
	 * reloads from page 1.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(TabEvent event){
		page = 1;
		limit = 15;
		orderList.clear();
		adapter.notifyDataSetChanged();
		loadOrders();
	}
	
	private void exitPage(){
		if(orderList != null && orderList.size()>0){
			orderList.clear();
			orderList = null;
		}
		adapter.clearMemory();
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// exitPage runs first, and the key is then still passed to the superclass.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			exitPage();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * With flag false, only the text is set; nothing is animated and no hide is scheduled.
	 */
	private void showBottomNotice(boolean flag, String message){
		bottomNoticeText.setText(message);
		if(null == animationUtils){
			animationUtils = new AnimationUtils(context);
		}
		if(null == noticeTimer){
			// One Timer is reused, and each shown notice schedules its own 3000 ms hide task.
			noticeTimer = new Timer();
		}
		if(flag){
			animationUtils.showAnimafBtT(bottomNoticeText);
			noticeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's thread, so it posts a message and lets the
					// Handler run the view animation on the thread that created it.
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
	 * Created with the activity, so it is bound to the main thread's looper; every message,
	 * whatever its content, hides the notice.
	 */
	Handler noticeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			animationUtils.dissmissfTtB(bottomNoticeText);
		}
	};

}
