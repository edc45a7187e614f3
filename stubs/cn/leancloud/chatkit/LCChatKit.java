// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.LCChatKit: signs the chat user in and out
// through the (stand-in) IM client and remembers who is signed in.
package cn.leancloud.chatkit;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

public final class LCChatKit {
    private static final LCChatKit instance = new LCChatKit();
    private String currentUserId;
    private LCChatProfileProvider profileProvider;

    private LCChatKit() {
    }

    public static LCChatKit getInstance() {
        return instance;
    }

    public void open(final String userId, final AVIMClientCallback callback) {
        AVIMClient.getInstance(userId).open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                if (e == null) {
                    currentUserId = userId;
                }
                if (callback != null) {
                    callback.done(client, e);
                }
            }
        });
    }

    /** @throws IllegalStateException when no user is signed in */
    public void close(final AVIMClientCallback callback) {
        if (currentUserId == null) {
            throw new IllegalStateException("LCChatKit.open() must come first");
        }
        AVIMClient.getInstance(currentUserId).close(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                currentUserId = null;
                if (callback != null) {
                    callback.done(client, e);
                }
            }
        });
    }

    public void setProfileProvider(LCChatProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    public LCChatProfileProvider getProfileProvider() {
        return profileProvider;
    }

    /** The signed-in user, or null. */
    public String getCurrentUserId() {
        return currentUserId;
    }
}
