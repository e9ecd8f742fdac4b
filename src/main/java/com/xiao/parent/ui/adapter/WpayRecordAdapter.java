/*
 * Binds WpayBean.WpayRecord entries to rows that show a date range and a payment status. The
 * status text comes straight from payStatusValue, and only its colour is derived from the
 * payStatus code.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.WpayBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WpayRecordAdapter extends MyBaseAdapter{
	private List<WpayBean.WpayRecord> list;
	private Context context;
	public WpayRecordAdapter(Context context, List<WpayBean.WpayRecord> list){
		super(context, list);	
		this.list=list;
		this.context=context;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View v = null;		
		ViewHolder holder;  
		// 判断view是否为空的  
		if (view == null) {  
			holder = new ViewHolder();         
		    // With a null root, the inflated row's own root layout attributes are not applied, and
		    // the list supplies default layout params when it adds the view.
		    v =layoutInflater.inflate(R.layout.item_wpay_record, null);  
		    x.view().inject(holder, v);
		    v.setTag(holder);  
		} else {  
			v = view;  
		    holder = (ViewHolder) v.getTag();  
		} 
		WpayBean.WpayRecord w=list.get(position);
		holder.item_tvTimeQuantum.setText(w.startDate+"-"+w.endDate);
		holder.item_tvPayState.setText(w.payStatusValue);
		// The value -1 marks "no colour chosen": codes "0" and "2" pick red, "1" picks green, and
		// for an empty or any other code the text keeps its current colour.
		int color=-1;
		String status=w.payStatus;
		if(!TextUtils.isEmpty(status)){
			if(status.equals("0")){
				color=context.getResources().getColor(R.color.color_red);
			}else if(status.equals("1")){
				color=context.getResources().getColor(R.color.color_read_green);
			}else if(status.equals("2")){
				color=context.getResources().getColor(R.color.color_red);
			}
		}
		if(color!=-1){
			holder.item_tvPayState.setTextColor(color);
		}
		return v;
	}
	private static class ViewHolder {
		@ViewInject(R.id.item_tvTimeQuantum) TextView item_tvTimeQuantum;
		@ViewInject(R.id.item_tvPayState) TextView item_tvPayState;
	}
}
