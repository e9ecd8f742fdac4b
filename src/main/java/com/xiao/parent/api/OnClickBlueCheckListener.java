/*
 * Two callbacks for one implementer: clickItem with a position, and popupOnDismiss with no
 * arguments.
 */
package com.xiao.parent.api;

/**
 * 这一个模块管理弹窗的接口，用于选择点击项之后措施
 */
public interface OnClickBlueCheckListener {
    void clickItem(int position);
    void popupOnDismiss();
}
