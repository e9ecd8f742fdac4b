/*
 * Shows a two-level list of grades that expand into their classes, used to pick volunteer
 * students. Groups are the AddVolunteerStuFirstBean entries of the list given to the constructor.
 * Each group's children are the entries of its getClassList(), which is read again on every call,
 * so changes to the shared list appear once the list view rebinds. Group rows and child rows both
 * reuse inflated views through a holder kept in the view's tag. Both show a selection count only
 * when that count is above zero.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.AddVolunteerStuFirstBean;
import com.xiao.parent.ui.bean.AddVolunteerStuFirstBeanChild;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseVolunteerStudentFirstPageAdapter extends BaseExpandableListAdapter {

    /**
     * Shared with the caller rather than copied. Every group, child and count lookup reads it
     * directly, so each group's class list must be non-null.
     */
    private List<AddVolunteerStuFirstBean> list;
    private LayoutInflater inflater;
    private Context context;


    public ChooseVolunteerStudentFirstPageAdapter(Context context, List<AddVolunteerStuFirstBean> list) {
        super();
        inflater = LayoutInflater.from(context);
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
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getClassList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getClassList().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated. xUtils
        // fills the holder's fields from the @ViewInject ids, and the holder is stored in the tag
        // for later reuse.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_group_volunteer_stu_obj_first_page, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddVolunteerStuFirstBean bean = list.get(groupPosition);
        CommonUtil.setTvContent(holder.tvGradeName, bean.getGradeName());
        // The count label is hidden at zero or below and shown otherwise; for example, a count of
        // 3 gives 已选3人. Both branches set visibility because a recycled row may still carry the
        // previous group's state.
        if (bean.getHaveChooseNum() > 0) {
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("已选" + bean.getHaveChooseNum() + "人");
        } else {
            holder.tvNum.setVisibility(View.GONE);
        }
        if (isExpanded) {//展开时，改变父项BackgroundResource
            holder.ivArrow.setBackgroundResource(R.drawable.ic_arrow_down);
        } else {//关闭时，改变父项BackgroundResource
            holder.ivArrow.setBackgroundResource(R.drawable.ic_arrow_right);
        }
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child child;
        if (null == convertView) {
            child = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_child_choose_volunteer_stu_first_page, parent, false);
            x.view().inject(child, convertView);
            convertView.setTag(child);
        } else {
            child = (ViewHolder_Child) convertView.getTag();
        }
        // The row's fields are set only for a non-null class entry.
        AddVolunteerStuFirstBeanChild childBean = list.get(groupPosition).getClassList().get(childPosition);
        if (childBean != null) {
            CommonUtil.setTvContent(child.tvClassName, childBean.getClassName());
            // Follows the same rule as the group label, but uses the class's own count.
            if (childBean.getHaveChooseNum() > 0) {
                child.tvNum.setVisibility(View.VISIBLE);
                child.tvNum.setText("已选" + childBean.getHaveChooseNum() + "人");
            } else {
                child.tvNum.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    private static class ViewHolder {
        @ViewInject(R.id.tvGradeName)
        TextView tvGradeName;
        @ViewInject(R.id.ivArrow)
        ImageView ivArrow;
        @ViewInject(R.id.tvNum)
        TextView tvNum;
    }


    private static class ViewHolder_Child {
        @ViewInject(R.id.tvClassName)
        TextView tvClassName;
        @ViewInject(R.id.tvNum)
        TextView tvNum;
    }


}
