/*
 * Shows one-card consumption records, one row per ConsumeDetailListBean, with its consume type,
 * time and money written through CommonUtil.setTvContent. A row is inflated from
 * item_one_card_consume_list only when no recycled view is passed in. Otherwise the holder saved
 * in the view tag is reused, so each bind just rewrites the three text views.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ConsumeDetailListBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OneCardConsumeListAdapter extends MyBaseAdapter {

    private List<ConsumeDetailListBean> list;
    private Context context;

    public OneCardConsumeListAdapter (Context context, List<ConsumeDetailListBean> mList){
        super(context, mList);
        this.list = mList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView){
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_one_card_consume_list, parent, false);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ConsumeDetailListBean bean = list.get(position);
        // A null bean skips the text updates, so the row keeps the values from its last bind.
        if (bean != null){
            CommonUtil.setTvContent(viewHolder.tvConsumeType, bean.getConsumeType());
            CommonUtil.setTvContent(viewHolder.tvConsumeTime, bean.getConsumeTime());
            CommonUtil.setTvContent(viewHolder.tvMoney, bean.getConsumeMoney());
        }

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvConsumeType)
        TextView tvConsumeType;
        @ViewInject(R.id.tvConsumeTime)
        TextView tvConsumeTime;
        @ViewInject(R.id.tvMoney)
        TextView tvMoney;
    }

}
