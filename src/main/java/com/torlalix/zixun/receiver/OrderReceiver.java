/*
 * Handles push broadcasts from the LeanCloud SDK, whose JSON payload sits under the
 * "com.avos.avoscloud.Data" extra. Each push first posts an event-bus event: group invite, tree
 * audit and group removal count as system pushes, and anything else counts as an order push. A
 * logout push also sets a static flag and posts a LogoutEvent. The payload's alert text is then
 * shown as a notification. For group removals the ids are saved to prefs, and an IntHolder finally
 * carries the message type. The static logoutPending flag links onReceive to showNotification and
 * is cleared by the next notification.
 */
package com.torlalix.zixun.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.SuperMessageAct;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.sunysan.activity.MessageSystemAct;
import com.torlalix.zixun.sunysan.event.GroupRemoveEvent;
import com.torlalix.zixun.sunysan.event.LogoutEvent;
import com.torlalix.zixun.sunysan.event.OrderPushEvent;
import com.torlalix.zixun.sunysan.event.IntHolder;
import com.torlalix.zixun.sunysan.event.SystemPushEvent;
import com.torlalix.zixun.sunysan.util.SellUserInfoSavePrefs;

import org.json.JSONObject;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class OrderReceiver extends BroadcastReceiver {

    /**
     * Pref keys under which a removal push's groupId and default_group are saved, public so
     * readers can use the same keys.
     */
    public static String removeIdKey = "remove_id";
    public static String removeDefaultGroupKey = "remove_default_group";
    private String groupId, defaultGroup;
    private static String currentUserId;
    /**
     * Set by a logout push and consumed by the next showNotification, which then gives the
     * notification an empty Intent.
     */
    private static boolean logoutPending = false;
    public static boolean forceFlag = false;

    /**
     * Stores the id in a static field shared by all receiver instances.
     */
    public static void setCurrentUserId(String currentUserId) {
        OrderReceiver.currentUserId = currentUserId;
    }

    private boolean sellLogin;
    private Context context;
    private Intent notificationIntent;
    /**
     * 1 marks a system message and 0 an order message. It picks the notification target and is
     * posted in an IntHolder.
     */
    private int messageType = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Read on every broadcast before the action is handled.
        sellLogin = UserPrefs.isSellLogin(context);
        if (intent.getExtras() != null) {
            String action = intent.getAction();
            String message = intent.getExtras().getString(
                    "com.avos.avoscloud.Data");

            // Action constants are instance fields initialized at construction, so they are set
            // even though they are declared further down.
            if (action.equals(groupMemberInvite)
                    || action.equals(treeAuditResponse)
                    || action.equals(groupMemberRemove)) {
                // Only the three system actions set the type to 1; other actions leave the current
                // value.
                messageType = 1;
                HermesEventBus.getDefault().post(new SystemPushEvent());
            } else {
                HermesEventBus.getDefault().post(new OrderPushEvent());
            }
            if (action.equals(userLogout)) {
                Log.e("SunySan", "推送——逼退");
                // Set before the payload check, so if the payload is missing or unparsable the
                // flag stays set until a later notification clears it.
                logoutPending = true;
                HermesEventBus.getDefault().post(new LogoutEvent());
            }

            JSONObject object = JsonUtil.parseObject(message);

            // Events above have already been posted; only the notification, the removal handling
            // and the IntHolder are skipped here.
            if (object == null || message == null) {
                return;
            }
            Log.e("SunySan", "收到推送 =" + object.toString());
            String text = JsonUtil.getString(object, "alert");
            showNotification(text);
            if (action.equals(groupMemberRemove)) {
                groupId = JsonUtil.getString(object, "groupId");
                defaultGroup = JsonUtil.getString(object, "default_group");
                if (!TextUtils.isEmpty(groupId)) {
                    // init runs before each save so the prefs helper has a context even when only
                    // one of the two values is present.
                    SellUserInfoSavePrefs.init(context);
                    SellUserInfoSavePrefs.save(removeIdKey, groupId);
                }
                if (!TextUtils.isEmpty(defaultGroup)) {
                    SellUserInfoSavePrefs.init(context);
                    SellUserInfoSavePrefs.save(removeDefaultGroupKey,
                            defaultGroup);
                }
                // Posted after the ids are saved, so handlers of GroupRemoveEvent can read them
                // from prefs.
                HermesEventBus.getDefault().post(new GroupRemoveEvent(text));
            }
            // Carries 1 for system pushes and 0 otherwise; it is posted last, after the
            // notification.
            HermesEventBus.getDefault().post(new IntHolder(messageType));

        }
    }

    private String supplyOrderPendingDispose = "SUPPLY_ORDER_PENDING_DISPOSE";
    private String supplyOrderPendingConfirmed = "SUPPLY_ORDER_PENDING_CONFIRMED";
    private String supplyOrderPendingRefuse = "SUPPLY_ORDER_PENDING_REFUSE";
    private String supplyOrderPendingBeginCheckout = "SUPPLY_ORDER_PENDING_BEGIN_CHECKOUT";
    private String supplyOrderPendingCompleteCheckout = "SUPPLY_ORDER_PENDING_COMPLETE_CHECKOUT";
    private String supplyOrderWaitForConfirmed = "SUPPLY_ORDER_WAITFOR_COMFIRMED";
    private String supplyOrderWaitForFreightOffering = "SUPPLY_ORDER_WAITFOR_FREIGHT_OFFREING";
    private String supplyOrderWaitForDelivery = "SUPPLY_ORDER_WAITFOR_DELIVERY";
    private String supplyOrderTradeVerify = "SUPPLY_ORDER_TRADE_VERIFY";
    private String supplyOrderTradeVerifyComplete = "SUPPLY_ORDER_TRADE_VERIFY_COMPLETE";
    private String supplyOrderTradeConfirm = "SUPPLY_ORDER_TRADE_COMFIRM";
    private String supplyOrderTradeConfirmComplete = "SUPPLY_ORDER_TRADE_COMFIRM_COMPLETE";
    private String purchaseOrderSupplyConfirmed = "PURCHASE_ORDER_SUPPLY_HAD_COMFIRM";
    private String purchaseOrderSupplyRefused = "PURCHASE_ORDER_SUPPLY_HAD_REFUSED";
    private String purchaseOrderOfferingWaitForConfirm = "PURCHASE_ORDER_OFFERING_WAITFOR_COMFIRM";
    private String purchaseOrderBeginCheckout = "PURCHASE_ORDER_BEGIN_CHECKOUT";
    private String purchaseOrderCompleteCheckout = "PURCHASE_ORDER_COMPLETE_CHECKOUT";
    private String purchaseOrderSupplyAccept = "PURCHASE_ORDER_SUPPLY_ACCEPT";
    private String purchaseOrderSupplyHoldOn = "PURCHASE_ORDER_SUPPLY_HOLDON";
    private String purchaseOrderSupplyNewOffer = "PURCHASE_ORDER_SUPPLY_NEWCOMMING_OFFER";
    private String purchaseOrderShipped = "PURCHASE_ORDER_HAVE_BEEN_SHIPPED";
    /**
     * onReceive compares the action only against these last four constants; any other action
     * counts as an order push.
     */
    private String groupMemberInvite = "GROUP_MEMBER_INVITE";
    private String treeAuditResponse = "TREE_AUDIT_RESPONSE";
    private String groupMemberRemove = "GROUP_MEMBER_REMOVE";
    private String userLogout = "USER_LOGOUT";

    private void showNotification(String alert) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // DEFAULT_ALL enables the default sound, vibration and lights, and auto-cancel dismisses
        // the notification when tapped.
        builder.setSmallIcon(R.mipmap.logo_icon)
                .setContentTitle("园林宝")
                .setContentText(alert)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        // The target follows messageType: system pushes open MessageSystemAct and others open
        // SuperMessageAct. After a logout push the flag is reset and an empty Intent is used
        // instead.
        if (!logoutPending) {
            if (messageType == 1) {
                notificationIntent = new Intent(context, MessageSystemAct.class);
            } else {
                notificationIntent = new Intent(context, SuperMessageAct.class);
            }
        } else {
            logoutPending = false;
            notificationIntent = new Intent();
        }

        builder.setContentIntent(PendingIntent.getActivity(context, 0,
                notificationIntent, 0));
        // Every push uses the same notification id, so each new notification replaces the one
        // shown before.
        manager.notify(110, builder.build());
    }

}
