/*
 * Draws a grid of modules in one of two modes chosen at construction. Type 0 shows each module
 * with a red-dot indicator handled by ModuleControl. Type 1 shows an add or enabled badge,
 * depending on whether ModuleControl finds the module covered by listMy. Cells are made square at
 * inflate time, using a width from Utils. In type 1, a tap on the add badge passes the module to
 * the OnModuleManagerListener set through setOnModuleControlListener.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

/**
 * 模块
 */
public class ModuleAllAdapter extends MyBaseAdapter {

    private Context context;
    private List<ModuleBean> list;
    /**
     * In type 1, each module is checked against these modules to choose between the add and
     * enabled badges.
     */
    private List<ModuleBean> listMy;
    private OnModuleManagerListener controlListener;
    /**
     * Any value other than 0 or 1 leaves the frame background, red dot and badge exactly as
     * inflated.
     */
    private int type;// 0 显示红点样式 1 显示添加按钮样式

    public ModuleAllAdapter(Context context, List<ModuleBean> list, int type, List<ModuleBean> listMy) {
        super(context, list);
        this.list = list;
        this.context = context;
        this.type = type;
        this.listMy = listMy;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_grid_all_module, null);
            x.view().inject(holder, convertView);
            // Height is set equal to width, so each cell is square. This runs only on inflate,
            // because recycled views keep their layout params.
            LayoutParams layoutParams = holder.item_frame.getLayoutParams();
            layoutParams.width = Utils.getIndexGridItemFrameWidth(context);
            layoutParams.height = layoutParams.width;
            holder.item_frame.setLayoutParams(layoutParams);
            // The background depends only on type, which is fixed for the adapter, so setting it
            // once per inflated view is enough.
            if (type == 0) {
                holder.item_frame.setBackgroundResource(R.drawable.selector_item_white);
            } else if (type == 1) {
                holder.item_frame.setBackgroundResource(R.drawable.shape_item_frame);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ModuleBean bean = list.get(position);
        // The drawable is looked up twice: once for the null check and once to place it as the top
        // compound drawable above the text.
        if (context.getResources().getDrawable(bean.resIcon) != null) {
            holder.item_text.setCompoundDrawablesWithIntrinsicBounds(null,
                    context.getResources().getDrawable(bean.resIcon), null, null);
        }
        holder.item_text.setText(context.getString(bean.resText));
        if (type == 0) {
            holder.item_flag.setVisibility(View.GONE);
            // Receives the whole module list, not only this bean.
            ModuleControl.moduleRedShowDeal(context, holder.item_flagRed, bean.flag, bean.module, list);
        } else if (type == 1) {
            holder.item_flagRed.setVisibility(View.GONE);
            holder.item_flag.setVisibility(View.VISIBLE);
            // Enabled modules have their listener cleared, so a recycled view that earlier showed
            // an add badge does not keep firing add.
            if (ModuleControl.isAllContain(list.get(position).flag, listMy)) {
                Utils.setImageDrawable(context, holder.item_flag, R.drawable.ic_module_enable);
                holder.item_flag.setOnClickListener(null);
            } else {
                Utils.setImageDrawable(context, holder.item_flag, R.drawable.ic_module_add);
                holder.item_flag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional, and taps made before one is set are ignored.
                        if (controlListener != null) {
                            controlListener.add(list.get(position));
                        }
                    }
                });
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_frame)
        RelativeLayout item_frame;
        @ViewInject(R.id.item_text)
        TextView item_text;

        @ViewInject(R.id.item_flagRed)
        ImageView item_flagRed;
        @ViewInject(R.id.item_flag)
        ImageView item_flag;
    }

    /**
     * May be called after construction. The click handler reads the field at tap time, so a later
     * call also takes effect for rows already bound.
     */
    public void setOnModuleControlListener(OnModuleManagerListener listener) {
        this.controlListener = listener;
    }
}
