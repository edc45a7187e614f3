package com.torlalix.zixun.sunysan.Axutil.bean.message;

/**
 * 营业执照图片 {url}。
 */
public class Business_licence {

    private String url;
}
