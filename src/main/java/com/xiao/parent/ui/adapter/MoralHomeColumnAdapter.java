/*
 * Draws one chart column per MoralHomeColumnData row. Each column has a text value, a class name,
 * and two narrow bars whose heights come straight from the item's add and delete chart heights.
 * Rows are recycled through an xUtils-injected holder kept in the tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.MoralHomeColumnData;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ScreenTools;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MoralHomeColumnAdapter extends MyBaseAdapter {
    private Context context;
    private List<MoralHomeColumnData> mList;
    /**
     * These are overwritten on every getView call; each bind creates new objects, so no two bars
     * share one LayoutParams instance.
     */
    LinearLayout.LayoutParams paramsAdd;
    LinearLayout.LayoutParams paramsDel;

    public MoralHomeColumnAdapter(Context context, List<MoralHomeColumnData> mList) {
        super(context, mList);
        this.mList = mList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_moral_home_column, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MoralHomeColumnData data = mList.get(position);

        CommonUtil.setTvContent(holder.tvNum, data.getMsg());
        CommonUtil.setTvContent(holder.tvClassName, data.getName());
        // Both bars use the width that ScreenTools.dip2px returns for 5.
        int widthAdd = ScreenTools.dip2px(context, 5);
        // The heights are used directly as LayoutParams sizes, which are pixels; the values -1 and
        // -2 would instead mean MATCH_PARENT and WRAP_CONTENT.
        int heightListAdd = data.getChartHeightAdd();
        int heightListDel = data.getChartHeightDel();
        // The third argument is the LinearLayout weight, and both bars get the same weight of 80.
        paramsAdd = new LinearLayout.LayoutParams(widthAdd, heightListAdd, 80);
        paramsDel = new LinearLayout.LayoutParams(widthAdd, heightListDel, 80);
        holder.viewChartAdd.setLayoutParams(paramsAdd);
        holder.viewChartDel.setLayoutParams(paramsDel);

        return convertView;
    }

    /**
     * Caches the two labels and the two bar views whose sizes change on each bind.
     */
    private class ViewHolder {
        @ViewInject(R.id.tvNum)
        TextView tvNum;
        @ViewInject(R.id.tvClassName)
        TextView tvClassName;
        @ViewInject(R.id.viewChartAdd)
        View viewChartAdd;
        @ViewInject(R.id.viewChartDel)
        View viewChartDel;
    }
}
