// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a place to share to. Neither Mob's servers
// nor the platform's app can be reached, so share() checks the parameters for the share type and
// reports to the PlatformActionListener: onComplete with the parameters, or onError naming the
// one missing.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        HashMap<String, Object> map = new HashMap<>(params.map);
        Object type = map.get("shareType");
        String missing = null;
        if (Integer.valueOf(SHARE_WEBPAGE).equals(type) && map.get("url") == null) {
            missing = "url";
        } else if (Integer.valueOf(SHARE_IMAGE).equals(type) && map.get("imageUrl") == null) {
            missing = "imageUrl";
        }
        Log.i("ShareSDK", getName() + " share " + map + (missing == null ? "" : ", missing " + missing));
        if (listener == null) {
            return;
        }
        if (missing == null) {
            listener.onComplete(this, ACTION_SHARE, map);
        } else {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException(missing + " is required"));
        }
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
