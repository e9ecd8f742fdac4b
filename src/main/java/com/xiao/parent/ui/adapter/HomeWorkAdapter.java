/*
 * Groups are HomeworkBean days, each showing a formatted date and a weekday label. Children are
 * that day's courseList entries, each showing the course name, time, signed count and an unread
 * dot. formatDate and weekDay turn the raw date and weekday strings into display text before
 * binding. Bad weekday input gives an empty label instead of an error.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.HomeworkBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 作业列表：按日期分组，每组下是当天各课程的作业
 */
public class HomeWorkAdapter extends BaseExpandableListAdapter {

    /**
     * Indexed by weekday number minus one, so "1" maps to 星期一 and "7" maps to 星期日.
     */
    private static final String[] WEEK_DAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /**
     * Must be non-null; getGroupCount calls size() on it directly.
     */
    private List<HomeworkBean> list;
    private LayoutInflater inflater;

    public HomeWorkAdapter(Context context, List<HomeworkBean> list) {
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
        return list.get(groupPosition).courseList.get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<HomeworkBean.HomeworkChild> courseList = list.get(groupPosition).courseList;
        // A day with a null courseList shows its header with no courses under it.
        return courseList == null ? 0 : courseList.size();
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
        // Unlike the timetable adapters, course rows are selectable, so child-click listeners
        // receive taps.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_group_homework, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeworkBean bean = list.get(groupPosition);
        // Each bind sets both header texts from the bean, so a recycled header never keeps another
        // day's date.
        holder.item_group_tvDate.setText(formatDate(bean.jobDate));
        holder.item_group_tvName.setText(weekDay(bean.weekDay));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder;
        if (convertView == null) {
            holder = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_child_homework, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_Child) convertView.getTag();
        }
        // An empty count falls back to "0", so finishNum "12" with an empty stuNum reads 已签名 12/0.
        // Only a finishFlag of exactly "0" shows the dot. A null or any other value hides it with
        // INVISIBLE, which keeps its space so course names stay aligned.
        HomeworkBean.HomeworkChild child = list.get(groupPosition).courseList.get(childPosition);
        holder.item_child_txtCourse.setText(child.courseName);
        holder.item_child_tvTime.setText(child.jobTime);
        // 全班签名人数/总人数
        holder.item_child_tvState.setText("已签名 " + (TextUtils.isEmpty(child.finishNum) ? "0" : child.finishNum)
                + "/" + (TextUtils.isEmpty(child.stuNum) ? "0" : child.stuNum));
        // 未查看的作业显示红点，查看后为"1"
        holder.item_child_ivRed.setVisibility(TextUtils.equals(child.finishFlag, "0") ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * 20160418 → 2016-04-18；其他格式原样显示
     */
    private static String formatDate(String jobDate) {
        // Only the length is checked, not the digits, so "20160418" becomes "2016-04-18" and
        // "abcdefgh" would become "abcd-ef-gh". A null value is returned as null.
        if (jobDate != null && jobDate.length() == 8) {
            return jobDate.substring(0, 4) + "-" + jobDate.substring(4, 6) + "-" + jobDate.substring(6);
        }
        return jobDate;
    }

    /**
     * 1=星期一 … 7=星期日
     */
    private static String weekDay(String weekDay) {
        // A null or non-numeric value throws NumberFormatException, and "0" or "8" throws
        // ArrayIndexOutOfBoundsException. Both are RuntimeExceptions, so each case yields "". For
        // example, "3" gives WEEK_DAYS[2], 星期三.
        try {
            return WEEK_DAYS[Integer.parseInt(weekDay) - 1];
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_group_tvDate)
        TextView item_group_tvDate;
        @ViewInject(R.id.item_group_tvName)
        TextView item_group_tvName;
    }

    private static class ViewHolder_Child {
        @ViewInject(R.id.item_child_ivRed)
        ImageView item_child_ivRed;
        @ViewInject(R.id.item_child_txtCourse)
        TextView item_child_txtCourse;
        @ViewInject(R.id.item_child_tvTime)
        TextView item_child_tvTime;
        @ViewInject(R.id.item_child_tvState)
        TextView item_child_tvState;
    }
}
