/*
 * Tests SuperWebActivity's page bridge with no real browser: open builds the activity from a url
 * extra, loaded fires onPageFinished by hand on the shadow WebViewClient, and fromPage calls send
 * on the object registered as WVJBInterface with the JSON a page script would post. Results are
 * read from ShadowWebView's last loaded url and evaluated JavaScript, from dialogs, and from
 * started intents. Login, taps and dialog answers come from CartTradeTest's helpers.
 */
package com.torlalix.zixun.helper;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BuyerHomeActivity;
import com.torlalix.zixun.activity.h5.SuperWebActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.fragment.maintab.CartTradeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import standin.backend.BackendServer;

/** H5 pages in SuperWebActivity and the native handlers WebViewBridge offers them. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    @Test
    public void favoritesPageGetsTheLoggedInUsersSession() throws Exception {
        // Logging in stores a session token, which GetData then sends back to the page.
        CartTradeTest.login("13900230001");
        Activity home = Robolectric.buildActivity(BuyerHomeActivity.class).setup().get();
        CartTradeTest.tap(home.findViewById(R.id.buyerHome_userButton));
        runFor(500);
        // The collection entry starts SuperWebActivity, built from that intent.
        CartTradeTest.tap(home.findViewById(R.id.userCollection_collectionLayout));
        Intent opened = shadowOf(home).getNextStartedActivity();
        SuperWebActivity page = Robolectric.buildActivity(SuperWebActivity.class, opened).setup().get();
        ShadowWebView web = loaded(page);
        // The favourites url is built from BackendServer's host.
        assertEquals(BackendServer.start().host() + "/new/fav/index.html#/", web.getLastLoadedUrl());

        // GetData for sessiontoken answers by calling getAppLocalData with a JSON object holding
        // the token.
        fromPage(page, "GetData", "{\"content_key\":\"sessiontoken\"}");
        String token = User.getSesstionToken(page);
        assertTrue(token.length() > 0);
        assertEquals("getAppLocalData('{\"sessiontoken\":\"" + token + "\"}')", web.getLastEvaluatedJavascript());
    }

    @Test
    public void telLinkAsksBeforeOpeningTheDialler() throws Exception {
        SuperWebActivity page = open("http://mobile.app-host.example/new/crane/#/List");
        WebView view = (WebView) page.findViewById(R.id.superWeb_webView);
        // Returning true means the WebView does not load the tel: url; a dialog with the number
        // shows instead.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:13812345678"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "13812345678"));
        // Only after 立即呼叫 is an ACTION_DIAL intent started, with the tel: url as its data.
        CartTradeTest.answer("立即呼叫");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13812345678", dial.getDataString());
    }

    @Test
    public void pageHidesTheTitleBarAndClosesItselfWithoutHistory() throws Exception {
        SuperWebActivity page = open("http://mobile.app-host.example/new/zc/#/list");
        loaded(page);
        View titleBar = page.findViewById(R.id.superWeb_titleLayout);
        assertEquals("outside pages keep the native title bar", View.VISIBLE, titleBar.getVisibility());
        // show_navgation false hides the native title bar.
        fromPage(page, "show_navgation", "false");
        assertEquals(View.GONE, titleBar.getVisibility());
        // With no back history, goBack finishes the activity.
        fromPage(page, "goBack", null);
        assertTrue(page.isFinishing());
    }

    private static SuperWebActivity open(String url) throws Exception {
        // Starts the backend before the activity is built.
        BackendServer.start();
        return Robolectric.buildActivity(SuperWebActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    /** The page finishes loading (the bridge script goes in). */
    private static ShadowWebView loaded(Activity page) {
        WebView view = (WebView) page.findViewById(R.id.superWeb_webView);
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        return shadowOf(view);
    }

    /** What the bridge script does when the page calls a native handler. */
    private static void fromPage(Activity page, String handler, String data) throws Exception {
        // Reflection reaches send on whatever object the page sees as WVJBInterface; setAccessible
        // lets it be called even when that class isn't public.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.superWeb_webView)).getJavascriptInterface("WVJBInterface");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        // data is put in raw, so a null data goes in as the JSON literal null; callbackId is js1.
        send.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"js1\"}");
        // Lets the handler's work and any reply to the page run.
        runFor(200);
    }
}
