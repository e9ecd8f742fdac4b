/*
 * Pages through one teacher's assessment questions, giving each question its own question fragment
 * and appending one submit fragment after the last. The state-saving pager adapter asks for
 * fragments by position.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.xiao.parent.ui.bean.TeachEvaluationBean;
import com.xiao.parent.ui.fragment.AssessQuestionFragment;
import com.xiao.parent.ui.fragment.AssessSubmitFragment;

import java.util.List;

/** 评价问题列表适配器 */
public class TeachEvaQuestionAdapter extends FragmentStatePagerAdapter {

    private Context context;

    //某个老师问题列表
    private List<TeachEvaluationBean.CustomAssessQuestionBean> mList;

    public TeachEvaQuestionAdapter(Context context,
            List<TeachEvaluationBean.CustomAssessQuestionBean> list,
            FragmentManager fm) {
        super(fm);
        this.mList = list;
        this.context = context;
    }

    //问题数加上最后的提交页
    @Override
    public int getCount() {
        // A null or empty list yields zero pages, so the submit page never appears alone; three
        // questions give four pages, positions 0 to 2 for questions and 3 for submit.
        return (mList!=null && mList.size()>0)?mList.size()+1:0;
    }
    
    @Override
    public Fragment getItem(int position) {
       if(position<mList.size()){
           return AssessQuestionFragment.getInstance(mList.get(position));
       }
       return AssessSubmitFragment.getInstance();
    }

}
