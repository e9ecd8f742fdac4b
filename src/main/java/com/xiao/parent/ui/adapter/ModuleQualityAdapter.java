/*
 * Reuses QualityEvalListAdapter's month-grouped rendering for quality evaluation records; the
 * constructor only forwards the context and the list.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;

import com.xiao.parent.ui.bean.ModuleQualityEvalMonthListBean;

import java.util.List;

/**
 * 综合项目的日常评价记录，按月分组，与"我的评价"列表同样显示
 */
public class ModuleQualityAdapter extends QualityEvalListAdapter {

    public ModuleQualityAdapter(Context context, List<ModuleQualityEvalMonthListBean> list) {
        super(context, list);
    }
}
