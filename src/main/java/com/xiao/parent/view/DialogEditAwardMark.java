/*
 * Shows a score-editing dialog for an award item, with a student score field and a class score
 * field; each is either editable within a range or replaced by a no-edit notice. The constructor
 * builds and shows the dialog at once. Callers then register the callback with
 * setOnConfirmListener and fill the fields with setNewData, which decides which sections are
 * visible and which are editable. The confirm handler reads the edit flags and bounds that
 * setNewData left behind, checks only the editable fields, and passes formatted scores to the
 * callback. Cancel dismisses the dialog and reports through the callback's other method.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.AwardTheme;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;

import java.text.DecimalFormat;

public class DialogEditAwardMark {
    private Context context;
    private AlertDialog dialog;
    private DialogEditRuleMarkConfirmCallback callback;

    private Button btnConfirm;
    private Button btnCancel;
    private EditText etScoreStu;
    private EditText etScoreClass;
    private LinearLayout lLayoutStu;
    private LinearLayout lLayoutClass;
    private TextView tvRangeStu;
    private TextView tvRangeClass;
    private TextView tvNoEditStu;
    private TextView tvNoEditClass;

    /**
     * These bounds are loaded by setStuViews and setClassViews. A section that is not editable
     * keeps its bounds from an earlier setNewData call, but they are ignored because its flag is
     * false.
     */
    private double maxStu;
    private double minStu;
    private double maxClass;
    private double minClass;
    /**
     * These flags are set only by setStuViews and setClassViews, and are reset to false at the
     * start of each setNewData. The confirm handler checks and reports as entered only the fields
     * whose flag is true.
     */
    private boolean canEditStu;
    private boolean canEditClass;

    /**
     * Holds the item last passed to setNewData; a null item makes both sections read-only.
     */
    private AwardTheme.AwardThemeChild showBean;

    public DialogEditAwardMark(Context context) {
        this.context = context;
        initDialog();
    }

    /**
     * 初始化
     */
    public void initDialog() {
        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        // Showing first runs the dialog's creation, so the custom content set below replaces the
        // default AlertDialog layout instead of being replaced by it. As a result the dialog is
        // already visible when the constructor returns.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        assert window != null;
   //弹出软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
 //清除窗口属性，使输入框可获取焦点并弹出输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams params = window.getAttributes();
    //设置窗口宽度 0.8倍
        params.width = (int) (Utils.getScreenWidth(context) * 0.8);
        window.setAttributes(params);
    //初始化视图对象
        window.setContentView(R.layout.dialog_award_mark);
        btnConfirm = (Button) window.findViewById(R.id.dialog_btnConfirm);
        btnCancel = (Button) window.findViewById(R.id.dialog_btnCancel);
        etScoreStu = (EditText) window.findViewById(R.id.etStu);
        etScoreClass = (EditText) window.findViewById(R.id.etClass);
        lLayoutStu = window.findViewById(R.id.lLayoutStu);
        lLayoutClass = window.findViewById(R.id.lLayoutClass);
        tvNoEditStu = window.findViewById(R.id.tvNoEditStu);
        tvNoEditClass = window.findViewById(R.id.tvNoEditClass);
        tvRangeStu = window.findViewById(R.id.tvRangeStu);
        tvRangeClass = window.findViewById(R.id.tvRangeClass);

        // Only the student field gets this watcher; the class field has none.
        etScoreStu.addTextChangedListener(new MyEditTextWatcher(-1, 1));

      //确定按钮的OnClick方法
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered, the button does nothing and the dialog stays open.
                if (callback != null) {
                    // Fields that are not editable keep 0 here and are still passed to the
                    // callback, formatted as "0".
                    double stuMark = 0;
                    double classMark = 0;
                    if (canEditStu) {
                        String etStrStu = etScoreStu.getText().toString().trim();
                        if (TextUtils.isEmpty(etStrStu)) {
                            CommonUtil.StartToast(context, "请输入学生分值");
                            return;
                        }
                        // This checks the untrimmed text and rejects values that start with a
                        // decimal point, such as ".5", before parsing.
                        if (".".equals(etScoreStu.getText().toString().substring(0, 1))) {
                            CommonUtil.StartToast(context, "请输入格式正确的学生分值");
                            return;
                        }
                        stuMark = Double.parseDouble(etStrStu);

                        // The bounds are inclusive: with min 1 and max 5, an entry of 5 passes and
                        // 5.5 is rejected with a toast showing "1.0~5.0".
                        if (stuMark > maxStu || stuMark < minStu) {
                            CommonUtil.StartToast(context, "学生分数应为" + minStu + "~" + maxStu);
                            return;
                        }
                    }
                    // Applies the same checks as the student field, against the class bounds.
                    if (canEditClass) {
                        String etStrClass = etScoreClass.getText().toString().trim();
                        if (TextUtils.isEmpty(etStrClass)) {
                            CommonUtil.StartToast(context, "请输入班级分值");
                            return;
                        }
                        if (".".equals(etScoreClass.getText().toString().substring(0, 1))) {
                            CommonUtil.StartToast(context, "请输入格式正确的班级分值");
                            return;
                        }
                        classMark = Double.parseDouble(etStrClass);
                        if (classMark > maxClass || classMark < minClass) {
                            CommonUtil.StartToast(context, "班级分数应为" + minClass + "~" + maxClass);
                            return;
                        }
                    }


                    // This line is reached only when every editable field has passed, so the
                    // dialog closes before the callback runs.
                    dialog.dismiss();
                    // The pattern prints no grouping separators and drops trailing zeros, so 3.0
                    // becomes "3" and 2.50 becomes "2.5". Up to 11 fractional digits are kept,
                    // rounded half-even.
                    DecimalFormat df = new DecimalFormat("###################.###########");
                    callback.confirmRightMode(df.format(stuMark), df.format(classMark), canEditStu, canEditClass);
                }
            }
        });

       //取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with confirm, cancel has no effect until a callback is set.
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
    public void setOnConfirmListener(DialogEditRuleMarkConfirmCallback callback) {
        this.callback = callback;
    }

    /**
     * whichType "1" shows only the class section, "2" shows only the student section, and any
     * other value, null included, shows both. Both edit flags are cleared first, so a hidden
     * section is never checked on confirm.
     */
    public void setNewData(AwardTheme.AwardThemeChild showBean, String whichType) {
        this.showBean = showBean;
        canEditStu = false;
        canEditClass = false;
        if (TextUtils.equals(whichType, "1")) {
            lLayoutStu.setVisibility(View.GONE);
            lLayoutClass.setVisibility(View.VISIBLE);
            setClassViews();
        } else if (TextUtils.equals(whichType, "2")) {
            lLayoutStu.setVisibility(View.VISIBLE);
            lLayoutClass.setVisibility(View.GONE);
            setStuViews();
        } else {
            lLayoutStu.setVisibility(View.VISIBLE);
            lLayoutClass.setVisibility(View.VISIBLE);
            setStuViews();
            setClassViews();
        }

    }

    /**
     * The class section becomes editable only when the item's class float flag is "1". Otherwise
     * it shows the no-edit notice and canEditClass stays false.
     */
    private void setClassViews() {
        if (showBean != null && TextUtils.equals(showBean.getIsClassFloat(), "1")) {
            canEditClass = true;
            etScoreClass.setVisibility(View.VISIBLE);
            tvRangeClass.setVisibility(View.VISIBLE);
            tvNoEditClass.setVisibility(View.GONE);
            // Missing bounds default to 0, so an item with neither class bound only accepts
            // exactly 0 on confirm.
            maxClass = Double.parseDouble(TextUtils.isEmpty(showBean.getClassMax()) ? "0" : showBean.getClassMax());
            minClass = Double.parseDouble(TextUtils.isEmpty(showBean.getClassMin()) ? "0" : showBean.getClassMin());
            // The bounds are doubles, so "1" and "5" display as "分值区域(1.0-5.0)".
            tvRangeClass.setText("分值区域(" + minClass + "-" + maxClass + ")");
            if (!TextUtils.isEmpty(showBean.getClassMark())) {
                // Pre-fills the stored mark and puts the cursor at its end. With no stored mark
                // the field is cleared, so text from a previous item does not remain.
                etScoreClass.setText(showBean.getClassMark());
                etScoreClass.setSelection(showBean.getClassMark().length());
            } else {
                etScoreClass.setText("");
            }

        } else {
            etScoreClass.setVisibility(View.GONE);
            tvRangeClass.setVisibility(View.GONE);
            tvNoEditClass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors setClassViews for the student section, driven by the item's float flag, min, max and
     * mark fields.
     */
    private void setStuViews() {
        if (showBean != null && TextUtils.equals(showBean.getIsFloat(), "1")) {
            canEditStu = true;
            etScoreStu.setVisibility(View.VISIBLE);
            tvRangeStu.setVisibility(View.VISIBLE);
            tvNoEditStu.setVisibility(View.GONE);
            maxStu = Double.parseDouble(TextUtils.isEmpty(showBean.getMax()) ? "0" : showBean.getMax());
            minStu = Double.parseDouble(TextUtils.isEmpty(showBean.getMin()) ? "0" : showBean.getMin());
            tvRangeStu.setText("分值区域(" + minStu + "-" + maxStu + ")");
            if (!TextUtils.isEmpty(showBean.getMark())) {
                etScoreStu.setText(showBean.getMark());
                etScoreStu.setSelection(showBean.getMark().length());
            } else {
                etScoreStu.setText("");
            }
        } else {
            etScoreStu.setVisibility(View.GONE);
            tvRangeStu.setVisibility(View.GONE);
            tvNoEditStu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * confirmRightMode receives both formatted scores plus the edit flags, so the caller can tell
     * which values were actually entered; confirmLeftMode signals cancel.
     */
    public interface DialogEditRuleMarkConfirmCallback {
        void confirmRightMode(String stuMark, String classMark, boolean canEditStu, boolean canEditClass);

        void confirmLeftMode();
    }

    /**
     * 设置按钮名称
     */
    public void setDialogBtn(String cancle, String confirm) {
        // The first argument labels the cancel button and the second labels the confirm button.
        btnCancel.setText(cancle);
        btnConfirm.setText(confirm);
    }

    public AlertDialog getDialog() {
        // Returns the dialog created in the constructor, which is already shown.
        return dialog;
    }
}
