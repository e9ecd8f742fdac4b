/*
 * Shows menu categories and highlights the one whose bean reports isCheck: that row gets the
 * checked background and its divider line is hidden. Every other row gets the plain background and
 * a visible divider. Both branches set the background and the visibility, so a recycled row never
 * keeps the previous row's look.
 */
package com.xiao.parent.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.DishListBean.MenuTypeList;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 菜单类型列表适配器
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MenuTypeListAdapter extends MyBaseAdapter {

    private Context context;
    private List<MenuTypeList> list;

    /**
     * The adapter keeps no selection of its own; the highlight follows each bean's isCheck at bind
     * time.
     */
    public MenuTypeListAdapter(Context context, List<MenuTypeList> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_menu_type, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The local name shadows the list field, so this.list reaches the field.
        MenuTypeList list = this.list.get(position);
        holder.itemTypeName.setText(list.getName());
        if (list.isCheck()) {
            // View.setBackground needs API 16, which the class-level TargetApi annotation
            // declares.
            holder.rlayout_item_menutype.setBackground(context.getResources().getDrawable(R.drawable.shape_order_menutype_item_check));
            holder.itemTypeLine.setVisibility(View.INVISIBLE);
        } else {
            holder.rlayout_item_menutype.setBackground(context.getResources().getDrawable(R.drawable.shape_order_menutype_item));
            holder.itemTypeLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.itemTypeName)
        TextView itemTypeName;
        @ViewInject(R.id.itemTypeLine)
        View itemTypeLine;
        @ViewInject(R.id.rlayout_item_menutype)
        LinearLayout rlayout_item_menutype;
    }


}
