/*
 * Shows each daily health form's title, publisher and fill-in date in the right-hand item layout,
 * with no click handling. Rows are inflated once, and their injected holder is reused on
 * recycling.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.DailyHealthHomeLeftBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能 日常健康列表
 */
public class ModuleDailyHealthHomeRightAdapter extends MyBaseAdapter {

    private Context context;
    private List<DailyHealthHomeLeftBean> mList;

    public ModuleDailyHealthHomeRightAdapter(Context context,
                                             List<DailyHealthHomeLeftBean> list) {
        super(context, list);
        this.mList = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_daily_health_home_right, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null bean is skipped, so the recycled row keeps its previous text.
        DailyHealthHomeLeftBean bean = mList.get(position);
        if (bean != null) {
            CommonUtil.setTvContent(holder.tvTitle, bean.getName());
            // The label prefix is joined in code before CommonUtil.setTvContent receives the
            // string. A null creator name therefore appears as "null" after the prefix.
            CommonUtil.setTvContent(holder.tvAuthor, "发布者: " + bean.getCreatorName());
            CommonUtil.setTvContent(holder.tvTime, "填写时间: " + bean.getDate());
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvTitle)
        TextView tvTitle;
        @ViewInject(R.id.tvAuthor)
        TextView tvAuthor;
        @ViewInject(R.id.tvTime)
        TextView tvTime;
    }
}
