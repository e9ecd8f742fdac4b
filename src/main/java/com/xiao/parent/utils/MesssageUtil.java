package com.xiao.parent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Phone helper: opens the dialer with a number filled in (the user still presses call).
 */
public class MesssageUtil {

    /**
     * Dashes and spaces are dropped first, so "0571-8888 123" is dialed as "05718888123". An empty
     * number does nothing.
     */
    public static void call(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        String number = phone.replace("-", "").replace(" ", "");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
