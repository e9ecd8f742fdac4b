/*
 * Shows a payment sheet with the amount and order number and lets the user pick one of two payment
 * options. It reports the pick through ToPayOK when the pay image is tapped. The views are built
 * once in the constructor from the given money and orderNum. The two option labels share the flg
 * field, which the pay handler reads. setPopupWindowCallback has to be called before the pay image
 * is tapped, because that handler calls the callback directly.
 */
package com.xiao.parent.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.widget.MyPopUpWindow;

public class PopupNetPhonePay {
    private Context context;
    private String money;
    private String orderNum;
    private MyPopUpWindow popupWindow;
    private View layoutView;
    private TextView tv_money;
    private TextView tv_order_num;
    private TextView tv_aiPay;
    private TextView tv_wxPay;
    private ImageView iv_pay;
    private ImageView iv_close;
    private ToPayOK callback;
    /**
     * The chosen option: 0 after tapping tv_aiPay, 1 after tv_wxPay. As an int field it starts at
     * 0 until either one is tapped.
     */
    private int flg;

    public PopupNetPhonePay(Context context, String money, String orderNum) {
        this.context = context;
        this.money = money;
        this.orderNum = orderNum;
        initPopupWindow();
    }

    public void initPopupWindow() {
        layoutView = LayoutInflater.from(context).inflate(R.layout.pop_net_phone_pay, null);
        popupWindow = new MyPopUpWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        tv_money= (TextView) layoutView.findViewById(R.id.tv_money);
        tv_order_num= (TextView) layoutView.findViewById(R.id.tv_order_num);
        tv_aiPay= (TextView) layoutView.findViewById(R.id.tv_aiPay);
        tv_wxPay= (TextView) layoutView.findViewById(R.id.tv_wxPay);
        iv_pay= (ImageView) layoutView.findViewById(R.id.iv_pay);
        iv_close= (ImageView) layoutView.findViewById(R.id.iv_close);

        // The first character is the currency sign and gets style_money; the rest, the space plus
        // the amount, gets style_money2. For money "12.50" the text is "¥ 12.50", so the spans
        // cover 0–1 and 1–7.
        SpannableString ss = new SpannableString("¥ "+money);
        ss.setSpan(new TextAppearanceSpan(context, R.style.style_money), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, R.style.style_money2), 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_money.setText(ss, TextView.BufferType.SPANNABLE);
        CommonUtil.setTvContent(tv_order_num,orderNum);

        tv_aiPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flg=0;
                // Each option swaps the two left-hand icons so that only the chosen label shows
                // the selected mark.
                tv_aiPay.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_selector_ok), null, null, null);
                tv_wxPay.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_selector2), null, null, null);
            }
        });

        tv_wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flg=1;
                tv_aiPay.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_selector2), null, null, null);
                tv_wxPay.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_selector_ok), null, null, null);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Closing only hides the window; no callback is made.
               dismiss();
            }
        });

        iv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The callback runs before the window closes, with whichever option flg holds at
               // that moment.
               callback.windowCall(flg);
                dismiss();
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public MyPopUpWindow getPopWindow() {
        return popupWindow;
    }

    /**
     * Receives flg, which is 0 or 1 for the two payment options.
     */
    public interface ToPayOK {
        void windowCall(int flg);
    }

    public void setPopupWindowCallback(ToPayOK callback) {
        this.callback = callback;
    }
}
