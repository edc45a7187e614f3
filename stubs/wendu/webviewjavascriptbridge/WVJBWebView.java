// Stand-in for WebViewJavascriptBridge's wendu.webviewjavascriptbridge.WVJBWebView: a WebView with a
// bridge between the page's JavaScript and Java handlers. Everything else is the plain WebView.
// On each page it finishes loading it puts in window.WebViewJavascriptBridge (registerHandler,
// callHandler), which talks to Java through the interface object "WVJBInterface"; messages are
// JSON {handlerName, data, callbackId} one way and {responseId, responseData} back. Calls from
// Java made before the bridge is on the page wait for it.
package wendu.webviewjavascriptbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Java-to-page messages go through post, which holds the script in the waiting list while that
 * list is not null and otherwise runs it via evaluateJavascript on the main thread. The list
 * starts out non-null, is recreated by BridgeClient.onPageStarted, and is emptied and set to null
 * by onPageFinished right after the bridge script runs, so held calls reach the page in their
 * original order. Page-to-Java messages arrive on the WebView's JavaScript thread and are posted
 * to the main looper, so receive, the handler map and the callback map are used only on that
 * thread. Any client passed to setWebViewClient is wrapped, and the wrapper passes each event on
 * to it.
 */
public class WVJBWebView extends WebView {
    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},n=0;"
            + "function send(m){WVJBInterface.send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,f){handlers[name]=f;},"
            + "callHandler:function(name,data,cb){if(typeof data=='function'){cb=data;data=null;}"
            + "var m={handlerName:name,data:data};if(cb){m.callbackId='js'+(++n);callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromJava:function(m){if(m.responseId){var cb=callbacks[m.responseId];"
            + "delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var f=handlers[m.handlerName];if(!f)return;"
            + "f(m.data,function(d){if(m.callbackId)send({responseId:m.callbackId,responseData:d});});}};"
            + "var q=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(q)for(var i=0;i<q.length;i++)q[i](WebViewJavascriptBridge);})();";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> callbacks = new HashMap<>();
    private List<String> waiting = new ArrayList<>();
    private int lastCallbackId;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String message) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        receive(message);
                    }
                });
            }
        }, "WVJBInterface");
        super.setWebViewClient(new BridgeClient(new WebViewClient()));
    }

    public <T, R> void registerHandler(String name, WVJBHandler<T, R> handler) {
        handlers.put(name, handler);
    }

    public <T> void callHandler(String name, Object data, WVJBResponseCallback<T> callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            message.put("data", JSONObject.wrap(data));
            if (callback != null) {
                String id = "java" + (++lastCallbackId);
                callbacks.put(id, callback);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        post(message);
    }

    /** Runs the script in the page, on the main thread. */
    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    WVJBWebView.super.evaluateJavascript(script, null);
                }
            });
        }
    }

    /** The client given is kept; the bridge goes in on its page-finished. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new BridgeClient(client));
    }

    private void post(JSONObject message) {
        String script = "WebViewJavascriptBridge._handleMessageFromJava(" + message + ");";
        if (waiting != null) {
            waiting.add(script);
        } else {
            evaluateJavascript(script);
        }
    }

    @SuppressWarnings("unchecked")
    private void receive(String text) {
        try {
            JSONObject message = new JSONObject(text);
            if (message.has("responseId")) {
                WVJBResponseCallback callback = callbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.onResult(message.opt("responseData"));
                }
                return;
            }
            WVJBHandler handler = handlers.get(message.optString("handlerName"));
            if (handler == null) {
                return;
            }
            final String callbackId = message.optString("callbackId", null);
            handler.handler(message.opt("data"), new WVJBResponseCallback<Object>() {
                @Override
                public void onResult(Object data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", JSONObject.wrap(data));
                    } catch (JSONException e) {
                        throw new IllegalArgumentException(e);
                    }
                    post(response);
                }
            });
        } catch (JSONException e) {
            // not a bridge message
        }
    }

    private class BridgeClient extends WebViewClient {
        private final WebViewClient client;

        BridgeClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (waiting == null) {
                waiting = new ArrayList<>();
            }
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WVJBWebView.this.evaluateJavascript(BRIDGE_JS);
            List<String> scripts = waiting;
            waiting = null;
            if (scripts != null) {
                for (String script : scripts) {
                    WVJBWebView.this.evaluateJavascript(script);
                }
            }
            client.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client.onReceivedError(view, request, error);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
