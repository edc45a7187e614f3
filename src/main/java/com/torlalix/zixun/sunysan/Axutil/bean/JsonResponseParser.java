/*
 * Parser for xUtils network responses. It logs every raw response body at error level, then has
 * Gson build the requested result type from it. checkResponse is empty, so every response is
 * passed on to parse without a check.
 */
package com.torlalix.zixun.sunysan.Axutil.bean;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.common.util.LogUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 网络返回数据GSON解析
 */
public class JsonResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest response) {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        LogUtil.e("网络请求返回的结果result是：\n" + result);
        // Uses resultType rather than resultClass, so generic targets such as a list of beans keep
        // their element type; a new Gson is built on every call.
        return new Gson().fromJson(result, resultType);
    }

}
