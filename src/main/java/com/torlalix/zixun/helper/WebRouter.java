/*
 * Builds addresses for the app's hash-routed web front end and opens them in an in-app web screen.
 * Almost every open method appends a fixed path to getBaseUrl and passes the result to
 * openPersonalWeb, which calls launchSuperWeb. openCompanyWeb differs from openPersonalWeb only in
 * the company flag it sets. The base host is worked out again on each call, so a change to the
 * internal-network preference or to the zixun.host property applies to the next page opened.
 * openHelpCenter is the only method that targets WebViewActivity, and its address is fixed.
 */
package com.torlalix.zixun.helper;

import android.content.Context;
import android.os.Bundle;

import com.torlalix.zixun.activity.h5.SuperWebActivity;
import com.torlalix.zixun.activity.web.WebViewActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.net.ApiUrls;

/**
 * Opens the app's web pages, mostly inside SuperWebActivity.
 */
public class WebRouter {

    /**
     * Chooses the internal or public host from the preference, then passes it through
     * ApiUrls.host, so a set zixun.host system property replaces either choice. The result has no
     * trailing slash, which is why every path below starts with "/".
     */
    private static String getBaseUrl(Context context) {
        return ApiUrls.host(PrefUtils.isInternalNetwork(context) ? "http://192.168.0.143" : "http://mobile.app-host.example");
    }

    public static void openHelpCenter(Context context) {
        // This address does not go through getBaseUrl or ApiUrls.host, so neither the preference
        // nor the system property changes it.
        Bundle extras = new Bundle();
        extras.putString("url", "http://www.app-site.example/?page_id=14241&qfy_preview=1");
        extras.putString("title", "帮助中心");
        Navigator.startActivityWithExtras(context, WebViewActivity.class, extras);
    }

    public static void openJobList(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/work/#/recruit/j/list", "求职列表");
    }

    public static void openPositionList(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/work/#/recruit/r/list", "职位列表");
    }

    public static void openGardenMaterials(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/zc/#/list", "园林资材");
    }

    public static void openTransferList(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/special/#/lrList", "招租转让");
    }

    public static void openCraneList(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/crane/#/List", "吊运车辆");
    }

    public static void openClearanceList(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/special/index.html#/dList", "清场");
    }

    public static void openPurchaseList(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/purchase/index.html#/plist", "采购");
    }

    public static void openMyResumes(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/mine/index.html#/resume/list", "我发布的简历");
    }

    public static void openMyCranes(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/mine/index.html#/crane", "我的车辆");
    }

    public static void openMyClearance(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/mine/index.html#/dList", "我发布的清场");
    }

    public static void openMyTransfers(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/mine/index.html#/lrList", "我发布的招租转让");
    }

    public static void openMyPurchases(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/mine/index.html#/purchaseList", "我发布的采购");
    }

    public static void openMyQuotes(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/mine/index.html#/purchase_q_List", "我发布的报价");
    }

    public static void openMyJobs(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/mine/index.html#/recruit/list", "我发布的职位");
    }

    public static void openFavorites(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/fav/index.html#/", "收藏夹");
    }

    public static void openMyCircle(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/party/#/mine", "我的圈子");
    }

    /**
     * Returns the address instead of opening it, so the caller decides how to show the party list.
     */
    public static String getPartyListUrl(Context context) {
        return getBaseUrl(context) + "/new/party/index.html#/List";
    }

    public static void openBrowseHistory(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/browse_his/index.html#/his", "浏览记录");
    }

    public static void openShoppingList(Context context) {
        openPersonalWeb(context, getBaseUrl(context) + "/new/shoplist/index.html#/list", "购物清单");
    }

    public static void openMyProfile(Context context, String objectId) {
        // The id is concatenated unencoded after the route. A null id becomes the literal text
        // "null", giving base + "/new/mine/index.html#/mine/null". The title passed is empty.
        openPersonalWeb(context, getBaseUrl(context) + "/new/mine/index.html#/mine/" + objectId, "");
    }

    public static void openUserProfile(Context context, User user) {
        // A null user opens nothing and reports nothing back to the caller.
        if (user == null) {
            return;
        }
        openMyProfile(context, user.getObjectId());
    }

    public static void openZcDetails(Context context, String id) {
        // Uses the same unencoded concatenation as openMyProfile, and the title is likewise empty.
        openPersonalWeb(context, getBaseUrl(context) + "/new/zc/index.html#/details/" + id, "");
    }

    public static void openCompanyWeb(Context context, String url, String title) {
        launchSuperWeb(context, url, title, true);
    }

    public static void openPersonalWeb(Context context, String url, String title) {
        launchSuperWeb(context, url, title, false);
    }

    public static void launchSuperWeb(Context context, String url, String title, boolean isCompany) {
        // Packs the address, title and company flag under the keys "url", "title" and "company".
        // openCompanyWeb passes true and openPersonalWeb passes false, so their bundles differ
        // only in that flag.
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("title", title);
        extras.putBoolean("company", isCompany);
        Navigator.startActivityWithExtras(context, SuperWebActivity.class, extras);
    }
}
