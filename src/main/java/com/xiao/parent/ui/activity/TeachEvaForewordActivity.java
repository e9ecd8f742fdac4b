/*
 * Shows the guide text for one assessment before its questionnaire starts. On creation it reads
 * the school id from the login model and the assessment, module and teacher ids from the launching
 * Intent, then requests the guide detail. A reply with status "1" for this URL goes through
 * onSuccess to dataDeal, which fills the name and guide views. The start button passes the same
 * three ids on to the question screen and finishes this one, so going back from the questionnaire
 * skips this page.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 填写指导语
 */
@ContentView(R.layout.activity_assess_foreword)
public class TeachEvaForewordActivity extends BaseActivity {
    /**
     * onSuccess compares the returned controller against this exact string to decide whether the
     * reply belongs to the guide request.
     */
    private String url_assessForeword = "/API/parent/prtAssessGuideDetailV460.do";
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.txtName)
    private TextView txtName;
    @ViewInject(R.id.txtForeword)
    private TextView txtForeword;
    private String schoolId;
    private String assessId;//测评id
    private String evalModelId;//模块id
    private String evalTeacherId;//老师id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews has to run first, because getData sends the schoolId and assessId that it
        // reads.
        getData();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        assessId = getIntent().getStringExtra("assessId");
        evalModelId = getIntent().getStringExtra("evalModelId");
        evalTeacherId = getIntent().getStringExtra("evalTeacherId");
        tvTitle.setText(getString(R.string.title_assess_start));
    }

    private void getData() {
        // The reply for the request below arrives in this activity's onSuccess or onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.assessGuideDetailV360(url_assessForeword, schoolId, assessId);
        mRequestUtil.httpRequest(TeachEvaForewordActivity.this, params);
    }

    @Event({R.id.tvBack, R.id.btn})
    private void onClick(View view) {
        // A second tap within the debounce window is dropped, so the question screen cannot be
        // opened twice.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn:
                //开始填写问卷
                Intent toAssessIntent = new Intent(this, TeachEvaQuestionActivity.class);
                CommonUtil.toAssessActivity(this, toAssessIntent, assessId, evalModelId, evalTeacherId);
                finish();
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String contorller, int id, String statusCode, String errorMsg, JSONObject object) {
        // The dialog is closed before the status check, so it disappears for both accepted and
        // rejected replies; onFailure does the same for failed requests.
        closeProgressDialog();

        if (statusCode.equals("1")) {
            if (contorller.equals(url_assessForeword)) {
                dataDeal(0, object);
            }
        } else {
            CommonUtil.StartToast(TeachEvaForewordActivity.this, errorMsg);
        }
    }

    @Override
    public void onFailure(String contorller, HttpException ex, String errorMsg) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int type, JSONObject object) {
        switch (type) {
            case 0:
                // optString returns an empty string for a missing key, so an incomplete reply
                // blanks the views instead of throwing.
                String name = object.optString("name");
                String guide = object.optString("guide");
                txtName.setText(name);
                txtForeword.setText(guide);
                break;
        }
    }
}
