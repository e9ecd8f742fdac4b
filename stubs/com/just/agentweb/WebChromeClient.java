package com.just.agentweb;

/**
 * Stand-in for AgentWeb's WebChromeClient (not served by any registry): the platform's client.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
