/*
 * Hosts an H5 evaluation-detail page in a JsBridge web view and turns taps on that page into
 * native screens. initViews gathers ids from the login model and the intent, and jsInit packs them
 * into JSON and sends them to the page's "initReportRole" handler. jsInit also registers three
 * handlers the page calls back into, after which the page URL is loaded. "lookAnswerRoleZonghe"
 * opens the question list, "lookAnswerRoleDailay" opens the daily list, and "lookAnswer" chooses
 * between those two by its type field. The network callbacks only close the progress dialog, and
 * this class's code makes no request.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 功能描述:综合素质评价
 */
@ContentView(R.layout.activity_quality_stu_table)
public class QualityStuTableRuleActivity extends BaseActivity{

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;//标题
    @ViewInject(R.id.jsWebView)
    private BridgeWebView jsWebView;
    /**
     * Values sent to the page at startup. roleType, quality, typeId and q_type come from intent
     * extras; the other ids come from the login model.
     */
    private String classId, schoolId,memberId,studentId,toH5,jsUrl,roleType,titleName;//classId:班级id memberId：用户id studentId：学生id schoolId：学校id  roleType:当前角色
    /**
     * Fields ending in E hold the last payload the page sent to "lookAnswer".
     */
    private String typeE,studentIdE,schoolIdE,editEabledE,classIdE,answerTypeE,typeIdE,titleNameE;
    private String fromPage;//从哪个界面过来的
    private String quality;//素质id
    private String typeId;//项目id
    private String q_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText("评价明细");

        // The page receives the parent's id as memberId.
        memberId = mLoginModel.parentId;

        schoolId = mLoginModel.studentSchoolId;

        studentId = mLoginModel.studentId;

        classId = mLoginModel.studentClassId;

        roleType = getIntent().getStringExtra("roleType");

        fromPage = getIntent().getStringExtra("fromPage");

        quality = getIntent().getStringExtra("quality");

        typeId = getIntent().getStringExtra("typeId");

        q_type = getIntent().getStringExtra("q_type");

        //如上获得的数据通过js传递到h5
        jsInit();

