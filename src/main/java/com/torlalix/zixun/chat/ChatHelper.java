/*
 * Wraps LCChatKit so the app can open and close the IM client under a user id and open the chat
 * screen with a peer. Every start method funnels into startConversationWithReference. That method
 * checks the login and peer id, opens the client as the stored user, and starts
 * LCIMConversationActivity only inside the success callback. The MiaoMu and Flower variants add a
 * ReferenceEvent card built from the item. Errors in the client callbacks are printed or logged,
 * never rethrown, so callers get no failure signal.
 */
package com.torlalix.zixun.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.event.ReferenceEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;

public class ChatHelper {

    public static void openSession(String openId) {
        Log.d("ObjectId",openId);
        // open is asynchronous; this method returns at once, and a failed open is only printed
        // from the callback.
        LCChatKit.getInstance().open(openId, new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (null != e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void closeSession() {
        try {
            // The try turns any Exception thrown while starting the close into a printed trace, so
            // closeSession never throws to its caller.
            LCChatKit.getInstance().close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (null != e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openSelfSession(Context context) {
        // Uses the stored user's objectId as the client id, the same id
        // startConversationWithReference opens with.
        openSession(User.getUser(context).getObjectId());
    }

    public static void startConversation(final Context context, final String peerId, final String peerName) {
        startConversationWithReference(context, peerId, peerName, null);
    }

    public static void startMiaoMuConversation(Context context, final String peerId, final String peerName, MiaoMu miaoMu) {
        // The card carries the first photo URL, the name, the plant type text, the type tag
        // "MiaoMu", and a query page link whose path ends in /t/ plus the item's objectId.
        startConversationWithReference(context, peerId, peerName, new ReferenceEvent(
                miaoMu.getFirstPhoto().getUrl(),
                miaoMu.getMu_name(),
                miaoMu.getMuplantTypeItemText(),
                "MiaoMu",
                "http://mobi.nursery.example/new/query/index.html#/t/" + miaoMu.objectId));
    }

    public static void startFlowerConversation(Context context, final String peerId, final String peerName, Flower flower) {
        // Same card shape as the MiaoMu one, but with the flower's list picture and spec, the tag
        // "Flower", and /f/ plus the objectId in the link.
        startConversationWithReference(context, peerId, peerName, new ReferenceEvent(
                flower.getFlistPic(),
                flower.getFl_name(),
                flower.getFl_spec(),
                "Flower",
                "http://mobi.nursery.example/new/query/index.html#/f/" + flower.getObjectId()));
    }

    public static void startConversationWithReference(final Context context, final String peerId, final String peerName,
                                                      final ReferenceEvent referenceEvent) {
        // Returns silently when checkLogin reports no login, so nothing is opened.
        if (!UserPrefs.checkLogin(context)) {
            return;
        }
        // A null or empty peer id is ignored rather than opening a chat with nobody.
        if (peerId == null || "".equals(peerId)) {
            return;
        }

        Log.d("objectId","objectId : " + peerId);
        // The own client is opened again before each chat, and the activity starts only from the
        // success callback, so the chat screen never opens on a client that failed to connect.
        LCChatKit.getInstance().open(User.getUser(context).getObjectId(), new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (null == e) {
                    Intent intent = new Intent(context, LCIMConversationActivity.class);
                    intent.putExtra(LCIMConstants.PEER_ID, peerId);
                    if (referenceEvent != null)
                        intent.putExtra(LCIMConstants.Reference_Key, referenceEvent);
                    context.startActivity(intent);

                } else {
                    Log.d("",e.toString());
                }
            }

        });
    }
}
