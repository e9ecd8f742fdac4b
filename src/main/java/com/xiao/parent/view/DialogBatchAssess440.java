/*
 * Shows a batch assessment dialog that collects a star rating or a typed score, plus an optional
 * remark and one picture, and reports them through the confirm listener. The caller constructs it,
 * then calls initDialog to show the window and bind its views. Only after that may it call
 * setLowestScore, setPicUrl or the text setters, since they use views that initDialog assigns.
 * Picking a picture is handed to the choose-picture listener, and setPicUrl attaches the result.
 * Confirm validates the input, reports score, remark and url, then resets the inputs through
 * clearData and dismisses; the close icon resets and dismisses without reporting.
 */
package com.xiao.parent.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;

/**
 * Description: 批量评价弹窗
 */
public class DialogBatchAssess440 {
    private Context context;
    private AlertDialog dialog;
    private TextView tvTitle, tvWatcherNum;
    private StarBar starBar;
    private EditText etScore;
    private ImageView ivPic, ivClose, ivDel;
    private EditText etRemark;
    private Button btnConfirm;
    /**
     * Address of the attached picture, where the empty string means none; this is the value handed
     * to the confirm listener.
     */
    private String url;
    /**
     * Fixed at construction: true shows the star bar and false shows the score field, and both
     * validation and getRealScoreOrPercent branch on it.
     */
    private boolean isStarType;
    private AssessBatchConfirmListener listenerConfirm;
    private AssessBatchChoosePicListener listenerChoosePic;
    /**
     * Upper bound for a typed score, parsed as a float on confirm, so in score mode it must hold a
     * number before confirm is pressed.
     */
    private String lowestScore;

    /**
     * 初始化
     *
     * @param context              context
     * @param listenerConfirm      回调监听
     * @param listenerChoosePic    选择图片监听
     * @param isStarType           Y-评星模式，N-评分模式
     */
    public DialogBatchAssess440(Context context, AssessBatchConfirmListener listenerConfirm, AssessBatchChoosePicListener listenerChoosePic, boolean isStarType) {
        this.context = context;
        this.listenerConfirm = listenerConfirm;
        this.listenerChoosePic = listenerChoosePic;
        this.isStarType = isStarType;
    }

