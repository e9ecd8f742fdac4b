/*
 * Lists locally held visitor entries of type VisitorBean.VisitorTeacherBean. Each row shows the
 * visitor person's name, with the department in brackets when one is set, and a phone number whose
 * middle part is hidden by stars.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.VisitorBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchVisitorObjLocalAdapter extends MyBaseAdapter {

	private LayoutInflater inflater;
	private List<VisitorBean.VisitorTeacherBean> list;
	private Context context;

	public SearchVisitorObjLocalAdapter(Context context, List<VisitorBean.VisitorTeacherBean> mlist) {
		super(context, mlist);
		inflater = LayoutInflater.from(context);
		this.list = mlist;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_search_visit_obj_local, parent,false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		VisitorBean.VisitorTeacherBean bean = list.get(position);
		// For a null bean, nothing is bound and the row is returned as inflated or recycled.
		if (bean != null) {
			String departmentName = bean.getDepartmentName();
			if (TextUtils.isEmpty(departmentName)) {
				holder.tvName.setText(bean.getVisitorPersonName());
			}
			else {
				// A name "Chen" and the department "Science" give "Chen(Science)".
				holder.tvName.setText(bean.getVisitorPersonName()+"("+departmentName+")");
			}
			String phone = bean.getPhone();
			if (!TextUtils.isEmpty(phone)) {
				// Up to seven characters are shown as given, so masking only starts at eight.
				if (phone.length() > 7) {
					int starCount = phone.length() - 7;// 几个星号*
					StringBuilder starsb = new StringBuilder();
					for (int i = 0; i < starCount; i++) {
						starsb.append("*");
					}
					StringBuilder str = new StringBuilder(phone);
					// The span from index 3 up to length-4 is replaced by the same number of
					// stars, which keeps three leading and four trailing characters. For example,
					// "12345678" has 8 characters, one star replaces index 3, and it becomes
					// "123*5678".
					str.replace(3, phone.length() - 4, starsb.toString());
					holder.tvPhone.setText(str.toString());
				}
				else {
					holder.tvPhone.setText(phone);
				}
			}
			else {
				// The phone text is cleared so a recycled row does not keep an earlier number.
				holder.tvPhone.setText("");
			}
		}
		return convertView;
	}

	static final class ViewHolder {
		@ViewInject(R.id.tvName)
		TextView tvName;// 老师姓名
		@ViewInject(R.id.tvPhone)
		TextView tvPhone;// 电话
	}
}
