/*
 * Lists family phone numbers. Each row is labelled by its position with an ordinal word from
 * charStr, shows the number, and shows a status text whose wording and color depend on
 * phoneStatus. xUtils injects the views into a holder once per inflated row, and the holder is
 * reused when the row is recycled.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.LocardBean.LocardFamilyNumBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 亲情号码列表
 */
public class LocardFamilyNumAdapter extends MyBaseAdapter {

    private Context context;
    private List<LocardFamilyNumBean> list;
    /**
     * Holds ten labels indexed by row position: position 0 takes the first and position 9 the
     * last, so the list must hold no more than ten entries.
     */
    private String[] charStr = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十",};

    public LocardFamilyNumAdapter(Context context, List<LocardFamilyNumBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // layoutInflater is not declared here; it is inherited from MyBaseAdapter.
            convertView = layoutInflater.inflate(R.layout.item_sos_list, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocardFamilyNumBean familyNumBean = list.get(position);
        holder.name.setText("号码" + charStr[position]);
        holder.phone.setText(familyNumBean.familyPhone);

        // Status "1" shows the effective text in green, and any other value shows the
        // not-effective text in red. phoneStatus must be non-null.
        if (familyNumBean.phoneStatus.equals("1")) {
            holder.state.setText(context.getResources().getString(R.string.lable_already_effect));
            holder.state.setTextColor(context.getResources().getColor(R.color.color_state_green));
        } else {
            holder.state.setText(context.getResources().getString(R.string.lable_no_effect));
            holder.state.setTextColor(context.getResources().getColor(R.color.color_state_red));
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.phone)
        TextView phone;
        @ViewInject(R.id.state)
        TextView state;
    }
}
