package com.torlalix.zixun.sunysan.Axutil.bean.message;

import android.text.TextUtils;

import java.util.List;

/**
 * 审核/交易消息的分页结果。
 */
public class Results {

    private String code;
    private int count;
    private List<Data> data;

    /** 为空时返回 "-1" */
    public String getCode() {
        return TextUtils.isEmpty(code) ? "-1" : code;
    }

    public int getCount() {
        return count;
    }

    public List<Data> getData() {
        return data;
    }
}
