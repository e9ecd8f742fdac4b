/*
 * Feeds an ExpandableListView with month groups, each holding grade records. Group and child
 * accessors index the list and each group's getList() directly, and IDs are plain positions. Group
 * rows show the month name. Child rows show the result name, the course with a class or grade exam
 * icon, a scope/teacher/date line, and an optional score. A spacer appears below every child
 * except the last in its group.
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
import com.xiao.parent.ui.bean.GradeHomeBean630;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModuleGradeHomeAdapter630 extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<GradeHomeBean630> list;

    public ModuleGradeHomeAdapter630(Context context, List<GradeHomeBean630> list) {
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
        // IDs are only positions, which is why hasStableIds returns false: the same id can refer
        // to a different record after the list changes.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getList() must be non-null, or counting its children fails.
        return list.get(groupPosition).getList().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child click callbacks fire for all records.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Group and child rows use separate holder classes because they inflate different
            // layouts.
            convertView = inflater.inflate(R.layout.item_group_common_month, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommonUtil.setTvContent(holder.tvMonthName, list.get(groupPosition).getMonthName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder;
        if (convertView == null) {
            holder = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_child_grade_home_630, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_Child) convertView.getTag();
        }
        GradeHomeBean630.GradeHomeBean630Child course =
                list.get(groupPosition).getList().get(childPosition);
        CommonUtil.setTvContent(holder.tvTitle, course.getResultName());
        CommonUtil.setTvContent(holder.tvCourseName, course.getCourseName());

        // The scope string decides the icon: exactly "班级考试" gets the class icon, and anything
        // else, including null, gets the grade icon.
        String gradeType = course.getResultScope();
        if (TextUtils.equals("班级考试", gradeType)) {
            Utils.setDrawable(context, R.drawable.icon_type_class, holder.tvCourseName, 0);
        } else {
            Utils.setDrawable(context, R.drawable.icon_type_grade, holder.tvCourseName, 0);
        }
        // Example: scope "S", an empty teacher and date "D" give "S | D"; with teacher "T" the
        // result is "S | T | D".
        String typeAndTime;
        if (TextUtils.isEmpty(course.getUpdateTeacherName())) {
            typeAndTime = gradeType + " | " + course.getCreateDate();
        } else {
            typeAndTime = gradeType + " | " + course.getUpdateTeacherName() + " | " + course.getCreateDate();
        }
        CommonUtil.setTvContent(holder.tvTypeAndTeacherNameAndTime, typeAndTime);
        // An empty or null grade clears the score text, so a recycled row shows no stale score.
        // Otherwise the grade gets a points suffix.
        if (!TextUtils.isEmpty(course.getGrade())) {
            CommonUtil.setTvContent(holder.tvScore, course.getGrade() + "分");
        } else {
            holder.tvScore.setText("");
        }
        // 每组最后一项不显示间隔
        if (childPosition == list.get(groupPosition).getList().size() - 1) {
            holder.viewSpace.setVisibility(View.GONE);
        } else {
            holder.viewSpace.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvMonthName)
        TextView tvMonthName;
    }

    /**
     * Holds the child row views; viewSpace is the spacer that is shown or hidden for each child.
     */
    private static class ViewHolder_Child {
        @ViewInject(R.id.tvTitle)
        TextView tvTitle;
        @ViewInject(R.id.tvCourseName)
        TextView tvCourseName;
        @ViewInject(R.id.tvTypeAndTeacherNameAndTime)
        TextView tvTypeAndTeacherNameAndTime;
        @ViewInject(R.id.tvScore)
        TextView tvScore;
        @ViewInject(R.id.viewSpace)
        View viewSpace;
    }

}
