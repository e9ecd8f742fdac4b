/*
 * Lists the student's course selections and opens either a selection's details or its course sheet
 * when a row is tapped. The list is requested again on every onResume, and on onNewIntent when the
 * intent carries isRefresh true. A successful response is handled by dataDeal, which either shows
 * a "none available" layout or replaces the rows and builds a class, grade and term subtitle. The
 * grade and term saved from the last response are passed on to the course-sheet screen.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ChooseCourseOrdinaryAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ChooseCourseOrdinaryBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选课
 */
@ContentView(value = R.layout.activity_more_choosecourse)
public class ChooseCourseOrdinaryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The only endpoint here; onSuccess parameters shadow this name, so the comparison uses
     * this.url.
     */
    private final String url = "/API/parent/prtPitchlistV500.do";
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.subTitle)
    private TextView subTitle;
    /**
     * Flag passed to dataDeal for the list response.
     */
    private final int TYPE0 = 0;
    @ViewInject(R.id.noStartChooseCourse)
    private RelativeLayout noStartChooseCourse;
    @ViewInject(R.id.listview)
    private ListView listview;
    private ChooseCourseOrdinaryAdapter mAdapter;
    private List<ChooseCourseOrdinaryBean> list;
    /**
     * Filled from the last response; grade and term are forwarded when a course sheet is opened.
     */
    String grade, className, term, timePeroidFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        String status = getIntent().getStringExtra("status");
        // Any status other than "1" gets the second title, including a missing value.
        tvTitle.setText(status.equals("1") ? getString(R.string.title_choose_course_status_1) : getString(R.string.title_choose_course_status_2));
        list = new ArrayList<>();
        mAdapter = new ChooseCourseOrdinaryAdapter(this, list);
        listview.setOnItemClickListener(this);
        listview.setAdapter(mAdapter);
    }

    /**
     * Reloading here refreshes the list every time the screen comes back into view, for example
     * after returning from a detail or course-sheet screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMyCourseList();
    }

    private void getMyCourseList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // The last two arguments are sent as empty strings.
        RequestParams params = mApiImpl.mycourselist(url, mLoginModel.studentSchoolId, mLoginModel.studentId, "", "");
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int next, String result, String msg, JSONObject json) {
        closeProgressDialog();
        if (result.equals("1")) {
            if (url.equals(this.url)) {
                dataDeal(TYPE0, json);
            }
        } else {
            CommonUtil.StartToast(this, msg);
        }
    }

    /**
     * Any transport failure shows a generic toast; the current rows are left unchanged.
     */
    @Override
    public void onFailure(String url, HttpException e, String strMsg) {
        closeProgressDialog();
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
    }

    @Override
    public void dataDeal(int flag, JSONObject json) {
        switch (flag) {
            case TYPE0:
                // optString returns an empty string for absent keys, so the equals calls below do
                // not meet null.
                className = json.optString("className");
                grade = json.optString("grade");
                term = json.optString("term");
                timePeroidFlag = json.optString("timePeroidFlag");
                // 0正常 1暂无选课
                if (timePeroidFlag.equals("1")) {
                    // 暂无选课
                    noStartChooseCourse.setVisibility(View.VISIBLE);
                } else {
                    noStartChooseCourse.setVisibility(View.GONE);
                    // Rows are only replaced when timePeroidFlag is not "1"; otherwise the
                    // previous rows stay in the adapter behind the "none available" layout.
                    List<ChooseCourseOrdinaryBean> beans = GsonTool.jsonArray2List(json.optJSONArray("list"), ChooseCourseOrdinaryBean.class);
                    list.clear();
                    list.addAll(beans);
                    // Example: className "3班", grade "2", term "1" gives "3班  2年  第一学期"; a term of
                    // "3" is inserted as-is, giving "第3学期".
                    String string = className + "  " + grade + "年  " + "第";
                    if (term.equals("1")) {
                        string += "一";
                    } else if (term.equals("2")) {
                        string += "二";
                    } else {
                        string += term;
                    }
                    string += "学期";
                    subTitle.setText(string);
                    mAdapter.notifyDataSetChanged();
                    Utils.noDataPullToRefresh(this, listview);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Uses the row id as the list index, so this relies on the adapter's item id equalling the
        // row position.
        ChooseCourseOrdinaryBean bean = list.get((int) l);
        Intent in = new Intent();
        // 状态为2或3时跳转到选课详情，否则进入选课单
        if (bean.status.equals("2") || bean.status.equals("3")) {
            // The details screen is keyed by classEleId and eleStuId; isAdd false is passed along
            // with the status.
            in.setClass(this, DetailForChooseCourseActivity.class);
            in.putExtra("classEleId", bean.classEleId);
            in.putExtra("status", bean.status);
            in.putExtra("eleStuId", bean.eleStuId);
            in.putExtra("isAdd", false);
            startActivity(in);
        } else {
            // Any other status, including an empty one, opens the course sheet for this pitchId.
            in.setClass(this, ChooseCoursePitchActivity.class);
            // 选课单id
            in.putExtra("pitchId", bean.pitchId);
            // 选课单名称
            in.putExtra("pitchName", bean.pitchName);
            in.putExtra("grade", grade);
            in.putExtra("term", term);
            startActivity(in);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only an explicit isRefresh true triggers an extra request here; a missing extra
            // defaults to false.
            boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                getMyCourseList();
            }
        }
    }
}
