/*
 * Holds one page of system messages parsed from a response: the message list, two counters and a
 * result code, exposed through plain getters and setters.
 */
package com.torlalix.zixun.bean.sysmessage;

import android.text.TextUtils;

import java.util.List;

public class MsgResults {

    private List<MsgData> data;
    private  int count;
    private int page_count;
    private String code;

    public void setData(List<MsgData> data) {
        this.data = data;
    }

    public List<MsgData> getData() {
        return data;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public int getPage_count() {
        return page_count;
    }

    // 为空时返回 "-1"
    public String getCode() {
        // TextUtils.isEmpty treats null the same as an empty string, so this getter never returns
        // null.
        return TextUtils.isEmpty(code)?"-1":code;
    }

    public void setCode(String code) {
        this.code = code;
    }


}
