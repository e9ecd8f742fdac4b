/*
 * Runs as a started service that uploads the pictures for a meal evaluation one at a time through
 * a multipart request, then saves the collected file names. The upload response reaches onSuccess
 * or onFailure, which set status and post to handler. handler records the name, deletes the
 * compressed copy, and either uploads the next picture at index i or calls submitNames. Both
 * endpoints report back through the same listener methods, which tell them apart by URL, and the
 * save response always stops the service. In edit mode, the ids in delEvaluateImgIds are sent with
 * the save request, including when there are no new pictures.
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

import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.http.HttpRequestApiImpl;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.UploadUtils;
import com.xiao.parent.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 功能描述：配餐评价上传图片
 */
public class UploadOrderEvaPicService extends Service implements UploadUtils.UploadResponseListener {
    private HttpRequestApiImpl mApiImpl;
    private UploadUtils netUtils;
    private List<String> mSelectPath;// 图片路径
    /**
     * Index of the picture being uploaded in mSelectPath; it is reset to 0 in upLoadPicAndDelIds.
     */
    private int i;
    private List<String> mListNames;// 返回图片名称
    public LoginBean mLoginModel;
    private String tempPath;
    private String schoolId;
    private String evaluateId;
    /**
     * Holds "1" or "0" and is set by the response callback before it posts to handler, which reads
     * it to decide whether to record the name.
     */
    private String status;
    private boolean isAdd;
    private String url_uploadEvaImg = "/API/parent/prtUploadSanitationImgsV460.do";
    private String url_saveImgs = "/API/parent/prtSaveSanitationImgsV634.do";
    private String delEvaluateImgIds = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getAction() != null && intent.getAction().equals("uploadpic")) {
            mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(this, "loginmodel");
            schoolId = mLoginModel.studentSchoolId;
            mListNames = new ArrayList<>();
            evaluateId = intent.getStringExtra("evaluateId");
            // Defaults to false, so an intent without "isAdd" is treated as an edit.
            isAdd = intent.getBooleanExtra("isAdd", false);
            boolean haveNewPic;
            if (!isAdd) {
                haveNewPic = intent.getBooleanExtra("haveNewPic", false);
                delEvaluateImgIds = intent.getStringExtra("delEvaluateImgIds");
                if (haveNewPic) {
                    //上传编辑状态下新加图片
                    upLoadPicAndDelIds(intent);
                } else {
                    //未添加新图片
                    justUploadDelIds();
                }
            } else {
                upLoadPicAndDelIds(intent);
            }

        }
        return START_NOT_STICKY;
    }

    /**
     * 上传选择的图片
     */
    private void upLoadPicAndDelIds(Intent intent) {
        mSelectPath = (List<String>) intent.getSerializableExtra("mSelectPath");
        i = 0;
        uploadPic();
    }

    /**
     * 不上传图片 只提交空的图片名称
     */
    private void justUploadDelIds() {
        netUtils = UploadUtils.newInstance();
        mApiImpl = new HttpRequestApiImpl(this);
        netUtils.setResponseListener(this);
        // Edit without new pictures: sends an empty name list together with the image ids to
        // delete.
        ContentValues contentValue = mApiImpl.saveOrderEvaImg(schoolId, evaluateId, "");
        contentValue.put("delEvaluateImgIds", delEvaluateImgIds);
        netUtils.httpRequest(this, url_saveImgs, contentValue);
    }

    private void uploadPic() {
        // tempPath is kept in a field because the handler uses both its file name and its path
        // once the upload answers.
        tempPath = Utils.compressImageSize(this, mSelectPath.get(i));
        netUtils = UploadUtils.newInstance();
        mApiImpl = new HttpRequestApiImpl(this);
        netUtils.setResponseListener(this);
        ContentValues contentValue = mApiImpl.uploadOrderEvaImg(schoolId, evaluateId);
        HashMap<String, String> parameters = new HashMap<String, String>();
        // The compressed file is sent as the "picpath" part of the multipart upload.
        parameters.put("picpath", tempPath);
        netUtils.httpRequestUpload(this, url_uploadEvaImg, parameters, contentValue);
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (status.equals("1")) {
                //上传成功保存名字
                String urlImage = new File(tempPath).getName();
                mListNames.add(urlImage);
            }
            //删除 压缩后的临时图片
            delTempPic(tempPath);
            //开始循环
            if (i != mSelectPath.size() - 1) {
                i++;
                uploadPic();
            } else {
                submitNames();

            }
        }
    };


    public void submitNames() {
        // If no image succeeded, an edit still sends the save request; an add stops the service.
        if (mListNames != null && mListNames.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < mListNames.size(); i++) {
                buffer.append(mListNames.get(i));
                if (i != mListNames.size() - 1) {
                    buffer.append(",");
                }
            }
            netUtils = UploadUtils.newInstance();
            mApiImpl = new HttpRequestApiImpl(this);
            netUtils.setResponseListener(this);
            ContentValues contentValue = null;
            // Both branches build the same values, and only the edit branch adds the ids to
            // delete.
            if (isAdd) {
                contentValue = mApiImpl.saveOrderEvaImg(schoolId, evaluateId, buffer.toString());
            } else {
                contentValue = mApiImpl.saveOrderEvaImg(schoolId, evaluateId, buffer.toString());
                contentValue.put("delEvaluateImgIds", delEvaluateImgIds);
            }
            netUtils.httpRequest(this, url_saveImgs, contentValue);
        } else if (isAdd) {
            stopSelf();
        } else {
            justUploadDelIds();
        }
    }


    @Override
    public void onSuccess(String url, int statusCode, String statusMessage,
                          String response, JSONObject fullResponse) {
        if (url.equals(url_uploadEvaImg)) {
            // Only HTTP 200 counts as a successful upload; any other status lets the loop continue
            // without recording a name.
            if (statusCode == 200) {
                status = "1";
            } else {
                status = "0";
            }
            handler.sendEmptyMessage(0);
        }
        if (url.equals(url_saveImgs)) {
            // stopSelf() without a start id stops the service even if other starts are still
            // pending.
            stopSelf();
        }

    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        // Upload failures continue the loop; a failed save request stops the service.
        if (url.equals(url_uploadEvaImg)) {
            status = "0";
            handler.sendEmptyMessage(0);
        }
        if (url.equals(url_saveImgs)) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Deletes only paths that contain "temp", returns if the file no longer exists, and after
     * deleting broadcasts a media scan for the path so the system's media index can drop the file.
     */
    public void delTempPic(String fileDir) {
        if (fileDir.contains("temp")) {
            File file = new File(fileDir);
            if (!file.exists()) {
                return;
            }
            file.delete();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri localUri = Uri.fromFile(new File(fileDir));
            intent.setData(localUri);
            sendBroadcast(intent);
        }
    }
}
