/*
 * Lists per-course averages as rows of course name, class average and the student's grade. Taps on
 * a grade are reported through the CommonClickOneViewListener given to the constructor. getView
 * inflates a row and binds it once through xUtils injection, then reuses the holder kept in the
 * view's tag. The listener receives the row position.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.CourseAverageListJsonBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GradeAnalyzeDetailAdapter extends MyBaseAdapter {

    private List<CourseAverageListJsonBean> list;
    private CommonClickOneViewListener clickOneViewListener;

    public GradeAnalyzeDetailAdapter(Context context, List<CourseAverageListJsonBean> list,
                                     CommonClickOneViewListener clickOneViewListener) {
        super(context, list);
        this.list = list;
        this.clickOneViewListener = clickOneViewListener;
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        ViewHolder holder = null;
        if (arg1 == null) {
            holder = new ViewHolder();
            arg1 = layoutInflater.inflate(R.layout.item_grade_analyze_detail, arg2, false);
            x.view().inject(holder, arg1);
            arg1.setTag(holder);
        } else {
            holder = (ViewHolder) arg1.getTag();
        }

        CourseAverageListJsonBean item = list.get(position);
        CommonUtil.setTvContent(holder.tvCourse, item.getCourseName());
        CommonUtil.setTvContent(holder.tvClassAverage, item.getAverageScore());

        // The " >" suffix is added whatever the grade is, even when no click handler is attached
        // below.
        holder.tvScore.setText(item.getGrade() + " >");
        // Only a non-empty grade is clickable. Clearing the listener in the other branch keeps a
        // recycled row from firing for the position it showed before.
        if (!TextUtils.isEmpty(item.getGrade())) {

            holder.tvScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final so this anonymous listener reports the row it was bound
                    // for.
                    clickOneViewListener.clickView(position);
                }
            });
        } else {
            holder.tvScore.setOnClickListener(null);
        }

        return arg1;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvCourse)
        TextView tvCourse;
        @ViewInject(R.id.tvClassAverage)
        TextView tvClassAverage;
        @ViewInject(R.id.tvGradeAverage)
        TextView tvGradeAverage;
        @ViewInject(R.id.tvScore)
        TextView tvScore;
    }
}
