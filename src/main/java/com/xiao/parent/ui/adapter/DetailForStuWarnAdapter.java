/*
 * Binds each DetailForStuWarn to a row showing the item's name, value and date, reusing rows
 * through a ViewHolder kept in the tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.DetailForStuWarn;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 学生预警明细：每行一条引起预警的事项、情况与日期
 */
public class DetailForStuWarnAdapter extends MyBaseAdapter {

    /**
     * Holds the list reference given to the constructor, so getView reads DetailForStuWarn items
     * without casting from the raw-typed base.
     */
    private List<DetailForStuWarn> list;

    public DetailForStuWarnAdapter(Context context, List<DetailForStuWarn> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_stu_warn_detail, parent, false);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All three fields are set on every call, because a recycled row would otherwise keep the
        // previous item's text.
        DetailForStuWarn bean = list.get(position);
        holder.tvInfoName.setText(bean.getInfoName());
        holder.tvInfoValue.setText(bean.getInfoValue());
        holder.tvInfoDate.setText(bean.getInfoDate());
        return view;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvInfoName)
        TextView tvInfoName;
        @ViewInject(R.id.tvInfoValue)
        TextView tvInfoValue;
        @ViewInject(R.id.tvInfoDate)
        TextView tvInfoDate;
    }
}
