/*
 * Shows one exam result for the logged-in student in one of two modes: a single-course view, or an
 * all-courses view with a grid of per-course scores. Every request goes through mRequestUtil with
 * this activity as listener. onSuccess tells the two responses apart only by their URL string and
 * routes each one through dataDeal to the matching view builder. The flags isClickAllResultData
 * and isClickSingleData record how the user drilled down, first through the look-other link and
 * then through a grid item. The back button undoes those steps one at a time before finishing, and
 * both view builders end in setCommonView.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.GradeDetailCourseAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.CourseResultList;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * desc:成绩详情
 */

@ContentView(R.layout.activity_detail_grade_630)
public class DetailForGradeActivity630 extends BaseActivity {

    /**
     * Shown only in the all-courses view. The adapter is built around mListCourse, so the list is
     * cleared and refilled in place rather than replaced.
     */
    @ViewInject(R.id.gvCourseList)
    private MyGridView gvCourseList;
    private GradeDetailCourseAdapter mAdapter;
    private List<CourseResultList> mListCourse;

    /**
     * Exam result id taken from the launching intent; it is sent with every request and passed on
     * to the analysis screen.
     */
    private String resultId;
    /**
     * Course whose single view is requested. It starts as the intent's resultCourseId and is
     * replaced by the course tapped in the grid, so a later single request from the back button
     * reloads the last tapped course.
     */
    private String lastCourseId;
    @ViewInject(R.id.ivGradeAnalyze)
    private ImageView ivGradeAnalyze;
    @ViewInject(R.id.tvResultName)
    private TextView tvResultName;
    @ViewInject(R.id.tvScope)
    private TextView tvScope;
    @ViewInject(R.id.tvSecondTitle)
    private TextView tvSecondTitle;
    @ViewInject(R.id.tvCourseName)
    private TextView tvCourseName;
    @ViewInject(R.id.tvMyScore)
    private TextView tvMyScore;
    @ViewInject(R.id.tvSumScore)
    private TextView tvSumScore;
    @ViewInject(R.id.tvLookOther)
    private TextView tvLookOther;
    @ViewInject(R.id.tvRankLabel)
    private TextView tvRankLabel;
    @ViewInject(R.id.tvClassRank)
    private TextView tvClassRank;
    @ViewInject(R.id.tvGradeRank)
    private TextView tvGradeRank;
    @ViewInject(R.id.viewBottomEmpty)
    private View viewBottomEmpty;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvAllExamMark)
    private TextView tvAllExamMark;
    @ViewInject(R.id.lLayoutAllExamMark)
    private LinearLayout lLayoutAllExamMark;
    @ViewInject(R.id.tvAllGradeMark)
    private TextView tvAllGradeMark;
    @ViewInject(R.id.lLayoutAllGradeMark)
    private LinearLayout lLayoutAllGradeMark;
    @ViewInject(R.id.tvSingleCourseMark)
    private TextView tvSingleCourseMark;
    @ViewInject(R.id.lLayoutSingleCourseMark)
    private LinearLayout lLayoutSingleCourseMark;
    @ViewInject(R.id.tvSingleGradeMark)
    private TextView tvSingleGradeMark;
    @ViewInject(R.id.lLayoutSingleGradeMark)
    private LinearLayout lLayoutSingleGradeMark;
    @ViewInject(R.id.tvNoData)
    private TextView tvNoData;
    /**
     * These paths also serve as response keys: onSuccess compares the returned URL string with
     * them to decide which view to build.
     */
    private String url_getSingleResultDetailV620 = "/API/parent/result/getSingleResultDetailV620.do";
    private String url_getAllResultDetailV620 = "/API/parent/result/getAllResultDetailV620.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Read before the first request because getSingleResultDetailV620 sends it; initViews must
        // run first because it sets resultId.
        lastCourseId = getIntent().getStringExtra("resultCourseId");
        getSingleResultDetailV620();
    }

    @Override
    public void initViews() {
        tvTitle.setText("成绩查询");
        resultId = getIntent().getStringExtra("resultId");
        mListCourse = new ArrayList<CourseResultList>();
        mAdapter = new GradeDetailCourseAdapter(this,mListCourse);
        gvCourseList.setAdapter(mAdapter);
        // Tapping a course in the all-courses grid drills into that course. It marks the
        // single-data step so that back returns to the grid, hides the look-other link and
        // requests the tapped course's detail.
        gvCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops a tap that follows the previous one too quickly, so a double tap does not
                // fire two requests.
                if (CommonUtil.isFastDoubleClick())
                    return;
                if (mListCourse.size() > 0){
                    isClickSingleData = true;
                    tvLookOther.setVisibility(View.GONE);
                    lastCourseId = mListCourse.get(position).getResultCourseId();
                    getSingleResultDetailV620();
                }
            }
        });
    }

    /**
     * 上一次只查看了年级成绩。进入页面查看当前年级的对应学科
     * **/
    private boolean isClickAllResultData = false;
    /**
     * 上一次查看了单个学科数据。默认进入查看的是该学科的上一次学科数据
     * **/
    private boolean isClickSingleData = false;
    /**
     * Re-registers this activity as listener before each request on the shared mRequestUtil; the
     * progress dialog opened here is closed in onSuccess or onFailure.
     */
    private void getSingleResultDetailV620() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getSingleResultDetailV620(url_getSingleResultDetailV620, mLoginModel.studentSchoolId, resultId, lastCourseId,mLoginModel.studentId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * Same pattern as the single request but without a course id, so the response carries the
     * whole exam and its courseResultList.
     */
    private void getAllResultDetailV620() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getAllResultDetailV620(url_getAllResultDetailV620, mLoginModel.studentSchoolId, resultId,mLoginModel.studentId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.tvBack, R.id.tvLookOther,R.id.ivGradeAnalyze})
    private void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tvBack:
                // Back undoes one drill-down step. From a tapped course it returns to the
                // all-courses view. From the all-courses view it reloads the single course and
                // restores the look-other link. With no drill-down it closes the screen.
                if (isClickAllResultData){
                    // 如果上一次点击的是全部成绩。
                    if (isClickSingleData){
                        // 如果上一次点击的是单个学科数据。则返回时查看的是全部学科数据
                        isClickSingleData = false;
                        getAllResultDetailV620();
                    }else {
                        // Reloads lastCourseId, which is either the intent's course or the last
                        // course tapped in the grid.
                        getSingleResultDetailV620();
                        tvLookOther.setVisibility(View.VISIBLE);
                        isClickAllResultData = false;
                    }
                }else {
                    finish();
                }
                break;
            case R.id.tvLookOther:
                // Set before the request so that a later back press returns to the single view
                // instead of finishing.
                isClickAllResultData = true;
                getAllResultDetailV620();
                break;
            case R.id.ivGradeAnalyze:
            intent = new Intent(this,GradeAnalyzeDetailActivity.class);
            intent.putExtra("resultId",resultId);
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onSuccess(String s, int i, String dataStatus, String msg, JSONObject data) {
        closeProgressDialog();
        // Dispatches by request URL; a response for any other URL only closes the dialog.
        if (TextUtils.equals(s,url_getSingleResultDetailV620)){
            dataDeal(0,data);
        }
        if (TextUtils.equals(s,url_getAllResultDetailV620)){
            dataDeal(1,data);
        }


    }

    @Override
    public void onFailure(String s, HttpException e, String s1) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type){
            case 0://单科
                setViewForSingleCourse(data);
                break;
            case 1://全部
                setViewForAllCourse(data);
                break;
        }
    }

    /**
     * Switches the layout to all-courses mode. tvGradeRank is made visible here, but setCommonView
     * may hide it again depending on the rank values.
     */
    private void setViewForAllCourse(JSONObject data) {
        tvCourseName.setVisibility(View.GONE);
        tvGradeRank.setVisibility(View.VISIBLE);
        tvLookOther.setVisibility(View.GONE);
        gvCourseList.setVisibility(View.VISIBLE);
        lLayoutSingleCourseMark.setVisibility(View.GONE);
        lLayoutSingleGradeMark.setVisibility(View.GONE);
        // 成绩总览
        String resultName = data.optString("resultName");
        // optString yields an empty string for missing keys, so absent fields show as empty text
        // and count as empty in the checks below.
        String resultScope = data.optString("resultScope");
        String showName = data.optString("studentName");
        String grade = data.optString("grade");
        String fullScore = data.optString("fullScore");
        String gradeRank = data.optString("gradeRank");
        String classRank = data.optString("classRank");
        String remark = data.optString("remark");
        String studentRemark = data.optString("studentRemark");
        String canView = data.optString("canView");
        // The analysis entry appears only when canView is exactly "yes"; any other value or a
        // missing key hides it.
        if (TextUtils.equals(canView,"yes")){
            ivGradeAnalyze.setVisibility(View.VISIBLE);
        }else {
            ivGradeAnalyze.setVisibility(View.GONE);
        }

        CommonUtil.setTvContent(tvResultName,resultName);
        CommonUtil.setTvContent(tvScope,resultScope);
        CommonUtil.setTvContent(tvSecondTitle,showName + "的成绩单");
        CommonUtil.setTvContent(tvMyScore,grade);
        // Rendered as the denominator beside the score; for example, fullScore 150 gives "/150分".
        CommonUtil.setTvContent(tvSumScore,"/"+fullScore + "分");

        if (!TextUtils.isEmpty(remark)){
            lLayoutAllExamMark.setVisibility(View.VISIBLE);
            tvAllExamMark.setText(remark);
        }else {
            lLayoutAllExamMark.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(studentRemark)){
            lLayoutAllGradeMark.setVisibility(View.VISIBLE);
            tvAllGradeMark.setText(studentRemark);
        }else {
            lLayoutAllGradeMark.setVisibility(View.GONE);
        }
        // 处理各科成绩
        List<CourseResultList> allCourseList = GsonTool.jsonArray2List(data.optJSONArray("courseResultList"), CourseResultList.class);
        // Cleared even when the new list is null or empty, so an empty response leaves an empty
        // grid rather than stale courses.
        mListCourse.clear();
        if (allCourseList != null && allCourseList.size()>0){
            mListCourse.addAll(allCourseList);
        }
        mAdapter.notifyDataSetChanged();
        // 排名处理
        setCommonView(classRank,gradeRank,remark,studentRemark);
    }

    /**
     * Builds single-course mode. It mirrors setViewForAllCourse but shows the course name, uses
     * the single-course remark rows and hides the grid.
     */
    private void setViewForSingleCourse(JSONObject jsonData) {
        // Provisional label: setCommonView below always overwrites it, because its four branches
        // cover every empty/non-empty pair of ranks.
        tvRankLabel.setText("班级排名");
        tvCourseName.setVisibility(View.VISIBLE);
        tvGradeRank.setVisibility(View.GONE);
        // Provisional visibility; the scope check at the end of this method decides the link's
        // final state.
        if (isClickSingleData){
            tvLookOther.setVisibility(View.GONE);
        }else {
            tvLookOther.setVisibility(View.VISIBLE);
        }
        gvCourseList.setVisibility(View.GONE);
        lLayoutAllExamMark.setVisibility(View.GONE);
        lLayoutAllGradeMark.setVisibility(View.GONE);

        String resultName = jsonData.optString("resultName");
        String resultScope = jsonData.optString("resultScope");
        String showName = jsonData.optString("studentName");
        String courseName = jsonData.optString("courseName");
        String grade = jsonData.optString("grade");
        String fullScore = jsonData.optString("fullScore");
        String gradeRank = jsonData.optString("gradeRank");
        String classRank = jsonData.optString("classRank");
        String remark = jsonData.optString("remark");
        String studentRemark = jsonData.optString("studentRemark");
        String canView = jsonData.optString("canView");
        if (TextUtils.equals(canView,"yes")){
            ivGradeAnalyze.setVisibility(View.VISIBLE);
        }else {
            ivGradeAnalyze.setVisibility(View.GONE);
        }

        CommonUtil.setTvContent(tvResultName,resultName);
        CommonUtil.setTvContent(tvScope,resultScope);
        CommonUtil.setTvContent(tvSecondTitle,showName + "的成绩单");
        CommonUtil.setTvContent(tvCourseName,courseName);
        CommonUtil.setTvContent(tvMyScore,grade);
        CommonUtil.setTvContent(tvSumScore,"/"+fullScore+"分");

        if (!TextUtils.isEmpty(remark)){
            lLayoutSingleCourseMark.setVisibility(View.VISIBLE);
            tvSingleCourseMark.setText(remark);
        }else {
            lLayoutSingleCourseMark.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(studentRemark)){
            lLayoutSingleGradeMark.setVisibility(View.VISIBLE);
            tvSingleGradeMark.setText(studentRemark);
        }else {
            lLayoutSingleGradeMark.setVisibility(View.GONE);
        }

        setCommonView(classRank,gradeRank,remark,studentRemark);

        // The bottom spacer is used only in single mode and is shown when both remarks are empty.
        if (TextUtils.isEmpty(remark) && TextUtils.isEmpty(studentRemark)){
            viewBottomEmpty.setVisibility(View.VISIBLE);
        }else {
            viewBottomEmpty.setVisibility(View.GONE);
        }
        // 班级考试不显示查看全部成绩入口
        if (TextUtils.equals(resultScope,"班级考试")){
            // Outside class exams, the link is shown only when this single view was not reached by
            // tapping a grid course; in that case back is the way out.
            tvLookOther.setVisibility(View.GONE);
        }else if (!isClickSingleData){
            tvLookOther.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared tail of both views. The no-data hint shows when both remarks are empty. With only
     * gradeRank, e.g. "5", the label reads 年级排名 and the value goes into tvClassRank while
     * tvGradeRank is hidden. With only classRank it goes into tvClassRank under 班级排名. With both,
     * each rank gets its own view under the combined label. With neither, the label is cleared and
     * both rank views are hidden.
     */
    private void setCommonView(String classRank, String gradeRank, String remark, String studentRemark) {
        if (TextUtils.isEmpty(remark) && TextUtils.isEmpty(studentRemark)){
            tvNoData.setVisibility(View.VISIBLE);
        }else {
            tvNoData.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(gradeRank) && TextUtils.isEmpty(classRank)){
            tvRankLabel.setText("");
            tvClassRank.setVisibility(View.GONE);
            tvGradeRank.setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty(gradeRank) && TextUtils.isEmpty(classRank)){
            tvRankLabel.setText("年级排名");
            tvGradeRank.setVisibility(View.GONE);
            tvClassRank.setVisibility(View.VISIBLE);
            tvClassRank.setText(gradeRank);
        } else if (TextUtils.isEmpty(gradeRank) && !TextUtils.isEmpty(classRank)){
            tvRankLabel.setText("班级排名");
            tvGradeRank.setVisibility(View.GONE);
            tvClassRank.setVisibility(View.VISIBLE);
            tvClassRank.setText(classRank);
        }else if (!TextUtils.isEmpty(gradeRank) && !TextUtils.isEmpty(classRank)){
            tvRankLabel.setText("年级排名/班级排名");
            tvGradeRank.setVisibility(View.VISIBLE);
            tvClassRank.setVisibility(View.VISIBLE);
            tvClassRank.setText(classRank);
            tvGradeRank.setText(gradeRank);
        }
    }
}
