/*
 * Drives an expandable list of assessment courses grouped by status. Each group header shows a
 * status label and its child count. Each child row shows a question model, teacher and course
 * name. Only children in the waiting group get a visible start button, which opens either a
 * foreword screen or the question screen through a shared helper. The helper gets the assessment
 * id fixed at construction plus the child's model and teacher ids. Group and child ids are their
 * positions.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.activity.TeachEvaForewordActivity;
import com.xiao.parent.ui.activity.TeachEvaQuestionActivity;
import com.xiao.parent.ui.bean.TeachEvaluationBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 教师列表Adapter
 * 
 *
 */
public class TeachEvaTeacherAdapter extends BaseExpandableListAdapter{

    /**
     * Each group holds a status flag and a childList; the child methods index straight into
     * childList, so it must be non-null for every group.
     */
    private List<TeachEvaluationBean.CustomAssessCourse> mList;
    private LayoutInflater inflater;
    private Context context;
    //手动评估传递
    private String assessId;
    
    public TeachEvaTeacherAdapter(Context context,List<TeachEvaluationBean.CustomAssessCourse> mList,String assessId){
        this.inflater = LayoutInflater.from(context);
        this.mList = mList;
        this.context = context;
        // assessId is shared by every row and handed unchanged to every start action.
        this.assessId = assessId;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).childList.get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).childList.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            // The row is inflated without a parent, and the holder is tagged so later binds on
            // recycled views skip injection.
            convertView = inflater.inflate(R.layout.item_group_assess_course, null);
            holder = new ViewHolder();
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // -1 stands for no label; a flag matching none of the three cases leaves the header text
        // as it was.
        int labelResId=-1;
        switch (mList.get(groupPosition).flag) {
        case TeachEvaluationBean.FLAG_WAITING:
            labelResId=R.string.lable_assessTeacher_flag_waiting;
            break;
        case TeachEvaluationBean.FLAG_COMPLETED:
            labelResId=R.string.lable_assessTeacher_flag_completed;
            break;
        case TeachEvaluationBean.FLAG_GIVEUP:
            labelResId=R.string.lable_assessTeacher_flag_giveup;
            break;
        default:
            break;
        }
        if (labelResId!=-1) {
            // With the waiting label and four children, the header reads that label followed by
            // "(4)".
            holder.item_group_txtName.setText(context.getString(labelResId)+"("+mList.get(groupPosition).childList.size()+")");
        }
         
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    private static class ViewHolder{
        @ViewInject(R.id.item_group_txtName)
        TextView item_group_txtName;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_Child holder = null;
        if(convertView==null){
            holder = new ViewHolder_Child();
            convertView = inflater.inflate(R.layout.item_child_assess_course, null);
            
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder_Child)convertView.getTag();
        }
        // The bean is final so the click listener can capture it; each bind of a waiting row sets
        // a new listener in place of the old one.
        final TeachEvaluationBean.AssessBean bean = mList.get(groupPosition).childList.get(childPosition);
        
        holder.item_child_txtQName.setText(bean.modelName);
        holder.item_child_txtTeacher.setText(bean.teacherName);
        holder.item_child_txtCourse.setText(bean.courseName);
        // Waiting rows set the start button visible again and the other two statuses hide it. A
        // recycled view may come from a row of either kind.
        switch (mList.get(groupPosition).flag) {
        case TeachEvaluationBean.FLAG_WAITING:
            holder.item_child_txtStart.setVisibility(View.VISIBLE);
            holder.item_child_txtStart.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // 是否弹出指导语
                    if ("yes".equals(bean.showGuide)) {
                        // A showGuide of exactly "yes" opens the foreword screen first; any other
                        // value, null included, opens the questions directly. Both routes pass the
                        // same three ids.
                        Intent i = new Intent(context, TeachEvaForewordActivity.class);
                        CommonUtil.toAssessActivity(context, i, assessId, bean.evalModelId, bean.evalTeacherId);
                    } else {
                        Intent i = new Intent(context, TeachEvaQuestionActivity.class);
                        //进入主页面  传递当前的评估id 问题模板id 老师id
                        CommonUtil.toAssessActivity(context, i, assessId, bean.evalModelId, bean.evalTeacherId);
                    }
                }
            });
            break;

        case TeachEvaluationBean.FLAG_COMPLETED:
            holder.item_child_txtStart.setVisibility(View.GONE);
            break;
        case TeachEvaluationBean.FLAG_GIVEUP:
            holder.item_child_txtStart.setVisibility(View.GONE);
            break;
        }
        return convertView;
    }
    private static class ViewHolder_Child{
        @ViewInject(R.id.item_child_txtCourse)
        TextView item_child_txtCourse;
        @ViewInject(R.id.item_child_txtTeacher)
        TextView item_child_txtTeacher;
        @ViewInject(R.id.item_child_txtStart)
        TextView item_child_txtStart;
        @ViewInject(R.id.item_child_txtQName)
        TextView item_child_txtQName;
    }
}
