/*
 * Feeds an expandable list with the titles of a reward-and-penalty approval detail. Groups are the
 * AwardApproveDetailTitles entries, and each group's children come from its getChilds list.
 * getChild, getChildrenCount and both view methods reach the data through getGroup. Group headers
 * are coloured by title type, and children show a title name plus an optional points line. The
 * divider is hidden only under the very last child of the last group.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.AwardApproveDetail;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 奖惩审批adapter */
public class AwardApproveDetailTitlesAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<AwardApproveDetail.AwardApproveDetailTitles> mList;
    private LayoutInflater mInflater;

    public AwardApproveDetailTitlesAdapter(Context context,
                                           List<AwardApproveDetail.AwardApproveDetailTitles> list) {
        this.mList = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public AwardApproveDetail.AwardApproveDetailTitlesChild getChild(int groupPosition, int childPosition) {
        // First resolves the group, then indexes that group's child list with childPosition.
        AwardApproveDetail.AwardApproveDetailTitles group = getGroup(groupPosition);
        return group.getChilds().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counted from the group's child list on every call rather than cached.
        return getGroup(groupPosition).getChilds().size();
    }

    @Override
    public AwardApproveDetail.AwardApproveDetailTitles getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list is reported as zero groups, so the list view requests no group views.
        return (mList == null ? 0 : mList.size());
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not declared stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_award_detail_titles_group, parent,
                    false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }

        AwardApproveDetail.AwardApproveDetailTitles group = getGroup(groupPosition);
        if (group != null) {
            // name
            holder.itemName.setText(group.getName());

            //0 类别  1标题
            if (TextUtils.equals(group.getTitleType(), "1")) {
                holder.itemName.setTextColor(context.getResources().getColor(R.color.color_333333));
            } else {
                holder.itemName.setTextColor(context.getResources().getColor(R.color.color_258df4));
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // 当前子项
        ViewHolder_Child childHolder = null;
        if (convertView == null) {
            childHolder = new ViewHolder_Child();
            convertView = mInflater.inflate(R.layout.item_award_detail_titles_child, parent, false);
            x.view().inject(childHolder, convertView);
            convertView.setTag(childHolder);//绑定ViewHolder对象
        } else {
            childHolder = (ViewHolder_Child) convertView.getTag();//取出ViewHolder对象
        }

        //子项内容
        AwardApproveDetail.AwardApproveDetailTitlesChild child = getChild(groupPosition, childPosition);
        if (child != null) {
            //标题名字
            childHolder.itemName.setText(child.getTitleName());
            //加减分
            if (!TextUtils.isEmpty(child.getMark())) {
                childHolder.lLayoutScore.setVisibility(View.VISIBLE);
                childHolder.itemStuMark.setText("加" + child.getMark() + "分");
            } else {
                childHolder.lLayoutScore.setVisibility(View.GONE);
            }
        }

        //最下面一条不显示分割线
        if (groupPosition == (mList.size() - 1)) {
            if (childPosition == (mList.get(groupPosition).getChilds().size() - 1)) {
                childHolder.viewTopLine.setVisibility(View.GONE);
            } else {
                childHolder.viewTopLine.setVisibility(View.VISIBLE);
            }
        } else {
            childHolder.viewTopLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Child rows cannot be selected or clicked as items.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    // group
    private static class ViewHolder {
        @ViewInject(R.id.itemName)
        private TextView itemName;
    }

    // child
    private static class ViewHolder_Child {
        @ViewInject(R.id.itemName)
        private TextView itemName;

        @ViewInject(R.id.itemStuMark)
        private TextView itemStuMark;

        @ViewInject(R.id.lLayoutScore)
        private LinearLayout lLayoutScore;

        @ViewInject(R.id.viewTopLine)
        private View viewTopLine;
    }

}
