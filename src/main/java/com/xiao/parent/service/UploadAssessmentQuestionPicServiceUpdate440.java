/*
 * Uploads the locally added questionnaire images one at a time and then submits the image name of
 * every entry. For the "uploadpic" action, onStartCommand reads the ids, the haveAdd flag and the
 * two picture lists from the intent, then either starts uploading at index 0 or submits directly.
 * Each upload response, success or failure, sets status and posts to handler. handler records the
 * name on success, deletes the compressed file and then uploads the next image or calls
 * submitNames. The submit response, success or failure, stops the service.
 */
package com.xiao.parent.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.http.HttpRequestApiImpl;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.ui.bean.QualityQuestionListShowChild440;
import com.xiao.parent.utils.UploadUtils;
import com.xiao.parent.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 上传调查问卷图片
 */

public class UploadAssessmentQuestionPicServiceUpdate440 extends Service implements UploadUtils.UploadResponseListener {

    private UploadUtils netUtils;//上传工具类
    private HttpRequestApiImpl mApiImpl;//网络请求相关api

    public LoginBean mLoginModel;//登录返回model

    private String studentIds;//学生编号
    private String schoolId;//学校编号
    private String evaluateId;//测评编号

    private String status;//上传图片状态，0：失败 1：成功
    private String tempPath;//压缩图片地址

    private List<QualityQuestionListShowChild440> mPicList;//所有图片选择器数据数组
    private List<QualityQuestionListShowChild440> mPicAddList;//本地添加的图片数据数组

    /**
     * Index into mPicAddList of the image being uploaded; tempPath and status belong to this same
     * image until handler advances the index.
     */
    private int picIndex;//当前上传图片索引


    private String url_uploadImg = "/API/teacher/quality/tchUploadQualityImgV460.do";//上传图片
    private String url_saveImgs = "/API/teacher/quality/tchSaveQualityImgV634.do";//调查问卷图片提交新
    private boolean haveDel;//是否有删除图片
    private boolean haveAdd;//是否有新增图片

