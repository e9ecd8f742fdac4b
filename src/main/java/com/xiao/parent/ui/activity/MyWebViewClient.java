/*
 * Bridge web view client that adds nothing; all page handling comes from BridgeWebViewClient.
 */
package com.xiao.parent.ui.activity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class MyWebViewClient extends BridgeWebViewClient {

    public MyWebViewClient(BridgeWebView webView) {
        super(webView);
    }

}
