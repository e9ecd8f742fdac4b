/*
 * Draws one row per course in a pitch, showing the course name, room, teacher and the elected
 * count over the total. The seat state decides whether an add button or a "full" label is shown.
 * Tapping add passes the course's classEleId to ChooseCoursePitchActivity.addCourse, so this
 * adapter must be created with that activity as its Context.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.activity.ChooseCoursePitchActivity;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ChooseCourseOrdinaryBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseCoursePitchAdapter extends MyBaseAdapter {
    private List<ChooseCourseOrdinaryBean.ChooseCoursePitchBean> list;
    private Context context;

    public ChooseCoursePitchAdapter(Context context, List<ChooseCourseOrdinaryBean.ChooseCoursePitchBean> list) {
        super(context, list);
        this.list = list;
        this.context =context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_add_course,null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final ChooseCourseOrdinaryBean.ChooseCoursePitchBean pitchBean = list.get(position);
        holder.courseName.setText(pitchBean.courseName);
        holder.room.setText(pitchBean.room);
        holder.Teacher.setText(pitchBean.teacherName);
        holder.electiveNumber.setText(pitchBean.electiveNumber);
        holder.totalNumber.setText("/"+pitchBean.totalNumber+"人参加");

        // A courseStatus of "0" means seats remain: the elected count is green and only the add
        // button shows. Any other value is treated as full, with a red count and only the full
        // label. Both branches set both views, so a recycled row never shows both.
        if(pitchBean.courseStatus.equals("0")){
            //没满
            holder.electiveNumber.setTextColor(context.getResources().getColor(R.color.color_state_green));
            holder.btn_add.setVisibility(View.VISIBLE);
            holder.manNumberFull.setVisibility(View.GONE);
        }else{
            //满人
            holder.electiveNumber.setTextColor(context.getResources().getColor(R.color.color_state_red));
            holder.btn_add.setVisibility(View.GONE);
            holder.manNumberFull.setVisibility(View.VISIBLE);
        }

        // The bean is looked up again at tap time from the captured position. The cast throws if
        // the adapter's Context is any other class than ChooseCoursePitchActivity.
        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ChooseCourseOrdinaryBean.ChooseCoursePitchBean bean =list.get(position);
                ((ChooseCoursePitchActivity)context).addCourse(bean.classEleId);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.courseName)
        TextView courseName;
        @ViewInject(R.id.room)
        TextView room;
        @ViewInject(R.id.Teacher)
        TextView Teacher;
        @ViewInject(R.id.electiveNumber)
        TextView electiveNumber;
        @ViewInject(R.id.totalNumber)
        TextView totalNumber;
        @ViewInject(R.id.btn_add)
        TextView btn_add;
        @ViewInject(R.id.manNumberFull)
        TextView manNumberFull;
    }
}
