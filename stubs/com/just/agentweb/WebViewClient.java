package com.just.agentweb;

/**
 * Stand-in for AgentWeb's WebViewClient (not served by any registry): the platform's client.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
