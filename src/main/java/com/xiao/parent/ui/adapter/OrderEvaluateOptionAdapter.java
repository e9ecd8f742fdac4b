/*
 * Shows the option tags offered while writing an order evaluation. Each IdNameBean becomes a
 * fixed-size tag whose background and text color follow its isSel flag. The cell size is computed
 * once in the constructor and shared by every tag. The bean's isSel value is read on each bind, so
 * a changed flag shows only after the grid redraws.
 */
package com.xiao.parent.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.IdNameBean;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderEvaluateOptionAdapter extends MyBaseAdapter {
    private List<IdNameBean> mList;
    private RelativeLayout.LayoutParams params;

    public OrderEvaluateOptionAdapter(Context context, List<IdNameBean> mList) {
        super(context, mList);
        //总宽
        int screenWidth = Utils.getScreenWidth(context);
        //padding和margin
        int px = Utils.dip2px(context, 95);
        //每个加三个间隔
        int size = (screenWidth - px) / 4;
        // For example, a 1080-pixel screen where 95dp converts to 285 pixels gives (1080 - 285) /
        // 4 = 198 pixels per tag, with integer division dropping the 0.75.
        int cellHeight = Utils.dip2px(context, 25);
        // One LayoutParams object is reused for every tag, so all tags keep identical dimensions.
        params = new RelativeLayout.LayoutParams(size, cellHeight);
        this.mList = mList;
    }

    /**
     * The NewApi warning is suppressed for View.setBackground, which Android added in API level
     * 16.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_order_eva_option, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.tvEvaRank.setText(mList.get(position).getName());
        String isSel = mList.get(position).getIsSel();
        holder.tvEvaRank.setLayoutParams(params);
        // Calling equals on the literal means a null isSel reaches neither branch. A null or
        // unknown flag leaves the background and color from the view's previous bind.
        if("0".equals(isSel)){  //非选中
            holder.tvEvaRank.setBackground(context.getResources().getDrawable(R.drawable.bg_order_option_not_selected));
            holder.tvEvaRank.setTextColor(context.getResources().getColor(R.color.color_thin_gray999));
        }else if ("1".equals(isSel)){  //选中
            holder.tvEvaRank.setBackground(context.getResources().getDrawable(R.drawable.bg_order_option));
            holder.tvEvaRank.setTextColor(context.getResources().getColor(R.color.color_rb_evaRank_select));
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tvEvaRank)
        TextView tvEvaRank;
    }
}
