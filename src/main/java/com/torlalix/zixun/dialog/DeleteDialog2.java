/*
 * Shows a delete confirmation dialog with a cancel button and a delete button. Each tap is passed
 * to an optional DeleteListener as the tapped button's view id, so one callback method can tell
 * the two choices apart. Nothing here dismisses the dialog, so the listener decides what happens
 * next.
 */
package com.torlalix.zixun.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

//删除弹出窗
public class DeleteDialog2 extends BaseDialog {
	DeleteListener listener;


	public void setListener(DeleteListener listener) {
		this.listener = listener;
	}

	public DeleteDialog2(Context context) {
		super(context);
	}

	@Override
	public int getStyleRes() {
		return R.style.dialog;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.dialog_delete_top;
	}

	@Override
	public void initView() {
		setSize(1d,1d);
		TextView cancel = (TextView) contentView.findViewById(R.id.delete_tip_cancel);
		TextView delete = (TextView) contentView.findViewById(R.id.delete_tip_delete);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set do nothing.
				if(listener!=null){
					listener.onOptionClick(R.id.delete_tip_cancel);
				}
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onOptionClick(R.id.delete_tip_delete);
				}
			}
		});
	}

	public interface DeleteListener{
		void onOptionClick(int id);
	}
}
