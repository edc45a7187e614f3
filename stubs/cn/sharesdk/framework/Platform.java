// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a place to share to. Neither Mob's servers
// nor the platform's app can be reached (and the callers set no listener), so share() only logs
// what would be shared.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public abstract String getName();

    public void share(ShareParams params) {
        Log.i("ShareSDK", getName() + " share " + params.map);
    }

    public static class ShareParams {
        final HashMap<String, Object> map = new HashMap<>();

        public void setShareType(int shareType) {
            map.put("shareType", shareType);
        }

        public void setUrl(String url) {
            map.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            map.put("imageUrl", imageUrl);
        }

        public void setTitle(String title) {
            map.put("title", title);
        }

        public void setText(String text) {
            map.put("text", text);
        }
    }
}
