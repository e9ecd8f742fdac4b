/*
 * Shows each string of its list as one cell of a MyGridView. Recycled views are reused through a
 * ViewHolder that xUtils fills from the item layout.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.view.MyGridView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫码奖励详情：获奖时间、级别、名次等“名称: 内容”行。
 */
public class AwardDetailAdapterScan extends MyBaseAdapter<String, MyGridView> {

    public AwardDetailAdapterScan(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated and injected only when none is recycled; the holder kept in the tag
        // lets later calls skip the lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_award_detail_scan, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Strings are shown as given; whoever builds the list does any formatting such as "name:
        // content".
        holder.tvContent.setText(list.get(position));
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvContent)
        private TextView tvContent;
    }
}
