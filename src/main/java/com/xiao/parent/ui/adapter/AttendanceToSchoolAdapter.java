/*
 * Shows the entries of a school-visit attendance detail as a simple list. Each row gives the check
 * time and the type name of one AttendanceDetailToSchoolChild, taken by position from the list
 * passed to the constructor.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.AttendanceBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 访校记录详情
 */
public class AttendanceToSchoolAdapter extends MyBaseAdapter {
    private List<AttendanceBean.AttendanceDetailToSchoolChild> list;
    private Context context;

    public AttendanceToSchoolAdapter(Context context, List<AttendanceBean.AttendanceDetailToSchoolChild> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflated with no parent, so layout parameters from the XML root are not resolved against
        // the list. Later binds reuse the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_attendancedetail_toschool, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bean's checkTime and valType strings go straight into the two TextViews with no
        // formatting. Both are rewritten on every bind, so recycled rows never keep old text.
        AttendanceBean.AttendanceDetailToSchoolChild bean = list.get(position);

        //时间
        holder.item_child_tvTime.setText(bean.checkTime);

        //类型名称
        holder.item_child_tvName.setText(bean.valType);

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_child_tvName)
        private TextView item_child_tvName;

        @ViewInject(R.id.item_child_tvTime)
        private TextView item_child_tvTime;
    }

}
