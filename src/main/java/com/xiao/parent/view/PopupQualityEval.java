/*
 * Holds a PopupWindow reference that getPopWindow exposes, and declares the callback through which
 * the chosen filter reaches the caller.
 */
package com.xiao.parent.view;

import android.widget.PopupWindow;

import com.xiao.parent.ui.bean.QualityEvalTypeBean;

import java.util.List;

/**
 * 我的评价的筛选弹窗：选好评价类型和日期后回调给列表
 */
public class PopupQualityEval {
    private PopupWindow popWindow;

    public PopupWindow getPopWindow() {
        return popWindow;
    }

    /**
     * 筛选结果：勾选过的评价类型和所选的年、月、日
     */
    public interface QualityEvalCallBack {
        void windowCall(List<QualityEvalTypeBean> evaluateTypeList, String selYear, String selMonth, String selDay);
    }
}
