// Stand-in for EToast2's Toast (com.mic.etoast2), which is not served.
// A toast that shows even when the app's notifications are off: over an Activity it is drawn in the
// Activity's own content view for the toast's time; other contexts get a system Toast.
package com.mic.etoast2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Toast {

    private static final long SHORT_MILLIS = 2000;
    private static final long LONG_MILLIS = 3500;

    private final Context context;
    private final CharSequence text;
    private final int duration;

    private Toast(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    /** duration: android.widget.Toast.LENGTH_SHORT or LENGTH_LONG. */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(context, text, duration);
    }

    /**
     * EToast2 uses a system Toast while notifications are allowed; this stub skips that check and
     * draws its own view over any unfinished Activity.
     */
    public void show() {
        View content = context instanceof Activity ? ((Activity) context).findViewById(android.R.id.content) : null;
        if (!(content instanceof ViewGroup) || ((Activity) context).isFinishing()) {
            android.widget.Toast.makeText(context, text, duration).show();
            return;
        }
        final ViewGroup parent = (ViewGroup) content;
        float density = context.getResources().getDisplayMetrics().density;
        final TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int padding = (int) (10 * density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC333333);
        background.setCornerRadius(8 * density);
        view.setBackground(background);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (64 * density);
        parent.addView(view, lp);
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
            }
        }, duration == android.widget.Toast.LENGTH_LONG ? LONG_MILLIS : SHORT_MILLIS);
    }
}
