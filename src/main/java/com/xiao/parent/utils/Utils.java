/*
 * Static helpers shared by the app's screens, holding no state of their own. One group attaches or
 * toggles "no data" views on list, grid and pull-to-refresh widgets. Another group downsamples and
 * re-encodes picked photos into a temporary folder and falls back to the original path on failure.
 * The rest handles "yyyy.MM.dd HH:mm" date strings, which the pickers produce and the comparison
 * helpers parse, along with input checks, text and drawable styling, screen-size arithmetic and
 * intents for chat, dialing and detail screens. Several helpers cast the given Context to Activity
 * or FragmentActivity, so callers must pass one.
 */
package com.xiao.parent.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.activity.CircleInfoDetailActivity;
import com.xiao.parent.ui.activity.EMChatActivity;
import com.xiao.parent.ui.bean.CircleDynamicBean;
import com.xiao.parent.view.slidedatetimepicker.SlideDateTimeListener;
import com.xiao.parent.view.slidedatetimepicker.SlideDateTimePicker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class Utils {

	/*****
	 * 班级没有数据
	 ****/
	public static void emptyTextView(Context context, PullToRefreshListView pr) {
		// Returning early when an empty view is already set means repeated calls, for example on
		// every refresh, never inflate or attach a second view.
		if (pr.getRefreshableView().getEmptyView() != null)
			return;

		// Inflating with a null parent means layout params from the XML root are not applied; the
		// pull-to-refresh widget places the view itself.
		TextView emptyView = (TextView) LayoutInflater.from(context).inflate(
				R.layout.include_empty_textview, null);
		emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		pr.setEmptyView(emptyView);
	}

	/*****
	 * 没有宝贝风采的时候显示空的图片和文字
	 ****/
	public static void emptyImageView(Context context, PullToRefreshGridView pr) {
		if (pr.getRefreshableView().getEmptyView() != null)
			return;

		LinearLayout emptyView = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.include_empty_photo, null);
		emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		pr.setEmptyView(emptyView);

	}

	/**
	 * Shows the caller's placeholder only when the list is empty; listView is not read, so the
	 * list itself keeps its visibility.
	 */
	public static void noDataExpandPerfect(List<?> arrs,
			ExpandableListView listView, LinearLayout liner) {
		if (arrs.size() == 0) {
			liner.setVisibility(View.VISIBLE);
		} else {
			liner.setVisibility(View.GONE);
		}
	}

	/***
	 * 下拉刷新没有数据的显示
	 *****/

	public static void noDataPullToRefresh(Context context,
			PullToRefreshListView pr) {
		// The same guard as the other empty-view helpers, written as a positive test: the view is
		// only inflated the first time.
		if (pr.getRefreshableView().getEmptyView() == null) {

			LinearLayout emptyView = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.include_no_data, null);
			emptyView.setVisibility(View.VISIBLE);
			pr.setEmptyView(emptyView);
		}
	}

	public static void noDataListViewPerfect(List<?> arrs, ListView listView,
			LinearLayout linerEmpty) {
		if (arrs.size() == 0) {
			linerEmpty.setVisibility(View.VISIBLE);
		} else {
			linerEmpty.setVisibility(View.GONE);
		}
	}

	/***
	 * 下拉刷新没有数据的显示
	 *****/

	public static void noDataPullToRefreshForECourse(Context context,
			PullToRefreshListView pr) {
		if (pr.getRefreshableView().getEmptyView() != null)
			return;

		LinearLayout emptyView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.include_no_data_ecourse, null);
		emptyView.setVisibility(View.VISIBLE);
		pr.setEmptyView(emptyView);
	}

	/***
	 * ListView 下拉刷新没有数据的显示
	 *****/
	public static void noDataPullToRefresh(Context context, ListView lv) {
		if (lv.getEmptyView() != null)
			return;

		// A plain ListView cannot host its own empty view, so the inflated layout is added to the
		// list's parent, which must be a ViewGroup. It starts GONE and ListView.setEmptyView then
		// shows or hides it by whether the adapter is empty.
		LinearLayout emptyView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.include_no_data, null);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) lv.getParent()).addView(emptyView);
		lv.setEmptyView(emptyView);
	}

	/***
	 * 下拉刷新没有数据的显示
	 *****/
	public static void noDataPullToRefreshExpand(Context context,
			PullToRefreshExpandableListView pr) {
		if (pr.getRefreshableView().getEmptyView() != null)
			return;

		LinearLayout emptyView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.include_no_data, null);
		pr.setEmptyView(emptyView);
	}

	/**
	 * An empty list also sets Mode.DISABLED so the user cannot pull an empty list; any data
	 * restores pulling at both ends.
	 */
	public static void noDataPullToRefreshExpandPerfect(List<?> arrs,
			PullToRefreshExpandableListView pr, LinearLayout liner) {
		if (arrs.size() == 0) {
			pr.setMode(Mode.DISABLED);
			liner.setVisibility(View.VISIBLE);
		} else {
			pr.setMode(Mode.BOTH);
			liner.setVisibility(View.GONE);
		}
	}

	/***
	 * 下拉刷新没有数据的显示
	 *****/
	public static void noDataPullToRefreshExpandOrder(Context context,
			PullToRefreshExpandableListView pr) {
		if (pr.getRefreshableView().getEmptyView() != null)
			return;

		LinearLayout emptyView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.include_no_data, null);
		pr.setEmptyView(emptyView);
	}

	// 压缩图片并保存到临时目录，失败时返回原路径
	public static String compressImageSize(final Context context,
			String beforePath) {
		try {
			// Two passes: the first decode with inJustDecodeBounds only fills outWidth and
			// outHeight, which choose the sample size for the second, real decode.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(beforePath, options);
			float width = options.outWidth;
			float height = options.outHeight;
			int inSampleSize = 1;
			// Only the longer side is checked, against 480 for landscape or square or 800 for
			// portrait. The cast floors the ratio: 1920x1080 gives 1920/480 = 4 and decodes to 480x270.
			if (width >= height && width > 480) {
				inSampleSize = (int) (width / 480f);
			} else if (width < height && height > 800) {
				inSampleSize = (int) (height / 800f);
			}
			// Keeps the sample size at least 1 whatever the earlier branches produced.
			if (inSampleSize <= 0) {
				inSampleSize = 1;
			}
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(beforePath, options);

			// The output name is the current time in milliseconds, so each successful call writes
			// a new file in the temp folder.
			String afterPath = SdCardUtil.tempPicPath(context)
					+ System.currentTimeMillis() + ".jpg";
			// A null bitmap (unreadable or non-image file) falls through to returning the original
			// path unchanged.
			if (bitmap != null) {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(new File(afterPath)));

				try {
					// Quality 100 keeps JPEG loss low; the size saving here comes from the smaller
					// pixel dimensions.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

					bos.flush();
				} finally {
					bos.close();
				}

				// Asking the media scanner to scan the new file makes it show up in gallery-style
				// listings.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uris = Uri.fromFile(new File(afterPath));
				intent.setData(uris);
				context.sendBroadcast(intent);
				return afterPath;
			}
			return beforePath;

		} catch (Exception e) {
			return beforePath;
		}
	}

	/**
	 * Works like compressImageSize with larger limits: 1080 on the long side of landscape or
	 * square images, 1920 for portrait. It also applies the EXIF rotation and writes at JPEG
	 * quality 80. A 4000x3000 photo asks for a sample size of (int)(4000/1080) = 3.
	 */
	public static String compressImageSizeLarge(final Context context,
			String beforePath) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(beforePath, options);
			float width = options.outWidth;
			float height = options.outHeight;
			int inSampleSize = 1;
			if (width >= height && width > 1080) {
				inSampleSize = (int) (width / 1080f);
			} else if (width < height && height > 1920) {
				inSampleSize = (int) (height / 1920f);
			}
			if (inSampleSize <= 0) {
				inSampleSize = 1;
			}
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(beforePath, options);

			// 解决bitmap旋转问题
			int degree = readPictureDegree(beforePath);
			if (degree != 0) {
				bitmap = rotateBitmap(bitmap, degree);
			}

			String afterPath = SdCardUtil.tempPicPath(context)
					+ System.currentTimeMillis() + ".jpg";
			if (bitmap != null) {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(new File(afterPath)));

				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

					bos.flush();
				} finally {
					bos.close();
				}

				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uris = Uri.fromFile(new File(afterPath));
				intent.setData(uris);
				context.sendBroadcast(intent);
				return afterPath;
			}
			return beforePath;

		} catch (Exception e) {
			return beforePath;
		}
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL. Only the three pure rotations map to
			// degrees; mirrored, transposed or undefined orientations leave 0.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable file is treated as unrotated and 0 is returned.
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param bitmap
	 *            图片对象
	 * @param degree
	 *            被旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap != null) {
			// 根据旋转角度，生成旋转矩阵
			Matrix matrix = new Matrix();
			// createBitmap builds a new bitmap the size of the rotated bounds, so 90 or 270
			// degrees swap width and height; the final true turns on filtering.
			matrix.postRotate(degree);
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * 获取应用版本名
	 */
	public static String getVersionName(Context context) {
		PackageManager pck;
		PackageInfo packageInfo;
		String version = "";
		try {
			// Both version getters query the app's own package; if the lookup throws
			// NameNotFoundException they return "" or 0.
			pck = context.getPackageManager();
			packageInfo = pck
					.getPackageInfo(context.getPackageName(),
							PackageManager.PERMISSION_GRANTED);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static int getVersionCode(Context context) {
		PackageManager pck;
		PackageInfo packageInfo;
		int version = 0;
		try {
			pck = context.getPackageManager();
			packageInfo = pck
					.getPackageInfo(context.getPackageName(),
							PackageManager.PERMISSION_GRANTED);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * c must be an Activity or the cast throws ClassCastException. isDestroyed only exists from
	 * API 17 (JELLY_BEAN_MR1), so older devices check isFinishing alone.
	 */
	public static boolean isValidContext(Context c) {
		Activity a = (Activity) c;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (a.isDestroyed() || a.isFinishing()) {
				return false;
			} else {
				return true;
			}
		} else {
			if (a.isFinishing()) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 跳转到聊天界面
	 * <p>
	 * chatType : 私聊：1 群聊： 2
	 **/
	public static void hxToChat(Context context, String userId, String nickName) {
		// EMChatActivity reads these extras: chatType 1 with userId and nickName opens a
		// one-to-one chat.
		Intent intent = new Intent(context, EMChatActivity.class);
		intent.putExtra("chatType", 1);
		intent.putExtra("userId", String.valueOf(userId));
		intent.putExtra("nickName", nickName);
		context.startActivity(intent);
	}

	/**
	 * 跳转到聊天界面
	 * <p>
	 * chatType : 私聊：1 群聊： 2
	 **/
	public static void hxToChatGroup(Context context, String groupId) {
		// chatType 2 with groupId opens a group chat; no nickName is sent.
		Intent intent = new Intent(context, EMChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", groupId);
		context.startActivity(intent);
	}

	/**
	 * The picked time goes into both the tag and the text in "yyyy.MM.dd HH:mm", the format
	 * isAfter and autoSetDayHour parse. Cancelling leaves the TextView untouched. context must be
	 * a FragmentActivity.
	 */
	public static void setDatePicker(Context context, final TextView textView) {
		SlideDateTimeListener listener = new SlideDateTimeListener() {

			@Override
			public void onDateTimeSet(Date date) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
				textView.setTag(sdf.format(date));
				textView.setText(sdf.format(date));
			}

			@Override
			public void onDateTimeCancel() {
			}
		};

		new SlideDateTimePicker.Builder(
				((FragmentActivity) context).getSupportFragmentManager())
				.setInitialDate(new Date()).setIs24HourTime(true)
				.setTheme(SlideDateTimePicker.HOLO_LIGHT).setListener(listener)
				.build().show();
	}

	/**
	 * Same pattern as the date picker output, so the result can be compared directly with picked
	 * times.
	 */
	public static String getSysTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");

		return sdf.format(new Date());
	}

	public static String getSysDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(new Date());
	}

	/**
	 * True only when minTime is strictly later than maxTime; equal times give false. Both strings
	 * must match "yyyy.MM.dd HH:mm"; a parse error also gives false.
	 */
	public static boolean isAfter(String minTime, String maxTime) {
		try {
			long longmin;
			long longmax;
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			Calendar begin = Calendar.getInstance();
			begin.setTime(format.parse(minTime));
			longmin = begin.getTimeInMillis();
			begin.setTime(format.parse(maxTime));
			longmax = begin.getTimeInMillis();
			if (longmin - longmax > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The reverse sense of isAfter: true when maxTime falls on the same day as minTime or later.
	 * Parsing reads only the leading "yyyy.MM.dd", so strings with a trailing time part also
	 * parse, and the time is ignored.
	 */
	public static boolean isAfterForDate(String minTime, String maxTime) {
		long longmin;
		long longmax;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
			Calendar begin = Calendar.getInstance();
			begin.setTime(format.parse(maxTime));
			longmax = begin.getTimeInMillis();
			begin.setTime(format.parse(minTime));
			longmin = begin.getTimeInMillis();
			if (longmax - longmin >= 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	// 时间相隔 天 时自动设置
	public static void autoSetDayHour(String starDateString,
			String endDateString, EditText editDay, EditText editHour) {
		long longstart = 0;
		long longend = 0;
		long cha = 0;
		Calendar begin = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		long hour = 0;
		try {
			begin.setTime(sdf.parse(starDateString));
			longstart = begin.getTimeInMillis();
			begin.setTime(sdf.parse(endDateString));
			longend = begin.getTimeInMillis();
			// The millisecond difference is cut to whole hours and then split into days and
			// leftover hours: 50 hours gives 2 and 2, and 90 minutes gives 0 and 1. A negative
			// span gives negative values, because Java division truncates toward zero.
			cha = longend - longstart;
			hour = cha / (1000 * 60 * 60);
			long day = hour / 24;
			long hour1 = hour % 24;
			editDay.setText(day + "");
			editHour.setText(hour1 + "");
		} catch (ParseException e1) {
		}
	}
	
	//格式化价格显示方式
	public static String priceFormat(String price){
		
		// Null or empty input gives "" instead of a number.
		if(TextUtils.isEmpty(price)){
			return "";
		}
		
		// Text that is not a valid number makes BigDecimal throw NumberFormatException to the
		// caller. The "0.00" pattern always shows two decimals: "3" becomes "3.00" and "12.5"
		// becomes "12.50".
		BigDecimal bigDecimal = new BigDecimal(price);
		double xPrice = bigDecimal.doubleValue();
		
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(xPrice);
	}

	/**
	 * Try to return the absolute file path from the given Uri
	 *
	 * @param context
	 * @param uri
	 * @return the file path or null
	 */
	public static String getPathByUri(Context context, final Uri uri) {

		if (null == uri)
			return null;
		String path = null;
		final String scheme = uri.getScheme();
		// A Uri without a scheme is treated as a plain file path.
		if (scheme == null)
			path = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// For content Uris the MediaStore DATA column is queried. The path stays null when
			// there is no row or no such column; the cursor is closed in either case.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		} else {
			// Schemes other than file and content give null.
			return null;
		}
		return path;
	}

	/**
	 * 拨打电话
	 * 
	 * @param phone
	 */
	public static void dialPhone(Context context, String phone) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
		// call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phone)));
	}

	/**
	 * md5加密
	 * 
	 */

	public static String md5Encrypt(String string) {

		byte[] hash;
		try {
			// getBytes uses the platform default charset, so the digest depends on it for
			// non-ASCII input.
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			// Masking with 0xFF turns signed bytes into 0..255. Values below 0x10 get a leading
			// zero so each byte gives exactly two characters: 0x0A becomes "0A". The result is
			// always 32 uppercase hex characters.
			int i = b & 0xFF;
			if (i < 0x10)
				hex.append('0');
			hex.append(Integer.toHexString(i));
		}
		return hex.toString().toUpperCase();
	}

	/*
	 * 判断是否是手机号
	 */
	public static boolean isCellPhoneNumber(String number) {
		if (!TextUtils.isEmpty(number)) {

			// Accepts exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more
			// digits.
			Pattern pattern = Pattern.compile(
					"^[1][34578][0-9]{9}$");
			Matcher matcher = pattern.matcher(number);
			if (matcher.matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 验证身份证
	 * 
	 * @return
	 */

	public static boolean isIDCard(final String IDStr) {
		if (!TextUtils.isEmpty(IDStr)) {

			// regEX1 matches the 15-digit form: a nonzero first digit, seven digits, a month
			// 00–12, a day 00–31 and three digits. regEX2 matches the 18-digit form with a
			// four-digit year and a final digit, X or x. Only the layout is checked; no check
			// digit is computed.
			String regEX1 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}$";
			String regEX2 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}([0-9Xx])$";
			return Pattern.matches(regEX1, IDStr)
					|| Pattern.matches(regEX2, IDStr);

		}
		return false;
	}

	public static int getWindowWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Reads the default display's width through the WindowManager, so unlike getScreenWidth
		// this works with any Context.
		return wm.getDefaultDisplay().getWidth();
	}

	/***
	 * 判斷string是否为null
	 ***/
	public static boolean stringIsNull(String string) {
		// Only null and "" count; a string of spaces returns false, unlike TextUtils.isEmpty would
		// not either but trimmed checks would.
		if (string == null) {
			return true;
		} else if (string.length() == 0) {
			return true;
		}
		return false;
	}

	/***
	 * 设置老师的点评颜色
	 **/
	public static void setTeacherMarkColor(Context context, String mark,
			TextView t) {

		// -1 marks "no match". Marks other than "0" to "5" leave the current text color as it is;
		// mark must not be null.
		int colorRes = -1;
		if (mark.equals("5")) {
			colorRes = R.color.color_state_green;
		}
		if (mark.equals("4")) {
			colorRes = R.color.color_text_blue;
		}
		if (mark.equals("3")) {
			colorRes = R.color.mark_3_yellow;
		}
		if (mark.equals("2")) {
			colorRes = R.color.mark_2_purple;
		}
		if (mark.equals("1")) {
			colorRes = R.color.color_thin_notice_gray1;
		}
		if (mark.equals("0")) {
			colorRes = R.color.color_state_red;
		}
		if (colorRes != -1)
			t.setTextColor(context.getResources().getColor(colorRes));

	}

	/**
	 * 复制
	 * 
	 * @param context
	 * @param s
	 */
	public static void copy(Context context, String s) {
		// Uses the older android.text.ClipboardManager, whose setText puts plain text on the
		// system clipboard, then shows a confirmation toast.
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(s);
		CommonUtil.StartToast(context,
				context.getString(R.string.toast_already_copied));
	}

	/**
	 * 评论按钮数字
	 * 
	 * @param context
	 * @param textView
	 * @param num
	 */
	public static void setCommentNum(final Context context,
			final TextView textView, String num) {
		// Zero or missing counts show a fixed label instead of a number. Any string longer than
		// two characters shows "99+": "99" stays, "100" becomes "99+".
		if (TextUtils.isEmpty(num) || num.equals("0")) {
			num = "评论";
		} else {
			if (num.length() > 2) {
				num = "99+";
			}
		}
		textView.setText(num);
	}

	/**
	 * 赞按钮数字
	 * 
	 * @param context
	 * @param textView
	 * @param num
	 */
	public static void setPraiseNum(final Context context,
			final TextView textView, String num) {
		// Same rule as setCommentNum with a different fallback label.
		if (TextUtils.isEmpty(num) || num.equals("0")) {
			num = "赞";
		} else {
			if (num.length() > 2) {
				num = "99+";
			}
		}
		textView.setText(num);
	}

	/***
	 * 跳转到班级圈子分享
	 ***/
	public static Intent getShareIntent(final Context context,
			CircleDynamicBean._CircleInformation item) {
		// Only builds the intent; the caller starts it. The detail screen reads the item under the
		// key "item".
		Intent intent = new Intent(context, CircleInfoDetailActivity.class);
		intent.putExtra("item", item);
		return intent;
	}

	public static int getIndexGridItemFrameWidth(Context context) {
		// Four columns need five margins, both edges plus three gaps. With a 1080-pixel screen and
		// a 10-pixel margin: (1080 - 50) / 4 = 257 after integer division.
		return ((DensityUtil.getScreenWidth(context) - 5 * (int) context
				.getResources().getDimension(R.dimen.module_grid_margin)) / 4);

	}

	public static int getIndexGridItemFrameHeight(Context context) {
		// The height left after the status bar, top and bottom areas and tab bar is split into
		// three rows with four margins. Each dimension is truncated to int before it is
		// subtracted.
		return (DensityUtil.getScreenHeight(context)
				- DensityUtil.getStatusBarHeight(context)
				- (int) context.getResources().getDimension(
						R.dimen.index_top_height)
				- (int) context.getResources().getDimension(
						R.dimen.index_bottom_height)
				- (int) context.getResources().getDimension(
						R.dimen.main_tab_height) - 4 * ((int) context
				.getResources().getDimension(R.dimen.module_grid_margin))) / 3;

	}

	public static int getIndexGridItemHeight(Context context) {
		// The same three-row split as getIndexGridItemFrameHeight but without subtracting margins,
		// so it is the slightly larger slot height.
		return ((DensityUtil.getScreenHeight(context) - DensityUtil
				.getStatusBarHeight(context))
				- (int) context.getResources().getDimension(
						R.dimen.index_top_height)
				- (int) context.getResources().getDimension(
						R.dimen.index_bottom_height) - (int) context
				.getResources().getDimension(R.dimen.main_tab_height)) / 3;

	}

	/***
	 * 设置imageview的drawable
	 ***/
	public static void setImageDrawable(Context context, ImageView img,
			int resid) {
		Drawable drawable = context.getResources().getDrawable(resid);
		img.setImageDrawable(drawable);
	}

	/***
	 * 根据文件名获得id
	 ***/
	public static int getDrawableId(Context context, String name) {
		// getIdentifier looks the resource up by name at run time and returns 0 when no drawable
		// has that name; getStringId does the same for strings.
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	/***
	 * 获得string
	 ***/
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}

	/**
	 * 检测是否有emoji表情
	 * 
	 * @param source
	 * @return
	 */
	public static boolean containsEmoji(String source) {
		// Walks UTF-16 chars and returns true at the first one outside the allowed ranges. Each
		// half of a surrogate pair lies in 0xD800–0xDFFF, outside every range, so any character
		// beyond the Basic Multilingual Plane makes the method return true.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是Emoji
	 * 
	 * @param codePoint
	 *            比较的单个字符
	 * @return
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// Returns true for the characters that are allowed, despite the method name, and
		// containsEmoji negates the result.
		return (codePoint == 0x0) || (codePoint == 0x9)
				|| (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	public static void setArrow(Context context, int flag, TextView textView) {

		Drawable drawable = null;
		// Flag 0 picks the up arrow and 1 the down arrow. Any other flag leaves the TextView's
		// compound drawables unchanged.
		switch (flag) {
		case 0:
			drawable = context.getResources().getDrawable(
					R.drawable.ic_arrow_up);
			break;
		case 1:
			drawable = context.getResources().getDrawable(
					R.drawable.ic_arrow_down);
			break;

		default:
			break;
		}
		if (drawable != null) {
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
		}
	}

	/****
	 * 設置TextView的drawablr 第一个參数：設置的圖片id ，第二个：設置的控件；第三个参数：位置0：左边；1：上边；2：右边；3：底部;
	 ****/
	public static void setDrawable(Context context, int resid, TextView button,
			int location) {
		Drawable drawable = context.getResources().getDrawable(resid);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		// The location order follows setCompoundDrawables: left, top, right, bottom. Values
		// outside 0–3 set nothing.
		switch (location) {
		case 0:
			button.setCompoundDrawables(drawable, null, null, null);
			break;
		case 1:
			button.setCompoundDrawables(null, drawable, null, null);
			break;
		case 2:
			button.setCompoundDrawables(null, null, drawable, null);
			break;
		case 3:
			button.setCompoundDrawables(null, null, null, drawable);
			break;
		}
	}

	/****
	 * 将一段string 字符串里面的某一部分颜色修改 text
	 * 
	 * @param context
	 *            ,text,TextView,从某个字符串开始,String color 颜色
	 ****/
	public static void setSpannableString(Context context, String text,
			TextView tv, int start, int colorID) {
		SpannableString span = new SpannableString(text);
		// Colors from start to the end of the text. A start outside 0..length makes
		// setSpan throw.
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				colorID)), start, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span);
	}

	/***
	 * 获取屏幕宽度
	 ***/
	public static int getScreenWidth(Context context) {
		// 获取屏幕高宽
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// context must be an Activity. The pixel width comes from the window's display metrics.
		return dm.widthPixels;
	}

	/***
	 * 根据手机的分辨率从 dp(像素) 转成 px
	 ***/
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void noDataPullToRefreshListView(List<?> arrs,
			PullToRefreshListView listView, LinearLayout linerEmpty) {
		// Unlike noDataListViewPerfect, this also hides the list and disables pulling when empty,
		// then restores both, with Mode.BOTH, once there is data.
		if (arrs.size() == 0) {

			listView.setMode(Mode.DISABLED);
			listView.setVisibility(View.GONE);
			linerEmpty.setVisibility(View.VISIBLE);
		} else {

			listView.setMode(Mode.BOTH);
			linerEmpty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置选择时间，不早于当前时间
	 *
	 * @param context
	 */
	public static void setMinCurrentDatePicker(Context context, SlideDateTimeListener listener) {

		// setMinDate(new Date()) stops the picker from going earlier than the moment it opens.
		// Unlike setDatePicker, the caller's listener handles the result, and context must be a
		// FragmentActivity.
		new SlideDateTimePicker.Builder(
				((FragmentActivity) context).getSupportFragmentManager())
				.setMinDate(new Date())
				.setInitialDate(new Date()).setIs24HourTime(true)
				.setTheme(SlideDateTimePicker.HOLO_LIGHT).setListener(listener)
				.build().show();
	}

}
