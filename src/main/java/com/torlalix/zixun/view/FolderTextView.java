/*
 * Keeps the caller's text in fullText. At measure time it lays that text out off screen with
 * StaticLayout, at the available width, to decide what to display. Text set through setText
 * becomes the new full text. showText writes through super.setText with inner raised, so the
 * displayed version never replaces fullText. Layout is redone only when the width changes or
 * laidOutWidth is reset to -1, by setText or by a tap.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

/**
 * Folding text: a text longer than FOLD_LINES lines is cut there and ends with "…展开"; a tap shows
 * all of it followed by "收起", and a second tap folds it again.
 */
public class FolderTextView extends TextView {

    private static final int FOLD_LINES = 3;
    private static final String ELLIPSIS = "…";
    private static final String UNFOLD_TEXT = "展开";
    private static final String FOLD_TEXT = "收起";

    /**
     * The unfolded source text; it never holds the ellipsis or a tail.
     */
    private CharSequence fullText = "";
    private boolean unfolded = false;
    /**
     * True only while showText writes the displayed text, so the setText override leaves fullText
     * unchanged.
     */
    private boolean inner = false;
    /**
     * -1 means the next measure with a usable width rebuilds the displayed text.
     */
    private int laidOutWidth = -1;

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Field initializers run after the TextView constructor, which may already have set layout
        // text through the override. They reset fullText to "", so the text is read back here.
        fullText = getText();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unfolded = !unfolded;
                laidOutWidth = -1;
                // Resetting laidOutWidth makes the next onMeasure rebuild the text even though the
                // width has not changed.
                requestLayout();
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!inner) {
            fullText = text == null ? "" : text;
            laidOutWidth = -1;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width left for text after padding and compound drawables, which is the width
        // StaticLayout wraps at.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // An UNSPECIFIED width gives no bound to fold against, so the current text stays as it is.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0 && width != laidOutWidth) {
            laidOutWidth = width;
            // Runs before super.onMeasure so the height is measured from the folded or unfolded
            // text.
            showText(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void showText(int width) {
        StaticLayout layout = makeLayout(fullText, width);
        CharSequence shown;
        // Text of three lines or fewer is shown as is, with no tail and nothing to toggle.
        if (layout.getLineCount() <= FOLD_LINES) {
            shown = fullText;
        } else if (unfolded) {
            shown = withTail(fullText, FOLD_TEXT);
        } else {
            // Drop characters from the last kept line until the cut text and its tail fit.
            int end = layout.getLineEnd(FOLD_LINES - 1);
            CharSequence folded = withTail(cut(end), UNFOLD_TEXT);
            // Example: if the third line ends at offset 60 but "…展开" spills onto a fourth line,
            // end tries 59, 58 and so on until three lines fit. end > 0 stops the loop at an empty
            // prefix.
            while (end > 0 && makeLayout(folded, width).getLineCount() > FOLD_LINES) {
                end--;
                folded = withTail(cut(end), UNFOLD_TEXT);
            }
            shown = folded;
        }
        // inner must wrap the super.setText call so the override does not treat the displayed text
        // as new full text.
        inner = true;
        super.setText(shown, BufferType.SPANNABLE);
        inner = false;
    }

    private CharSequence cut(int end) {
        // The prefix keeps any spans that fullText had over that range.
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText.subSequence(0, end));
        // A line break right before the cut would push the tail onto a line of its own.
        while (builder.length() > 0 && Character.isWhitespace(builder.charAt(builder.length() - 1))) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.append(ELLIPSIS);
    }

    private CharSequence withTail(CharSequence text, String tail) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = builder.length();
        builder.append(tail);
        // Only the tail is coloured; the whole view still handles the tap.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private StaticLayout makeLayout(CharSequence text, int width) {
        // Uses the view's own paint, spacing and font padding, so the measured line counts match
        // what the view draws.
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
