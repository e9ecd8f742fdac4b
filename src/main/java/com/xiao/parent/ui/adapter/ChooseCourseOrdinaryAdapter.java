/*
 * Lists course periods from ChooseCourseOrdinaryBean items, showing the period name, a status name
 * and a course/teacher line for each. The status code decides both whether the course/teacher line
 * is filled and the status text color. Rows are recycled through a holder filled by xUtils
 * injection, so every field is rewritten on each bind.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ChooseCourseOrdinaryBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseCourseOrdinaryAdapter  extends MyBaseAdapter {

    /**
     * Shares the list reference that the superclass receives, so both read the same entries.
     */
    private List<ChooseCourseOrdinaryBean> list;
    private Context context;
    public ChooseCourseOrdinaryAdapter(Context context, List<ChooseCourseOrdinaryBean> list) {
        super(context, list);
        this.list=list;
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout's root layout params are not applied.
            convertView = layoutInflater.inflate(R.layout.item_more_my_course, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bean needs a non-null status, because equals is called on it directly below.
        ChooseCourseOrdinaryBean bean = list.get(position);
        holder.pitchName.setText(bean.pitchName);
        holder.statueName.setText(bean.statusName);
        // Status "1" clears the course/teacher line and grays the status. "2" or "4" show the line
        // with a red status, and any other code shows it with a green status.
        if(bean.status.equals("1")){
            holder.courseAndTeacher.setText("");
            holder.statueName.setTextColor(context.getResources().getColor(R.color.color_state_gray));
        }else if(bean.status.equals("2")||bean.status.equals("4")){
            // Plain string concatenation, so a null courseName or teacherName appears as the text
            // "null" on either side of the slash.
            holder.courseAndTeacher.setText(bean.courseName + "/" + bean.teacherName);
            holder.statueName.setTextColor(context.getResources().getColor(R.color.color_state_red));
        }else{
            holder.courseAndTeacher.setText(bean.courseName + "/" + bean.teacherName);
            holder.statueName.setTextColor(context.getResources().getColor(R.color.color_state_green));
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.courseAndTeacher)
        TextView courseAndTeacher;
        @ViewInject(R.id.pitchName)
        TextView pitchName;
        @ViewInject(R.id.statueName)
        TextView statueName;
    }

}
