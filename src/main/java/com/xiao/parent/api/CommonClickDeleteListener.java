/*
 * Single-method callback that hands the implementer one int position.
 */
package com.xiao.parent.api;

/**
 * 通用的交互事件，用于单击删除项时触发的事件
 */

public interface CommonClickDeleteListener {
	void clickDelete(int position);
}
