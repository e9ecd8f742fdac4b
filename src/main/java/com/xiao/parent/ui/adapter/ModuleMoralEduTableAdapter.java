/*
 * Shows one row per assessment item, with the parent's and the teacher's score beside it. The
 * three lists passed in are read at the same position, so both score lists must be at least as
 * long as the item list, which alone sets the row count. Rows are inflated once, bound via xUtils
 * injection, and keep their holder in the view tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.MoralEduTablePitchListBean;
import com.xiao.parent.ui.bean.MoralEduTableSingleBean;
import com.xiao.parent.utils.CheckEmptyUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModuleMoralEduTableAdapter extends BaseAdapter {

	private Context context;
	private List<MoralEduTablePitchListBean> listPitch;
	private List<MoralEduTableSingleBean> tchPointList;
	private List<MoralEduTableSingleBean> parentPointList;
	
	public ModuleMoralEduTableAdapter(Context context,
			List<MoralEduTablePitchListBean> listPitch,
			List<MoralEduTableSingleBean> tchPointList,
			List<MoralEduTableSingleBean> parentPointList) {
		
		this.context = context;
		this.listPitch = listPitch;
		this.tchPointList = tchPointList;
		this.parentPointList = parentPointList;
	}

	@Override
	public int getCount() {
		// A null item list gives zero rows, so the score lists are never read.
		return listPitch == null ? 0 : listPitch.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the item bean only; the scores for that position sit in the two other lists.
		return listPitch.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_moraledu_table, parent, false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Setting an empty string rather than skipping clears any text a reused row may still
		// hold.
		if (CheckEmptyUtil.isEmpty(listPitch.get(position).getPitchName())) {
			holder.textView_kaohe.setText("");
		} else {
			holder.textView_kaohe.setText(listPitch.get(position).getPitchName());
		}
		
		// Both scores are taken from the lists given at construction, at the same index as the
		// item name.
		holder.textView_parent_point.setText(parentPointList.get(position).getSingleScore());
		holder.textView_tch_point.setText(tchPointList.get(position).getSingleScore());
		
		return convertView;
	}

	private static class ViewHolder {
		@ViewInject(R.id.textView_kaohe)
	    TextView textView_kaohe;
		
		@ViewInject(R.id.textView_parent_point)
	    TextView textView_parent_point;
		
		@ViewInject(R.id.textView_tch_point)
	    TextView textView_tch_point;
	    
	}
	
}
