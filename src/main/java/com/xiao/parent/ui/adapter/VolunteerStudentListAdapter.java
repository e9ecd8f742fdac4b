/*
 * Binds VolunteerStuListBean entries to student rows that show an avatar, a name, a class and a
 * label, plus a delete action offered only for some rows. The delete text and its divider appear
 * only when appendFlag is "0" and the student's signUpSource is "1". Tapping delete reports the
 * row position through the CommonClickOneViewListener. setFlag only stores the mode, which applies
 * on the next getView.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.VolunteerStuListBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.CircleImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VolunteerStudentListAdapter extends MyBaseAdapter {
	private List<VolunteerStuListBean> list;
	/**
	 * Starts empty, so no delete action is shown until setFlag is called with "0".
	 */
	private String appendFlag = "";
	private CommonClickOneViewListener listener;

	public VolunteerStudentListAdapter(Context context, List<VolunteerStuListBean> list,
			CommonClickOneViewListener listener) {
		super(context, list);
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	public void setFlag(String appendFlag) {
		this.appendFlag = appendFlag;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View v = null;
		ViewHolder holder;
		// 判断view是否为空的
		if (view == null) {
			holder = new ViewHolder();
			v = layoutInflater.inflate(R.layout.item_volunteer_stu_list, parent, false);
			x.view().inject(holder, v);
			v.setTag(holder);
		} else {
			v = view;
			holder = (ViewHolder) v.getTag();
		}
		VolunteerStuListBean item = list.get(position);
		CommonUtil.setTvContent(holder.tvName, item.getStudentName());
		CommonUtil.setTvContent(holder.tvClassName, item.getClassName());
		if (TextUtils.equals(item.getSignUpSource(), "1")) {
			holder.tvLabelBu.setVisibility(View.VISIBLE);
		} else {
			holder.tvLabelBu.setVisibility(View.GONE);
		}
		// An empty head URL sets the default round head drawable directly instead of going through
		// the loader.
		if (!TextUtils.isEmpty(item.getHeadUrl())) {
			ImageLoaderUtil.newInstance().normalLoadImageForOss(item.getHeadUrl(), holder.ivIcon,
					R.drawable.icon_circle_norma_headl);
		} else {
			holder.ivIcon
					.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_norma_headl));
		}
		// Both conditions must hold: even with appendFlag "0", a student whose signUpSource is not
		// "1" gets no delete action.
		if (TextUtils.equals(appendFlag, "0") && TextUtils.equals(item.getSignUpSource(), "1")) {
			holder.tvDelete.setVisibility(View.VISIBLE);
			holder.viewLine.setVisibility(View.VISIBLE);
			// The listener is set on every bind with the final position, so a recycled row reports
			// the row it now shows.
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.clickView(position);
					}
				}
			});
		} else {
			holder.viewLine.setVisibility(View.GONE);
			holder.tvDelete.setVisibility(View.GONE);
		}
		return v;
	}

	private static class ViewHolder {
		@ViewInject(R.id.ivIcon) CircleImageView ivIcon;
		@ViewInject(R.id.tvStuName) TextView tvName;
		@ViewInject(R.id.tvClassName) TextView tvClassName;
		@ViewInject(R.id.tvLabelBu) TextView tvLabelBu;
		@ViewInject(R.id.tvDelete) TextView tvDelete;
		@ViewInject(R.id.viewLine) View viewLine;
	}
}
