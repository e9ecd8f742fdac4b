/*
 * One detected face: its bounding box and key points.
 */
package com.xiao.parent.utils;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * 人脸检测结果中的一张脸：外框和关键点（眼、鼻、嘴等）
 */
public class FaceRect {
	public Rect bound = new Rect();
	public Point[] point;
}
