package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.NoticeBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通知列表
 *
 */
public class NoticeReceivedAdapter extends MyBaseAdapter {

    private List<NoticeBean> list;

    /**
     * Takes effect the next time each row is bound.
     */
    private Boolean isEdit = false;

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
    public NoticeReceivedAdapter(Context context, List<NoticeBean> listbean) {
        super(context, listbean);
        this.list = listbean;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_main_notice_received, parent, false);

            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NoticeBean bean = list.get(position);

        // In edit mode every row shows a delete checkbox, drawn on or off from
        // bean.isDelChecked().
        if (isEdit){
            viewHolder.ivChoose.setVisibility(View.VISIBLE);

            if (bean.isDelChecked()){
                viewHolder.ivChoose.setBackgroundResource(R.drawable.icon_notice_del_on);
            }else{
                viewHolder.ivChoose.setBackgroundResource(R.drawable.icon_notice_del_off);
            }

        }else{
            viewHolder.ivChoose.setVisibility(View.GONE);
        }

        //通知类别图标
        String strIcon = bean.noticeRang == null ? "" : bean.noticeRang;
        // A missing noticeRang counts as "" and sets no icon. "0" is school, "1" class, "2" group.
        if (strIcon.equals("0")) { //学校
            viewHolder.ivIcon.setBackgroundResource(R.drawable.icon_notice_school);
        } else if (strIcon.equals("1")) {//班级
            viewHolder.ivIcon.setBackgroundResource(R.drawable.icon_notice_class);
        } else if (strIcon.equals("2")) {//群组
            viewHolder.ivIcon.setBackgroundResource(R.drawable.icon_notice_group);
        }

        // An empty reply count counts as 0. Otherwise the text must parse as an integer: "" gives
        // 0, "3" gives 3, and "abc" throws NumberFormatException.
        int replayCount = Integer.valueOf(TextUtils.isEmpty(bean.getReplayNum()) ? "0" : bean.getReplayNum());

        // The dot marks notices that are unread (isRead "0") or that have at least one reply.
        if (bean.isRead.equals("0") || replayCount > 0) {
            viewHolder.ivDot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivDot.setVisibility(View.GONE);
        }

        viewHolder.tvName.setText(bean.noticeTitle);
        viewHolder.tvTime.setText(bean.noticeTime);
        viewHolder.tvContent.setText(bean.noticeMsg);
        // The type must be non-null. For type "1" the holiday icon is set after the range icon
        // above, so it replaces it.
        String messageType = bean.getType();
        if (messageType.equals("0")) { //通知类型
            viewHolder.tvConfirmState.setVisibility(View.GONE);
        } else if (messageType.equals("1")) {//请假类型
            viewHolder.tvConfirmState.setVisibility(View.VISIBLE);
            String confirmFlag = bean.getConfirmFlag();
            // The constant comes first so a null confirm flag matches neither branch instead of
            // throwing.
            if ("0".equals(confirmFlag)) {
                viewHolder.tvConfirmState.setTextColor(Color.parseColor("#999999"));
                viewHolder.tvConfirmState.setText("待确认");
            } else if ("1".equals(confirmFlag)) {
                viewHolder.tvConfirmState.setTextColor(Color.parseColor("#4cdf9c"));
                viewHolder.tvConfirmState.setText("已确认");
            }

            viewHolder.ivIcon.setBackgroundResource(R.drawable.icon_notice_holiday);
        }

        return convertView;
    }

    private static class ViewHolder {

        @ViewInject(R.id.item_ivDot)
        ImageView ivDot;

        @ViewInject(R.id.item_ivIcon)
        ImageView ivIcon;

        @ViewInject(R.id.item_tvName)
        TextView tvName;

        @ViewInject(R.id.item_tvTime)
        TextView tvTime;

        @ViewInject(R.id.item_tvContent)
        TextView tvContent;

        @ViewInject(R.id.tvConfirmState)
        TextView tvConfirmState;

        @ViewInject(R.id.ivChoose)
        ImageView ivChoose;
    }


}
