package com.xiao.parent.utils;

import android.graphics.Rect;

/**
 * 人脸框的坐标换算
 */
public class FaceUtil {

	/**
	 * 把横向预览帧（width x height）中的框顺时针转 90 度，换到竖屏坐标：点 (x, y) 变为 (height - y, x)
	 */
	public static Rect RotateDeg90(Rect r, int width, int height) {
		int left = r.left;
		r.left = height - r.bottom;
		r.bottom = r.right;
		r.right = height - r.top;
		r.top = left;
		return r;
	}
}
