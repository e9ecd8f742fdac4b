/*
 * Drives an expandable attendance list. Each group is one AttendanceBean showing its statistics
 * text and check date, and its children are the entries of checkList, each with a check type,
 * status, time and temperature. Counts and items come straight from list and checkList, so every
 * group's checkList must be non-null. Group and child views are inflated once, bound by xUtils
 * injection and reused through the holder in their tag.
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
import com.xiao.parent.ui.bean.AttendanceBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 考勤列表
 */
public class HomeAttendanceAdapter extends BaseExpandableListAdapter {
    /**
     * Stored as given, and group positions index it directly.
     */
    private List<AttendanceBean> list;
    private LayoutInflater       inflater;

    private Context context;

    public HomeAttendanceAdapter(Context context, List<AttendanceBean> list) {
        this.inflater = LayoutInflater.from(context);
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
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).checkList.get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).checkList.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids start at 0 in every group, so only the pair of positions identifies a child.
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_group_attendance, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A group row shows only these two fields, and its children carry the detail.
        holder.item_group_tvName.setText(list.get(groupPosition).statistics);
        holder.item_group_tvDate.setText(list.get(groupPosition).checkDate);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Recycled child views already carry a ViewHolder_Child in their tag from the branch
        // above.
        ViewHolder_Child holder = null;
        if (convertView == null) {
            holder = new ViewHolder_Child();
            convertView = inflater.inflate(
                    R.layout.item_child_attendance, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_Child) convertView.getTag();
        }

        // The child is looked up again from the list rather than through getChild, with the same
        // result.
        AttendanceBean.AttendanceChild tempChild =
                list.get(groupPosition).checkList.get(childPosition);
        if (tempChild != null) {

            holder.item_child_tvName.setText(tempChild.checkType);
            holder.item_child_tvState.setText(tempChild.checkStatus);
            holder.item_child_tvTime.setText(tempChild.checkTime);

            // Status "1" colours the status text gray, and any other non-empty value colours it
            // red, e.g. "2" shows red.
            if (!TextUtils.isEmpty(tempChild.status)) {
                if(tempChild.status.equals("1")){//正常
                    holder.item_child_tvState
                            .setTextColor(context.getResources().getColor(R.color.color_thin_notice_gray1));
                }else{
                    holder.item_child_tvState
                            .setTextColor(context.getResources().getColor(R.color.color_red));
                }
            }

            //体温
            if (TextUtils.equals(tempChild.isThermometerNormal, "0")) {//正常体温
                // Flag "0" gives gray text such as "/36.5" for a reading of 36.5.
                holder.item_child_tvTemp.setTextColor(context.getResources().getColor(R.color.color_thin_notice_gray1));
                holder.item_child_tvTemp.setText("/" + tempChild.thermometer);
            } else if(TextUtils.equals(tempChild.isThermometerNormal, "1")){
                // Flag "1" shows the reading in red.
                holder.item_child_tvTemp.setText("/" + tempChild.thermometer);
                holder.item_child_tvTemp.setTextColor(context.getResources().getColor(R.color.color_red));
            }else{
                // Any other flag, null included because TextUtils.equals accepts it, shows "/--"
                // in gray instead of the reading.
                holder.item_child_tvTemp.setTextColor(context.getResources().getColor(R.color.color_thin_notice_gray1));
                holder.item_child_tvTemp.setText("/--");
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_group_tvName)
        TextView item_group_tvName;
        @ViewInject(R.id.item_group_tvDate)
        TextView item_group_tvDate;
    }

    /**
     * Child holder. The cast in getChildView relies on child convertViews coming only from child
     * rows.
     */
    private static class ViewHolder_Child {
        @ViewInject(R.id.item_child_tvName)
        TextView item_child_tvName;
        @ViewInject(R.id.item_child_tvTime)
        TextView item_child_tvTime;
        @ViewInject(R.id.item_child_tvState)
        TextView item_child_tvState;
        @ViewInject(R.id.item_child_tvTemp)
        TextView item_child_tvTemp;
    }
}
