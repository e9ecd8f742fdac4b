/*
 * Builds the rows of an expandable list of visitor requests, with one group per
 * VisitorManagerHomeBean and one child per entry of that bean's visitor list. The group and child
 * counts and lookups all index into the one list given to the constructor. Both view methods reuse
 * recycled rows through a holder kept in the view's tag, and xUtils fills the holder's fields.
 * Each child row shows the request's type, apply time, visit time and reason. It also shows a
 * state label whose text and colour are chosen from a string code.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.VisitorManagerHomeBean;
import com.xiao.parent.ui.bean.VisitorManagerHomeBeanChild;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModuleVisitorManagerHomeAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Stored as the same reference the caller passed in, so counts and lookups always reflect that
     * list's current contents.
     */
    private List<VisitorManagerHomeBean> list;
    private Context context;

    public ModuleVisitorManagerHomeAdapter(Context context, List<VisitorManagerHomeBean> list) {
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
        // Ids are plain positions, so the stable ids claimed below stay tied to an index and do
        // not follow an item that moves.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child lookups go through the group's visitor list, so that list must be non-null for
        // every group that is shown or counted.
        return list.get(groupPosition).getVisitorList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getVisitorList().size();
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching applies the layout's root layout
            // parameters while leaving it to the list to add the row.
            convertView = inflater.inflate(R.layout.item_group_visitor_manager_home, parent, false);
            // Binds each @ViewInject field of the holder to the view with that id; it runs before
            // setTag so that a recycled row hands back a holder that is already filled.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The group header shows the group's time text.
        String month = list.get(groupPosition).getTime();
        CommonUtil.setTvContent(holder.tvMonthName, month);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder_child;
        if (null == convertView) {
            holder_child = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_child_visitor_manager_home, parent, false);
            x.view().inject(holder_child, convertView);
            convertView.setTag(holder_child);
        } else {
            holder_child = (ViewHolder_Child) convertView.getTag();
        }

        VisitorManagerHomeBeanChild bean = list.get(groupPosition).getVisitorList().get(childPosition);

        CommonUtil.setTvContent(holder_child.tvTitle, bean.getVisitorType());
        CommonUtil.setTvContent(holder_child.tvCreateTime, bean.getApplyTime());
        // The visit time and reason are shown after fixed labels meaning "visit time:" and "visit
        // reason:".
        CommonUtil.setTvContent(holder_child.tvVisitTime, "访问时间：" + bean.getVisitorTime());
        CommonUtil.setTvContent(holder_child.tvCause, "访问事由：" + bean.getVisitorCause());

        String state = bean.getState();
        // -1 stands for "no known code matched", so the label is written only when the state is
        // one of the codes 0 to 4.
        int mColor = -1;
        String mState = "";
        if (!TextUtils.isEmpty(state)) {
            // The codes map to labels meaning pending approval (0), approved (1), rejected (2),
            // withdrawn (3) and expired (4); codes 3 and 4 share one colour resource.
            if (state.equals("0")) {
                mColor = context.getResources().getColor(R.color.color_ff9933);
                mState = "待审批";
            } else if (state.equals("1")) {
                mColor = context.getResources().getColor(R.color.color_4cdf9c);
                mState = "已同意";
            } else if (state.equals("2")) {
                mColor = context.getResources().getColor(R.color.color_fc3d39);
                mState = "已拒绝";
            } else if (state.equals("3")) {
                mColor = context.getResources().getColor(R.color.color_999999);
                mState = "已撤销";
            } else if (state.equals("4")) {
                mColor = context.getResources().getColor(R.color.color_999999);
                mState = "已过期";
            }
            if (mColor != -1) {
                holder_child.tvState.setText(mState);
                holder_child.tvState.setTextColor(mColor);
            }
        } else {
            // A null or empty state clears the label, so a recycled row does not show the state of
            // the request it held before.
            holder_child.tvState.setText("");
        }

        return convertView;
    }

    /**
     * Holds the single header TextView so that a recycled group row skips the id lookup.
     */
    private static class ViewHolder {
        @ViewInject(R.id.tvMonthName)
        TextView tvMonthName;
    }

    /**
     * Caches the five child TextViews that getChildView fills on every bind.
     */
    private static class ViewHolder_Child {
        @ViewInject(R.id.tvTitle)
        TextView tvTitle;
        @ViewInject(R.id.tvCreateTime)
        TextView tvCreateTime;
        @ViewInject(R.id.tvVisitTime)
        TextView tvVisitTime;
        @ViewInject(R.id.tvCause)
        TextView tvCause;
        @ViewInject(R.id.tvState)
        TextView tvState;
    }

}
