package com.torlalix.zixun.sunysan.util;

import java.util.regex.Pattern;

/**
 * 数值输入检查。
 */
public class NumberValidator {

    private static final Pattern NUMBER = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");

    /** 不是不带符号的整数或小数 */
    public static boolean isInvalidNumber(String text) {
        return text == null || !NUMBER.matcher(text.trim()).matches();
    }

    /** 数值等于 0（如 "0"、"0.00"） */
    public static boolean isZero(String text) {
        try {
            return Double.parseDouble(text.trim()) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
