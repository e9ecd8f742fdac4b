/*
 * Binds the rows of the one-card home list, each showing a OneCardHomeLeftBean's consume type,
 * amount and date, and colors the amount by its sign. Views are recycled through an xUtils-filled
 * holder kept in the view tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.OneCardHomeLeftBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OneCardHomeLeftAdapter extends MyBaseAdapter {

    private List<OneCardHomeLeftBean> mList;
    private Context context;

    public OneCardHomeLeftAdapter (Context context, List<OneCardHomeLeftBean> mList){
        super(context, mList);
        this.mList = mList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView){
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_one_card_home_left, parent, false);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OneCardHomeLeftBean bean = mList.get(position);
        // A null bean skips binding entirely, leaving the row's previous text and color.
        if (bean != null){
            CommonUtil.setTvContent(viewHolder.tvConsumeType, bean.getConsumeType());
            CommonUtil.setTvContent(viewHolder.tvConsumeMoney, bean.getConsumeMoney());
            CommonUtil.setTvContent(viewHolder.tvDate, bean.getConsumeTime());
            // An amount containing "+" uses color_258df4, and every other amount, including an
            // empty or null one, uses color_333333. For example, "+50.00" gets the first color and
            // "-12.50" the second. The else branch is needed because a recycled view would
            // otherwise keep the color of the row it showed before.
            if (!TextUtils.isEmpty(bean.getConsumeMoney()) &&  bean.getConsumeMoney().contains("+")){
                viewHolder.tvConsumeMoney.setTextColor(context.getResources().getColor(R.color.color_258df4));
            }else{
                viewHolder.tvConsumeMoney.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvConsumeType)
        TextView tvConsumeType;
        @ViewInject(R.id.tvConsumeMoney)
        TextView tvConsumeMoney;
        @ViewInject(R.id.tvDate)
        TextView tvDate;
    }

}
