/*
 * Shows one-card order records as list rows with order number, amount, time and status text. The
 * list and inflater handling come from MyBaseAdapter, and xUtils injection fills the ViewHolder
 * fields marked with @ViewInject. The status text is colored on every bind: one color when it
 * contains 成功 and another color otherwise.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.OneCardOrderListBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OneCardOrderListAdapter extends MyBaseAdapter {
    private List<OneCardOrderListBean> mList;
    private Context context;

    public OneCardOrderListAdapter(Context context, List<OneCardOrderListBean> mList) {
        super(context, mList);
        this.mList = mList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_one_card_order_list, parent, false);
            // inject resolves each @ViewInject field of the holder by its resource ID inside
            // convertView. It must run before the holder is used or stored.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OneCardOrderListBean bean = mList.get(position);
        // When the bean is null nothing is written, so the row keeps whatever a previous bind left
        // in it.
        if (bean != null) {
            CommonUtil.setTvContent(holder.tvTitle, bean.getTraOrder());
            CommonUtil.setTvContent(holder.tvMoney, bean.getAmount());
            CommonUtil.setTvContent(holder.tvTime, bean.getThirdTradate());
            CommonUtil.setTvContent(holder.tvResult, bean.getOrderStatus());
            // Both branches set a color, so a recycled row never carries over the previous row's
            // color. A null or empty status takes the else branch.
            if (!TextUtils.isEmpty(bean.getOrderStatus()) && bean.getOrderStatus().contains("成功")) {
                holder.tvResult.setTextColor(context.getResources().getColor(R.color.color_4cdf9c));
            } else {
                holder.tvResult.setTextColor(context.getResources().getColor(R.color.color_fc3d39));
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvTitle)
        TextView tvTitle;
        @ViewInject(R.id.tvMoney)
        TextView tvMoney;
        @ViewInject(R.id.tvTime)
        TextView tvTime;
        @ViewInject(R.id.tvResult)
        TextView tvResult;
    }
}
