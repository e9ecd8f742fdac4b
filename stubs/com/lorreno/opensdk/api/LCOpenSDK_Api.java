package com.lorreno.opensdk.api;

/**
 * Stand-in for the LeChange open SDK's API entry (not served by any registry): keeps the platform
 * host the app names; nothing here connects to it.
 */
public final class LCOpenSDK_Api {

    private static String host;

    private LCOpenSDK_Api() {
    }

    public static void setHost(String host) {
        LCOpenSDK_Api.host = host;
    }
}
