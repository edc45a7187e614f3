package com.torlalix.zixun.sunysan.Axutil.bean.message;

/**
 * 法人身份证图片 {url}。
 */
public class Legal_person_identify {

    private String url;
}
