/*
 * Links this SurfaceView's surface lifecycle to the camera calls of the object returned by
 * RecordVideoInterface.getInstance. The front camera is requested when the surface is created, the
 * preview is started with a 1.333 ratio on every size change, and doDestroyCamera runs when the
 * surface goes away. SurfaceHolder fixes the order of these callbacks.
 */
package com.xiao.parent.view.faceac.widget;

import android.content.Context;
import android.hardware.Camera.CameraInfo;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 人脸录制的预览画面：画面建立时打开前置摄像头并开始预览，画面销毁时关闭摄像头
 */
public class RecordVideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder mSurfaceHolder;

	public RecordVideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceHolder = getHolder();
		// Without this registration none of the three callbacks below would fire, so the camera
		// would never be opened.
		mSurfaceHolder.addCallback(this);
	}

	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		RecordVideoInterface.getInstance(getContext()).doOpenCamera(holder, CameraInfo.CAMERA_FACING_FRONT);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 640x480 的预览比例
		RecordVideoInterface.getInstance(getContext()).doStartPreview(holder, 1.333f);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		RecordVideoInterface.getInstance(getContext()).doDestroyCamera();
	}
}