    private String data = "";//调查问卷图片提交参数data

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getAction() != null && intent.getAction().equals("uploadpic")) {
            evaluateId = intent.getStringExtra("evaluateId");//测评编号
            studentIds = intent.getStringExtra("studentIds");//学生编号
            haveAdd = intent.getBooleanExtra("haveAdd", false);//是否有新增图片
            mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(this, "loginmodel");//登录返回model
            schoolId = mLoginModel.studentSchoolId;//学校编号
            // Both lists arrive as Serializable extras; the mPicAddList entries are uploaded,
            // while every mPicList entry is submitted.
            mPicList = (List<QualityQuestionListShowChild440>) intent.getSerializableExtra("mPicList");//所有图片选择器数据数组
            mPicAddList = (List<QualityQuestionListShowChild440>) intent.getSerializableExtra("mPicAddList");//本地添加的图片数据数组

            if (haveAdd) {//若有新增图片（逐个上传）
                picIndex = 0;
                uploadPic();
            } else {//无上传图片（直接提交）
                submitNames();
            }

        }
        return START_NOT_STICKY;
    }

    /**
     * 上传图片
     */
    private void uploadPic() {
        // The path of the compressed copy is kept in tempPath, so handler can name and delete that
        // file after the response.
        tempPath = Utils.compressImageSize(this, mPicAddList.get(picIndex).getUrl());//压缩图片地址
        netUtils = UploadUtils.newInstance();
        mApiImpl = new HttpRequestApiImpl(this);
        netUtils.setResponseListener(this);
        // Each image gets its own UploadUtils and listener; the file path goes into the file map
        // under "picpath".
        ContentValues values = mApiImpl.uploadAssessImg(schoolId, evaluateId);
        Map<String, String> map = new HashMap<>();
        map.put("picpath", tempPath);
        netUtils.httpRequestUpload(this, url_uploadImg, map, values);
    }

    /**
     * 提交全部图片地址【调查问卷图片提交新】
     */
    public void submitNames() {
        // Nothing is sent when mPicList is null or empty.
        if (mPicList != null && mPicList.size() > 0) {
            checkMarkerIdsAndData();
            netUtils = UploadUtils.newInstance();
            mApiImpl = new HttpRequestApiImpl(this);
            netUtils.setResponseListener(this);
            ContentValues values = mApiImpl.saveAssessImg(schoolId, evaluateId, studentIds, data);
            netUtils.httpRequest(this, url_saveImgs, values);
        }
    }


    /**
     * 重置图片param参数
     */
    private void checkMarkerIdsAndData() {
        JSONArray array = new JSONArray();
        try {
            // Example: entries A with image name a.jpg and B without one give data
            // [{"titleId":"A","flag":"0","imgName":"a.jpg"},{"titleId":"B","flag":"1","imgName":""}].
            for (int i = 0; i < mPicList.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("titleId", mPicList.get(i).getTitleId());
                if (TextUtils.isEmpty(mPicList.get(i).getImgName())) {//该条目无图片时，传flag为1，传空值
                    json.put("flag", "1");
                    json.put("imgName", "");
                } else {//该条目有图片时，传flag为0
                    json.put("flag", "0");
                    json.put("imgName", mPicList.get(i).getImgName());
                }
                array.put(json);
            }
            data = array.toString();

        } catch (Exception e) {
            // If building fails, data keeps its previous value.
            e.printStackTrace();
        }
    }


    @Override
    public void onSuccess(String url, int statusCode, String code, String msg, JSONObject json) {
        if (url.equals(url_uploadImg)) {
            if (statusCode == 200) {//图片上传成功
                status = "1";
            } else {//图片上传失败
                status = "0";
            }
            // A non-200 status counts as a failed upload, but the flow still moves on to the next
            // image.
            handler.sendEmptyMessage(0);
        }
        if (url.equals(url_saveImgs)) {
            stopSelf();//上传图片完成
        }
    }


    @Override
    public void onFailure(String url, HttpException e, String msg) {
        if (url.equals(url_uploadImg)) {
            status = "0";
            handler.sendEmptyMessage(0);
        }
        if (url.equals(url_saveImgs)) {
            stopSelf();
        }
    }

    /**
     * 解析上传图片names
     *
     * @param titleId  上传成功标记titleId
     * @param BackName 上传成功图片地址
     */
    private void setCurrentPicName(String titleId, String BackName) {
        // Only the first entry with a matching titleId is updated; with no match nothing changes.
        for (int i = 0; i < mPicList.size(); i++) {
            //对应titleId条目，设置图片地址（用于设置背景）
            if (mPicList.get(i).getTitleId().equals(titleId)) {
                mPicList.get(i).setImgName(BackName);
                break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //逐个上传图片，上传后删除压缩图片，进入下一张图片上传
            if (status.equals("1")) {
                // The recorded name is the compressed file's own name, not a value from the
                // response.
                String fileName = new File(tempPath).getName();
                String imgTitleId = mPicAddList.get(picIndex).getTitleId();
                setCurrentPicName(imgTitleId, fileName);
            }
            delTempPic(tempPath);
            // Example: with three added images, indices 0, 1 and 2 are uploaded, and once index 2
            // equals size - 1 the names are submitted.
            if (picIndex != mPicAddList.size() - 1) {
                picIndex++;
                uploadPic();
            } else {
                submitNames();
            }
        }
    };


    /**
     * 删除在相册中生成的压缩图片
     */
    public void delTempPic(String tempPath) {
        // Only paths containing "temp" are deleted; other paths are left on disk.
        if (tempPath.contains("temp")) {
            File file = new File(tempPath);
            if (!file.exists()) {
                return;
            }
            file.delete();
            // The scan broadcast lets the media store drop the deleted file from the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(tempPath)));
            sendBroadcast(intent);
        }
    }
}
