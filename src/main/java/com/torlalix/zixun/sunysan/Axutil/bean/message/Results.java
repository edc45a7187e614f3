package com.torlalix.zixun.sunysan.Axutil.bean.message;

import java.util.List;

/**
 * 审核/交易消息的分页结果。
 */
public class Results {

    private String code;
    private int count;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public List<Data> getData() {
        return data;
    }
}
