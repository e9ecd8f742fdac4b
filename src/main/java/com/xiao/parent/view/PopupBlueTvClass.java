/*
 * Shows a full-width, focusable drop-down list of class choices and reports taps back through
 * OnClickBlueCheckListener. The constructor builds the window once. Callers then fill it with
 * refreshData and show it through getPopwindow. A row tap calls clickItem with the row position
 * and then closes the window. Every close, whether by tap, outside touch or dismiss(), ends in
 * popupOnDismiss.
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
import com.xiao.parent.api.OnClickBlueCheckListener;
import com.xiao.parent.ui.adapter.ChooseClassBlueTvAdapter;
import com.xiao.parent.ui.bean.ClassModelBlueCheck;

import java.util.ArrayList;
import java.util.List;

public class PopupBlueTvClass {
    private Context context;
    private List<ClassModelBlueCheck> mListClass;
    private ChooseClassBlueTvAdapter mClassAdapter;

    private PopupWindow popupWindowClass;
    private OnClickBlueCheckListener listenerClickItem;

    public PopupBlueTvClass(Context context, List<ClassModelBlueCheck> list, OnClickBlueCheckListener listenerClickItem) {
        this.context = context;
        this.mListClass = list;
        this.listenerClickItem=listenerClickItem;
        // The adapter is bound to this list object, so the rows start empty and refreshData must
        // change its contents in place rather than replace it.
        this.mListClass = new ArrayList<>();
        initPopupWindow();
    }

    public void initPopupWindow() {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.popwindow_homework_choose_class, null);
        popupWindowClass = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowClass.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the window and the back key can
        // close it.
        popupWindowClass.setBackgroundDrawable(new BitmapDrawable());
        popupWindowClass.setFocusable(true);
        ListView lv = (ListView) layoutView.findViewById(R.id.listViewPop);
        mClassAdapter = new ChooseClassBlueTvAdapter(context, mListClass);
        lv.setAdapter(mClassAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // With no listener a tap does nothing and the window stays open. Otherwise
                // clickItem runs before dismiss, so the listener learns the choice before
                // popupOnDismiss fires.
                if (listenerClickItem != null) {
                    listenerClickItem.clickItem(position);
                    popupWindowClass.dismiss();
                }
            }
        });
        popupWindowClass.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listenerClickItem != null) {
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
     * Copies the given items into the adapter's own list, then redraws; passing an empty list
     * clears the popup.
     */
    public void refreshData(List<ClassModelBlueCheck> list) {
        mListClass.clear();
        mListClass.addAll(list);
        mClassAdapter.notifyDataSetChanged();
    }
}
