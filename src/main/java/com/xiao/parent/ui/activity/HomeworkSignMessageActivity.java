/*
 * Lets a parent sign a homework task with a text message and attach up to nine photos, then submit
 * the sign request and hand any new local photos to a background upload service. The activity runs
 * in one of two modes chosen once in initViews: add mode, when the task has no existing student
 * images, keeps plain local paths in mSelectPath, and edit mode keeps server images and newly
 * picked local images together in mUrlList, mirrored by mLocalPath. The picker and delete screens
 * report back through onActivityResult, which rebuilds these lists. A button tap sends the sign
 * request; its success response supplies the id used to start the photo upload before the activity
 * finishes.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.adapter.SelectCommonPhotoAdapter;
import com.xiao.parent.ui.adapter.SelectEditHomeworkSignPhotoAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.HomeworkBean;
import com.xiao.parent.ui.bean.PicUrl;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_homework_signleave)
public class HomeworkSignMessageActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    @ViewInject(R.id.etContent)
    private EditText etContent;

    @ViewInject(R.id.gvPic)
    private MyGridView gvPic;

    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvWatcherNum)
    private TextView tvWatcherNum;
    @ViewInject(R.id.tvPicNum)
    private TextView tvPicNum;

    @ViewInject(R.id.btn)
    private Button btn;

    /**
     * Only one of the two adapters is created, depending on isAdd; the other stays null for the
     * life of the activity.
     */
    private SelectCommonPhotoAdapter mAddAdapter;
    private SelectEditHomeworkSignPhotoAdapter mEditAdapter;

    /**
     * Edit mode only: paths picked locally on top of the server images; each one also sits in
     * mUrlList as a PicUrl with isNet false, so the two lists must be kept in step.
     */
    private ArrayList<String> mLocalPath;
    /**
     * Add mode only: every selected local path, in the order the grid shows them.
     */
    private ArrayList<String> mSelectPath;

    /**
     * Ids of removed server images, appended after each delete-screen result and sent with the
     * sign request.
     */
    private String deleteImgs;

    private static final int REQUEST_PIC = 8;
    private static final int REQUEST_DEL = 9;

    private String url_homeworksigned = "/API/parent/prtTaskSignV490.do";
    private HomeworkBean.HomeworkDetail itemDetail;
    private ArrayList<PicUrl> mUrlList;

    /**
     * True when the task arrived with no student images, which picks add mode for the whole
     * session.
     */
    private boolean isAdd;

    private String schoolId;
    private String studentId;
    private String jobCourseId;
    /**
     * Text that will be submitted; set from the intent on open and re-read from the edit box on
     * each submit.
     */
    private String signMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        mLocalPath = new ArrayList<>();
        mSelectPath = new ArrayList<>();
        deleteImgs = "";

        jobCourseId = getIntent().getStringExtra("jobCourseId");
        String s = getIntent().getStringExtra("signMsg");
        // Text equal to this placeholder is treated as no signature yet, so the box starts empty
        // instead of showing it.
        if (!s.equals("未签名")) {
            signMessage = s;
            etContent.setText(s);
            // Puts the cursor after the prefilled text and shows its length in the counter, since
            // the watcher is attached only afterwards.
            etContent.setSelection(signMessage.length());
            tvWatcherNum.setText(signMessage.length() + "");
        } else {
            signMessage = "";
        }
        tvTitle.setText(getString(R.string.title_sign_leave));
        etContent.addTextChangedListener(this);
        itemDetail = (HomeworkBean.HomeworkDetail) getIntent().getSerializableExtra("itemDetail");
        // Edit mode is chosen only when the task carries at least one existing image.
        if (itemDetail != null && itemDetail.getJobStuImgs() != null && itemDetail.getJobStuImgs().size() > 0) {
            isAdd = false;
            mUrlList = (ArrayList<PicUrl>) itemDetail.getJobStuImgs();
            if (mUrlList != null && mUrlList.size() > 0) {
                // Server images are flagged as network images so later merges can tell them apart
                // from locally picked ones.
                setIsNet();
            } else {
                mUrlList = new ArrayList<>();
            }
            mEditAdapter = new SelectEditHomeworkSignPhotoAdapter(this, mUrlList);
            gvPic.setAdapter(mEditAdapter);
            // The counter shows the total of server and local images in edit mode.
            tvPicNum.setText(mUrlList.size() + "");

        } else {
            isAdd = true;
            // The add adapter shares mSelectPath directly, so changing that list and notifying is
            // enough to refresh the grid.
            mAddAdapter = new SelectCommonPhotoAdapter(this, mSelectPath);
            gvPic.setAdapter(mAddAdapter);
        }
        gvPic.setOnItemClickListener(this);
    }

    /**
     * 接口返回的值，是否是网络图片
     * 本地图片添加上传是没有的，需手动添加
     */
    private void setIsNet() {
        // Every entry returned by the server gets the flag; local entries added later get false in
        // addLocalListToAll.
        for (int i = 0; i < mUrlList.size(); i++) {
            mUrlList.get(i).setNet(true);
        }
    }

    private void signedleave() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        // The request carries the accumulated deleteImgs, so server images removed in this session
        // are deleted in the same call.
        RequestParams params = mApiImpl.prtTaskSignV490(url_homeworksigned, schoolId, studentId, jobCourseId, signMessage, deleteImgs);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.btn, R.id.tvBack})
    private void onClick(View v) {
        // Ignores a tap that follows the previous one too quickly, so one press does not submit
        // twice.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn:
                // Trimmed, so a message of only spaces is submitted as empty.
                signMessage = etContent.getText().toString().trim();
                signedleave();
                break;
            // 返回
            case R.id.tvBack:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(String url, int requestCode, String successCode, String message, JSONObject json) {
        closeProgressDialog();
        // The sign endpoint reports success with code "1"; any other code shows the server message
        // and keeps the screen open.
        if (successCode.equals("1")) {
            if (url.equals(url_homeworksigned)) {
                dataDeal(0, json);
            }
        } else {
            CommonUtil.StartToast(this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String message) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int tag, JSONObject json) {
        switch (tag) {
            case 0:
                // An empty message is replaced by the signed hint text after a successful submit.
                if (TextUtils.isEmpty(signMessage)) {
                    signMessage = getString(R.string.hint_signed);
                }
                CommonUtil.StartToast(this, getString(R.string.toast_submit_success));
                // Photos are uploaded only after the sign succeeds, because the upload needs the
                // jobStuId from this response.
                if (mSelectPath.size() > 0 || mLocalPath.size() > 0) {
                    uploadPicService(json.optString("jobStuId"));
                }
                // The caller gets RESULT_OK while the upload continues in the service after this
                // activity closes.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


    //开启service上传图片
    private void uploadPicService(String jobId) {
        Intent intent = new Intent(this, UploadNinePicForOssService.class);
        intent.setAction("uploadpic");
        intent.putExtra("jobId", jobId);
        intent.putExtra("moduleKey", "homework");
        // Add mode uploads all selected paths; edit mode uploads only the newly picked local
        // paths, because server images already exist.
        if (isAdd) {
            intent.putExtra("mSelectPath", mSelectPath);
        } else {
            intent.putExtra("mSelectPath", mLocalPath);
        }
        startService(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Updates the character counter after each edit.
        tvWatcherNum.setText(s.length() + "");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In add mode the grid shows the selected images followed by one add cell whose index
        // equals mSelectPath.size().
        if (isAdd) {
            //最后一张，打开新界面
            if (position == mSelectPath.size()) {
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // Nine is the maximum number of photos in add mode.
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
                //如果第一次传递的有路径，添加进去
                if (mSelectPath != null && mSelectPath.size() >= 0) {
                    // The current selection is preselected, so the picker returns the full new
                    // set, which then replaces mSelectPath.
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
                }
                startActivityForResult(intent, REQUEST_PIC);
            } else {
                // Tapping an existing image opens the delete screen at that position, which
                // returns the remaining paths.
                Intent intent = new Intent(this, DeleteCommonStringPicActivity.class);
                intent.putExtra("isNet", 1);
                //删除位置
                intent.putExtra("position", position);
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    intent.putExtra("urls", mSelectPath);
                }
                startActivityForResult(intent, REQUEST_DEL);
            }
        } else {
            // The cell after the ninth image is not an add slot, so no more images can be picked
            // until some are deleted.
            if (position == 9) {
                CommonUtil.StartToast(this, "已超过最大数量，请先删除。");
                return;
            }
            //最后一张，打开新界面
            if (position == mUrlList.size()) {
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // The limit is nine minus the server images, since mLocalPath is preselected and
                // will be replaced; with 3 server and 2 local images, 9 - 5 + 2 = 6 local images
                // may be chosen.
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9 - mUrlList.size() + mLocalPath.size());
                //如果第一次传递的有路径，添加进去
                if (mLocalPath != null && mLocalPath.size() >= 0) {
                    // Preselecting the current local paths makes the result a full replacement for
                    // mLocalPath.
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mLocalPath);
                }
                startActivityForResult(intent, REQUEST_PIC);
            } else {
                // The delete screen gets the whole mixed list and returns what remains, plus ids
                // of removed server images.
                Intent intent = new Intent(this, DeleteEditPicUrlActivity.class);
                if (mUrlList != null && mUrlList.size() > 0) {
                    intent.putExtra("pic_list", mUrlList);
                    intent.putExtra("position", position);
                }
                startActivityForResult(intent, REQUEST_DEL);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or delete screen leaves all lists unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PIC:
                    //添加图片回调
                    if (isAdd) {
                        if (mSelectPath.size() != 0) {
                            mSelectPath.clear();
                        }
                        // The picker result replaces the previous add-mode selection, because the
                        // old one was passed in as preselected.
                        mSelectPath.addAll(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                        mAddAdapter.notifyDataSetChanged();
                        tvPicNum.setText(mSelectPath.size() + "");
                    } else {
                        // The result replaces all local paths, and addLocalListToAll then swaps
                        // the local entries in mUrlList.
                        List<String> list = (List<String>) data.getSerializableExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                        mLocalPath.clear();
                        mLocalPath.addAll(list);
                        addLocalListToAll();

                        mEditAdapter.notifyDataSetChanged();
                        tvPicNum.setText(mUrlList.size() + "");
                    }
                    break;
                case REQUEST_DEL:
                    //删除图片回调
                    if (isAdd) {
                        if (mSelectPath.size() != 0) {
                            mSelectPath.clear();
                        }
                        // The delete screen returns the remaining paths, which replace the
                        // add-mode list.
                        mSelectPath.addAll(data.getStringArrayListExtra("deleteResult"));
                        mAddAdapter.notifyDataSetChanged();
                        tvPicNum.setText(mSelectPath.size() + "");
                    } else {
                        List<PicUrl> list = (List<PicUrl>) data.getSerializableExtra("deleteResult");
                        // Removed server-image ids from each delete visit are appended, so
                        // deletions from several visits are sent together on submit.
                        deleteImgs += data.getStringExtra("deleteImgs");

                        mUrlList.clear();
                        mUrlList.addAll(list);
                        // After mUrlList is replaced, mLocalPath is rebuilt from it so local
                        // deletions are not uploaded.
                        delLocalListFromAll();

                        mEditAdapter.notifyDataSetChanged();
                        tvPicNum.setText(mUrlList.size() + "");
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 将本地图片添加上传接口返回的集合中，以实现删除功能
     */
    private void addLocalListToAll() {
        // Drops every non-network entry, stepping the index back after each removal so the element
        // that shifts into that slot is not skipped.
        if (mUrlList.size() > 0) {
            for (int i = 0; i < mUrlList.size(); i++) {
                if (!mUrlList.get(i).isNet()) {
                    mUrlList.remove(i);
                    i--;
                }
            }
        }
        for (int i = 0; i < mLocalPath.size(); i++) {
            PicUrl url = new PicUrl();
            // New local entries get id 0 and isNet false and are appended after the server images,
            // so the grid shows server images first.
            url.setId(0);
            url.setNet(false);
            url.setUrl(mLocalPath.get(i));
            mUrlList.add(url);
        }
    }

    /**
     * 从集合中取出本地图片路径，重新填充mLocalPath
     */
    private void delLocalListFromAll() {
        // Rebuilds mLocalPath from the non-network entries in mUrlList, keeping their grid order.
        mLocalPath.clear();
        for (int i = 0; i < mUrlList.size(); i++) {
            if (!mUrlList.get(i).isNet()) {
                mLocalPath.add(mUrlList.get(i).getUrl());
            }
        }
    }
}
