/*
 * Converts expected pay between its saved text and separate fields, so text such as "3000-5000元/月"
 * read by the text constructor gives the same text back from getMoneyText. Every field starts as
 * "" and the field constructor turns null into "", so isNull and getMoneyText can call equals
 * without null checks.
 */
package com.torlalix.zixun.bean.event;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 期望薪酬：面议（first），或 最低-最高 元/周期（日、周、月、年），
 * 文字形式如 "3000-5000元/月"、"面议"，上传和显示都用它。
 */
public class ExpectMoneyEvent implements Serializable {

    private static final String NEGOTIABLE = "面议";
    /**
     * Group 1 is the minimum, the optional group 2 after a dash is the maximum, and group 3 is the
     * period after "元/"; both amounts may be empty, so "-5000元/月" gives minimum "" and maximum
     * "5000".
     */
    private static final Pattern TEXT = Pattern.compile("^([0-9.]*)(?:-([0-9.]*))?元/(.+)$");

    private String year = "";
    private String minMoney = "";
    private String maxMoney = "";
    private boolean first;

    /** 从保存的文字还原 */
    public ExpectMoneyEvent(String moneyText) {
        if (moneyText == null) {
            return;
        }
        if (moneyText.equals(NEGOTIABLE)) {
            first = true;
            return;
        }
        // Text that does not match leaves every field "", so isNull() then returns true and
        // getMoneyText() returns "".
        Matcher matcher = TEXT.matcher(moneyText);
        if (matcher.matches()) {
            minMoney = matcher.group(1);
            maxMoney = matcher.group(2) == null ? "" : matcher.group(2);
            year = matcher.group(3);
        }
    }

    public ExpectMoneyEvent(String year, String minMoney, String maxMoney, boolean first) {
        this.year = year == null ? "" : year;
        this.minMoney = minMoney == null ? "" : minMoney;
        this.maxMoney = maxMoney == null ? "" : maxMoney;
        this.first = first;
    }

    /** 既不是面议，又没有周期或金额 */
    public boolean isNull() {
        // A period alone is not enough: year "月" with both amounts "" still counts as null.
        return !first && (year.equals("") || (minMoney.equals("") && maxMoney.equals("")));
    }

    public String getMoneyText() {
        if (first) {
            return NEGOTIABLE;
        }
        if (isNull()) {
            return "";
        }
        String range;
        // An empty minimum keeps the leading dash, so maximum "5000" with period "月" gives
        // "-5000元/月", which the text constructor reads back into the same fields.
        if (minMoney.equals("")) {
            range = "-" + maxMoney;
        } else if (maxMoney.equals("")) {
            range = minMoney;
        } else {
            range = minMoney + "-" + maxMoney;
        }
        return range + "元/" + year;
    }

    public String getYear() {
        return year;
    }

    public String getMinMoney() {
        return minMoney;
    }

    public String getMaxMoney() {
        return maxMoney;
    }

    public boolean isFirst() {
        return first;
    }
}
