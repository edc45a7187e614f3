/*
 * Shows messages with the com.mic.etoast2 Toast and falls back to the platform Toast if that call
 * throws. showToast and showNetworkError are thin wrappers that fix the duration or the message.
 */
package com.torlalix.zixun.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {


    /**
     * Nothing is shown for a null context or a null or empty message. The com.mic.etoast2.Toast path
     * is tried first.
     */
    public static void showToastWithDuration(Context context, String toast, int duration) {
        if (context != null) {
            if (!TextUtils.isEmpty(toast)) {
                try {
                    com.mic.etoast2.Toast.makeText(context, toast, duration)
                            .show();

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // The fallback ignores the requested duration and always uses LENGTH_LONG.
                        // If it also throws, the exception is only logged.
                        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }

            }
        }
    }


    public static void showToast(Context context, String toast) {
        if (context != null) {
            // The duration is fixed at LENGTH_LONG for every message sent through this method.
            showToastWithDuration(context, toast, Toast.LENGTH_LONG);
        }
    }

    public static void showNetworkError(Context context) {
        showToast(context, "网络不佳");
    }

}
