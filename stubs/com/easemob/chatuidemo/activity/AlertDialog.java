package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the EaseMob demo's confirm screen (demo code, never published): shows the "msg"
 * extra with a title unless "titleIsCancel" is set, an OK button that answers RESULT_OK and, when
 * "cancel" is set, a cancel button that answers RESULT_CANCELED.
 */
public class AlertDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("提示");
        title.setTextSize(18);
        title.setVisibility(getIntent().getBooleanExtra("titleIsCancel", false) ? View.GONE : View.VISIBLE);
        root.addView(title);
        TextView msg = new TextView(this);
        msg.setText(getIntent().getStringExtra("msg"));
        msg.setTextSize(16);
        msg.setPadding(0, pad, 0, pad);
        root.addView(msg);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        if (getIntent().getBooleanExtra("cancel", false)) {
            buttons.addView(button("取消", RESULT_CANCELED));
        }
        buttons.addView(button("确定", RESULT_OK));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(String text, final int result) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(result);
                finish();
            }
        });
        return button;
    }
}
