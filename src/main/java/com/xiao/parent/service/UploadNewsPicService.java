/*
 * Uploads news pictures one at a time, saves the collected server file names against a news class,
 * and posts the returned picture URLs on EventBus so a news list can refresh. Starts are
 * serialized: while mList is non-null a chain is running, so new starts queue in waitingStarts.
 * nextStart clears mList and then either replays the oldest queued start or stops the service.
 * Each upload reply sets status and posts to handler, which records the file name, deletes the
 * compressed copy, and moves to the next picture or to submitNames.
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
import com.xiao.parent.http.HttpRequestUtil;
import com.xiao.parent.ui.bean.FormFile;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.ui.bean.NewDynamicPicList;
import com.xiao.parent.utils.UploadUtils;
import com.xiao.parent.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;

public class UploadNewsPicService extends Service implements UploadUtils.UploadResponseListener {
	/**
	 * The callbacks tell the upload reply from the save reply by comparing against these strings.
	 */
	private String url_uploadLocalPicture = "/API/parent/prtUploadNewsImgV460.do";
	private String url_getServerPic = "/API/parent/prtSaveNewsImgsV634.do";

	public LoginBean mLoginModel;
    private int currentIndex;
    private List<String> mListNames;   //服务器存储的文件名称
    /**
     * Non-null only while a chain runs. onStartCommand uses it as the busy flag, and nextStart
     * clears it.
     */
    private List<FormFile> mList;
    private String tempPath;  //缓存的文件地址
    private String status;
    /**
     * This field is static, so it is shared by every instance. A start that comes while a chain
     * is running waits in waitingStarts until that chain has saved its names.
     */
    private static String newsClassId;
    private final List<Intent> waitingStarts = new ArrayList<>();

    private UploadUtils netUtils;
    private HttpRequestApiImpl mApiImpl;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    public HttpRequestUtil.ResponseListener responseListener;
    private String schoolId;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only HTTP 200 uploads add a name. The last path segment of the compressed file is
            // what gets joined into the save request.
            if(status.equals("1")){
                File f = new File(tempPath);
                String fileName = f.getName();
                mListNames.add(fileName);
            }
            delTempPic(tempPath);
            // With two files, the reply for index 0 uploads index 1, and the reply for index 1
            // moves on to submitNames.
            if(currentIndex != mList.size() - 1){ //没有上传完
                currentIndex++;
                uploadPic();
            }else {
                submitNames();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getAction() == null)
            return START_NOT_STICKY;
        if (intent.getAction().equals("uploadpic")) { //上传图片
            // A start arriving during a chain is stored whole, so its newsClassId and list are
            // read only when it is replayed.
            if (mList != null) {
                waitingStarts.add(intent);
                return START_NOT_STICKY;
            }
            // The login object is read again at every chain start, including replayed ones.
            mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(UploadNewsPicService.this, "loginmodel");
            schoolId = mLoginModel.studentSchoolId;
            newsClassId = intent.getStringExtra("newsClassId");
            // Names are reset for each chain, so a replayed start never resends the previous
            // chain's names.
            mListNames = new ArrayList<>();
            mList = (List<FormFile>) intent.getSerializableExtra("list");
            currentIndex = 0;
            LogUtil.e("onStartCommand");
            uploadPic();
        }
        return START_NOT_STICKY;
    }

    private void uploadPic() {
        // The returned path is kept in tempPath so the handler can name and delete the compressed
        // copy after the reply.
        tempPath = Utils.compressImageSizeLarge(UploadNewsPicService.this,mList.get(currentIndex).getPath());
        LogUtil.e("uploadPic()-->tempPath:"+tempPath+"--newsClassId-->"+newsClassId);
        netUtils = UploadUtils.newInstance();
        mApiImpl = new HttpRequestApiImpl(UploadNewsPicService.this);
        netUtils.setResponseListener(UploadNewsPicService.this);
        ContentValues paramAtom = mApiImpl.uploadLocalPic(schoolId,newsClassId);
        HashMap<String, String> fileMaps = new HashMap<>();
        fileMaps.put("picpath", tempPath);
        netUtils.httpRequestUpload(UploadNewsPicService.this, url_uploadLocalPicture, fileMaps, paramAtom);
    }

    public void submitNames(){
        // When every upload failed, nothing is sent and the service stops.
        if(mListNames != null && mListNames.size() > 0){
            //上传名称到服务器
            netUtils = UploadUtils.newInstance();
            mApiImpl = new HttpRequestApiImpl(UploadNewsPicService.this);
            netUtils.setResponseListener(UploadNewsPicService.this);
            StringBuffer sb = new StringBuffer();
            // Joins with commas and no trailing comma, so a.jpg and b.jpg become a.jpg,b.jpg.
            for (int i = 0; i < mListNames.size(); i++) {
                sb.append(mListNames.get(i));
                if(i != mListNames.size() - 1){
                    sb.append(",");
                }
            }
            ContentValues paramAtom = mApiImpl.getServerPic(schoolId,newsClassId,sb.toString());
            netUtils.httpRequest(UploadNewsPicService.this, url_getServerPic, paramAtom);
        }else {
            nextStart();
        }
    }

    /** Ends the chain: the oldest waiting start begins, or the service stops when none waits. */
    private void nextStart() {
        mList = null;
        if (waitingStarts.isEmpty()) {
            stopSelf();
        } else {
            // The replayed intent runs through onStartCommand again, which does not read the zero
            // flags and start id. Because mList is already null, the intent is not queued a second
            // time.
            onStartCommand(waitingStarts.remove(0), 0, 0);
        }
    }

    @Override
    public void onSuccess(String url, int status, String code, String msg, JSONObject dataValue) {
        if(url.equals(url_uploadLocalPicture)) {//上传本地图片
            if (status == 200){
                this.status = "1";
            }else{
                this.status = "0";
            }
            handler.sendEmptyMessage(0);
        }
        if (url.equals(url_getServerPic)){  //获取服务器的列表
            // The list is parsed before the next chain takes newsClassId. The reply must carry a
            // "dataList" array of objects, each with a "url".
            refreshNewsList(dataValue);
            nextStart();
        }
    }

    private void refreshNewsList(JSONObject dataValue){
        //处理  发送通知刷新动态列表
        ArrayList<String> urlList = new ArrayList<String>();
        JSONArray urlArray = dataValue.optJSONArray("dataList");
        for (int j=0; j< urlArray.length(); j++){
            JSONObject object = urlArray.optJSONObject(j);
            // optString returns an empty string when url is missing, so such an entry adds an
            // empty string instead of failing.
            String url = object.optString("url");
            urlList.add(url);
        }
        // newsClassId must be a decimal integer string, or parseInt throws before the event is
        // posted.
        EventBus.getDefault().post(new NewDynamicPicList(Integer.parseInt(newsClassId),urlList));

    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        // A failed upload counts like a non-200 reply: no name is added and the chain moves on.
        if(url.equals(url_uploadLocalPicture)){
            this.status = "0";
            handler.sendEmptyMessage(0);
        }
        // A failed save posts no event but still frees the service for the next queued start.
        if (url.equals(url_getServerPic)){
            nextStart();
        }
    }

    public void delTempPic(String path){
        // Only temp paths are deleted. The scan broadcast afterwards asks the media scanner to
        // refresh its entry for the removed file.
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
