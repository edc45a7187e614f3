// Stand-in for LeanCloud's com.avos.avoscloud.AVInstallation: this device's push registration. With
// no LeanCloud server, saving writes the installation's fields (JSON, with an installationId made
// once) to the file "avinstallation.json" in the application's files folder, on a worker thread,
// and then calls back on the main thread.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class AVInstallation {
    private static AVInstallation current;
    private final JSONObject fields;

    private AVInstallation(JSONObject fields) {
        this.fields = fields;
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            JSONObject fields;
            try {
                RandomAccessFile in = new RandomAccessFile(file(), "r");
                byte[] data = new byte[(int) in.length()];
                in.readFully(data);
                in.close();
                fields = new JSONObject(new String(data, "UTF-8"));
            } catch (IOException | JSONException e) {
                fields = new JSONObject();
            }
            if (!fields.has("installationId")) {
                try {
                    fields.put("installationId", UUID.randomUUID().toString().replace("-", ""));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            current = new AVInstallation(fields);
        }
        return current;
    }

    private static File file() {
        return new File(AVPersistenceUtils.application().getFilesDir(), "avinstallation.json");
    }

    public String getInstallationId() {
        return fields.optString("installationId");
    }

    /**
     * Removing a key only drops it from the local JSON until the next save rewrites the file,
     * whereas LeanCloud's remove marks the field to be deleted on the server at the next save.
     */
    public void remove(String key) {
        synchronized (fields) {
            fields.remove(key);
        }
    }

    /** Adds the channel to (or takes it from) the "channels" list. */
    void setChannel(String channel, boolean subscribed) {
        synchronized (fields) {
            JSONArray channels = fields.optJSONArray("channels");
            JSONArray kept = new JSONArray();
            for (int i = 0; channels != null && i < channels.length(); i++) {
                if (!channel.equals(channels.optString(i))) {
                    kept.put(channels.optString(i));
                }
            }
            if (subscribed) {
                kept.put(channel);
            }
            try {
                fields.put("channels", kept);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void saveInBackground(final SaveCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AVException error = null;
                try {
                    byte[] data;
                    synchronized (fields) {
                        data = fields.toString().getBytes("UTF-8");
                    }
                    FileOutputStream out = new FileOutputStream(file());
                    out.write(data);
                    out.close();
                } catch (IOException e) {
                    error = new AVException(-1, e.toString());
                }
                final AVException result = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.done(result);
                        }
                    }
                });
            }
        }).start();
    }
}
