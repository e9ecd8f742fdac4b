/*
 * Binds a list of insurance policy records to list rows, reusing each row's inflated views through
 * a holder kept in the view's tag. The adapter keeps its own reference to the list it is given and
 * reads it by position in getView, so changes to that list show on the next redraw. Each row shows
 * the plan name, the creation date, the prefixed policy holder and policy number, and a status
 * label whose text and colour come from the record's status code.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.StuInsuranceListBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 学生端保险信息列表Adapter
 */

public class StuInsuranceListAdapter extends MyBaseAdapter {
    /**
     * Used to look up the colour resources for the status label.
     */
    private Context context;
    /**
     * The same list handed to the base adapter; getView indexes it directly, so position must stay
     * within its size.
     */
    private List<StuInsuranceListBean> mList;

    public StuInsuranceListAdapter(Context context, List<StuInsuranceListBean> mList) {
        super(context, mList);
        this.mList = mList;
        this.context = context;
    }

    /**
     * Holds the five text views of one row; xUtils fills them from the annotated ids, so views are
     * looked up only once per inflated row.
     */
    private static class ViewHolder {
        @ViewInject(R.id.textView_item_stu_insurance_description)
        TextView textView_item_stu_insurance_description;
        @ViewInject(R.id.textView_item_stu_insurance_name)
        TextView textView_item_stu_insurance_name;
        @ViewInject(R.id.textView_item_stu_insurance_date)
        TextView textView_item_stu_insurance_date;
        @ViewInject(R.id.textView_item_stu_insurance_applicant)
        TextView textView_item_stu_insurance_applicant;
        @ViewInject(R.id.textView_item_stu_insurance_id)
        TextView textView_item_stu_insurance_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated, its
        // views injected and the holder stored as the tag. Otherwise the holder is read back from
        // the tag, which works because every row of this adapter is created in this branch.
        if (null == convertView) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false applies the item layout's own layout
            // parameters without adding the view to the list a second time.
            convertView = layoutInflater.inflate(R.layout.item_activity_stu_insurance_list, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StuInsuranceListBean stuInsuranceListBean = mList.get(position);
        holder.textView_item_stu_insurance_name.setText(stuInsuranceListBean.getPlanName());
        holder.textView_item_stu_insurance_date.setText(stuInsuranceListBean.getCreateDate());
        // The holder name and policy number get fixed label prefixes; for example, a policy number
        // of 123 shows as "保单号 : 123".
        holder.textView_item_stu_insurance_applicant.setText("投保人 : " + stuInsuranceListBean.getPolicyName());
        holder.textView_item_stu_insurance_id.setText("保单号 : " + stuInsuranceListBean.getPolNo());

        // Status codes: 0 is 待支付; 1 is 待生效; 2 is 核保失败 in the border colour; 3 is 退保处理中;
        // 4 is 已退保; 5 is 已生效. Any other value, including null, falls through to 已到期. Calling
        // equals on the literal keeps a null status from throwing.
        if ("0".equals(stuInsuranceListBean.getStatus())) {
            // Every branch sets both text and colour, so a recycled row never keeps the previous
            // record's label or colour.
            holder.textView_item_stu_insurance_description.setText("待支付");
            holder.textView_item_stu_insurance_description.setTextColor(context.getResources().getColor(R.color.stu_insurance_wait));
        } else if ("1".equals(stuInsuranceListBean.getStatus())) {
            holder.textView_item_stu_insurance_description.setText("待生效");
            holder.textView_item_stu_insurance_description.setTextColor(context.getResources().getColor(R.color.stu_insurance_wait));
        } else if ("2".equals(stuInsuranceListBean.getStatus())) {
            holder.textView_item_stu_insurance_description.setText("核保失败");
            holder.textView_item_stu_insurance_description.setTextColor(context.getResources().getColor(R.color.background_bordercolor));
        } else if ("3".equals(stuInsuranceListBean.getStatus())) {
            holder.textView_item_stu_insurance_description.setText("退保处理中");
            holder.textView_item_stu_insurance_description.setTextColor(context.getResources().getColor(R.color.stu_insurance_ok));
        } else if ("4".equals(stuInsuranceListBean.getStatus())) {
            holder.textView_item_stu_insurance_description.setText("已退保");
            holder.textView_item_stu_insurance_description.setTextColor(context.getResources().getColor(R.color.stu_insurance_ok));
        } else if ("5".equals(stuInsuranceListBean.getStatus())) {
            holder.textView_item_stu_insurance_description.setText("已生效");
            holder.textView_item_stu_insurance_description.setTextColor(context.getResources().getColor(R.color.stu_insurance_wait));
        } else {
            holder.textView_item_stu_insurance_description.setText("已到期");
            holder.textView_item_stu_insurance_description.setTextColor(context.getResources().getColor(R.color.background_bordercolor));
        }
        return convertView;
    }
}
