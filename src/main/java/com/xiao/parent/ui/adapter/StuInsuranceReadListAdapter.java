/*
 * Lists the insurance notices, one title per row, through the raw MyBaseAdapter base. The same
 * list is kept typed here as mList and passed to the base, which answers the row count, so the two
 * never differ.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.StuInsuranceReadListBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 学平险投保须知列表Adapter，每行一条须知的标题
 */
public class StuInsuranceReadListAdapter extends MyBaseAdapter {
    /**
     * Typed handle on the base's list; adding or removing items in it changes the count after a
     * refresh.
     */
    private List<StuInsuranceReadListBean> mList;

    public StuInsuranceReadListAdapter(Context context, List<StuInsuranceReadListBean> mList) {
        super(context, mList);
        this.mList = mList;
    }

    private static class ViewHolder {
        @ViewInject(R.id.textView_item_stu_insurance_read_title)
        TextView textView_item_stu_insurance_read_title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_stu_insurance_read_list, parent, false);
            // xUtils fills the holder's annotated TextView from the new row; tagging the row with
            // the holder lets recycled rows skip this step.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView_item_stu_insurance_read_title.setText(mList.get(position).getTitle());
        return convertView;
    }
}
