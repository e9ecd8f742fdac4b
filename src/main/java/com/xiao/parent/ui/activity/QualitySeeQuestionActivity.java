/*
 * Shows a saved quality evaluation in an H5 page and submits it again. initViews reads the
 * evaluation JSON, the ids, the serialized question list and the page payload from the launching
 * intent. It then hands the payload to the page and registers two bridge handlers before loading
 * detail.jsp. Either handler records which button was pressed in finishType and then submits,
 * unless type is "0" and unevaluated students remain, in which case the submit waits for
 * confirmLeftMode. A successful save reads the returned evaluateId, scans mList for added or
 * deleted pictures, starts the upload service if anything changed, and returns to
 * ModuleQualityActivityV440 with a refresh flag.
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
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.QualityQuestionListShow440;
import com.xiao.parent.ui.bean.QualityQuestionListShowChild440;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.view.DialogCommonTwoBtn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：查看
 */
@ContentView(R.layout.activity_quality_stu_table)
public class QualitySeeQuestionActivity extends BaseActivity implements DialogCommonTwoBtn.DialogMenuBackHintConfirmCallback{

    /** 提交数据 **/
    private String url_submit = "/API/parent/quality/prtSaveQualityV460.do";
    /**
     * Evaluation payload from the "data" extra; it is the only content that submit sends, and both
     * save handlers skip submitting while it is null.
     */
    private String datas;
    public String studentId;
    public String qualityId;
    public String typeId;
    private String parentId;
    private String parentName;
    /**
     * Sent as the q_type request parameter; initViews fixes it at "0".
     */
    private String q_type;
    public String classId;
    private String scoreType;
    /**
     * Read from the "isHaveNoEvaluate" extra; when true and type is "0", saving waits for the
     * confirmation dialog.
     */
    private boolean hasUnevaluated;
    /**
     * Starts as the "evaluateId" extra and is replaced by the id returned from a successful save,
     * which then keys the picture upload.
     */
    private String evaluateId;
    /**
     * Only the value "0" enables the confirmation step; any other value, including null, submits
     * directly.
     */
    private String type;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    /**
     * Questions with their child picture entries, taken from the serialized "mList" extra;
     * checkIsHavePic walks it after a save and needs it and each child list to be non-null.
     */
    public List<QualityQuestionListShow440> mList;
    @ViewInject(R.id.jsWebView)
    private BridgeWebView jsWebView;
    private String jsUrl;
    /**
     * JSON read from the "htmlData" extra and handed to the page through the "detailTitle" bridge
     * handler.
     */
    private String toH5;
    /**
     * Set by the save handlers before they can show the dialog, so confirmLeftMode always finds it
     * assigned.
     */
    private String finishType;
    private final String FINISH_GOON = "FINISH_GOON";
    private final String FINISH_SAVE = "FINISH_SAVE";
    private DialogCommonTwoBtn backHintDialog;
    /**
     * Filled by checkIsHavePic: mPicList holds every changed picture entry and mPicAddList only
     * the newly added ones; both are passed to the upload service.
     */
    private List<QualityQuestionListShowChild440> mPicList;
    private List<QualityQuestionListShowChild440> mPicAddList;
    private boolean haveDel = false;    //是否有删除的图片
    private boolean haveAdd = false;    //是否有新添加的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText("查看");
        mList = new ArrayList<>();
        datas = getIntent().getStringExtra("data");
        studentId = getIntent().getStringExtra("studentId");
        qualityId = getIntent().getStringExtra("qualityId");
        typeId = getIntent().getStringExtra("typeId");
        classId = getIntent().getStringExtra("class_Id");
        scoreType = getIntent().getStringExtra("scoreType");
        hasUnevaluated = getIntent().getBooleanExtra("isHaveNoEvaluate",false);
        parentId = mLoginModel.parentId;
        parentName = mLoginModel.parentName;
        q_type = "0";
        type = getIntent().getStringExtra("type");
        toH5 = getIntent().getStringExtra("htmlData");
        Log.e("MLT","initViews:查看页面给H5数据=============================" + toH5);
        mList = (List<QualityQuestionListShow440>) getIntent().getSerializableExtra("mList");
        evaluateId = getIntent().getStringExtra("evaluateId");


