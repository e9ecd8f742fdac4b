/*
 * Lists volunteer evaluations. Each row shows a student name, date, evaluation text in a folding
 * text view, and a head image loaded from a URL or a default drawable. The toggle label starts
 * hidden and appears only when the folding view reports its text as cut short; tapping it makes
 * the view switch length and flips the label between two captions.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.VolunteerEvaluateBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.CircleImageView;
import com.xiao.parent.view.FoldTextView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 志愿者 评价Adapter
 *
 */
public class VolunteerEvaluateAdapter extends MyBaseAdapter   {

	private List<VolunteerEvaluateBean> list;

	public VolunteerEvaluateAdapter(Context context,List<VolunteerEvaluateBean> list) {
		super(context,list);
		// context is not declared here, so this assigns a field from the base adapter.
		this.context = context;
		this.list = list;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

        final ViewHolder holder ;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_volunteer_evaluate, viewGroup, false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VolunteerEvaluateBean bean = list.get(position);
		CommonUtil.setTvContent(holder.tvName, bean.getStudentName());
		CommonUtil.setTvContent(holder.tvTime, bean.getEvaluationDate());
		CommonUtil.setTvContent(holder.itemMsg, bean.getEvaluation());

		//能展开收起评论
		holder.itemSwitchTv.setVisibility(View.GONE);
		// The toggle is hidden before the callback is set, so a recycled row drops a toggle shown
		// for an earlier, longer text; the callback can only make it visible.
		holder.itemMsg.setFoldTextViewInterface(new FoldTextView.FoldTextViewInterface() {
			@Override
			public void isHalfBakedTv(boolean isHalfBaked) {
				if (isHalfBaked) {
					holder.itemSwitchTv.setVisibility(View.VISIBLE);
				}
			}
		});

		holder.itemMsg.setText(bean.getEvaluation());
		// OnClick compares the label with this first caption, so resetting it on each bind keeps
		// the flip in step for the new row.
		holder.itemSwitchTv.setText("\u5168\u6587");

		// An empty or null URL shows the default round head drawable directly; otherwise the URL
		// goes to the image loader along with that same drawable.
		if (!TextUtils.isEmpty(bean.getHeadUrl())) {
			ImageLoaderUtil.newInstance().normalLoadImageForOss(bean.getHeadUrl(),holder.ivIcon,R.drawable.icon_circle_norma_headl);
		} else {
			holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_norma_headl));
		}

		return convertView;
	}

	private static class ViewHolder {
		@ViewInject(R.id.ivIcon)
		CircleImageView ivIcon;

		@ViewInject(R.id.tvName)
		TextView tvName;

		@ViewInject(R.id.tvTime)
		TextView tvTime;

		@ViewInject(R.id.itemMsg)
		FoldTextView itemMsg;

		@ViewInject(R.id.itemSwitchTv)
		TextView itemSwitchTv;

		@ViewInject(R.id.viewBottom)
		View viewBottom;

		/**
		 * xUtils binds this as the click handler of itemSwitchTv when the holder is injected. The
		 * trimmed label is compared with the first caption to pick the next one.
		 */
		@Event(R.id.itemSwitchTv)
		private void OnClick(View view) {
			itemMsg.switchLen();
			if (itemSwitchTv.getText().toString().trim().equals("\u5168\u6587")) {
				itemSwitchTv.setText("\u6536\u8d77");
			} else {
				itemSwitchTv.setText("\u5168\u6587");
			}
		}
	}
}
