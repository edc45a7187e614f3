package com.torlalix.zixun.sunysan.Axutil.bean;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.common.a.f;
import org.xutils.http.a.h;
import org.xutils.http.d.d;

/**
 * 网络返回数据GSON解析
 */
public class JsonResponseParser implements h {

    @Override
    public void checkResponse(d response) {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        f.b("网络请求返回的结果result是：\n" + result);
        return new Gson().fromJson(result, resultType);
    }

}
