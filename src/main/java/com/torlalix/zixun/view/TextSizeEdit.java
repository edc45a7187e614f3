/*
 * On every text change and resize, measures the whole text at the starting size. It then sets the
 * size that fits the room between the compound paddings, never going below half the starting size.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Search box whose text size shrinks (down to half the laid-out size) so the typed text fits its
 * width, and grows back as the text gets shorter.
 */
public class TextSizeEdit extends EditText {

    private float maxTextSize;
    private final Paint measurePaint = new Paint();

    public TextSizeEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The size from the layout attributes is read once, in the constructor, and is the ceiling
        // every fit starts from.
        maxTextSize = getTextSize();
    }

    private void fitText() {
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        measurePaint.set(getPaint());
        measurePaint.setTextSize(maxTextSize);
        float textWidth = measurePaint.measureText(getText().toString());
        float size = maxTextSize;
        if (textWidth > available) {
            // Scales linearly. Text 400px wide at size 40 in 300px of room gives 30. Text 1000px
            // wide would give 12, so the floor of 20 is used instead.
            size = Math.max(maxTextSize / 2, maxTextSize * available / textWidth);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }
}
