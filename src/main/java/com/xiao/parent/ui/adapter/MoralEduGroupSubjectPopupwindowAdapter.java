/*
 * Fills a popup list with one text row per subject, showing each bean's name. The row count comes
 * from MyBaseAdapter's list, which is the same object kept here as mList, so count and rows always
 * agree.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ModuleMoralEduMainGroupListBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 科目弹框的列表，每行一个科目名称
 */
public class MoralEduGroupSubjectPopupwindowAdapter extends MyBaseAdapter {

    /**
     * Typed handle on the base class's list; the base is extended raw, so this field spares a cast
     * on every row.
     */
    private List<ModuleMoralEduMainGroupListBean> mList;

    public MoralEduGroupSubjectPopupwindowAdapter(Context context, List<ModuleMoralEduMainGroupListBean> list) {
        super(context, list);
        this.mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_moraledu_popup_text, parent, false);
            // xUtils binds the holder's @ViewInject fields by id; the holder is then kept as the
            // row's tag so recycled rows skip inflation and lookup.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(mList.get(position).getName());
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvName)
        TextView tvName;
    }
}
