// Stand-in for timqi's CollapsibleTextView (com.timqi.collapsibletextview), which is not served.
// Shows a long text cut to a few lines; a tap expands it in full and a second tap collapses it.
package com.timqi.collapsibletextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CollapsibleTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;

    private boolean expanded;

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    public void setFullString(String fullString) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(fullString);
    }
}
