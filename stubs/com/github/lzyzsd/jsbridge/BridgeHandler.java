package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's handler of a call made by the page (not served by any registry).
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
