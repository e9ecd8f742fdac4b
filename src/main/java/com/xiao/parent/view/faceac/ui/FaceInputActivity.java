/*
 * Records a short front-camera video of the user's face and uploads one frame of it as the face
 * image. A background thread copies each preview frame into a buffer and runs the face tracker on
 * it. The first face found with landmark points posts START_RECORD to the main-thread handler,
 * which unlocks the camera, starts the recorder and a one-second timer. The timer's messages
 * update the tips and, at the seventh tick, stop recording and show the submit and retake buttons.
 * Submit takes the video's last frame, deletes the video, saves the image and uploads it with the
 * school id, then returns the saved path to the caller. Static flags record home and power key
 * events so onResume can choose whether to reopen the camera and restart detection.
 */
package com.xiao.parent.view.faceac.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.FaceDetector;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.util.Accelerometer;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.FaceRect;
import com.xiao.parent.utils.FaceUtil;
import com.xiao.parent.utils.FileUtils;
import com.xiao.parent.utils.ParseResult;
import com.xiao.parent.utils.StaticArguments;
import com.xiao.parent.view.faceac.widget.HomeKeyListener;
import com.xiao.parent.view.faceac.widget.RecordVideoInterface;
import com.xiao.parent.view.faceac.widget.RecordVideoSurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 人脸采集 添加人脸
 * 
 */
