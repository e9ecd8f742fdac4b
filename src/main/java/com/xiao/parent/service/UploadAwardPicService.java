/*
 * Starts an award-picture chain on an "uploadpic" start. Intent flags decide which image ids to
 * delete or keep. The selected pictures are compressed and uploaded one at a time, and the file
 * names of the successful uploads are then saved against the award in one request. Each network
 * callback sets status and posts to handler, which records the name, deletes the compressed copy
 * and either uploads the next picture or submits the names. currentIndex, tempPath, status and
 * mListNames are shared across these steps, so the chain depends on a single upload being in
 * flight at a time.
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

public class UploadAwardPicService extends Service implements UploadUtils.UploadResponseListener {
	/**
	 * Both callbacks compare the request URL to these strings to tell an upload reply from a save
	 * reply, so they must stay identical to the URLs passed to the requests.
	 */
	private String url_uploadImg = "/API/resource/award/uploadAwardImgsV460.do";
	private String url_saveImgs = "/API/resource/award/saveAwardImgsV634.do";
    public LoginBean mLoginModel;
    /**
     * Index into mSelectPath of the picture being uploaded. It only advances in the handler after
     * the previous reply, so uploads never overlap.
     */
    private int currentIndex;
    private List<String> mListNames;   //服务器存储的文件名称
    private List<String> mSelectPath;   //用户选择图片本地的路径
    private String tempPath;  //缓存的文件地址
    /**
     * Outcome of the latest upload: "1" for an HTTP 200 reply and "0" otherwise. The callbacks
     * write it just before posting to the handler that reads it.
     */
    private String status;

    private UploadUtils netUtils;
    private HttpRequestApiImpl mApiImpl;

    private String awardId;
    private String schoolId;
    private boolean isAdd;  //是否是用户点击添加图片
    /**
     * Sent to the save request as read from the intent. It is emptied for adds and resubmits, so
     * only a plain edit sends ids to delete.
     */
    private String delAwardImgIds = "";  //要删除的图片id
    private boolean isReSubmit;
    private String oldAwardImgIds = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only the last path segment of the compressed file is kept, so a path ending in
            // /cache/x.jpg adds x.jpg. A failed upload adds nothing but still advances the chain.
            if(status.equals("1")){
                File f = new File(tempPath);
                String fileName = f.getName();
                mListNames.add(fileName);
            }
            delTempPic(tempPath);
            // With three selected paths, the replies at index 0 and 1 start the next upload, and
            // the reply at index 2 ends the chain in submitNames.
            if(currentIndex != mSelectPath.size() - 1){ //没有上传完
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
                assert mLoginModel != null;
                schoolId = mLoginModel.studentSchoolId;
                mListNames = new ArrayList<>();
                awardId = intent.getStringExtra("awardId");
                isAdd = intent.getBooleanExtra("isAdd",false);
                isReSubmit = intent.getBooleanExtra("isReSubmit",false);
                // A resubmit keeps oldAwardImgIds and deletes nothing, while a plain edit sends
                // delAwardImgIds. In both cases haveNewPic decides whether pictures are uploaded
                // before the save or the ids are saved at once.
                if(!isAdd){  //不是添加图片
                    boolean haveNewPic = intent.getBooleanExtra("haveNewPic",false);  //是否有新增的图片
                    if(isReSubmit){  //是被打回状态
                        oldAwardImgIds = intent.getStringExtra("oldAwardImgIds");
                        delAwardImgIds = "";
                    }else{
                        oldAwardImgIds = "";  //旧的图片id     在被打回的状态下才有用
                        delAwardImgIds = intent.getStringExtra("delAwardImgIds");  //要删除的图片id
                    }
                    if(haveNewPic){ //有新增图片
                        upLoadPicAndDelIds(intent);
                    }else{
                        justUploadIds();
                    }
                }else{  //添加图片
                    // Adds carry no id strings, so the save only attaches the new names.
                    delAwardImgIds = "";
                    oldAwardImgIds = "";
                    upLoadPicAndDelIds(intent);
                }
        }

        }
        // START_NOT_STICKY means the system does not recreate the service to redeliver this start
        // if the process is killed mid-chain.
        return START_NOT_STICKY;
    }


    private void upLoadPicAndDelIds(Intent intent){
        mSelectPath = (List<String>) intent.getSerializableExtra("mSelectPath");
        currentIndex = 0;
        uploadPic();
    }
    private void justUploadIds(){
        //上传名称到服务器
        netUtils = UploadUtils.newInstance();
        mApiImpl = new HttpRequestApiImpl(UploadAwardPicService.this);
        netUtils.setResponseListener(UploadAwardPicService.this);
        // The names argument is empty, so this request carries only the delete and old id strings
        // for the award.
        ContentValues paramAtom = mApiImpl.saveAwardImg(schoolId,awardId,"",delAwardImgIds,oldAwardImgIds);
        netUtils.httpRequest(UploadAwardPicService.this, url_saveImgs, paramAtom);
    }
    private void uploadPic() {
        // Each upload sends a compressed copy. Its path stays in tempPath so the handler can read
        // the name and delete the copy after the reply.
        tempPath = Utils.compressImageSize(UploadAwardPicService.this,mSelectPath.get(currentIndex));
        netUtils = UploadUtils.newInstance();
        mApiImpl = new HttpRequestApiImpl(UploadAwardPicService.this);
        netUtils.setResponseListener(UploadAwardPicService.this);
        ContentValues paramAtom = mApiImpl.uploadAwardImg(schoolId,awardId);
        HashMap<String, String> fileMaps = new HashMap<>();
        fileMaps.put("picpath", tempPath);
        netUtils.httpRequestUpload(UploadAwardPicService.this, url_uploadImg, fileMaps, paramAtom);
    }

    public void submitNames(){
        // When no upload succeeded, an edit still sends its ids and an add stops without saving.
        if(mListNames != null && mListNames.size() > 0){
            //list转为String
            StringBuffer sb = new StringBuffer();
            // Joins the names with commas and no trailing comma, so a.jpg and b.jpg become
            // a.jpg,b.jpg.
            for (int i = 0; i < mListNames.size(); i++) {
                sb.append(mListNames.get(i));
                if(i != mListNames.size() - 1){
                    sb.append(",");
                }
            }

            //上传名称到服务器
            netUtils = UploadUtils.newInstance();
            mApiImpl = new HttpRequestApiImpl(UploadAwardPicService.this);
            netUtils.setResponseListener(UploadAwardPicService.this);
            // Add and edit build the same parameters here. The difference lies in the id strings
            // set earlier in onStartCommand.
            ContentValues paramAtom = isAdd ? mApiImpl.saveAwardImg(schoolId,awardId,sb.toString(),delAwardImgIds,oldAwardImgIds) :
                    mApiImpl.saveAwardImg(schoolId,awardId,sb.toString(),delAwardImgIds,oldAwardImgIds) ;
            netUtils.httpRequest(UploadAwardPicService.this, url_saveImgs, paramAtom);
        }else if(!isAdd){
            justUploadIds();
        }else{
            stopSelf();
        }
    }
    @Override
    public void onSuccess(String url, int status, String code, String msg, JSONObject dataValue) {
        // Any status other than 200 counts as a failed upload, but the chain still continues
        // through the handler.
        if(url.equals(url_uploadImg)){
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
        // Only paths containing temp are deleted; any other path is left untouched.
        if(path.contains("temp")){
            File temp = new File(path);
            if (!temp.exists())
                return;
            else {
                temp.delete();
                // After the delete, a media scanner broadcast for the same path asks the system to
                // update its media index for the removed file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(path));
                intent.setData(uri);
                sendBroadcast(intent);
            }
        }
    }
}
