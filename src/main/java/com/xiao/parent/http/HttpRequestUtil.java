/*
 * Wraps xUtils x.http() requests behind one shared instance and turns each JSON reply (code, msg,
 * data) into a call on the currently set ResponseListener. Every request method first checks the
 * network, then builds a fresh callback and sends the RequestParams. The new-V1 GET and POST
 * methods add an Authorization header built from tokens stored in SharedPreferences under the
 * logged-in talkId. When that token is missing, or on a 401/403, they go through
 * httpRequestLoginToken, which stores fresh tokens and replays the original request. Callers must
 * set the listener before each call, because the callback captures the field's value at call time.
 */
package com.xiao.parent.http;

import android.content.Context;
import android.text.TextUtils;

import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.CommonUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Callers reach it through getInstance, so the listener fields and the token-retry set are shared
 * by every request sent through it.
 */
public class HttpRequestUtil {

    /**
     * Connect timeout of 30,000 ms, used for the JSON requests, the token calls and downloads.
     */
    private static final int    TIMEOUT            = 30 * 1000;
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, which fits easily in an int; only httpRequestUpload uses
     * it.
     */
    private static final int    TIMEOUT_UPFILE     = 3 * 60 * 60 * 1000; // 3小时
    private static final int    MAX_DOWNLOAD_THREAD= 2;
    /**
     * Passed to every download through setExecutor, so downloads compete for MAX_DOWNLOAD_THREAD
     * (two) threads instead of using the default pool.
     */
    private static final PriorityExecutor DOWNLOAD_EXECUTOR = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static HttpRequestUtil instance;
    /**
     * Each request method overwrites this with a new callback just before sending, and hands that
     * same object to x.http().
     */
    private static Callback.CommonCallback<String> mRequestCallBack;
	private static Callback.CommonCallback<File>   mDownloadCallBack;
    /**
     * Read by the download callback when the download ends, not when it starts, so replacing it in
     * the meantime redirects the result.
     */
    public DownloadListener downloadListener;
    /**
     * Replaced by setResponseListener; each request method copies it into a local so its own
     * callback keeps the listener that was current when the request started.
     */
    public ResponseListener responseListener;
    /**
     * Holds RequestParams already replayed once after a 401/403; Set.add returns false on the
     * second 401/403, which stops the login-and-replay loop. Weak keys let entries vanish once the
     * params object is otherwise unreachable.
     */
    private final Set<RequestParams> mTokenRetried = Collections.newSetFromMap(new WeakHashMap<RequestParams, Boolean>());

    // 获取HttpRequestUtil实例,单例
    public static HttpRequestUtil getInstance() {
        // Lazy creation: the first caller builds the instance and later callers get the same one.
        if (instance == null) {
            instance = new HttpRequestUtil();
        }
        return instance;
    }

