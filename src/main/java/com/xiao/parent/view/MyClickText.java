package com.xiao.parent.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable "客服热线" span in the insurance notes: blue, not underlined, and a tap opens the
 * dialer with the insurer's (China Pacific Insurance) service hotline 95500.
 */
public class MyClickText extends ClickableSpan {

    private static final String HOTLINE = "95500";
    private static final int LINK_COLOR = 0xFF258DF4;

    private final Context context;

    public MyClickText(Context context) {
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(LINK_COLOR);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HOTLINE));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
