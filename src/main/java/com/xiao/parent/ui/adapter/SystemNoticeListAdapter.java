/*
 * Shows system notices as rows with a date and a title, reading each notice by position from the
 * same list given to the base adapter. Each inflated row is reused through a holder stored in its
 * tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.SystemNotice;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 系统通知列表Adapter
 */

public class SystemNoticeListAdapter extends MyBaseAdapter {
    private Context context;
    private List<SystemNotice> list;

    public SystemNoticeListAdapter(Context context, List<SystemNotice> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvTime)
        TextView tvTime;
        @ViewInject(R.id.tvTitle)
        TextView tvTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled view, a row is inflated against parent without being attached and its
        // views are injected once. Otherwise the holder stored in the tag is reused.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_system_notice_list, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SystemNotice systemNotice = list.get(position);
        CommonUtil.setTvContent(holder.tvTime, systemNotice.getDate());
        CommonUtil.setTvContent(holder.tvTitle, systemNotice.getTitle());
        return convertView;
    }
}
