/*
 * Fills a grid of ChooseCourseBean.ItemsListBean names with the same cell layout and styling rules
 * as the course grid. Selected items get blue text on the theme-blue shape, and unselected ones
 * get the gray shape. The status given at construction stays fixed and only sets the unselected
 * text color. Selection is read from each item's isSelected field, which the adapter never writes.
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

public class ChooseCourseC73ItemsAdapter extends MyBaseAdapter {
    /**
     * Assigned in the constructor from the same list passed to the superclass, so both refer to
     * one list.
     */
    private List<ChooseCourseBean.ItemsListBean> mList;

    private Context context;
    private String status;

    public ChooseCourseC73ItemsAdapter(Context context, List<ChooseCourseBean.ItemsListBean> list, String status) {
        super(context, list);
        this.mList = list;
        this.context = context;
        this.status = status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The null parent means the cell's root layout params from the XML are not used when
            // the view is created.
            convertView = layoutInflater.inflate(R.layout.item_grid_ecourse_c73, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChooseCourseBean.ItemsListBean mCourseBean = mList.get(position);
        holder.item_txt.setText(mCourseBean.name);

        // Each branch sets both color and background so that a reused cell never keeps the look of
        // its previous item.
        if (mCourseBean.isSelected) {
            holder.item_txt.setTextColor(context.getResources().getColor(R.color.color_258df4));
            holder.item_txt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ecourse_c73_btn_themeblue));
        } else {
            // Status "1" makes unselected items the lighter color_999999. Any other value, null
            // included since TextUtils.equals handles it, uses color_333333.
            if (TextUtils.equals("1", status)) {
                holder.item_txt.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else {
                holder.item_txt.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            holder.item_txt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ecourse_c73_btn_gray));
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_txt)
        TextView item_txt;
    }
}
