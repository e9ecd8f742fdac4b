/*
 * Loads the saved login model when started with the "uploadpic" action. It also handles the
 * response to a GET request for the upload path, which getToken builds with getCurWeekDetail and
 * sends through the shared HttpRequestUtil with this service as listener.
 */
package com.xiao.parent.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.http.HttpRequestApiImpl;
import com.xiao.parent.http.HttpRequestUtil;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

/**
 * 刷新用户Token
 */

public class RefreshUserTokenService extends Service implements HttpRequestUtil.ResponseListener {

    private HttpRequestUtil netUtils;
    public HttpRequestApiImpl mApiImpl;
    public LoginBean mLoginModel;//登录返回model

    private String schoolId;//学校id
    private String status;//上传图片状态，0：失败 1：成功
    private String tempPath;//压缩图片地址
    private String url_uploadImg = "/API/resource/resUploadVolunteerImgV460.do";//上传图片


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only the "uploadpic" action loads the login model and school id; other actions leave
        // these fields unset.
        if (intent.getAction() != null && intent.getAction().equals("uploadpic")) {
            mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(this, "loginmodel");//登录返回model
            schoolId = mLoginModel.studentSchoolId;//学校编号

        }
        // START_NOT_STICKY: after being killed, the system recreates the service only if new start
        // intents are pending.
        return START_NOT_STICKY;
    }


    private void getToken() {
        netUtils = HttpRequestUtil.getInstance();//上传工具类
        netUtils.setResponseListener(this);
        mApiImpl = new HttpRequestApiImpl(this);//网络请求实现
        RequestParams values = mApiImpl.getCurWeekDetail(url_uploadImg);//网络请求实现
        netUtils.httpRequestForNewV1Get(this, values);
    }


    @Override
    public void onSuccess(String url, int code, String status, String message, JSONObject json) {
        // The status string is checked before the url. Status "0" stops the service only for the
        // upload path's response, while any other status shows the server message as a toast,
        // whatever the url.
        if (TextUtils.equals(status, "0")) {
            if (TextUtils.equals(url, url_uploadImg)) {
                stopSelf();
            }
        } else {
            CommonUtil.StartToast(this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String msg) {

    }
}
