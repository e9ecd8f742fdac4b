/*
 * Pages through a list of CustomMoralityQuestion entries, giving one pager page per question plus
 * one trailing page. The count and the fragment choice both depend only on the list's size.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.xiao.parent.ui.bean.CustomMoralityQuestion;
import com.xiao.parent.ui.fragment.MoralityQuestionFragment;
import com.xiao.parent.ui.fragment.MoralitySubmitFragment;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 德育答题界面的adapter，最后一页为提交页
 */
public class MoralityQuestionAdapter extends FragmentStatePagerAdapter {
    /**
     * Only the size of this list is read here; the fragments receive just their page index.
     */
    private List<CustomMoralityQuestion> mList;
    private Context context;

    public MoralityQuestionAdapter(Context context, List<CustomMoralityQuestion> mList, FragmentManager fm) {
        super(fm);
        this.mList = mList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty list produces no pages at all, not even the trailing page. For example,
        // 3 questions give 4 pages.
        if (mList != null && mList.size() > 0) {
            return mList.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // With 3 questions, positions 0 to 2 create question fragments and position 3 creates the
        // submit fragment, which receives the index that equals the list size.
        if (position < mList.size()) {
            LogUtil.e("--");
            LogUtil.e("--");
            LogUtil.e("当前是mList中的第position:" + position);
            return MoralityQuestionFragment.getInstance(position);
        } else {
            return MoralitySubmitFragment.getInstance(position);
        }
    }
}
