package com.xiao.parent.ui.adapter;

import android.view.View;

/**
 * adapter-item-点击事件监听
 */
public abstract class OnMultipleViewItemClickListener<T> {
    /**
     * 当View被点击时回调
     *
     * @param position item-索引
     * @param viewType item-类型
     * @param v        被点击的View
     * @param bean     数据源
     */
    public void onItemClick(int position, int viewType, View v, T bean) {
    }
}
