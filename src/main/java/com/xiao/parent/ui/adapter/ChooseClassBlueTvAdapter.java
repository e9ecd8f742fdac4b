/*
 * Binds a flat list of ClassModelBlueCheck items to single-text rows that show each class name. A
 * checked item is drawn in the blue color and an unchecked one in the thin-black color. The
 * adapter only displays the check state, which callers change on the items.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ClassModelBlueCheck;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择班级
 */
public class ChooseClassBlueTvAdapter extends MyBaseAdapter {
    /**
     * Holds the same list reference given to the superclass, so changes made through either one
     * are seen by both.
     */
    private List<ClassModelBlueCheck> mList;

    private Context context;

    public ChooseClassBlueTvAdapter(Context context, List<ClassModelBlueCheck> list) {
        super(context, list);
        this.mList = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_chooose_class_blue_tv, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry is skipped, leaving the recycled row's earlier text and color in place.
        ClassModelBlueCheck classBean = mList.get(position);
        if (classBean != null) {
            holder.tvClass.setText(classBean.getName());
            // Color is the only sign of selection here, so it has to be set in both branches to
            // undo a recycled row's earlier state.
            if (classBean.isCheck()) {
                holder.tvClass.setTextColor(context.getResources().getColor(R.color.color_0160b8));
            } else {
                holder.tvClass.setTextColor(context.getResources().getColor(R.color.color_thin_black1));
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvClass)
        TextView tvClass;
    }
}
