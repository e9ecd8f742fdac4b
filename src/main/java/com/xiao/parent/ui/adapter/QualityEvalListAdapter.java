/*
 * Feeds an expandable list where each group is one month of quality evaluations and each child one
 * evaluation. Groups and children are read from the caller's list on every call, so changes show
 * once the list view refreshes. Group rows reuse the item_moraledu_group_parent layout and hide
 * the month title when it is empty; child rows show type, time, trunks and msg.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.ModuleQualityEvalMonthListBean;
import com.xiao.parent.ui.bean.ModuleQualityEvalMonthListDetailsBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 素质评价记录按月分组：组是月份，子项是一次评价（类型、评价项、评价对象、时间）
 */
public class QualityEvalListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list, used as is; each entry's getList() supplies that month's children.
     */
    private List<ModuleQualityEvalMonthListBean> list;

    public QualityEvalListAdapter(Context context, List<ModuleQualityEvalMonthListBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ModuleQualityEvalMonthListDetailsBean> children = list.get(groupPosition).getList();
        // A month with no child list counts as empty, so only its header shows and the list view
        // asks for none of its children.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Relies on the position lying within getChildrenCount, which is 0 for a missing list.
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable so the list can deliver child clicks.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_moraledu_group_parent, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String monthName = list.get(groupPosition).getMonthName();
        // 最近评价组没有月份，不显示标题
        holder.textView_month.setVisibility(TextUtils.isEmpty(monthName) ? View.GONE : View.VISIBLE);
        // Text is set even when the title is hidden, so a recycled header never keeps an earlier
        // month's name.
        holder.textView_month.setText(monthName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder;
        if (null == convertView) {
            holder = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_quality_eval_child, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_Child) convertView.getTag();
        }
        // Every field is set on each call, because a recycled row still holds the values of the
        // row it showed before.
        ModuleQualityEvalMonthListDetailsBean bean = list.get(groupPosition).getList().get(childPosition);
        holder.textView_type.setText(bean.getTypeName());
        holder.textView_time.setText(bean.getCreateDate());
        holder.textView_trunks.setText(bean.getTrunks());
        holder.textView_msg.setText(bean.getMsg());
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.textView_month)
        TextView textView_month;
    }

    /**
     * Child holder bound by id from item_quality_eval_child and kept as the tag, so a scrolled-in
     * row skips the id lookup.
     */
    private static class ViewHolder_Child {
        @ViewInject(R.id.textView_type)
        TextView textView_type;
        @ViewInject(R.id.textView_time)
        TextView textView_time;
        @ViewInject(R.id.textView_trunks)
        TextView textView_trunks;
        @ViewInject(R.id.textView_msg)
        TextView textView_msg;
    }
}
