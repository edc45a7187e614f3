// Stand-in for the app's ChatKit copy's cn.leancloud.chatkit.utils.LCIMConstants: intent extra names.
package cn.leancloud.chatkit.utils;

public class LCIMConstants {
    /** The peer's user id (String) for LCIMConversationActivity. */
    public static final String PEER_ID = "cn.leancloud.chatkit.peer_id";
    /** A ReferenceEvent (Serializable) shown at the top of the conversation. */
    public static final String Reference_Key = "cn.leancloud.chatkit.reference";
}
