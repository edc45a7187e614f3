/*
 * Holds the table of server endpoint addresses. Four host fields are resolved once, when the class
 * is first loaded, through host(), which lets the zixun.host system property replace every
 * default. The getters then only join fixed paths onto apiBase (versioned API calls) or domainUrl
 * (static JSON files and the version check). Because these fields are cached, setting the property
 * after the class has loaded still changes WebRouter's addresses, which call host() each time, but
 * does not change these. Getters that take an id place it into the path or query string without
 * encoding, and escapeUnicode is a separate helper for CJK text.
 */
package com.torlalix.zixun.net;

import android.content.Context;

import com.torlalix.zixun.TorlaLixAPcation;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.MobilePrefs;

public class ApiUrls {
    /**
     * Static initialisers run in declaration order when the class loads, and each one calls
     * host(). The zixun.host property must therefore already be set by then to take effect here.
     */
    private static String legacyHost = host("http://203.0.113.10:6688");
    private static String ipHost = host("http://203.0.113.11");
    /**
     * apiBase ends with "/", so its getters append paths with no leading slash; domainUrl has no
     * trailing slash, so its getters add "/" themselves (apiBase + "login", domainUrl +
     * "/cities.json"). With the property set, apiBase becomes the property value + "/api/v1/" and
     * domainUrl is the bare property value.
     */
    private static String apiBase = host("http://api.app-backend.example") + "/api/v1/";
    private static String domainUrl = host("http://api.app-backend.example");

    /**
     * 服务器地址；设置系统属性 zixun.host 时，所有地址都指向它
     */
    public static String host(String given) {
        // System.getProperty returns the default when the key is unset, so without the property
        // each caller gets back exactly the string it passed in.
        return System.getProperty("zixun.host", given);
    }

    public static String getMasterReviewUrl() {
        return apiBase + "user/master_review";
    }

    public static String getUserTreeUrl() {
        return apiBase + "user/tree";
    }

    public static final String getTreeUrl() {
        return apiBase + "tree";
    }

    public static final String getFlowersUrl() {
        return apiBase + "flowers";
    }

    public static String getVersionUrl() {
        return domainUrl + "/addon/android/version";
    }

    public static final String getCheckOperaterConfirmUrl() {
        return apiBase + "check_operater/confirm";
    }

    public static final String getCheckOperaterUrl() {
        return apiBase + "check_operater";
    }

    public static final String getCheckOperaterUrl(String groupId) {
        // groupId is appended unencoded after "?groupId=", and a null id becomes the text "null".
        return apiBase + "check_operater?groupId=" + groupId;
    }

    public static final String getForgetVerifyUrl() {
        return apiBase + "forget/verify";
    }

    public static final String getVerifyCheckerUrl() {
        return apiBase + "verify/checker";
    }

    public static final String getForgetUrl() {
        return apiBase + "forget";
    }

    public static final String getCheckerVerifyUrl() {
        // Returns the same "verify/checker" path as getVerifyCheckerUrl.
        return apiBase + "verify/checker";
    }

    public static final String getSignVerifyUrl() {
        return apiBase + "sign/verify";
    }

    public static final String getLoginVerifyUrl() {
        return apiBase + "login/verify";
    }

    public static final String getSignUrl() {
        return apiBase + "sign";
    }

    public static final String getResetPwdUrl() {
        return apiBase + "user/resetpwd";
    }

    public static final String getIdentifyUrl() {
        return apiBase + "user/identify";
    }

    public static final String personAuthSubmit() {
        // Returns the same "user/identify" path as getIdentifyUrl.
        return apiBase + "user/identify";
    }

    public static final String getMiaomuDetailUrl(Context context) {
        // Unlike the other getters, this one starts from ipHost. It reads the session token from
        // the User for the given context and the stored mobile number from the application
        // context, and puts both into the query unencoded. The result of User.getUser is
        // dereferenced directly.
        return ipHost + "/miaomu_xiangqing.html?user_id=" + User.getUser(context).getSessiontoken()
                + "&user_phone=" + MobilePrefs.getMobile(TorlaLixAPcation.getAppContext());
    }

