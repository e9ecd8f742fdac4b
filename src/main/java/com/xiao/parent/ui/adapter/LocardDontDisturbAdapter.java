/*
 * Lists do-not-disturb periods, showing each one's start and end time and the weekdays it applies
 * to. The weekdays come from a comma-separated effectType string. days() parses that string into a
 * list of 周 names and drops entries it does not recognise.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.LocardBean.LocardDontDisturbBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 免打扰时段列表：起止时间和生效的星期
 */
public class LocardDontDisturbAdapter extends MyBaseAdapter {

    /**
     * Same list reference passed to super; getView reads typed beans from it by position.
     */
    private List<LocardDontDisturbBean> list;
    /** effectType 里的 1-7 依次是周一到周日 */
    private String[] weekDays = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    public LocardDontDisturbAdapter(Context context, List<LocardDontDisturbBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_locard_dont_disturb, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocardDontDisturbBean bean = list.get(position);
        // Start and end are joined with " - ", so 08:00 and 12:00 read "08:00 - 12:00".
        holder.time.setText(bean.startTime + " - " + bean.endTime);
        holder.days.setText(days(bean.effectType));
        return convertView;
    }

    /**
     * Splits on commas, trims each part and keeps numbers 1 to 7 in the order given, joined with
     * 、. For example, "1, 3,7" gives 周一、周三、周日, and "0,8,x" gives "". Duplicates are kept, so "1,1"
     * gives 周一、周一.
     */
    private String days(String effectType) {
        StringBuilder days = new StringBuilder();
        if (effectType == null) {
            return "";
        }
        for (String day : effectType.split(",")) {
            try {
                int index = Integer.parseInt(day.trim());
                if (index >= 1 && index <= 7) {
                    // The separator is added only once something is already in the builder, so
                    // skipped values never leave a leading or doubled 、.
                    days.append(days.length() == 0 ? "" : "、").append(weekDays[index - 1]);
                }
            } catch (NumberFormatException e) {
                // 不认识的值不显示
            }
        }
        return days.toString();
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvDisturbTime)
        TextView time;
        @ViewInject(R.id.tvDisturbDays)
        TextView days;
    }
}
