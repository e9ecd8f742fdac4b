/*
 * The constructor builds one Dialog whose list shows the given meals through an adapter bound to
 * the list field. getDialog hands that dialog out to be shown. Cancel only closes it.
 */
package com.xiao.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.OrderingHintAdapter;
import com.xiao.parent.ui.bean.DialogNoOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单前的提示：列出还没有添加商品的餐，"继续提交"时交给回调提交
 */
public class OrderingHintDialog {

    private Dialog dialog;
    /**
     * This same object is given to the adapter, so setDialogList changes its contents instead of
     * replacing it.
     */
    private List<DialogNoOrderBean> list = new ArrayList<>();
    private OrderingHintAdapter adapter;
    private OrderingHintDialogConfirmCallback callback;

    public OrderingHintDialog(Context context) {
        dialog = new Dialog(context, R.style.commonDialog);
        dialog.setContentView(R.layout.dialog_ordering_hint);
        dialog.setCanceledOnTouchOutside(true);
        adapter = new OrderingHintAdapter(context, list);
        ((ListView) dialog.findViewById(R.id.lvNoOrder)).setAdapter(adapter);
        dialog.findViewById(R.id.dialog_btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so the callback runs with the dialog already
                // closed.
                dialog.dismiss();
                if (callback != null) {
                    callback.confirm();
                }
            }
        });
    }

    /** 换成这次未点餐的各餐 */
    public void setDialogList(List<DialogNoOrderBean> dialogList) {
        list.clear();
        // A null dialogList throws NullPointerException here, after the list has already been
        // cleared.
        list.addAll(dialogList);
        adapter.notifyDataSetChanged();
    }

    public void setConfirmCallback(OrderingHintDialogConfirmCallback callback) {
        this.callback = callback;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public interface OrderingHintDialogConfirmCallback {
        void confirm();
    }
}
