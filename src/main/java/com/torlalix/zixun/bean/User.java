/*
 * Models the signed-in account. Two constructors read it from server JSON, and static helpers copy
 * its fields into PrefUtils storage under user-prefixed keys, read them back into a new instance,
 * blank them, or update single entries. Each key string is spelled identically in saveUser,
 * getUser and ClearUser, so a value written by one is found by the others; changing a key in only
 * one place would silently lose that value. getContent offers string lookup by JSON field name,
 * and getDefaultGroupName parses the private_group text as JSON.
 */
package com.torlalix.zixun.bean;

import android.content.Context;
import android.util.Log;

import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.PrefUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class User implements Serializable{
    private String sessiontoken="";
    private String defaultGroup;
    private String private_group;
    private String username;
    private String nickname;
    private String objectId;
    private String background;
    private String url;
    private String email;
    /**
     * These three keep their empty defaults when the two-argument constructor runs with
     * withProfile false, whereas email and createdAt stay null in that case.
     */
    private String company_name="";
    private String intro="";
    private String address="";
    private String createdAt;
    private String mobilePhoneNumber;
    private String contactNumber="";
    private int master;
    private int status;
    private boolean avatar_has_change;
    private boolean nickname_allow_change;
    /**
     * Latitude and longitude are neither persisted nor restored by getUser, so only an instance
     * built by the one-argument constructor can carry them.
     */
    private Double lat;
    private Double lgn;
	/**
	 * Written to preferences only by the three-argument saveUser, although getUser reads it and
	 * ClearUser resets it to 0.
	 */
	private int default_group_ground_count;

    public User(){}
	
	public String getPrivate_group() {
		return private_group;
	}
	
	public String getDefaultGroup() {
		return defaultGroup;
	}

    public int getMaster() {
        return master;
    }

    public boolean isAvatar_has_change() {
        return avatar_has_change;
    }

    public void setAvatar_has_change(boolean avatar_has_change) {
        this.avatar_has_change = avatar_has_change;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Profile fields are read only when withProfile is true; master, status and the other account
     * fields are read in both cases, and the location point is never read here.
     */
    public User(JSONObject data, boolean withProfile) {
        if (withProfile) {
            this.email = JsonUtil.getString(data, "email");
            this.company_name = JsonUtil.getString(data, "company_name");
            this.intro = JsonUtil.getString(data, "intro");
            this.address = JsonUtil.getString(data, "address");
            this.createdAt = JsonUtil.getString(data, "createdAt");
        }
        this.sessiontoken = JsonUtil.getString(data, "sessiontoken");
		this.default_group_ground_count = JsonUtil.getInt(data, "default_group_ground_count");
        this.username = JsonUtil.getString(data, "username");
        this.objectId = JsonUtil.getString(data, "objectId");
        // The avatar arrives as a nested object and only its URL is kept, in url.
        Avatar avatar = new Avatar(JsonUtil.getObject(data, "avatar"));
        this.mobilePhoneNumber = JsonUtil.getString(data, "mobilePhoneNumber");
        this.url = avatar.getUrl();
        this.master = JsonUtil.getInt(data, "master");
        this.status = JsonUtil.getInt(data, "status");
        this.avatar_has_change = JsonUtil.getBoolean(data, "avatar_has_change");
        this.nickname_allow_change = JsonUtil.getBoolean(data, "nickname_allow_change");
        this.nickname = JsonUtil.getString(data, "nickname");
        this.contactNumber = JsonUtil.getString(data, "contact_number");
		this.defaultGroup = JsonUtil.getString(data, "default_group");
        this.private_group = JsonUtil.getString(data,"private_group");
		this.background = JsonUtil.getString(data,"background");
    }

    /**
     * Reads every field unconditionally, including the optional location point that the flagged
     * constructor skips.
     */
    public User(JSONObject data) {
		super();
		this.email = JsonUtil.getString(data, "email");
        this.company_name = JsonUtil.getString(data, "company_name");
        this.intro = JsonUtil.getString(data, "intro");
        this.address = JsonUtil.getString(data, "address");
		this.createdAt = JsonUtil.getString(data, "createdAt");
        this.sessiontoken = JsonUtil.getString(data, "sessiontoken");
        this.default_group_ground_count = JsonUtil.getInt(data, "default_group_ground_count");
        this.username = JsonUtil.getString(data, "username");
        this.nickname = JsonUtil.getString(data, "nickname");
		this.background = JsonUtil.getString(data, "background");
        this.objectId = JsonUtil.getString(data, "objectId");
        Log.d("objectId",this.objectId);
        Avatar avatar = new Avatar(JsonUtil.getObject(data, "avatar"));
        this.mobilePhoneNumber = JsonUtil.getString(data, "mobilePhoneNumber");
        // Point is built only when the nested object exists; without it, lat and lgn stay null.
        if(JsonUtil.getObject(data,"point")!=null) {
            Point point = new Point(JsonUtil.getObject(data, "point"));
            this.lat = point.latitude;
            this.lgn = point.longitude;
        }
        this.url = avatar.getUrl();
        this.nickname_allow_change = JsonUtil.getBoolean(data, "nickname_allow_change");
        this.nickname = JsonUtil.getString(data, "nickname");
        this.contactNumber = JsonUtil.getString(data, "contact_number");
		this.defaultGroup = JsonUtil.getString(data, "default_group");
        this.master = JsonUtil.getInt(data, "master");
        this.status = JsonUtil.getInt(data, "status");
        this.avatar_has_change = JsonUtil.getBoolean(data, "avatar_has_change");
        this.private_group = JsonUtil.getString(data,"private_group");
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getIntro() {
        return intro;
    }

	public String getCompany_name() {
		return company_name;
	}

	public String getUrl() {
        return url;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUsername() {
        return username;
    }

    public String getAddress() {
        return address;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getSessiontoken() {
        return sessiontoken;
    }

    public String getEmail() {
        return email;
    }

    public Double getLgn() {
        return lgn;
    }

    public Double getLat() {
        return lat;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isNickname_allow_change() {
        return nickname_allow_change;
    }

    public String getContactNumber() {
        return contactNumber;
    }

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}
    /**
     * Looks a value up by its JSON field name (contact_number, default_group), not by the Java
     * field name; numbers and flags go through String.valueOf, so master 2 gives "2". A null key
     * makes the String switch throw NullPointerException, which the catch absorbs, so null,
     * unknown keys and private_group all return "", while a matched field that is null returns
     * null.
     */
    public String getContent(String key){
        try {
            switch (key) {
                case "sessiontoken":
                    return sessiontoken;
                case "default_group_ground_count":
                    return String.valueOf(default_group_ground_count);
                case "username":
                    return username;
                case "nickname":
                    return nickname;
                case "objectId":
                    return objectId;
				case "background":
					return background;
                case "url":
                    return url;
                case "email":
                    return email;
                case "company_name":
                    return company_name;
                case "intro":
                    return intro;
                case "address":
                    return address;
                case "createdAt":
                    return createdAt;
                case "mobilePhoneNumber":
                    return mobilePhoneNumber;
                case "contact_number":
                    return contactNumber;
                case "default_group":
                    return defaultGroup;
                case "master":
                    return String.valueOf(master);
                case "status":
                    return String.valueOf(status);
                case "nickname_allow_change":
                    return String.valueOf(nickname_allow_change);
                case "avatar_has_change":
                    return String.valueOf(avatar_has_change);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * With withProfile false, the profile entries, master, status and the avatar-change flag keep
     * whatever was stored before, even though both constructors read master and status.
     */
    public static void saveUser(User user, Context context,boolean withProfile) {
        PrefUtils.saveString(context, "usersessiontoken", user.sessiontoken);
        PrefUtils.saveInt(context, "userdefault_group_ground_count", user.default_group_ground_count);
        PrefUtils.saveString(context, "userusername", user.username);
        PrefUtils.saveString(context, "userniname", user.nickname);
		PrefUtils.saveString(context, "userbackground",user.background);
        PrefUtils.saveBoolean(context, "userninameAllowChange", user.nickname_allow_change);
        PrefUtils.saveString(context, "userobjectId", user.objectId);
        PrefUtils.saveString(context, "useravatar", user.url);
        PrefUtils.saveString(context, "usermobilePhoneNumber", user.mobilePhoneNumber);
        PrefUtils.saveString(context, "usercontactNumber", user.contactNumber);
		PrefUtils.saveString(context,"userdefaultGroup",user.defaultGroup);
        // An empty private_group leaves the stored one in place; the field must be non-null here
        // because equals is called on it.
        if (!user.private_group.equals(""))
            PrefUtils.saveString(context,"userprivate_group",user.private_group);

        if (withProfile) {
            PrefUtils.saveString(context, "useremail", user.email);
            PrefUtils.saveString(context, "usercompany", user.company_name);
            PrefUtils.saveString(context, "userintro", user.intro);
            PrefUtils.saveString(context, "useradress", user.address);
            PrefUtils.saveString(context, "usercreatedAt", user.createdAt);
            PrefUtils.saveInt(context, "usermaster", user.master);
            PrefUtils.saveInt(context, "userstatus", user.status);
            PrefUtils.saveBoolean(context, "useravatar_has_change", user.avatar_has_change);
        }
    }
	
	/**
	 * Writes every stored field except default_group_ground_count, which keeps its previous stored
	 * value. It always writes private_group, but skips an empty session token so an earlier token
	 * survives.
	 */
	public static void saveUser(User user, Context context) {
	    if (!user.sessiontoken.equals(""))
	        PrefUtils.saveString(context, "usersessiontoken", user.sessiontoken);
	    PrefUtils.saveString(context, "userusername", user.username);
	    PrefUtils.saveString(context, "userobjectId", user.objectId);
	    PrefUtils.saveString(context, "useravatar", user.url);
	    PrefUtils.saveString(context, "useremail", user.email);
	    PrefUtils.saveString(context, "usercompany", user.company_name);
	    PrefUtils.saveString(context, "userintro", user.intro);
	    PrefUtils.saveString(context, "useradress", user.address);
	    PrefUtils.saveString(context, "usercreatedAt", user.createdAt);
	    PrefUtils.saveString(context, "usermobilePhoneNumber", user.mobilePhoneNumber);
	    PrefUtils.saveBoolean(context, "userninameAllowChange", user.nickname_allow_change);
	    PrefUtils.saveString(context, "userniname", user.nickname);
		PrefUtils.saveString(context, "userbackground", user.background);
	    PrefUtils.saveInt(context, "usermaster", user.master);
	    PrefUtils.saveInt(context, "userstatus", user.status);
	    PrefUtils.saveString(context, "usercontactNumber", user.contactNumber);
	    PrefUtils.saveString(context, "userdefaultGroup", user.defaultGroup);
	    PrefUtils.saveBoolean(context, "useravatar_has_change", user.avatar_has_change);
	    PrefUtils.saveString(context,"userprivate_group",user.private_group);
	}
	
	/**
	 * Updates only the avatar URL entry, leaving every other stored field as it was.
	 */
	public static void saveAvatar(User user, Context context) {
	    PrefUtils.saveString(context, "useravatar", user.url);
	}
	
	public static void saveSessiontoken(Context context,String sessiontoken){
	    PrefUtils.saveString(context,"usersessiontoken",sessiontoken);
	}
	
	/**
	 * Rebuilds an instance purely from preferences; lat and lgn stay null because no location is
	 * stored.
	 */
	public static User getUser(Context context) {
	    User user = new User();
	    user.sessiontoken = PrefUtils.loadString(context, "usersessiontoken");
	    user.username = PrefUtils.loadString(context, "userusername");
	    user.objectId = PrefUtils.loadString(context, "userobjectId");
	    user.url = PrefUtils.loadString(context, "useravatar");
	    user.email = PrefUtils.loadString(context, "useremail");
	    user.company_name = PrefUtils.loadString(context, "usercompany");
	    user.intro = PrefUtils.loadString(context, "userintro");
	    user.address = PrefUtils.loadString(context, "useradress");
	    user.createdAt = PrefUtils.loadString(context, "usercreatedAt");
	    user.mobilePhoneNumber = PrefUtils.loadString(context, "usermobilePhoneNumber");
	    user.master = PrefUtils.loadInt(context, "usermaster");
	    user.default_group_ground_count = PrefUtils.loadInt(context, "userdefault_group_ground_count");
	    user.status = PrefUtils.loadInt(context, "userstatus");
	    user.avatar_has_change = PrefUtils.loadBoolean(context, "useravatar_has_change");
	    user.nickname = PrefUtils.loadString(context, "userniname");
		user.background = PrefUtils.loadString(context, "userbackground");
	    user.nickname_allow_change = PrefUtils.loadBoolean(context, "userninameAllowChange");
	    user.contactNumber = PrefUtils.loadString(context, "usercontactNumber");
	    user.defaultGroup = PrefUtils.loadString(context,"userdefaultGroup");
	    user.private_group = PrefUtils.loadString(context,"userprivate_group");
	    return user;
	}
	
	/**
	 * Overwrites each entry with a blank value instead of removing it. The nickname-change flag is
	 * reset to true while the avatar flag becomes false, so getUser afterwards returns those
	 * values.
	 */
	public static void ClearUser(final Context context) {
	    PrefUtils.saveString(context, "usersessiontoken", "");
	    PrefUtils.saveString(context, "userusername", "");
	    PrefUtils.saveString(context, "userobjectId", "");
	    PrefUtils.saveString(context, "useravatar", "");
	    PrefUtils.saveString(context, "usermobilePhoneNumber", "");
	    PrefUtils.saveString(context, "useremail", "");
	    PrefUtils.saveString(context, "usercompany", "");
	    PrefUtils.saveString(context, "userintro", "");
	    PrefUtils.saveString(context, "useradress", "");
	    PrefUtils.saveString(context, "usercreatedAt", "");
	    PrefUtils.saveInt(context, "usermaster", 0);
	    PrefUtils.saveInt(context, "userstatus", 0);
	    PrefUtils.saveInt(context,"userdefault_group_ground_count",0);
	    PrefUtils.saveBoolean(context, "userninameAllowChange", true);
	    PrefUtils.saveBoolean(context, "useravatar_has_change", false);
	    PrefUtils.saveString(context, "userniname", "");
		PrefUtils.saveString(context, "userbackground", "");
	    PrefUtils.saveString(context, "usercontactNumber", "");
	    PrefUtils.saveString(context, "userdefaultGroup", "");
	    PrefUtils.saveString(context,"userprivate_group","");
	}
    /**
     * Builds a one-entry map holding only the stored session token, read fresh from preferences
     * rather than from any instance.
     */
    public static Map<String,Object> getMap(Context context){
        Map<String,Object> map = new HashMap<>();
        map.put("sessiontoken", PrefUtils.loadString(context, "usersessiontoken"));
        return map;
    }
	
	public static String getSesstionToken(Context context) {
		return PrefUtils.loadString(context, "usersessiontoken");
	}
	
	/**
	 * Changes only the stored value; an instance already returned by getUser keeps its old master.
	 */
	public static void saveMaster(Context context, int master) {
		PrefUtils.saveInt(context, "usermaster", master);
	}

    @Override
    public String toString() {
        // Includes only some fields: nickname, location, group fields and the boolean flags are
        // left out.
        return "User{" +
                "sessiontoken='" + sessiontoken + '\'' +
                ", username='" + username + '\'' +
                ", objectId='" + objectId + '\'' +
                ", url='" + url + '\'' +
                ", email='" + email + '\'' +
                ", company_name='" + company_name + '\'' +
                ", intro='" + intro + '\'' +
                ", address='" + address + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", mobilePhoneNumber='" + mobilePhoneNumber + '\'' +
				", master=" + master+"'"+
                ", status=" + status+"}";
    }

    /**
     * Treats private_group as JSON text and returns its name member. An empty name, or any
     * exception while parsing or reading, falls back to the fixed placeholder string.
     */
    public String getDefaultGroupName() {
        String str;
        try {
           str = JsonUtil.getString(JsonUtil.parseObject(private_group), "name");
           if (!"".equals(str)) return str;
        } catch (Exception e) {

        }
        return "未填写";
    }
}
