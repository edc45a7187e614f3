// Stand-in for the app's ChatKit copy's cn.leancloud.chatkit.event.ReferenceEvent: the goods a
// conversation is about. It keeps the name, spec and page link that the conversation shows (the
// picture and kind are not shown); from JSON it reads the keys "name", "spec" and "url".
package cn.leancloud.chatkit.event;

import org.json.JSONObject;

import java.io.Serializable;

public class ReferenceEvent implements Serializable {
    public final String name;
    public final String spec;
    public final String url;

    public ReferenceEvent(String imageUrl, String name, String spec, String type, String url) {
        this.name = name;
        this.spec = spec;
        this.url = url;
    }

    public ReferenceEvent(JSONObject json) {
        this(null, json.optString("name"), json.optString("spec"), null, json.optString("url"));
    }
}
