/*
 * Small view and string helpers. They cover null-safe text reads, text sizing in sp, a font loaded
 * once and shared, and splitting or trimming of range and list strings.
 */
package com.torlalix.zixun.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtils {


    public static String getEditTextString(EditText editText) {

        // A null view yields "" so callers can compare or trim the result without a null check.
        if (editText == null) {
            return "";
        } else {
            return editText.getText().toString();
        }
    }

    public static void setTextSizeSp(TextView textView, int size) {
        // Sp units scale with the user's system font-size setting, unlike px or dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public static String getTextViewString(TextView textView) {
        if (textView == null) {
            return "";
        } else {
            return textView.getText().toString();
        }
    }



    /**
     * Holds the font after its first load; every later getTypeface call returns this same instance
     * for the life of the process.
     */
    static Typeface typeface;

    public static void applyFont(final Context context, TextView view) {
        view.setTypeface(getTypeface(context));
    }

    public static Typeface getTypeface(final Context context) {
        // Only the first call's Context is used to reach the assets; later calls ignore their
        // Context.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RTWSYueRoudGoG0v1-Regular.ttf");

            return typeface;
        }

        return typeface;
    }

    /**
     * Returns a lower and upper bound as strings. For example, "" gives ["", ""], "10-20" gives
     * ["10", "20"], "50以上" gives ["50", "9999"] and "30" gives ["30", "30"].
     */
    public static String[] splitRange(String range) {

        String[] bounds;
        if (range.equals("")) {
            bounds = new String[]{"", ""};
        } else {
            bounds = new String[]{"", ""};
            if (range.contains("-")) {
                // String.split drops trailing empty strings, so "10-" returns the one-element
                // array ["10"], while "-20" returns ["", "20"]. A value with two dashes returns
                // three elements.
                bounds = range.split("-");
            } else {
                if (range.contains("以上")) {
                    bounds[0] = range.replace("以上", "");
                    bounds[1] = "9999";
                } else {
                    bounds[0] = range;
                    bounds[1] = range;
                }
            }
        }

        return bounds;

    }

    public static String intToString(int i) {
        String s = "";
        try {
            s = String.valueOf(i);

        } catch (Exception e) {

        }

        return s;
    }

    public static String removeLastChar(StringBuffer str) {
        String s = "";
        // A buffer shorter than two characters comes back unchanged, so "a" stays "a". Longer
        // input loses exactly its last character, so "1,2," becomes "1,2".
        if (str.length() < 2) {
            s = str.toString();
        } else {

            s = str.toString().substring(0, str.length() - 1);
        }
        return s;
    }


}
