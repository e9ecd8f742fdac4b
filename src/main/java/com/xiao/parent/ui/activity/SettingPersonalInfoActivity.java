/*
 * Shows the signed-in parent's profile and the child's school details from one server request, and
 * lets the parent replace the head image. The school, parent and student ids come from the login
 * model, and the head and phone-edit views stay disabled until a profile response fills the
 * screen. Tapping the head checks storage and camera permissions, then offers camera or album. The
 * chosen picture is cropped to a 600 by 600 square in a fixed file, compressed and uploaded.
 * onSuccess and onFailure route each response by its request url; a successful upload saves the
 * new head URL into the persisted login model.
 */
package com.xiao.parent.ui.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.PersonalInfoBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ActionSheetDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @desc 个人资料
 */
@ContentView(R.layout.activity_setting_personalinfo)
public class SettingPersonalInfoActivity extends BaseActivity {

    //个人资料
    private String url_personalinformation = "/API/parent/personalInfoV634.do";

    /**
     * Upload endpoint; onSuccess and onFailure compare the response url with this string to tell
     * an upload reply from a profile reply.
     */
    private String url_uploadhead = "/API/parent/headPortraitV634.do";


    /**
     * Copied from the login model in initViews; the profile request sends all three ids, the
     * upload sends school and parent only.
     */
    private String schoolId;
    private String parentId;
    private String studentId;
    //个人资料
    @ViewInject(R.id.ivHead)
    private ImageView ivHead;

    @ViewInject(R.id.tvEditPhone)
    TextView tvEditPhone;
    //个人资料
    @ViewInject(R.id.txtParentName)
    private TextView txtParentName;

    @ViewInject(R.id.txtPhoneNO)
    private TextView txtPhoneNO;

    @ViewInject(R.id.txtTalkId)
    private TextView txtTalkId;

    @ViewInject(R.id.txtStudentCode)
    private TextView txtStudentCode;

    @ViewInject(R.id.txtStudentName)
    private TextView txtStudentName;

    @ViewInject(R.id.txtClass)
    private TextView txtClass;

    @ViewInject(R.id.llayoutClass)
    LinearLayout llayoutClass;

    @ViewInject(R.id.llayoutDormitory)
    LinearLayout llayoutDormitory;

    @ViewInject(R.id.txtDormitory)
    private TextView txtDormitory;

    @ViewInject(R.id.llayoutC73)
    LinearLayout llayoutC73;

    @ViewInject(R.id.txtC73)
    private TextView txtC73;

    @ViewInject(R.id.lLayoutAddress)
    LinearLayout lLayoutAddress;

    @ViewInject(R.id.txtAddress)
    private TextView txtAddress;


    /**
     * File URI built from IMAGE_FILE_LOCATION. The camera writes to it and both crop paths write
     * their result back into it, so each new pick overwrites the previous one.
     */
    private Uri imageUri;

    /**
     * Fixed file at the external storage root, written as a file scheme URI so Uri.parse gives a
     * file URI that the camera and crop intents can write to.
     */
    private static final String IMAGE_FILE_LOCATION = "file://" + Environment.getExternalStorageDirectory().getPath() + "/takepath.jpg";//temp file
    /**
     * Request codes that let onActivityResult tell the camera, album and crop results apart.
     */
    private static final int REQUEST_TAKE = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_CROPAFTER = 3;

    /**
     * Filesystem path of the cropped image, resolved from imageUri after cropping; reset to an
     * empty string on each sheet choice and deleted after a successful upload.
     */
    private String cropPath;

