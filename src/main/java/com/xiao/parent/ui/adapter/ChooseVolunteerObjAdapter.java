/*
 * Shows grades as expandable groups with their classes as child rows, each carrying a checkbox
 * image. The group header shows the grade name, an arrow that follows the expanded state, and a
 * checkbox drawn from the grade's all-check flag. Tapping the header's checkbox area reports the
 * group index to the listener, while child rows only display each class's own check flag. Check
 * state is kept in the beans, so the listener's owner must update the flags and refresh the list
 * to see a change.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.bean.ChooseVolunteerObjBean;
import com.xiao.parent.ui.bean.ClassBeanCommon;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择对象适配器
 */
public class ChooseVolunteerObjAdapter extends BaseExpandableListAdapter {

    /**
     * Grades in display order; each grade supplies its name, its all-check flag and the class list
     * that becomes its children.
     */
    private List<ChooseVolunteerObjBean> list;

    private LayoutInflater inflater;

    /**
     * Receives the group index when a grade's checkbox area is tapped.
     */
    private CommonClickOneViewListener listener;

    private Context context;

    public ChooseVolunteerObjAdapter(Context context, List<ChooseVolunteerObjBean> list, CommonClickOneViewListener listener) {
        this.inflater= LayoutInflater.from(context);
        this.list=list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Object getGroup(int groupPosition) {
        //获取组的数据
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        //获取组的个数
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
        // One child row per class in the grade's list; an empty list gives a group with no
        // children.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_group_volunteer_obj,parent,false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        ChooseVolunteerObjBean bean = list.get(groupPosition);
        if(null != bean){
            CommonUtil.setTvContent(holder.tvGradeName, bean.getGradeName());
            // The arrow is chosen on each bind from the isExpanded argument, so it follows expand
            // and collapse without any state stored in the adapter.
            if(isExpanded){
                holder.ivArrow.setBackgroundResource(R.drawable.ic_arrow_down);
            }else{
                holder.ivArrow.setBackgroundResource(R.drawable.ic_arrow_right);
            }
            // The grade checkbox comes only from isAllCheck and is not worked out here from the
            // children's flags.
            if(bean.isAllCheck()){
                holder.ivIsCheck.setBackgroundResource(R.drawable.img_cb_selected);
            }else{
                holder.ivIsCheck.setBackgroundResource(R.drawable.img_cb_unselected_gray);
            }
            // The listener is attached only to the checkbox layout, so taps elsewhere on the
            // header are left to the list's own expand and collapse. It is set again on each bind,
            // so a recycled header reports its current group.
            holder.lLayoutIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.clickView(groupPosition);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder;
        if (convertView == null) {
            holder=new ViewHolder_Child();
            convertView=inflater.inflate(R.layout.item_child_choose_volunteer_obj,parent,false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder_Child)convertView.getTag();
        }
        // Looked up by group and child index on every bind, so a recycled row always shows the
        // class at its current position.
        ClassBeanCommon classBeanCommon = list.get(groupPosition).getClassList().get(childPosition);
        if(null != classBeanCommon){
            // Both branches set the image, so recycling never leaves a stale checkbox state.
            if(classBeanCommon.isCheck()){
                holder.ivIsCheck.setBackgroundResource(R.drawable.img_cb_selected);
            }else{
                holder.ivIsCheck.setBackgroundResource(R.drawable.img_cb_unselected_gray);
            }
            CommonUtil.setTvContent(holder.tvClassName, classBeanCommon.getClassName());
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvGradeName)
        TextView tvGradeName;
        @ViewInject(R.id.ivArrow)
        ImageView ivArrow;
        @ViewInject(R.id.ivIsCheck)
        ImageView ivIsCheck;
        @ViewInject(R.id.lLayoutIV)
        LinearLayout lLayoutIV;
    }


    private static class ViewHolder_Child {
        @ViewInject(R.id.ivIsCheck)
        ImageView ivIsCheck;
        @ViewInject(R.id.tvClassName)
        TextView tvClassName;
    }
}
