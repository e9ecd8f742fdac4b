/*
 * Each showpopwindow call inflates a new list popup, keeps it in popupWindow so the item listener
 * can close it, and shows it under the anchor. A tapped row closes the popup and reports the row's
 * position to the listener set beforehand. The text view's selected state marks the popup as open:
 * it is set on show and cleared by the dismiss listener, whatever closes the popup.
 */
package com.xiao.parent.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.widget.MyPopUpWindow;

/**
 * 下拉选择框：在锚点下方弹出列表，选中一项后关闭并回调其位置
 */
public class MySpinnerView {
    private OnChooseResultListener onChooseResultListener;
    private MyPopUpWindow popupWindow;

    public void setOnChooseResultListener(OnChooseResultListener onChooseResultListener) {
        this.onChooseResultListener = onChooseResultListener;
    }

    /**
     * 弹出列表，宽度与锚点相同；弹出期间 tv 处于选中状态
     */
    public void showpopwindow(Activity activity, LinearLayout anchor, final TextView tv, MyBaseAdapter adapter) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_spinner_list, null);
        ListView lvSpinner = (ListView) view.findViewById(R.id.lvSpinner);
        lvSpinner.setAdapter(adapter);
        // The anchor's width is zero before it has been laid out, so MATCH_PARENT is used then
        // instead.
        popupWindow = new MyPopUpWindow(view, anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv.setSelected(false);
            }
        });
        lvSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (onChooseResultListener != null) {
                    onChooseResultListener.onResult(position);
                }
            }
        });
        tv.setSelected(true);
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * position is the row index in the adapter given to showpopwindow.
     */
    public interface OnChooseResultListener {
        void onResult(int position);
    }
}
