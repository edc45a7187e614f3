/*
 * Checks that a push reaches the user as a notification whose tap opens the screen matching its
 * action, whether Android hands it to the manifest-registered OrderReceiver or to
 * RemoteService.onStartCommand. Both push helpers build the same intent, with the action plus a
 * "com.avos.avoscloud.Data" extra holding {"alert": text}, and then ask opened for the result.
 * opened reads the notification posted under id 110 and returns the class its content intent
 * starts. The screen tests first seed backend records by collection name, build the activity, and
 * then run the looper for 1500 ms so that the screen's requests are answered before anything is
 * checked.
 */
package com.torlalix.zixun.receiver;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.SuperMessageAct;
import com.torlalix.zixun.fragment.maintab.CartTradeTest;
import com.torlalix.zixun.service.RemoteService;
import com.torlalix.zixun.sunysan.activity.MessageSystemAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Push (LeanCloud actions handled by OrderReceiver) and the system-notice screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * Robolectric's application for this test, used for the package manager, the notification
     * service and intent contexts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachPushActionNotifiesAndOpensItsScreen() throws Exception {
        // Invitation and tree-audit actions are expected to open MessageSystemAct, while the two
        // order actions open SuperMessageAct.
        assertEquals(MessageSystemAct.class.getName(), push("GROUP_MEMBER_INVITE", "邀请您加入团队"));
        assertEquals(MessageSystemAct.class.getName(), push("TREE_AUDIT_RESPONSE", "苗木审核通过"));
        assertEquals(SuperMessageAct.class.getName(), push("PURCHASE_ORDER_HAVE_BEEN_SHIPPED", "您的订单已发货"));
        assertEquals(SuperMessageAct.class.getName(), push("SUPPLY_ORDER_PENDING_DISPOSE", "有新订单待处理"));
        // A logout push must still post a notification with its alert text, because opened checks
        // that first, but its content intent names no component, so push returns null.
        assertNull("a forced logout opens nothing", push("USER_LOGOUT", "账号在别处登录"));
    }

    @Test
    public void teamInvitationNoticeCanBeAccepted() throws Exception {
        BackendServer server = BackendServer.start();
        String accept = server.host() + "/api/v1/invitation_accept";
        // Both action entries carry the accept URL, so the outcome does not depend on which entry
        // the ok button posts to.
        server.put("message", new JSONObject().put("event_name", "GROUP_MEMBER_INVITE").put("createdAt", "2024-05-08 09:30:00")
                .put("message", new JSONObject().put("title", "团队邀请-绿源苗圃").put("text", "绿源苗圃邀请您加入"))
                .put("object", new JSONObject().put("objectId", "inv-1").put("groupId", "g-lvyuan"))
                .put("actions", new JSONArray().put(new JSONObject().put("url", accept)).put(new JSONObject().put("url", accept))));

        Activity screen = Robolectric.buildActivity(MessageSystemAct.class).setup().get();
        runFor(1500);
        View root = screen.getWindow().getDecorView();
        // The seeded createdAt is expected to appear as month and day in the MM月dd日 form, not as
        // the raw timestamp.
        assertTrue(shows(root, "05月08日"));
        View row = CartTradeTest.row(root, "团队邀请-绿源苗圃");
        // An invitation row must expose its button layout; the click below needs system_ok to be
        // visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.system_btn_layout).getVisibility());

        row.findViewById(R.id.system_ok).performClick();
        runFor(1500);
        // After the accept request is answered the list reloads without this notice, so its title
        // is no longer found anywhere under the root.
        assertFalse("accepted invitation leaves the list", shows(root, "团队邀请-绿源苗圃"));
    }

    @Test
    public void orderMessagesShowEachRowOnce() throws Exception {
        BackendServer server = BackendServer.start();
        String me = CartTradeTest.login("13900000077"); // the order messages are the user's check records
        // The two records share owner, key "PURCHASE_1" and createdAt, and differ only in text, so
        // a list that merged or repeated rows by key would not count exactly 2.
        for (String text : new String[] {"订单已发货", "有新订单"}) {
            server.put("check_operater", new JSONObject().put("owner_id", me).put("check_status", 0).put("key", "PURCHASE_1").put("message", text)
                    .put("createdAt", "2024-05-08 09:30:00").put("from", new JSONObject().put("name", "绿源苗圃").put("avatar", new JSONObject().put("url", ""))));
        }

        Activity screen = Robolectric.buildActivity(SuperMessageAct.class).setup().get();
        runFor(1500);
        RecyclerView list = screen.findViewById(R.id.seller_order_recy);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void remoteServiceSkipsBareStartsAndOpensOrderMessagesAfterAnInvite() throws Exception {
        RemoteService service = Robolectric.buildService(RemoteService.class).create().get();
        // Neither bare start may throw or post anything that breaks the pushes after it; a null
        // intent and an intent without an action both have to be tolerated.
        service.onStartCommand(null, 0, 1); // the system restarting the sticky service
        service.onStartCommand(new Intent(app, RemoteService.class), 0, 2); // a plain start, no extras

        assertEquals(MessageSystemAct.class.getName(), push(service, "GROUP_MEMBER_INVITE", "邀请您加入团队"));
        assertEquals(SuperMessageAct.class.getName(), push(service, "PURCHASE_ORDER_HAVE_BEEN_SHIPPED", "您的订单已发货"));
    }

    /** Hands a push to the remote service as the system does; returns the screen its notification opens. */
    private String push(RemoteService service, String action, String alert) {
        // The alert is concatenated straight into the JSON, so it must not contain quotes or
        // backslashes.
        service.onStartCommand(new Intent(action).putExtra("com.avos.avoscloud.Data", "{\"alert\":\"" + alert + "\"}"), 0, 3);
        return opened(alert);
    }

    /** Delivers a push as Android does (a fresh receiver); returns the screen its notification opens. */
    private String push(String action, String alert) throws Exception {
        Intent intent = new Intent(action).putExtra("com.avos.avoscloud.Data", "{\"alert\":\"" + alert + "\"}");
        // The first receiver the manifest resolves for this action must be OrderReceiver; an
        // action with no matching filter gives an empty list, and get(0) then fails the test.
        assertEquals("manifest routes " + action, OrderReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        // A new receiver for each push, so no state carries over between deliveries in this
        // helper.
        new OrderReceiver().onReceive(app, intent);
        return opened(alert);
    }

    /** The screen the latest push notification (showing {@code alert}) opens. */
    private String opened(String alert) {
        // Each push is expected to reuse id 110, so this finds the latest one; if nothing was
        // posted under that id, n is null and the next line fails with a NullPointerException.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(110);
        assertEquals(alert, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The Robolectric shadow exposes the Intent wrapped in the PendingIntent, which is what a
        // tap would start.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        return opens.getComponent() == null ? null : opens.getComponent().getClassName();
    }
}
