/*
 * Lets a parent rate an order with stars, tick evaluation options, add a remark and up to 3
 * photos, and submit. onCreate prepares the views and state first, then getOption loads the option
 * list. onSuccess routes each reply by its url to dataDeal: type 0 for the options and type 1 for
 * the save. Stars, the ticked option ids and the anonymous flag are kept as strings in fields that
 * Save sends. Photos are not part of the save request: after a successful save, the evaluationId
 * goes to UploadNinePicForOssService, a refresh event is posted and the screen closes.
 */
package com.xiao.parent.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.adapter.OrderEvaluateOptionAdapter;
import com.xiao.parent.ui.adapter.SelectCommonPhotoAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.IdNameBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.MyGridView;
import com.xiao.parent.view.StarBar;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_order_evaluate)
@SuppressLint("NewApi")
public class AddOrderEvaluateActivity extends BaseActivity implements
        TextWatcher, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * These request codes let onActivityResult tell the picker's reply from the preview/delete
     * screen's reply.
     */
    private final static int REQUEST_PIC = 4;//选择图片
    private final static int REQUEST_DEL = 5;//删除/预览图片
    /**
     * onSuccess tells the option load from the save by comparing the reply's url with these two
     * paths.
     */
    private static String urlList = "/API/parent/prtGetOrderEvaluationOptionV460.do";
    private static String urlSave = "/API/parent/prtSaveOrderEvaluationV460.do";
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvSubmit;
    @ViewInject(R.id.etContent_Eva)
    private EditText etRemark;
    @ViewInject(R.id.themeGrid)
    private MyGridView gvOption;
    @ViewInject(R.id.gvPic)
    private MyGridView picGridView;
    @ViewInject(R.id.isAnonymous)
    private CheckBox isAnonymous;
    @ViewInject(R.id.orderStarBar)
    private StarBar starBar;
    @ViewInject(R.id.ivImg)
    private ImageView ivImg;
    @ViewInject(R.id.tvOrderTime)
    private TextView tvOrderTime;
    @ViewInject(R.id.tvPicNum_Eva)
    private TextView tvPicNum;//图片数量
    @ViewInject(R.id.tvWatcherNum)
    private TextView tvWatcherNum;
    private List<IdNameBean> mListOption;
    private OrderEvaluateOptionAdapter mAdapterOption;
    private SelectCommonPhotoAdapter mAdapterPic;
    private ArrayList<String> mSelectPath;//选中的照片集合
    private IdNameBean optionBean;
    /**
     * Every request value is held as a string: stars stays empty until a star is chosen, optionIds
     * is a comma list, and anonymous is "1" or "0".
     */
    private String msg, schoolId, stars, anonymous, optionIds, evaluateId, orderId;
    private StringBuilder sbBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because it sets schoolId and creates mListOption; getOption's
        // request and its reply both depend on them.
        initViews();
        getOption();
    }

    private void getOption() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.orderOption(urlList, schoolId);
        mRequestUtil.httpRequest(this, params);
    }

    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.title_order_eva));
        tvSubmit.setText(getString(R.string.btn_submit));
        etRemark.addTextChangedListener(this);

        schoolId = mLoginModel.studentSchoolId;
        // The order id is taken from the launching intent and sent unchanged by Save.
        orderId = getIntent().getStringExtra("orderId");
        stars = "";
        optionIds = "";
        msg = "";
        // The flag starts as "1" regardless of the checkbox's starting state; only a later toggle
        // in onCheckedChanged changes it.
        anonymous = "1";
        isAnonymous.setOnCheckedChangeListener(this);
        mSelectPath = new ArrayList<>();
        mListOption = new ArrayList<>();

        //选项
        mAdapterOption = new OrderEvaluateOptionAdapter(AddOrderEvaluateActivity.this, mListOption);
        gvOption.setAdapter(mAdapterOption);
        gvOption.setOnItemClickListener(this);

        //图片
        mAdapterPic = new SelectCommonPhotoAdapter(AddOrderEvaluateActivity.this, mSelectPath);
        picGridView.setAdapter(mAdapterPic);
        picGridView.setOnItemClickListener(this);
        tvPicNum.setText(mSelectPath.size() + "");

        // Integer marks keep the cast below exact; for example, a mark of 4.0 stores "4".
        starBar.setIntegerMark(true);
        starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                // This is the only place stars is set, so a user who never touches the bar keeps
                // it empty and Save refuses to submit.
                stars = ((int) mark) + "";
            }
        });

        String pic = getIntent().getStringExtra("imgUrl");
        String time = getIntent().getStringExtra("orderTime");
        tvOrderTime.setText(time);
        // The order image is loaded only when a url was passed in.
        if (!TextUtils.isEmpty(pic))
            ImageLoaderUtil.newInstance().normalLoadImageForOss(pic, ivImg, R.drawable.img_default);
    }

    private void Save() {
        // The remark may be empty; Save rejects it only when it contains emoji, and a missing star
        // rating also blocks the submit.
        msg = etRemark.getText().toString().trim();
        if (CommonUtil.containsEmoji(msg)) {
            CommonUtil.StartToast(this, getString(R.string.toast_score_no_Emoji));
            return;
        }
        if (TextUtils.isEmpty(stars)) {
            CommonUtil.StartToast(this, getString(R.string.toast_order_no_stars));
            return;
        }
        // The button stays disabled until the save reply or a failure arrives, so a second submit
        // cannot be sent meanwhile.
        tvSubmit.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // optionIds is sent exactly as calculateOption built it, trailing comma included; photos
        // are not part of this request.
        RequestParams params = mApiImpl.saveOrderEva(urlSave,
                schoolId, orderId, stars, optionIds, msg, anonymous);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.tvBack, R.id.tvText}, type = View.OnClickListener.class)
    private void onClick(View v) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvText:
                Save();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int responseCode, String code,
                          String info, JSONObject jsonObject) {
        closeProgressDialog();
        // On code "1" the reply's url selects the dataDeal branch; any other code shows the
        // server's info text.
        if (code.equals("1")) {
            if (url.equals(urlList))
                dataDeal(0, jsonObject);
            else if (url.equals(urlSave))
                dataDeal(1, jsonObject);
        } else {
            CommonUtil.StartToast(this, info);
        }
        // Only the save reply re-enables the button, because the option load never disabled it.
        if (url.equals(urlSave))
            tvSubmit.setEnabled(true);
    }

    @Override
    public void dataDeal(int type, JSONObject jsonObject) {
        switch (type) {
            case 0:
                // A null or empty list leaves any options already shown unchanged.
                List<IdNameBean> list = GsonTool.jsonArray2List(jsonObject.optJSONArray("list"), IdNameBean.class);
                if (list != null && list.size() > 0) {
                    mListOption.clear();
                    mListOption.addAll(list);
                    // Every loaded option starts unticked, giving onItemClick a known "0" state to
                    // toggle from.
                    setOption();
                    mAdapterOption.notifyDataSetChanged();
                }
                break;
            case 1:
                // The saved evaluation's id becomes the jobId the upload service uses to attach
                // the photos.
                evaluateId = jsonObject.optString("evaluationId");
                //有图片时由服务上传
                if (mSelectPath.size() > 0)
                    uploadPicService(evaluateId);
                // The refresh event is posted before finishing, whether or not photos are being
                // uploaded.
                EventBusUtil.postToOrderEvaRefresh(true);
                finish();
                break;
        }
    }

    /**
     * Same hand-off as the other photo screens, but with moduleKey "food_manager" so the files go
     * to this module's evaluation.
     */
    private void uploadPicService(String id) {
        Intent updateIntent = new Intent(this, UploadNinePicForOssService.class);
        updateIntent.setAction("uploadpic");
        updateIntent.putExtra("isAdd", true);
        updateIntent.putExtra("moduleKey", "food_manager");
        updateIntent.putExtra("jobId", id);
        updateIntent.putExtra("mSelectPath", mSelectPath);
        startService(updateIntent);
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
        tvSubmit.setEnabled(true);
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
    }

    @Override
    public void afterTextChanged(Editable s) {
        tvWatcherNum.setText("" + s.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK changes anything; a cancelled screen leaves the photos and the count
        // label as they were.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_PIC:
                        // The picker's reply replaces the whole selection, and the label shows the
                        // new size; for example, 3 returned paths give "3".
                        if (mSelectPath.size() != 0)
                            mSelectPath.clear();
                        mSelectPath.addAll(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                        mAdapterPic.notifyDataSetChanged();
                        tvPicNum.setText(mSelectPath.size() + "");
                        break;
                    case REQUEST_DEL:
                        // The preview screen returns the paths that remain, which replace the list
                        // in place so the adapter's list object stays the same.
                        if (mSelectPath.size() != 0)
                            mSelectPath.clear();
                        mSelectPath.addAll(data.getStringArrayListExtra("deleteResult"));
                        mAdapterPic.notifyDataSetChanged();
                        tvPicNum.setText(mSelectPath.size() + "");
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, so the parent's id decides whether a tap toggles an
        // option or manages photos.
        if (parent.getId() == R.id.themeGrid) {
            optionBean = mListOption.get(position);
            // Each tap flips the option between "0" and "1", and calculateOption then rebuilds
            // optionIds from scratch.
            if (optionBean.getIsSel().equals("0"))
                optionBean.setIsSel("1");
            else
                optionBean.setIsSel("0");

            mAdapterOption.notifyDataSetChanged();
            calculateOption();
        } else if (parent.getId() == R.id.gvPic) {
            // A position equal to the photo count is treated as the add cell after the last photo.
            if (position == mSelectPath.size()) {
                //添加图片
                Intent intent = new Intent(AddOrderEvaluateActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // At most 3 photos; the current list is passed as the default selection so the
                // user edits the existing set.
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 3); //图片一次最大可选数量

                if (mSelectPath != null && mSelectPath.size() >= 0)
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
                startActivityForResult(intent, REQUEST_PIC);
            } else {
                Intent i = new Intent(AddOrderEvaluateActivity.this, DeleteCommonStringPicActivity.class);
                i.putExtra("isNet", 1);
                i.putExtra("position", position);
                if (mSelectPath != null && mSelectPath.size() > 0)
                    i.putExtra("urls", mSelectPath);
                startActivityForResult(i, REQUEST_DEL);
            }
        }
    }

    //选项拼接
    private void calculateOption() {
        // The string is rebuilt on every toggle, so it follows list order rather than tap order;
        // ticked ids 2 and 5 give "2,5,", and no ticks give an empty string.
        sbBuilder = new StringBuilder();
        for (int i = 0; i < mListOption.size(); i++) {
            if (mListOption.get(i).getIsSel().equals("1"))
                sbBuilder.append(mListOption.get(i).getId()).append(",");
        }
        optionIds = sbBuilder.toString();
    }

    //初始化选项条目
    private void setOption() {
        // This resets every option to unticked so toggling starts from a known state.
        for (int i = 0; i < mListOption.size(); i++) {
            mListOption.get(i).setIsSel("0");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.isAnonymous:
                // A checked box sends "1" and an unchecked box sends "0".
                if (isChecked) //选中的时候
                    anonymous = "1";
                else
                    anonymous = "0";
                break;
        }
    }

}
