// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.LCChatKitUser: a chat user's profile (id
// and name; the avatar is not shown).
package cn.leancloud.chatkit;

public class LCChatKitUser {
    private final String userId;
    private final String name;

    public LCChatKitUser(String userId, String name, String avatarUrl) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
