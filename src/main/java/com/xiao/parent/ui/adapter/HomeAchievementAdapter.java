/*
 * Drives an expandable list of exams. Each group is one AchievementBean showing its type, exam
 * time, optional subject label, total score, and class and grade ranks, and its children are the
 * per-course entries in resultList. Group and child counts and items are read straight from list
 * and resultList, so each group's resultList must be non-null. Group and child rows each have
 * their own holder type, injected by xUtils and cached in the view tag. The last child of a group
 * also carries that group's remark.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.AchievementBean;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 成绩列表
 */
public class HomeAchievementAdapter extends BaseExpandableListAdapter {
    /**
     * Stored as given, not copied. Group positions from the list view index it directly.
     */
    private List<AchievementBean> list;
    private LayoutInflater inflater;

    private Context context;

    public HomeAchievementAdapter(Context context, List<AchievementBean> list) {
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
        return list.get(groupPosition).resultList.get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).resultList.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only together with the group
        // position.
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
                    R.layout.item_group_achievement, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AchievementBean bean = list.get(groupPosition);
        holder.item_group_tvName.setText(bean.type);
        holder.item_group_tvDate.setText(bean.examTime);

        // The subject label is hidden when typeName is empty. Otherwise it is wrapped in brackets,
        // e.g. "( Math )".
        if (TextUtils.isEmpty(bean.typeName)) {
            holder.item_group_tvSelSubject.setVisibility(View.GONE);
        } else {
            holder.item_group_tvSelSubject.setVisibility(View.VISIBLE);
            holder.item_group_tvSelSubject.setText("( " + bean.typeName + " )");
        }

        //学生成绩排名列-总分是否显示
        String isShowGradeRank = bean.isShowGradeRank;
        // Total points show only when isShowGradeRank is exactly "yes". Null, empty or any other
        // value hides them.
        if (!TextUtils.isEmpty(isShowGradeRank) && isShowGradeRank.equals("yes")) {
            holder.item_group_total_points.setVisibility(View.VISIBLE);
        } else {
            holder.item_group_total_points.setVisibility(View.GONE);
        }

