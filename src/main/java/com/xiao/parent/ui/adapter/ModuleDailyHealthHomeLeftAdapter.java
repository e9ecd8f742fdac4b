/*
 * Lists daily health forms, each with a title, publisher and fill-in date, plus an input button.
 * The button is active only when the bean's flag is "canWrite". An active button reports the row
 * position to the CommonClickOneViewListener supplied at construction; otherwise its click
 * listener is removed.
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
import com.xiao.parent.ui.bean.DailyHealthHomeLeftBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能 日常健康列表
 */
public class ModuleDailyHealthHomeLeftAdapter extends MyBaseAdapter {

    private Context context;
    private List<DailyHealthHomeLeftBean> mList;
    private CommonClickOneViewListener clickOneViewListener;

    public ModuleDailyHealthHomeLeftAdapter(Context context,
                                            List<DailyHealthHomeLeftBean> list,
                                            CommonClickOneViewListener listener) {
        super(context, list);
        this.mList = list;
        this.context = context;
        this.clickOneViewListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent and false lets the row use the parent's layout params
            // without being attached to it.
            convertView = layoutInflater.inflate(R.layout.item_daily_health_home_left, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DailyHealthHomeLeftBean bean = mList.get(position);
        // A null bean leaves the row's views as the last bind set them.
        if (bean != null) {
            CommonUtil.setTvContent(holder.tvTitle, bean.getName());
            CommonUtil.setTvContent(holder.tvAuthor, "发布者: " + bean.getCreatorName());
            CommonUtil.setTvContent(holder.tvTime, "填写时间: " + bean.getDate());

            // TextUtils.equals tolerates a null flag, which then takes the inactive branch.
            if (TextUtils.equals("canWrite", bean.getFlag())) {// 可填写
                holder.tvInput.setBackgroundResource(R.drawable.bg_shape_258df4_18dp);
                holder.tvInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called without a null check, so writable rows require a
                        // non-null listener.
                        clickOneViewListener.clickView(position);
                    }
                });
            } else {
                holder.tvInput.setBackgroundResource(R.drawable.bg_shape_cccccc_18dp);
                // Clearing the listener stops a recycled row from keeping the click handler of an
                // earlier writable row.
                holder.tvInput.setOnClickListener(null);
            }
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
        @ViewInject(R.id.tvInput)
        TextView tvInput;

    }
}
