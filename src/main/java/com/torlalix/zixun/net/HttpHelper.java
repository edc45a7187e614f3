/*
 * Wraps the xUtils HTTP client: each method turns a URL and a parameter map into a RequestParams,
 * starts the call, and returns the Cancelable so the caller can abort it. Results reach the caller
 * through the supplied CommonCallback, for example a ResultCallback. get, post, put and delete add
 * a role=seller header when the seller-login flag is set, and post, put and delete also attach a
 * new RequestLogger. postAsync and upload instead run on a shared executor, send multipart bodies
 * and do not add the role header. All methods use the same connect timeout.
 */
package com.torlalix.zixun.net;

import android.util.Log;

import com.torlalix.zixun.TorlaLixAPcation;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class HttpHelper {
    /**
     * This value, in milliseconds, is passed only to setConnectTimeout; no read timeout is set
     * here.
     */
    private static int defaultTimeout = 60 * 1000;
    /**
     * postAsync and upload share this one executor, created with a pool size of 10; the boolean
     * asks xUtils for first-in-first-out ordering.
     */
    private static final PriorityExecutor sharedExecutor = new PriorityExecutor(10, true);
    public static <T> Callback.Cancelable get(String url, Map<String, Object> params, Callback.CommonCallback<T> callback) {
        final RequestParams request = new RequestParams(url);
        request.setConnectTimeout(defaultTimeout);
        // The seller flag is read from the app-wide context on each call, so a change of role
        // applies to the next request.
        if (UserPrefs.isSellLogin(TorlaLixAPcation.getAppContext())) {
            request.addHeader("role", "seller");
        }

        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Every value becomes a query-string parameter. Non-null values are converted with
                // String.valueOf, so Integer 3 becomes "3"; null stays null.
                request.addQueryStringParameter(entry.getKey(), value == null ? null : String.valueOf(value));
            }
        }
        // GET requests get no RequestLogger, so their errors are not logged by it.
        return org.xutils.x.http().get(request, callback);
    }

    public static <T> Callback.Cancelable post(String url, Map<String, Object> params, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(defaultTimeout);
        // A new tracker is created for each request and is held by nothing else, so its error-code
        // listener stays unset and it only logs.
        requestParams.setRequestTracker(new RequestLogger());
        if (UserPrefs.isSellLogin(TorlaLixAPcation.getAppContext()))
            requestParams.addHeader("role", "seller");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // addParameter keeps each value's original type and leaves xUtils to place it
                // according to the method.
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return org.xutils.x.http().post(requestParams, callback);
    }

    public static <T> Callback.Cancelable put(String url, Map<String, Object> params, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(defaultTimeout);
        requestParams.setRequestTracker(new RequestLogger());
        if (UserPrefs.isSellLogin(TorlaLixAPcation.getAppContext()))
            requestParams.addHeader("role", "seller");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // PUT goes through the generic request call with the method given explicitly; parameters
        // are handled the same way as in post.
        return org.xutils.x.http().request(HttpMethod.PUT, requestParams, callback);
    }

    public static <T> Callback.Cancelable delete(String url, Map<String, Object> params, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(defaultTimeout);
        requestParams.setRequestTracker(new RequestLogger());
        if (UserPrefs.isSellLogin(TorlaLixAPcation.getAppContext()))
            requestParams.addHeader("role", "seller");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return org.xutils.x.http().request(HttpMethod.DELETE, requestParams, callback);
    }

    public static <T> Callback.Cancelable postAsync(String url, Map<String, Object> params, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(defaultTimeout);
        requestParams.setExecutor(sharedExecutor);
        requestParams.setRequestTracker(new RequestLogger());
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }

        // Multipart mode sends the parameters as parts of a multipart body rather than a plain
        // form.
        requestParams.setMultipart(true);
        return org.xutils.x.http().post(requestParams, callback);
    }

    public static <T> Callback.Cancelable upload(String url, Map<String, Object> params, ArrayList<String> filePaths, String fileKey, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(defaultTimeout);
        requestParams.setExecutor(sharedExecutor);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Log.e("", "上传 entry.getKey() =" + entry.getKey() + " entry.getValue()=" + entry.getValue());
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }

        // filePaths must not be null; an empty list sends only the parameters. Each entry is
        // checked with UIUtils.isUrl: local paths are attached as File parts and URLs are sent as
        // text. Both go under the same fileKey, so several entries produce repeated fields with
        // one name.
        for (int i = 0; i < filePaths.size(); i++) {
            Log.e("", "上传 图片 =" + filePaths.get(i));
            String path = filePaths.get(i);
            if (!UIUtils.isUrl(path)){
                // The file is wrapped by path here; nothing in this method checks that it exists.
                requestParams.addBodyParameter(fileKey, new File(path));
            }else{
                requestParams.addParameter(fileKey, path);
            }
        }
        requestParams.setRequestTracker(new RequestLogger());

        requestParams.setMultipart(true);
        return org.xutils.x.http().post(requestParams, callback);
    }
}
