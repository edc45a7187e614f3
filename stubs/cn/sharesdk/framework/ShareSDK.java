// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the platforms by name. The one
// platform on hand is WeChat (cn.sharesdk.wechat.friends.Wechat); other names give null.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }
}
