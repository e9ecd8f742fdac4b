/*
 * Lays out recharge options as cells of equal size in a three-column grid, each showing the
 * minutes and price of one ChargeMenuData entry. The cell size is computed once in the
 * constructor, and the same layout params are applied to every cell on each bind.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.NetPhoneManageBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 请选择充值数据
 */

public class NetPhoneChargeMenuDataAdapter extends MyBaseAdapter {
    private LinearLayout.LayoutParams params;
    private List<NetPhoneManageBean.ChargeMenuData> list;
    public NetPhoneChargeMenuDataAdapter(Context context, List<NetPhoneManageBean.ChargeMenuData> list) {
        super(context, list);
        // The width divides the screen minus 46 dp among three cells with integer division; for a
        // 1080 px screen where 46 dp converts to 138 px, each cell is (1080 - 138) / 3 = 314 px
        // wide, and every cell is 60 dp tall.
        int itemWith = (Utils.getScreenWidth(context) - ScreenTools.dip2px(context,46)) / 3;
        int height= ScreenTools.dip2px(context,60);
        params = new LinearLayout.LayoutParams(itemWith, height);
        this.list=list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_gridview_bet_phone_charge_data, parent, false);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set on every bind so recycled cells always get the computed size; one params instance is
        // shared by all cells.
        holder.root.setLayoutParams(params);
        NetPhoneManageBean.ChargeMenuData itemData = list.get(position);
        if (itemData != null) {
            // For example, times 30 and money 10 show "30分钟" and "售价：10元".
            CommonUtil.setTvContent(holder.tvMinute,itemData.getTimes()+"分钟");
            CommonUtil.setTvContent(holder.tvMoney,"售价："+itemData.getMoney()+"元");
        }
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.root)
        LinearLayout root;
        @ViewInject(R.id.tvMinute)
        TextView tvMinute;
        @ViewInject(R.id.tvMoney)
        TextView tvMoney;
    }

}
