/*
 * Tracks requests but acts at only two stages: it logs when a request is waiting, and on error it
 * logs and can pass the HTTP response code to an ErrorCodeListener. ResultCallback registers such
 * a listener to store that code.
 */
package com.torlalix.zixun.net;

import android.util.Log;

import java.io.IOException;

import org.xutils.http.app.RequestTracker;
import org.xutils.http.request.UriRequest;
import org.xutils.http.RequestParams;

public class RequestLogger implements RequestTracker {
    /**
     * Null until setErrorCodeListener is called; onError checks for null before using it.
     */
    ErrorCodeListener errorCodeListener;

    public void setErrorCodeListener(ErrorCodeListener errorCodeListener) {
        this.errorCodeListener = errorCodeListener;
    }

    @Override
    public void onWaiting(RequestParams params) {
        Log.e("test", " params =" + params);
    }

    @Override
    public void onStart(RequestParams params) {
    }

    @Override
    public void onRequestCreated(UriRequest request) {
    }

    @Override
    public void onCache(UriRequest request, Object result) {

    }

    @Override
    public void onSuccess(UriRequest request, Object result) {

    }

    @Override
    public void onCancelled(UriRequest request) {

    }

    @Override
    public void onError(UriRequest request, Throwable ex, boolean isCallbackError) {
        // getResponseCode can throw IOException. The inner catch stops a failure while logging
        // from skipping the listener, and the outer catch covers the listener's own call to
        // getResponseCode. The last two log lines run in either case.
        try {
            try {
                Log.e("test", "错误 =" + ex.getMessage() + "错误码 =" + request.getResponseCode() + " 返回数据 =" + request.getResponseMessage());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (errorCodeListener != null)
                errorCodeListener.onErrorCode(request.getResponseCode());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("params", "错误 =" + ex.getMessage());
        Log.e("params", "request =" + request);
    }

    @Override
    public void onFinished(UriRequest request) {

    }

    public interface ErrorCodeListener {
        void onErrorCode(int errorCode);
    }

}
