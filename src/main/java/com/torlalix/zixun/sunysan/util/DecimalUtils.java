package com.torlalix.zixun.sunysan.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 金额计算（BigDecimal，避免浮点误差）与金额输入限制。
 */
public class DecimalUtils {

    private static final Pattern NUMBER = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");

    public static Double addDecimal(Double a, Double b) {
        return decimal(a).add(decimal(b)).doubleValue();
    }

    public static double addDecimal(double a, double b) {
        return decimal(a).add(decimal(b)).doubleValue();
    }

    public static Double multiplyDecimal(Double a, Double b) {
        return decimal(a).multiply(decimal(b)).doubleValue();
    }

    public static Double multiplyDecimal(Double a, long b) {
        return decimal(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    /** 是否是不带符号的整数或小数（如 "12"、"12.5"） */
    public static boolean isNumeric(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    /** 输入框只能输入数字和最多两位小数 */
    public static void limitDecimalInput(EditText editText) {
        InputFilter[] old = editText.getFilters();
        for (InputFilter filter : old) {
            if (filter instanceof DecimalFilter) {
                return;
            }
        }
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new DecimalFilter(2);
        editText.setFilters(filters);
    }

    private static BigDecimal decimal(Double value) {
        return new BigDecimal(String.valueOf(value == null ? 0.0 : value));
    }

    private static class DecimalFilter implements InputFilter {

        private final Pattern allowed;

        DecimalFilter(int digits) {
            allowed = Pattern.compile("^[0-9]+(\\.[0-9]{0," + digits + "})?$");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            if (result.isEmpty() || allowed.matcher(result).matches()) {
                return null;
            }
            return "";
        }
    }
}
