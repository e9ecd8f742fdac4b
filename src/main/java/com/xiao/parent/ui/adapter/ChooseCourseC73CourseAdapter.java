/*
 * Shows a grid of course names from ChooseCourseBean.CourseListBean items, using a blue outlined
 * style for selected entries and a gray one for the rest. The status string is fixed when the
 * adapter is built and only changes the text color of unselected cells: "1" dims it to a lighter
 * gray. Selection is read from each item's isSelected field, which callers set.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ChooseCourseBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseCourseC73CourseAdapter extends MyBaseAdapter {
    /**
     * Field initializers run after super(context, list) returns, so this picks up whatever list
     * MyBaseAdapter stored in its list field during construction.
     */
    private List<ChooseCourseBean.CourseListBean> mList = this.list;

    private Context context;
    private String status;

    public ChooseCourseC73CourseAdapter(Context context, List<ChooseCourseBean.CourseListBean> list, String status) {
        super(context, list);
        this.context = context;
        this.status = status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout root's own layout params are not
            // applied to the cell.
            convertView = layoutInflater.inflate(R.layout.item_grid_ecourse_c73, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChooseCourseBean.CourseListBean mCourseBean = mList.get(position);
        holder.item_txt.setText(mCourseBean.courseName);
        // Both text color and background are set in each branch, because a recycled cell may hold
        // the other state.
        if (mCourseBean.isSelected) {
            holder.item_txt.setTextColor(context.getResources().getColor(R.color.color_258df4));
            holder.item_txt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ecourse_c73_btn_themeblue));
        } else {
            holder.item_txt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ecourse_c73_btn_gray));

            // With status "1" an unselected course uses the lighter color_999999; any other
            // status, null included, uses the darker color_333333.
            if (TextUtils.equals("1", status)) {
                holder.item_txt.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else {
                holder.item_txt.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_txt)
        TextView item_txt;
    }
}
