package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for MobTech's ShareSDK (not served by any registry); it needs no set-up here.
 */
public final class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
