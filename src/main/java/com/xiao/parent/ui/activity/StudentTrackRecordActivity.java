/*
 * Loads the student archives H5 page into a BridgeWebView and links it with native code. The
 * logged-in student and school ids go to the page as JSON through the "initArchives" bridge
 * handler. The page can call "prevPage" to close this activity, or "seeBigImg" with an image url
 * to open the native picture preview. The network callbacks are empty because this screen makes no
 * HTTP requests of its own.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.xiao.parent.R;
import com.xiao.parent.http.HttpRequestConfig_H5;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stu_track_record)
public class StudentTrackRecordActivity extends BaseActivity {
    @ViewInject(R.id.jsWebView)
    private BridgeWebView jsWebView;
    private String jsUrl;
    private String toH5;
    private String studentId;
    private String schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        // Reads mLoginModel with no null check, so it must already be set when initViews runs.
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        // jsInit builds toH5 from the two ids just read, so it has to come after them. It also
        // issues the init call and registers the page handlers before loadUrl starts the page.
        jsInit();
        jsUrl = HttpRequestConfig_H5.BASEURL_H5 + "/mobile/studentArchives/archives.jsp";
        //设置默认handler
        jsWebView.setDefaultHandler(new DefaultHandler());
        jsWebView.setWebChromeClient(new WebChromeClient());
        jsWebView.setWebViewClient(new MyWebViewClient(jsWebView));
        jsWebView.loadUrl(jsUrl);
    }
    /**
     * js初始化方法
     */
    private void jsInit() {
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("studentId", studentId);
            jsonReq.put("schoolId", schoolId);

            // With studentId "s1" and schoolId "k2", toH5 is {"studentId":"s1","schoolId":"k2"}.
            toH5 = jsonReq.toString();
            Log.e("WXW", "给h5数据" + toH5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setWebData();//给h5传过去数据
        getWebData();//从h5获取数据
    }

    /**
     * 给h5传值方法
     */
    private void setWebData() {
        // The page's reply is only logged, and nothing else depends on it.
        jsWebView.callHandler("initArchives", toH5,
                new CallBackFunction() {

                    @Override
                    public void onCallBack(String data) {
                        Log.e("WXW", "onCallBack:成功" + data);

                    }
                });
    }

    /**
     * 从h5获取数据
     */
    private void getWebData() {
        jsWebView.registerHandler("prevPage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.e(data.toString());
                // Any call to prevPage closes the activity whatever data it carries, so the H5
                // back button acts as native back.
                finish();
            }

        });
        jsWebView.registerHandler("seeBigImg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // data must be a JSON object. Malformed input throws JSONException, which is
                    // caught and printed, and no preview opens.
                    JSONObject jsonObject = new JSONObject(data);
                    String imgUrl = jsonObject.optString("url");
                    // A missing or empty "url" gives "", so no preview opens.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // The url is wrapped as a one-element array and shown from index 0.
                        CommonUtil.toPreviewPicActivityForOss(StudentTrackRecordActivity.this, new String[]{imgUrl}, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void dataDeal(int requestId, JSONObject t) {

    }

    @Override
    public void onSuccess(String url, int requestId, String status, String msg, JSONObject t) {

    }

    @Override
    public void onFailure(String url, HttpException ex, String ErrorStr) {

    }
}
