/*
 * Lets a parent write a text post, attach up to 9 local photos and publish it. release() checks
 * the text and sends one request, and onSuccess then builds a CircleDynamicBean from the local
 * text and photo paths. If photos were chosen it starts UploadNinePicForOssService with the
 * returned newsClassId; it then posts the bean on EventBus and closes the screen. Photos are never
 * part of the publish request; the service uploads them afterwards, keyed on the new id.
 * mSelectPath is the shared state: the grid adapter, the picker and preview screens, the bean and
 * the service intent all use this one list.
 */
package com.xiao.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.adapter.SelectCommonPhotoAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.CircleDynamicBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.ValidateUtils;
import com.xiao.parent.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布动态
 * 图片在动态发布成功后由服务异步上传到阿里云存储，一次最多选9张
 */
@ContentView(R.layout.activity_release_news)
public class AddNewsActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    /**
     * These request codes let onActivityResult tell the picker's reply from the preview/delete
     * screen's reply; both replies carry the whole new selection.
     */
    private static final int REQUEST_PIC = 3; //选择图片
    private static final int REQUEST_DEL = 4; //删除/预览图片
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.etContent)
    private EditText etContent;
    @ViewInject(R.id.tvWatcherNum)
    private TextView tvWatcherNum;//字数
    @ViewInject(R.id.gridView_releaseNews)
    private MyGridView gridView;
    /**
     * onSuccess compares the returned url with this path to recognise the publish reply.
     */
    private String url_releasenews = "/API/resource/addNewsClassV460.do";
    /**
     * initViews sets this to an empty string and nothing else writes it; it is passed unchanged as
     * the last argument of addNewsClass.
     */
    private String data;
    private SelectCommonPhotoAdapter mAdapter;
    private ArrayList<String> mSelectPath;//选中的照片集合
    /**
     * release() stores the trimmed text here so onSuccess can put exactly the published text into
     * the bean.
     */
    private String newsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        data = "";
        tvTitle.setText(getString(R.string.title_release_news));
        tvText.setText(getString(R.string.btn_release));
        // Each edit updates the character counter through afterTextChanged.
        etContent.addTextChangedListener(this);
        mSelectPath = new ArrayList<>();
        // The adapter receives the same list object that onActivityResult later clears and
        // refills, so the field is never reassigned.
        mAdapter = new SelectCommonPhotoAdapter(AddNewsActivity.this, mSelectPath);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void dataDeal(int type, JSONObject jsonObject) {
    }

    @Event(value = {R.id.tvBack, R.id.tvText}, type = View.OnClickListener.class)
    private void onClick(View v) {
        // A second tap inside the fast-click window is dropped, so one press cannot send two
        // publish requests.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvText:
                release();
                break;
        }
    }

    //发布
    private void release() {
        // The text is trimmed first, so text made only of spaces counts as empty and is rejected.
        newsContent = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(newsContent)) {
            CommonUtil.StartToast(this, getString(R.string.toast_input_content));
            return;
        }
        if (ValidateUtils.containsEmoji(newsContent)) {
            CommonUtil.StartToast(this, getString(R.string.toast_no_support_emoji));
            return;
        }
        // The button stays disabled until onSuccess or onFailure runs, which blocks a duplicate
        // post while the request is in flight.
        tvText.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // The school, talk and parent ids come from the logged-in model; the literal "1" and data
        // are passed through as they are.
        RequestParams params = mApiImpl.addNewsClass(url_releasenews, mLoginModel.studentSchoolId, mLoginModel.talkId, "1", mLoginModel.parentId, newsContent, data);
        mRequestUtil.httpRequest(this, params);
    }

    @Override
    public void onSuccess(String url, int responseCode, String code,
                          String info, JSONObject jsonObject) {
        closeProgressDialog();
        // Any code other than "1" shows the server's info text and keeps the screen open so the
        // user can try again.
        if (code.equals("1")) {
            if (url.equals(url_releasenews)) {
                CommonUtil.StartToast(this, getString(R.string.toast_release_news_success));
                //发表成功，通过Event发送新动态
                String newsClassId = jsonObject.optString("newsClassId");
                CircleDynamicBean bean = new CircleDynamicBean();
                bean.newsClassId = Integer.parseInt(newsClassId);
                // The bean is filled locally to look like a fresh post: created now, no comments
                // or likes, not liked, and flagged new.
                bean.createDate = DateUtil.getNowTime();
                bean.commentNum = "0";
                bean.headUrl = mLoginModel.parentHeadUrl;
                bean.msg = newsContent;
                bean.newFlag = "yes";
                bean.newsTeacherId = mLoginModel.parentId;
                bean.greatNum = "0";
                bean.isGiveGreat = "no";
                bean.greatId = "";
                String parentName = mLoginModel.studentName;
                // Appends 家长 to the student name unless the name already ends with it, so the
                // suffix appears only once.
                bean.newsTeacherName = parentName.endsWith("家长") ? parentName : (parentName + "家长");
                // A post with photos is marked not deletable even though it is the user's own; a
                // text-only post is deletable.
                if (mSelectPath != null && mSelectPath.size() != 0)
                    bean.isCanDel = "no";//即使是自己发的动态也不可以删除
                else
                    bean.isCanDel = "yes";
                bean.setNet(false);
                List<CircleDynamicBean._DynamicImages> list = new ArrayList<>();//图片list
                // Each selected local path becomes one image entry, so the new post can show its
                // photos before the upload finishes.
                for (int i = 0; i < mSelectPath.size(); i++) {
                    CircleDynamicBean._DynamicImages entity = new CircleDynamicBean._DynamicImages();
                    entity.url = mSelectPath.get(i);
                    list.add(entity);
                }
                bean.urlList = list;
                //用服务异步传图片到阿里云
                if (mSelectPath.size() != 0) {
                    uploadPicService(newsClassId);
                }
                EventBus.getDefault().post(bean);
                finish();
            }

        } else {
            CommonUtil.StartToast(this, info);
        }
        // This runs on every branch, including after finish(), so a rejected publish leaves the
        // button usable again.
        tvText.setEnabled(true);
    }

    /**
     * Hands the upload to a started service, which can keep running after this activity closes;
     * isAdd true, moduleKey "activity" and jobId tie the files to the new post.
     */
    private void uploadPicService(String id) {
        Intent updateIntent = new Intent(this, UploadNinePicForOssService.class);
        updateIntent.setAction("uploadpic");
        updateIntent.putExtra("isAdd", true);
        updateIntent.putExtra("moduleKey", "activity");
        updateIntent.putExtra("jobId", id);
        updateIntent.putExtra("mSelectPath", mSelectPath);
        startService(updateIntent);
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
        tvText.setEnabled(true);
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes anything; a cancelled picker or preview leaves the current
        // selection as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Each reply carries the complete new selection, so the old list is cleared and
                // replaced rather than merged; for example, previewing 3 photos and deleting one
                // returns 2 paths.
                if (mSelectPath.size() != 0) {
                    mSelectPath.clear();
                }
                if (requestCode == REQUEST_PIC) {
                    mSelectPath.addAll(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                } else if (requestCode == REQUEST_DEL) {
                    mSelectPath.addAll(data.getStringArrayListExtra("deleteResult"));
                }
                if (mSelectPath != null && mSelectPath.size() >= 0)
                    mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count uses the raw text, including leading and trailing spaces, so "  hi" shows 4
        // although release() would publish "hi".
        tvWatcherNum.setText("" + s.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the photo count is treated as the add cell after the last photo;
        // with 2 photos, positions 0 and 1 open the preview and position 2 opens the picker.
        if (position == mSelectPath.size()) {
            //添加图片
            Intent intent = new Intent(AddNewsActivity.this, MultiImageSelectorActivity.class);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);//是否显示拍照按钮
            // The current list goes in as the default selection, so the user edits the existing
            // set rather than starting over, with at most 9 photos in total.
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9); //图片一次最大可选数量
            if (mSelectPath != null && mSelectPath.size() >= 0)
                intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
            startActivityForResult(intent, REQUEST_PIC);
        } else {
            Intent i = new Intent(AddNewsActivity.this, DeleteCommonStringPicActivity.class);
            // The preview screen gets the tapped index and the full path list; onActivityResult
            // reads its reply from deleteResult.
            i.putExtra("isNet", 1);
            i.putExtra("position", position);
            i.putExtra("isNewOssPic", true);
            if (mSelectPath != null && mSelectPath.size() > 0)
                i.putExtra("urls", mSelectPath);
            startActivityForResult(i, REQUEST_DEL);
        }
    }

}
