/*
 * Builds an expandable list of moral-education records grouped by month, where each group is a
 * MoralEduGroupListBean and its children are the entries of that bean's getList(). Counts and
 * lookups read straight from the list given to the constructor. Recycled rows carry an
 * xUtils-injected holder in their tag. Each child row shows subject, grade, title, message and
 * date, and an energy value whose sign selects both the point text format and the colours.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.MoralEduGroupChildListBean;
import com.xiao.parent.ui.bean.MoralEduGroupListBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MoralEduGroupListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private List<MoralEduGroupListBean> list;
    private Context context;

    public MoralEduGroupListAdapter(Context context, List<MoralEduGroupListBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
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
        // The id is the position, so the stable ids declared below follow indices rather than
        // records.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getList().size();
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // The row is inflated with no parent, so the item layout's own root layout attributes
            // are not applied and the list gives the row default parameters.
            convertView = inflater.inflate(R.layout.item_moraledu_group_parent, null);
            // Fills the holder's annotated fields by id before the holder is stored as the tag for
            // reuse.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MoralEduGroupListBean monthGroup = list.get(groupPosition);
        holder.textView_month.setText(monthGroup.getMonthName());
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder_child;
        if (null == convertView) {
            holder_child = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_moraledu_group_child, null);
            x.view().inject(holder_child, convertView);
            convertView.setTag(holder_child);
        } else {
            holder_child = (ViewHolder_Child) convertView.getTag();
        }
        // Child data is read from the group's nested list; a null entry leaves the recycled row's
        // views as they were.
        MoralEduGroupChildListBean bean = list.get(groupPosition).getList().get(childPosition);
        if(bean!=null){
            holder_child.textView_subject.setText(bean.getTrunkName());
            // The status TextView shows the grade, and its colour is set below from the energy
            // sign.
            holder_child.textView_status.setText(bean.getGrade());
            holder_child.textView_reason.setText(bean.getTitle());
            holder_child.textView_content.setText(bean.getMsg());
            holder_child.textView_time.setText(bean.getCreateDate());
            // The energy string is parsed as an integer. For example, "-2" and "0" show as-is in
            // red, while "3" becomes "+3" with the other colours. Both branches set the point and
            // status colours, so a reused row never keeps the colours from its earlier record.
            if(Integer.valueOf(bean.getEnergy())<=0){
                holder_child.textView_point.setText(bean.getEnergy());
                holder_child.textView_point.setTextColor(context.getResources().getColor(R.color.red));
                holder_child.textView_status.setTextColor(context.getResources().getColor(R.color.red));
            }else{
                holder_child.textView_point.setText("+"+bean.getEnergy());
                holder_child.textView_point.setTextColor(context.getResources().getColor(R.color.color_thin_black1));
                holder_child.textView_status.setTextColor(context.getResources().getColor(R.color.color_blue_thin));
            }
        }
        return convertView;
    }

    /**
     * Caches the month header view for recycled group rows.
     */
    private static class ViewHolder {
        @ViewInject(R.id.textView_month)
        TextView textView_month;
    }

    /**
     * Caches the six child TextViews that getChildView writes.
     */
    private static class ViewHolder_Child {
        @ViewInject(R.id.textView_content)
        TextView textView_content;
        @ViewInject(R.id.textView_subject)
        TextView textView_subject;
        @ViewInject(R.id.textView_status)
        TextView textView_status;
        @ViewInject(R.id.textView_reason)
        TextView textView_reason;
        @ViewInject(R.id.textView_time)
        TextView textView_time;
        @ViewInject(R.id.textView_point)
        TextView textView_point;
    }

}
