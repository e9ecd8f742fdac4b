/*
 * Callback passing an outer and an inner position to clickStuFloat.
 */
package com.xiao.parent.api;

public interface CommonClickOneViewTwoPosListener {
	void clickStuFloat(int outerPos, int innerPos);
}
