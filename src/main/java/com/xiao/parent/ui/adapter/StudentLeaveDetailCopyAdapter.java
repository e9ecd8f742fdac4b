/*
 * Shows the people a leave request was copied to, one name per row. Rows come from the same list
 * the base class counts, kept typed here as mList.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.CopyTeacherBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 请假详情：抄送人
 */
public class StudentLeaveDetailCopyAdapter extends MyBaseAdapter {

    private List<CopyTeacherBean> mList;

    public StudentLeaveDetailCopyAdapter(Context context, List<CopyTeacherBean> list) {
        super(context, list);
        this.mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and binds only for a new row; a recycled row brings its holder back through its
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_detail_stu_leave_copy, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name goes through CommonUtil.setTvContent rather than a plain setText, so its
        // display follows that helper's rules.
        CommonUtil.setTvContent(holder.tvCopyName, mList.get(position).getCopyName());
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvCopyName)
        TextView tvCopyName;
    }
}