        //班级排名是否显示
        if (!TextUtils.isEmpty(bean.classRank) && !bean.classRank.equals("-1")) {
            holder.item_group_tvClassRank.setVisibility(View.VISIBLE);
        } else {
            holder.item_group_tvClassRank.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.gradeRank) && !bean.gradeRank.equals("-1")) {
            holder.item_group_tvGradeRank.setVisibility(View.VISIBLE);
        } else {
            holder.item_group_tvGradeRank.setVisibility(View.GONE);
        }

        // The whole rank block is hidden only when both ranks are "-1" and isShowGradeRank is
        // "no". An empty rank or a null flag leaves the block visible even if every view inside it
        // is gone.
        if ("-1".equals(bean.gradeRank) && "-1".equals(bean.classRank) && "no".equals(bean.isShowGradeRank)) {
            holder.llayoutRank.setVisibility(View.GONE);
        } else {
            holder.llayoutRank.setVisibility(View.VISIBLE);
        }

        holder.item_group_tvGradeRank.setText(bean.gradeRank);
        holder.item_group_tvClassRank.setText(bean.classRank);

        // Each labelled value is built as label plus value, and only the value is coloured red.
        // The span starts at the label length, so a 4-character label with rank "12" gives a
        // 6-character string coloured red from index 4 up to 6.
        String strGradeRank = context.getString(R.string.lable_rank_totalgrade) + bean.gradeRank;
        SpannableStringBuilder builderGRank =
                new SpannableStringBuilder(strGradeRank);
        ForegroundColorSpan redSpanGRank = new ForegroundColorSpan(
                Color.RED);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
        // of the value.
        builderGRank.setSpan(redSpanGRank,
                context.getString(R.string.lable_rank_totalgrade).length(), strGradeRank.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The view ends up showing this spanned text, since it is set after the plain rank.
        holder.item_group_tvGradeRank.setText(builderGRank);

        String strClassRank =
                context.getString(R.string.lable_rank_totalclass) + bean.classRank;
        SpannableStringBuilder builderCRank =
                new SpannableStringBuilder(strClassRank);
        //红色
        ForegroundColorSpan redSpanCRank = new ForegroundColorSpan(
                Color.RED);
        builderCRank.setSpan(redSpanCRank,
                context.getString(R.string.lable_rank_totalclass).length(), strClassRank.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.item_group_tvClassRank.setText(builderCRank);

        // Total score follows the same pattern, with the red span covering whatever totalScore
        // turns into as text.
        String strTotal =
                context.getString(R.string.lable_total_points) + bean.totalScore;
        SpannableStringBuilder builderTotal =
                new SpannableStringBuilder(strTotal);
        //红色
        ForegroundColorSpan redSpanTotal = new ForegroundColorSpan(
                Color.RED);
        builderTotal.setSpan(redSpanTotal,
                context.getString(R.string.lable_total_points).length(), strTotal
                        .length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.item_group_total_points.setText(builderTotal);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder = null;
        if (convertView == null) {
            holder = new ViewHolder_Child();
            convertView = inflater.inflate(
                    R.layout.item_child_checkmark, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_Child) convertView.getTag();
        }

        // Child entry at this position. A null entry skips the field updates, but the remark
        // handling below still runs.
        AchievementBean.AchievementChild tempChild =
                list.get(groupPosition).resultList.get(childPosition);
        if (tempChild != null) {

            holder.item_child_tvName.setText(tempChild.tcourseName);
            holder.item_child_tvMark.setText(tempChild.grade);

            // The per-course remark line appears only when singleRemark is non-empty.
            if (TextUtils.isEmpty(tempChild.singleRemark)) {
                holder.tv_child_msg.setVisibility(View.GONE);
            } else {
                holder.tv_child_msg.setVisibility(View.VISIBLE);
                holder.tv_child_msg.setText(tempChild.singleRemark);
            }

            String classRank = tempChild.rank;
            // The class rank row hides for an empty or "-1" rank. Both branches set visibility, so
            // a recycled row never keeps the previous course's visibility.
            if (TextUtils.isEmpty(classRank) || classRank.equals("-1")) {
                holder.item_child_llClassRank.setVisibility(View.GONE);
            } else {
                holder.item_child_llClassRank.setVisibility(View.VISIBLE);
                holder.item_child_tvClassRank.setText(tempChild.rank);
            }

            String courseGradeRank =  tempChild.courseGradeRank;
            // Grade rank per course uses courseGradeRank under the same empty or "-1" rule.
            if (TextUtils.isEmpty(courseGradeRank) || courseGradeRank.equals("-1")) {
                holder.item_child_llGradeRank.setVisibility(View.GONE);
            } else {
                holder.item_child_llGradeRank.setVisibility(View.VISIBLE);
                holder.item_child_tvGradeRank.setText(tempChild.courseGradeRank);
            }
        }

        // Only the final child of the group shows the remark area: with three results,
        // childPosition 2 matches size() - 1 and the others hide it.
        if (childPosition == list.get(groupPosition).resultList.size() - 1) {
            holder.item_child_llRemark.setVisibility(View.VISIBLE);
            String remark = list.get(groupPosition).remark;
            if (!TextUtils.isEmpty(remark)) {
                holder.item_child_txtRemark.setVisibility(View.VISIBLE);
                // A "*" is put in front of the group remark before it goes to
                // Utils.setSpannableString, together with 1 and a gray colour resource.
                Utils.setSpannableString(context, "*" + remark, holder.item_child_txtRemark,
                        1, R.color.color_thin_gray999);
            } else {
                holder.item_child_txtRemark.setVisibility(View.GONE);
            }
        } else {
            holder.item_child_llRemark.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holder for group rows, with fields filled by xUtils from the matching ids.
     */
    private static class ViewHolder {
        @ViewInject(R.id.item_group_tvName)
        TextView item_group_tvName;
        @ViewInject(R.id.item_group_tvDate)
        TextView item_group_tvDate;
        @ViewInject(R.id.item_group_tvGradeRank)
        TextView item_group_tvGradeRank;
        @ViewInject(R.id.item_group_tvClassRank)
        TextView item_group_tvClassRank;
        @ViewInject(R.id.item_group_total_points)
        TextView item_group_total_points;
        @ViewInject(R.id.item_group_tvSelSubject)
        TextView item_group_tvSelSubject;
        @ViewInject(R.id.llayoutRank)
        LinearLayout llayoutRank;//排名布局
    }

    /**
     * Holder for child rows, kept apart from the group holder because the two layouts differ and
     * convertView tags are cast to the matching type.
     */
    private static class ViewHolder_Child {
        @ViewInject(R.id.item_child_tvName)
        TextView item_child_tvName;
        @ViewInject(R.id.item_child_tvMark)
        TextView item_child_tvMark;
        @ViewInject(R.id.tv_child_msg)
        TextView tv_child_msg;
        @ViewInject(R.id.item_child_llClassRank)
        LinearLayout item_child_llClassRank;
        @ViewInject(R.id.item_child_tvClassRank)
        TextView item_child_tvClassRank;
        @ViewInject(R.id.item_child_llGradeRank)
        LinearLayout item_child_llGradeRank;
        @ViewInject(R.id.item_child_tvGradeRank)
        TextView item_child_tvGradeRank;
        @ViewInject(R.id.item_child_llRemark)
        LinearLayout item_child_llRemark;
        @ViewInject(R.id.item_child_txtRemark)
        TextView item_child_txtRemark;

    }
}
