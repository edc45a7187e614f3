// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the platforms by name. The one
// platform on hand is WeChat (cn.sharesdk.wechat.friends.Wechat); other names give null.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, String> classes = new HashMap<>();
    private static final Map<String, Platform> platforms = new HashMap<>();

    static {
        classes.put("Wechat", "cn.sharesdk.wechat.friends.Wechat");
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null && classes.containsKey(name)) {
            try {
                platform = (Platform) Class.forName(classes.get(name)).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
