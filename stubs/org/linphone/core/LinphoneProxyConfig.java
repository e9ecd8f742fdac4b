package org.linphone.core;

/**
 * Stand-in for a Linphone proxy configuration (see {@link LinphoneCore}): the account number a
 * phone registers and its server ("host:port").
 */
public class LinphoneProxyConfig {

    final String user;
    final String server;

    public LinphoneProxyConfig(String user, String server) {
        this.user = user;
        this.server = server;
    }

    public String getUser() {
        return user;
    }
}
