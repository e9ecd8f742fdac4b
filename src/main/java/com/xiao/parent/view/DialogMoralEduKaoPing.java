/*
 * Provides a dialog with one action button and a close image, configured through its nested
 * Builder. The Builder stores the two click listeners on the dialog before it is on screen, and
 * each listener defaults to cancelling the dialog. The views are looked up in onCreate, which the
 * first show runs. The overriding show attaches the stored listeners only after that, so listeners
 * must be set through the Builder before show is called to take effect on that display.
 */
package com.xiao.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.xiao.parent.R;

/**
 * 包含一个button和一个ImageView的dialog
 */
public class DialogMoralEduKaoPing extends Dialog {
    private View mView;
    private Button button_kaoPing;
    private ImageView imageViewClose;

    /**
     * 默认点击关闭对话框
     */
    private View.OnClickListener onDefaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            DialogMoralEduKaoPing.this.cancel();
        }
    };

    /*            默认监听键             */
    private View.OnClickListener buttonKaoPing = onDefaultClickListener;
    /**
     * Both listener fields start as the cancelling listener, so a button the Builder leaves unset
     * just closes the dialog.
     */
    private View.OnClickListener imageClose = onDefaultClickListener;

    public DialogMoralEduKaoPing(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_moraledu_kaoping);
        button_kaoPing = (Button) findViewById(R.id.button_kaoping);
        imageViewClose = (ImageView) findViewById(R.id.imageView_close);
    }


    @Override
    public void show() {
        // The base show calls onCreate the first time, which fills the button and image fields;
        // binding listeners before this point would find them null.
        super.show();
        show(this);
    }

    private void show(DialogMoralEduKaoPing dialog) {
        // Called on every show, so the listeners stored at that moment are re-attached each time.
        dialog.button_kaoPing.setOnClickListener(dialog.buttonKaoPing);
        dialog.imageViewClose.setOnClickListener(dialog.imageClose);
    }

    /**
     * DialogMoralEduKaoPing的构建器
     */
    public static class Builder {
        /**
         * The Builder creates the dialog immediately and every setter changes that same instance,
         * so create returns it directly.
         */
        private DialogMoralEduKaoPing mDialog;

        public Builder(Context context) {
            mDialog = new DialogMoralEduKaoPing(context);
        }

        public Builder setKaopingButton(View.OnClickListener buttonKaoPing) {
            mDialog.buttonKaoPing = buttonKaoPing;
            return this;
        }

        public Builder setCloseButton(View.OnClickListener imageClose) {
            mDialog.imageClose = imageClose;
            return this;
        }

        public Builder setView(View view) {
            mDialog.mView = view;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            mDialog.setCancelable(flag);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mDialog.setOnCancelListener(listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mDialog.setOnDismissListener(listener);
            return this;
        }

        public DialogMoralEduKaoPing create() {
            return mDialog;
        }
    }
}
