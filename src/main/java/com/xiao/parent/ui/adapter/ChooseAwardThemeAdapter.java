/*
 * Backs a two-level expandable list of award themes: each group row is an AwardTheme with an arrow
 * and a selected-item count, and each child row is one of its AwardThemeChild entries with mark
 * labels, an edit icon and a check icon. Rows are bound from the shared list, which updateListView
 * can swap for another list. The adapter never changes selection or marks itself. Taps on a
 * child's edit or check icon are passed to the two listener interfaces as group and child
 * positions, and the caller is expected to update the data and refresh through updateListView.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.AwardTheme;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseAwardThemeAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<AwardTheme> list;
    private LayoutInflater inflater;
    private ChooseClickCheckListener clickCheckListener;
    private ChooseClickStuFloatMarkListener clickStuFloatMarkListener;
    /**
     * Read only in getChildView, where it picks which mark rows are shown and which float flag
     * controls the edit icon; for any value outside "1"–"3" the mark rows keep whatever visibility
     * the inflated or recycled view already had, and the edit icon is hidden.
     */
    private String objectType = "2";//"1"为班级，"2"为个人，"3"为班级、个人

    public ChooseAwardThemeAdapter(Context context, List<AwardTheme> list, ChooseClickStuFloatMarkListener listener, ChooseClickCheckListener checkListener) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.clickCheckListener = checkListener;
        this.clickStuFloatMarkListener = listener;
    }

    /**
     * Stores the given list reference rather than a copy and then notifies the list, so every
     * group and child view is rebuilt from the new data.
     */
    public void updateListView(List<AwardTheme> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // Both child lookups require getChilds() to return a non-null list for every group,
        // because size() and get() are called on it directly.
        return list.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getChilds().size();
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

    private static class ViewHolder {
        @ViewInject(R.id.item_group_txtName)
        TextView item_group_txtName;
        @ViewInject(R.id.item_group_txtCount)
        TextView item_group_txtCount;
        @ViewInject(R.id.ivOpen)
        ImageView ivOpen;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so injection by xUtils happens
        // once per inflated row; every field below is then rewritten on each bind.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_group_choose_rule_type_or_award, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AwardTheme mAwardThemeBean = list.get(groupPosition);
        holder.item_group_txtName.setText(mAwardThemeBean.getName());
        // The arrow follows the expand state the list passes in, pointing down when the group is
        // open and right when it is closed.
        int resId = isExpanded ? R.drawable.icon_arrow_down_blue : R.drawable.ic_arrow_right;
        holder.ivOpen.setBackgroundResource(resId);

        // A count of 3 shows "已选3项". A count of zero or less uses INVISIBLE rather than GONE, so
        // the label keeps its space and the name does not shift.
        int count = mAwardThemeBean.getChooseCount();
        if (count > 0) {
            holder.item_group_txtCount.setVisibility(View.VISIBLE);
            holder.item_group_txtCount.setText("已选" + count + "项");
        } else {
            holder.item_group_txtCount.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private static class ViewHolder_Child {
        @ViewInject(R.id.item_child_txtName)
        TextView item_child_txtName;
        @ViewInject(R.id.ivEdit)
        ImageView ivEdit;
        @ViewInject(R.id.ivCheck)
        ImageView ivCheck;
        @ViewInject(R.id.tvLabelClass)
        TextView tvLabelClass;
        @ViewInject(R.id.tvClassMark)
        TextView tvClassMark;
        @ViewInject(R.id.tvStuMark)
        TextView tvStuMark;
        @ViewInject(R.id.tvLabelStu)
        TextView tvLabelStu;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder = null;
        if (convertView == null) {
            holder = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_child_choose_award_theme, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_Child) convertView.getTag();
        }
        // When the child entry is null, the row is returned unbound and keeps whatever a recycled
        // view last displayed.
        final AwardTheme.AwardThemeChild rule = list.get(groupPosition).getChilds().get(childPosition);
        if (rule != null) {

            if (objectType.equals("1")) {
                //班级
                holder.tvLabelClass.setVisibility(View.VISIBLE);
                holder.tvClassMark.setVisibility(View.VISIBLE);
                holder.tvLabelStu.setVisibility(View.GONE);
                holder.tvStuMark.setVisibility(View.GONE);
            } else if (objectType.equals("2")) {
                //个人
                holder.tvLabelClass.setVisibility(View.GONE);
                holder.tvClassMark.setVisibility(View.GONE);
                holder.tvLabelStu.setVisibility(View.VISIBLE);
                holder.tvStuMark.setVisibility(View.VISIBLE);
            } else if (objectType.equals("3")) {
                holder.tvLabelClass.setVisibility(View.VISIBLE);
                holder.tvClassMark.setVisibility(View.VISIBLE);
                holder.tvLabelStu.setVisibility(View.VISIBLE);
                holder.tvStuMark.setVisibility(View.VISIBLE);
            }
            holder.item_child_txtName.setText(rule.getName());
            // Both mark texts are filled in even when their row is hidden. A mark of 2 gives
            // "加2分".
            holder.tvStuMark.setText("加" + rule.getMark() + "分");
            holder.tvClassMark.setText("加" + rule.getClassMark() + "分");
            // The float flags are strings where only "1" counts as true. TextUtils.equals also
            // treats a null flag as false.
            boolean isStuFloat = TextUtils.equals("1", rule.getIsFloat());
            boolean isClassFloat = TextUtils.equals("1", rule.getIsClassFloat());
            // Which flag matters follows objectType: "3" shows edit when either the student or the
            // class mark can float, "2" checks only the student flag, and "1" checks only the
            // class flag.
            if (TextUtils.equals(objectType, "3")) {
                if (isStuFloat || isClassFloat) {
                    //班级、个人，且 个人或班级 至少一个可以浮动
                    holder.ivEdit.setVisibility(View.VISIBLE);
                } else {
                    holder.ivEdit.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(objectType, "2")) {
                if (isStuFloat) {
                    //个人
                    holder.ivEdit.setVisibility(View.VISIBLE);
                } else {
                    holder.ivEdit.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(objectType, "1")) {
                //班级
                if (isClassFloat) {
                    holder.ivEdit.setVisibility(View.VISIBLE);
                } else {
                    holder.ivEdit.setVisibility(View.GONE);
                }
            } else {
                holder.ivEdit.setVisibility(View.GONE);
            }
            // The listener is set again on every bind so that its captured positions match the row
            // currently shown, not a row this view displayed before recycling.
            holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickStuFloatMarkListener != null) {
                        clickStuFloatMarkListener.clickStuFloat(groupPosition, childPosition);
                    }
                }
            });
            // The check image only mirrors rule.isCheck(). A tap does not flip it here; the new
            // state appears only after the caller updates the item and the list is redrawn.
            if (rule.isCheck()) {
                holder.ivCheck.setBackgroundResource(R.drawable.img_cb_selected);
            } else {
                holder.ivCheck.setBackgroundResource(R.drawable.img_cb_unselected_gray);
            }
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCheckListener != null) {
                        clickCheckListener.clickCheck(groupPosition, childPosition);
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Gets the tapped child's group and child positions. The implementer has to look the item up
     * in its own copy of the list.
     */
    public interface ChooseClickStuFloatMarkListener {
        void clickStuFloat(int groupPosition, int childPosition);
    }

    /**
     * Reports a tap on a child's check icon by position, the same way as the edit listener.
     */
    public interface ChooseClickCheckListener {
        void clickCheck(int groupPosition, int childPosition);
    }
}
