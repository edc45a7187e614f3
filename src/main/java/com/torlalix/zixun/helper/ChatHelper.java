/*
 * Opens the customer-chat screen, first requesting external-storage write permission if it is not
 * yet granted. checkStoragePermission either asks for the permission with request code 1 or goes
 * straight to startChat. startChat fills a client-info map from the stored user and launches the
 * chat SDK activity, keyed by the session token.
 */
package com.torlalix.zixun.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.meiqia.meiqiasdk.util.MQConfig;
import com.torlalix.zixun.bean.User;

import java.util.HashMap;

public class ChatHelper {

    public static void checkStoragePermission(Context context){
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The cast requires context to be an Activity; nothing here starts the chat once the
            // permission is later granted.
            ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }else{
            startChat(context);
        }
    }

    public static void startChat(Context context) {
        User user = User.getUser(context);
        HashMap<String, String> clientInfoMap = new HashMap<>();
        // With no stored user the map stays empty and the chat still opens, just without name,
        // avatar or contact fields.
        if (user != null) {
            clientInfoMap.put("name", user.getNickname());
            // Appends a fixed resize query, the same shape ImageLoader.buildResizeUrl gives for
            // width 64 and height 64.
            clientInfoMap.put("avatar", user.getUrl() + "?imageView2/2/w/64/h/64");
            Log.e("head","head : " + user.getUrl());
            // The same contact number is sent under both the weixin and tel keys.
            clientInfoMap.put("weixin", user.getContactNumber());
            clientInfoMap.put("tel", user.getContactNumber());
        }
        // This is a static SDK flag, so it stays set for every chat screen opened afterwards.
        MQConfig.isShowClientAvatar = true;
        Intent intent = new com.meiqia.meiqiasdk.util.MQIntentBuilder(context).setCustomizedId(User.getSesstionToken(context)).setClientInfo(clientInfoMap).build();
        context.startActivity(intent);
    }
}
