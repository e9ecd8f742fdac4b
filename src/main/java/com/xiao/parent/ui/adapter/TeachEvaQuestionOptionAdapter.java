/*
 * Shows the answer options of one question as rows, each with a check box mirroring the option's
 * checked flag and a label made of the option letter, a dot and its text. Rows are recycled
 * through an annotation-injected holder, and each call rebinds from the shared list at the given
 * position.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.TeachEvaluationBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评价详细问题的选项列表适配器
 * 
 */
public class TeachEvaQuestionOptionAdapter extends MyBaseAdapter {

    private Context context;
    //选项信息列表
    private List<TeachEvaluationBean.QuestionOptionBean> mList;
    
    public TeachEvaQuestionOptionAdapter(Context context,List<TeachEvaluationBean.QuestionOptionBean> list) {
        super(context,list);
        this.mList = list;
        this.context = context;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        
        if(view==null){
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_list_assess_option, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        
        final TeachEvaluationBean.QuestionOptionBean bean = mList.get(position);
        
        // Both branches set the check box explicitly, so a recycled row never keeps the state of
        // the option it showed before.
        if(bean.isCheked){
            holder.item_chk.setChecked(true);
        }else{
            holder.item_chk.setChecked(false);
        }
        
        // Option "B" with text "Often" is shown as "B.Often".
        holder.item_txt.setText(bean.option+"."+bean.txt);
        
        return view;
    }
    
    private static class ViewHolder{
        @ViewInject(R.id.item_chk)
        CheckBox item_chk;
        
        //option+txt
        @ViewInject(R.id.item_txt)
        TextView item_txt;
        
    }

}
