/*
 * Final page of the assessment. It lists each group of MoralityQuestionActivity.mListSubmit with a
 * grid of its child answers. Pressing the button checks that every child has both a star count and
 * a result, then builds a JSON array from MoralityQuestionActivity.mList and posts it to the save
 * endpoint with the activity's marker and announce ids. A response code of "1" triggers
 * EventBusUtil.postToAssessQuestionSubmit(1); any other code shows the server message. A single
 * static instance is reused by getInstance and cleared in onDestroy.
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
import com.xiao.parent.ui.activity.MoralityQuestionActivity;
import com.xiao.parent.ui.adapter.MoralitySubmitAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.CustomMoralityQuestion;
import com.xiao.parent.ui.bean.CustomMoralitySubmit;
import com.xiao.parent.ui.bean.CustomMoralitySubmitChild;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.view.MyGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_morality_submit)
public class MoralitySubmitFragment extends BaseFragment {
    private TextView txtCate;
    private MyGridView gridview;
    private MoralitySubmitAdapter mAdapter;
    public static MoralitySubmitFragment instance;
    private String schoolId,studentId,data;
    private View view;
    @ViewInject(R.id.btn)
    private Button btn;
    @ViewInject(R.id.llayout)
    private LinearLayout llayout;

    private String url_submit = "/API/parent/prtSaveMoralityAssessV460.do";
    private int currentPage;

    /**
     * Returns the shared instance, so the index argument only takes effect when a new instance is
     * created.
     */
    public static MoralitySubmitFragment getInstance(int index) {
        if (instance == null) {
            instance = new MoralitySubmitFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentPage = getArguments().getInt("index");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void loadData() {
        // Rebuilding on loadData lets the page reflect answers changed on the question pages.
        initViews();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        data = "";
        // The button stays disabled unless at least one group row is added, so an empty
        // mListSubmit cannot be submitted.
        btn.setEnabled(false);
        // Removes old rows so repeated calls do not stack duplicates.
        llayout.removeAllViews();
        for (CustomMoralitySubmit s:MoralityQuestionActivity.mListSubmit){
            // The view, txtCate, gridview and mAdapter fields are overwritten on each pass and end
            // up referring to the last group.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.include_assess_submit, null);
            txtCate = (TextView) view.findViewById(R.id.txtCate);
            gridview = (MyGridView) view.findViewById(R.id.gridview);
            llayout.addView(view);
            txtCate.setText(s.getGroupName());
            mAdapter = new MoralitySubmitAdapter(getActivity(), s.getSubmitChild());
            gridview.setAdapter(mAdapter);
            btn.setEnabled(true);
        }
    }

    /**
     *提交考核结果
     */
    private void submit() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        // data holds the JSON array built in onClick; markerId and announceId are static fields of
        // the activity.
        RequestParams params = mApiImpl.SaveMoralityAssess(url_submit, schoolId, MoralityQuestionActivity.markerId, studentId, MoralityQuestionActivity.announceId, data);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * 判断是否可以提交
     */
    private boolean checkIsCanSubmit(){
        // Stops at the first child that lacks a star count or a result. The remark is not
        // required.
        for (int i=0;i<MoralityQuestionActivity.mListSubmit.size();i++) {
            for (int j=0;j<MoralityQuestionActivity.mListSubmit.get(i).getSubmitChild().size();j++) {
                CustomMoralitySubmitChild cms = MoralityQuestionActivity.mListSubmit.get(i).getSubmitChild().get(j);
                if (TextUtils.isEmpty(cms.getStatsNum()) || TextUtils.isEmpty(cms.getResult())) {
                    CommonUtil.StartToast(getActivity(), "您还有未完成的考核题目哦");
                    return false;
                }
            }
        }
        return true;
    }

    @Event({R.id.btn})
    private void onClick(View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn:
                if (checkIsCanSubmit()) {
                    try {
                        JSONArray mJsonArray = new JSONArray();
                        // Builds one object per question in mList, rather than per entry of
                        // mListSubmit, pairing each question's ids with its answers.
                        for (int i = 0; i < MoralityQuestionActivity.mList.size(); i++) {
                            CustomMoralityQuestion mCustomMoralityQuestion = MoralityQuestionActivity.mList.get(i);
                            JSONObject mJsonObjectUnit = new JSONObject();
                            mJsonObjectUnit.put("evalContentId", mCustomMoralityQuestion.getChildContentId());
                            mJsonObjectUnit.put("trunkId", mCustomMoralityQuestion.getTrunkId());
                            mJsonObjectUnit.put("result", mCustomMoralityQuestion.getResult());
                            mJsonObjectUnit.put("statsNum", mCustomMoralityQuestion.getStatsNum());
                            mJsonObjectUnit.put("evaluate", mCustomMoralityQuestion.getEvaluate());
                            mJsonArray.put(mJsonObjectUnit);
                        }
                        data = mJsonArray.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    submit();
                }
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestCode, String ex_code, String ex_msg, JSONObject jsonObject) {
        closeProgressDialog();
        // "1" is the success code, and only the submit url is handled.
        if (ex_code.equals("1")) {
            if (url.equals(url_submit)) {
                dataDeal(0, jsonObject);
            }
        } else {
            CommonUtil.StartToast(getActivity(), ex_msg);
        }
    }


    @Override
    public void onFailure(String url, HttpException ex, String ex_msg) {
        // A failed request only closes the progress dialog, with no message to the user.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int type, JSONObject jsonObject) {
        switch (type) {
            case 0:
                // Notifies subscribers with value 1 that the assessment was saved.
                EventBusUtil.postToAssessQuestionSubmit(1);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static reference makes the next getInstance create a fresh fragment.
        if (instance != null) {
            instance = null;
        }
    }
}
