package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb (not served by any registry): the builder puts a WebView into the given
 * parent with the given layout, applies the settings hook and the two clients, and go() loads the
 * address. The progress indicator, the error page, the security check and the handling of links
 * into other apps are not rebuilt.
 */
public class AgentWeb {

    private final Activity activity;
    private WebView webView;

    private AgentWeb(Activity activity) {
        this.activity = activity;
    }

    public static Builder with(Activity activity) {
        return new Builder(new AgentWeb(activity));
    }

    /** Makes the page ready for loading (the WebView exists from createAgentWeb). */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    /** The WebView's life cycle: onDestroy takes the WebView out of its parent and destroys it. */
    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle(webView);
    }

    /** How strictly the page's calls into the app are checked. */
    public enum SecurityType {
        STRICT_CHECK
    }

    /** Collects the settings named by the app; createAgentWeb() makes the WebView. */
    public static class Builder {

        private final AgentWeb agentWeb;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private IAgentWebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;

        private Builder(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setMainFrameErrorView(int layoutRes, int clickViewId) {
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownUrl() {
            return this;
        }

        public AgentWeb createAgentWeb() {
            WebView webView = new WebView(agentWeb.activity);
            if (settings != null) {
                settings.toSetting(webView);
            }
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (webChromeClient != null) {
                webView.setWebChromeClient(webChromeClient);
            }
            parent.addView(webView, layoutParams);
            agentWeb.webView = webView;
            return agentWeb;
        }
    }
}