    /**
     * Post方式请求
     */
    public void httpRequest(final Context context, RequestParams params) {
    	// Strips the base URL so the listener sees only the path, e.g. BASEURL +
    	// "/API/parent/pLoginV634.do" becomes "/API/parent/pLoginV634.do"; the login check below
    	// compares against that path.
    	final String type = params.getUri().replace(HttpRequestConfig.BASEURL, "");
    	// With no network, the request is not sent; the user sees a dialog and the listener gets
    	// the net_error text.
    	if (!CommonUtil.hasNetwork(context)) {
    		CommonUtil.showInfoDialog(context, context.getString(R.string.net_error));
            if (responseListener != null) {
                responseListener.onFailure(type, null, context.getResources().getString(R.string.net_error));
            }
    		return;
    	}
    	
    	final ResponseListener responseListener = this.responseListener;
    	mRequestCallBack = new Callback.CommonCallback<String>() {

			@Override
            public void onSuccess(String result) {
                LogUtil.e("http callback :[onSuccess]");
                LogUtil.e("返回的数据:");
                LogUtil.e(result);
                try {
                	// The listener is told of success whatever "code" says, always with status
                	// 200, so callers must inspect msgCode themselves.
                	JSONObject json = new JSONObject(result);
                	String code = json.optString("code");
                	String msg = json.optString("msg");
                	JSONObject data = json.optJSONObject("data");
                	responseListener.onSuccess(type, 200, code, msg, data);
                	// Only for the login path with code "1": the "check" object's account and
                	// password are saved after the listener has already run.
                	if (code.equals("1") && type.equals("/API/parent/pLoginV634.do")) {
                		JSONObject check = json.optJSONObject("check");
                		SharedPreferencesUtil.saveString(context, "account", check.optString("account"));
                		SharedPreferencesUtil.saveString(context, "password", check.optString("password"));
                    }
                } catch (JSONException e) {
                	// A body that is not valid JSON is reported as a failure with a null message.
                	LogUtil.e("JSONException e："+ result);
                	responseListener.onFailure(type, null, null);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport and HTTP errors reach the listener only as the exception message; the
                // error argument is null.
                LogUtil.e("http callback :[onFailure]"+ ex.getMessage());
                if (responseListener != null) {
                	responseListener.onFailure(type, null, ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            	
            }

            @Override
            public void onFinished() {

            }
        };

        // The timeout must be set before post(), since the params are read when the request is
        // sent; the logging afterwards prints the URI and body keys only, not values.
        params.setConnectTimeout(TIMEOUT);
        x.http().post(params, mRequestCallBack);
        LogUtil.e("--");
        LogUtil.e("--");
        LogUtil.e("接口:"+ params.getUri());
        if (params != null) {
        	List<KeyValue> list = params.getBodyParams();
        	if (list != null && list.size() > 0) {
        		for (KeyValue kv : params.getBodyParams()) {
        			LogUtil.e("key="+ kv.key);
        		}
        	}
        }
    }

    /**
     * get请求
     */
    public void httpRequestForNewV1Get(final Context context, final RequestParams params) {
		// Empty defaults mean that a missing LoginBean or missing stored token sends the request
		// through the token login below.
		String accessToken = "";
		String tokenType = "";
		// Token keys are prefixed with the talkId, e.g. talkId "42" reads "42accessToken" and
		// "42tokenType".
		LoginBean loginBean = (LoginBean) SharedPreferencesUtil.getObj(context, "loginmodel");
		if (loginBean!=null) {
			String finalTalkId = loginBean.talkId;
			accessToken = SharedPreferencesUtil.getString(context, finalTalkId + "accessToken", "");
			tokenType = SharedPreferencesUtil.getString(context, finalTalkId + "tokenType", "");
		}
    	
    	// Paths here are relative to BASEURL_NEW_V1, not BASEURL.
    	final String type = params.getUri().replace(HttpRequestConfig.BASEURL_NEW_V1, "");
    	if (!CommonUtil.hasNetwork(context)) {
    		CommonUtil.showInfoDialog(context, context.getString(R.string.net_error));
            if (responseListener != null) {
                responseListener.onFailure(type, null, context.getResources().getString(R.string.net_error));
            }
    		return;
    	}
    	
    	final ResponseListener responseListener = this.responseListener;
    	mRequestCallBack = new Callback.CommonCallback<String>() {

			@Override
    		public void onSuccess(String result) {
    			LogUtil.e("http callback :[onSuccess]");
    			LogUtil.e("返回的数据:");
    			LogUtil.e(result);
    			try {
    				JSONObject json = new JSONObject(result);
    				String code = json.optString("code");
    				String msg = json.optString("msg");
    				JSONObject data = json.optJSONObject("data");
    				responseListener.onSuccess(type, 200, code, msg, data);
    			} catch (JSONException e) {
    				LogUtil.e("JSONException e："+ result);
    				responseListener.onFailure(type, null, null);
    			}
    		}

    		@Override
    		public void onError(Throwable ex, boolean isOnCallback) {
    			LogUtil.e("http callback :[onFailure]"+ ex.getMessage());
    			if (responseListener!=null){
	    			if (ex instanceof HttpException) {
						HttpException exception = (HttpException) ex;
						int code = exception.getCode();
						String msg = exception.getMessage();
						exception.getResult();
						// Example: a first 401 adds params to the set and fetches a new token,
						// then replays as GET. A second 401 finds the params already present, so
						// the else branch removes them and reports msg. A later call with the same
						// params may retry once again.
						if ((code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) && mTokenRetried.add(params)) {
							//token 失效  重新获取token
							setResponseListener(responseListener);
							httpRequestLoginToken(true, context, params,false);
						} else {
							mTokenRetried.remove(params);
							responseListener.onFailure(type, null, msg);
						}
					} else {
						responseListener.onFailure(type, null, ex.getMessage());
					}
    			}
    		}

    		@Override
            public void onCancelled(CancelledException cex) {
            	
            }

            @Override
            public void onFinished() {

            }
        };

    	// Without a token, the GET is sent only from the login callback after fresh tokens are
    	// stored; no request goes out here.
    	if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(tokenType)){
			httpRequestLoginToken(true, context, params,false);
		}else {
			// Header value is tokenType, a space, then the token, e.g. "Bearer" and "abc" give
			// "Bearer abc".
			params.setHeader("Authorization", tokenType +" "+accessToken);
			params.setConnectTimeout(TIMEOUT);
			x.http().get(params, mRequestCallBack);
			LogUtil.e("--");
			LogUtil.e("--");
			LogUtil.e("接口:" + params.getUri());
			// Both branches log only the body parameter keys; the split just labels JSON-content
			// requests differently.
			if (params.isAsJsonContent()) {
				List<KeyValue> jsonParams = params.getBodyParams();
				if (jsonParams!=null) {
					for (KeyValue kv:jsonParams) {
						LogUtil.e("params:::key="+ kv.key);
					}
				}
			}else {
				List<KeyValue> bodyParams = params.getBodyParams();
				if (bodyParams!=null&&bodyParams.size()>0){
					for (KeyValue kv:params.getBodyParams()) {
						LogUtil.e("key="+ kv.key);
					}
				}
			}

		}
    }

    /**
     * post请求
     */
    public void httpRequestForNewV1Post(final Context context, final RequestParams params) {
		String accessToken = "";
		String tokenType = "";
		LoginBean loginBean = (LoginBean) SharedPreferencesUtil.getObj(context, "loginmodel");
		if (loginBean!=null) {
			String finalTalkId = loginBean.talkId;
			accessToken = SharedPreferencesUtil.getString(context, finalTalkId + "accessToken", "");
			tokenType = SharedPreferencesUtil.getString(context, finalTalkId + "tokenType", "");
		}
    	// Same flow as the GET variant, but every replay after login goes out as POST, because
    	// isGet is passed as false.
    	final String type = params.getUri().replace(HttpRequestConfig.BASEURL_NEW_V1, "");
    	if (!CommonUtil.hasNetwork(context)) {
    		CommonUtil.showInfoDialog(context, context.getString(R.string.net_error));
            if (responseListener != null) {
                responseListener.onFailure(type, null, context.getResources().getString(R.string.net_error));
            }
    		return;
    	}
    	
    	final ResponseListener responseListener = this.responseListener;
    	mRequestCallBack = new Callback.CommonCallback<String>() {

			@Override
    		public void onSuccess(String result) {
    			LogUtil.e("http callback :[onSuccess]");
    			LogUtil.e("返回的数据:");
    			LogUtil.e(result);
    			try {
    				JSONObject json = new JSONObject(result);
    				String code = json.optString("code");
    				String msg = json.optString("msg");
    				JSONObject data = json.optJSONObject("data");
    				responseListener.onSuccess(type, 200, code, msg, data);
    			} catch (JSONException e) {
    				LogUtil.e("JSONException e："+ result);
    				responseListener.onFailure(type, null, null);
    			}
    		}

    		@Override
    		public void onError(Throwable ex, boolean isOnCallback) {
    			LogUtil.e("http callback :[onFailure]"+ ex.getMessage());
				if (ex instanceof HttpException) {
					HttpException exception = (HttpException) ex;
					int code = exception.getCode();
					String msg = exception.getMessage();
					exception.getResult();
					// Uses the same once-only retry rule as the GET variant, through the shared
					// mTokenRetried set.
					if ((code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) && mTokenRetried.add(params)) {
						//token 失效  重新获取token
						setResponseListener(responseListener);
						httpRequestLoginToken(false, context, params,false);
					} else {
						mTokenRetried.remove(params);
						responseListener.onFailure(type, null, msg);
					}
				} else {
					if (responseListener != null) {
						responseListener.onFailure(type, null, ex.getMessage());
					}
				}
    		}

    		@Override
            public void onCancelled(CancelledException cex) {
            	
            }

            @Override
            public void onFinished() {

            }
        };

    	// Without a token, the POST waits for httpRequestLoginToken, which replays it through this
    	// method with the stored tokens.
    	if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(tokenType)){
			httpRequestLoginToken(false, context, params,false);
		}else {
			params.setHeader("Authorization", tokenType +" "+accessToken);
			params.setConnectTimeout(TIMEOUT);
			x.http().post(params, mRequestCallBack);
			LogUtil.e("--");
			LogUtil.e("--");
			LogUtil.e("接口:" + params.getUri());
			if (params.isAsJsonContent()) {
				List<KeyValue> jsonParams = params.getBodyParams();
				if (jsonParams!=null) {
					for (KeyValue kv:jsonParams) {
						LogUtil.e("params:::key="+ kv.key);
					}
				}
			}else {
				List<KeyValue> bodyParams = params.getBodyParams();
				if (bodyParams!=null&&bodyParams.size()>0){
					for (KeyValue kv:params.getBodyParams()) {
						LogUtil.e("key="+ kv.key);
					}
				}
			}
		}
    }

	/**
	 * Logs in with the stored LoginBean's password, saves the returned token triple under the
	 * talkId, and replays params as GET or POST. When no LoginBean is stored, nothing is sent and
	 * no listener is called. isFirst makes a code "0" reply go straight to the listener.
	 */
	public void httpRequestLoginToken(final boolean isGet, final Context context, final RequestParams params, final boolean isFirst) {
		LoginBean loginBean = (LoginBean) SharedPreferencesUtil.getObj(context, "loginmodel");
		if (loginBean!=null) {

			final String finalTalkId = loginBean.talkId;
			String finalPassword = loginBean.password;
			HttpRequestApiImpl httpRequestApi = new HttpRequestApiImpl(context);
			// The token request is built by HttpRequestApiImpl from the inner-login path and the
			// stored password.
			RequestParams paramsToken = httpRequestApi.getToken("/api/tms-auth-center/v1/inner/login", finalPassword);
			// Captures the listener before sending, so the replay below can restore it into the
			// field.
			final ResponseListener responseListener = this.responseListener;
			mRequestCallBack = new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					LogUtil.e("http callback :[onSuccess]");
					try {
						//这里拿到token，保存
						JSONObject json = new JSONObject(result);
						String code = json.optString("code");
						String msg = json.optString("msg");
						JSONObject data = json.optJSONObject("data");
						// With isFirst false, "code" is not checked: success depends only on data
						// holding all three non-empty tokens, and otherwise the reply is reported
						// as a tokenLoginV1 failure.
						if (TextUtils.equals(code, "0") && isFirst) {
							//如果是首次进入，直接做一个回调
							responseListener.onSuccess("/api/tms-auth-center/v1/inner/login", 200, code, msg, data);
						} else if (data == null) {
							responseListener.onFailure(HttpRequestConstant.tokenLoginV1, null, msg);
						} else {
							String tokenType = data.optString("tokenType");
							String accessToken = data.optString("accessToken");
							String refreshToken = data.optString("refreshToken");
							if (!TextUtils.isEmpty(tokenType) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
								SharedPreferencesUtil.saveString(context, finalTalkId + "tokenType", tokenType);
								SharedPreferencesUtil.saveString(context, finalTalkId + "accessToken", accessToken);
								SharedPreferencesUtil.saveString(context, finalTalkId + "refreshToken", refreshToken);
								//拿到token后重新发起原请求
								setResponseListener(responseListener);
								if (isGet) {
									httpRequestForNewV1Get(context, params);
								} else {
									httpRequestForNewV1Post(context, params);
								}
							} else {
								responseListener.onFailure(HttpRequestConstant.tokenLoginV1, null, msg);
							}
						}
					} catch (JSONException e) {
						LogUtil.e("JSONException e：" + result);
						responseListener.onFailure(HttpRequestConstant.tokenLoginV1, null, null);
					}
				}

	    		@Override
	            public void onError(Throwable ex, boolean isOnCallback) {
	                LogUtil.e("http callback :[onFailure]"+ ex.getMessage());
	                if (responseListener != null) {
	                	responseListener.onFailure(HttpRequestConstant.tokenLoginV1, null, ex.getMessage());
	                }
	    		}

	    		@Override
	            public void onCancelled(CancelledException cex) {
	            	
	            }

	            @Override
	            public void onFinished() {

	            }
	        };
			paramsToken.setConnectTimeout(TIMEOUT);
			x.http().post(paramsToken, mRequestCallBack);
		}
	}

	/**
	 * Trades the stored refreshToken for a new tokenType and accessToken, then replays params. A
	 * 401 falls back to a full login. A JSON error, empty tokens or another error code ends with
	 * only a log line.
	 */
	private void httpRequestRefreshToken(final boolean isGet, final Context context, final RequestParams params) {
		LoginBean loginBean = (LoginBean) SharedPreferencesUtil.getObj(context, "loginmodel");
		if (loginBean!=null) {
			final String finalTalkId = loginBean.talkId;
	    	String refreshToken = SharedPreferencesUtil.getString(context, finalTalkId + "refreshToken", "");

			HttpRequestApiImpl httpRequestApi = new HttpRequestApiImpl(context);
			RequestParams paramsToken = httpRequestApi.refreshToken("/api/tms-auth-center/v1/common/refresh/token",refreshToken);
	    	mRequestCallBack = new Callback.CommonCallback<String>() {

	    		@Override
	    		public void onSuccess(String result) {
	    			LogUtil.e("http callback :[onSuccess]");
	    			try {
	    				//这里拿到token，保存
	    				JSONObject json = new JSONObject(result);
	    				json.optString("code");
	    				json.optString("msg");
	    				JSONObject data = json.optJSONObject("data");
	    				if (data!=null) {
	    					String tokenType = data.optString("tokenType");
	    					String accessToken = data.optString("accessToken");
	    					if (!TextUtils.isEmpty(tokenType) && !TextUtils.isEmpty(accessToken)) {
	    						SharedPreferencesUtil.saveString(context, finalTalkId + "tokenType", tokenType);
	    						SharedPreferencesUtil.saveString(context, finalTalkId + "accessToken", accessToken);
	    						if(isGet){
									httpRequestForNewV1Get(context, params);
	    						}else {
	    							httpRequestForNewV1Post(context, params);
	    						}
	    					}
	    					
	    				}else {
	    					// Reads the field at response time, not a captured copy, so it reaches
	    					// whichever listener is set by then.
	    					responseListener.onFailure("/api/tms-auth-center/v1/common/refresh/token", null, "token获取失败 请尝试重新登陆");
	    				}
	    			} catch (JSONException e) {
	    				LogUtil.e("JSONException e："+ result);
	    			}
	    		}

	    		@Override
	    		public void onError(Throwable ex, boolean isOnCallback) {
	    			LogUtil.e("http callback :[onFailure]"+ ex.getMessage());
	    			if (ex instanceof HttpException) {
	    				HttpException exception = (HttpException) ex;
	    				int code = exception.getCode();
	    				exception.getMessage();
	    				exception.getResult();

	    				// Only 401 counts as an expired refresh token here; other HTTP codes
	    				// produce no callback.
	    				if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
						//refreshToken 失效  重新登录获取token
						httpRequestLoginToken(isGet, context, params,false);
					}

				}
	    			
	    		}

	    		@Override
	            public void onCancelled(CancelledException cex) {
	            	
	            }

	            @Override
	            public void onFinished() {

	            }
	        };
	        paramsToken.setConnectTimeout(TIMEOUT);
	        x.http().post(paramsToken, mRequestCallBack);
		}
		
    }

    /**
     * 上传图片
     */
    public void httpRequestUpload(final Context context, Map<String, String> map, RequestParams params) {
		// Like httpRequest, but multipart with a long timeout, and the only file taken from map is
		// under the key "picpath".
		final String type = params.getUri().replace(HttpRequestConfig.BASEURL, "");
    	if (!CommonUtil.hasNetwork(context)) {
    		CommonUtil.showInfoDialog(context, context.getString(R.string.net_error));
            if (responseListener != null) {
                responseListener.onFailure(type, null, context.getResources().getString(R.string.net_error));
            }
    		return;
    	}

    	final ResponseListener responseListener = this.responseListener;
    	mRequestCallBack = new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("http callback :[onSuccess]");
				LogUtil.e("返回的数据:");
				LogUtil.e(result);
				try {
					JSONObject json = new JSONObject(result);
					String code = json.optString("code");
					String msg = json.optString("msg");
					JSONObject data = json.optJSONObject("data");
					responseListener.onSuccess(type, 200, code, msg, data);
	                // Same login check as httpRequest, keyed on the path relative to BASEURL.
	                if (code.equals("1") && type.equals("/API/parent/pLoginV634.do")) {
	                	JSONObject check = json.optJSONObject("check");
	                	SharedPreferencesUtil.saveString(context, "account", check.optString("account"));
	                	SharedPreferencesUtil.saveString(context, "password", check.optString("password"));
	                }
				} catch (JSONException e) {
					LogUtil.e("JSONException e："+ result);
					responseListener.onFailure(type, null, null);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("http callback :[onFailure]"+ ex.getMessage());
				if (responseListener != null) {
					responseListener.onFailure(type, null, ex.getMessage());
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		};

        // Uses the three-hour timeout so large files are not cut off at the 30-second default used
        // elsewhere.
        params.setConnectTimeout(TIMEOUT_UPFILE);   // 链接超时时间
        params.setMultipart(true);                  // 开启多部件上传
        params.setHeader("Content-Type", "text/plain; charset=ISO-8859-1");
        
        // A null or empty map, or an empty picpath, sends the request without a file part; any
        // other map entries are ignored.
        if (map != null && map.size() > 0) {
        	String picpath = map.get("picpath");
        	if (!TextUtils.isEmpty(picpath)) {
        		File file = new File(picpath);
        		params.addBodyParameter("picpath", file);
        		LogUtil.e("key=picpath;value="+ picpath);
        	}
        }

        x.http().post(params, mRequestCallBack);
        LogUtil.e("--");
        LogUtil.e("--");
        LogUtil.e("接口:"+ params.getUri());
        if (params != null) {
        	List<KeyValue> list = params.getBodyParams();
        	if (list != null && list.size() > 0) {
        		for (KeyValue kv : params.getBodyParams()) {
        			LogUtil.e("key="+ kv.key);
        		}
        	}
        }
    }

	/**
	 * 下载文件
	 */
	public void httpRequestDownload(Context context, String urlStr, String savePath) {
		// Only onSuccess and onFailure of DownloadListener are called; onStart and onLoading are
		// never called from here.
		mDownloadCallBack = new Callback.CommonCallback<File>() {
			@Override
			public void onSuccess(File result) {
				// Dereferences the field when the download finishes, so setDownloadListener must
				// be called before downloading.
				downloadListener.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				downloadListener.onFailure(null, ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		};
		
		RequestParams params = new RequestParams(urlStr);
		// Resume continues a partial file at savePath, and with renaming off the result keeps
		// exactly that path.
		params.setAutoResume(true);  // 断点下载
		params.setAutoRename(false); // 不自动重命名
		params.setConnectTimeout(TIMEOUT);
		params.setSaveFilePath(savePath);
		params.setExecutor(DOWNLOAD_EXECUTOR);  // 自定义线程池
		params.setCancelFast(false);
		
		x.http().get(params, mDownloadCallBack);
	}

    /**
     * Must be called before each request, since the request methods capture the field when they
     * are called.
     */
    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * 请求返回接口
     */
    public interface ResponseListener {
        /**
         * url is the request path with its base removed, or a token endpoint path; statusCode is
         * always 200 from this class, and msgCode is the reply's "code".
         */
        void onSuccess(String url, int statusCode, String msgCode, String msg,
				JSONObject data);

        /**
         * error is always null from this class; msg is null when the reply was not valid JSON.
         */
        void onFailure(String url, HttpException error, String msg);
    }

    /**
     * 下载回调接口
     */
    public interface DownloadListener {
        void onSuccess(File file);

        void onStart();

        void onLoading(long total, long current, boolean isUploading);

        void onFailure(HttpException error, String msg);
    }
}
