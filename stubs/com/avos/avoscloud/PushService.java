// Stand-in for LeanCloud's com.avos.avoscloud.PushService. No push server can be reached; the
// service handles the push intents it is started with as the SDK does for pushes without their
// own receiver: the payload (JSON in the extra "com.avos.avoscloud.Data") becomes a notification
// of its "alert" text that opens the activity given to setDefaultPushCallback.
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

public class PushService extends Service {
    private static Class<? extends Activity> defaultCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> callback) {
        defaultCallback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String data = intent == null ? null : intent.getStringExtra("com.avos.avoscloud.Data");
        if (data != null && defaultCallback != null) {
            try {
                String alert = new JSONObject(data).optString("alert");
                Intent open = new Intent(this, defaultCallback).putExtra("com.avos.avoscloud.Data", data);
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
