/*
 * Binds a list of OrderList entries to item_order_list rows showing a thumbnail, total price,
 * creation time and a status-dependent set of icons and labels. Rows are recycled through a
 * ViewHolder kept in the view's tag and filled by xUtils injection. Two of the icons pass taps, by
 * row position, to an OrderListButtonListener supplied by the caller.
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
import com.xiao.parent.ui.bean.OrderList;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderListAdapter extends MyBaseAdapter {

	private List<OrderList> list;
	private Context context;

	public OrderListAdapter(Context context, List<OrderList> list,
			OrderListButtonListener listener) {
		super(context, list);
		this.list = list;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Receives row taps, and must be non-null whenever a tappable icon can be visible, because the
	 * click handlers call it without a check.
	 */
	private OrderListButtonListener listener;

	private static class ViewHolder {
		@ViewInject(R.id.itemContentImage)
		ImageView itemContentImage;
		@ViewInject(R.id.itemOrderPrice)
		TextView itemOrderPrice;
		@ViewInject(R.id.itemContentTime)
		TextView itemContentTime;
		@ViewInject(R.id.ivEvaEdit)
		ImageView ivEvaEdit;
		@ViewInject(R.id.ivEva)
		ImageView ivEva;
		@ViewInject(R.id.tvNoEva)
		TextView tvNoEva;
		@ViewInject(R.id.tvOverDone)
		TextView tvOverDone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and injected only once, and later binds reuse the holder from the
		// tag, so every field below is set again on each call.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_order_list, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderList orderList = list.get(position);
		// The else branch sets the default image explicitly so a recycled row does not keep the
		// picture of the order it showed before.
		if (!TextUtils.isEmpty(orderList.getUrl())) {
			ImageLoaderUtil.newInstance().normalDisplayCornerForOss(orderList.getUrl(), holder.itemContentImage, R.drawable.order_img_default);
		} else {
			holder.itemContentImage.setImageDrawable(context.getResources().getDrawable(R.drawable.order_img_default));
		}
		holder.itemOrderPrice.setText("总价  " + orderList.getTotalPrice());
		holder.itemContentTime.setText("下单时间  " + orderList.getCreateDate());
		String status = orderList.getStatus();
		// Status "1" shows only the edit icon, "2" shows the evaluation icon with the tvNoEva
		// label, and "3" shows only the tvOverDone label; hidden views use INVISIBLE, so they keep
		// their space in the layout.
		if (status.equals("1")) {
			holder.ivEva.setVisibility(View.INVISIBLE);
			holder.ivEvaEdit.setVisibility(View.VISIBLE);
			holder.tvNoEva.setVisibility(View.INVISIBLE);
			holder.tvOverDone.setVisibility(View.INVISIBLE);
		} else if (status.equals("2")) {
			holder.ivEva.setVisibility(View.VISIBLE);
			holder.ivEvaEdit.setVisibility(View.INVISIBLE);
			holder.tvNoEva.setVisibility(View.VISIBLE);
			holder.tvOverDone.setVisibility(View.INVISIBLE);
		} else if (status.equals("3")) {
			holder.ivEva.setVisibility(View.INVISIBLE);
			holder.ivEvaEdit.setVisibility(View.INVISIBLE);
			holder.tvNoEva.setVisibility(View.INVISIBLE);
			holder.tvOverDone.setVisibility(View.VISIBLE);
		}
		// Handlers are replaced on every bind so a reused row reports its current position rather
		// than the one it was created for.
		holder.ivEva.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.toEva(position);
			}
		});
		holder.ivEvaEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.toEdit(position);
			}
		});

		return convertView;
	}

	public interface OrderListButtonListener {
		void toEdit(int position);

		void toEva(int position);
	}

}
