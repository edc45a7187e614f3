package com.torlalix.zixun.net;

import android.util.Log;

import java.io.IOException;

import org.xutils.http.a.g;
import org.xutils.http.d.d;
import org.xutils.http.e;

public class RequestLogger implements g {
    ErrorCodeListener errorCodeListener;

    public void setErrorCodeListener(ErrorCodeListener errorCodeListener) {
        this.errorCodeListener = errorCodeListener;
    }

    @Override
    public void a(e params) {
        Log.e("test", " params =" + params);
    }

    @Override
    public void b(e params) {
    }

    @Override
    public void a(d request) {
    }

    @Override
    public void a(d request, Object result) {

    }

    @Override
    public void b(d request, Object result) {

    }

    @Override
    public void b(d request) {

    }

    @Override
    public void a(d request, Throwable ex, boolean isCallbackError) {
        try {
            try {
                Log.e("test", "错误 =" + ex.getMessage() + "错误码 =" + request.i() + " 返回数据 =" + request.d());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (errorCodeListener != null)
                errorCodeListener.onErrorCode(request.i());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("params", "错误 =" + ex.getMessage());
        Log.e("params", "request =" + request);
    }

    @Override
    public void c(d request) {

    }

    public interface ErrorCodeListener {
        void onErrorCode(int errorCode);
    }

}
