/*
 * Callback passing a clicked position together with an accompanying string.
 */
package com.xiao.parent.api;

/**
 * 通用的交互事件，第一个参数是点击的位置，第二个参数是附带的字符串，用于单击View或其子项触发的事件
 */

public interface CommonClickOneViewAndStringListener {
	void clickView(int position, String str);
}
