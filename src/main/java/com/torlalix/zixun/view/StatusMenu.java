/*
 * Inflates layout_right_menu and adds it as a child of this LinearLayout. Each constructor stores
 * the context first because inintView inflates with it.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torlalix.zixun.R;

@Deprecated
public class StatusMenu extends LinearLayout {
	private Context context;

	public StatusMenu(Context context) {
		super(context);
		this.context = context;
		inintView();
	}

	public StatusMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inintView();
	}

	public StatusMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inintView();
	}

	private void inintView() {
		View menuView = View.inflate(context, R.layout.layout_right_menu, null);
		addView(menuView);
	}
}
