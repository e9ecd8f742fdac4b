/*
 * Uploads the pictures attached to morality assessment questions one by one, then saves in a
 * single request which stored image belongs to which question. Each list entry supplies a local
 * picture URL and a child content id. The network callbacks set status and post to handler, which
 * pairs the uploaded file name with that entry's content id, deletes the compressed copy, and
 * starts the next upload or submits. The pairs become a JSON array in data, sent with the school,
 * student, announcement and marker ids, after which the service stops.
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
import com.xiao.parent.ui.bean.CustomMoralityQuestion;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.ui.bean.PicNamesAndId;
import com.xiao.parent.utils.UploadUtils;
import com.xiao.parent.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

public class UploadMoralityQuestionPicService extends Service implements UploadUtils.UploadResponseListener {
	/**
	 * The callbacks tell upload replies from save replies by comparing the URL against these
	 * strings.
	 */
	private String url_uploadImg = "/API/parent/prtUploadMoralityAssessImgV460.do";
	private String url_saveImgs = "/API/parent/prtSaveMoralityAssessImgV634.do";

	public LoginBean mLoginModel;
    private int currentIndex;
    private List<CustomMoralityQuestion> mPicList;
    private List<PicNamesAndId> mListNames;   //服务器存储的文件名称
    private String tempPath;  //缓存的文件地址
    private String status;
    /**
     * Holds the JSON text built by checkMarkerIdsAndData. It starts empty and keeps its last value
     * if building fails.
     */
    private String data = "";

    private UploadUtils netUtils;
    private HttpRequestApiImpl mApiImpl;

    private String announceId;
    private String schoolId;
    private String studentId;
    private String markerId;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // currentIndex still points at the picture just answered, so the content id read here
            // belongs to that upload. Incrementing before this point would pair names with the
            // wrong question.
            if(status.equals("1")){
                PicNamesAndId pic = new PicNamesAndId();
                File f = new File(tempPath);
                String fileName = f.getName();
                pic.setImgName(fileName);
                pic.setEvalContentId(mPicList.get(currentIndex).getChildContentId());
                mListNames.add(pic);
            }
            delTempPic(tempPath);
            // The chain ends only after the reply for the last entry, so a two-entry list ends at
            // index 1.
            if(currentIndex != mPicList.size() - 1){ //没有上传完
                currentIndex++;
                uploadPic();
            }else {
                submitNames();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(intent.getAction() != null){
            if(intent.getAction().equals("uploadpic")){ //上传图片
                mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(this, "loginmodel");
                // The school and student ids come from the login object stored in preferences,
                // which must be present for a start to proceed.
                schoolId = mLoginModel.studentSchoolId;
                studentId = mLoginModel.studentId;
                mListNames = new ArrayList<>();
                announceId = intent.getStringExtra("announceId");
                markerId = intent.getStringExtra("markerId");
                mPicList = (List<CustomMoralityQuestion>) intent.getSerializableExtra("mPicList");
                // An empty list starts no upload and sends no save request.
                if(mPicList.size() > 0) {
                    currentIndex = 0;
                    uploadPic();
                }
        }

        }
        return START_NOT_STICKY;
    }

    private void uploadPic() {
        // Each entry's getUrl value is the local path that is compressed before sending.
        tempPath = Utils.compressImageSize(UploadMoralityQuestionPicService.this,mPicList.get(currentIndex).getUrl());
        netUtils = UploadUtils.newInstance();
        mApiImpl = new HttpRequestApiImpl(UploadMoralityQuestionPicService.this);
        netUtils.setResponseListener(UploadMoralityQuestionPicService.this);
        ContentValues paramAtom = mApiImpl.uploadMoralityImg(schoolId,announceId);
        HashMap<String, String> fileMaps = new HashMap<>();
        fileMaps.put("picpath", tempPath);
        netUtils.httpRequestUpload(UploadMoralityQuestionPicService.this, url_uploadImg, fileMaps, paramAtom);
    }

    public void submitNames(){
        // If no upload succeeded, nothing is saved and the service stops.
        if(mListNames != null && mListNames.size() > 0){
            //提交到服务器
            checkMarkerIdsAndData();
            netUtils = UploadUtils.newInstance();
            mApiImpl = new HttpRequestApiImpl(UploadMoralityQuestionPicService.this);
            netUtils.setResponseListener(UploadMoralityQuestionPicService.this);
            ContentValues paramAtom = mApiImpl.saveMoralityImg(schoolId,studentId,announceId,markerId,data);
            netUtils.httpRequest(UploadMoralityQuestionPicService.this, url_saveImgs, paramAtom);
        }else{
            stopSelf();
        }
    }

    //格式化问题id与图片名称
    private void checkMarkerIdsAndData(){
        // For two recorded pictures this yields a two-element array, each object holding
        // evalContentId and imgName in list order.
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < mListNames.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("evalContentId", mListNames.get(i).getEvalContentId());  //问题id
                object.put("imgName", mListNames.get(i).getImgName());  //图片名称
                array.put(object);
            }
            data = array.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    @Override
    public void onSuccess(String url, int status, String code, String msg, JSONObject dataValue) {
        if(url.equals(url_uploadImg)){
            // Only HTTP 200 marks success. Any other status, or a failure callback, sets "0", and
            // the chain still advances.
            if(status == 200){
                this.status = "1";
            }else{
                this.status = "0";
            }
            handler.sendEmptyMessage(0);
        }
        if(url.equals(url_saveImgs)){
            stopSelf();
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        // A failed upload still advances the chain. A failed save stops the service.
        if(url.equals(url_uploadImg)){
            this.status = "0";
            handler.sendEmptyMessage(0);
        }
        if(url.equals(url_saveImgs)){
            stopSelf();
        }
    }

    public void delTempPic(String path){
        // Only temp paths are deleted. The scan broadcast then asks the media scanner to refresh
        // its entry for the removed file.
        if(path.contains("temp")){
            File temp = new File(path);
            if (!temp.exists())
                return;
            else {
                temp.delete();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(path));
                intent.setData(uri);
                sendBroadcast(intent);
            }
        }
    }
}
