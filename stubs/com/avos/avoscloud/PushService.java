// Stand-in for LeanCloud's com.avos.avoscloud.PushService. No push server can be reached:
// subscribing to a channel records it in the current AVInstallation's "channels" (saved). The app's
// services that extend it (LocalService, RemoteService) handle push intents themselves, so the
// callback activities given here are not used.
package com.avos.avoscloud;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> callback) {
    }

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> callback) {
        AVInstallation.getCurrentInstallation().setChannel(channel, true);
        AVInstallation.getCurrentInstallation().saveInBackground(null);
    }

    public static synchronized void unsubscribe(Context context, String channel) {
        AVInstallation.getCurrentInstallation().setChannel(channel, false);
        AVInstallation.getCurrentInstallation().saveInBackground(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
