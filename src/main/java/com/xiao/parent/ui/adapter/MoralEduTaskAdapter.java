/*
 * Builds an expandable list of moral-education tasks grouped by month. Each group is a
 * MoralEduTaskBean whose getList() supplies the MoralEduTaskList children. The group header reuses
 * the same month layout as the moral-education record list. Rows are recycled through holders in
 * the view tag, and xUtils injects their fields. A child row's title and dates are always written,
 * while its completion status code picks the label, label colour, two indicator images'
 * visibility, the icon, and whether the publish time is shown.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.MoralEduTaskBean;
import com.xiao.parent.ui.bean.MoralEduTaskList;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MoralEduTaskAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private List<MoralEduTaskBean> list;
    private Context context;

    public MoralEduTaskAdapter(Context context, List<MoralEduTaskBean> list) {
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
        // Positions double as ids, so the stable-id claim holds only while items keep their
        // indices.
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
            // Inflated with no parent, so the header layout's root layout attributes are ignored
            // and the list supplies default ones.
            convertView = inflater.inflate(R.layout.item_moraledu_group_parent, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MoralEduTaskBean monthGroup = list.get(groupPosition);
        holder.textView_month.setText(monthGroup.getMonthName());
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder_child;
        if (null == convertView) {
            holder_child = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_moraledu_task, null);
            x.view().inject(holder_child, convertView);
            convertView.setTag(holder_child);
        } else {
            holder_child = (ViewHolder_Child) convertView.getTag();
        }

        // Children come from the group's nested list; a null entry skips all binding and leaves
        // the recycled row unchanged.
        MoralEduTaskList bean = list.get(groupPosition).getList().get(childPosition);
        if (bean != null) {
            holder_child.textView_title.setText(bean.getAssessName());
            // The finish and publish times are always written, even for codes whose branch then
            // hides the publish time.
            holder_child.textView_time_finish.setText(bean.getEndTime());
            holder_child.textView_time_publish.setText(bean.getCreateDate());
            // The completion status is compared as a string code.
            String status = bean.getCompletedStatus();
            // Every branch for codes 0 to 4 sets the label text, the label colour, the point and
            // line visibility, the icon and the publish-time visibility. As a result, a recycled
            // row fully takes on the new state. Code 0 (to complete) shows the point, hides the
            // line, and uses the title icon with the publish time visible.
            if (status.equals("0")) {
                holder_child.textView_status.setText("待完成");
                holder_child.textView_status.setTextColor(context.getResources().getColor(R.color.stu_insurance_ok));
                holder_child.imageView_point.setVisibility(View.VISIBLE);
                holder_child.imageView_line.setVisibility(View.GONE);
                holder_child.imageView_show.setImageResource(R.drawable.icon_moren_title);
                holder_child.textView_time_publish.setVisibility(View.VISIBLE);
            } else if (status.equals("1")) {
                holder_child.textView_status.setText("已完成");
                holder_child.textView_status.setTextColor(context.getResources().getColor(R.color.stu_insurance_wait));
                holder_child.imageView_point.setVisibility(View.GONE);
                holder_child.imageView_line.setVisibility(View.GONE);
                holder_child.imageView_show.setImageResource(R.drawable.icon_moren_title);
                holder_child.textView_time_publish.setVisibility(View.VISIBLE);
            } else if (status.equals("2")) {
                holder_child.textView_status.setText("待查看");
                holder_child.textView_status.setTextColor(context.getResources().getColor(R.color.stu_insurance_ok));
                holder_child.imageView_point.setVisibility(View.VISIBLE);
                holder_child.imageView_line.setVisibility(View.VISIBLE);
                holder_child.imageView_show.setImageResource(R.drawable.icon_dy_table);
                holder_child.textView_time_publish.setVisibility(View.GONE);
            } else if (status.equals("3")) {
                holder_child.textView_status.setText("已结束");
                holder_child.textView_status.setTextColor(context.getResources().getColor(R.color.background_bordercolor));
                holder_child.imageView_point.setVisibility(View.GONE);
                holder_child.imageView_line.setVisibility(View.GONE);
                holder_child.imageView_show.setImageResource(R.drawable.icon_dy_table);
                holder_child.textView_time_publish.setVisibility(View.GONE);
            } else if (status.equals("4")) {
                holder_child.textView_time_publish.setVisibility(View.VISIBLE);
                holder_child.textView_status.setText("已截止");
                holder_child.textView_status.setTextColor(context.getResources().getColor(R.color.background_bordercolor));
                holder_child.imageView_point.setVisibility(View.GONE);
                holder_child.imageView_line.setVisibility(View.GONE);
                holder_child.imageView_show.setImageResource(R.drawable.icon_moren_title);
            }
        }

        return convertView;
    }

    /**
     * Caches the month header view.
     */
    private static class ViewHolder {
        @ViewInject(R.id.textView_month)
        TextView textView_month;
    }

    /**
     * Caches the child's three TextViews and three ImageViews whose text, visibility and images
     * the status branches change.
     */
    private static class ViewHolder_Child {
        @ViewInject(R.id.textView_title)
        TextView textView_title;
        @ViewInject(R.id.textView_status)
        TextView textView_status;
        @ViewInject(R.id.imageView_line)
        ImageView imageView_line;
        @ViewInject(R.id.textView_time_publish)
        TextView textView_time_publish;
        @ViewInject(R.id.textView_time_finish)
        TextView textView_time_finish;
        @ViewInject(R.id.imageView_point)
        ImageView imageView_point;
        @ViewInject(R.id.imageView_show)
        ImageView imageView_show;


    }

}
