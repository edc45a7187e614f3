/*
 * Checks sharing one's profile from the Me tab. The test seeds a share record on BackendServer
 * keyed by the logged-in user's objectId, taps the share button, builds ShareActivity from the
 * started intent, then checks the copy action against the clipboard and the QR action against the
 * intent it starts. Login and tapping come from CartTradeTest.
 */
package com.torlalix.zixun.activity.shares;

import static com.torlalix.zixun.TestSupport.runFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BuyerHomeActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.fragment.maintab.CartTradeTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** Sharing one's profile from the Me tab: the server's share card, copy link, QR code. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void profileShareCopiesTheServersLinkAndShowsItsQrCode() throws Exception {
        // Logs in through CartTradeTest's helper with this mobile, so User.getUser below returns
        // this user's objectId.
        CartTradeTest.login("13900210001");
        Activity home = openMeTab();
        String host = BackendServer.start().host();
        // The url has a leading space and a trailing newline, so the copy action passes only if it
        // trims; the card and QR images sit under the server's own host.
        BackendServer.start().put("share", new JSONObject().put("objectId", User.getUser(home).getObjectId())
                .put("img", host + "/card-13900210001.png").put("qrcode", host + "/qr-13900210001.png")
                .put("url", " " + host + "/u/13900210001 \n"));

        CartTradeTest.tap(home.findViewById(R.id.userLayout_shareButton));
        // 1.5 s of app time lets the share request be answered and ShareActivity be started before
        // the intent is read.
        runFor(1500);
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), card.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(ShareActivity.class, card).setup().get();

        CartTradeTest.tap(share.findViewById(R.id.shareCopy));
        ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // Expected clipboard text is the seeded url with its surrounding whitespace removed, for
        // example " host/u/13900210001 \n" becomes "host/u/13900210001".
        assertEquals("link copied trimmed", host + "/u/13900210001", clip.getText().toString());

        CartTradeTest.tap(share.findViewById(R.id.shareQR));
        Intent qr = shadowOf(share).getNextStartedActivity();
        assertEquals(ShareQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The QR screen gets the qrcode URL as is, under the "image_key" extra.
        assertEquals(host + "/qr-13900210001.png", qr.getStringExtra("image_key"));
    }

    /**
     * Builds the home screen without extras, switches to the Me tab and gives it 0.5 s of app time
     * to load.
     */
    private static Activity openMeTab() throws Exception {
        Activity home = Robolectric.buildActivity(BuyerHomeActivity.class).setup().get();
        CartTradeTest.tap(home.findViewById(R.id.buyerHome_userButton));
        runFor(500);
        return home;
    }
}
