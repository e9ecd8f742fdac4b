/*
 * Lists each course's score as course name, the student's grade and the full mark. Rows are
 * inflated once and their TextViews bound by xUtils injection. The holder is cached in the view
 * tag for recycled rows.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.CourseResultList;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 成绩 科目
 */
public class GradeDetailCourseAdapter extends MyBaseAdapter {
    private List<CourseResultList> list;
    private Context           context;

    public GradeDetailCourseAdapter(Context context, List<CourseResultList> list)
    {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2)
    {
        ViewHolder holder = null;
        // A null view means there is no row to recycle, so a new one is inflated with parent for
        // its layout params but not attached.
        if (arg1 == null)
        {
            holder = new ViewHolder();
            arg1 = layoutInflater.inflate(R.layout.item_grade_detail_course630,
                                          arg2, false);
            x.view().inject(holder, arg1);
            arg1.setTag(holder);
        } else
        {
            holder = (ViewHolder) arg1.getTag();
        }

        CourseResultList item = list.get(position);
        CommonUtil.setTvContent(holder.tvCourseName,item.getCourseName());
        CommonUtil.setTvContent(holder.tvMyScore,item.getGrade());
        // The full mark is written as a suffix, so a full score of 100 reads "/100分" next to the
        // grade shown in tvMyScore.
        CommonUtil.setTvContent(holder.tvAllScore,"/" + item.getFullScore() + "分");


        return arg1;
    }

    private static class ViewHolder
    {
        @ViewInject(R.id.tvCourseName)
        TextView tvCourseName;
        @ViewInject(R.id.tvMyScore)
        TextView tvMyScore;
        @ViewInject(R.id.tvAllScore)
        TextView tvAllScore;
    }
}
