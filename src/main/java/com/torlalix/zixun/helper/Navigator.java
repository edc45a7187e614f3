/*
 * Wraps Android activity launching so callers pass a Context, a target class and optional extras,
 * flags or a request code. Most launch helpers funnel into startActivityFull. It casts the Context
 * to Activity and always calls startActivityForResult, using -1 as the request code when no result
 * is wanted and -1 as a "no flags" marker. The class also builds a dialog for dialing a phone
 * number. When a user id is known, it posts a call record to the server after the dialer is
 * launched.
 */
package com.torlalix.zixun.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.MessageDialog;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Navigator {
    public static void startActivity(Context context, Class<?> clazz) {
        // A request code of -1 means no result callback, and flags of -1 fail the positive check
        // in startActivityFull, so no flags are added.
        startActivityFull(context, clazz, -1, null, -1);
    }

    public static void startActivityForResult(Context context, Class<?> clazz, int requestCode) {
        startActivityFull(context, clazz, requestCode, null, -1);
    }

    public static void startActivityWithExtras(Context context, Class<?> clazz, Bundle extras) {
        startActivityFull(context, clazz, -1, extras, -1);
    }

    /**
     * Builds its own intent and calls startActivity directly instead of going through
     * startActivityFull. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance
     * of the target in the task and brings that instance forward. The cast requires the Context to
     * be an Activity.
     */
    public static void startActivityClearTop(Context context, Class<?> clazz, Bundle extras) {
        Activity activity = (Activity) context;
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static void startActivityForResultWithExtras(Context context, Class<?> clazz,
                                                        int requestCodeWithAnswer, Bundle extras) {
        startActivityFull(context, clazz, requestCodeWithAnswer, extras, -1);
    }

    public static void startActivityWithFlags(Context context, int flags, Class<?> clazz) {
        startActivityFull(context, clazz, -1, null, flags);
    }


    public static void startActivityWithFlagsAndExtras(Context context, int flags, Class<?> clazz,
                                                       Bundle extras) {
        startActivityFull(context, clazz, -1, extras, flags);
    }

    public static void startActivityWithExtrasAndFlags(Context context, Class<?> clazz,
                                                       Bundle extras, int flags) {
        // Identical in effect to startActivityWithFlagsAndExtras; only the parameter order
        // differs.
        startActivityFull(context, clazz, -1, extras, flags);
    }

    public static void startActivityFull(Context context, Class<?> clazz, int requestCode, Bundle extras, int flags) {
        // The Context must be an Activity; any other Context type throws ClassCastException at
        // this cast.
        Activity activity = (Activity) context;
        Intent intent = new Intent();
        intent.setClass(context, clazz);

        // Only positive values are added, so the -1 marker from the wrappers and 0 both mean no
        // extra flags.
        if (flags > 0) {
            intent.addFlags(flags);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }

        // With a request code below zero, startActivityForResult behaves like startActivity and
        // onActivityResult is not called. Only callers that pass a code of 0 or more get a result
        // back.
        activity.startActivityForResult(intent, requestCode);
    }


    public static void startActivityClearTopAndFinish(Context context, Class<?> clazz) {
        startActivityWithFlags(context, Intent.FLAG_ACTIVITY_CLEAR_TOP, clazz);
        ((Activity) context).finish();
    }

    public static void startActivityClearTopWithExtras(Context context, Class<?> clazz,
                                                       Bundle extras) {
        startActivityWithFlagsAndExtras(context, Intent.FLAG_ACTIVITY_CLEAR_TOP, clazz, extras);
    }

    public static void startFragmentActivityForResult(Fragment fragment, Class<?> clazz, Bundle extras, int requestCode) {
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }

        intent.setClass(fragment.getContext(), clazz);
        // Launching through the fragment routes the result to the fragment's onActivityResult with
        // the given request code.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void finishWithResult(Activity activity, Bundle inputData) {
        Intent resultIntent = new Intent();

        resultIntent.putExtras(inputData);
        // Every entry of inputData becomes an extra of the result intent. The caller then receives
        // RESULT_OK in onActivityResult once this activity finishes.
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();


    }

    public static void callUser(Context context, User user, String call) {
        if (user != null) {
            showCallDialog(context, user.getObjectId(), call);
        } else {
            // A null user yields an empty uid. showCallDialog treats that as nothing to report and
            // skips reportCallRecord.
            showCallDialog(context, "", call);
        }
    }

    public static void showCallDialog(final Context context, String uid,final String call){
        MessageDialog messageDialog = new MessageDialog(context);
        // The number is padded with a space and a line break on each side.
        messageDialog.setMessage(" \n"+call+" \n");
        messageDialog.setCancelText("立即呼叫");
        messageDialog.setCancelBoxBackground(R.drawable.bule_26_bottom_right_rounded_5);
        final String finalUid = uid;
        // The dialing action is attached to the cancel-side button, which carries the call label.
        // The commit-side button's listener below has an empty body.
        messageDialog.setCancelListener(new MessageDialog.ButtonListener() {

            @Override
            public void onClick2() {

                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + call));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the Context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The record is sent right after the dialer is launched, whether or not the user
                // goes on to call, and only for a non-empty uid.
                if (!"".equals(finalUid)) {
                    reportCallRecord(context, finalUid, call);
                }

            }
        });
        messageDialog.setCommitText("我再想想");
        messageDialog.setCommitTextColor(R.color.setting_gray);
        messageDialog.setCommitListener(new MessageDialog.ButtonListener() {

            @Override
            public void onClick2() {

            }
        });

    }

    /**
     * Posts the uid, the dialed number and the session token. The response only passes through
     * checkError with no further action, and onError adds nothing beyond the base handling, so
     * callers get no feedback from this request.
     */
    private static void reportCallRecord(final Context context, String uid, String call) {
        String url = ApiUrls.getRecentCallUrl();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", uid);
        map.put("phone", call);
        map.put("sessiontoken", User.getSesstionToken(context));

        HttpHelper.post(url, map, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {

                handleResponse(response);
            }



            public void handleResponse(String response) {
                JSONObject jsonResponse = JsonUtil.parseObject(response);
                if (checkError(jsonResponse)) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }
        });
    }

}
