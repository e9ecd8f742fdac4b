/*
 * Renders fee orders as list rows with name, description, deadline, deduction, amount, source
 * icon, and a pay button, badge and notice chosen by order status. Each bind also attaches click
 * handlers to the button and the whole row. Both handlers call the listener given to
 * setItemClickListener with the position, a view code (0 for the button, 1 for the row), the
 * clicked view and the whole list. setItemClickListener must run before the first click, since the
 * handlers call the listener without a null check.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.HomeEduFeesList;
import com.xiao.parent.utils.CheckEmptyUtil;
import com.xiao.parent.view.TextViewBorder;

import java.util.List;

public class HomeEduPayAdapter extends BaseAdapter {
	private Context context;
	private List<HomeEduFeesList> resList;
	/**
	 * Null until setItemClickListener is called; its type argument is the list type handed back on
	 * each click.
	 */
	private OnMultipleViewItemClickListener<List<HomeEduFeesList>> itemClickListener;

	public HomeEduPayAdapter(Context context, List<HomeEduFeesList> resList) {
		this.context = context;
		this.resList = resList;
	}

	public void setItemClickListener(
			OnMultipleViewItemClickListener<List<HomeEduFeesList>> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem has no such guard, so it must only get positions
		// below this count.
		return resList == null ? 0 : resList.size();
	}

	@Override
	public Object getItem(int position) {
		return resList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each view lookup runs once per inflated row; recycled rows read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_edupay, parent, false);
			holder.linearlayout_item_edupay = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_item_edupay);
			holder.imageView_head = (ImageView) convertView
					.findViewById(R.id.imageView_head);
			holder.imageView_pay_flg = (ImageView) convertView
					.findViewById(R.id.imageView_pay_flg);
			holder.textView_button_pay = (TextViewBorder) convertView
					.findViewById(R.id.textView_button_pay);
			holder.textview_pay_name = (TextView) convertView
					.findViewById(R.id.textview_pay_name);
			holder.textview_pay_explain = (TextView) convertView
					.findViewById(R.id.textview_pay_explain);
			holder.textView_end_time = (TextView) convertView
					.findViewById(R.id.textView_end_time);
			holder.textview_pay_remit = (TextView) convertView
					.findViewById(R.id.textview_pay_remit);
			holder.textview_pay = (TextView) convertView
					.findViewById(R.id.textview_pay);
			holder.textView_nopay_explain = (TextView) convertView
					.findViewById(R.id.textView_nopay_explain);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Empty fields are set to "" explicitly, so a recycled row never keeps the previous
		// order's text.
		if (CheckEmptyUtil.isEmpty(resList.get(position).getTypeName()))
			holder.textview_pay_name.setText("");
		else
			holder.textview_pay_name
					.setText(resList.get(position).getTypeName());

		if (CheckEmptyUtil.isEmpty(resList.get(position).getPayContent()))
			holder.textview_pay_explain.setText("");
		else
			holder.textview_pay_explain.setText(resList.get(position)
					.getPayContent());
		
		if (CheckEmptyUtil.isEmpty(resList.get(position).getEndDate()))
			holder.textView_end_time.setText("");
		else
			holder.textView_end_time
					.setText("截止时间 " + resList.get(position).getEndDate());
		
		// The deduction is hidden for "0" or empty; "0".equals runs first and is false on null. A
		// value like "0.00" is not "0", so it is still shown.
		if ("0".equals(resList.get(position).getDeducteMoney())
				|| CheckEmptyUtil.isEmpty(resList.get(position).getDeducteMoney())) {
			holder.textview_pay_remit.setVisibility(View.GONE);
		} else {
			holder.textview_pay_remit.setVisibility(View.VISIBLE);
			holder.textview_pay_remit.setText("减免 "
					+ resList.get(position).getDeducteMoney());
			
			// The last setFlags replaces the whole flag set, so the end result is strikethrough
			// plus anti-aliasing.
			holder.textview_pay_remit.getPaint()
			.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线并加清晰
			holder.textview_pay_remit.getPaint()
			.setAntiAlias(true);// 设置中划线并加清晰
			holder.textview_pay_remit.getPaint()  
            .setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		}

		if (CheckEmptyUtil.isEmpty(resList.get(position).getActualMoney()))
			holder.textview_pay.setText("");
		else {
			// For "¥ 120" (length 5), span [0,1) styles only the currency sign, and span [1,5)
			// styles the space and the digits.
			String money = "¥ " + resList.get(position).getActualMoney();
			SpannableString msp = new SpannableString(money);
			msp.setSpan(
					new TextAppearanceSpan(context, R.style.style_money_flag),
					0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new TextAppearanceSpan(context, R.style.style_money),
					1, money.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.textview_pay.setText(msp, TextView.BufferType.SPANNABLE);
		}

		// Statuses 0 and 5 get red here, but the status branch below runs after this and sets
		// status 5 to the end_time color instead.
		if ("5".equals(resList.get(position).getOrderStatus())
				|| "0".equals(resList.get(position).getOrderStatus())) {
			holder.textView_end_time.setTextColor(context.getResources()
					.getColor(R.color.red));
		} else {
			holder.textView_end_time.setTextColor(context.getResources()
					.getColor(R.color.background_bordercolor));
		}

		// Only sources "0" and "1" set an icon; any other value keeps the icon of the record this
		// row showed before.
		if ("0".equals(resList.get(position).getPaySource())) {
			holder.imageView_head.setImageResource(R.drawable.icon_book);
		} else if ("1".equals(resList.get(position).getPaySource())) {
			holder.imageView_head.setImageResource(R.drawable.icon_service);
		}

		// Each known status sets the button text and colors and the visibility of both the badge
		// and the notice. An unknown status leaves all of them as the recycled row had them.
		if ("0".equals(resList.get(position).getOrderStatus())) {// 未支付
			holder.textView_button_pay.setText("去缴费");
			holder.textView_button_pay.setTextColor(context.getResources()
					.getColor(R.color.end_time));
			holder.textView_button_pay.setBorderColor(context.getResources()
					.getColor(R.color.end_time));

			holder.textView_nopay_explain.setVisibility(View.GONE);
			holder.imageView_pay_flg.setVisibility(View.GONE);
		} else if ("1".equals(resList.get(position).getOrderStatus())) {// 已支付
			holder.textView_button_pay.setText("已缴费");
			holder.textView_button_pay.setTextColor(context.getResources()
					.getColor(R.color.background_bordercolor));
			holder.textView_button_pay.setBorderColor(context.getResources()
					.getColor(R.color.background_bordercolor));

			holder.textView_nopay_explain.setVisibility(View.GONE);
			holder.imageView_pay_flg.setVisibility(View.VISIBLE);
			holder.imageView_pay_flg.setImageResource(R.drawable.icon_pay_finish);
		} else if ("2".equals(resList.get(position).getOrderStatus())) {// 已代付
			holder.textView_button_pay.setText("已代付");
			holder.textView_button_pay.setTextColor(context.getResources()
					.getColor(R.color.background_bordercolor));
			holder.textView_button_pay.setBorderColor(context.getResources()
					.getColor(R.color.background_bordercolor));

			holder.textView_nopay_explain.setVisibility(View.GONE);
			holder.imageView_pay_flg.setVisibility(View.VISIBLE);
			holder.imageView_pay_flg.setImageResource(R.drawable.icon_help_pay);
		} else if ("3".equals(resList.get(position).getOrderStatus())) {// 已减免
			holder.textView_button_pay.setText("已减免");
			holder.textView_button_pay.setTextColor(context.getResources()
					.getColor(R.color.background_bordercolor));
			holder.textView_button_pay.setBorderColor(context.getResources()
					.getColor(R.color.background_bordercolor));

			holder.textView_nopay_explain.setVisibility(View.GONE);
			holder.imageView_pay_flg.setVisibility(View.VISIBLE);
			holder.imageView_pay_flg.setImageResource(R.drawable.icon_pay_remit);
		} else if ("4".equals(resList.get(position).getOrderStatus())) {// 未缴纳
			holder.textView_button_pay.setText("未缴费");
			holder.textView_button_pay.setTextColor(context.getResources()
					.getColor(R.color.background_bordercolor));
			holder.textView_button_pay.setBorderColor(context.getResources()
					.getColor(R.color.background_bordercolor));

			holder.imageView_pay_flg.setVisibility(View.VISIBLE);
			holder.imageView_pay_flg.setImageResource(R.drawable.icon_no_pay);

			holder.textView_nopay_explain
					.setText("*请及时联系班主任缴纳费用并说明未缴费情况");
			holder.textView_nopay_explain.setVisibility(View.VISIBLE);
		} else if ("5".equals(resList.get(position).getOrderStatus())) {// 已超时
			holder.textView_button_pay.setText("去缴费");
			holder.textView_button_pay.setTextColor(context.getResources()
					.getColor(R.color.end_time));
			holder.textView_button_pay.setBorderColor(context.getResources()
					.getColor(R.color.end_time));
			// This overrides the red deadline color set above for status 5.
			holder.textView_end_time.setTextColor(context.getResources()
					.getColor(R.color.end_time));

			holder.imageView_pay_flg.setVisibility(View.GONE);

			holder.textView_nopay_explain.setText("*已超时,请及时缴纳费用");
			holder.textView_nopay_explain.setVisibility(View.VISIBLE);
		} else if ("6".equals(resList.get(position).getOrderStatus())) {// 已退款
			holder.textView_button_pay.setText("已退款");
			holder.textView_button_pay.setTextColor(context.getResources()
					.getColor(R.color.background_bordercolor));
			holder.textView_button_pay.setBorderColor(context.getResources()
					.getColor(R.color.background_bordercolor));

			holder.textView_nopay_explain.setVisibility(View.GONE);
			holder.imageView_pay_flg.setVisibility(View.VISIBLE);
			holder.imageView_pay_flg.setImageResource(R.drawable.icon_tuikuan);
		} else if ("7".equals(resList.get(position).getOrderStatus())) {// 交易关闭
			holder.textView_button_pay.setText("交易关闭");
			holder.textView_button_pay.setTextColor(context.getResources()
					.getColor(R.color.background_bordercolor));
			holder.textView_button_pay.setBorderColor(context.getResources()
					.getColor(R.color.background_bordercolor));

			holder.textView_nopay_explain.setVisibility(View.GONE);
			holder.imageView_pay_flg.setVisibility(View.GONE);
		}
		// The anonymous listeners need a final reference to capture; position is already a final
		// parameter.
		final ViewHolder viewHolder = holder;
		// The listeners are replaced on every bind, so a recycled row always reports its current
		// position, not the one it was created for.
		holder.textView_button_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(position, 0,
						viewHolder.textView_button_pay, resList);
			}
		});
		holder.linearlayout_item_edupay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(position, 1,
						viewHolder.linearlayout_item_edupay, resList);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView_head, imageView_pay_flg;
		TextView textView_end_time, textview_pay_name, textview_pay_explain,
				textview_pay_remit, textview_pay, textView_nopay_explain;
		TextViewBorder textView_button_pay;
		LinearLayout linearlayout_item_edupay;
	}
}
