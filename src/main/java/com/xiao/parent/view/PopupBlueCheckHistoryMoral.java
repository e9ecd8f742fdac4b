/*
 * Shows a full-width drop-down list of history records in a popup and reports which row was
 * tapped. refreshData refills the list held by the adapter, an item tap reports its position and
 * closes the window, and every close, however triggered, calls popupOnDismiss on the listener.
 */
package com.xiao.parent.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ChooseHistoryMoralBlueCheckAdapter;
import com.xiao.parent.ui.bean.HistoryMoralBlueCheck;

import java.util.ArrayList;
import java.util.List;

public class PopupBlueCheckHistoryMoral {

    private Context context;
    private List<HistoryMoralBlueCheck> mListClass;
    private PopupWindow popupWindowClass;
    private OnClickBlueCheckListener listenerClickItem;
    private ChooseHistoryMoralBlueCheckAdapter mClassAdapter;

    public PopupBlueCheckHistoryMoral(Context context, List<HistoryMoralBlueCheck> mListClass, OnClickBlueCheckListener listenerClickItem) {
        this.context = context;
        this.mListClass = mListClass;
        this.listenerClickItem = listenerClickItem;
        // The list passed in is replaced by a new empty one, so rows reach the adapter only
        // through refreshData.
        this.mListClass = new ArrayList<>();
        initPopupWindow();
    }

    public void initPopupWindow() {
        View popView = LayoutInflater.from(context).inflate(R.layout.popwindow_homework_choose_class, null);
        popupWindowClass = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowClass.setOutsideTouchable(true);
        popupWindowClass.setBackgroundDrawable(new BitmapDrawable());
        popupWindowClass.setFocusable(true);
        ListView listViewPop = (ListView) popView.findViewById(R.id.listViewPop);
        mClassAdapter = new ChooseHistoryMoralBlueCheckAdapter(context, mListClass);
        listViewPop.setAdapter(mClassAdapter);
        listViewPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap neither reports anything nor closes the window.
                if (listenerClickItem != null) {
                    listenerClickItem.clickItem(position);
                    popupWindowClass.dismiss();
                }
            }
        });
        // Fires on each close, whether it comes from an item tap, an outside tap or dismiss().
        popupWindowClass.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(listenerClickItem != null){
                    listenerClickItem.popupOnDismiss();
                }
            }
        });
    }

    public void dismiss() {
        popupWindowClass.dismiss();
    }

    public PopupWindow getPopwindow() {
        return popupWindowClass;
    }

    /**
     * Changes the adapter's list in place, so the new rows appear after notifyDataSetChanged.
     */
    public void refreshData(List<HistoryMoralBlueCheck> mList) {
        mListClass.clear();
        mListClass.addAll(mList);
        mClassAdapter.notifyDataSetChanged();
    }

    /**
     * 定义接口，弹窗列表点击及关闭回调
     */
    public interface OnClickBlueCheckListener {
        void clickItem(int position);
        void popupOnDismiss();
    }
}
