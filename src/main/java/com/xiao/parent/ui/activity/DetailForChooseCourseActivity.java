/*
 * Shows one elective course, identified by the intent's classEleId, and offers an add or drop
 * action depending on the intent's status. On create it requests the course detail; onSuccess then
 * sends the detail, drop and add responses to dataDeal types 0, 1 and 2 by matching the URL. The
 * detail fills the text fields and an optional photo grid. A successful add or drop sets RESULT_OK
 * and finishes the activity.
 */
package com.xiao.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.CommonDetailPhotosAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ChooseCourseOrdinaryBean;
import com.xiao.parent.ui.bean.CommonUrlBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.MyGridView;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_detail_course)
public class DetailForChooseCourseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.photoView)
    private MyGridView gvPic;
    @ViewInject(R.id.courseName)
    private TextView courseName;
    @ViewInject(R.id.courseTime)
    private TextView courseTime;
    @ViewInject(R.id.courseTeacher)
    private TextView courseTeacher;
    @ViewInject(R.id.courseAddress)
    private TextView courseAddress;
    @ViewInject(R.id.teacherAbstract)
    private TextView teacherAbstract;
    @ViewInject(R.id.courseAbstract)
    private TextView courseAbstract;
    @ViewInject(R.id.dropCourse)
    private Button dropCourse;
    /**
     * Stays null until the detail response parses; setView returns early while it is null.
     */
    private ChooseCourseOrdinaryBean.ChooseCourseDetailBean course;
    private String classEleId;
    private String status;// 1可选课，2已选课，其他不显示按钮
    /**
     * Read from the intent only when status is "2"; it is the id sent with the drop request.
     */
    private String eleStuId;
    /**
     * Built in setView in the same order as the grid adapter's items, so a grid position indexes
     * it directly.
     */
    private String[] urls;
    /**
     * These paths double as routing keys that onSuccess and onFailure compare against the returned
     * url.
     */
    private final String url_coursedetail = "/API/parent/prtElectiveCourseDetailV634.do";
    private final String url_dropcourse = "/API/parent/prtRemoveElectiveCourseV460.do";
    private final String url_addcourse = "/API/parent/prtAddElectiveCourseV460.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because the detail request sends classEleId, which it reads
        // from the intent.
        initViews();
        getCourseDetail();
    }

    @Override
    public void initViews() {
        classEleId = getIntent().getStringExtra("classEleId");
        tvTitle.setText("选课详情");
        status = getIntent().getStringExtra("status");
        if (TextUtils.equals(status, "1")) {//可选课
            dropCourse.setVisibility(View.VISIBLE);
            dropCourse.setBackground(getResources().getDrawable(R.drawable.selector_btn_blue));
            dropCourse.setText("添加");
        } else if (TextUtils.equals(status, "2")) {//已选课
            dropCourse.setVisibility(View.VISIBLE);
            eleStuId = getIntent().getStringExtra("eleStuId");
            dropCourse.setBackground(getResources().getDrawable(R.drawable.selector_btn_red));
            dropCourse.setText("退课");
        } else {//其他状态隐藏按钮
            dropCourse.setVisibility(View.GONE);
        }
    }

    /**
     * 获取选课详情
     */
    private void getCourseDetail() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.electivecoursedetail(url_coursedetail, mLoginModel.studentSchoolId, classEleId);
        mRequestUtil.httpRequest(this, params);
    }


    /**
     * 退课
     */
    private void dropCourse() {
        // Disabled so the drop cannot be sent twice; onSuccess and onFailure re-enable it when the
        // drop URL responds.
        dropCourse.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.dropcourse(url_dropcourse, mLoginModel.studentSchoolId, eleStuId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 添加选课
     */
    public void addCourse() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.addelectivecourse(url_addcourse, mLoginModel.studentSchoolId, mLoginModel
                .studentId, classEleId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack, R.id.dropCourse})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.dropCourse:
                if(CommonUtil.isFastDoubleClick()){
                    return;
                }
                // This checks the status field from the intent, so the button adds for "1", drops
                // for "2" and does nothing otherwise.
                if (TextUtils.equals(status, "1")) {
                    addCourse();
                } else if (TextUtils.equals(status, "2")) {
                    dropCourse();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requesttype, String status, String moreStatus, JSONObject jo) {
        closeProgressDialog();
        // Here status is the response parameter, which shadows the field holding the intent's
        // status.
        if (status.equals("1")) {
            if (url.equals(url_coursedetail)) {//获取课程详情
                dataDeal(0, jo);
            } else if (url.equals(url_dropcourse)) {//退课
                dataDeal(1, jo);
            } else if (url.equals(url_addcourse)) {//添加课程
                dataDeal(2, jo);
            }

        } else {
            CommonUtil.StartToast(this, moreStatus);
        }
        // Re-enabled on every add or drop response, including non-"1" statuses, so the user can
        // retry after a rejection.
        if (url.equals(url_dropcourse) || url.equals(url_addcourse)) {
            dropCourse.setEnabled(true);
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
        // The failure toast shows a fixed string resource rather than msg.
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
        if (url.equals(url_dropcourse) || url.equals(url_addcourse)) {
            dropCourse.setEnabled(true);
        }
    }

    @Override
    public void dataDeal(int type, JSONObject jo) {
        Intent intent = new Intent();
        switch (type) {
            case 0: //获取课程详情
                course = GsonTool.gson2Bean(jo.toString(), ChooseCourseOrdinaryBean.ChooseCourseDetailBean.class);
                setView();
                break;
            case 1: //退课
                // Reports RESULT_OK to the starting activity, which only receives it if it started
                // this one for a result.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 2: //添加选课
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    public void setView() {
        if (course == null) {
            return;
        }
        // Builds a tab label plus the study experience, then a newline and a tab label plus the
        // work experience. For example, study "A" and work "" give tab+"A\n"+tab. The placeholder
        // replaces this only when both parts are empty.
        String teacherAbstract = getString(R.string.lable_common_tab) + course.studyExperience + "\n" + getString
                (R.string.lable_common_tab) + course.workExperience;
        if (course.studyExperience.equals("")) {
            if (course.workExperience.equals("")) {
                teacherAbstract = getString(R.string.lable_common_tab) + "教师简介需要完善";
            }
        }
        String abstract2 = getString(R.string.lable_common_tab) + course.courseIntroduce;
        // An empty introduction is replaced with a placeholder so the field is never just the tab
        // label.
        if (course.courseIntroduce.equals("")) {
            abstract2 = getString(R.string.lable_common_tab) + "课程简介需要完善";
        }
        List<String> lCourseTime = course.pitchName;
        String courseTime = "";
        // Joins the period names with commas and no trailing comma, e.g. ["1","2","3"] gives
        // "1,2,3"; an empty list gives "".
        for (int i = 0; i < lCourseTime.size(); i++) {
            courseTime += lCourseTime.get(i);
            if (i != lCourseTime.size() - 1) {
                courseTime += ",";
            }
        }
        courseName.setText(course.courseName);
        // The this prefix is needed because a local String of the same name shadows the view
        // field; the same applies to teacherAbstract.
        this.courseTime.setText(courseTime);
        courseTeacher.setText(course.teacherName);
        courseAddress.setText(course.room);
        this.teacherAbstract.setText(teacherAbstract);
        courseAbstract.setText(abstract2);
        List<CommonUrlBean> lUrls = course.getImgList();
        if (lUrls != null && lUrls.size() > 0) {
            urls = new String[lUrls.size()];
            for (int i = 0; i < lUrls.size(); i++) {
                urls[i] = lUrls.get(i).getUrl();
            }
            // The grid is shown and made clickable only when there are images; otherwise it is
            // hidden, so onItemClick cannot fire.
            gvPic.setVisibility(View.VISIBLE);
            gvPic.setAdapter(new CommonDetailPhotosAdapter(this, lUrls));
            gvPic.setOnItemClickListener(this);
        } else {
            gvPic.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // The tapped position indexes urls, which holds the image URLs in grid order.
        CommonUtil.toPreviewPicActivityForOss(this, urls, index);
    }

}
