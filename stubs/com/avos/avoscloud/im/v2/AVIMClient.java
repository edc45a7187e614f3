// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMClient: one signed-in chat user (client id).
// With no LeanCloud server, opening and closing only change the client's state and call back on
// the main thread; an empty client id fails, as the server would refuse it.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import java.util.HashMap;
import java.util.Map;

public class AVIMClient {
    private static final Map<String, AVIMClient> clients = new HashMap<>();
    private final String clientId;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    public void open(AVIMClientCallback callback) {
        AVIMException error = clientId == null || clientId.isEmpty()
                ? new AVIMException(-1, "clientId is empty") : null;
        reply(callback, error);
    }

    public void close(AVIMClientCallback callback) {
        reply(callback, null);
    }

    private void reply(final AVIMClientCallback callback, final AVIMException error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(AVIMClient.this, error);
                }
            }
        });
    }
}
