/*
 * Binds a list of BreachBean records into recycled list rows, one row per record, showing teacher
 * name, date, message and an unread marker. getView builds a row and its holder once, then reuses
 * both for later records. The inflater comes from MyBaseAdapter, and the same list reference is
 * also kept here for getView to read.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.BreachBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:违规原则adapter
 */
public class HomeBreachAdapter extends MyBaseAdapter{

    private List<BreachBean> list;
    private Context context;

    public HomeBreachAdapter(Context context, List<BreachBean> datas) {
        super(context, datas);
        this.list = datas;
        this.context = context;
    }

    @Override
    public View getView(int i, View rowView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated against the parent but not attached, so the XML layout params
        // apply; x.view().inject fills the holder fields by their @ViewInject ids, and the tag
        // lets recycled rows skip both steps.
        if(rowView == null){
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.item_list_breachprinciple,viewGroup,false);
            x.view().inject(holder,rowView);
            rowView.setTag(holder);
        }else{
            holder = (ViewHolder) rowView.getTag();
        }
        BreachBean breachBean = list.get(i);
        holder.item_tvName.setText(breachBean.teacherName);
        holder.item_tvDate.setText(breachBean.date);
        holder.item_tvContent.setText(breachBean.msg);
        String isRead = breachBean.readed;
        // "0" shows the unread marker and "1" hides it while keeping its space; an empty or other
        // value leaves the visibility from the record this recycled row showed before.
        if (!TextUtils.isEmpty(isRead)) {
            if (isRead.equals("0")) {
                holder.ivIsRead.setVisibility(View.VISIBLE);
            } else if (isRead.equals("1")){
                holder.ivIsRead.setVisibility(View.INVISIBLE);
            }
        }
        return rowView;
    }

    private static class ViewHolder{
        @ViewInject(R.id.item_tvName)
        TextView item_tvName;

        @ViewInject(R.id.item_tvDate)
        TextView item_tvDate;

        @ViewInject(R.id.item_tvContent)
        TextView item_tvContent;

        @ViewInject(R.id.ivIsRead)
        ImageView ivIsRead;
    }
}