        // The page address is the H5 base URL plus a fixed path.
        jsUrl = HttpRequestConfig_H5.BASEURL_H5 +"/mobile/quality/reportDetailRole.jsp";
        // Page messages that name no registered handler go to DefaultHandler.
        jsWebView.setDefaultHandler(new DefaultHandler());
        jsWebView.setWebChromeClient(new WebChromeClient());
        jsWebView.setWebViewClient(new MyWebViewClient(jsWebView));
        // The load starts only after jsInit has made the init call and registered the handlers.
        jsWebView.loadUrl(jsUrl);
    }
        private void jsInit() {
            // JSONObject.put with a null value removes the key, so any extra missing from the
            // intent is simply left out of the payload.
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("roleType", roleType);
                jsObj.put("studentId", studentId);
                jsObj.put("memberId", memberId);
                jsObj.put("classId", classId);
                jsObj.put("schoolId", schoolId);
                jsObj.put("quality", quality);
                jsObj.put("typeId", typeId);
                jsObj.put("q_type", q_type);
                toH5 = jsObj.toString();
                Log.e("MLT", "给h5数据" + toH5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setWebData();
            getWebData();
        }

    private void setWebData() {
        // Passes the payload to the page's "initReportRole" handler. The page's reply is only
        // logged.
        jsWebView.callHandler("initReportRole", toH5, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.e("MLT", "" + "onCallBack:成功" + data);
            }
        });

    }

    private void getWebData() {
        //期末
        jsWebView.registerHandler("lookAnswerRoleZonghe", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.e("MLT", "handler:=====点击期末的数据===============" + jsonObject.toString());
                    Intent intent = new Intent(QualityStuTableRuleActivity.this, QualityQuestionListActivityUpdate440.class);
                    intent.putExtra("studentIds", jsonObject.optString("studentId"));//直接给学生id就好
                    intent.putExtra("class_Id", jsonObject.optString("classId"));
                    intent.putExtra("memberId", jsonObject.optString("memberId"));
                    intent.putExtra("typeId", jsonObject.optString("typeId"));
                    intent.putExtra("type", jsonObject.optString("type"));
                    intent.putExtra("qualityId", jsonObject.optString("quality"));
                    intent.putExtra("studentNames", jsonObject.optString("studentNames"));
                    intent.putExtra("title", jsonObject.optString("studentNames"));
                    intent.putExtra("answerType", jsonObject.optString("answerType"));
                    intent.putExtra("sceneCode", "20");
                    intent.putExtra("q_type", jsonObject.optString("q_type"));
                    // A missing or empty dataFrom defaults to "app"; the other two handlers use
                    // the same rule.
                    if (TextUtils.isEmpty(jsonObject.optString("dataFrom"))) {
                        intent.putExtra("dataFrom", "app");
                    } else {
                        intent.putExtra("dataFrom", jsonObject.optString("dataFrom"));
                    }
                    intent.putExtra("role", jsonObject.optString("role"));
                    intent.putExtra("typeName", jsonObject.optString("titleName"));
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        //日常
        jsWebView.registerHandler("lookAnswerRoleDailay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.e("MLT", "handler:=====点击日常的数据===============" + jsonObject.toString());
                    // Opens the daily list. studentNames becomes stuName, which that activity
                    // shows as its title.
                    Intent intent = new Intent(QualityStuTableRuleActivity.this, QualityStuTableListActivityV440.class);
                    intent.putExtra("class_Id", jsonObject.optString("classId"));
                    intent.putExtra("typeId", jsonObject.optString("typeId"));
                    intent.putExtra("role", jsonObject.optString("role"));
                    intent.putExtra("type", jsonObject.optString("type"));
                    intent.putExtra("q_type", jsonObject.optString("q_type"));
                    intent.putExtra("qualityId", jsonObject.optString("quality"));
                    intent.putExtra("evaluateId", jsonObject.optString("evaluateId"));
                    intent.putExtra("answerType", jsonObject.optString("answerType"));
                    intent.putExtra("stuName", jsonObject.optString("studentNames"));
                    if (TextUtils.isEmpty(jsonObject.optString("dataFrom"))) {
                        intent.putExtra("dataFrom", "app");
                    } else {
                        intent.putExtra("dataFrom", jsonObject.optString("dataFrom"));
                    }
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        //综合中点项目
        jsWebView.registerHandler("lookAnswer", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("MLT", "查看|编辑题目:" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    studentIdE = jsonObject.optString("studentId");
                    schoolIdE = jsonObject.optString("schoolId");
                    typeE = jsonObject.optString("type");
                    typeIdE = jsonObject.optString("typeId");
                    schoolIdE = jsonObject.optString("schoolId");
                    answerTypeE = jsonObject.optString("answerType");
                    editEabledE = jsonObject.optString("editEabled");
                    classIdE = jsonObject.optString("classId");
                    titleNameE = jsonObject.optString("titleName");

                    if ("1".equals(typeE)){
                        Intent intent = new Intent(QualityStuTableRuleActivity.this,QualityStuTableListActivityV440.class);
                        intent.putExtra("titleId", answerTypeE);
                        intent.putExtra("titleName", titleNameE);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(QualityStuTableRuleActivity.this,QualityQuestionListActivityUpdate440.class);
                        intent.putExtra("title", titleNameE);
                        intent.putExtra("typeId", typeIdE);
                        intent.putExtra("answerType", answerTypeE);
                        intent.putExtra("evaluateId", "");
                        if (TextUtils.isEmpty(jsonObject.optString("dataFrom"))) {
                            intent.putExtra("dataFrom", "app");
                        } else {
                            intent.putExtra("dataFrom", jsonObject.optString("dataFrom"));
                        }
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }



    /**
     * Left empty because no request is made here that would deliver data.
     */
    @Override
    public void dataDeal(int requestType, JSONObject jsonObject) {

    }

    @Event(value = {R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack://返回
                // A quick second tap on back is ignored.
                if (CommonUtil.isFastDoubleClick()) return;
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestId, String status, String msg, JSONObject jsonObject) {
        closeProgressDialog();
    }

    @Override
    public void onFailure(String url, HttpException e, String strMsg) {
        closeProgressDialog();
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
    }
}