@ContentView(R.layout.face_input_layout)
public class FaceInputActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.movieRecordSurfaceView)
	private RecordVideoSurfaceView surFaceViewPreview;
	@ViewInject(R.id.tvTips)
	private TextView tvTips;
	@ViewInject(R.id.btnSubmit)
	private Button btnSubmit;
	@ViewInject(R.id.btnTakeAgain)
	private Button btnTakeAgain;

	/**
	 * Compared with CAMERA_FACING_FRONT in the detection thread to decide whether the rotation
	 * direction is mirrored.
	 */
	private static int mCameraId = CameraInfo.CAMERA_FACING_FRONT; // 前置1，后置0
	/**
	 * Passed to the tracker as the size of every NV21 frame, and used to give the preview view a
	 * 640:480 proportion.
	 */
	private int PREVIEW_WIDTH = 640;
	private int PREVIEW_HEIGHT = 480;
	private int isAlign = 1;
	/**
	 * Loop condition of the detection thread: set true on pause, destroy and START_RECORD, and
	 * reset to false before each new detection thread starts.
	 */
	private boolean mStopTrack;
	private FaceDetector mFaceDetector;
	private Thread mThread;
	/**
	 * Frame array from the preview source; the tracker never reads it directly, only the copy made
	 * in buffer.
	 */
	private byte[] nv21;
	private byte[] buffer;
	private Accelerometer mAcceler;
	/**
	 * Ensures START_RECORD is posted once per detection run, even if several frames or faces
	 * qualify.
	 */
	private boolean isRecord = false;
	private DisplayMetrics metrics;
	private int width;
	private int height;
	/**
	 * Tick number that ends recording; with ticks at 0, 1, 2 ... seconds, RECORD_COMPLETE is
	 * posted about 7 seconds after recording starts.
	 */
	private int mRecordMaxTime = 7;
	@ViewInject(R.id.ivBack)
	private ImageView ivBack; // 返回
	private Context mContext;
	private String TAG = FaceInputActivity.class.getSimpleName();
	private int mTimeCount = 0;
	private Timer mTimer;

	private String shoot_tips_1;
	private String shoot_tips_2;
	private String shoot_tips_3;
	private String shoot_tips_4;

	@ViewInject(R.id.chronometer)
	public Chronometer chronometer;

	private String schoolId;
	private String faceUrl;
	/**
	 * Static so they outlive a single resume cycle; onDestroy resets all three. clickPowerStatus
	 * is 0 at rest or after home/back, 1 once recording starts, -1 when a frame has no face, and 2
	 * when recording is complete.
	 */
	private static boolean isClickHome = false;
	private static int clickPowerStatus = 0;
	private static int clickHomeKeyStatus = 0;
	private final String url_getFaceInfoV600 = "/API/resource/getFaceInfoV600.do";
	private HomeKeyListener homeKeyListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * Chooses among three paths: after a home press, restart detection; after recording began or a
	 * faceless frame, reopen the camera first; after a finished recording, leave the submit screen
	 * as it is.
	 */
	public void onResume() {
		super.onResume();
		if (isClickHome) {
			tvTips.setText(shoot_tips_1);
			prepareRecord();
			// If either the accelerometer or the detector is missing, both are recreated;
			// otherwise only the accelerometer is restarted.
			if (null != mAcceler && null != mFaceDetector) {
				mAcceler.start();
			} else {
				mAcceler = new Accelerometer(FaceInputActivity.this);
				mAcceler.start();
				createDetector();
			}
			isRecord = false;
			mStopTrack = false;
			setFaceDetection();
		} else {
			if (clickPowerStatus == 1 || clickPowerStatus == -1) {
				// 点击录像脚本
				tvTips.setText(shoot_tips_1);
				prepareRecord();
				RecordVideoInterface.getInstance(mContext).doOpenCamera(
						surFaceViewPreview.getSurfaceHolder(),
						CameraInfo.CAMERA_FACING_FRONT);
				// 1.333 is the 4:3 ratio of the 640x480 preview frames.
				RecordVideoInterface.getInstance(mContext).doStartPreview(
						surFaceViewPreview.getSurfaceHolder(), 1.333f);

				if (null != mAcceler && null != mFaceDetector) {
					mAcceler.start();
				} else {
					// 点击录像脚本
					mAcceler = new Accelerometer(FaceInputActivity.this);
					mAcceler.start();
					createDetector();
				}
				// Cleared before the new thread starts so the loop runs and can trigger recording
				// again.
				isRecord = false;
				mStopTrack = false;
				setFaceDetection();
			} else if (clickPowerStatus == 2) {
				// 点击录像停止
			} else {
				// 其他状态
				if (null != mAcceler) {
					mAcceler.start();
				}
				isRecord = false;
				mStopTrack = false;
				// Hides the submit buttons without opening the camera; in this path the camera is
				// not opened here.
				setViewIsShow(false);
				setFaceDetection();
			}
		}
	}

	/**
	 * Cancels the timer and releases recorder and camera; mStopTrack makes the detection loop exit
	 * on its next check.
	 */
	public void onPause() {
		super.onPause();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		chronometer.stop();
		RecordVideoInterface.getInstance(mContext).stopRecord();
		RecordVideoInterface.getInstance(mContext).releaseRecord();
		RecordVideoInterface.getInstance(mContext).doDestroyCamera();

		if (null != mAcceler) {
			mAcceler.stop();
		}
		mStopTrack = true;
	}

	public void onDestroy() {
		super.onDestroy();
		RecordVideoInterface.getInstance(mContext).doDestroyCamera();
		mStopTrack = true;
		destroyDetector();
		// Reset so a later instance takes the default branch of onResume.
		clickPowerStatus = 0;
		clickHomeKeyStatus = 0;
		isClickHome = false;
		if (homeKeyListener != null) {
			homeKeyListener.stopHomeListener();
		}
		destroyThread();
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 restarts capture from the start, without reopening the camera.
		switch (requestCode) {
		case 0:
			tvTips.setText(shoot_tips_1);
			prepareRecord();

			if (null != mAcceler && null != mFaceDetector) {
				mAcceler.start();
			} else {
				// 点击录像脚本
				mAcceler = new Accelerometer(FaceInputActivity.this);
				mAcceler.start();
				createDetector();
			}
			isRecord = false;
			mStopTrack = false;
			setFaceDetection();
			break;
		default:
			break;
		}
	};

	@Override
	public void initViews() {
		// mContext must be set before initModule, which passes it to RecordVideoInterface.
		mContext = this;
		schoolId = mLoginModel.studentSchoolId;
		initModule();
		monitorClickHomeOrPower();
		prepareRecord();
		addListener();
	}

	private void addListener() {

		ivBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnTakeAgain.setOnClickListener(this);

	}

	public void prepareRecord() {
		setViewIsShow(false);
		initData();
	}

	/**
	 * true shows submit and retake and hides the chronometer; false does the reverse.
	 */
	private void setViewIsShow(boolean isSubmit) {

		chronometer.setVisibility(isSubmit ? View.GONE : View.VISIBLE);
		btnSubmit.setVisibility(isSubmit ? View.VISIBLE : View.GONE);
		btnTakeAgain.setVisibility(isSubmit ? View.VISIBLE : View.GONE);
	}

	private void initModule() {
		shoot_tips_1 = getResources().getString(R.string.shoot_tips_1);
		shoot_tips_2 = getResources().getString(R.string.shoot_tips_2);
		shoot_tips_3 = getResources().getString(R.string.shoot_tips_3);
		shoot_tips_4 = getResources().getString(R.string.shoot_tips_4);
		tvTips.setText(shoot_tips_1);

		setSurfaceSize();
		// Only created here; it is started later, in onResume or when recording restarts.
		mAcceler = new Accelerometer(this);
		createDetector();
		RecordVideoInterface.getInstance(mContext).createRecordDir();
	}

	private void createDetector() {
		try {
			// On SpeechError the field keeps its previous value and a toast shows; a null detector
			// makes the detection thread leave its loop.
			mFaceDetector = FaceDetector.createDetector(this, null);
		} catch (SpeechError e) {
			e.printStackTrace();
			CommonUtil.StartToast(mContext, e.getMessage());
		}
	}

	/** Under the lock the detection thread holds while it tracks a frame. */
	private synchronized void destroyDetector() {
		// Setting the field to null makes the detection thread break out at its null check on the
		// next frame.
		if (mFaceDetector != null) {
			mFaceDetector.destroy();
			mFaceDetector = null;
		}
	}

	private void monitorClickHomeOrPower() {
		homeKeyListener = new HomeKeyListener(this);
		// The callbacks are registered before the listener starts.
		homeKeyStart();
		homeKeyListener.startHomeListener();

	}

	private void setSurfaceSize() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		// Height is width scaled by 640/480; for example a 1080-pixel-wide screen gives a
		// 1440-pixel-tall preview.
		height = (int) ((float) (width * PREVIEW_WIDTH) / PREVIEW_HEIGHT);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		surFaceViewPreview.setLayoutParams(params);
	}

	@Override
	@Event(value = { R.id.ivBack, R.id.btnSubmit, R.id.btnTakeAgain })
	public void onClick(View v) {
		// Rapid repeated taps are ignored.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ivBack:// 返回
			// Back resets the static flags, deletes the recorded file and releases camera, sensor
			// and detector before finishing.
			clickPowerStatus = 0;
			clickHomeKeyStatus = 0;
			isClickHome = false;
			RecordVideoInterface.getInstance(mContext).delFile();
			stop();
			if (mAcceler != null) {
				mAcceler.stop();
				mAcceler = null;
			}
			destroyDetector();
			finish();
			break;
		case R.id.btnSubmit:
			isRecord = false;
			mStopTrack = false;
			isClickHome = false;
			checkImg();
			break;
		case R.id.btnTakeAgain:

			// Retake tears everything down, then rebuilds the camera, preview, sensor and detector
			// before tracking again.
			surFaceViewPreview.setVisibility(View.VISIBLE);
			RecordVideoInterface.getInstance(mContext).delFile();
			stop();
			if (mAcceler != null) {
				mAcceler.stop();
				mAcceler = null;
			}
			destroyDetector();

			tvTips.setText(shoot_tips_1);
			prepareRecord();
			RecordVideoInterface.getInstance(mContext).doOpenCamera(
					surFaceViewPreview.getSurfaceHolder(),
					CameraInfo.CAMERA_FACING_FRONT);
			RecordVideoInterface.getInstance(mContext).doStartPreview(
					surFaceViewPreview.getSurfaceHolder(), 1.333f);

			// mAcceler was just set to null above, so the else branch always runs here and both
			// are recreated.
			if (null != mAcceler && null != mFaceDetector) {
				mAcceler.start();
			} else {
				// 点击录像脚本
				mAcceler = new Accelerometer(FaceInputActivity.this);
				mAcceler.start();
				createDetector();
			}
			isRecord = false;
			mStopTrack = false;
			isClickHome = false;
			clickPowerStatus = 0;
			clickHomeKeyStatus = 0;
			setFaceDetection();
			break;
		default:
			break;
		}
	}

	/**
	 * Path of the recorded video, then its last frame, then a saved image file, then an upload
	 * with the school id; the reply arrives in onSuccess or onFailure.
	 */
	private void checkImg() {

		String picPath = RecordVideoInterface.getInstance(mContext)
				.getmVecordFile().getAbsolutePath();
		Bitmap bitmap = getBitmapFormUrl(picPath);
		faceUrl = FileUtils.saveBitmap(mContext, bitmap);// 保存视频截图
		Map<String, String> uploadFiles = null;
		// If no snapshot was saved, no request is sent.
		if (faceUrl != null && faceUrl.length() > 0) {
			uploadFiles = new HashMap<String, String>();
			uploadFiles.put("picpath", faceUrl);
		} else {
			CommonUtil.StartToast(mContext, "上传失败!");
			return;
		}
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.getFaceInfoV600(
				url_getFaceInfoV600, schoolId);
		mRequestUtil.httpRequestUpload(this, uploadFiles, params);

	}

	/**
	 * 根据文件路径获取视频末尾时刻的一帧，获取后删除视频文件
	 * 
	 * @param url
	 *            文件路径
	 * @return 截取的图片，失败时为null
	 */
	private Bitmap getBitmapFormUrl(String url) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(url);
			// Duration metadata is in milliseconds and getFrameAtTime takes microseconds, so 7000
			// ms becomes 7,000,000. A missing duration makes Integer.valueOf throw, which is
			// caught and leaves bitmap null.
			bitmap = retriever.getFrameAtTime(
					Integer.valueOf(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000,
					MediaMetadataRetriever.OPTION_CLOSEST);
		} catch (RuntimeException exception) {
			exception.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The video is deleted whether or not a frame was obtained.
		delVideo(url);
		return bitmap;

	}

	public void delVideo(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		// The scan broadcast lets the media store notice the deleted file.
		if (file.delete()) {
			// 删除成功后，发送广播通知SD卡更新
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(path));
			intent.setData(uri);
			sendBroadcast(intent);
		}
	}

	private void setFaceDetection() {
		// Each call starts a new thread; the tick counter is reset first.
		mTimeCount = 0;
		mThread = new Thread(new Runnable() {
			public void run() {
				// Index 0 is the working copy and index 1 the preview frame array, fetched once
				// per thread.
				List<Object> list = RecordVideoInterface
						.getInstance(mContext).getPreviewDate();
				buffer = (byte[]) list.get(0);
				nv21 = (byte[]) list.get(1);
				// 准备阶段，检测预览画面中是否有人脸
				while (true && !mStopTrack) {
					if (null == nv21) {
						continue;
					}
					// The copy is made under the frame array's monitor, and the tracker works only
					// on the copy.
					synchronized (nv21) {
						System.arraycopy(nv21, 0, buffer, 0, nv21.length);
					}
					int direction = Accelerometer.getDirection();
					boolean ifmirror = (CameraInfo.CAMERA_FACING_FRONT == mCameraId);
					if (ifmirror) {
						// For the front camera the direction is mirrored, e.g. 1 becomes (4 - 1) %
						// 4 = 3, while 0 and 2 stay unchanged.
						direction = (4 - direction) % 4;
					}
					String result;
					// Same lock as destroyDetector, so the detector cannot be destroyed in the
					// middle of trackNV21.
					synchronized (FaceInputActivity.this) {
						if (null == mFaceDetector) {
							break;
						}
						result = mFaceDetector.trackNV21(buffer,
								PREVIEW_WIDTH, PREVIEW_HEIGHT, isAlign, direction);
					}
					FaceRect[] faces = ParseResult.parseResult(result);
					drawRect(ifmirror, faces);
				}
			}

			// Rotates each face box, and on the first face with landmark points requests recording
			// once; a frame with no face marks the statuses -1.
			private void drawRect(boolean ifmirror, FaceRect[] faces) {
				if (null != faces && faces.length > 0) {
					if (null != faces
							&& ifmirror == (CameraInfo.CAMERA_FACING_FRONT == mCameraId)) {
						for (FaceRect face : faces) {
							face.bound = FaceUtil.RotateDeg90(face.bound, PREVIEW_WIDTH,
									PREVIEW_HEIGHT);
							if (face.point != null && face.point.length > 0) {
								try {
									if (isRecord) {
										return;
									}
									// Set on this worker thread before posting, so later faces and
									// frames post no second START_RECORD.
									isRecord = true;
									mHandler.sendEmptyMessage(StaticArguments.START_RECORD);// 脚本
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}else{
					// -1 makes onResume, or a power-off event, treat the session as unfinished and
					// rebuild the camera.
					clickPowerStatus=-1;
					clickHomeKeyStatus=-1;
				}

			}
		});
		mThread.start();
	}

	/**
	 * The recorder is stopped and released before the camera is destroyed.
	 */
	public void stop() {
		if (this.mTimer != null) {
			this.mTimer.cancel();
			this.mTimer = null;
		}

		RecordVideoInterface.getInstance(mContext).stopRecord();
		RecordVideoInterface.getInstance(mContext).releaseRecord();
		RecordVideoInterface.getInstance(mContext).doDestroyCamera();
		RecordVideoInterface.getInstance(mContext).doDestroyCameraInterface();
	}

	@Override
	public void dataDeal(int requestCode, JSONObject response) {

	}

	@Override
	public void onSuccess(String url, int requestCode, String msg, String state,
			JSONObject json) {
		closeProgressDialog();
		// Only the face upload URL is handled; the saved image path goes back to the caller with
		// RESULT_OK.
		if (TextUtils.equals(url, url_getFaceInfoV600)) {
			CommonUtil.StartToast(mContext, "人脸已录入");
			Intent intent = new Intent();
			intent.putExtra("faceUrl", faceUrl);
			setResult(Activity.RESULT_OK, intent);
			
			finish();
		}
	}

	@Override
	public void onFailure(String url, HttpException ex, String msg) {
		closeProgressDialog();
		// The activity stays open, so the user can submit again.
		CommonUtil.StartToast(mContext, msg);
	}

	public void initData() {
		// Resetting the base to now makes the chronometer start again from zero.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.setFormat("%s");
	}

	// 开始
	public void startRecord() {
		// Status 1 tells onResume and the power-off handler that a recording is under way.
		clickPowerStatus = 1;
		initData();
		recordHandler();

	}

	/**
	 * Created as a field initializer on the main thread, so every message, including those posted
	 * by the timer and the detection thread, is handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case StaticArguments.START_RECORD:
					// 脚本
					isRecord = true;
					// Stops tracking so the detection thread exits; unlocking the camera lets the
					// media recorder take it.
					mStopTrack = true;
					try {
						Camera mCamera = RecordVideoInterface
								.getInstance(mContext).getCameraInstance();
						if (mCamera != null) {
							mCamera.unlock();
						}
						RecordVideoInterface.getInstance(mContext).initRecord(
								surFaceViewPreview);
						startRecord();
					} catch (IOException e) {
						// If the recorder cannot be prepared, startRecord is skipped and no timer
						// runs.
						e.printStackTrace();
					}
					break;
				case StaticArguments.START_CHRONOMETER:
					// 录制过程脚本
					chronometer.start();
					break;
				case StaticArguments.RECORD_COMPLETE:
					// 录制完毕脚本
					clickPowerStatus = 2;
					clickHomeKeyStatus = 2;
					recordComplete();
					break;
				// Message 4 is sent at tick 4 and message 5 at tick 6.
				case 4:
					setViewIsShow(false);
					tvTips.setText(shoot_tips_2);
					break;
				case 5:
					setViewIsShow(false);
					tvTips.setText(shoot_tips_3);
					break;
				// Shows the server message from msg.obj, if any, then closes the screen.
				case StaticArguments.UPLOAD_FAIL:
					try {
						String message = "";
						if (msg.obj != null) {
							message = (String) msg.obj;
						}
						Toast.makeText(mContext, "上传失败!" + message,
								Toast.LENGTH_LONG).show();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "服务器异常!", Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private void recordComplete() {
		tvTips.setText(shoot_tips_4);
		chronometer.stop();
		initData();
		// stop() cancels the timer, so no tick runs after this one.
		stop();
		setViewIsShow(true);
	}

	/**
	 * 启动 监听home键长短按键
	 */
	private void homeKeyStart() {
		homeKeyListener
				.setOnHomePressedListener(new HomeKeyListener.OnHomePressedListener() {
					public void onHomePressed() {
						// 短按Home键
						Log.i("lock", "Home键短按 ========================================");
						// Makes onResume take the restart branch when the user returns.
						isClickHome = true;
						clickPowerStatus = 0;

						if (chronometer != null) {
							chronometer.stop();
							initData();
							mTimeCount = 0;

							if (mTimer != null) {
								mTimer.cancel();
								mTimer = null;
							}

						}
					}

					public void onHomeLongPressed() {
						Log.i("lock", "Home键长按 ========================================");
					}

					@Override
					public void onScreenPressed() {
						Log.i("lock", "按下了开启电源键 ========================================");

					}

					@Override
					public void offScreenPressed() {
						Log.i("lock", "按下了关闭电源键 ========================================");
						if (chronometer != null) {
							chronometer.stop();
							initData();
							mTimeCount = 0;
							isClickHome = false;
							// Recording in progress or no face yet: the partial video is deleted
							// and the sensor, detector and thread released, so onResume rebuilds
							// them.
							if (clickPowerStatus == 1
									|| clickPowerStatus == -1) {
								RecordVideoInterface.getInstance(mContext)
										.delFile();
								if (mTimer != null) {
									mTimer.cancel();
									mTimer = null;
								}
								if (mAcceler != null) {
									mAcceler.stop();
									mAcceler = null;
								}
								destroyDetector();

								destroyThread();
							} else if (clickPowerStatus == 2
									|| clickHomeKeyStatus == 2) {
								// 点击完成后锁屏解锁再进入
								// 释放脚本和关闭定时器
								if (mTimer != null) {
									mTimer.cancel();
									mTimer = null;
								}
								if (mAcceler != null) {
									mAcceler.stop();
									mAcceler = null;
								}
								destroyDetector();

								destroyThread();
							}

						}
					}
				});
	}

	private void destroyThread() {
		try {
			// Only a thread in RUNNABLE state is interrupted, after a 500 ms sleep on the caller's
			// thread; the reference is always cleared in finally.
			if (mThread != null && Thread.State.RUNNABLE == mThread.getState()) {
				try {
					Thread.sleep(500);
					mThread.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mThread = null;
		}
	}

	private void recordHandler() {
		try {
			mTimeCount = 0;
			// 创建定时器
			mTimer = new java.util.Timer();
			// TimerTask runs on the timer's own thread and only posts messages; first run at once,
			// then every 1000 ms.
			mTimer.schedule(new TimerTask() {
				// 设置定时要执行的任务
				public void run() {
					// 录制中
					mHandler.sendEmptyMessage(StaticArguments.START_CHRONOMETER);
					// Ticks run at 0, 1, 2 ... seconds. Tick 0 starts the chronometer, tick 4 and
					// tick 6 change the tip, and tick 7 ends the recording. START_CHRONOMETER is sent on
					// every tick, including the last one.
					if (mTimeCount == mRecordMaxTime) {
						// 达到7s，停止
						mHandler.sendEmptyMessage(StaticArguments.RECORD_COMPLETE);
					} else if (mTimeCount == 4) {
						// 4秒提示
						mHandler.sendEmptyMessage(4);
					} else if (mTimeCount == 6) {
						// 6秒提示
						mHandler.sendEmptyMessage(5);
					}

					// Incremented after the checks, so the first run compares 0.
					mTimeCount++;
				}
			}, 0, 1000);// 延迟0，每隔1s执行一次run方法
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
