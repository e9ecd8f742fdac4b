/*
 * Builds one row per reply bean by recycling the row view and its injected holder. It fills in the
 * name, reply date and content, then shows the avatar. The avatar comes from Picasso when the bean
 * has an image URL, and from the default icon when it does not. The row layout is the
 * notice-receive-detail item, so its view ids are reused here for reply fields.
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
import com.xiao.parent.ui.bean.EvaluateDetailReplyBean;
import com.xiao.parent.view.CircleImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评价回复：回复人头像、名称、时间与内容
 */
public class EvaluateDetailReplayAdapter extends MyBaseAdapter {

	/**
	 * Same list reference handed to super; getView reads typed beans from it by position, so any
	 * change to the list must go through this reference.
	 */
	private List<EvaluateDetailReplyBean> list;

	public EvaluateDetailReplayAdapter(Context context, List<EvaluateDetailReplyBean> listbean) {
		super(context, listbean);
		this.list = listbean;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh view is inflated and injected only when there is nothing to recycle. The holder
		// is stored as the tag so the else branch can recover it instead of searching for the
		// views again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_notice_receive_detail, parent, false);
			x.view().inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		EvaluateDetailReplyBean bean = list.get(position);
		viewHolder.textView_parent_name.setText(bean.getName());
		viewHolder.textView_parent_time.setText(bean.getReplayDate());
		viewHolder.textView_reason.setText(bean.getContent());
		// A recycled row may still have a Picasso load pending from its previous bean. Cancelling
		// stops that load from finishing later and replacing the default icon with another
		// person's avatar.
		if (TextUtils.isEmpty(bean.getImgurl())) {
			Picasso.with(context).cancelRequest(viewHolder.circleImageView_head);
			viewHolder.circleImageView_head.setImageResource(R.drawable.img_hx_icon_single);
		} else {
			// The default icon appears as the placeholder while the URL loads, so a recycled row
			// never briefly shows the previous avatar.
			Picasso.with(context).load(bean.getImgurl()).placeholder(R.drawable.img_hx_icon_single)
					.into(viewHolder.circleImageView_head);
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
