/*
 * Shows students as selectable rows. Each row has the student's name, with the class name added
 * when the adapter is built for search results, and a checkbox icon that reflects the bean's check
 * flag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.AddVolunteerStuSecondBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 学生搜索
 */
public class SearchVolunteerStudentAdapter extends MyBaseAdapter {

	private LayoutInflater inflater;
	private boolean isSearch;//true代表在搜索框搜索的
	private List<AddVolunteerStuSecondBean> list;
	private Context context;

	/**
	 * isSearch is fixed for the life of the adapter and controls whether the class name is added
	 * to every row.
	 */
	public SearchVolunteerStudentAdapter(Context context, List<AddVolunteerStuSecondBean> mlist,boolean isSearch) {
		super(context, mlist);
		inflater = LayoutInflater.from(context);
		this.list = mlist;
		this.context = context;
		this.isSearch = isSearch;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_search_volunteer_student, parent,false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddVolunteerStuSecondBean bean = list.get(position);
		// For a null bean, nothing is bound and the row is returned as inflated or recycled.
		if (bean != null) {
			if (isSearch) {
				// The name "Wang" and the class "Class 2" show as "Wang  Class 2", with two spaces
				// between them.
				CommonUtil.setTvContent(holder.tvName, bean.getStudentName()+"  "+bean.getClassName());
			}
			else {
				CommonUtil.setTvContent(holder.tvName, bean.getStudentName());
			}
			// Each branch sets its own icon so a recycled row never shows the previous student's
			// selection.
			if (bean.isCheck()) {
				holder.ivCheck.setBackgroundResource(R.drawable.img_cb_selected);
			}
			else {
				holder.ivCheck.setBackgroundResource(R.drawable.img_cb_unselected_gray);
			}
		}
		return convertView;
	}

	static final class ViewHolder {
		@ViewInject(R.id.ivCheck)
		ImageView ivCheck;
		@ViewInject(R.id.tvName)
		TextView tvName;//姓名
	}
}