    public static String getLoginUrl() {
        return apiBase + "login";
    }

    public static String getModifyUserUrl() {
        return apiBase + "user/modify";
    }

    public static String getCreateGroupUrl() {
        return apiBase + "group/create";
    }

    public static String getCreateCompanyUrl() {
        return apiBase + "company/create";
    }

    public static String getCitiesJsonUrl() {
        return domainUrl + "/cities.json";
    }

    public static String getAreasJsonUrl() {
        return domainUrl + "/areas.json";
    }

    public static String getJobsUrl() {
        return apiBase + "jobs";
    }

    public static String getTypesJsonUrl() {
        return domainUrl + "/types.json";
    }

    public static String getLogoutUrl() {
        return apiBase + "logout";
    }

    public static String getSelectUrl() {
        return apiBase + "select";
    }

    public static String getShopItemAddUrl() {
        return apiBase + "shopplist/additem";
    }

    public static String getTreeNameTipsUrl() {
        return apiBase + "tree_name_tips";
    }

    public static String getTreeEntriesUrl() {
        // Returns the same "tree" path as getTreeUrl.
        return apiBase + "tree";
    }

    public static String getGroupUrl() {
        return apiBase + "group";
    }

    public static String getAssetsUrl() {
        return apiBase + "assets";
    }

    public static String getPurchaseOrdersUrl() {
        return apiBase + "purchase_orders";
    }

    public static String getCarriageUrl() {
        return apiBase + "carriage";
    }

    public static String getJobWantedUrl() {
        return apiBase + "job_wanted";
    }

    public static String getCirclePostsUrl() {
        return apiBase + "circle/posts";
    }

    public static String getArticleUrl() {
        return apiBase + "article";
    }

    public static String getRecruitmentUrl() {
        return apiBase + "recruitment";
    }

    public static String getPublishConstructionUrl() {
        return apiBase + "construction";
    }

    public static String getWorkTypeUrl() {
        return domainUrl + "/worktype.json";
    }

    public static String getUserRecruitmentUrl() {
        return apiBase + "user/recruitment";
    }

    public static String getUserAssetsUrl() {
        return apiBase + "user/assets";
    }

    public static String getUserGroupsUrl() {
        return apiBase + "user/groups";
    }

    public static String getGroundUrl() {
        return apiBase + "ground";
    }

    public static String getFlowerfieldUrl() {
        return apiBase + "flowerfield";
    }

    public static String getSuggestionUrl() {
        return apiBase + "t/suggestion";
    }

    public static String getHotUrl() {
        return apiBase + "t/hot";
    }

    public static String getPostsUrl() {
        return apiBase + "posts";
    }

    public static String getSliderUrl() {
        return apiBase + "slider";
    }

    public static String getFavoriteUrl() {
        return apiBase + "favorite";
    }

    public static String getBiTreeUrl() {
        return apiBase + "bi/tree";
    }

    public static String getPurchaseTradeUrl() {
        return apiBase + "purchaseTrade";
    }

    public static String getSupplyUrl() {
        return apiBase + "supply";
    }

    public static String getSupplyConfirmUrl() {
        return apiBase + "supply/confirm";
    }

    public static String getSupplyOfferingUrl() {
        return apiBase + "supply/offering";
    }

    public static String getReportUrl() {
        // The trailing slash means anything appended to this address, such as an id, needs no
        // separator of its own.
        return apiBase + "report/";
    }

    public static String getReportDisposeUrl() {
        return apiBase + "reportItem/dispose";
    }

    public static String getReportItemUrl() {
        return apiBase + "reportItem";
    }

    public static String getOrderCommitUrl() {
        return apiBase + "orderCommit";
    }

