/*
 * Fills the module grid in one of two modes chosen at construction. Type 0 shows normal tiles
 * whose red reminder image ModuleControl handles. Type 1 shows framed tiles with a delete button
 * that reports the tapped position to an OnModuleManagerListener. Each tile is a square sized by
 * Utils.getIndexGridItemFrameWidth, and setHideItemPosition can make one position invisible while
 * its grid cell stays in place.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.OnModuleManagerListener;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ModuleBean;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressWarnings("rawtypes")
public class ModuleMyAdapter extends MyBaseAdapter {

	private Context context;
	private List<ModuleBean> list;
	
	private int type; //0:普通item   1:可删除的item
	private OnModuleManagerListener controlListener;
	
	/**
	 * -1 matches no position, so all tiles show until a caller sets one.
	 */
	private int hideItemPosition = -1;
	
	public ModuleMyAdapter(Context context, List<ModuleBean> list, int type) {
		super(context, list);
		this.list = list;
		this.context = context;
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_grid_all_module, null);
			x.view().inject(holder, convertView);
			
			ViewGroup.LayoutParams layout_param = holder.item_frame.getLayoutParams();
			int item_width = Utils.getIndexGridItemFrameWidth(context);
			layout_param.width = item_width;
			layout_param.height = item_width;			
			holder.item_frame.setLayoutParams(layout_param);
			
			// The background depends only on type, which never changes after construction, so
			// setting it once at inflation still holds for reused views.
			if (type == 0) {
				holder.item_frame.setBackgroundResource(R.drawable.selector_item_white);
			} else if (type == 1) {
				holder.item_frame.setBackgroundResource(R.drawable.shape_item_frame);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//控制item隐藏
		if (position == hideItemPosition) {
			// INVISIBLE rather than GONE keeps the cell's space, so the other tiles do not shift.
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		
		ModuleBean moduleBean = list.get(position);
		holder.item_text.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(moduleBean.resIcon), null, null);
		holder.item_text.setText(context.getString(moduleBean.resText));
		
		if (type == 0) {
			// Mode 0 hides the delete image and passes only the red reminder image to
			// ModuleControl.
			holder.item_flag.setVisibility(View.GONE);
			
			String flag = moduleBean.flag;
			ModuleBean.Module module = moduleBean.module;
			
			//初始化提醒图标
			ModuleControl.moduleRedShowDeal(context, holder.item_flagRed, flag, module, list);
		} else if (type == 1) {
			holder.item_flagRed.setVisibility(View.GONE);
			
			holder.item_flag.setVisibility(View.VISIBLE);
			Utils.setImageDrawable(context, holder.item_flag, R.drawable.ic_module_del);
			
			// A new listener is set on each bind so it carries this row's position;
			// controlListener is read at click time, so it may be set after the adapter is built.
			holder.item_flag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//删除按钮监听
					if (controlListener != null) {
						controlListener.del(position);
					}
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Takes effect the next time getView binds that position.
	 */
	public void setHideItemPosition(int hideItemPosition) {
		this.hideItemPosition = hideItemPosition;
	}
	
	public void setOnModuleControlListener(OnModuleManagerListener controlListener) {
		this.controlListener = controlListener;
	}
	
	private static class ViewHolder {
		
		@ViewInject(R.id.item_text)
		TextView item_text;
		
		@ViewInject(R.id.item_frame)
		RelativeLayout item_frame;
		
		@ViewInject(R.id.item_flag)
		ImageView item_flag;
		
		@ViewInject(R.id.item_flagRed)
		ImageView item_flagRed;
		
	}

}
