package com.torlalix.zixun.net;

import android.util.Log;

import com.torlalix.zixun.TorlaLixAPcation;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.task.a;
import org.xutils.http.HttpMethod;
import org.xutils.http.e;

public class HttpHelper {
    private static int defaultTimeout = 60 * 1000;
    public static <T> Callback.b get(String url, Map<String, Object> params, Callback.c<T> callback) {
        final e request = new e(url);
        request.a(defaultTimeout);
        if (UserPrefs.isSellLogin(TorlaLixAPcation.getAppContext())) {
            request.b("role", "seller");
        }

        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                request.c(entry.getKey(), (String) entry.getValue());
            }
        }
        return org.xutils.e.d().a(request, callback);
    }

    public static <T> Callback.b post(String url, Map<String, Object> params, Callback.c<T> callback) {
        e requestParams = new e(url);
        requestParams.a(defaultTimeout);
        requestParams.a(new RequestLogger());
        if (UserPrefs.isSellLogin(TorlaLixAPcation.getAppContext()))
            requestParams.b("role", "seller");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.a(entry.getKey(), entry.getValue());
            }
        }
        return org.xutils.e.d().b(requestParams, callback);
    }

    public static <T> Callback.b put(String url, Map<String, Object> params, Callback.c<T> callback) {
        e requestParams = new e(url);
        requestParams.a(defaultTimeout);
        requestParams.a(new RequestLogger());
        if (UserPrefs.isSellLogin(TorlaLixAPcation.getAppContext()))
            requestParams.b("role", "seller");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.a(entry.getKey(), entry.getValue());
            }
        }
        return org.xutils.e.d().a(HttpMethod.PUT, requestParams, callback);
    }

    public static <T> Callback.b delete(String url, Map<String, Object> params, Callback.c<T> callback) {
        e requestParams = new e(url);
        requestParams.a(defaultTimeout);
        requestParams.a(new RequestLogger());
        if (UserPrefs.isSellLogin(TorlaLixAPcation.getAppContext()))
            requestParams.b("role", "seller");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.a(entry.getKey(), entry.getValue());
            }
        }
        return org.xutils.e.d().a(HttpMethod.DELETE, requestParams, callback);
    }

    public static <T> Callback.b postAsync(String url, Map<String, Object> params, Callback.c<T> callback) {
        e requestParams = new e(url);
        requestParams.a(defaultTimeout);
        requestParams.a(new a(10, true));
        requestParams.a(new RequestLogger());
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.a(entry.getKey(), entry.getValue());
            }
        }

        requestParams.a(true);
        return org.xutils.e.d().b(requestParams, callback);
    }

    public static <T> Callback.b upload(String url, Map<String, Object> params, ArrayList<String> filePaths, String fileKey, Callback.c<T> callback) {
        e requestParams = new e(url);
        requestParams.a(defaultTimeout);
        requestParams.a(new a(10, true));
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Log.e("", "上传 entry.getKey() =" + entry.getKey() + " entry.getValue()=" + entry.getValue());
                requestParams.a(entry.getKey(), entry.getValue());
            }
        }

        for (int i = 0; i < filePaths.size(); i++) {
            Log.e("", "上传 图片 =" + filePaths.get(i));
            String path = filePaths.get(i);
            if (!UIUtils.isUrl(path)){
                requestParams.a(fileKey, new File(path));
            }else{
                requestParams.a(fileKey, (Object) path);
            }
        }
        RequestLogger requestLogger = new RequestLogger();
        requestParams.a(requestLogger);

        requestParams.a(true);
        return org.xutils.e.d().b(requestParams, callback);
    }
}
