/*
 * Fills rows of student warning records with the name, date, type and content, and picks a grade
 * icon and a name colour from the record's read flag and grade letter. Unread records (isRead "0")
 * use the red icon set and color_thin_black1; read ones ("1") use the gray set and
 * color_grade_one. Grades A to E map to the icons suffixed _5 down to the unsuffixed one, so an
 * unread grade C record gets warning_red_3.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.StuWaningList;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StuWarnListAdapter extends MyBaseAdapter {
    private List<StuWaningList> list;
    private Context context;

    public StuWarnListAdapter(Context context, List<StuWaningList> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvStuName)
        TextView tvStuName;
        @ViewInject(R.id.tvType)
        TextView tvType;
        @ViewInject(R.id.tvTime)
        TextView tvTime;
        @ViewInject(R.id.tvContent)
        TextView tvContent;
        @ViewInject(R.id.ivWarnGrade)
        ImageView ivWarnGrade;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // The value -1 marks "not chosen"; the branches below must set both before the icon and
        // colour are applied.
        int color = -1, id = -1;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null root, so the layout parameters declared on the item layout's
            // root are not applied from this parent.
            view = layoutInflater.inflate(R.layout.item_stu_waning, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        StuWaningList stuWarnList = list.get(position);
        viewHolder.tvStuName.setText(stuWarnList.getStudentName());
        viewHolder.tvTime.setText(stuWarnList.getWarnDate());
        viewHolder.tvType.setText(stuWarnList.getWarnTypeName());
        viewHolder.tvContent.setText(stuWarnList.getWarnContent());
        String isRead = stuWarnList.getIsRead();
        String warnGrade = stuWarnList.getWarnGrade();
        // equals is called on the values themselves, so isRead and warnGrade are expected to be
        // non-null here.
        if(isRead.equals("0")) {
            color = R.color.color_thin_black1;
                if (warnGrade.equals("A")) {
                    id = R.drawable.warning_red_5;
                } else if (warnGrade.equals("B")) {
                    id = R.drawable.warning_red_4;
                } else if (warnGrade.equals("C")) {
                    id = R.drawable.warning_red_3;
                } else if (warnGrade.equals("D")) {
                    id = R.drawable.warning_red_2;
                } else if (warnGrade.equals("E")) {
                    id = R.drawable.warning_red;
                }
        }else if(isRead.equals("1")) {
            color = R.color.color_grade_one;
                if (warnGrade.equals("A")) {
                    id = R.drawable.warning_gray_5;
                } else if (warnGrade.equals("B")) {
                    id = R.drawable.warning_gray_4;
                } else if (warnGrade.equals("C")) {
                    id = R.drawable.warning_gray_3;
                } else if (warnGrade.equals("D")) {
                    id = R.drawable.warning_gray_2;
                } else if (warnGrade.equals("E")) {
                    id = R.drawable.warning_gray;
                }

        }
        // If the read flag is neither "0" nor "1", or the grade is outside A to E, nothing is
        // applied, and the icon and name colour stay as they were on this view.
        if(id!=-1&&color!=-1) {
            viewHolder.ivWarnGrade.setImageResource(id);
            viewHolder.tvStuName.setTextColor(context.getResources().getColor(color));
        }
        return view;
    }
}
