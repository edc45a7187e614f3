/*
 * Mirrors LocalService from the other side. It turns each incoming push payload into one
 * notification and keeps a bound connection to LocalService, starting and rebinding it whenever
 * that connection drops. onStartCommand binds to LocalService before handling the push.
 * handlePushIntent sets messageType from the intent action, and showPushNotification reads it to
 * pick the screen. Unlike LocalService, its stub's perform only logs, so a successful connection
 * here restarts nothing.
 */
package com.torlalix.zixun.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.avos.avoscloud.PushService;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.SuperMessageAct;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.sunysan.MyAidlInterface;
import com.torlalix.zixun.sunysan.activity.MessageSystemAct;

import org.json.JSONObject;

public class RemoteService extends PushService {

    /**
     * Created on the first bind and reused afterwards; while it is null, onServiceConnected does
     * not call perform.
     */
    private RemoteBindStub binder;
    private String groupInviteAction = "GROUP_MEMBER_INVITE";
    private String treeAuditAction = "TREE_AUDIT_RESPONSE";
    private int messageType = 0;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new RemoteBindStub();
        }
        return binder;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent, which handlePushIntent ignores.
        bindService(new Intent(this, LocalService.class), connection, BIND_ABOVE_CLIENT);
        handlePushIntent(intent);
        return START_STICKY;
    }

    private void handlePushIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String action = intent.getAction();
        // If this extra is missing or is not valid JSON, data is null and nothing is shown.
        String jsonData = intent.getExtras().getString("com.avos.avoscloud.Data");
        JSONObject data = JsonUtil.parseObject(jsonData);
        if (data != null) {
            if (jsonData != null) {
                // Either action sets messageType to 1, which makes the notification open
                // MessageSystemAct; any other action sets it to 0.
                if (action.equals(groupInviteAction) || action.equals(treeAuditAction)) {
                    messageType = 1;
                } else {
                    messageType = 0;
                }
                Log.e("PushDev", "收到推送 =" + data.toString());
                String alert = JsonUtil.getString(data, "alert");
                showPushNotification(intent, alert);
            }
        }
    }

    private void showPushNotification(Intent intent, String text) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.logo_icon);
        builder.setContentTitle("园林宝");
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        PendingIntent pendingIntent = null;
        if (messageType == 1) {
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MessageSystemAct.class), 0);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SuperMessageAct.class), 0);
        }
        builder.setContentIntent(pendingIntent);
        // Uses the same id 110 as LocalService, so a push shown by either service replaces
        // whichever notification is currently displayed.
        notificationManager.notify(110, builder.build());
    }

    private class RemoteBindStub extends MyAidlInterface.Stub {

        @Override
        public void perform() throws RemoteException {
            // Only logs; the restart of the peer is done by the connection callbacks below.
            Log.i("TAG", "绑定成功!");
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("TAG", "LocalService被杀死了");
            Intent intent = new Intent(RemoteService.this, LocalService.class);
            startService(intent);
            bindService(new Intent(RemoteService.this, LocalService.class), connection, BIND_ABOVE_CLIENT);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("TAG", "LocalService链接成功!");
            try {
                // Calls this service's own stub in-process, which only logs.
                if (binder != null)
                    binder.perform();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

}
