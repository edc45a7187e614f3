/*
 * Supplies LCChatKit with user profiles (id, display name, avatar URL). fetchProfiles first
 * matches the requested ids against a static list of five sample users. For each id not in that
 * list, it asks the app's user-info API once and builds an LCChatKitUser from results.nickname and
 * results.avatar.url. The provider is a singleton that keeps the first Context it was given; the
 * sample list and the set of requested ids are static and shared. Remote profiles are appended to
 * the same result list, and the callback is called again each time one arrives.
 */
package com.torlalix.zixun.chat;

import android.content.Context;
import android.util.Log;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatUserProvider implements LCChatProfileProvider {
    private Context context;
    /**
     * Filled once in the static block; entries use the same string as id and name.
     */
    private static List<LCChatKitUser> knownUsers;
    /**
     * Hands a single loaded profile back to fetchProfiles so it can be added to that call's result
     * list.
     */
    private interface ProfileCallback {
        public void onProfileLoaded(LCChatKitUser user);
    }
    /**
     * Ids already sent to the server; entries are only added, so an id is requested at most once
     * per process, even if that request failed.
     */
    private static List<String> requestedIds = new ArrayList<>();

    private static ChatUserProvider instance;

    /**
     * Synchronized lazy creation; only the Context from the first call is kept, and later contexts
     * are ignored.
     */
    public static synchronized ChatUserProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ChatUserProvider(context);
        }
        return instance;
    }

    static {
        knownUsers = new ArrayList<LCChatKitUser>();
        knownUsers.add(new LCChatKitUser("Tom", "Tom", "http://www.avatarsdb.com/avatars/tom_and_jerry2.jpg"));
        knownUsers.add(new LCChatKitUser("Jerry", "Jerry", "http://www.avatarsdb.com/avatars/jerry.jpg"));
        knownUsers.add(new LCChatKitUser("Harry", "Harry", "http://www.avatarsdb.com/avatars/young_harry.jpg"));
        knownUsers.add(new LCChatKitUser("William", "William", "http://www.avatarsdb.com/avatars/william_shakespeare.jpg"));
        knownUsers.add(new LCChatKitUser("Bob", "Bob", "http://www.avatarsdb.com/avatars/bath_bob.jpg"));
    }

    private ChatUserProvider(Context context) {
        this.context = context;
    }



    @Override
    public void fetchProfiles(final List<String> list, final LCChatProfilesCallBack callback) {
        final List<LCChatKitUser> result = new ArrayList<LCChatKitUser>();
        // Linear exact-match lookup; a null id matches no sample user and falls through to
        // loadProfile, which drops it.
        for (String userId : list) {
            boolean found = false;
            for (LCChatKitUser user : knownUsers) {
                if (user.getUserId().equals(userId)) {
                    result.add(user);
                    found = true;
                    break;
                }
            }
            if (found) {
                continue;
            }
            // Reached only for ids not in knownUsers. requestedIds keeps this to one request
            // per id.
            Log.e("LC userId", userId);
            // Asynchronous; the callback below runs later, after the immediate done call at the
            // end of this method.
            loadProfile(userId, new ProfileCallback() {
                @Override
                public void onProfileLoaded(LCChatKitUser user) {
                    result.add(user);
                    callback.done(result, null);
                }
            });
        }
        // Delivers the sample-list matches at once. For example, list [Tom, u1] gives done([Tom])
        // now and done([Tom, u1]) later if the u1 request succeeds.
        callback.done(result, null);
    }

    private void loadProfile(final String userId, final ProfileCallback callback) {
        // Skips null, empty, "system" and already-requested ids; the id is recorded before the
        // request, so a second fetch during the request does not repeat it.
        if (userId != null && !"".equals(userId) && !"system".equals(userId) && !requestedIds.contains(userId)) {
            requestedIds.add(userId);
        } else {
            return;
        }

            // The user id and the stored session token go as query parameters.
            HttpHelper.get(ApiUrls.getUserInfoUrl() + "?id=" + userId + "&sessiontoken=" + User.getSesstionToken(context), null, new ResultCallback<String>(context) {
                @Override
                public void onSuccess(String response) {
                    parseResponse(response);
                }

                public void parseResponse(String response) {
                    JSONObject object = JsonUtil.parseObject(response);

                    // A user is built only when checkError accepts the parsed object; otherwise no
                    // profile callback happens for this id.
                    if (checkError(object)) {
                        JSONObject results = JsonUtil.getObject(object, "results");
                        LCChatKitUser user = new LCChatKitUser(userId,
                                JsonUtil.getString(results, "nickname"),
                                JsonUtil.getString(JsonUtil.getObject(results, "avatar"), "url"));
                        if (callback != null)
                            callback.onProfileLoaded(user);
                    }
                    // The base class's success handling runs after parsing, whether or not a
                    // profile was built.
                    super.onSuccess(response);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors go only to the base class; the profile callback is not called, and
                    // the id stays in requestedIds.
                    super.onError(ex, isOnCallback);
                }
            });
    }
}
