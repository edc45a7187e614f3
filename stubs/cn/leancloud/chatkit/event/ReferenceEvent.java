// Stand-in for the app's ChatKit copy's cn.leancloud.chatkit.event.ReferenceEvent: the goods a
// conversation is about (picture, name, spec, kind, page link). From JSON it reads the keys
// "imageUrl", "name", "spec", "type" and "url".
package cn.leancloud.chatkit.event;

import org.json.JSONObject;

import java.io.Serializable;

public class ReferenceEvent implements Serializable {
    public final String imageUrl;
    public final String name;
    public final String spec;
    public final String type;
    public final String url;

    public ReferenceEvent(String imageUrl, String name, String spec, String type, String url) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.spec = spec;
        this.type = type;
        this.url = url;
    }

    public ReferenceEvent(JSONObject json) {
        this(json.optString("imageUrl"), json.optString("name"), json.optString("spec"),
                json.optString("type"), json.optString("url"));
    }
}
