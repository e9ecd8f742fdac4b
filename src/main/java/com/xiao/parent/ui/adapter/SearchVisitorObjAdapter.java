/*
 * Lists visitor search results. Each row shows the teacher's name, with the teacher's position in
 * brackets when one is present, and a phone number whose middle digits are replaced by stars.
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
import com.xiao.parent.ui.bean.VisitorSearchBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchVisitorObjAdapter extends MyBaseAdapter {

	private LayoutInflater inflater;
	private List<VisitorSearchBean> list;
	private Context context;

	public SearchVisitorObjAdapter(Context context, List<VisitorSearchBean> mlist) {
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
			convertView = inflater.inflate(R.layout.item_search_visit_obj, parent,false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		VisitorSearchBean bean = list.get(position);
		// For a null bean, nothing is bound and the row is returned as inflated or recycled.
		if (bean != null) {
			String teacherPosition = bean.getTeacherPosition();
			if (TextUtils.isEmpty(teacherPosition)) {
				holder.tvName.setText(bean.getTeacherName());
			}
			else {
				// A name "Li" and the position "Head" show as "Li(Head)".
				holder.tvName.setText(bean.getTeacherName()+"("+teacherPosition+")");
			}
			String phone = bean.getTeacherPhone();
			if (!TextUtils.isEmpty(phone)) {
				// Numbers of seven characters or fewer are shown unmasked.
				if (phone.length() > 7) {
					int starCount = phone.length() - 7;// 几个星号*
					StringBuilder starsb = new StringBuilder();
					for (int i = 0; i < starCount; i++) {
						starsb.append("*");
					}
					StringBuilder str = new StringBuilder(phone);
					// This keeps the first three and the last four characters and replaces the
					// length-7 characters between them with as many stars. For example,
					// "12345678901" has 11 characters, so indices 3 to 6 are replaced and it
					// becomes "123****8901".
					str.replace(3, phone.length() - 4, starsb.toString());
					holder.tvPhone.setText(str.toString());
				}
				else {
					holder.tvPhone.setText(phone);
				}
			}
			else {
				// The phone text is cleared so a recycled row does not show the previous number.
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
