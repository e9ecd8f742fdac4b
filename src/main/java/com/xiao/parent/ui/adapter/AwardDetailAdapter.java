/*
 * Shows reward-and-penalty details as label/content rows. Each IdNameBean's id field is used as
 * the label text and its name field as the content text.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.IdNameBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 奖惩明细
 */
public class AwardDetailAdapter extends MyBaseAdapter {
    private List<IdNameBean> list;
    private Context context;

    public AwardDetailAdapter(Context context, List<IdNameBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_detail_award, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both fields are passed to setText as they are. A null string is shown as empty text.
        final IdNameBean bean = list.get(position);

        holder.tvLabel.setText(bean.id);

        holder.tvContent.setText(bean.name);
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvLabel)
        private TextView tvLabel;

        @ViewInject(R.id.tvContent)
        private TextView tvContent;
    }
}
