/*
 * Receives push messages and turns each payload into a single notification, while keeping a bound
 * connection to RemoteService. onStartCommand binds to RemoteService and then hands the intent to
 * handlePushIntent. handlePushIntent parses the payload and sets messageType. showPushNotification
 * then reads messageType to choose which screen the notification opens. When RemoteService
 * disconnects, the connection starts it and binds to it again; when it connects, the service calls
 * its own stub's perform, which also starts and rebinds RemoteService.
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

public class LocalService extends PushService {

    /**
     * Created on the first bind and returned to every later bind; it stays null until something
     * binds, and until then onServiceConnected skips perform.
     */
    private LocalBindStub binder;
    private String groupInviteAction = "GROUP_MEMBER_INVITE";
    private String treeAuditAction = "TREE_AUDIT_RESPONSE";
    /**
     * handlePushIntent writes this and showPushNotification reads it, so it must be set before the
     * notification is built.
     */
    private int messageType = 0;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new LocalBindStub();
        }
        return binder;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and such a
        // restart may pass a null intent, which handlePushIntent ignores.
        bindService(new Intent(this, RemoteService.class), connection, BIND_ABOVE_CLIENT);
        handlePushIntent(intent);
        return START_STICKY;
    }

    private void handlePushIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String action = intent.getAction();
        // The payload is a JSON string under this extra key; if it does not parse, data is null
        // and no notification is shown.
        String jsonData = intent.getExtras().getString("com.avos.avoscloud.Data");
        JSONObject data = JsonUtil.parseObject(jsonData);
        if (data != null) {
            if (jsonData != null) {
                // Either of these two actions sets messageType to 1, which makes the notification
                // open MessageSystemAct instead of SuperMessageAct; any other action sets it to 0.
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
        // The fixed id 110 makes each new push replace the notification already shown instead of
        // adding another; auto-cancel removes it once tapped.
        notificationManager.notify(110, builder.build());
    }

    private class LocalBindStub extends MyAidlInterface.Stub {

        @Override
        public void perform() throws RemoteException {
            Log.i("TAG", "绑定成功!");
            Intent intent = new Intent(LocalService.this, RemoteService.class);
            startService(intent);
            bindService(new Intent(LocalService.this, RemoteService.class), connection, BIND_ABOVE_CLIENT);
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("TAG", "RemoteService被杀死了");
            Intent intent = new Intent(LocalService.this, RemoteService.class);
            startService(intent);
            bindService(new Intent(LocalService.this, RemoteService.class), connection, BIND_ABOVE_CLIENT);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("TAG", "RemoteService链接成功!");
            try {
                // binder is this service's own stub, so the catch only satisfies perform's AIDL
                // signature.
                if (binder != null)
                    binder.perform();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

}
