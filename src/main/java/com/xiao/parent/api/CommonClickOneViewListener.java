/*
 * Single-method callback that passes only the clicked position.
 */
package com.xiao.parent.api;

/**
 * 通用的交互事件，用于单击View或其子项触发的事件
 */

public interface CommonClickOneViewListener {
	void clickView(int position);
}
