/*
 * Fills a grid with module tiles, each showing a ModuleBean's icon above its text plus a reminder
 * image that ModuleControl handles. Each tile is inflated once per reused view and sized to a
 * square a quarter of the screen wide, so four fit across. The layout inflater comes from
 * MyBaseAdapter, which is also given the same list.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ModuleBean;
import com.xiao.parent.utils.DensityUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModuleHomeAdapter extends MyBaseAdapter {

	private List<ModuleBean> list;
	private Context context;
	
	public ModuleHomeAdapter(Context context, List<ModuleBean> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_grid_index_module, null);
			x.view().inject(holder, convertView);
			
			// The size is set only when the view is first inflated, and reused views keep the
			// square already applied. On a 1080-pixel-wide screen the frame is 270 by 270.
			ViewGroup.LayoutParams layout_param = holder.item_frame.getLayoutParams();
			int item_width = DensityUtil.getScreenWidth(context);
			item_width = item_width / 4;
			layout_param.width = item_width;
			layout_param.height = item_width;			
			holder.item_frame.setLayoutParams(layout_param);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ModuleBean moduleBean = list.get(position);
		// resIcon and resText are resource ids: the icon is drawn above the text and the text is
		// resolved from strings.
		holder.item_text.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(moduleBean.resIcon), null, null);
		holder.item_text.setText(context.getString(moduleBean.resText));
		
		String flag = moduleBean.flag;
		ModuleBean.Module module = moduleBean.module;
		
		//初始化提醒图标
		ModuleControl.moduleRedShowDeal(context, holder.item_flag, flag, module, list);
		
		return convertView;
	}
	
	private static class ViewHolder {
		
		@ViewInject(R.id.item_text)
		TextView item_text;
		
		@ViewInject(R.id.item_frame)
		RelativeLayout item_frame;
		
		@ViewInject(R.id.item_flag)
		ImageView item_flag;
		
	}

}
