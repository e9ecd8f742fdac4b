/*
 * Feeds an expandable list in which each group is one NetPhonePayRecord showing its month name,
 * and each child is one entry from that record's charge list showing title, money, time and status
 * text. Both levels read straight from the list passed to the constructor. That list is held by
 * reference, so changes to it appear once the adapter is notified. Group and child rows are
 * inflated once and then recycled through a holder kept in the view tag, with xUtils filling the
 * holder's annotated fields.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.NetPhonePayRecord;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 缴费记录列表适配器
 */
public class NetPhonePayRecordAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<NetPhonePayRecord> list;
    private Context context;

    public NetPhonePayRecordAdapter(Context context, List<NetPhonePayRecord> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: the same id can point
        // to a different record after the list changes.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChargeList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getChargeList().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, so the first child of every group has id 0. A child id
        // only identifies an entry together with its group position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_group_pay_record, parent, false);
            // xUtils binds the holder's @ViewInject fields to views in the freshly inflated row.
            // Recycled rows skip this step and reuse the holder stored in the tag.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommonUtil.setTvContent(viewHolder.tvMonthName, list.get(groupPosition).getMonthName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_child_pay_record, parent, false);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder_Child) convertView.getTag();
        }

        // Looks up the charge by group and then child position. For example, group 1 with child 2
        // is the third charge of the second month record.
        NetPhonePayRecord.ChargeList bean = list.get(groupPosition).getChargeList().get(childPosition);
        CommonUtil.setTvContent(viewHolder.tvName, bean.getChargeTitle());
        CommonUtil.setTvContent(viewHolder.tvCount, bean.getChargeMoney());
        CommonUtil.setTvContent(viewHolder.tvTime, bean.getChargeTime());
        CommonUtil.setTvContent(viewHolder.tvState, bean.getChargeStatusZH());
        return convertView;
    }


    private static class ViewHolder {
        @ViewInject(R.id.tvMonthName)
        TextView tvMonthName;
    }

    private static class ViewHolder_Child {
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvCount)
        TextView tvCount;
        @ViewInject(R.id.tvTime)
        TextView tvTime;
        @ViewInject(R.id.tvState)
        TextView tvState;
    }

}
