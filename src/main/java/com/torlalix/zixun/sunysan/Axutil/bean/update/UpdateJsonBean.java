/*
 * Carries app-update data as plain strings: a version name and code, a url, a minimum required
 * version name and code, and a log text. Only url, log and the required version name can be read
 * through getters.
 */
package com.torlalix.zixun.sunysan.Axutil.bean.update;

public class UpdateJsonBean {


    private String versionName;


    private String versionCode;


    private String url;


    private String requiredVersionName;


    private String requiredVersionCode;

    private String log;

    public String getUrl() {
        return url;
    }

    public String getLog() {
        return log;
    }

    /**
     * The lowest version still allowed, as its version name.
     */
    public String getRequiredVersionCodeName() {
        return requiredVersionName;
    }
}
