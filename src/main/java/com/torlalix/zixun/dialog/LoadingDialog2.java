/*
 * Shows a dialog whose text is set through setTip and whose image passes taps to an optional
 * TipListener as the image's view id.
 */
package com.torlalix.zixun.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;

//带有文字提示的loading加载框
public class LoadingDialog2 extends BaseDialog {
	TipListener listener;
	//提示文字
	private TextView tipText;

	/**
	 * tipText is only looked up in initView, so calling this before initView has run throws
	 * NullPointerException.
	 */
	public void setTip(String tip) {
		tipText.setText(tip);
	}

	public void setListener(TipListener listener) {
		this.listener = listener;
	}

	public LoadingDialog2(Context context) {
		super(context);
	}

	@Override
	public int getStyleRes() {
		return R.style.loading_dialog;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.dialog_textview_bg;
	}

	@Override
	public void initView() {
		setSize(1d,0.4d);
		setBottomGravity();
		tipText = (TextView) contentView.findViewById(R.id.dialog_tip_text);
		ImageView imgOk = (ImageView) contentView.findViewById(R.id.dialog_tip_img);
		imgOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As with a missing listener, a tap here does not dismiss the dialog.
				if(listener!=null){
					listener.onTipClick(R.id.dialog_tip_img);
				}
			}
		});
		}

	public interface TipListener{
		void onTipClick(int id);
	}
}
