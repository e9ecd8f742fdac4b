/*
 * Renders a question's options as rows, each showing the option label and text with a selected or
 * unselected icon. Each call rebinds one row from the shared option list, reusing recycled views
 * through a holder that xUtils fills from its annotations.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.TeachEvaluationBean;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TeachEvaDetailAdapter extends MyBaseAdapter {
    private Context context;
    
    //题目选项信息列表
    private List<TeachEvaluationBean.QuestionOptionBean> mList;
    
    public TeachEvaDetailAdapter(Context context,List<TeachEvaluationBean.QuestionOptionBean> list) {
        super(context,list);
        this.mList = list;
        this.context = context;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        
        if(view==null){
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_grid_assess_detail, null);
            // Injection fills the holder's annotated field from the new row, so it must run before
            // the holder is stored as the tag that recycled rows read back.
            x.view().inject(holder, view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        
        final TeachEvaluationBean.QuestionOptionBean bean = mList.get(position);
        
        //选中状态决定图标
        int res = bean.isCheked?R.drawable.rbtn_option_selected:R.drawable.rbtn_option_unselected;
        // The icon is chosen on every bind, not only on inflation, so a recycled row never keeps
        // the previous option's state.
        Utils.setDrawable(context, res, holder.item_txt, 0);

        // For option "A" with text "Yes" the row reads "A Yes".
        holder.item_txt.setText(bean.option+" "+bean.txt);
        
        return view;
    }

    private static class ViewHolder{
        @ViewInject(R.id.item_txt)
        TextView item_txt;
    }

}
