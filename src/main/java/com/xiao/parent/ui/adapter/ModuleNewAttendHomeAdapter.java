/*
 * Lists attendance categories. Each row shows a name, the latest time, an unread badge, and an
 * icon picked by the category name. Rows are inflated once, bound by xUtils injection and reused
 * through the view tag, and a null bean skips binding altogether.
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
import com.xiao.parent.ui.bean.ModuleNewAttendHomeBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModuleNewAttendHomeAdapter extends MyBaseAdapter {

	private Context context;
	private List<ModuleNewAttendHomeBean> mList;
	
	public ModuleNewAttendHomeAdapter(Context context, List<ModuleNewAttendHomeBean> mList) {
		super(context, mList);
		this.mList = mList;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_module_new_attend_home, parent, false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ModuleNewAttendHomeBean bean = mList.get(position);
		// A null entry leaves the views as inflated or reused, with no text set.
		if (bean != null) {
			CommonUtil.setTvContent(holder.tvTitle, bean.getAttendName());
			
			// The count must be a decimal integer string, since parseInt throws
			// NumberFormatException otherwise; an empty or null count hides the badge.
			if (!TextUtils.isEmpty(bean.getNumber())) {
				int number = Integer.parseInt(bean.getNumber());
				CommonUtil.setUnReadCount(holder.tvToDoUnread, number);
			} else {
				holder.tvToDoUnread.setVisibility(View.GONE);
			}
			
			CommonUtil.setTvContent(holder.tvTime, bean.getNewestTime());
			
			String name = bean.getAttendName();
			// The icon is matched by exact display name, and only these two names set one.
			if (name.equals("进离校考勤")) {
				holder.iv.setBackgroundResource(R.drawable.icon_new_attend_in_out_sch);
			} else if (name.equals("课堂考勤")) {
				holder.iv.setBackgroundResource(R.drawable.icon_new_attend_ketang);
			}
			
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		@ViewInject(R.id.iv)
		ImageView iv;
		
		@ViewInject(R.id.tvTitle)
		TextView tvTitle;
		
		@ViewInject(R.id.tvToDoUnread)
		TextView tvToDoUnread;
		
		@ViewInject(R.id.tvTime)
		TextView tvTime;
	}

}
