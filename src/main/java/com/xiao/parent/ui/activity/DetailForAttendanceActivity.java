/*
 * Shows one attendance record, in one of two modes. If the intent has no "checkStudentId", the
 * record comes from a serialized AttendanceChild and a "checkDate" extra, with no network call.
 * Otherwise the record is requested by id and the response fills the same views through dataDeal
 * case 2. initViews and getAttendanceDetail form a second request path, driven by "chkStudentId"
 * and "passFlag", for a class check (TYPE0) or a school pass (TYPE1). The recordRequest flag tells
 * apart responses that share one path.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.AttendanceToSchoolAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AttendanceBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_detail_attendance)
public class DetailForAttendanceActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.llayoutPic)
    private LinearLayout llayoutPic;
    @ViewInject(R.id.ic)
    private ImageView ic;
    @ViewInject(R.id.tvByTimePerson)
    private TextView tvByTimePerson;
    @ViewInject(R.id.tvMsg)
    private TextView tvMsg;
    @ViewInject(R.id.tvTemp)
    private TextView tvTemp;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvState)
    private TextView tvState;
    @ViewInject(R.id.llAttendancePerson)
    private LinearLayout llAttendancePerson;
    @ViewInject(R.id.tvAttendancePerson)
    private TextView tvAttendancePerson;

    @ViewInject(R.id.llTotheclass)
    private LinearLayout llTotheclass;
    @ViewInject(R.id.tvCategory)
    private TextView tvCategory;
    @ViewInject(R.id.llCheckAttendance)
    private LinearLayout llCheckAttendance;
    @ViewInject(R.id.tvType)
    private TextView tvType;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvText)
    private TextView tvText;

    /**
     * Holds the receiver image as a one-element array for the preview screen. It is set only when
     * a receiver image exists.
     */
    private String[] urls;



    /**
     * 考勤类型(0或1)
     */
    private String passFlag;
    /**
     * 学校id
     */
    private String schoolId;
    /**
     * 考勤记录ID
     */
    private String chkStudentId;

    /**
     * dataDeal cases: TYPE0 is a class attendance check, TYPE1 is a school-gate pass list, and 2
     * is a single record shown with a photo and temperature.
     */
    private static final int TYPE0 = 0;
    private static final int TYPE1 = 1;

    private String url_attendancedetailtotheclass = "/API/parent/checkDetailV634.do";
    private String url_attendancedetailgettoschool = "/API/parent/chkPassDetailV634.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This key is "checkStudentId"; initViews reads "chkStudentId" instead.
        chkStudentId = getIntent().getStringExtra("checkStudentId");
        // A null or empty id selects the local mode, which needs the "AttendanceChild" extra.
        if (TextUtils.isEmpty(chkStudentId)){
            initViewsAnother();
        }else {
            schoolId = mLoginModel.studentSchoolId;
            checkDetailV620();
        }
    }

    private void initViewsAnother() {
        String checkDate = getIntent().getStringExtra("checkDate");
        // The extra must be present, since its fields are read right away.
        AttendanceBean.AttendanceChild child = (AttendanceBean.AttendanceChild) getIntent().getSerializableExtra("AttendanceChild");
        String receiverImg = child.receiverImg;
        // The photo block is shown only when the record has a receiver image.
        if (!TextUtils.isEmpty(receiverImg)){
            llayoutPic.setVisibility(View.VISIBLE);
            ImageLoaderUtil.newInstance().normalLoadImageForOss(receiverImg,ic,R.drawable.img_default);
            urls = new String[]{receiverImg};
        }
        tvByTimePerson.setText(child.studentName);
        tvMsg.setText(child.reason);
        if (!TextUtils.isEmpty(child.teacherName)){
            llAttendancePerson.setVisibility(View.VISIBLE);
            tvAttendancePerson.setText(child.teacherName);
        }else {
            llAttendancePerson.setVisibility(View.GONE);
        }
        // The date from the intent and the record's time are joined with a tab.
        tvTime.setText(checkDate+"\t"+child.checkTime);
        tvTitle.setText(child.checkType);
        tvState.setText(child.checkStatus);
        //体温（0:正常；1:不正常）
        if (TextUtils.equals(child.isThermometerNormal,"0")){
            tvTemp.setTextColor(getResources().getColor(R.color.color_thin_notice_gray1));
            tvTemp.setText(child.thermometer);
        }else if (TextUtils.equals(child.isThermometerNormal,"1")){
            tvTemp.setText(child.thermometer);
            tvTemp.setTextColor(getResources().getColor(R.color.color_red));
        }else {
            tvTemp.setTextColor(getResources().getColor(R.color.color_thin_notice_gray1));
            tvTemp.setText("--/--");
        }
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        chkStudentId = getIntent().getStringExtra("chkStudentId");
        passFlag = getIntent().getStringExtra("passFlag");
        tvTitle.setText(getString(R.string.title_attendance_detail));
        // The intent must carry "passFlag". A value other than "0" or "1" leaves both panels as
        // the layout sets them.
        if (passFlag.equals("0")) {
            llTotheclass.setVisibility(View.VISIBLE);
            llCheckAttendance.setVisibility(View.GONE);
        } else if (passFlag.equals("1")) {
            llTotheclass.setVisibility(View.GONE);
            llCheckAttendance.setVisibility(View.VISIBLE);
        }
    }

    private String url_checkDetailV620 = "/API/parent/checkDetailV634.do";
    /**
     * True while the last request was issued by checkDetailV620.
     */
    private boolean recordRequest;
    private void checkDetailV620() {
        // Set before sending, so that the response on the shared path is sent to case 2.
        recordRequest = true;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.attendancedetail(url_checkDetailV620,schoolId, chkStudentId);
        mRequestUtil.httpRequest(this, params);
    }

    private void getAttendanceDetail() {
        // Cleared so that a class-check response on the shared path goes to TYPE0 instead of case
        // 2.
        recordRequest = false;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        String url;
        // Any passFlag other than "0" uses the school-pass path.
        if(passFlag.equals("0")){
            url = url_attendancedetailtotheclass;
        }else {
            url = url_attendancedetailgettoschool;
        }
        RequestParams params = mApiImpl.attendancedetail(url,schoolId, chkStudentId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack, R.id.ic})
    private void onClick(View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.ic:
                // Opens the preview at index 0 of the one-element array.
                CommonUtil.toPreviewPicActivityForOss(this, urls, 0);
                break;
        }
    }

    @Override
    public void onSuccess(String url, int type, String status, String errorMsg, JSONObject result) {
        closeProgressDialog();
        // A status of "1" means success; any other status shows errorMsg and changes no view.
        if (status.equals("1")) {
            // url_checkDetailV620 equals url_attendancedetailtotheclass, so recordRequest decides
            // whether a response for that path runs dataDeal(2) or dataDeal(TYPE0).
            if (url.equals(url_checkDetailV620) && recordRequest) {
                dataDeal(2,result);
            } else if (url.equals(url_attendancedetailtotheclass)) {
                dataDeal(TYPE0,result);
            }if (url.equals(url_attendancedetailgettoschool)) {
                dataDeal(TYPE1,result);
            }
        } else {
            CommonUtil.StartToast(DetailForAttendanceActivity.this, errorMsg);
        }
    }

    @Override
    public void onFailure(String url, HttpException arg0, String arg1) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int typeResult, JSONObject result) {
        // Every case converts chkDetail back to a string for Gson, so the response must carry a
        // "chkDetail" object.
        JSONObject chkDetail = result.optJSONObject("chkDetail");
        switch (typeResult){
            case TYPE0:
                AttendanceBean.AttendanceDetailToClass attendanceDetailToClass = GsonTool.gson2Bean(chkDetail.toString(), AttendanceBean.AttendanceDetailToClass.class);
                // A null bean from Gson leaves the views as they are.
                if (attendanceDetailToClass!=null){
                    tvByTimePerson.setText(attendanceDetailToClass.studentName);
                    tvAttendancePerson.setText(attendanceDetailToClass.teacherName);
                    tvTime.setText(attendanceDetailToClass.checkTime);
                    tvCategory.setText(attendanceDetailToClass.checkType);
                    tvState.setText(attendanceDetailToClass.checkStatus);
                }
                break;
            case TYPE1:
                AttendanceBean.AttendanceDetailToSchool attendanceDetailToSchool = GsonTool.gson2Bean(chkDetail.toString(), AttendanceBean.AttendanceDetailToSchool.class);
                if (attendanceDetailToSchool!=null){
                    tvType.setText(attendanceDetailToSchool.checkType);
                    tvDate.setText(attendanceDetailToSchool.checkDate);
                    List<AttendanceBean.AttendanceDetailToSchoolChild> checkList = attendanceDetailToSchool.checkList;
                    // The adapter is set only for a non-empty list; an empty list leaves the list
                    // view as it was.
                    if (checkList!=null&&checkList.size()>0){
                        AttendanceToSchoolAdapter adapter = new AttendanceToSchoolAdapter(DetailForAttendanceActivity.this,checkList);
                        listview.setAdapter(adapter);
                    }
                }
                break;
            case 2:
                // The same field mapping as initViewsAnother, except that the time has no date in
                // front of it.
                AttendanceBean.AttendanceChild child = GsonTool.gson2Bean(chkDetail.toString(), AttendanceBean.AttendanceChild.class);
                String receiverImg = child.receiverImg;
                if (!TextUtils.isEmpty(receiverImg)){
                    llayoutPic.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.newInstance().normalLoadImageForOss(receiverImg,ic,R.drawable.img_default);
                    urls = new String[]{receiverImg};
                }
                tvByTimePerson.setText(child.studentName);
                tvMsg.setText(child.reason);
                if (!TextUtils.isEmpty(child.teacherName)){
                    llAttendancePerson.setVisibility(View.VISIBLE);
                    tvAttendancePerson.setText(child.teacherName);
                }else {
                    llAttendancePerson.setVisibility(View.GONE);
                }
                tvTime.setText(child.checkTime);
                tvTitle.setText(child.checkType);
                tvState.setText(child.checkStatus);
                //体温（0:正常；1:不正常）
                if (TextUtils.equals(child.isThermometerNormal,"0")){
                    tvTemp.setTextColor(getResources().getColor(R.color.color_thin_notice_gray1));
                    tvTemp.setText(child.thermometer);
                }else if (TextUtils.equals(child.isThermometerNormal,"1")){
                    tvTemp.setText(child.thermometer);
                    tvTemp.setTextColor(getResources().getColor(R.color.color_red));
                }else {
                    tvTemp.setTextColor(getResources().getColor(R.color.color_thin_notice_gray1));
                    tvTemp.setText("--/--");
                }
                break;
        }
    }

}
