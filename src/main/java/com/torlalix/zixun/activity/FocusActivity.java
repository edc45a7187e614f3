/*
 * Hides the soft keyboard when a press starts outside the focused EditText, then lets the touch
 * proceed through normal dispatch.
 */
package com.torlalix.zixun.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torlalix.zixun.manager.ActivityStack;

public class FocusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().pushActivity(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Events other than a press go straight to the window's views, falling back to
		// onTouchEvent when no view consumes them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * on-window rectangle. The bounds are exclusive, so a touch exactly on an edge counts as
	 * outside. A null or non-EditText view gives false, and the keyboard stays.
	 */
	public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		boolean result = false;
		if (v != null && v instanceof EditText) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1];
			int right = left + v.getWidth(), bottom = top + v.getHeight();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击 EditText的事件，忽略它。
				result = false;
			} else {
				// 点击其它模块的事件，需要隐藏输键盘。
				result = true;
			}
		}
		return result;
	}

}
