/*
 * Feeds an expandable list in which each group is a TimetableBean showing its atabtitle, and each
 * child is a row from that bean's rowlist. A row shows seven weekday cells. Groups and children
 * use separate layouts and holders. Group and child counts are worked out exactly as
 * HomeTimetableLeftAdapter does from the same fields, so given the same list both columns have the
 * same rows.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.TimetableBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课表右侧内容：每组为一个教学周，每行为一节课在周一至周日的课程
 */
public class HomeTimetableAdapter extends BaseExpandableListAdapter {

    /**
     * Must be non-null; getGroupCount calls size() on it directly.
     */
    private List<TimetableBean> list;
    private LayoutInflater inflater;

    public HomeTimetableAdapter(Context context, List<TimetableBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only called for child positions below getChildrenCount, so a null rowlist is never
        // reached here.
        return list.get(groupPosition).rowlist.get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<TimetableBean.TimetableChildBean> rowlist = list.get(groupPosition).rowlist;
        // A group with a null rowlist shows its title with no rows under it.
        return rowlist == null ? 0 : rowlist.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just the position inside the group, so child 0 of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The cells are display-only; rows are not selectable, so taps are not reported as child
        // clicks.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The same group layout is inflated as a blank spacer by the left-hand adapter, which
            // keeps the group rows of both columns the same height.
            convertView = inflater.inflate(R.layout.item_group_timetable, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item_group_txtName.setText(list.get(groupPosition).atabtitle);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder;
        if (convertView == null) {
            holder = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_child_timetable, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_Child) convertView.getTag();
        }
        // Every one of the seven cells is set on each bind. A recycled row therefore never keeps
        // an earlier row's course in a slot that is now empty.
        TimetableBean.TimetableChildBean row = list.get(groupPosition).rowlist.get(childPosition);
        // 没课的格子为null，显示为空
        holder.textView_ball1.setText(row.weekday1 == null ? "" : row.weekday1);
        holder.textView_ball2.setText(row.weekday2 == null ? "" : row.weekday2);
        holder.textView_ball3.setText(row.weekday3 == null ? "" : row.weekday3);
        holder.textView_ball4.setText(row.weekday4 == null ? "" : row.weekday4);
        holder.textView_ball5.setText(row.weekday5 == null ? "" : row.weekday5);
        holder.textView_ball6.setText(row.weekday6 == null ? "" : row.weekday6);
        holder.textView_ball7.setText(row.weekday7 == null ? "" : row.weekday7);
        return convertView;
    }

    /**
     * Group-row views found by xUtils injection from the layout ids in the annotations.
     */
    private static class ViewHolder {
        @ViewInject(R.id.item_group_txtName)
        TextView item_group_txtName;
    }

    private static class ViewHolder_Child {
        @ViewInject(R.id.textView_ball1)
        TextView textView_ball1;
        @ViewInject(R.id.textView_ball2)
        TextView textView_ball2;
        @ViewInject(R.id.textView_ball3)
        TextView textView_ball3;
        @ViewInject(R.id.textView_ball4)
        TextView textView_ball4;
        @ViewInject(R.id.textView_ball5)
        TextView textView_ball5;
        @ViewInject(R.id.textView_ball6)
        TextView textView_ball6;
        @ViewInject(R.id.textView_ball7)
        TextView textView_ball7;
    }
}
