/*
 * Lists the nested MoralHomeAddOrDelData.DetailsList entries, showing each entry's item name, date
 * and score in a recycled row. The row holder is injected by xUtils and kept in the tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.MoralHomeAddOrDelData;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Passes the list to MyBaseAdapter and keeps its own typed copy of the reference so getView can
 * read entries without casting.
 */
public class MoralManageDetailsAdapter extends MyBaseAdapter {
    private Context context;
    private List<MoralHomeAddOrDelData.DetailsList> list;

    public MoralManageDetailsAdapter(Context context, List<MoralHomeAddOrDelData.DetailsList> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Attaching is left to the list, but passing the parent keeps the row layout's root
            // layout attributes.
            convertView = layoutInflater.inflate(R.layout.item_moral_details_show_data, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MoralHomeAddOrDelData.DetailsList data=list.get(position);
        CommonUtil.setTvContent(holder.tvItemName,data.getItemName());
        CommonUtil.setTvContent(holder.tvTime,data.getDate());
        CommonUtil.setTvContent(holder.tvScore,data.getScore());
        return convertView;
    }

    /**
     * Holds the time, item name and score views reused across binds.
     */
    private static class ViewHolder {
        @ViewInject(R.id.tvTime)
        TextView tvTime;
        @ViewInject(R.id.tvItemName)
        TextView tvItemName;
        @ViewInject(R.id.tvScore)
        TextView tvScore;

    }
}
