/*
 * Shows the report for one order item and lets the user mark it as passed or as not matching. The
 * constructor builds a separate dialog around an inflated header layout, shows it, stores the
 * order data and then calls fillViews. fillViews copies the order JSON, carriage and acceptance
 * into the views and wires the buttons. Each button posts its decision through submitCheck, which
 * closes that dialog on an accepted reply or a network error, and it also notifies an optional
 * OnCheckListener right away.
 */
package com.torlalix.zixun.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.Carriage;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.bean.YanShou;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPreviewIntent;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//订单报告更换苗木
public class ReportCompleteDialog extends TouchDismissDialog {
	private final View headView;
	private Context context;
	private JSONObject orderJson;
	private String orderCode;
	private YanShou acceptance;
	private Carriage carriage;
	private String orderSn;
	//图片集合
	private ArrayList<String> imagePaths = new ArrayList<>();
	private TextView qualifiedView;
	private TextView changeMiaoView;
	private OnCheckListener listener;
	/**
	 * This separate instance, not this object itself, is the dialog that gets shown, filled and
	 * dismissed.
	 */
	public TouchDismissDialog dialog;

	public void setOnCheckListener(OnCheckListener listener) {
		this.listener = listener;
	}

	public ReportCompleteDialog(Context context, JSONObject orderJson, String orderCode, String orderSn, YanShou acceptance, Carriage transportOrder) {
		super(context);
		dialog = new TouchDismissDialog(context, R.style.dialog);
		//1、加载布局文件
		headView = View.inflate(context, R.layout.dialog_report_compelete_head, null);
		//2、注入控件
		org.xutils.x.view().inject(headView);

		//3.去掉标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title request above has to come first, because Android rejects window feature
		// requests once content has been added.
		dialog.show();
		dialog.getWindow().setContentView(headView);


		this.context = context;
		this.orderJson = orderJson;
		this.orderCode = orderCode;
		this.orderSn = orderSn;
		this.acceptance = acceptance;
		this.carriage = transportOrder;
		// fillViews reads the fields assigned above, so it has to run last.
		fillViews();
	}

	//填充数据
	public void fillViews() {
		// The tree object inside the order JSON supplies the name, plan, price and factory shown
		// in the header.
		MiaoMu miaoMu = new MiaoMu(JsonUtil.getObject(orderJson, "tree"));
		TextView fname = (TextView) headView.findViewById(R.id.dialog_factory_name1);
		TextView sname = (TextView) headView.findViewById(R.id.report_heaview_name1);
		TextView plan = (TextView) headView.findViewById(R.id.report_heaview_tag1);
		TextView feture = (TextView) headView.findViewById(R.id.report_headview_feture1);
		TextView price = (TextView) headView.findViewById(R.id.report_heaview_price1);

		TextView transportCount = (TextView) headView.findViewById(R.id.dialog_report_transport_count);
		TextView checkCount = (TextView) headView.findViewById(R.id.dialog_report_check_count);

		FrameLayout imageLayout = (FrameLayout) headView.findViewById(R.id.order_report_framelayout);
		TextView number = (TextView) headView.findViewById(R.id.order_report_number);
		ImageView img = (ImageView) headView.findViewById(R.id.order_report_img);
		ImageView imgTip = (ImageView) headView.findViewById(R.id.order_report_hasmarker);
		TextView code = (TextView) headView.findViewById(R.id.order_report_code);
		qualifiedView = (TextView) headView.findViewById(R.id.order_report_qualified);
		changeMiaoView = (TextView) headView.findViewById(R.id.order_report_chang_miao);

		LinearLayout topTab = (LinearLayout) headView.findViewById(R.id.order_headview_tab);
		topTab.setVisibility(View.GONE);
		LinearLayout tab = (LinearLayout) headView.findViewById(R.id.order_item_head_tab);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
		layoutParams.setMargins(DensityUtils.dip2px(context, 10.0F), 0, 10, 0);
		tab.setLayoutParams(layoutParams);

		fname.setText(miaoMu.factory.getGg_name());
		sname.setText(miaoMu.treename);
		plan.setText(miaoMu.plan);
		feture.setText(OtherUtils.handleMsg(miaoMu));
		// A price of "-1" shows as 面议 (negotiable); otherwise, for example, "120" shows as ￥120/株.
		price.setText(miaoMu.price.equals("-1") ? "面议" : "￥" + miaoMu.price + "/株");
		number.setText(JsonUtil.getString(orderJson, "index"));
		JSONArray array = JsonUtil.getArray(orderJson, "pics");
		String url = JsonUtil.getStringAt(array, 0);
		UIUtils.loadUrl(context, url, img);
		code.setText(orderCode);
		// Copies picture URLs in order until the first entry equal to "0", up to 10000 entries.
		// Calling fillViews again appends the same URLs a second time.
		for (int i = 0; i < 10000; i++) {
			String image = JsonUtil.getStringAt(array, i);
			if (image.equals("0")) {
				break;
			}
			imagePaths.add(image);
		}
		transportCount.setText("运输总数" + carriage.send_count + "株");
		checkCount.setText(acceptance.accept_count + "株");

		//检查合格
		qualifiedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// submitCheck only starts the request, so the listener below is notified before
				// the server answers and whatever it answers.
				ReportCompleteDialog.this.submitCheck(1);
				if (ReportCompleteDialog.this.listener != null) {
					ReportCompleteDialog.this.listener.onQualified();
				}
			}
		});

		//苗木不符
		changeMiaoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportCompleteDialog.this.submitCheck(-1);
				if (ReportCompleteDialog.this.listener != null) {
					ReportCompleteDialog.this.listener.onChangeMiao();
				}
			}
		});

		imageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//预览图片
				PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
				// The preview opens at the first collected picture.
				intent.setCurrentItem(0);
				intent.setPhotos(imagePaths);
				ReportCompleteDialog.this.context.startActivity(intent);
			}
		});
	}

	//flag_last = 1 检验合格   -1 = 验收暂缓
	public void submitCheck(final int flag_last) {
		// Posts the map from User.getMap plus the flag, the item's objectId and the order serial.
		// Any flag other than 1 or -1 is still posted but shows no toast.
		String url = ApiUrls.getTradeConfirmReportDisposeUrl();
		Map<String, Object> params = User.getMap(context);
		params.put("flag", flag_last);
		params.put("objectId", JsonUtil.getString(orderJson, "objectId"));
		params.put("order_sn", orderSn);
		HttpHelper.post(url, params, new ResultCallback<String>(context) {
			@Override
			public void onSuccess(String result) {
				handleResult(result);
			}

			// Closes the dialog and shows a toast naming the decision only when checkError accepts
			// the parsed reply; otherwise the dialog stays open.
			public void handleResult(String result) {
				super.onSuccess(result);
				JSONObject json = JsonUtil.parseObject(result);
				if (checkError(json)) {
					ReportCompleteDialog.this.dialog.dismiss();
					if (flag_last == -1) {
						ToastUtils.showToast(ReportCompleteDialog.this.context, "验收暂缓");
					} else if (flag_last == 1) {
						ToastUtils.showToast(ReportCompleteDialog.this.context, "检验合格");
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ReportCompleteDialog.this.dialog.dismiss();
				ToastUtils.showNetworkError(ReportCompleteDialog.this.context);

			}
		});
	}

	/**
	 * onQualified follows a flag 1 submission and onChangeMiao follows a flag -1 submission.
	 */
	public interface OnCheckListener {
		void onQualified();

		void onChangeMiao();
	}
}
