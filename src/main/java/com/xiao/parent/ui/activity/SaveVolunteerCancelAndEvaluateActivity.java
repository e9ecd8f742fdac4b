/*
 * Lets a parent either evaluate or cancel a volunteer activity, chosen by the "fromType" extra.
 * initViews reads that extra and the activity id, sets the title and hint, and hooks a live
 * character counter onto the text box. On confirm, onClick trims and checks the text and routes it
 * to evaluate or cancelAll. Each of these registers this screen as the response listener, shows a
 * progress dialog and sends a request built from the login model. onSuccess tells the two replies
 * apart by the request path used as the tag; on status "1" it returns RESULT_OK and closes,
 * otherwise it shows the server message.
 */
package com.xiao.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ValidateUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 公益活动评价和取消
 */
@ContentView(R.layout.activity_save_volunteer_cancel_and_eva)
public class SaveVolunteerCancelAndEvaluateActivity extends BaseActivity implements TextWatcher{

    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvConfirm)
    private TextView tvConfirm;
    @ViewInject(R.id.etAdvice)
    private EditText etAdvice;
    @ViewInject(R.id.tvWatcherNum)
    private TextView tvWatcherNum;
    /**
     * Either "evaluate" or "cancel"; it picks the title, hint, check message and request for the
     * whole screen, and any other value leaves the layout defaults and makes confirm do nothing.
     */
    private String fromType;
    private String volunteerId;

    /**
     * These paths also serve as the tag that onSuccess compares to tell which request answered.
     */
    private final String url_cancel = "/API/resource/resVolunteerUndoV610.do";//资源-公益-取消
    private final String url_evaluate = "/API/parent/parVolunteerEvaluationV610.do";//家长-公益-评价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        fromType = getIntent().getStringExtra("fromType");
        volunteerId = getIntent().getStringExtra("volunteerId");

        if(fromType.equals("evaluate")){
            tvTitle.setText("活动评价");
            etAdvice.setHint("请输入活动评价...");
        }else if(fromType.equals("cancel")){
            tvTitle.setText("活动取消");
            etAdvice.setHint("请输入取消理由...");
        }

        // This activity is its own TextWatcher; only afterTextChanged does any work, updating the
        // counter.
        etAdvice.addTextChangedListener(this);

    }

    @Override
    public void dataDeal(int type, JSONObject json) {

    }

    /**
     * 取消活动
     */
    private void cancelAll(String reason){
        // The listener is set before each request so the reply comes back to this screen's
        // onSuccess or onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Cancellation sends the logged-in student's school id, the trimmed reason and the
        // activity id.
        RequestParams params = mApiImpl.resVolunteerUndoV610(url_cancel, mLoginModel.studentSchoolId,reason,volunteerId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 活动评价
     */
    private void evaluate(String desc){
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Evaluation also sends the student id, which cancellation does not.
        RequestParams params = mApiImpl.parVolunteerEvaluationV610(url_evaluate, mLoginModel.studentSchoolId,mLoginModel.studentId,volunteerId,desc);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvConfirm, R.id.tvBack})
    private void onClick(View v) {

        // Taps that CommonUtil.isFastDoubleClick flags are ignored before either button is
        // handled.
        if (CommonUtil.isFastDoubleClick())return;

        switch (v.getId()) {

            case R.id.tvConfirm:
                if(fromType.equals("evaluate")){//活动评价
                    String advice = etAdvice.getText().toString().trim();
                    // Text that is blank after trimming, so spaces alone count as blank, or that
                    // contains emoji stops the request; e.g. "   " trims to "" and only the toast
                    // appears.
                    if(TextUtils.isEmpty(advice) || ValidateUtils.containsEmoji(advice)){
                        CommonUtil.StartToast(this, "请输入评价内容并确保没有特殊字符");
                        return;
                    }else{
                        evaluate(advice);
                    }

                }else if(fromType.equals("cancel")){//活动取消
                    String advice = etAdvice.getText().toString().trim();
                    if(TextUtils.isEmpty(advice) || ValidateUtils.containsEmoji(advice)){
                        CommonUtil.StartToast(this, "请输入取消理由并确保没有特殊字符");
                        return;
                    }else{
                        cancelAll(advice);
                    }

                }
                break;

            case R.id.tvBack:
                finish();
                break;
        }

    }

    @Override
    public void onSuccess(String tag, int id, String status, String message, JSONObject json) {
        closeProgressDialog();
        // Status "1" counts as success; the toast then depends on which path the tag matches, and
        // the caller gets RESULT_OK with no data in both cases.
        if(status.equals("1")){
            if(tag.equals(url_evaluate)){
                CommonUtil.StartToast(SaveVolunteerCancelAndEvaluateActivity.this, "评价成功");
            }else if(tag.equals(url_cancel)){
                CommonUtil.StartToast(SaveVolunteerCancelAndEvaluateActivity.this, "取消成功");
            }

            setResult(Activity.RESULT_OK);
            finish();
        }else{
            CommonUtil.StartToast(SaveVolunteerCancelAndEvaluateActivity.this, message);
            // Confirm is enabled again so the user can retry after a rejected request.
            tvConfirm.setEnabled(true);
        }
    }

    @Override
    public void onFailure(String tag, HttpException ex, String content) {
        closeProgressDialog();
        CommonUtil.StartToast(SaveVolunteerCancelAndEvaluateActivity.this, content);
        tvConfirm.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts every character including spaces, e.g. " ab " shows 4, although the text sent on
        // confirm is trimmed to 2.
        int num = s.length();
        tvWatcherNum.setText(String.valueOf(num));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
