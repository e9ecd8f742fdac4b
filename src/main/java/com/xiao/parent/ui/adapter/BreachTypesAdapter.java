/*
 * Feeds an expandable list of discipline-violation types. Each BreachTypes group shows its name,
 * and each entry of its childList shows a numbered name followed by its markZH text. Every call
 * reads data straight from the list given to the constructor, and group and child ids are simply
 * their positions.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.BreachBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 违纪类型
 */
public class BreachTypesAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<BreachBean.BreachTypes> list;
    private LayoutInflater inflater;

    public BreachTypesAdapter(Context context, List<BreachBean.BreachTypes> list) {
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
        // The list passed in must not be null, because its size is read directly.
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the group's childList directly, so getChildrenCount and this method must agree
        // on the same list.
        return list.get(groupPosition).childList.get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).childList.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Reported as stable, although the ids returned above are plain group and child positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so child clicks in the list can reach its owner.
        return true;
    }

    /**
     * 填充组元素数据（绑定数据）
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout parameters from the XML root are not applied.
            // Later binds reuse the holder kept in the tag.
            convertView = inflater.inflate(R.layout.item_group_breach, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_group_txtName.setText(list.get(groupPosition).name);

        return convertView;
    }

    /**
     * 填充具体数据
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 取得子项结构
        ViewHolder_Child childHolder = null;
        if (convertView == null) {
            childHolder = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_child_breach, null);
            x.view().inject(childHolder, convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewHolder_Child) convertView.getTag();
        }

        BreachBean.BreachTypesChild bean = list.get(groupPosition).childList.get(childPosition);
        // Children are numbered from 1 within their group, so the child at position 0 named X
        // shows as "1.X". Numbering restarts in each group.
        childHolder.item_child_txtName.setText((childPosition+1) + "." + bean.name);
        childHolder.item_child_txtMark.setText(bean.markZH);

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_group_txtName)
        private TextView item_group_txtName;
    }

    private static class ViewHolder_Child {
        @ViewInject(R.id.item_child_txtName)
        private TextView item_child_txtName;
        @ViewInject(R.id.item_child_txtMark)
        private TextView item_child_txtMark;
    }

}