        setWebData();
        getWebData();
        jsWebView.setDefaultHandler(new DefaultHandler());
        jsWebView.setWebChromeClient(new WebChromeClient());
        jsWebView.setWebViewClient(new MyWebViewClient(jsWebView));
        jsUrl = HttpRequestConfig_H5.BASEURL_H5 + "/mobile/quality/detail.jsp";
        jsWebView.loadUrl(jsUrl);
    }

    /**
     * 提交评价
     */
    private void submit() {
        // Registers this activity for the response, so the outcome arrives in onSuccess or
        // onFailure, and both of them close the progress dialog shown next.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // The request carries datas as stored from the intent plus the ids from initViews; the
        // tjData that the page passes to the handlers is only logged and never sent.
        RequestParams params = mApiImpl.SaveAssessUpdate440(url_submit,mLoginModel.studentSchoolId,datas,q_type,studentId,qualityId,typeId,classId,evaluateId,parentId,parentName,scoreType);
        mRequestUtil.httpRequest(QualitySeeQuestionActivity.this, params);
    }


    private  void setWebData() {
        // Sends the intent's "htmlData" payload to the page handler; the page's reply is only
        // logged.
        jsWebView.callHandler("detailTitle", toH5, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                Log.e("MLT", "onCallBack:"+data );
            }
        });
    }

    private  void getWebData() {
        // Page button that saves and continues; the finishType recorded here is read again only if
        // the dialog is confirmed.
        jsWebView.registerHandler("saveToGo", new BridgeHandler() {
            @Override
            public void handler(String tjData, CallBackFunction function) {
                Log.e("MLT","保存并继续:"+tjData);
                finishType = FINISH_GOON;
                Log.e("MLT", "handler:"+ type);
                // With type "0" and unevaluated students pending, the submit is deferred to the
                // dialog's confirm button; otherwise submit runs at once when datas is present.
                if("0".equals(type)){
                    if(hasUnevaluated){
                        showBackHintDialog("您当前还有未完成的评价，确定保存并继续评价学生吗？");
                    }else{
                        if (datas != null) {
                            submit();
                        }
                    }
                }else{
                    if (datas != null) {
                        submit();
                    }
                }
            }
        });
        // Page button that saves and leaves; it follows the same flow as "saveToGo" and differs
        // only in finishType and the dialog text.
        jsWebView.registerHandler("save", new BridgeHandler() {
            @Override
            public void handler(String tjData, CallBackFunction function) {
                Log.e("MLT","只保存:"+tjData);
                finishType = FINISH_SAVE;
                Log.e("MLT", "handler:"+ type);
                if("0".equals(type)){
                    if(hasUnevaluated){
                        showBackHintDialog("您当前还有未完成的评价，确定保存并退出评价吗？");
                    }else{
                        if (datas != null) {
                            submit();
                        }
                    }
                }else{
                    if (datas != null) {
                        submit();
                    }
                }
            }
        });
    }

    /**
     * 显示是否返回对话框
     */
    private void showBackHintDialog(String content) {
        // One dialog is created lazily and reused; confirmRightMode clears it, so the next call
        // builds a new one. The title is reset on each call because the two save handlers pass
        // different text.
        if(backHintDialog==null){
            backHintDialog=new DialogCommonTwoBtn(QualitySeeQuestionActivity.this);
            backHintDialog.setBackHintConfirmCallback(this);
        }
        backHintDialog.setDialogTitle(content);
        backHintDialog.setDialogBtn("确定","取消");
        backHintDialog.getDialog().show();
    }

    @Event(R.id.tvBack)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                // A tap that comes too soon after the previous one is ignored.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String requestUrl, int taskId, String code, String msg, JSONObject root) {
        closeProgressDialog();
        // "1" means success. Otherwise the server's msg text is shown as a toast. Only the
        // submit URL is handled as task 1.
        if(code.equals("1")){
            if(requestUrl.equals(url_submit)){
                dataDeal(1,root);
            }
        }else {
            CommonUtil.StartToast(QualitySeeQuestionActivity.this,msg);
        }
    }

    @Override
    public void onFailure(String requestUrl, HttpException e, String content) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int taskId, JSONObject root) {
        switch (taskId){
            case 1:
                // optString yields "" when the response has no evaluateId, and that value then
                // replaces the stored id and becomes the upload's jobId.
                evaluateId = root.optString("evaluateId");
                CommonUtil.StartToast(QualitySeeQuestionActivity.this,"提交成功！");
                // Picture changes are detected only after the save succeeds, so the upload can be
                // keyed by the id the server returned.
                checkIsHavePic();
                if(haveAdd || haveDel){
                    LogUtil.e("有最新的图片信息！");
                    // The upload runs in a service, so returnData closes this screen without
                    // waiting for it.
                    uploadPicService(evaluateId);
                }
                returnData();
                break;
            default:
                break;
        }
    }

    private void returnData() {
        // Opens the module screen with refresh set to true and closes this one, whether or not a
        // picture upload was started.
        Intent intent = new Intent();
        intent.setClass(QualitySeeQuestionActivity.this, ModuleQualityActivityV440.class);
        intent.putExtra("refresh",true);
        startActivity(intent);
        finish();

    }

    @Override
    public void confirmLeftMode() {
        //对话框点击确认事件
        if(finishType.equals(FINISH_GOON)){
            if (datas != null) {
                submit();
            }
        }else if(finishType.equals(FINISH_SAVE)){
            if (datas != null) {
                submit();
            }
        }
    }

    @Override
    public void confirmRightMode() {
        //对话框点击取消事件
        backHintDialog.getDialog().dismiss();
        // Dropping the reference makes showBackHintDialog create a fresh dialog next time.
        backHintDialog=null;
    }

    /**
     * 上传九宫格图片
     * @param objectId
     */
    private void uploadPicService(String objectId) {
        // isAdd is false and jobId is the evaluation id; haveNewPic is true exactly when
        // checkIsHavePic put something into mPicAddList.
        Intent intent = new Intent(this, UploadNinePicForOssService.class);
        intent.setAction("uploadpic");
        intent.putExtra("moduleKey", "quality_evaluate_p");
        intent.putExtra("isAdd",false);
        intent.putExtra("jobId",objectId);
        intent.putExtra("secondId",studentId);
        intent.putExtra("haveNewPic",haveAdd);
        intent.putExtra("mPicList", (Serializable) mPicList);
        intent.putExtra("mPicAddList",(Serializable) mPicAddList);
        startService(intent);
    }

    /**
     * 检测所有选项是否有新增或删除的图片
     */
    private void checkIsHavePic() {
        // The lists are rebuilt on each call, while haveDel and haveAdd are only ever set to true
        // here and never reset.
        mPicList = new ArrayList<>();
        mPicAddList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getChildList().size(); j++) {
                QualityQuestionListShowChild440 mBean = mList.get(i).getChildList().get(j);
                // Entries with a server URL count only when marked deleted, and they also join the
                // added list if flagged new; entries without a URL count only when new and join
                // both lists. Example: A has a URL and is deleted, B has no URL and is new, C has
                // a URL and is kept, so mPicList is [A, B], mPicAddList is [B], and both flags
                // become true.
                if(mBean.isHaveUrl()){  //判断是否有网络图片
                    if(mBean.isDel()){  //已经上传服务器的图片判断是否被删除
                        haveDel = true;
                        mPicList.add(mBean);
                        if(mBean.isAddNew()) {
                            haveAdd = true;
                            mPicAddList.add(mBean);
                        }
                    }
                }else if(mBean.isAddNew()){ //未上传的图片判断是否添加
                    haveAdd = true;
                    mPicList.add(mBean);
                    mPicAddList.add(mBean);
                }
            }
        }
    }
}