    public static String getPurchaseOrderListUrl() {
        return apiBase + "purchaseOrders";
    }

    public static String getShipmentUrl() {
        return apiBase + "shipment";
    }

    public static String getSupplyOrdersUrl() {
        return apiBase + "supplyOrders";
    }

    public static String getSupplyShipmentUrl() {
        return apiBase + "supplyShipment";
    }

    public static String getSupplyFreightUrl(String id) {
        // The id sits between two path segments; an id of "7" gives apiBase +
        // "supplyShipment/7/freight". getSupplyDeliveryUrl follows the same pattern.
        return apiBase + "supplyShipment/" + id + "/freight";
    }

    public static String getSupplyDeliveryUrl(String id) {
        return apiBase + "supplyShipment/" + id + "/delivery";
    }

    public static String getFreightRequestUrl() {
        return apiBase + "freightRequest";
    }

    public static String getTradeConfirmReportUrl() {
        return apiBase + "tradeConfirmReport";
    }

    public static String getSupplyTradeUrl() {
        return apiBase + "supplyTrade";
    }

    public static String getTradeConfirmReportScanUrl() {
        return apiBase + "tradeConfirmReportScan";
    }

    public static String getTradeConfirmReportDisposeUrl() {
        return apiBase + "tradeConfirmReportDispose";
    }

    public static String getGroupDealMessageUrl(String groupId) {
        return apiBase + "message/groupDeal?groupId=" + groupId;
    }

    public static String getUserMessageUrl() {
        return apiBase + "user/message";
    }

    public static String getSupplyStatisticsUrl(String groupId) {
        return apiBase + "supply/statistics?groupId=" + groupId;
    }

    public static String getSupplyDiscardOrdersUrl() {
        return apiBase + "supplyDiscardOrders";
    }

    public static String getUserInfoUrl() {
        return apiBase + "user/info";
    }

    public static String getGroupDefaultUrl(String groupId) {
        // Builds on getUserGroupsUrl instead of apiBase directly. A groupId of "42" gives apiBase
        // + "user/groups/42/default", and getGroupUpgradeUrl ends in "/upgrade" instead.
        return getUserGroupsUrl() + "/" + groupId + "/default";
    }

    public static String getGroupUpgradeUrl(String groupId) {
        return getUserGroupsUrl() + "/" + groupId + "/upgrade";
    }

    public static String getGroupMembersUrl(String groupId) {
        return apiBase + "group/" + groupId + "/members";
    }

    public static String getGroupMemberUrl(String groupId) {
        // This is a separate route from getGroupMembersUrl: the id follows "groupmembers/" with no
        // further segment.
        return apiBase + "groupmembers/" + groupId;
    }

    public static String getGroupInviteUrl(String groupId) {
        return apiBase + "group/" + groupId + "/invite";
    }

    public static String getDuplicateGroupNameUrl() {
        return apiBase + "duplicate/group_name";
    }

    public static String getGroupAuthInfoUrl(String groupId) {
        return apiBase + "group/" + groupId + "/authinfo";
    }

    public static String getShareUrl() {
        return apiBase + "share";
    }

    public static String getHomePageUrl() {
        // The page name is sent as a query parameter that is already part of the returned string.
        return apiBase + "page?name=home";
    }

    public static String escapeUnicode(String src) {
        // A null input yields an empty string rather than an exception.
        if (src == null) {
            return "";
        }
        StringBuffer tmp = new StringBuffer();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            // escape CJK characters as unicode escape sequences
            if (c >= 0x4e00 && c <= 0x9fa5) {
                tmp.append("\\u");
                tmp.append(Integer.toHexString(c));
            } else
                tmp.append(String.valueOf(c));
        }
        return tmp.toString();
    }

    public static String getMessageCenterUrl() {
        return apiBase + "message/center";
    }

    public static String getRecentCallUrl() {
        return apiBase + "recent/call";
    }
}
