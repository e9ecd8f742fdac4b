/*
 * Draws the left column of the timetable over the same list of week beans as the right-hand
 * adapter. Each group is an empty spacer row. Each child shows a period name and its start and end
 * clock times. Counts come from the same rowlist fields as on the right, so child N of a group
 * lines up with the course row N beside it.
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
 * 课表左侧一列：节次和上下课时间，行与右侧内容一一对应
 */
public class HomeTimetableLeftAdapter extends BaseExpandableListAdapter {

    /**
     * Must be non-null; getGroupCount calls size() on it directly.
     */
    private List<TimetableBean> list;
    private LayoutInflater inflater;

    public HomeTimetableLeftAdapter(Context context, List<TimetableBean> list) {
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
        return list.get(groupPosition).rowlist.get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<TimetableBean.TimetableChildBean> rowlist = list.get(groupPosition).rowlist;
        // A null rowlist gives zero rows, matching the right-hand adapter for the same bean.
        return rowlist == null ? 0 : rowlist.size();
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // 与右侧组标题同高的空行
        if (convertView == null) {
            // No holder is needed because nothing is bound; the inflated view is returned as is.
            convertView = inflater.inflate(R.layout.item_group_timetable, parent, false);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder;
        if (convertView == null) {
            holder = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_child_timetable_left, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_Child) convertView.getTag();
        }
        // The start time goes on the first line and the end time on the second. If both are
        // missing the cell holds only the newline.
        TimetableBean.TimetableChildBean row = list.get(groupPosition).rowlist.get(childPosition);
        holder.pitchName.setText(row.pitchName);
        // "2015-05-18 08:20:00" 取时分，上下课时间各占一行
        holder.courseTime.setText(clock(row.startTime) + "\n" + clock(row.endTime));
        return convertView;
    }

    /**
     * Takes characters 11 to 15 of a full date-time string. A null or too-short value yields an
     * empty string rather than throwing. For example, "08:20" has length 5 and becomes "".
     */
    private static String clock(String time) {
        return time != null && time.length() >= 16 ? time.substring(11, 16) : "";
    }

    private static class ViewHolder_Child {
        @ViewInject(R.id.pitchName)
        TextView pitchName;
        @ViewInject(R.id.courseTime)
        TextView courseTime;
    }
}
