/*
 * Binds VolunteerStuListBean entries to roll-call rows that show an avatar, a name, a class, an
 * optional label and an attendance state. The flag decides whether the state view acts as a
 * button. With "0" it carries a click listener that reports the row position to the
 * CommonClickOneViewListener; with any other value it is plain coloured text. updateListView swaps
 * in a new list and refreshes. setFlag only stores the new mode, which shows on the next getView,
 * for example after notifyDataSetChanged.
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

public class VolunteerStudentCallNamesAdapter extends MyBaseAdapter{
	private List<VolunteerStuListBean> list;
	private String flag="";
	private CommonClickOneViewListener listener;
	
	public VolunteerStudentCallNamesAdapter(Context context, List<VolunteerStuListBean> list,CommonClickOneViewListener listener,String flag){
		super(context, list);	
		this.context=context;
		this.list=list;
		this.flag=flag;
		this.listener=listener;
		
	}
	public void setFlag(String flag){
		this.flag=flag;
	}	
	/**
	 * Replaces the backing list; getCount and getItem read this field, so the new size and items
	 * are used from this refresh onward.
	 */
	public void updateListView(List<VolunteerStuListBean> lists){
		this.list=lists;
		notifyDataSetChanged();
	}	
	
	/**
	 * Reads this class's own field rather than the list handed to the superclass, because
	 * updateListView may have replaced it.
	 */
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public VolunteerStuListBean getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View v = null;		
		ViewHolder holder;  
		// 判断view是否为空的  
		if (view == null) {  
			holder = new ViewHolder();         
		    v =layoutInflater.inflate(R.layout.item_volunteer_stu_call_names, parent, false);  
		    x.view().inject(holder, v);
		    v.setTag(holder);  
		} else {  
			v = view;  
		    holder = (ViewHolder) v.getTag();  
		} 
		VolunteerStuListBean item=list.get(position);
		CommonUtil.setTvContent(holder.tvStuName,item.getStudentName());
		CommonUtil.setTvContent(holder.tvClassName,item.getClassName());
		// signUpSource "1" shows the tvLabelBu tag; any other value, null included, hides it.
		if(TextUtils.equals(item.getSignUpSource(), "1")){
			holder.tvLabelBu.setVisibility(View.VISIBLE);
		}else{
			holder.tvLabelBu.setVisibility(View.GONE);
		}
		// A non-empty URL goes through ImageLoaderUtil with the default head drawable passed
		// along; an empty one sets that drawable directly, replacing whatever image a recycled row
		// held.
		if(!TextUtils.isEmpty(item.getHeadUrl())){
			ImageLoaderUtil.newInstance().normalLoadImageForOss(item.getHeadUrl(), holder.ivIcon, R.drawable.icon_circle_norma_headl);
		}else{
			holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_norma_headl));
		}
		String attendFlag=item.getAttendFlag();
        if(TextUtils.equals(flag, "0")){
        	// The listener is reattached on each bind so that a recycled row reports its current
        	// position, not the one it was first built for.
        	holder.tvState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.clickView(position);
					}
				}
			});
        	// attendFlag "0" shows 已到 (arrived) on a blue shape, "1" shows 未到 (absent) on a red
        	// one, and any other value hides the state.
        	if(TextUtils.equals(attendFlag,"0")){
        		holder.tvState.setVisibility(View.VISIBLE);
        		holder.tvState.setBackgroundResource(R.drawable.bg_shape_258df4_2dp);
        		holder.tvState.setText("已到");
        	}else if(TextUtils.equals(attendFlag,"1")){
        		holder.tvState.setVisibility(View.VISIBLE);
        		holder.tvState.setBackgroundResource(R.drawable.bg_shape_fc3d39_2dp);
        		holder.tvState.setText("未到");
        	}else{
        		holder.tvState.setVisibility(View.GONE);
        	}
        	holder.tvState.setTextColor(context.getResources().getColor(R.color.color_white));
        }else{
        	holder.tvState.setBackgroundResource(R.color.color_white);
        	// On Android, setting a listener, even a null one, marks a View clickable, so
        	// clickable is cleared afterwards to stop the text acting as a button.
        	holder.tvState.setOnClickListener(null);
        	holder.tvState.setClickable(false);
        	if(TextUtils.equals(attendFlag,"0")){
        		holder.tvState.setVisibility(View.VISIBLE);
        		holder.tvState.setTextColor(context.getResources().getColor(R.color.color_258df4));
        		holder.tvState.setText("已到");
        	}else if(TextUtils.equals(attendFlag,"1")){
        		holder.tvState.setVisibility(View.VISIBLE);
        		holder.tvState.setTextColor(context.getResources().getColor(R.color.color_fc3d39));
        		holder.tvState.setText("未到");
        	}else{
        		holder.tvState.setVisibility(View.GONE);
        	}
        }
		return v;
	}
	
	private static class ViewHolder {
		@ViewInject(R.id.ivIcon) CircleImageView ivIcon;
		@ViewInject(R.id.tvStuName) TextView tvStuName;
		@ViewInject(R.id.tvClassName) TextView tvClassName;
		@ViewInject(R.id.tvLabelBu) TextView tvLabelBu;
		@ViewInject(R.id.tvState) TextView tvState;
	}
}