    /**
     * Path of the compressed copy that is actually uploaded; deleted along with cropPath once the
     * upload succeeds.
     */
    private String tempPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before getData, because the request reads the ids it copies from the
        // login model.
        initViews();
        getData();
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        parentId = mLoginModel.parentId;
        studentId = mLoginModel.studentId;
        imageUri = Uri.parse(IMAGE_FILE_LOCATION);
        // Both views stay disabled until setupView runs, so the parent cannot change the head or
        // phone before the profile has loaded.
        ivHead.setEnabled(false);
        tvEditPhone.setEnabled(false);

    }

    /**
     * 获取个人资料
     */
    private void getData() {
        // Registers this activity for the response, which then arrives in onSuccess or onFailure
        // with url_personalinformation as the url.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.personalinformationV360(url_personalinformation, schoolId, parentId, studentId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 修改头像
     */
    private void uploadHead() {
        // Disables the head so it cannot be tapped again while the upload runs; restoreHead,
        // onFailure or the success branch of dataDeal enable it again.
        ivHead.setEnabled(false);
        // Shows the cropped file at once as a preview; if the upload fails, restoreHead puts back
        // the saved head URL.
        ImageLoaderUtil.newInstance().loadFile(cropPath, ivHead, R.drawable.img_hx_icon_single);
        tempPath = Utils.compressImageSize(this, cropPath);
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        RequestParams params = mApiImpl.uploadhead(url_uploadhead, schoolId, parentId);
        Map<String, String> uploadFiles = new HashMap<>();
        // The compressed file is sent under the form field name picpath, alongside the school and
        // parent ids in params.
        uploadFiles.put("picpath", tempPath);//图片
        mRequestUtil.httpRequestUpload(this, uploadFiles, params);
    }


    @Event({
            R.id.ivBack,
            R.id.ivHead,
            R.id.tvEditPhone,
            R.id.tvTrackRecord,
    })
    private void onClick(View view) {
        // Taps that CommonUtil.isFastDoubleClick reports as too quick are dropped, which keeps a
        // double tap from opening a screen twice or starting two permission flows.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivHead:
                checkPermission();
                break;
            case R.id.tvEditPhone:
                startActivity(new Intent(this, SettingModifyPhoneNumActivity.class));
                break;
            case R.id.tvTrackRecord:
                startActivity(new Intent(this, StudentTrackRecordActivity.class));
                break;
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // The sheet opens only when all three permissions are granted. A partial grant only shows
        // a toast. On denial, quick true also opens the app's permission settings page through
        // XXPermissions, and quick false only shows a toast.
        XXPermissions.with(this)
                .permission(permission.WRITE_EXTERNAL_STORAGE,
                        permission.READ_EXTERNAL_STORAGE,
                        permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            actionSheetDialog();
                        } else {
                            CommonUtil.StartToast(SettingPersonalInfoActivity.this, "部分权限失败");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            CommonUtil.StartToast(SettingPersonalInfoActivity.this, "被永久拒绝授权，请在设置页面手动授予摄像头和文件读取权限");
                            XXPermissions.startPermissionActivity(SettingPersonalInfoActivity.this);
                        } else {
                            CommonUtil.StartToast(SettingPersonalInfoActivity.this, "获取权限失败");
                        }
                    }
                });
    }

    /**
     * 返回请求成功消息,子类必须重写此方法
     *
     * @param url          请求地址
     * @param tag          标识
     * @param result       解析出来的响应码
     * @param msg:提示信息
     * @param dataJsonObj: 请求的到的json串
     */
    @Override
    public void onSuccess(String url, int tag, String result, String msg, JSONObject dataJsonObj) {
        closeProgressDialog();
        // Only result "1" counts as success. Any other code shows the server message, and for the
        // upload restores the head image.
        if (result.equals("1")) {
            if (url.equals(url_personalinformation)) {//获取个人资料
                dataDeal(0, dataJsonObj, msg);
            }
            if (url.equals(url_uploadhead)) {//修改头像
                // For the upload, msg carries the new head URL, so an empty msg only restores the
                // head image.
                if (!TextUtils.isEmpty(msg)) {
                    dataDeal(1, dataJsonObj, msg);
                } else {
                    restoreHead();
                }
            }

        } else {
            if (url.equals(url_uploadhead)) {
                restoreHead();
            }
            CommonUtil.StartToast(this, msg);
        }
    }

    /**
     * Puts back the last confirmed head URL from the login model, replacing the preview that
     * uploadHead loaded, and re-enables the head for another try.
     */
    private void restoreHead() {
        ivHead.setEnabled(true);
        ImageLoaderUtil.newInstance().normalDisplayCornerForOss(mLoginModel.parentHeadUrl, ivHead, R.drawable.img_hx_icon_single);
    }

    /**
     * 返回请求失败消息,子类必须重写此方法
     *
     * @param url:请求地址
     * @param ex          失败原因
     * @param msg:提示信息
     */
    @Override
    public void onFailure(String url, HttpException ex, String msg) {
        // Only upload failures change the screen. A failed profile request only closes the dialog,
        // so the head and phone-edit views stay disabled.
        closeProgressDialog();
        if (url.equals(url_uploadhead)) {
            ivHead.setEnabled(true);
            CommonUtil.StartToast(this, getString(R.string.toast_upload_fail));
        }
    }


    /**
     * 数据处理
     *
     * @param what 处理状态值
     * @param json 请求响应的Json数据
     */
    @Override
    public void dataDeal(int what, JSONObject json) {

    }

    /**
     * 数据处理
     *
     * @param result 处理类型
     * @param json   请求响应的Json数据
     * @param msg    新头像地址
     */
    private void dataDeal(int result, JSONObject json, String msg) {
        // result 0 fills the profile screen and result 1 finishes a head change; onSuccess passes
        // only these two values.
        switch (result) {
            case 0:
                //个人资料
                if (json != null) {
                    setupView(json);
                }
                break;
            case 1:
                //修改头像
                ivHead.setEnabled(true);
                CommonUtil.StartToast(SettingPersonalInfoActivity.this, getString(R.string.toast_head_modify_success));
                //修改图像后改变图像
                ImageLoaderUtil.newInstance().normalDisplayCornerForOss(msg, ivHead, R.drawable.img_hx_icon_single);
                //保存个人资料
                mLoginModel.parentHeadUrl = msg;
                // Saving under the key loginmodel persists the new head URL, so restoreHead and
                // later screens that read the login model show the new image.
                SharedPreferencesUtil.saveObj(SettingPersonalInfoActivity.this, "loginmodel", mLoginModel);
                // Each file is deleted and then announced to the media scanner, so the gallery
                // drops its entry for the removed file; any exception here is caught, so the
                // success path still ends with the toast and the saved URL.
                try {
                    if ((new File(tempPath)).exists()) {
                        (new File(tempPath)).delete();
                        Intent sendIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        sendIntent.setData(Uri.fromFile(new File(tempPath)));
                        sendBroadcast(sendIntent);//将缓存的图片删除
                    }
                    if ((new File(cropPath)).exists()) {
                        (new File(cropPath)).delete();
                        Intent sendIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        sendIntent.setData(Uri.fromFile(new File(cropPath)));
                        sendBroadcast(sendIntent);//将缓存的图片删除
                    }
                } catch (Exception e) {
                }

                break;

        }
    }

    /**
     * 显示个人资料
     */
    private void setupView(JSONObject json) {
        // Enables the head and phone-edit views that initViews disabled, now that the profile is
        // present.
        ivHead.setEnabled(true);
        tvEditPhone.setEnabled(true);
        PersonalInfoBean personalInfoBean = GsonTool.gson2Bean(json.toString(), PersonalInfoBean.class);
        PersonalInfoBean.ParentInfoBean parentInfoBean = personalInfoBean.parentInfo;
        PersonalInfoBean.ChildInfoBean childInfoBean = personalInfoBean.childInfo;
        // An empty field leaves the view's current text or image as it is, rather than blanking
        // it.
        if (!TextUtils.isEmpty(parentInfoBean.parentHeadUrl)) {
            ImageLoaderUtil.newInstance().normalDisplayCornerForOss(parentInfoBean.parentHeadUrl, ivHead, R.drawable.img_hx_icon_single);
        }
        if (!TextUtils.isEmpty(parentInfoBean.parentName)) {
            txtParentName.setText(parentInfoBean.parentName);
        }
        if (!TextUtils.isEmpty(parentInfoBean.talkId)) {
            txtTalkId.setText(parentInfoBean.talkId);
        }
        if (!TextUtils.isEmpty(parentInfoBean.phone)) {
            txtPhoneNO.setText(parentInfoBean.phone);
        }
        if (!TextUtils.isEmpty(childInfoBean.studentName)) {
            txtStudentName.setText(childInfoBean.studentName);
        }
        if (!TextUtils.isEmpty(childInfoBean.studentCode)) {
            txtStudentCode.setText(childInfoBean.studentCode);
        }
        // The dormitory, club and address rows are hidden whenever their value is empty, so a
        // student without one of them shows no empty row.
        if (!TextUtils.isEmpty(childInfoBean.dormitory)) {//如果该值为空就不显示宿舍
            llayoutDormitory.setVisibility(View.VISIBLE);
            txtDormitory.setText(childInfoBean.dormitory);
        } else {
            llayoutDormitory.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(childInfoBean.itemsName)) {//如果该值为空就不显示社团
            llayoutC73.setVisibility(View.VISIBLE);
            txtC73.setText(childInfoBean.itemsName);
        } else {
            llayoutC73.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(childInfoBean.studentAddr)) {//如果为空就不显示家庭地址
            lLayoutAddress.setVisibility(View.VISIBLE);
            txtAddress.setText(childInfoBean.studentAddr);
        } else {
            lLayoutAddress.setVisibility(View.GONE);
        }
        // The class name comes from the login model, not from this response.
        CommonUtil.setTvContent(txtClass, mLoginModel.studentClassName);//班级名称
    }

    //上传头像相关
    private void actionSheetDialog() {
        // Two items, camera then album; each item calls mSheetItemClick with the index that the
        // sheet passes to its listener.
        String[] stringItems = {getString(R.string.sheet_take_photo), getString(R.string.sheet_album)};
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        for (final String name : stringItems) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mSheetItemClick(which);
                        }
                    });
        }
        dialog.show();
    }

    protected void mSheetItemClick(int which) {
        // Clearing both paths on each choice means a cancelled or failed pick leaves no old path
        // behind for a later upload or deletion.
        tempPath = "";
        cropPath = "";
        // which 1 starts the camera, which 2 opens the image picker; any other value only clears
        // the paths.
        switch (which) {
            case 1://camera
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, REQUEST_TAKE);
                break;
            case 2://picture
                Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, REQUEST_PICK);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results marked RESULT_OK are handled, so a cancelled camera, album or crop ends the
        // flow with the paths still empty.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE://相机
                    // The camera already wrote to imageUri, so this crop reads that file and
                    // writes the square result back into it.
                    cropImageUri(imageUri, 600, 600, REQUEST_CROPAFTER);
                    break;
                case REQUEST_PICK://相册
                    if (data != null && data.getData() != null) {
                        // An album pick is cropped from the picked content URI into imageUri, so
                        // from here on both sources end up in the same file.
                        cropImageUri(data.getData(), imageUri, 600, 600, REQUEST_CROPAFTER);
                    } else {
                        return;
                    }
                    break;
                case REQUEST_CROPAFTER://剪裁后
                    if (imageUri != null) {
                        // Resolves imageUri to a filesystem path; an empty path stops the flow
                        // before any upload.
                        cropPath = Utils.getPathByUri(this, imageUri);
                        if (!TextUtils.isEmpty(cropPath)) {
                            Intent sendIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            sendIntent.setData(Uri.fromFile(new File(cropPath)));
                            // Tells the media scanner about the new crop file before uploadHead
                            // compresses and sends it.
                            sendBroadcast(sendIntent);
                            uploadHead();
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /***
     * 裁剪图片，结果写回原图片
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks a crop activity for a 1:1 crop scaled to outputX by outputY, written as JPEG to the
        // same URI it reads from. With return-data false the result goes to that file, not into
        // the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪图片方法实现
     */
    private void cropImageUri(Uri uri, Uri path, int outputX, int outputY, int requestCode) {
        // Same crop request, but it reads from uri and writes the result to path, so the album
        // image itself is left untouched.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("output", path);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }


}
