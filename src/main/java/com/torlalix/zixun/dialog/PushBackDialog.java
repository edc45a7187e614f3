/*
 * Shows a confirmation dialog with one confirm button, which tells an optional PushBackListener
 * true and then closes the dialog. Touches outside the dialog do not close it.
 */
package com.torlalix.zixun.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

public class PushBackDialog extends BaseDialog {

	private Context context;

	PushBackListener listener;

	public void setListener(PushBackListener listener) {
		this.listener = listener;
	}

	public PushBackDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getStyleRes() {
		return R.style.dialog;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.dialog_push_back;
	}

	@Override
	public void initView() {
		TextView view = (TextView) contentView.findViewById(R.id.pushBack_sure);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismissDialog, so it is called while the dialog is
				// still showing.
				if(listener!=null){
					listener.onConfirm(true);
				}
				dismissDialog();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
	}

	public interface PushBackListener {
		void onConfirm(boolean isConfirm);
	}
}
