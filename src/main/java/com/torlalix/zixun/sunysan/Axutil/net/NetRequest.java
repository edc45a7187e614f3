/*
 * Static helpers that turn a URL and a parameter map into xUtils RequestParams and start GET
 * requests, with a variant that saves the body to a file. request and buildParams share one path:
 * buildParams fills a new or given RequestParams, and request sends it with the caller's callback.
 * Each method returns the Cancelable handle, so callers can stop the request.
 */
package com.torlalix.zixun.sunysan.Axutil.net;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 接口所相关代码,如果一些接口数据列表或则公共相同param后面需要修改,在这里修改,(统一修改)
 * 修改网络接口
 */
public class NetRequest {
    public static String baseUrl = "";


    /**
     * 网络请求,url和参数的组装
     *
     * @param url      请求的接口
     * @param params
     * @param callback 请求成功后方法回调
     */
    public static <T> Callback.Cancelable request(String url, Map<String, Object> params, Callback.CommonCallback<T> callback) {
        RequestParams entity = buildParams(url, params, null);

        return org.xutils.x.http().get(entity, callback);
    }

    /**
     * 请求的网址和保存路径
     * 下载的文件存到 savePath，可断点续传
     */
    public static <T> Callback.Cancelable download(String url, String savePath, Callback.CommonCallback<T> callback) {
        // Auto-resume lets a re-run download continue an existing partial file at savePath instead
        // of starting over.
        RequestParams entity = new RequestParams(url);
        entity.setAutoResume(true);
        entity.setSaveFilePath(savePath);
        return org.xutils.x.http().get(entity, callback);
    }

    /**
     * 封装网络请求
     *
     * @param url    url 参数
     * @param params 参数集合
     * @param entity xutil参数容器
     * @return 封装的容器
     */
    public static RequestParams buildParams(String url, Map<String, Object> params, RequestParams entity) {
        // Passing an existing entity adds parameters to it, and the url argument is then ignored.
        if (entity == null) {
            entity = new RequestParams(url);
        }

        timestamp();

        String query = "";

        // With a null map the entity is returned with no parameters added.
        if (params != null) {
            // Keys are sorted before adding, so parameters go out in ascending key order; for
            // example, {b=2, a=1} adds a then b. Sorting needs mutually comparable keys, and each
            // key is cast to String.
            Object[] keys = params.keySet().toArray();
            Arrays.sort(keys);
            for (Object key : keys) {

                query += (key + "=" + params.get(key) + "&");
                entity.addParameter((String) key, params.get(key));//设置请求参数

            }

        }
        return entity;
    }

    @SuppressLint("SimpleDateFormat")
    public static String timestamp() {
        Date date = new Date();
        // "MMddHHmmss" gives ten digits, month through second, with no year; a new formatter is
        // made per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        return format.format(date);

    }


}
