/*
 * Callback passing two positions: a group index and a child index within it.
 */
package com.xiao.parent.api;

/**
 * 通用的交互事件，两个位置参数，用于单击View或其子项触发的事件
 */

public interface CommonClickOneViewGroupChildListener {
	void clickView(int groupPosition, int childPosition);
}
