/*
 * One shared instance owns the camera, the preview frame buffers and the MediaRecorder. Calls run
 * in order: doOpenCamera, then doStartPreview. The preview callback copies each frame into nv21
 * under its lock, and getPreviewDate hands the same two arrays to the detector. initRecord records
 * to a new mp4 in the record directory. stopRecord, releaseRecord and doDestroyCamera or
 * doDestroyCameraInterface tear things down.
 */
package com.xiao.parent.view.faceac.widget;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 人脸录制用的摄像头和录像：打开前置摄像头并预览，把最新一帧 NV21 数据交给人脸检测，检测到人脸后录一段视频
 */
public class RecordVideoInterface {

	private static final String TAG = "RecordVideoInterface";
	/** 人脸检测按 640x480 的帧处理 */
	private static final int PREVIEW_WIDTH = 640;
	private static final int PREVIEW_HEIGHT = 480;

	private static RecordVideoInterface mInstance;

	private Context mContext;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private boolean isRecording;
	private File mRecordDir;
	private File mVecordFile;
	/** 预览回调写入的最新一帧 */
	private byte[] nv21;
	/** 检测线程的工作副本 */
	private byte[] buffer;

	private RecordVideoInterface(Context context) {
		// Keeps the application context so the shared instance does not hold an activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized RecordVideoInterface getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RecordVideoInterface(context);
		}
		return mInstance;
	}

	/** 建立录像目录 */
	public void createRecordDir() {
		File root = mContext.getExternalFilesDir(null);
		if (root == null) {
			// External app storage can be unavailable; the internal cache directory is used in
			// that case.
			root = mContext.getCacheDir();
		}
		mRecordDir = new File(root, "facevideo");
		if (!mRecordDir.exists()) {
			mRecordDir.mkdirs();
		}
	}

	/** 打开摄像头（已打开时不重复打开），预览帧写入 nv21 */
	public void doOpenCamera(SurfaceHolder holder, int cameraId) {
		if (mCamera != null) {
			return;
		}
		try {
			// Camera.open throws when the camera is busy or missing; mCamera then stays null and
			// later calls return early.
			mCamera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera failed: " + e.getMessage());
			mCamera = null;
			return;
		}
		// Allocates nv21 before the callback is set, because the callback locks on it and would
		// fail on null.
		getPreviewDate();
		mCamera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				if (data == null) {
					return;
				}
				synchronized (nv21) {
					// Copies at most the buffer length, so a preview size other than 640x480 fills
					// the buffer only partly or drops the end of the frame.
					System.arraycopy(data, 0, nv21, 0, Math.min(data.length, nv21.length));
				}
			}
		});
	}

	/**
	 * 开始预览：在摄像头支持的尺寸里取宽高比为 rate、宽度最接近 640 的一个，竖屏显示
	 */
	public void doStartPreview(SurfaceHolder holder, float rate) {
		if (mCamera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPreviewFormat(ImageFormat.NV21);
			Camera.Size best = null;
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null) {
				for (Camera.Size size : sizes) {
					// Skips sizes whose width-to-height ratio is more than 0.01 from rate; e.g.
					// with rate 4/3, both 1280x960 and 640x480 pass and 640x480 wins.
					if (Math.abs((float) size.width / size.height - rate) > 0.01f) {
						continue;
					}
					if (best == null || Math.abs(size.width - PREVIEW_WIDTH) < Math.abs(best.width - PREVIEW_WIDTH)) {
						best = size;
					}
				}
			}
			if (best != null) {
				parameters.setPreviewSize(best.width, best.height);
			} else {
				parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
			}
			mCamera.setParameters(parameters);
			// Rotates only the on-screen preview for portrait; the frame bytes in nv21 keep the
			// sensor orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "start preview failed: " + e.getMessage());
		}
	}

	/** 检测用的两块帧数据：[0] 工作副本，[1] 预览回调写入的最新一帧 */
	public List<Object> getPreviewDate() {
		if (nv21 == null) {
			// One NV21 frame at 640x480 is a full-size Y plane plus half as many interleaved
			// chroma bytes: 460800 bytes.
			nv21 = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
			buffer = new byte[nv21.length];
		}
		List<Object> list = new ArrayList<Object>();
		list.add(buffer);
		list.add(nv21);
		return list;
	}

	public Camera getCameraInstance() {
		return mCamera;
	}

	/** 用已解锁的摄像头开始录像，写到录像目录下的新文件 */
	public void initRecord(RecordVideoSurfaceView surfaceView) throws IOException {
		if (mRecordDir == null) {
			createRecordDir();
		}
		mVecordFile = new File(mRecordDir, "face_" + System.currentTimeMillis() + ".mp4");
		mMediaRecorder = new MediaRecorder();
		// MediaRecorder.setCamera needs the caller to have unlocked the camera beforehand.
		if (mCamera != null) {
			mMediaRecorder.setCamera(mCamera);
		}
		// MediaRecorder needs this order: source, output format, then encoder and size, with
		// prepare before start.
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setVideoSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
		mMediaRecorder.setPreviewDisplay(surfaceView.getSurfaceHolder().getSurface());
		mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
		mMediaRecorder.prepare();
		mMediaRecorder.start();
		isRecording = true;
	}

	public File getmVecordFile() {
		return mVecordFile;
	}

	public void stopRecord() {
		if (mMediaRecorder != null && isRecording) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// 录制时间过短时 stop 会失败，文件不可用，删除
				Log.e(TAG, "stop record failed: " + e.getMessage());
				delFile();
			}
		}
		// Cleared even when stop failed, so a later stopRecord does not call stop again.
		isRecording = false;
	}

	public void releaseRecord() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		isRecording = false;
	}

	/** 删除录像文件 */
	public void delFile() {
		if (mVecordFile != null && mVecordFile.exists()) {
			mVecordFile.delete();
		}
	}

	public void doDestroyCamera() {
		if (mCamera != null) {
			// Removes the callback first so no frame is copied while the camera is being released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** 关闭摄像头并清掉最后一帧，重新检测时不会把旧画面当成人脸 */
	public void doDestroyCameraInterface() {
		doDestroyCamera();
		if (nv21 != null) {
			synchronized (nv21) {
				// Zeroed under the same lock the preview callback uses.
				Arrays.fill(nv21, (byte) 0);
			}
		}
	}
}
