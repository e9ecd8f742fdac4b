package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's default handler (not served by any registry): answers a page's call
 * that no named handler takes with an empty reply.
 */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
