/*
 * Binds each status bean into a cell showing its count and status name. The count's colour is
 * picked from the count and the status code. Every bind sets the colour, so recycled cells never
 * keep another status's colour.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.InOutSchHomeTopStatusBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 进离校考勤顶部：本周各状态的次数
 */
public class InOutSchHomeTopStatusDayAdapter extends MyBaseAdapter {

    /**
     * Same list reference passed to super; getView reads typed beans from it by position.
     */
    private List<InOutSchHomeTopStatusBean> mList;

    public InOutSchHomeTopStatusDayAdapter(Context context, List<InOutSchHomeTopStatusBean> list) {
        super(context, list);
        this.mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_in_out_sch_top_status, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InOutSchHomeTopStatusBean bean = mList.get(position);
        CommonUtil.setTvContent(holder.tvNum, bean.getNum());
        CommonUtil.setTvContent(holder.tvName, bean.getStatusName());
        // 次数为0时置灰，正常为绿色，其余为橙色
        int color = R.color.color_ff9933;
        // The empty-or-zero test runs first, so a count of "0" is grey even when the status is
        // "2". Worked cases: num "3" with status "2" is green, num "3" with status "1" is orange,
        // and num "" is grey.
        if (TextUtils.isEmpty(bean.getNum()) || TextUtils.equals(bean.getNum(), "0")) {
            color = R.color.color_999999;
        } else if (TextUtils.equals(bean.getStatus(), "2")) {
            color = R.color.color_4cdf9c;
        }
        // color holds a resource id, which getColor turns into the actual colour value before it
        // is applied.
        holder.tvNum.setTextColor(context.getResources().getColor(color));
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvNum)
        TextView tvNum;
        @ViewInject(R.id.tvName)
        TextView tvName;
    }
}
