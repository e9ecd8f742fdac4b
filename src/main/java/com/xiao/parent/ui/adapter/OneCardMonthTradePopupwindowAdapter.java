/*
 * Fills the month popup with one row per bean, showing its month. The base class is used with its
 * type arguments, so the inherited list needs no separate field or cast.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.OneCardMonthTradePopupWindowBean;

import java.util.List;

/**
 * 一卡通本月交易的月份弹窗：每行一个月份
 */
public class OneCardMonthTradePopupwindowAdapter extends MyBaseAdapter<OneCardMonthTradePopupWindowBean, View> {

    public OneCardMonthTradePopupwindowAdapter(Context context, List<OneCardMonthTradePopupWindowBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must itself be a TextView, because the new or recycled view is
        // cast to one directly; a single view needs no holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_onecard_popupwindow_month, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getMonth());
        return convertView;
    }
}
