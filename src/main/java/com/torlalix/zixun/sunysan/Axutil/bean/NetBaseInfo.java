package com.torlalix.zixun.sunysan.Axutil.bean;

import org.xutils.http.annotation.HttpResponse;

/**
 * 接口回复的外层：{"status":1,"results":{...}}，由 JsonResponseParser 用 Gson 解析。
 */
@HttpResponse(parser = JsonResponseParser.class)
public class NetBaseInfo<T> {

    private int status;
    private T results;

    public int getStatus() {
        return status;
    }

    public T getResults() {
        return results;
    }
}
