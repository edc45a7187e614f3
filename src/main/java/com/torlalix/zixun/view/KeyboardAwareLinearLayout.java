/*
 * LinearLayout that reports the soft keyboard showing or hiding by watching its own bottom edge
 * move between layouts. Nothing is reported until setCallback registers the layout listener and
 * stores the callback.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.torlalix.zixun.helper.DensityUtils;

public class KeyboardAwareLinearLayout extends LinearLayout implements
        View.OnLayoutChangeListener {
    private CallbackForBotton callback;
    private Context context;

    public void setCallback(CallbackForBotton callback) {
        addOnLayoutChangeListener(this);
        this.callback = callback;
    }

    public interface CallbackForBotton {
        void callback(boolean isKeyboardShown);
    }

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public KeyboardAwareLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {

        if (callback == null)
            return;

        // Only a jump larger than a third of the screen height counts: on a 1920 px screen the
        // threshold is 640, so the bottom moving from 1800 to 1000 reports shown, from 1000 to
        // 1800 reports hidden, and a 300 px change reports nothing.
        int threshold = DensityUtils.getScreenHeight(context) / 3;
        Log.e("", "oldBottom - bottom =" + (oldBottom - bottom));
        // A zero bottom, as in a first layout, is skipped so initial sizing is not taken for a
        // keyboard change.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > threshold) {
            callback.callback(true);//弹起
        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom) > threshold) {
            callback.callback(false);
        }


    }
}
