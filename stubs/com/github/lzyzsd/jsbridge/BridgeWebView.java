package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for JsBridge's WebView (not served by any registry): a WebView with a two-way bridge.
 * The page calls native handlers through window.AndroidBridge.send(name, data, callbackId) and
 * gets the answer in window.bridgeCallback(callbackId, data); native code calls the page's
 * handlers, registered as window.bridgeHandlers[name](data), and gets their return value. Calls
 * made before the page has finished loading wait for it (BridgeWebViewClient.onPageFinished).
 */
public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final Handler main = new Handler(Looper.getMainLooper());
    private List<Runnable> startupCalls = new ArrayList<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String name, final String data, final String callbackId) {
                main.post(() -> {
                    BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                    handler.handler(data, reply -> evaluateJavascript("window.bridgeCallback && window.bridgeCallback("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(reply) + ")", null));
                });
            }
        }, "AndroidBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler with the data; the callback gets what it returns. */
    public void callHandler(String name, String data, final CallBackFunction callback) {
        if (startupCalls != null) {
            startupCalls.add(() -> callHandler(name, data, callback));
            return;
        }
        evaluateJavascript("(function(){var h=window.bridgeHandlers&&window.bridgeHandlers[" + JSONObject.quote(name)
                + "];return h?String(h(" + JSONObject.quote(data) + ")):'';})()", value -> {
                    if (callback != null) {
                        callback.onCallBack(value);
                    }
                });
    }

    /** The page has loaded: the calls made before run now, later ones at once. */
    void pageFinished() {
        List<Runnable> calls = startupCalls;
        startupCalls = null;
        if (calls != null) {
            for (Runnable call : calls) {
                call.run();
            }
        }
    }
}
