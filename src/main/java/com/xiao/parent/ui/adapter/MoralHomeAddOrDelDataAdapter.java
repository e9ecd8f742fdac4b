/*
 * Shows a flat list of MoralHomeAddOrDelData items, writing each item's name and score into a
 * recycled row. The row holder is injected by xUtils and cached in the view tag.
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
 * Builds on MyBaseAdapter, which receives the same context and list and provides the
 * layoutInflater used in getView.
 */
public class MoralHomeAddOrDelDataAdapter extends MyBaseAdapter {
    private Context context;
    /**
     * Kept as a typed reference so getView can read items as MoralHomeAddOrDelData without
     * casting.
     */
    private List<MoralHomeAddOrDelData> list;

    public MoralHomeAddOrDelDataAdapter(Context context, List<MoralHomeAddOrDelData> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but not attaching keeps the row layout's root size
            // attributes.
            convertView = layoutInflater.inflate(R.layout.item_moral_home_show_data, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MoralHomeAddOrDelData data=list.get(position);
        CommonUtil.setTvContent(holder.tvName,data.getName());
        CommonUtil.setTvContent(holder.tvScore,data.getScore());

        return convertView;
    }

    /**
     * Holds the name and score views so reused rows skip the id lookups.
     */
    private static class ViewHolder {
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvScore)
        TextView tvScore;

    }
}
