/*
 * Lists student awards as rows of title, message and creation date, each with an alternating label
 * image. Each row is inflated once, its views bound by xUtils injection, and the holder reused
 * through the view tag. The list given to MyBaseAdapter is also kept here for lookups by position.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.AwardBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 奖励列表
 */
public class HomeAwardAdapter extends MyBaseAdapter {

    private List<AwardBean> list;

    public HomeAwardAdapter(Context context, List<AwardBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_list_studentaward,
                    parent,false);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AwardBean bean = list.get(position);
        // A null entry skips all binding, including the label background.
        if(bean!=null){
            CommonUtil.setTvContent(holder.tvFirstTitle,bean.getTitles());
            CommonUtil.setTvContent(holder.tvSecondTitle,bean.getMsg());
            CommonUtil.setTvContent(holder.tvTime,bean.getCreateDate());

            // Labels alternate by position parity: rows 0, 2 and 4 get the first label and rows 1
            // and 3 the second, whatever the award's content.
            if(position%2==0){
                holder.ivLabel.setBackgroundResource(R.drawable.icon_award_home_label1);
            }else {
                holder.ivLabel.setBackgroundResource(R.drawable.icon_award_home_label2);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvFirstTitle)
        TextView tvFirstTitle;
        @ViewInject(R.id.tvSecondTitle)
        TextView tvSecondTitle;
        @ViewInject(R.id.tvTime)
        TextView tvTime;
        @ViewInject(R.id.ivLabel)
        ImageView ivLabel;
    }
}
