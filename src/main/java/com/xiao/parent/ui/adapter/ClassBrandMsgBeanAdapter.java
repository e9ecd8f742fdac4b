/*
 * Binds class brand messages to rows that show an optional time, the content and a read state. The
 * context used to look up colours is inherited, like the inflater, while this class keeps its own
 * reference to the message list. Rows reuse a holder stored in the view tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ClassBrandMsgBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类牌消息适配器
 */
public class ClassBrandMsgBeanAdapter extends MyBaseAdapter {

    private List<ClassBrandMsgBean> resList;
    private int msgType;

    public ClassBrandMsgBeanAdapter(Context context, List<ClassBrandMsgBean> list) {
        super(context, list);
        resList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_class_brand_msg, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassBrandMsgBean bean = resList.get(position);
        if (bean != null) {
            // The time view is hidden for a null or empty date. Both branches set visibility
            // because the row may be recycled.
            if (!TextUtils.isEmpty(bean.getCreateDate())) {
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvTime.setText(bean.getCreateDate());
            } else {
                holder.tvTime.setVisibility(View.GONE);
            }
            CommonUtil.setTvContent(holder.tvContent, bean.getContent());
            // TextUtils.equals accepts null, so a missing isread value counts as unread. Only "1"
            // shows the read label in its colour; any other value shows the unread label in the
            // other colour.
            if (TextUtils.equals("1", bean.getIsread())) {//已读
                holder.isRead.setText("已读");
                holder.isRead.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else {
                holder.isRead.setText("未读");
                holder.isRead.setTextColor(context.getResources().getColor(R.color.color_0160b8));
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvTime)
        TextView tvTime;
        @ViewInject(R.id.tvContent)
        TextView tvContent;
        @ViewInject(R.id.isRead)
        TextView isRead;
    }

}
