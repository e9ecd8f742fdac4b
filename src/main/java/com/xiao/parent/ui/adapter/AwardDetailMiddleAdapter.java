/*
 * Lists one award theme string per ListView row, reusing recycled rows through a ViewHolder kept
 * in the view's tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫码奖励详情的奖励主题，一行一个。
 */
public class AwardDetailMiddleAdapter extends MyBaseAdapter<String, ListView> {

    public AwardDetailMiddleAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and injects only when no view is recycled; otherwise the holder stored in the
        // tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_award_detail_middle, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is set on every call because a recycled row still shows its previous string.
        holder.tvTheme.setText(list.get(position));
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvTheme)
        private TextView tvTheme;
    }
}
