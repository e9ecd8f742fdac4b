/*
 * Feeds a list with pinned headers that shows card consumption records grouped by month. Each
 * ECardHomeMontList is a section: its header shows the month name and its rows are its consume
 * list entries. Rows show the consume type, amount and time, and for type "1" records an order
 * status whose colour depends on its code. Taps on a row are passed to the ChildClickListener with
 * the section and position of that row.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.ECardHomeConsumeList;
import com.xiao.parent.ui.bean.ECardHomeMontList;
import com.xiao.parent.view.pinnerheader.SectionedBaseAdapter;

import java.util.List;

public class SectionedAdapter extends SectionedBaseAdapter {

	private LayoutInflater inflater;
	private ChildClickListener litener;
	private List<ECardHomeMontList> mList;
	private Context context;
	private int sectionNow = 0;
	private int positionNow = 0;
	public SectionedAdapter(Context context,List<ECardHomeMontList> list,ChildClickListener litener) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		mList = list;
		this.litener = litener;
	}
	
	/**
	 * Stores the given section and position, then calls notifyDataSetChanged so every visible row
	 * is bound again.
	 */
	public void reference(int section,int position) {
		sectionNow  = section;
		positionNow = position;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int section, int position) {
		// Rows read their data from mList directly, so no item object or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return mList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Each month's consume list must be non-null, because its size is read without a check.
		return mList.get(section).getConsumeList().size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		ViewHolderChild holder = null;
		// The holder fields are found by findViewById here and kept in the tag for recycled rows.
		if (convertView == null) {
			holder = new ViewHolderChild();
			convertView = inflater.inflate(R.layout.item_child_card_home, parent,false);

			holder.item_childView = (LinearLayout) convertView.findViewById(R.id.item_childView);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvState = (TextView) convertView.findViewById(R.id.tvState);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolderChild) convertView.getTag();
		}
		ECardHomeConsumeList bean = mList.get(section).getConsumeList().get(position);
		
		String consumeType = bean.getConsumeType();
		String consumeAmount = bean.getConsumeMoney();
		String type = bean.getType();
		String orderTime= bean.getConsumeTime();
		String orderStatus = bean.getOrderStatus();
		
		// Each text is either set or cleared so a recycled row never shows the previous record's
		// values.
		if (!TextUtils.isEmpty(consumeType)) {
			holder.tvName.setText(consumeType);
		}
		else {
			holder.tvName.setText("");
		}
		if (!TextUtils.isEmpty(consumeAmount)) {
			holder.tvCount.setText(consumeAmount);
		}
		else {
			holder.tvCount.setText("");
		}
		if (!TextUtils.isEmpty(orderTime)) {
			holder.tvTime.setText(orderTime);
		}
		else {
			holder.tvTime.setText("");
		}
		// Cleared first so rows of other types, or rows without a status, end with no status text.
		// For example, a record of type "2" shows nothing here.
		holder.tvState.setText("");
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("1")) {//上线+组内消费
				if (!TextUtils.isEmpty(orderStatus)) {
					// The displayed text comes from getOrderStatusZH. Codes 1 and 3 get the
					// thin_excel_group_text colour, code 2 clears the text again, code 4 gets
					// color_grade_one, and any other code keeps the text but sets no colour.
					holder.tvState.setText(bean.getOrderStatusZH());
					if (orderStatus.equals("1") || orderStatus.equals("3")) {//未开始支付或者预约成功
						holder.tvState.setTextColor(context.getResources().getColor(R.color.thin_excel_group_text));
					}else if (orderStatus.equals("2")) {//消费完成
						holder.tvState.setText("");
					}else if (orderStatus.equals("4")) {//预约失败
						holder.tvState.setTextColor(context.getResources().getColor(R.color.color_grade_one));
					}
				}
			}
		}
		// A new listener is attached on every bind and captures the final section and position, so
		// a recycled row reports its current place.
		holder.item_childView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				litener.clickChild(section, position);
			}
		});
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			// Headers are inflated through the parent's context. A recycled header is cast to
			// LinearLayout, so the root of item_group_card_home must be a LinearLayout.
			LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.item_group_card_home, parent, false);
		}
		else {
			layout = (LinearLayout) convertView;
		}
		((TextView) layout.findViewById(R.id.tv_monthName)).setText(mList.get(section).getMonthName());
		return layout;
	}

	/**
	 * Receives the section and the position within that section of a tapped consumption row.
	 */
	public interface ChildClickListener {
		void clickChild(int section,int position);
	}
	
	/**
	 * Filled by findViewById in getItemView rather than by annotation injection.
	 */
	private final class ViewHolderChild {
		LinearLayout item_childView;
		TextView tvName;
		TextView tvCount;
		TextView tvTime;
		TextView tvState;
	}
}
