/*
 * Shows the course-selection screen as an expandable list with one header per pitch, using the
 * pitch name as its label. Each header has exactly one child row, and that row holds a nested list
 * of the pitch's courses. When a pitch has more than two courses, the group's isOpen flag decides
 * whether the nested list shows all of them or only the first two, and a more/collapse button
 * reports the group index through clickMoreListener. The nested ChooseCourseOrdinaryChildAdapter
 * draws each course with its status. Taps on a course row and on a course's add button go to the
 * two other listeners as (group, course) index pairs.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewGroupChildListener;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ChooseCourseOrdinaryBeanV500;
import com.xiao.parent.ui.bean.ChooseCourseOrdinaryBeanV500.ChooseCourseOrdinaryBeanChild;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseCourseOrdinaryAdapterV500 extends BaseExpandableListAdapter {

    /**
     * Groups in display order; getChildView reads each group's course list and isOpen flag on
     * every bind.
     */
    private List<ChooseCourseOrdinaryBeanV500> list;

    private LayoutInflater inflater;

    /**
     * Called with (groupPosition, course position) when the add button of a course whose status is
     * "1" is tapped.
     */
    private CommonClickOneViewGroupChildListener addListener;

    private Context context;

    /**
     * Called with (groupPosition, row index in the nested list) when a course row is tapped.
     */
    private ClickDetailListener onItemClickListener;

    /**
     * Called with the group index when the more/collapse text is tapped; this adapter never
     * changes isOpen itself, so the row only changes after isOpen changes and the list is rebound.
     */
    private CommonClickOneViewListener clickMoreListener;

    public ChooseCourseOrdinaryAdapterV500(Context context, List<ChooseCourseOrdinaryBeanV500> list, CommonClickOneViewGroupChildListener addListener,
                                           ClickDetailListener onItemClickListener, CommonClickOneViewListener clickMoreListener) {
        this.inflater= LayoutInflater.from(context);
        this.list=list;
        this.context = context;
        this.addListener = addListener;
        this.onItemClickListener = onItemClickListener;
        this.clickMoreListener = clickMoreListener;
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
        // Returns a single course, although the child row shown for a group is the whole nested
        // list built in getChildView.
        return list.get(groupPosition).getCourselist().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child row, so the list only ever asks for child position 0;
        // that row carries a nested list of the group's courses.
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions, so within a group the single child always has id 0.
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
        // The first bind inflates the row and injects the holder fields; later binds reuse the
        // holder stored in the view's tag.
        if (convertView == null) {
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_group_choose_course_ordinary,parent,false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // A group header shows only the pitch name.
        CommonUtil.setTvContent(holder.tvCourseName, list.get(groupPosition).getPitchName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder;
        if (convertView == null) {
            holder=new ViewHolder_Child();
            convertView=inflater.inflate(R.layout.item_child_choose_course_ordinary,parent,false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder_Child)convertView.getTag();
        }
        // Group data is read again on each bind, so a recycled child row always reflects the group
        // it is currently drawn for.
        List<ChooseCourseOrdinaryBeanChild> childList = list.get(groupPosition).getCourselist();
        boolean isOpen = list.get(groupPosition).isOpen();
        // The toggle appears only above two courses because the collapsed view shows two: with
        // five courses, the collapsed row shows courses 0 and 1 and "查看更多", while a group with
        // exactly two courses takes the else branch and shows both without a button.
        if(null != childList && childList.size()>2){
            holder.tvMore.setVisibility(View.VISIBLE);
            if(isOpen){
                holder.tvMore.setText("收起");
                Utils.setDrawable(context, R.drawable.icon_choose_course_close, holder.tvMore, 2);
                // Expanded state: the nested list gets the group's full course list.
                holder.lvCourse.setAdapter(new ChooseCourseOrdinaryChildAdapter(context, list.get(groupPosition).getCourselist(), groupPosition));

            }else{
                holder.tvMore.setText("查看更多");
                Utils.setDrawable(context, R.drawable.icon_choose_course_open, holder.tvMore, 2);
                // Collapsed state: a new two-item list holds courses 0 and 1, so nested row
                // positions 0 and 1 still equal the indices in the full course list, and clicks
                // and add taps resolve to the right course.
                List<ChooseCourseOrdinaryBeanChild> listChild = new ArrayList<>();
                listChild.add(list.get(groupPosition).getCourselist().get(0));
                listChild.add(list.get(groupPosition).getCourselist().get(1));
                holder.lvCourse.setAdapter(new ChooseCourseOrdinaryChildAdapter(context, listChild, groupPosition));
            }
            // The listener is set again on every bind, so a recycled row reports its current group
            // rather than the group it was first drawn for.
            holder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickMoreListener != null){
                        clickMoreListener.clickView(groupPosition);
                    }
                }
            });
        }else{
            // Up to two courses, or none: a recycled row gets this group's list, empty or not.
            holder.tvMore.setVisibility(View.GONE);
            holder.lvCourse.setAdapter(new ChooseCourseOrdinaryChildAdapter(context, childList != null ? childList : new ArrayList<ChooseCourseOrdinaryBeanChild>(), groupPosition));
        }
        // childPosition here is the row index inside the nested list; in both states it matches
        // the index in the group's course list because the collapsed list is a prefix of it.
        holder.lvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int childPosition, long l) {
                if (onItemClickListener != null) {
                    onItemClickListener.clickDetailView(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvCourseName)
        TextView tvCourseName;
    }


    private static class ViewHolder_Child {
        @ViewInject(R.id.lvCourse)
        MyListView lvCourse;
        @ViewInject(R.id.tvMore)
        TextView tvMore;
    }

    public interface ClickDetailListener {
        void clickDetailView(int groupPosition, int childPosition);
    }

    /**
     * This is an inner, non-static class so that it can reach the outer adapter's addListener; a
     * new instance is created on each child bind.
     */
    private class ChooseCourseOrdinaryChildAdapter extends MyBaseAdapter{

        private Context context;
        private List<ChooseCourseOrdinaryBeanChild> list;
        /**
         * Stored so that an add tap can report which group the course belongs to.
         */
        private int groupPosition;

        public ChooseCourseOrdinaryChildAdapter(Context context, List<ChooseCourseOrdinaryBeanChild> list, int groupPosition) {
            super(context, list);
            this.list = list;
            this.context = context;
            this.groupPosition = groupPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_list_choosecourse_ordinary, parent, false);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            ChooseCourseOrdinaryBeanChild bean = list.get(position);
            if(null != bean){
                CommonUtil.setTvContent(holder.tvCourseName, bean.getCourseName());
                CommonUtil.setTvContent(holder.tvCourseRoom, bean.getRoom());
                CommonUtil.setTvContent(holder.tvTeacherName, bean.getTeacherName());
                CommonUtil.setTvContent(holder.tvStuNum, bean.getElectiveNumber());
                CommonUtil.setTvContent(holder.tvAllNum, "/" + bean.getTotalNumber() + "人已参加");
                // Status "1" shows an add button. Statuses "2" to "6" show the status name in
                // their own resource colour. Any other value shows the status name in white.
                String statusV = bean.getStatus();
                int color = Color.WHITE;
                boolean isAdd = false;
                if(statusV.equals("1")){
                    isAdd = true;
                }else if(statusV.equals("2")){
                    color = context.getResources().getColor(R.color.color_999999);
                }else if(statusV.equals("3")){
                    color = context.getResources().getColor(R.color.color_4cdf9c);
                }else if(statusV.equals("4")){
                    color = context.getResources().getColor(R.color.color_fc3d39);
                }else if(statusV.equals("5")){
                    color = context.getResources().getColor(R.color.color_333333);
                }else if(statusV.equals("6")){
                    color = context.getResources().getColor(R.color.color_258df4);
                }
                // Clickable state: the add icon replaces the text, and setOnClickListener makes
                // the view clickable again after a recycled row was set unclickable in the else
                // branch.
                if(isAdd){
                    Utils.setDrawable(context, R.drawable.btn_add_course, holder.tvState, 2);
                    holder.tvState.setText("");
                    holder.tvState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(addListener != null){
                                // position is the row index in this nested adapter's list, which
                                // may be the two-item collapsed list.
                                addListener.clickView(groupPosition, position);
                            }
                        }
                    });
                }else{
                    holder.tvState.setText(bean.getStatusName());
                    holder.tvState.setTextColor(color);
                    // Clears an add icon left on a recycled row that earlier showed a status "1"
                    // course.
                    holder.tvState.setCompoundDrawables(null, null, null, null);
                    // Removes any add listener a recycled row carried, so a non-addable course
                    // does not report taps.
                    holder.tvState.setOnClickListener(null);
                    holder.tvState.setClickable(false);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            @ViewInject(R.id.tvCourseName)
            TextView tvCourseName;
            @ViewInject(R.id.tvTeacherName)
            TextView tvTeacherName;
            @ViewInject(R.id.tvCourseRoom)
            TextView tvCourseRoom;
            @ViewInject(R.id.tvStuNum)
            TextView tvStuNum;
            @ViewInject(R.id.tvAllNum)
            TextView tvAllNum;
            @ViewInject(R.id.tvState)
            TextView tvState;
        }
    }

}
