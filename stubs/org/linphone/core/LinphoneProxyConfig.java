package org.linphone.core;

/**
 * Stand-in for linphone's proxy configuration (org.linphone.core, not served): only named by the
 * app.
 */
public interface LinphoneProxyConfig {
}
