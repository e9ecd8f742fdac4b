/*
 * Lists replies to a notice, showing each replier's name, reply date, content and a round avatar.
 * Rows are recycled through a tag-stored holder that xUtils fills. Avatars load through Picasso,
 * using the context and layoutInflater inherited from MyBaseAdapter.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.NoticeDetailReplyBean;
import com.xiao.parent.view.CircleImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通知回复
 *
 */
public class NoticeReceivedDetailAdapter extends MyBaseAdapter {
	private List<NoticeDetailReplyBean> list;
	
	public NoticeReceivedDetailAdapter(Context context, List<NoticeDetailReplyBean> listbean) {
		super(context, listbean);
		this.list = listbean;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_notice_receive_detail, parent, false);

			x.view().inject(viewHolder, convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView_parent_name.setText(list.get(position).getName());
		viewHolder.textView_parent_time.setText(list.get(position).getReplayDate());
		viewHolder.textView_reason.setText(list.get(position).getContent());

		// With no avatar URL, any pending Picasso load on the recycled view is cancelled first, so
		// it cannot finish later and replace the default icon. The default icon is then set as
		// both image and background.
		if (TextUtils.isEmpty(list.get(position).getImgurl())) {
			Picasso.with(context).cancelRequest(viewHolder.circleImageView_head);
			viewHolder.circleImageView_head.setImageResource(R.drawable.img_hx_icon_single);
			viewHolder.circleImageView_head.setBackgroundResource((R.drawable.img_hx_icon_single));
		} else {
			// The default icon shows as a placeholder until the remote avatar arrives, and Picasso
			// ties the load to this image view.
			Picasso.with(context).load(list.get(position).getImgurl()).
					placeholder((R.drawable.img_hx_icon_single)).
					into(viewHolder.circleImageView_head);
		}

		return convertView;
	}

	private static class ViewHolder {

		@ViewInject(R.id.circleImageView_head)
		CircleImageView circleImageView_head;

		@ViewInject(R.id.textView_parent_name)
		TextView textView_parent_name;

		@ViewInject(R.id.textView_parent_time)
		TextView textView_parent_time;

		@ViewInject(R.id.textView_reason)
		TextView textView_reason;
		
	}


}
