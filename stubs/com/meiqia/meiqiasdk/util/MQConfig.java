// Stand-in for the Meiqia SDK's com.meiqia.meiqiasdk.util.MQConfig: switches for the customer-service chat.
package com.meiqia.meiqiasdk.util;

public class MQConfig {
    /** Whether the chat shows the customer's own avatar (from the client info "avatar"). */
    public static boolean isShowClientAvatar;
}
