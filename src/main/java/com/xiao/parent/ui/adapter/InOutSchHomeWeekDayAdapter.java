/*
 * Binds one cell per day of the week, showing the weekday name and the day number, or 今 for today.
 * A checked day gets a filled background and white text, and all other days are reset to plain
 * dark text. A dot appears under days whose status is "2". Every style is set in both states
 * because rows are recycled.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.InOutSchHomeWeekBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 进离校考勤：本周七天，选中的一天高亮，有异常的一天下方显示红点
 */
public class InOutSchHomeWeekDayAdapter extends MyBaseAdapter {

    /**
     * Same list reference passed to super; getView reads typed beans from it by position.
     */
    private List<InOutSchHomeWeekBean> mList;

    public InOutSchHomeWeekDayAdapter(Context context, List<InOutSchHomeWeekBean> list) {
        super(context, list);
        this.mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_in_out_sch_week_day, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InOutSchHomeWeekBean bean = mList.get(position);
        CommonUtil.setTvContent(holder.tvWeek, bean.getWeekName());
        // 今天显示"今"
        CommonUtil.setTvContent(holder.tvDay, bean.isToday() ? "今" : bean.getDay());
        // Both branches set the background and the text colour. Without the reset, a recycled cell
        // that was once selected would stay highlighted. Resource 0 clears the background.
        if (bean.isCheck()) {
            holder.tvDay.setBackgroundResource(R.drawable.bg_shape_258df4_13dp);
            holder.tvDay.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            holder.tvDay.setBackgroundResource(0);
            holder.tvDay.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        // INVISIBLE rather than GONE keeps the dot's space, so day cells stay the same height with
        // or without it.
        holder.viewPoint.setVisibility(TextUtils.equals(bean.getStatus(), "2") ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvWeek)
        TextView tvWeek;
        @ViewInject(R.id.tvDay)
        TextView tvDay;
        @ViewInject(R.id.viewPoint)
        View viewPoint;
    }
}
