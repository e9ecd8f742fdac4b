/*
 * Single callback with no arguments, so the implementer gets no position or data.
 */
package com.xiao.parent.api;

/**
 *
 * 通用的交互事件，用于单击添加项时触发的事件
 */

public interface CommonClickAddListener {
	void clickAdd();
}