    /**
     * Each call builds a new AlertDialog and rebinds every view and listener, so it must run
     * before any setter below.
     */
    public void initDialog() {
        dialog = new AlertDialog.Builder(context, R.style.commonDialog).create();
        // show() precedes setContentView because AlertDialog installs its own content when first
        // shown, which would replace a layout set earlier; the width is 80% of the screen, e.g.
        // 1080 px gives 864.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (ScreenTools.getScreenWidth(context) * 0.8);
        dialog.getWindow().setAttributes(p);
        dialog.setContentView(R.layout.dialog_assess_batch);

        btnConfirm = dialog.findViewById(R.id.btnConfirm);
        tvTitle = dialog.findViewById(R.id.tvTitle);

        starBar = dialog.findViewById(R.id.startBar);
        starBar.setIntegerMark(false); //设置是否可以半星评分
        starBar.setStarCount(5);
        //点击输入框时清除 FLAG_ALT_FOCUSABLE_IM，使软键盘可以弹出
        etScore = dialog.findViewById(R.id.etScore);
        etScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        etRemark = dialog.findViewById(R.id.etRemark);
        etRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        tvWatcherNum = dialog.findViewById(R.id.tvWatcherNum);
        etRemark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //EditText输入字符串的长度
                tvWatcherNum.setText(s.length() + "");
            }
        });


        url = "";
        ivPic = dialog.findViewById(R.id.ivPic);
        ivPic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_assign_add));
        // Only asks the listener to open a picker; setPicUrl disables ivPic, so another picture
        // cannot be picked until ivDel removes the current one.
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerChoosePic != null) {
                    listenerChoosePic.choosePicOnDialog();
                }
            }
        });

        ivDel = dialog.findViewById(R.id.ivDel);
        // Undoes setPicUrl: restores the add placeholder, hides itself, re-enables picking and
        // empties url.
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_assign_add));
                ivDel.setVisibility(View.GONE);
                ivPic.setEnabled(true);
                url = "";
            }
        });

        //确认按钮
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = etRemark.getText().toString();
                // The emoji check runs first in both modes on the trimmed remark, but the
                // untrimmed remark is what gets reported.
                if (Utils.containsEmoji(remark.trim())) {
                    CommonUtil.StartToast(context, context.getString(R.string.toast_score_no_Emoji));
                    return;
                }
                // Score mode rejects, in order, an empty field, text starting with a decimal point
                // such as ".5", and a value above lowestScore, e.g. 95 against "90"; each case
                // shows a toast and keeps the dialog open.
                if (!isStarType) {
                    if (TextUtils.isEmpty(etScore.getText().toString())) {
                        CommonUtil.StartToast(context, "您还没有打分哦");
                        return;
                    } else if (".".equals(etScore.getText().toString().substring(0, 1))) {
                        CommonUtil.StartToast(context, "请输入格式正确的分值");
                        return;
                    } else {
                        if (Float.parseFloat(etScore.getText().toString()) > Float.parseFloat(lowestScore)) {
                            CommonUtil.StartToast(context, "当前选择的题目中最低分是" + lowestScore + ",请重新输入。");
                            return;
                        }
                    }
                } else {
                    // Star mode only requires a nonzero mark, and zero is also what clearData
                    // writes back.
                    if (starBar.getStarMark() == 0) {
                        CommonUtil.StartToast(context, "您还没有打分哦");
                        return;
                    }
                }

                // The listener runs before clearData, so the score and url it receives are read
                // before the fields are reset.
                if (listenerConfirm != null) {
                    listenerConfirm.clickBtnConfirm(getRealScoreOrPercent(), remark, url);
                }
                clearData();
                dialog.dismiss();
            }
        });
        //关闭按钮
        ivClose = dialog.findViewById(R.id.imageView_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
                dialog.dismiss();
            }
        });

        if (isStarType) { //评星
            tvTitle.setText("评星");
            starBar.setVisibility(View.VISIBLE);
            etScore.setVisibility(View.GONE);
        } else {//评分
            tvTitle.setText("评分");
            starBar.setVisibility(View.GONE);
            etScore.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Resets both the score field and the star bar, even the one hidden in the current mode, so
     * the next confirm starts from blank input.
     */
    private void clearData() {
        etRemark.setText("");
        ivPic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_assign_add));
        ivDel.setVisibility(View.GONE);
        ivPic.setEnabled(true);
        url = "";

        etScore.setText("");
        starBar.setStarMark(0);
    }

    /**
     * Star mode returns the star mark divided by the five-star count as text, while score mode
     * returns the typed text unchanged after the confirm checks.
     */
    private String getRealScoreOrPercent() {
        if (isStarType) {//星
            return starBar.getStarMark() / 5 + "";
        } else {
            return etScore.getText().toString();
        }
    }

    public void setLowestScore(String lowestScore) {
        this.lowestScore = lowestScore;
    }

    /**
     * Loads picUrl into ivPic with the add drawable as placeholder, shows the delete icon and
     * disables ivPic until the picture is removed.
     */
    public void setPicUrl(String picUrl) {
        this.url = picUrl;
        ImageLoaderUtil.newInstance().loadFile(picUrl, ivPic, R.drawable.img_assign_add);
        ivDel.setVisibility(View.VISIBLE);
        ivPic.setEnabled(false);
    }


    public void setDialogBtn(String btn) {
        btnConfirm.setText(btn);
    }

    public void setDialogTitle(String title) {
        tvTitle.setText(title);
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public interface AssessBatchConfirmListener {

        /**
         * 批量评价点击确认回调
         *
         * @param score  分数，评星模式下为星数占比
         * @param remark 备注（可为空)
         * @param picUrl 图片地址，空即无图片
         */
        void clickBtnConfirm(String score, String remark, String picUrl);
    }

    public interface AssessBatchChoosePicListener {

        /**
         * 选择图片
         */
        void choosePicOnDialog();

    }
}
