/*
 * Builds the numbered grid on the submit page, one cell per question, coloured by whether that
 * question has an answer. Tapping a cell posts the question's index over the event bus so the
 * question pager can jump back to it. The adapter keeps no selection state and reads everything
 * from the shared submit list.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.TeachEvaluationBean;
import com.xiao.parent.utils.EventBusUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 教师听课评价，提交时，列表序号 Adapter
 */
public class TeachEvaSubmitAdapter  extends MyBaseAdapter {

    private Context context;
    
    //题目信息列表
    private List<TeachEvaluationBean.SubmitBean> mList;
    
    public TeachEvaSubmitAdapter(Context context,List<TeachEvaluationBean.SubmitBean> list) {
        super(context,list);
        this.mList = list;
        this.context = context;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        
        if(view==null){
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_grid_assess_submit, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        
        // The shown number is the zero-based index plus one, so index 0 appears as "1".
        final TeachEvaluationBean.SubmitBean bean = mList.get(position);
        
        //显示序号 根据bean.index 
        holder.item_txt.setText(""+(bean.index+1));
        // qsType must not be null, since equals is called on it. Choice types "0" and "1" are blue
        // when result is non-empty and grey otherwise; fill-in type "2" is always blue.
        final String qsType = bean.qsType;
        
        // 0-单选 1-多选 2-填空
        if(qsType.equals("0") || qsType.equals("1") ){
            if(!TextUtils.isEmpty(bean.result)){
                //单选或多选 有选项 蓝色
                holder.item_txt.setTextColor(context.getResources().getColor(R.color.thin_text_blue));
            }else{
                //单选或多选 未选 灰色
                holder.item_txt.setTextColor(context.getResources().getColor(R.color.color_thin_gray999));
            }
        }else if(qsType.equals("2")){
            //填空 总是蓝色
                holder.item_txt.setTextColor(context.getResources().getColor(R.color.thin_text_blue));
        }
        
        // At click time the listener reads the bean again by the captured position and posts its
        // index field, not the position, so the pager moves to that question's own index.
        holder.item_txt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //设置当前item
                EventBusUtil.postToAssessQuestionSetCurrentItem(mList.get(position).index);
            }
        });
                
        
        return view;
    }
    
    private static class ViewHolder{
        @ViewInject(R.id.item_txt)
        TextView item_txt;
    }

}
