/*
 * Converts between the saved work-start text and a year plus graduate flag; when turned back into
 * text, the graduate flag wins over any year.
 */
package com.torlalix.zixun.bean.event;

import java.io.Serializable;

/**
 * 参加工作时间：年份，或刚毕业（first）。
 */
public class StartWordEvent implements Serializable {

    private static final String GRADUATE = "刚毕业";

    private String year = "";
    private boolean first;

    /** 从保存的文字还原 */
    public StartWordEvent(String text) {
        // Any other non-null text, even "", is kept as the year without checking; null leaves year
        // "" and first false.
        if (GRADUATE.equals(text)) {
            first = true;
        } else if (text != null) {
            year = text;
        }
    }

    public StartWordEvent(String year, boolean first) {
        this.year = year == null ? "" : year;
        this.first = first;
    }

    /** 显示和上传的文字 */
    public String getStareWord() {
        return first ? GRADUATE : year;
    }

    public String getYear() {
        return year;
    }

    public boolean isFirst() {
        return first;
    }
}
