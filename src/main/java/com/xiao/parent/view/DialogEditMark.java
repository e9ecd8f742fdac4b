/*
 * Shows a single-score input dialog. The constructor creates and shows it; setOnConfirmListener
 * then supplies the callback, the initial text and the accepted range. The confirm button checks
 * the entry against that range before passing it on. Optional setters change the button labels,
 * the input hint and a remark line.
 */
package com.xiao.parent.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;

public class DialogEditMark {
    private Context context;
    private AlertDialog dialog;
    private DialogEditRuleMarkConfirmCallback callback;

    private Button btnConfirm;
    private Button btnCancel;
    private EditText etScore;
    private TextView tvRemark;

    /**
     * These are inclusive bounds set by setOnConfirmListener; both are 0 until it is called.
     */
    private double max;
    private double min;

    public DialogEditMark(Context context) {
        this.context = context;
        initDialog();
    }

    /**
     * 初始化
     */
    public void initDialog() {
        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        assert window != null;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (Utils.getScreenWidth(context) * 0.8);
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_rule_mark);
        btnConfirm = (Button) window.findViewById(R.id.dialog_btnConfirm);
        btnCancel = (Button) window.findViewById(R.id.dialog_btnCancel);
        etScore = (EditText) window.findViewById(R.id.dialog_et);

        // Uses the same watcher arguments as the award dialog's student field.
        etScore.addTextChangedListener(new MyEditTextWatcher(-1, 1));
        tvRemark = window.findViewById(R.id.tvRemark);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the confirm button does nothing, so the dialog can only be
                // confirmed after setOnConfirmListener.
                if (callback != null) {
                    String etStr = etScore.getText().toString().trim();
                    if (TextUtils.isEmpty(etStr)) {
                        CommonUtil.StartToast(context, "请输入分值");
                        return;
                    }
                    // Rejects entries that start with a decimal point before parsing.
                    if (".".equals(etScore.getText().toString().substring(0, 1))) {
                        CommonUtil.StartToast(context, "请输入格式正确的分值");
                        return;
                    }
                    double mark = Double.parseDouble(etStr);
                    // With min 0 and max 10, an entry of 10 passes and 10.5 shows "分数应为0.0~10.0".
                    if (mark > max || mark < min) {
                        CommonUtil.StartToast(context, "分数应为" + min + "~" + max);
                        return;
                    }
                    dialog.dismiss();
                    // The mark is passed as Java's double text, so an entry of "7" arrives as
                    // "7.0".
                    callback.confirmRightMode(mark + "");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    dialog.dismiss();
                    callback.confirmLeftMode();
                }
            }
        });
    }

    /**
     * 设置监听回调
     */
    public void setOnConfirmListener(DialogEditRuleMarkConfirmCallback callback, String MarkStr, double max, double min) {
        // Pre-fills the field and moves the cursor to its end. MarkStr must not be null, because
        // its length is read.
        this.callback = callback;
        etScore.setText(MarkStr);
        etScore.setSelection(MarkStr.length());
        this.max = max;
        this.min = min;
    }

    public interface DialogEditRuleMarkConfirmCallback {
        void confirmRightMode(String leftMark);

        void confirmLeftMode();
    }

    /**
     * 设置按钮名称
     */
    public void setDialogBtn(String cancle, String confirm) {
        btnCancel.setText(cancle);
        btnConfirm.setText(confirm);
    }

    /**
     * 设置备注是否可见
     */
    public void setRemarkIsVisible(boolean state) {
        // The remark is hidden with GONE, so it takes no space when turned off.
        tvRemark.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置分数EditText提示
     */
    public void setEditHint(String str) {
        etScore.setHint(str);
    }

    /**
     * 设置备注
     */
    public void setRemark(String str) {
        tvRemark.setText(str);
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
