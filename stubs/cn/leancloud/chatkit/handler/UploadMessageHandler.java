// Stand-in for the app's ChatKit copy's cn.leancloud.chatkit.handler.UploadMessageHandler: the
// messages the user has sent and that wait for upload. No LeanCloud server can take them, so they
// stay in the shared preferences "lcim_upload_messages", one entry per (user, peer) conversation:
// {"time": last send in ms, "messages": [texts]}.
package cn.leancloud.chatkit.handler;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class UploadMessageHandler {
    private UploadMessageHandler() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lcim_upload_messages", Context.MODE_PRIVATE);
    }

    public static void clearUploadMessage(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static void addUploadMessage(Context context, String userId, String peerId, String text) {
        String key = userId + "\n" + peerId;
        JSONObject entry = entry(prefs(context).getString(key, null));
        try {
            entry.put("time", System.currentTimeMillis());
            entry.getJSONArray("messages").put(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString(key, entry.toString()).apply();
    }

    public static List<String> getUploadMessages(Context context, String userId, String peerId) {
        JSONArray messages = entry(prefs(context).getString(userId + "\n" + peerId, null)).optJSONArray("messages");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            list.add(messages.optString(i));
        }
        return list;
    }

    /** The peers the user has written to, the latest conversation first. */
    public static List<String> getUploadPeers(Context context, String userId) {
        final List<String> peers = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
            if (e.getKey().startsWith(userId + "\n")) {
                peers.add(e.getKey().substring(userId.length() + 1));
                times.add(entry(String.valueOf(e.getValue())).optLong("time"));
            }
        }
        List<String> sorted = new ArrayList<>(peers);
        Collections.sort(sorted, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(times.get(peers.indexOf(b)), times.get(peers.indexOf(a)));
            }
        });
        return sorted;
    }

    private static JSONObject entry(String json) {
        try {
            JSONObject entry = json == null ? new JSONObject() : new JSONObject(json);
            if (!entry.has("messages")) {
                entry.put("messages", new JSONArray());
            }
            return entry;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
