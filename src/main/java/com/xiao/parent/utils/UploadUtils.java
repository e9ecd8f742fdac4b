/*
 * Sends form POST requests to HttpRequestConfig.BASEURL plus a path through xUtils and reports
 * results to one UploadResponseListener held on a shared, lazily created instance. Callers set the
 * listener before a request, and each request copies it at call time, so later changes don't
 * redirect its callbacks. Replies are read as JSON with "code", "msg" and "data" fields, and every
 * reported failure passes a null HttpException plus a message.
 */
package com.xiao.parent.utils;

import android.content.ContentValues;
import android.content.Context;

import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.http.HttpRequestConfig;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadUtils {

	/**
	 * Connect timeouts in milliseconds (30 s). They are public and mutable, so a change applies to
	 * every later request.
	 */
	public static int TIMEOUT = 30000;
	public static int UPLOADTIMEOUT = 30000;

	/**
	 * Created on the first newInstance call, so its listener field is shared by all callers.
	 */
	private static UploadUtils netUtils;
	/**
	 * Replaced on each httpRequest call, so it holds only the latest callback.
	 */
	private static Callback.CommonCallback<String> requestCallBack;

	public UploadResponseListener responseListener;

	public void setResponseListener(UploadResponseListener responseListener) {
		this.responseListener = responseListener;

	}

	/**
	 * 返回网络请求工具类
	 * 
	 * @return
	 */
	public static UploadUtils newInstance() {

		if (netUtils == null) {
			netUtils = new UploadUtils();
		}
		return netUtils;
	}

	/**
	 * 建立返回统一格式和返回错误信息的上传请求
	 * 
	 * @param context
	 *            当前Activity上下文
	 * @param url
	 *            请求的url地址
	 * @param fileMap
	 *            上传的文件路径
	 * @param values
	 *            请求参数
	 */
	public void httpRequestUpload(final Context context, final String url, Map<String, String> fileMap,
			ContentValues values) {

		// 无网络时提示并回调失败
		if (!CommonUtil.hasNetwork(context)) {
			CommonUtil.showInfoDialog(context, context.getResources()
					.getString(R.string.net_error));
			if (responseListener != null) {
				responseListener.onFailure(url, null,context.getResources()
						.getString(R.string.net_error));
			}
			return;
		}

		// A local copy captured by the async callbacks, so they keep this request's listener.
		final UploadResponseListener responseListener = this.responseListener;
		String urlString = HttpRequestConfig.BASEURL + url;
		RequestParams params = new RequestParams(urlString);
		params.setMultipart(true);
		params.setConnectTimeout(UPLOADTIMEOUT);
		// Only the "picpath" entry of fileMap is sent, as a file part; other keys are ignored.
		if(fileMap != null && fileMap.size() > 0){
			String path = fileMap.get("picpath");
			if(path != null){
				params.addBodyParameter("picpath", new File(path));
			}
		}
		// Every value in values must be a String, or the cast throws ClassCastException before
		// anything is posted.
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			params.addBodyParameter(entry.getKey(), (String) entry.getValue());
		}
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			
			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
				
			}
			
			@Override
			public void onError(Throwable error, boolean isOnCallback) {
				LogUtil.e(url + "的接口result=" + error.getMessage());
				if (responseListener == null) {
					return;
				}
				responseListener.onFailure(url, null, error.getMessage());
			}
			
			@Override
			public void onFinished() {
				
			}
			@Override
			public void onSuccess(String result) {
				
				if (responseListener != null) {
					LogUtil.e("http callback :[onSuccess]");
					LogUtil.e("onSuccess()-->result:" + result.toString());
					try {
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.optString("code");

						String msg = jsonObject.optString("msg");
						JSONObject responseJObj = jsonObject
								.optJSONObject("data");
						int status = 0;
						// Status is 200 only when code is "1" and 0 otherwise; data may be null,
						// and onSuccess is called either way.
						if (code.equals("1")) {
							status = 200;
						}
						responseListener.onSuccess(url, status, code, msg,
								responseJObj);
					} catch (JSONException e) {
						LogUtil.d(url + "接口返回的数据格式不对！" + result);
						responseListener.onFailure(url, null, "接口返回的数据格式不对!");
					}

				} else {
					// Without a listener, the reply is logged with a reminder and dropped.
					LogUtil.d("请先实现ResponseListener接口");
				}
				
			}
		});
		LogUtil.e("--");
		LogUtil.e("--");
		// Logs the full URL and the parameter keys, not their values.
		LogUtil.e("接口:" + (HttpRequestConfig.BASEURL + url));
		for (Map.Entry<String, Object> entry2 : values.valueSet()) {
			LogUtil.e("key=" + entry2.getKey());
		}
		
	}

	/**
	 * 建立返回统一格式和返回错误信息的网络请求
	 * 
	 * @param context
	 *            当前Activity上下文
	 * @param url
	 *            请求的url地址
	 * @param values
	 *            请求参数
	 */
	public void httpRequest(final Context context, final String url,
			ContentValues values) {
		// 无网络时提示并回调失败

		if (!CommonUtil.hasNetwork(context)) {
			CommonUtil.showInfoDialog(context, context.getResources()
					.getString(R.string.net_error));
			if (responseListener != null) {
				responseListener.onFailure(url, null,context.getResources()
						.getString(R.string.net_error));
			}
			return;
		}

		// The callbacks below call this listener unconditionally, so one must be set before
		// httpRequest is called.
		final UploadResponseListener responseListener = this.responseListener;
		requestCallBack = new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {

			}

			@Override
			public void onError(Throwable error, boolean isOnCallback) {
				LogUtil.e("http callback :[onFailure]" + error.getMessage());
				responseListener.onFailure(url, null, error.getMessage());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				LogUtil.e("http callback :[onSuccess]");
				LogUtil.e("onSuccess()-->result:" + result.toString());
				try {
					final JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("code");
					String msg = jsonObject.optString("msg");
					JSONObject responseJObj = jsonObject.optJSONObject("data");
					// Here status is 200 whenever data is present, whatever code says, and a reply
					// without a data object is reported as a failure even when code is "1".
					if (responseJObj != null) {
						responseListener.onSuccess(url, 200, code,
								msg, responseJObj);
					} else {
						responseListener.onFailure(url, null, "data数据为空");
					}

					/*
					 * 如果是登录接口且成功，则保存用户的信息
					 */
					if (code.equals("1")
							&& url.equals("/API/parent/pLoginV634.do")) {
						JSONObject checkJObj = jsonObject.optJSONObject("check");
						String talkId = checkJObj.optString("talkId");
						String pwd = checkJObj.optString("password");
						// 保存的数据有，userName,userPwd
						SharedPreferencesUtil.saveString(context, "userName", talkId);
						SharedPreferencesUtil.saveString(context, "userPwd", pwd);
					}
				} catch (JSONException e) {
					LogUtil.e("[格式不对]" + result);
					responseListener.onFailure(url, null, "接口返回的数据格式不对!");
				}

			}

		};

		String urlString = HttpRequestConfig.BASEURL + url;
		RequestParams params = new RequestParams(urlString);
		params.setConnectTimeout(TIMEOUT);

		for (Map.Entry<String, Object> entry : values.valueSet()) {
			params.addBodyParameter(entry.getKey(), (String) entry.getValue());
		}

		x.http().post(params, requestCallBack);

		LogUtil.e("--");
		LogUtil.e("--");
		LogUtil.e("接口:" + (HttpRequestConfig.BASEURL + url));
		for (Map.Entry<String, Object> entry2 : values.valueSet()) {
			LogUtil.e("key=" + entry2.getKey());
		}

	}

	/**
	 * Callback contract for both request methods. As used here, onFailure's exception argument is
	 * always null, and onSuccess's response is the "data" object.
	 */
	public interface UploadResponseListener {
		/**
		 * 请求失败时调用该方法
		 */
		public void onFailure(String url, HttpException exception, String message);

		/**
		 * 当返回成功是调用这个方法
		 * 
		 * @param response
		 */
		public void onSuccess(String url, int statusCode, String code, String message,
				JSONObject response);

	}

}
