package com.xiao.parent.api;

import com.xiao.parent.ui.bean.ModuleBean;

/**
 *此接口是根据自己的需求，显示或者隐藏模块结合首页模块横向recycleview的数据进行模块的添加和移除
 */
public interface OnModuleManagerListener {
    //此方法是添加移除moduleBean中的数据
    void del(int position);
    //此方法是添回被移除的moduleBean中的数据
    void add(ModuleBean moduleBean);
}
