/*
 * Shows the combined quality report for the logged-in parent's student in an H5 page and opens the
 * detail screen from it. initViews takes the ids and the student name from the login model and the
 * "qualityId" extra. jsInit packs them with role "P" into JSON, sends it through the
 * "initReportZonghe" bridge handler and registers "lookReportDetail", and only after that is
 * report.jsp loaded. When the page calls lookReportDetail, its JSON argument is copied into the
 * extras for QualityStuTableDetailActivity.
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
 * 描述：综合报告单
 */

@ContentView(R.layout.activity_quality_stu_table)
public class QualityStuTableActivity extends BaseActivity {
    private String memberId;
    private String schoolId;
    private String studentId;
    private String classId;
    private String quality;
    private String roleType;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.jsWebView)
    private BridgeWebView jsWebView;
    private String jsUrl;
    private String toH5;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        // The student name serves both as the title and as the name passed on to the detail
        // screen.
        titleName = mLoginModel.studentName;
        tvTitle.setText(titleName);
        // The parent id is sent to the page as memberId.
        memberId = mLoginModel.parentId;
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        classId = mLoginModel.studentClassId;
        quality = getIntent().getStringExtra("qualityId");
        roleType = "P";
        jsInit();
        jsUrl = HttpRequestConfig_H5.BASEURL_H5 + "/mobile/quality/report.jsp";
        jsWebView.setDefaultHandler(new DefaultHandler());
        jsWebView.setWebChromeClient(new WebChromeClient());
        jsWebView.setWebViewClient(new MyWebViewClient(jsWebView));
        jsWebView.loadUrl(jsUrl);
    }

    private void jsInit(){
        // The JSON keys are the names the page receives; toH5 stays null if an exception is
        // thrown, and setWebData then sends null.
        JSONObject jsObj = new JSONObject();

        try {
            jsObj.put("roleType", roleType);
            jsObj.put("studentId", studentId);
            jsObj.put("memberId", memberId);
            jsObj.put("classId", classId);
            jsObj.put("schoolId", schoolId);
            jsObj.put("quality", quality);
            toH5 = jsObj.toString();
            Log.e("MLT","给h5数据" + toH5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setWebData sends toH5, so it has to follow the JSON building above.
        setWebData();
        getWebData();
    }


    private  void setWebData() {
        jsWebView.callHandler("initReportZonghe", toH5, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                Log.e("MLT", "onCallBack:成功"+data );
            }
        });
    }

    private  void getWebData() {
        jsWebView.registerHandler("lookReportDetail", new BridgeHandler() {
            @Override
            public void handler(String tjData, CallBackFunction function) {
                Log.e("MLT","点击评价明细跳转到报告单详情界面:"+tjData);
                try {
                    Intent intent = new Intent(QualityStuTableActivity.this,QualityStuTableDetailActivity.class);
                    // Malformed page data throws before startActivity, so the catch leaves the
                    // user on this screen; keys missing from valid JSON become "" through
                    // optString.
                    JSONObject  dataObj= new JSONObject(tjData);
                    intent.putExtra("q_type",dataObj.optString("q_type"));
                    intent.putExtra("roleType",dataObj.optString("roleType"));
                    intent.putExtra("studentId",dataObj.optString("studentId"));
                    // The class id comes from the login model rather than the page and is sent
                    // under "class_Id"; the detail screen reads only q_type, roleType and quality
                    // from these extras and takes the student and class ids from the login model
                    // itself.
                    intent.putExtra("class_Id",classId);
                    intent.putExtra("fromPage",titleName);
                    intent.putExtra("stuName",titleName);
                    intent.putExtra("quality",dataObj.optString("quality"));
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
        CommonUtil.StartToast(QualityStuTableActivity.this,getString(R.string.toast_request_fail));
    }
}
