/*
 * Callback reporting a tapped item's position together with an mChoose value.
 */
package com.xiao.parent.api;

/**
 * 这是单击选中项时触发的事件
 */
public interface ChooseClickCheckListener {
	void clickCheck(int position,int mChoose);
}
