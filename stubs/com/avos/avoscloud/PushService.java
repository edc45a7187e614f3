// Stand-in for LeanCloud's com.avos.avoscloud.PushService. No push server can be reached:
// subscribing to a channel records it in the current AVInstallation's "channels" (saved) with the
// activity its pushes open; the service handles the push intents it is started with as the SDK
// does for pushes without their own receiver: the payload (JSON in the extra
// "com.avos.avoscloud.Data") becomes a notification of its "alert" text opening the activity of
// its channel (extra "com.avos.avoscloud.Channel"), else the one given to setDefaultPushCallback.
package com.avos.avoscloud;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PushService extends Service {
    private static final Map<String, Class<? extends Activity>> channelCallbacks = new HashMap<>();
    private static Class<? extends Activity> defaultCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> callback) {
        defaultCallback = callback;
    }

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> callback) {
        channelCallbacks.put(channel, callback);
        AVInstallation.getCurrentInstallation().setChannel(channel, true);
        AVInstallation.getCurrentInstallation().saveInBackground(null);
    }

    public static synchronized void unsubscribe(Context context, String channel) {
        channelCallbacks.remove(channel);
        AVInstallation.getCurrentInstallation().setChannel(channel, false);
        AVInstallation.getCurrentInstallation().saveInBackground(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String data = intent == null ? null : intent.getStringExtra("com.avos.avoscloud.Data");
        Class<? extends Activity> callback = intent == null ? null : channelCallbacks.get(intent.getStringExtra("com.avos.avoscloud.Channel"));
        if (callback == null) {
            callback = defaultCallback;
        }
        if (data != null && callback != null) {
            try {
                String alert = new JSONObject(data).optString("alert");
                Intent open = new Intent(this, callback).putExtra("com.avos.avoscloud.Data", data);
                Notification notification = new Notification.Builder(this)
                        .setSmallIcon(getApplicationInfo().icon)
                        .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                        .setContentText(alert)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(this, 0, open,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .build();
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(startId, notification);
            } catch (JSONException e) {
                // not a push payload
            }
        }
        return START_STICKY;
    }
}
