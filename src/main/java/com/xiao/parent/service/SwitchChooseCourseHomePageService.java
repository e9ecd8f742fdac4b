/*
 * Picks which course-selection screen to open from the status the server gives for the home page.
 * onStartCommand loads the saved login model and, when school and student ids are present,
 * requests the selection home page. onSuccess reads its "status": "0" opens
 * ChooseCourseOrdinaryActivityV500, "2" opens ModuleChooseCourseActivity, and "1" sends a second
 * request for the selection list, whose first entry opens ChooseCourseC73Activity. Both requests
 * share one UploadUtils instance with this service as listener, and responses are told apart by
 * the path they were sent to.
 */
package com.xiao.parent.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.http.HttpRequestApiImpl;
import com.xiao.parent.ui.activity.ChooseCourseC73Activity;
import com.xiao.parent.ui.activity.ChooseCourseOrdinaryActivityV500;
import com.xiao.parent.ui.activity.ModuleChooseCourseActivity;
import com.xiao.parent.ui.bean.ChooseCourseBean;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.UploadUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 根据选课首页状态跳转对应选课页面
 */

public class SwitchChooseCourseHomePageService extends Service implements UploadUtils.UploadResponseListener {

    protected UploadUtils netUtils;//上传工具类
    public HttpRequestApiImpl mApiImpl;//网络请求实现
    public LoginBean mLoginModel;//登录返回model

    private String schoolId;//学校id
    private String studentId;//当前使用班级的studentId
    private String classId;//当前使用班级的classId
    private String url_prtXuankeIndexV500 = "/API/parent/prtXuankeIndexV500.do";//选课首页
    private String url_chooseCourse = "/API/parent/prtXuankeListV500.do";//选课主题及进度


    @Override
    public IBinder onBind(Intent arg0) {
        // Bound clients get a plain Binder with no methods of its own.
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            netUtils = UploadUtils.newInstance();//上传工具类
            mApiImpl = new HttpRequestApiImpl(this);//网络请求实现
            mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(this, "loginmodel");//登录返回model
            assert mLoginModel != null;
            schoolId = mLoginModel.studentSchoolId;//学校编号
            studentId = mLoginModel.studentId;//当前使用班级的studentId
            classId = mLoginModel.studentClassId;//当前使用班级的classId
            // classId is not checked; it is passed on as it is, even when empty.
            if (!TextUtils.isEmpty(schoolId) && !TextUtils.isEmpty(studentId))
                getHomePage();
        }
        // START_NOT_STICKY: a killed service is recreated only if new start intents are pending.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void getHomePage() {
        netUtils.setResponseListener(this);
        ContentValues values = mApiImpl.prtXuankeIndexV500(schoolId, studentId, classId);//选课首页
        netUtils.httpRequest(this, url_prtXuankeIndexV500, values);
    }


    private void getList() {
        netUtils.setResponseListener(this);
        ContentValues values = mApiImpl.get7c3Status(schoolId, studentId, classId);//选课主题及进度
        netUtils.httpRequest(this, url_chooseCourse, values);
    }

    @Override
    public void onSuccess(String url, int statusCode, String code, String status, JSONObject json) {
        if (url.equals(url_prtXuankeIndexV500)) {//选课首页
            if (statusCode == 200) {
                // Status values other than "0", "1" and "2" open nothing.
                String statusXk = json.optString("status");
                Intent intent = new Intent();
                if (statusXk.equals("0")) {//进入普通选课
                    intent.setClass(this, ChooseCourseOrdinaryActivityV500.class);
                    // NEW_TASK is required because the activity is started from a service context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (statusXk.equals("1")) {
                    getList();
                } else if (statusXk.equals("2")) {
                    intent.setClass(this, ModuleChooseCourseActivity.class);//模块选课
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        } else if (url.equals(url_chooseCourse)) { //选课主题及进度
            if (statusCode == 200) {
                JSONArray array = json.optJSONArray("list");
                List<ChooseCourseBean> list = GsonTool.jsonArray2List(array, ChooseCourseBean.class);
                // Only the first list entry is used; an empty or missing list opens nothing.
                if (list != null && list.size() > 0) {
                    Intent mIntentCC = new Intent(this, ChooseCourseC73Activity.class);
                    mIntentCC.putExtra("xuankeId", list.get(0).xuankeId);
                    mIntentCC.putExtra("status", list.get(0).status);
                    mIntentCC.putExtra("title", list.get(0).title);
                    // status here is the onSuccess parameter, reassigned to the first entry's
                    // status for the time label below.
                    status = list.get(0).status;
                    // Entry status "0" gives the start-date label, "1" or "2" the end-date label,
                    // and any other value an empty string; for example status "1" with endDate E
                    // gives "结束时间：E".
                    String time = status.equals("0") ? "开始时间：" + list.get(0).startDate : status.equals("1") ? "结束时间：" + list.get(0).endDate : status.equals("2") ? "结束时间：" + list.get(0).endDate : "";
                    mIntentCC.putExtra("time", time);
                    mIntentCC.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntentCC);
                }
            }

        }
    }


    @Override
    public void onFailure(String url, HttpException e, String msg) {

    }

}
