/*
 * Runs as a started service that, on an "uploadpic" start, uploads a module's chosen pictures one
 * by one to OSS and then saves the collected picture names through a module-specific request.
 * onStartCommand reads the login data and intent extras into fields and calls uploadPic. Each OSS
 * callback posts a Message to handler, which records the URL or counts a failure, deletes the
 * compressed copy, and either uploads the next picture or calls submitNames. submitNames
 * serializes the names by moduleKey, getContentValues sends the save request, and onSuccess or
 * onFailure stops the service. The fields carry one run's state across these asynchronous steps,
 * and each "uploadpic" start overwrites them.
 */
package com.xiao.parent.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.http.HttpRequestApiImpl;
import com.xiao.parent.ui.bean.CustomMoralityQuestion;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.ui.bean.NewDynamicPicList;
import com.xiao.parent.ui.bean.PicNamesAndId;
import com.xiao.parent.ui.bean.QualityQuestionListShowChild440;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.FileUtils;
import com.xiao.parent.utils.OSSUploadUtils;
import com.xiao.parent.utils.SdCardUtil;
import com.xiao.parent.utils.UploadUtils;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;

public class UploadNinePicForOssService extends Service implements
        UploadUtils.UploadResponseListener {
    private HttpRequestApiImpl mApiImpl;
    private UploadUtils netUtils;
    private List<String> mSelectPath;// 图片路径
    private List<QualityQuestionListShowChild440> mSelectPathForQualityNewest;// 品质评价 最新图片集合
    private List<QualityQuestionListShowChild440> mSelectPathForQualityJustAdd;
    private List<CustomMoralityQuestion> mSelectPathForMoralTree; //德育树
    /**
     * Index into the list that getPicListSize measures, which is the list being uploaded; the
     * handler advances it after each callback.
     */
    private int currentPosition;//正在上传图片位置
    /**
     * Filled only for modules other than quality and moral tree; getCommonNames joins it with
     * commas.
     */
    private List<String> mListNames;// 返回图片名称
    private List<PicNamesAndId> mListNamesForMoralTree;// 德育树图片名称
    private String schoolId;
    private String jobId;
    private String studentId;
    private String moduleKey = "";//区别 当前模块
    private String secondId;//二级id
    private String tempPath;
    /**
     * Counts failed uploads in the current run; a toast shows only when it reaches the list size.
     */
    private int failCount = 0; //图片上传失败次数  全部失败时提示
    private String delOrOldImgIds = "";
    /**
     * stopSelf(int) stops the service only if its id is the most recent start, so a start that
     * arrives after the save request keeps the service running.
     */
    private int mLastStartId;// 最近一次启动的 startId
    /**
     * Copied from mLastStartId when the save request is built, so both response callbacks stop
     * with the id of the latest start seen at that point.
     */
    private int mSubmitStartId;// 提交保存时的 startId

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the "uploadpic" action starts work; any other start leaves the upload state untouched.
        mLastStartId = startId;
        if (intent.getAction() != null && intent.getAction().equals("uploadpic")) {
            LoginBean mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(this, "loginmodel");
            assert mLoginModel != null;
            schoolId = mLoginModel.studentSchoolId;
            studentId = mLoginModel.studentId;
            mListNames = new ArrayList<>();
            mListNamesForMoralTree = new ArrayList<>();
            jobId = intent.getStringExtra("jobId");
            moduleKey = intent.getStringExtra("moduleKey");
            secondId = intent.getStringExtra("secondId");
            /** 品质评价 最新/刚添加 图片集合不一样 **/
            if (TextUtils.equals(moduleKey, "quality_evaluate_p")) {
                // For quality evaluation, "mPicList" is the full list whose entries are submitted,
                // while "mPicAddList" holds only the pictures to upload.
                mSelectPathForQualityNewest = (List<QualityQuestionListShowChild440>) intent.getSerializableExtra("mPicList");
                mSelectPathForQualityJustAdd = (List<QualityQuestionListShowChild440>) intent.getSerializableExtra("mPicAddList");
            } else if (TextUtils.equals(moduleKey, "morality_tree_p")) {
                mSelectPathForMoralTree = (List<CustomMoralityQuestion>) intent.getSerializableExtra("mPicList");
            } else {
                mSelectPath = (List<String>) intent.getSerializableExtra("mSelectPath");
            }
            // Defaults to true, so an intent without "isAdd" starts uploading at once.
            boolean isAdd = intent.getBooleanExtra("isAdd", true);
            if (isAdd) {//刚添加拍照或选择图片 上传图片
                // When jobId or moduleKey is empty, currentPosition keeps its value from the
                // previous run.
                if (!TextUtils.isEmpty(jobId) && !TextUtils.isEmpty(moduleKey)) {
                    currentPosition = 0;
                }
                failCount = 0;
                uploadPic();
            } else { //编辑状态 有新图片时上传，否则只提交
                boolean haveNewPic = intent.getBooleanExtra("haveNewPic", false);
                // Read only in edit mode; an add run keeps whatever value an earlier run left.
                delOrOldImgIds = intent.getStringExtra("delOrOldImgIds");
                if (haveNewPic) {
                    currentPosition = 0;
                    failCount = 0;
                    uploadPic();
                } else {
                    // With no new pictures, the names come from data already present: the quality
                    // module serializes its full list, and the common list is empty, giving "".
                    submitNames();
                }
            }
        }
        // START_NOT_STICKY stops the system from restarting the service after its process is
        // killed.
        return START_NOT_STICKY;
    }

    /**
     * 上传图片
     */
    private void uploadPic() {
        // Compresses the picture at currentPosition, taken from the list that matches moduleKey,
        // and stores the result in tempPath so the handler can delete it afterwards.
        tempPath = Utils.compressImageSizeLarge(this, TextUtils.equals(moduleKey, "quality_evaluate_p") ? mSelectPathForQualityJustAdd.get(currentPosition).getUrl() :
                TextUtils.equals(moduleKey, "morality_tree_p") ? mSelectPathForMoralTree.get(currentPosition).getUrl() : mSelectPath.get(currentPosition));
        // The key has the form "<moduleKey>File/<schoolId>/<jobId>/<digest>.jpg". The digest input
        // combines the current time, the position and a random number from 0 to 99, so pictures in
        // the same run get different keys.
        String objectKey = moduleKey + "File/" + schoolId + "/" + jobId + "/" + StringUtil.digest("" + System.currentTimeMillis() + currentPosition + (int) (Math.random() * 100)) + ".jpg";
        // The callbacks only post messages to handler, so the list and field updates happen on the
        // thread whose looper handler was created with.
        OSSUploadUtils.getInstance().upImageForStsServer(getApplicationContext(), new OSSUploadUtils.OssUpCallback() {
                    @Override
                    public void successFile(String urlImage) {
                        if (urlImage != null) {
                            LogUtil.e("图片上传成功：" + urlImage);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = urlImage;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void failFile(String urlImage) {
                        LogUtil.e("图片上传失败：" + urlImage);
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void inProgress(long progress, long zong) {

                    }
                }, objectKey, tempPath
        );
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://图片上传失败
                    failCount++;
                    int picSize = getPicListSize();
                    // Example: with three pictures that all fail, failCount reaches 3 on the last
                    // callback and the toast appears once; if any picture succeeds, no toast is
                    // shown.
                    if (failCount == picSize) {
                        CommonUtil.StartToastLong(getApplicationContext(), "图片上传失败，请稍后再试");
                    }
                    break;
                case 1:
                    String urlImage = (String) msg.obj;
                    if (!TextUtils.isEmpty(urlImage)) {
                        //上传成功保存url
                        if (TextUtils.equals(moduleKey, "quality_evaluate_p")) {
                            // The uploaded picture's titleId locates the matching entry in the
                            // full list, and that entry's imgName is set to the URL.
                            String titleId = mSelectPathForQualityJustAdd.get(currentPosition).getTitleId();
                            setCurrentPicName(titleId, urlImage);
                        } else if (TextUtils.equals(moduleKey, "morality_tree_p")) {
                            PicNamesAndId picNamesAndId = new PicNamesAndId();
                            picNamesAndId.setImgName(urlImage);
                            // Each uploaded URL is paired with its question's child content id, so
                            // getMoralTreeNames only sends pictures that uploaded.
                            picNamesAndId.setEvalContentId(mSelectPathForMoralTree.get(currentPosition).getChildContentId());
                            mListNamesForMoralTree.add(picNamesAndId);
                        } else {
                            mListNames.add(urlImage);
                        }

                    }
                    break;
            }
            //删除 压缩后的临时图片（压缩失败时 tempPath 是原图，不能删）
            if (!TextUtils.isEmpty(tempPath) && tempPath.startsWith(SdCardUtil.tempPicPath(getApplicationContext()))) {
                FileUtils.delFile(getApplicationContext(), tempPath);
            }
            //开始循环
            if (currentPosition != getPicListSize() - 1) {
                currentPosition++;
                uploadPic();
            } else {
                submitNames();
            }

        }
    };

    public void submitNames() {
        // Quality sends a JSON array built from the full list, moral tree sends a JSON array of
        // content-id/name pairs, and every other module sends a comma-joined string.
        String mNamesStr = TextUtils.equals(moduleKey, "quality_evaluate_p") ? getQualityEvaluateNames() :
                TextUtils.equals(moduleKey, "morality_tree_p") ? getMoralTreeNames() : getCommonNames();
        mSubmitStartId = mLastStartId;
        netUtils = UploadUtils.newInstance();
        mApiImpl = new HttpRequestApiImpl(this);
        // The listener is set before getContentValues sends the request, so the response reaches
        // onSuccess or onFailure.
        netUtils.setResponseListener(this);
        getContentValues(mNamesStr);

    }

    /**
     * 按模块封装参数并提交
     *
     * @param mNamesStr 图片参数
     */
    private void getContentValues(String mNamesStr) {
        String url_saveImgs = "";
        ContentValues contentValues = null;
        // A moduleKey matching none of these branches leaves contentValues null; then no request
        // is sent and neither response callback runs.
        if (moduleKey.equals("homework")) {
            contentValues = mApiImpl.saveJobFeedbackV490(schoolId, jobId, mNamesStr);
            url_saveImgs = "/API/parent/saveJobFeedbackV634.do";//作业家长反馈保存
        } else if (moduleKey.equals("quality_evaluate_p")) {
            contentValues = mApiImpl.saveAssessImg(schoolId, jobId, secondId, mNamesStr);
            url_saveImgs = "/API/teacher/quality/tchSaveQualityImgV634.do";
        } else if (moduleKey.equals("award")) {
            contentValues = mApiImpl.saveAwardImg(schoolId, jobId, mNamesStr, delOrOldImgIds, delOrOldImgIds);
            url_saveImgs = "/API/resource/award/saveAwardImgsV634.do";
        } else if (moduleKey.equals("morality_tree_p")) {
            contentValues = mApiImpl.saveMoralityImg(schoolId, studentId, jobId, secondId, mNamesStr);
            url_saveImgs = "/API/parent/prtSaveMoralityAssessImgV634.do";//德育
        } else if (moduleKey.equals("activity")) {//学校动态
            contentValues = mApiImpl.getServerPic(schoolId, jobId, mNamesStr);
            url_saveImgs = "/API/parent/prtSaveNewsImgsV634.do";
        } else if (moduleKey.equals("food_manager")) {//配餐餐饮管理
            contentValues = mApiImpl.saveOrderEvaImg(schoolId, jobId, mNamesStr);
            url_saveImgs = "/API/parent/prtSaveSanitationImgsV634.do";
        } else if (moduleKey.equals("p_volunteer")) {//志愿者
            contentValues = mApiImpl.saveVolunteerImg(schoolId, jobId, mNamesStr);
            url_saveImgs = "/API/resource/resSaveVolunteerImgsV634.do";
        }
        if (contentValues != null) {
            netUtils.httpRequest(this, url_saveImgs, contentValues);
        }
    }

    @Override
    public void onSuccess(String url, int statusCode, String code,
                          String msg, JSONObject json) {
        // Stops with the submit-time start id; it has no effect if a newer start has arrived
        // since.
        stopSelf(mSubmitStartId);
        if (TextUtils.equals(moduleKey, "activity")) {
            refreshNewsList(json);
        }

    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        stopSelf(mSubmitStartId);
    }

    /**
     * Collects the "url" field of each object in the response's "dataList" array and posts them
     * through EventBus with the news id. jobId must be a decimal integer string, because
     * Integer.parseInt throws on anything else.
     */
    private void refreshNewsList(JSONObject fullResponse) {
        ArrayList<String> list = new ArrayList<>();
        JSONArray jsonArray = fullResponse.optJSONArray("dataList");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String tempUrl = jsonObject.optString("url");
            list.add(tempUrl);
        }
        int newsId = Integer.parseInt(jobId);
        NewDynamicPicList newDynamicPicList = new NewDynamicPicList(newsId, list);
        EventBus.getDefault().post(newDynamicPicList);
    }

    /**
     * Returns the size of the upload list for the current module: the just-added list for quality,
     * the moral tree list, or mSelectPath.
     */
    private int getPicListSize() {
        return TextUtils.equals(moduleKey, "quality_evaluate_p") ? mSelectPathForQualityJustAdd.size() :
                TextUtils.equals(moduleKey, "morality_tree_p") ? mSelectPathForMoralTree.size() :
                        mSelectPath.size();
    }

    /**
     * Example: ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg"; a null or empty list gives "".
     */
    private String getCommonNames() {
        StringBuilder builder = new StringBuilder();
        if (mListNames != null && mListNames.size() > 0) {
            for (int i = 0; i < mListNames.size(); i++) {
                builder.append(mListNames.get(i));
                if (i != mListNames.size() - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    /*
     * 品质评价图片参数
     */
    private String getQualityEvaluateNames() {
        // Each entry of the full list becomes {titleId, flag, imgName}: flag "1" with an empty
        // imgName when the entry has no picture, otherwise flag "0" with its name. Entries updated
        // by setCurrentPicName therefore go in with their new URL.
        JSONArray qualityArray = new JSONArray();
        try {
            for (int i = 0; i < mSelectPathForQualityNewest.size(); i++) {
                JSONObject nameObj = new JSONObject();
                nameObj.put("titleId", mSelectPathForQualityNewest.get(i).getTitleId());
                if (TextUtils.isEmpty(mSelectPathForQualityNewest.get(i).getImgName())) {
                    nameObj.put("flag", "1");
                    nameObj.put("imgName", "");
                } else {
                    nameObj.put("flag", "0");
                    nameObj.put("imgName", mSelectPathForQualityNewest.get(i).getImgName());
                }
                qualityArray.put(nameObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qualityArray.toString();
    }

    /**
     * The submitted entry with the uploaded picture's titleId receives urlImage; the upload list
     * holds only the new pictures, so its positions differ from the submitted list's.
     */
    private void setCurrentPicName(String titleId, String urlImage) {
        // Stops at the first entry whose titleId matches, so a duplicated titleId updates only its
        // first occurrence.
        for (int i = 0; i < mSelectPathForQualityNewest.size(); i++) {
            if (mSelectPathForQualityNewest.get(i).getTitleId().equals(titleId)) {
                mSelectPathForQualityNewest.get(i).setImgName(urlImage);
                break;
            }
        }
    }

    /**
     * 德育上传图片 参数
     */
    private String getMoralTreeNames() {
        JSONArray moralArray = new JSONArray();
        try {
            for (int i = 0; i < mListNamesForMoralTree.size(); i++) {
                JSONObject nameObj = new JSONObject();
                nameObj.put("evalContentId", mListNamesForMoralTree.get(i).getEvalContentId());
                nameObj.put("imgName", mListNamesForMoralTree.get(i).getImgName());
                moralArray.put(nameObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moralArray.toString();
    }


}
