/*
 * Lists the teachers to assess for one assessment in two groups, pending and completed, and opens
 * the matching screen when a teacher is tapped. The request is sent from onResume, so the list
 * reloads each time the user returns, for instance after finishing a questionnaire. dataDeal turns
 * the response into at most two CustomAssessCourse groups, each tagged with a flag, then notifies
 * the adapter and expands every group. onChildClick reads that flag to open the detail screen, the
 * guide screen or the questionnaire.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.TeachEvaTeacherAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.TeachEvaluationBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.MyExpandListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 教学评估老师界面
 */
@ContentView(R.layout.activity_assess_teacher)
public class TeachEvaTeacherActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private String url_assessTeacher = "/API/parent/prtAssessTeacherListV460.do";
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.listview)
    private MyExpandListview listview;
    @ViewInject(R.id.txtRemark)
    private TextView txtRemark;

    private String schoolId;
    private String classId;
    private String studentId;
    private String assessId;//教学评估主id
    /**
     * Taken from the response; decides the flag of the pending group.
     */
    private String status;
    /**
     * At most two groups: pending first, then completed. The same list object is given to the
     * adapter in initViews and afterwards only cleared and refilled.
     */
    private List<TeachEvaluationBean.CustomAssessCourse> mList;
    private TeachEvaTeacherAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No request is made here; onResume, which runs right after onCreate, loads the data.
        initViews();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        classId = mLoginModel.studentClassId;
        studentId = mLoginModel.studentId;
        assessId = getIntent().getStringExtra("assessId");
        status = "";
        mList = new ArrayList<>();
        tvTitle.setText(getString(R.string.title_AssessCourse));
        //设置不显示ListView自带箭头
        listview.setGroupIndicator(null);
        //设置监听ListView父控件事件
        listview.setOnGroupClickListener(this);
        //设置监听ListView子控件事件
        listview.setOnChildClickListener(this);
        // The adapter starts with an empty list and is refreshed by notifyDataSetChanged in
        // dataDeal.
        mAdapter = new TeachEvaTeacherAdapter(this, mList, assessId);
        listview.setAdapter(mAdapter);
    }

    private void getData() {
        mRequestUtil.setResponseListener(TeachEvaTeacherActivity.this);
        showProgressDialog("");
        RequestParams params = mApiImpl.assessTeacherListV360(url_assessTeacher, schoolId, classId, studentId, assessId);
        mRequestUtil.httpRequest(TeachEvaTeacherActivity.this, params);
    }

    @Event({R.id.tvBack})
    private void onClick(View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    /**
     * 父控件点击事件
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        //true表示屏蔽父控件点击事件,所有的children都不会展开
        return true;
    }

    /**
     * 子控件点击事件
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true consumes a repeated tap without opening anything.
        if (CommonUtil.isFastDoubleClick()) {
            return true;
        }
        TeachEvaluationBean.CustomAssessCourse cBean = mList.get(groupPosition);
        TeachEvaluationBean.AssessBean bean = cBean.childList.get(childPosition);
        //判断评估状态 -1:未评估 -2:暂无评估 1:已评估
        int flag = cBean.flag;
        // The flag belongs to the group, so every teacher in a group is routed the same way; any
        // flag value other than -2, 1 or -1 opens nothing.
        switch (flag) {
            case -2://暂无评估
            case 1://已评估
                Intent detailIntent = new Intent(TeachEvaTeacherActivity.this, DetailForAssessActivity.class);
                CommonUtil.toAssessActivity(TeachEvaTeacherActivity.this, detailIntent, assessId, bean.evalModelId, bean.evalTeacherId);
                break;
            case -1://未评估
                //判断是否显示引导语 yes:显示 no:不显示
                String showGuide = bean.showGuide;
                // Written as "yes".equals so that a null showGuide goes straight to the
                // questionnaire.
                if ("yes".equals(showGuide)) {//显示
                    Intent toForwordIntent = new Intent(TeachEvaTeacherActivity.this, TeachEvaForewordActivity.class);
                    CommonUtil.toAssessActivity(TeachEvaTeacherActivity.this, toForwordIntent, assessId, bean.evalModelId, bean.evalTeacherId);
                } else {//不显示
                    Intent toAssessIntent = new Intent(TeachEvaTeacherActivity.this, TeachEvaQuestionActivity.class);
                    CommonUtil.toAssessActivity(TeachEvaTeacherActivity.this, toAssessIntent, assessId, bean.evalModelId, bean.evalTeacherId);
                }
                break;
        }
        //true表示屏蔽子控件点击事件
        return false;
    }

    @Override
    public void onSuccess(String contorller, int id, String statusCode, String errorMsg, JSONObject object) {
        closeProgressDialog();

        if (statusCode.equals("1")) {
            if (contorller.equals(url_assessTeacher)) {
                dataDeal(0, object);
            }
        } else {
            CommonUtil.StartToast(TeachEvaTeacherActivity.this, errorMsg);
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
                // The whole response object is mapped in one pass to AssessCourseBean.
                TeachEvaluationBean.AssessCourseBean aBean = GsonTool.gson2Bean(object.toString(), TeachEvaluationBean.AssessCourseBean.class);
                List<TeachEvaluationBean.AssessBean> noCompletedList = aBean.noCompletedList;
                List<TeachEvaluationBean.AssessBean> completedList = aBean.completedList;
                String remark = aBean.remark;
                status = aBean.status;
                // Clearing before refilling keeps onResume reloads from duplicating groups.
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }
                if (noCompletedList != null && noCompletedList.size() > 0) {
                    TeachEvaluationBean tBean = new TeachEvaluationBean();
                    TeachEvaluationBean.CustomAssessCourse cBean = tBean.new CustomAssessCourse();
                    // status is only checked when the pending list is non-empty. "0" maps to -1,
                    // which leads to the guide or the questionnaire; "1" maps to -2, which opens
                    // the detail screen just as completed items do.
                    if (status.equals("0")) {//未评估
                        cBean.flag = -1;
                    } else if (status.equals("1")) {//暂无评估
                        cBean.flag = -2;
                    }
                    cBean.childList = noCompletedList;
                    mList.add(cBean);
                }
                // The completed group is added after the pending group, so it is group 0 only when
                // nothing is pending.
                if (completedList != null && completedList.size() > 0) {
                    TeachEvaluationBean tBean = new TeachEvaluationBean();
                    TeachEvaluationBean.CustomAssessCourse cBean = tBean.new CustomAssessCourse();
                    cBean.flag = 1;
                    cBean.childList = completedList;
                    mList.add(cBean);
                }
                mAdapter.notifyDataSetChanged();
                // Groups are expanded after the adapter is notified, so getGroupCount already
                // counts the new groups; onGroupClick returning true keeps them expanded.
                expandAll();
                // An empty remark leaves the previous text in txtRemark; otherwise it is shown
                // with a leading "*".
                if (!TextUtils.isEmpty(remark)) {
                    Utils.setSpannableString(TeachEvaTeacherActivity.this, "*" + remark, txtRemark, 1, R.color.color_thin_gray999);
                }
                break;
        }
    }

    private void expandAll() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listview.expandGroup(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the pending and completed groups current after returning
        // from an assessment.
        getData();
    }
}
