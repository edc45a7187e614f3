/*
 * Shared constants: keys for values kept in shared preferences ("SP" in the comments) and in user
 * data, plus request codes that mark where a picked image came from.
 */
package com.torlalix.zixun.bean;

public class StringValue {
    //是否为调试模式
    public static final String ISDEBUG = "isdebug";
	 /*
     * 保存是否是第一次运行
	 */
    public static final String ISFRST = "isfist";

    //用户信息在SP中存放的tag
    public static final String TAP = "user";

    /**
     * The three codes 301, 401 and 520 differ, so one result handler can tell cropped camera,
     * album and uncropped camera results apart.
     */
    public static final int RESULT_CAMERA_CROP_PATH_RESULT = 301;// 从相机获取

    public static final int RESULT_ALBUM_CROP_PATH = 401;// 从相册获取

    public static final int RESULT_CAMERA_ONLY = 520 ;//从相机获取，不裁剪


    /*
     * 标主
     */
    public static final String MASTER = "master";
    /**
     * The string constants from here on are lookup keys; a stored value can only be found again
     * with the same key text.
     */
    public static final String COMPANY = "company";
    public static final String DEFAULTCOMPANY = "defaultGroup";
    public static final String DEFAULTMIAOPUFACTORY = "defaultMiaoPuFactory";

    public static final String USERNAME = "username";
    public static final String NINAME = "niname";
    public static final String NINAMEAllOWCHANG = "ninameAllowChange";

    public static final String AVATAR = "avatar";
    public static final String STATUS = "status";
    /**
     * The key text is "sessiontoken", lower case, which differs from the constant's spelling.
     */
    public static final String SESSINTOKEN = "sessiontoken";
    public static final String OBJECTID = "objectId";
    public static final String EMAIL = "email";
    public static final String CITYANDPROVICE = "proviceAcity";
    public static final String CONTACTNUMBER = "contactNumber";
    public static final String PHONE = "mobilePhoneNumber";

    /**
     * The only member here that is not final, so any code can reassign it while the app runs.
     */
    public static String TABUSER = "tabuser";

    public static final String FRAGEMENT = "fragment";

    public static final String ADRESS = "adress";

    public static final String PERSONGROUP = "private_group";

    public static final String INTRO = "intro";
    public static final String PROVICE = "provice_2";

    public static final String AVATAR_HAS_CHANGE = "avatar_has_change";
    public static final String BACKGROUD = "background";
    public static final String CREATE = "createdAt";
    /**
     * Key for the fan count of the default group.
     */
    public static final String DEFAULTGROUPGROUNDCOUNT = "default_group_ground_count";//默认圈的粉丝人数
}
