package com.torlalix.zixun.sunysan.Axutil.net;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.e;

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
    public static <T> Callback.b request(String url, Map<String, Object> params, Callback.c<T> callback) {
        // No container is passed, so buildParams makes a fresh one from url.
        e entity = buildParams(url, params, null);

        return org.xutils.e.d().a(entity, callback);
    }

    /**
     * 请求的网址和参数
     * 请求参数为json字符串,报文体存放json字符串
     */
    public static <T> Callback.b postJson(String url, String paramJson, Callback.c<T> callback) {
        e entity = new e(url);
        entity.c(true);
        entity.c(paramJson);
        return org.xutils.e.d().a(entity, callback);
    }

    /**
     * 封装网络请求
     *
     * @param url    url 参数
     * @param params 参数集合
     * @param entity xutil参数容器
     * @return 封装的容器
     */
    public static e buildParams(String url, Map<String, Object> params, e entity) {
        // A passed container is filled in place and url is then ignored.
        if (entity == null) {
            entity = new e(url);
        }

        timestamp();

        String s = "";

        if (params != null) {
            Object[] keys = params.keySet().toArray();
            // Keys must be mutually comparable; String keys a and b are always added a then b.
            Arrays.sort(keys);
            for (Object k : keys) {

                s += (k + "=" + params.get(k) + "&");
                entity.a((String) k, params.get(k));//设置请求参数

            }

        }
        return entity;
    }

    @SuppressLint("SimpleDateFormat")
    public static String timestamp() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        return format.format(date);

    }


}
