/*
 * Lists settings feedback messages, and each row is either the user's own feedback or an
 * administrator's reply. A row with an empty msgType is the user's own message. It shows a time,
 * the text with a fixed prefix, and an explanation line. msgType 1 is a reply. It shows only a
 * time and the text, with the leading "管理员回复:" coloured in the setting_blue colour. Each branch
 * hides the other's views so that recycled rows switch cleanly between the two layouts.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.SettingSuggessFeedBackBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingSuggessFeedBackAdapter extends MyBaseAdapter {

    private List<SettingSuggessFeedBackBean> resList;
    /**
     * Shared across all rows and overwritten on each bind that has a non-empty type; it is only
     * read within the same getView call.
     */
    private int msgType;

    public SettingSuggessFeedBackAdapter(Context context, List<SettingSuggessFeedBackBean> list) {
        super(context, list);
        this.resList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_setting_suggess, parent, false);

            x.view().inject(holder, convertView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The position is used directly as an index into resList; a null entry leaves the row as
        // it was recycled.
        SettingSuggessFeedBackBean bean = resList.get(position);

        if (bean != null) {

            if (!TextUtils.isEmpty(bean.getMsgType())) {
                // Integer.valueOf throws NumberFormatException on non-numeric text, so a non-empty
                // msgType must hold digits.
                msgType = Integer.valueOf(bean.getMsgType());

                // Only type 1 is handled; any other number leaves the row's visibility and text as
                // they were.
                if (msgType == 1) {

                    holder.textView_feedback_time.setVisibility(View.GONE);
                    holder.textView_feedback_content.setVisibility(View.GONE);
                    holder.textView_explain.setVisibility(View.GONE);
                    holder.textView_reply_time.setVisibility(View.VISIBLE);
                    holder.textView_reply_content.setVisibility(View.VISIBLE);

                    holder.textView_reply_time.setText(bean.getCreateDate());
                    // The string starts with "管理员回复: " (7 characters), so the span from 0 to 6
                    // colours "管理员回复:" and leaves the space and the message in the default colour.
                    String str = "管理员" + "回复: " + bean.getMsg();
                    SpannableString spannableString = new SpannableString(str);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.setting_blue));
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
                    // either end of the span.
                    spannableString.setSpan(blueSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.textView_reply_content.setText(spannableString);
                }

            } else {

                // An empty or null msgType marks the user's own feedback, which shows the
                // explanation line and hides both reply views.
                holder.textView_feedback_time.setVisibility(View.VISIBLE);
                holder.textView_feedback_content.setVisibility(View.VISIBLE);
                holder.textView_explain.setVisibility(View.VISIBLE);
                holder.textView_reply_time.setVisibility(View.GONE);
                holder.textView_reply_content.setVisibility(View.GONE);

                holder.textView_feedback_time.setText(bean.getCreateDate());
                String feedback_content = "我的意见反馈: ";
                String str = feedback_content + bean.getMsg();
                holder.textView_feedback_content.setText(str);
            }
        }

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; fields are filled by injection from
     * the inflated row.
     */
    private static class ViewHolder {
        @ViewInject(R.id.textView_feedback_time)
        TextView textView_feedback_time;
        @ViewInject(R.id.textView_feedback_content)
        TextView textView_feedback_content;
        @ViewInject(R.id.textView_explain)
        TextView textView_explain;
        @ViewInject(R.id.textView_reply_time)
        TextView textView_reply_time;
        @ViewInject(R.id.textView_reply_content)
        TextView textView_reply_content;
    }

}
