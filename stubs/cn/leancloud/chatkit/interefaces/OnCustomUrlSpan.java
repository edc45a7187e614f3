// Stand-in for the app's ChatKit copy's cn.leancloud.chatkit.interefaces.OnCustomUrlSpan: told of a
// link tapped in a chat message.
package cn.leancloud.chatkit.interefaces;

public interface OnCustomUrlSpan {
    void callback(String url);
}
