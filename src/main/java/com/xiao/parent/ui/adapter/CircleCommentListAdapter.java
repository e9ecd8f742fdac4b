/*
 * Binds a list of circle comments to rows that show an avatar, a name line, a time and the comment
 * text. Replies, marked by commentType "1", show the commenter's name, a reply word and the
 * replied-to name, with the reply word coloured through a span. Other comments show only the
 * commenter's name. Rows are reused through a holder kept in the view tag, and only the first row
 * shows an extra white view.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.CircleDynamicBean;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CircleCommentListAdapter extends MyBaseAdapter {

    private List<CircleDynamicBean._CommentDetail> list;
    private Context context;

    public CircleCommentListAdapter(Context context, List<CircleDynamicBean._CommentDetail> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_list_circle_comment, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches are set because a row that was recycled from position 0 may now be bound
        // at a later position.
        if (position == 0) {
            holder.viewWhite.setVisibility(View.VISIBLE);
        } else {
            holder.viewWhite.setVisibility(View.GONE);
        }
        CircleDynamicBean._CommentDetail bean = list.get(position);
        // A null or empty headUrl sets the default single-user avatar directly instead of calling
        // the image loader.
        if (!TextUtils.isEmpty(bean.headUrl)) {
            ImageLoaderUtil.newInstance().normalDisplayCornerForOss(bean.headUrl, holder.item_icAvatar, R.drawable.img_hx_icon_single);
        } else {
            holder.item_icAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.img_hx_icon_single));
        }
        String commentType = bean.commentType;
        if (!TextUtils.isEmpty(commentType) && commentType.equals("1")) {
            String message = bean.commentName + "回复" + bean.replyName;
            // The span starts right after the commenter's name and covers two characters, the
            // reply word. For example, a commenter name of length 3 colours indexes 3 to 5 of the
            // message, and the replied-to name after it keeps the default colour.
            int start = bean.commentName.length();
            SpannableString s = new SpannableString(message);
            int color = context.getResources().getColor(R.color.color_thin_black1);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
            // end of the range.
            s.setSpan(new ForegroundColorSpan(color), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.item_txtName.setText(s);
        } else {
            holder.item_txtName.setText(bean.commentName);
        }

        holder.item_txtTime.setText(bean.createDate);
        holder.item_txtComment.setText(bean.commentMsg);

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_icAvatar)
        ImageView item_icAvatar;
        @ViewInject(R.id.item_txtName)
        TextView item_txtName;
        @ViewInject(R.id.item_txtTime)
        TextView item_txtTime;
        @ViewInject(R.id.item_txtComment)
        TextView item_txtComment;
        @ViewInject(R.id.viewWhite)
        View viewWhite;
    }
}
