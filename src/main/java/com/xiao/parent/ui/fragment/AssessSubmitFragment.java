/*
 * Shows the collected answers grouped by category and sends them to the server. assessId,
 * evalModelId, evalTeacherId and the summary list come from static fields of
 * TeachEvaQuestionActivity, so those must be filled before the fragment is created; loadData
 * rereads the list and rebuilds the views. A tap on the button turns every answer into a JSON
 * array, and if any choice question has an empty result it shows a dialog instead of sending. A
 * reply with msgCode "1" for the submit URL shows a toast and finishes the activity. getInstance
 * keeps one shared instance in a static field that onDestroy clears.
 */
package com.xiao.parent.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.activity.TeachEvaQuestionActivity;
import com.xiao.parent.ui.adapter.TeachEvaSubmitAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.TeachEvaluationBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DialogHelper;
import com.xiao.parent.view.MyGridView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提交确认页面
 */
@ContentView(R.layout.fragment_assess_submit)
public class AssessSubmitFragment extends BaseFragment {

    @ViewInject(R.id.btn)
    private Button btn;
    private TeachEvaSubmitAdapter mAdapter;
    private View view;
    private MyGridView gridview;
    private TextView txtCate;
    private List<TeachEvaluationBean.SubmitShowBean> mList;
    @ViewInject(R.id.llayout)
    private LinearLayout llayout;

    private String assessId;
    private String schoolId;
    private String evalModelId;
    private String evalTeacherId;
    private String studentId;
    private String data; //答案
    private String url_submit = "/API/parent/prtSaveAssessV460.do";//提交
    private boolean isCanSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Values are copied only when arguments exist; getInstance always sets a bundle, so
        // instances made there always copy them.
        if (getArguments() != null) {
            assessId = TeachEvaQuestionActivity.assessId;
            evalModelId = TeachEvaQuestionActivity.evalModelId;
            evalTeacherId = TeachEvaQuestionActivity.evalTeacherId;
            mList = TeachEvaQuestionActivity.mListSubmit;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void loadData() {
        mList = TeachEvaQuestionActivity.mListSubmit;
        initViews();
    }

    @Override
    public void initViews() {
        // The school and student ids are read again each time the views are built.
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        // Clears any earlier answer string; onClick builds it anew before each submit.
        data = "";
        // The button is enabled only inside the loop, so an empty list leaves it disabled.
        btn.setEnabled(false);
        // Clearing first keeps repeated calls from loadData from stacking duplicate category
        // blocks.
        llayout.removeAllViews();
        for (TeachEvaluationBean.SubmitShowBean bean : mList) {
            // Each category gets its own inflated block and adapter; the view, txtCate, gridview
            // and mAdapter fields end up holding only the last block.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.include_assess_submit, null);
            txtCate = (TextView) view.findViewById(R.id.txtCate);
            gridview = (MyGridView) view.findViewById(R.id.gridview);
            llayout.addView(view);
            txtCate.setText(bean.cate);
            mAdapter = new TeachEvaSubmitAdapter(getActivity(), bean.resultList);
            gridview.setAdapter(mAdapter);
            btn.setEnabled(true);
        }
    }


    /**
     * 提交
     */
    private void submit() {
        // The listener is set before the request so the reply reaches onSuccess or onFailure here,
        // and both close the progress dialog.
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        RequestParams params = mApiImpl.assessSubmitV360(url_submit, schoolId, studentId, assessId, evalModelId, evalTeacherId, data);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    @Event(R.id.btn)
    private void onClick(View v) {
        // A tap that CommonUtil.isFastDoubleClick reports as too quick is dropped.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn:
            {
                // Assumes the answers can be sent until an empty choice answer proves otherwise.
                isCanSubmit = true;
                JSONArray array = new JSONArray();
                try {
                    for (TeachEvaluationBean.SubmitShowBean bean : mList) {
                        for (TeachEvaluationBean.SubmitBean sBean : bean.resultList) {
                            final String type = sBean.qsType;
                            // Open answers of type "2" may be empty, but choice answers must not
                            // be; the loop goes on after a failure, so every answer still goes
                            // into the array.
                            if ((type.equals("0") || type.equals("1")) && TextUtils.isEmpty(sBean.result)) {// 0为单选, 1为多选, 2为开放式
                                LogUtil.e("sBean.result是空的");
                                isCanSubmit = false;
                            }
                            // Each element looks like
                            // {"evalContentId":"7","qsType":"1","result":"AC"}.
                            JSONObject json = new JSONObject();
                            json.put("evalContentId", sBean.evalContentId);
                            json.put("qsType", sBean.qsType);
                            json.put("result", sBean.result);
                            array.put(json);
                        }
                    }
                } catch (Exception e) {
                    // Any exception inside the loop ends it early, and the array built so far is
                    // still used below.
                    e.printStackTrace();
                }
                // The string kept here is the answer payload that submit passes to
                // assessSubmitV360.
                data = array.toString();

                if (isCanSubmit) {
                    submit();
                } else {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_msg, null);
                    DialogHelper.alertViewShow(getActivity(), view, getString(R.string.dialog_msg_selected_uncompleted));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int op, String msgCode, String message, JSONObject resultObject) {
        closeProgressDialog();
        // Only msgCode "1" counts as success; any other code shows the server's message.
        if (msgCode.equals("1")) {
            if (url.equals(url_submit)) {
                dataDeal(0, resultObject);
            }
        } else {
            CommonUtil.StartToast(getActivity(), message);
        }
    }

    @Override
    public void onFailure(String apiCode, HttpException arg0, String arg1) {
        // A failed request only closes the progress dialog and shows no message.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int op, JSONObject result) {
        switch (op) {
            case 0:
                CommonUtil.StartToast(getActivity(), getString(R.string.toast_submit_success));
                // Finishing the activity ends the whole evaluation flow after a successful submit.
                getActivity().finish();
                break;
        }
    }

    public static AssessSubmitFragment instance;

    /**
     * Returns the same object until onDestroy clears the field; the bundle with a null "bean"
     * makes getArguments non-null, which onCreate checks.
     */
    public static AssessSubmitFragment getInstance() {
        if (null == instance) {
            instance = new AssessSubmitFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", null);
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a destroy, the next getInstance call builds a fresh fragment.
        if (null != instance) {
            instance = null;
        }
    }
}
