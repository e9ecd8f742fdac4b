package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's answer callback (the library is not served by any registry).
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
