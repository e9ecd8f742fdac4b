/*
 * Shows the per-type evaluation breakdown of a quality report in an H5 page and opens the rule
 * screen from it. initViews combines the parent, school, student and class ids from the login
 * model with the roleType, quality and q_type extras. jsInit turns them into JSON, sends it
 * through the "initReportType" bridge handler and registers "lookReportDetailType", and then
 * reportDetail.jsp is loaded. When the page calls that handler, all seven extras for
 * QualityStuTableRuleActivity come from its JSON argument.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.TextView;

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
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：报告单详情界面
 */

@ContentView(R.layout.activity_quality_stu_table)
public class QualityStuTableDetailActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    private String memberId;
    private String schoolId;
    private String studentId;
    private String classId;
    private String quality;
    private String roleType;

    @ViewInject(R.id.jsWebView)
    private BridgeWebView jsWebView;
    private String jsUrl;
    private String toH5;
    private String q_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText("评价明细");
        memberId = mLoginModel.parentId;
        schoolId = mLoginModel.studentSchoolId;
        // Student and class ids come from the login model; any studentId or class_Id extra sent by
        // the caller is not read.
        studentId = mLoginModel.studentId;
        classId = mLoginModel.studentClassId;
        // These three extras arrive from the report screen; a missing one is null, and
        // JSONObject.put with a null value leaves that key out of the payload.
        roleType = getIntent().getStringExtra("roleType");
        quality = getIntent().getStringExtra("quality");
        q_type = getIntent().getStringExtra("q_type");
        jsInit();
        jsUrl = HttpRequestConfig_H5.BASEURL_H5 + "/mobile/quality/reportDetail.jsp";
        jsWebView.setDefaultHandler(new DefaultHandler());
        jsWebView.setWebChromeClient(new WebChromeClient());
        jsWebView.setWebViewClient(new MyWebViewClient(jsWebView));
        jsWebView.loadUrl(jsUrl);
    }

    /**
     * Builds the same payload as the report screen plus q_type; the JSON has to be built before
     * setWebData sends it.
     */
    private void jsInit(){
        JSONObject jsObj = new JSONObject();

        try {
            jsObj.put("roleType", roleType);
            jsObj.put("studentId", studentId);
            jsObj.put("memberId", memberId);
            jsObj.put("classId", classId);
            jsObj.put("schoolId", schoolId);
            jsObj.put("quality", quality);
            jsObj.put("q_type", q_type);
            toH5 = jsObj.toString();
            Log.e("MLT","给h5数据" + toH5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setWebData();
        getWebData();
    }


    private  void setWebData() {
        // Sends the payload to the page's "initReportType" handler; the reply is only logged.
        jsWebView.callHandler("initReportType", toH5, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                Log.e("MLT", "onCallBack:成功"+data );
            }
        });
    }

    private  void getWebData() {
        // Every extra for the rule screen is read from the page's JSON and none from this
        // activity's fields; optString turns a missing key into "", and invalid JSON is caught, so
        // nothing is opened.
        jsWebView.registerHandler("lookReportDetailType", new BridgeHandler() {
            @Override
            public void handler(String tjData, CallBackFunction function) {
                try {
                    JSONObject  dataObj= new JSONObject(tjData);
                    Intent intent = new Intent(QualityStuTableDetailActivity.this,QualityStuTableRuleActivity.class);
                    intent.putExtra("roleType",dataObj.optString("roleType"));
                    intent.putExtra("studentId",dataObj.optString("studentId"));
                    intent.putExtra("quality",dataObj.optString("quality"));
                    intent.putExtra("titleName",dataObj.optString("titleName"));
                    intent.putExtra("classId",dataObj.optString("classId"));
                    intent.putExtra("typeId",dataObj.optString("typeId"));
                    intent.putExtra("q_type",dataObj.optString("q_type"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void dataDeal(int taskId, JSONObject root) {
    }
    @Event(R.id.tvBack)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                // Fast repeated taps on back are ignored.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String requestUrl, int taskId, String message, String errorCode, JSONObject root) {
        closeProgressDialog();
    }

    @Override
    public void onFailure(String requestUrl, HttpException e, String content) {
        closeProgressDialog();
        CommonUtil.StartToast(QualityStuTableDetailActivity.this,getString(R.string.toast_request_fail));
    }
}
