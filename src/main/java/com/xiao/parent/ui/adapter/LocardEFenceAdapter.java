/*
 * Shows a list of electronic fence entries. Each row has a name, address, radius, time type and an
 * on/off image. getView binds one bean per row and tags the toggle image with the row position.
 * The adapter itself is the image's click listener, and it passes every click straight to the
 * TurnCallback given at construction; the callback reads the position back from the view's tag.
 */
package com.xiao.parent.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.LocardBean.LocardEFenceBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电子围栏适配器
 */
@SuppressLint("InflateParams")
public class LocardEFenceAdapter extends MyBaseAdapter implements OnClickListener{

	private Context mContext;
	private List<LocardEFenceBean> mList = new ArrayList<>();
	/**
	 * Holds the bean of the row most recently bound by getView and is reassigned on every call.
	 */
	private LocardEFenceBean mFence;
	private LayoutInflater inflater;
	private TurnCallback mCallback;
	
	/**
	 * The list is kept both here and in the base adapter. The callback is invoked on every toggle
	 * click without a check, so it must not be null.
	 */
	public LocardEFenceAdapter(Context context,List<LocardEFenceBean> list,TurnCallback callback) {
		super(context, list);
		this.mContext = context;
		this.mList = list;
		inflater = LayoutInflater.from(context);
		this.mCallback = callback;
	}

	static class ViewHolder{
		@ViewInject(R.id.fencelist_name)			TextView tvName;	// 电子围栏名称
		@ViewInject(R.id.fencelist_address)			TextView tvAddress;	// 电子围栏地址
		@ViewInject(R.id.fencelist_radius)			TextView tvRadius;	// 电子围栏半径
		@ViewInject(R.id.fencelist_datetype)			TextView tvTimeType;// 电子围栏时间类型
		@ViewInject(R.id.fencelist_isvalid)			ImageView isValidBtn;	// 电子围栏生效按钮
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_location_fence_list, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Position indexes mList directly, so it must be below the list size.
		mFence = mList.get(position);
		holder.tvName.setText(mFence.railName);
		holder.tvAddress.setText(mFence.locationAddress);
		holder.tvRadius.setText(mContext.getResources().getString(R.string.lable_fence_radius)+mFence.railRadius);
		// railTime "1" selects one time label and any other value selects the other. railTime and
		// flag must be non-null, or equals throws.
		if(mFence.railTime.equals("1")){
			holder.tvTimeType.setText(mContext.getResources().getString(R.string.lable_fence_time2));
		}else{
			holder.tvTimeType.setText(mContext.getResources().getString(R.string.lable_fence_time3));
		}
		// flag "0" shows one toggle image and any other value shows the other.
		if(mFence.flag.equals("0")){
			holder.isValidBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.u1601));
		}else{
			holder.isValidBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.u1599));
		}
		
		holder.isValidBtn.setOnClickListener(this);
		// 点击回调通过 tag 取得位置
		holder.isValidBtn.setTag(position);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Forwards the clicked toggle view, and the receiver recovers the row position from its
		// tag.
		mCallback.turn(v);
	}

	public interface TurnCallback{
		public void turn(View v);
	}
	
}
