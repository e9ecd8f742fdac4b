package com.xiao.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;

/**
 * 带标题、一块自定义内容（如输入框）和左右两个按钮的对话框
 */
public class BaseDialogEdit extends Dialog {
    private String title;
    private String leftText;
    private String rightText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private View contentView;

    public BaseDialogEdit(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_edit);
        TextView tvTitle = (TextView) findViewById(R.id.tvDialogTitle);
        LinearLayout llContent = (LinearLayout) findViewById(R.id.llDialogContent);
        TextView tvLeft = (TextView) findViewById(R.id.tvDialogLeft);
        TextView tvRight = (TextView) findViewById(R.id.tvDialogRight);
        tvTitle.setText(title);
        if (contentView != null) {
            llContent.addView(contentView);
        }
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        tvLeft.setOnClickListener(leftListener);
        tvRight.setOnClickListener(rightListener);
    }

    /**
     * BaseDialogEdit的构建器
     */
    public static class Builder {
        private BaseDialogEdit mDialog;

        public Builder(Context context) {
            mDialog = new BaseDialogEdit(context);
        }

        public Builder setTitle(String title) {
            mDialog.title = title;
            return this;
        }

        public Builder setLeftButton(String text, View.OnClickListener listener) {
            mDialog.leftText = text;
            mDialog.leftListener = listener;
            return this;
        }

        public Builder setRightButton(String text, View.OnClickListener listener) {
            mDialog.rightText = text;
            mDialog.rightListener = listener;
            return this;
        }

        public Builder setView(View view) {
            mDialog.contentView = view;
            return this;
        }

        public BaseDialogEdit create() {
            return mDialog;
        }
    }
}
