package com.xiao.parent.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text of a dynamic folded to five lines, with a 全文/收起 link below it when the text is longer.
 */
public class ExpandTextView extends LinearLayout {

    private static final int MAX_COLLAPSED_LINES = 5;
    private static final int LINK_COLOR = 0xFF576B95;

    private TextView tvContent;
    private TextView tvToggle;
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    /**
     * android:textSize and android:textColor given in the layout style the text.
     */
    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvContent = new TextView(context);
        tvToggle = new TextView(context);
        if (attrs != null) {
            // Attribute ids must be in ascending order: textSize (0x01010095) before textColor (0x01010098).
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.textSize, android.R.attr.textColor});
            int textSize = a.getDimensionPixelSize(0, 0);
            if (textSize > 0) {
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tvToggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            ColorStateList color = a.getColorStateList(1);
            if (color != null) {
                tvContent.setTextColor(color);
            }
            a.recycle();
        }
        tvToggle.setTextColor(LINK_COLOR);
        tvToggle.setText("全文");
        tvToggle.setVisibility(GONE);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        tvToggle.setPadding(0, pad, pad * 4, pad);
        tvToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        addView(tvContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(tvToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the text folded; the link appears once the laid-out text turns out longer than five
     * lines.
     */
    public void setText(final String text) {
        expanded = false;
        tvContent.setMaxLines(Integer.MAX_VALUE);
        tvContent.setText(text);
        tvToggle.setVisibility(GONE);
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                // A recycled row may have been given other text meanwhile; only the latest counts.
                if (!String.valueOf(text).equals(tvContent.getText().toString())) {
                    return;
                }
                if (tvContent.getLineCount() > MAX_COLLAPSED_LINES) {
                    tvToggle.setVisibility(VISIBLE);
                    setExpanded(false);
                }
            }
        });
    }

    private void setExpanded(boolean expand) {
        expanded = expand;
        tvContent.setMaxLines(expand ? Integer.MAX_VALUE : MAX_COLLAPSED_LINES);
        tvToggle.setText(expand ? "收起" : "全文");
    }
}
