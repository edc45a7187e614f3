package com.torlalix.zixun.sunysan.Axutil.bean.update;

/**
 * Holds an update description. Version codes are kept as strings, not numbers.
 */
public class UpdateJsonBean {


    private String versionName;


    private String versionCode;


    private String url;


    private String requiredVersionName;


    private String requiredVersionCode;

    private String log;
}
