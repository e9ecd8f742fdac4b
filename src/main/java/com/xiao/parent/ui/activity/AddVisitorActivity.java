/*
 * Lets a parent file a visitor appointment, either a new one prefilled from the login model or an
 * edit of a record passed in as "detail". On create it first asks the server for the school's
 * face-entry flag; that reply shows or hides the face row and then requests the visit types and
 * teacher list, which fill the picker state. Picker screens and dialogs write the visit object,
 * type and face picture into shared fields, and submitDeal reads the text inputs, checks them in
 * order and uploads everything. Every server reply is routed by its request path in onSuccess to a
 * numbered case in dataDeal.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.VisitorBean;
import com.xiao.parent.ui.bean.VisitorManageDetail;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.faceac.ui.FaceInputActivity;
import com.xiao.parent.view.loopview.WheelViewDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//新增访客
@ContentView(R.layout.activity_add_visitor)
public class AddVisitorActivity extends BaseActivity implements TextWatcher {
    /**
     * Request paths; onSuccess and onFailure route replies by comparing the reply's url with
     * these, so each must stay distinct.
     */
    private String url_type, url_add, url_prtFaceEntryFlagV620;
    /**
     * Request codes that onActivityResult uses to tell the face screen from the object picker.
     */
    private final int FACE_INPUT = 1001;
    private final int CHOOSE_OBJ = 1002;
    /**
     * Teacher list from the type reply, handed to the object picker as "localObj".
     */
    private List<VisitorBean.VisitorTeacherBean> mListObj;
    private List<VisitorBean.TypeBean> mListType;
    /**
     * Display labels for mListType, added in the same order, so a wheel position indexes both
     * lists.
     */
    private List<String> mListTypeS;

    /**
     * Stays null until the type reply is parsed; chooseObj and submit test for null before reading
     * it.
     */
    private VisitorBean.VisitorCateBean bean;

    /**
     * Values sent by submit; most are set to "" in onCreate so unset ones go out as empty strings.
     */
    private String schoolId, talkId, id, visitorName, visitorIdNumber, visitorPhone, visitorTypeCode, visitorType;
    private String visitorPersonId, visitorPersonName, visitorPersonPhone, visitorTime, visitorCause, faceEntry;
    /**
     * Local path of the face picture returned by FaceInputActivity; when non-empty it is uploaded
     * under "picpath".
     */
    private String faceUrl;

    @ViewInject(R.id.etVisName)
    private EditText etVisName;
    @ViewInject(R.id.etVisIDCard)
    private EditText etVisIDCard;
    @ViewInject(R.id.etVisPhone)
    private EditText etVisPhone;
    @ViewInject(R.id.etRemark)
    private EditText etRemark;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvObj)
    private TextView tvObj;
    @ViewInject(R.id.tvVisType)
    private TextView tvVisType;
    @ViewInject(R.id.tvVisTime)
    private TextView tvVisTime;
    @ViewInject(R.id.tvFace)
    private TextView tvFace;
    @ViewInject(R.id.tvWatcherNum)
    private TextView tvWatcherNum;
    @ViewInject(R.id.lLayoutFace)
    private LinearLayout lLayoutFace;

    /**
     * Non-null means edit mode: its id is sent, so the server gets an existing record instead of a
     * new one.
     */
    private VisitorManageDetail item;

    /**
     * Paths are set here so they exist before any request is made in onCreate.
     */
    public AddVisitorActivity() {
        url_type = "/API/parent/prtVisitorObjAndTypeV620.do";
        url_add = "/API/resource/resSaveVisitorV620.do";
        url_prtFaceEntryFlagV620 = "/API/parent/prtFaceEntryFlagV620.do";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvTitle.setText("预约申请");
        tvText.setText("提交");

        // schoolId and talkId come from the login model; talkId is sent twice in submit.
        schoolId = mLoginModel.studentSchoolId;
        talkId = mLoginModel.talkId;
        // Empty id marks a new record; initEditView replaces it with the record's id.
        id = "";
        visitorCause = "";
        visitorTime = "";
        visitorType = "";
        visitorTypeCode = "";
        visitorPersonPhone = "";
        visitorPersonName = "";
        visitorPersonId = "";

        mListObj = new ArrayList<>();
        mListType = new ArrayList<>();
        mListTypeS = new ArrayList<>();

        // Keeps the remark character counter in step with the remark box.
        etRemark.addTextChangedListener(this);

        item = (VisitorManageDetail) getIntent().getSerializableExtra("detail");

        // Edit mode fills fields from the record, otherwise from the logged-in parent.
        if (item == null) {
            initViews();
        } else {
            initEditView();
        }

        // Starts the request chain; the type request is sent only from dataDeal case 2, so if this
        // request fails the type list and teacher list are never loaded.
        prtFaceEntryFlagV620();

    }

    /**
     * Copies the record into state and views; name and phone are locked when the record has them.
     */
    private void initEditView() {
        id = item.getId();

        visitorName = item.getVisitorName();
        visitorPhone = item.getVisitorPhone();
        visitorIdNumber = item.getVisitorIdNum();

        if (!TextUtils.isEmpty(visitorIdNumber)) {
            etVisIDCard.setText(visitorIdNumber);
        }

        // The label shows the student name when present, while visitorPersonName always takes the
        // teacher name.
        String stuName = item.getStudentName();
        if (!TextUtils.isEmpty(stuName)) {
            tvObj.setText(stuName);
        } else {
            tvObj.setText(item.getTeacherName());
        }

        visitorPersonId = item.getVisitObjId();

        visitorPersonName = item.getTeacherName();
        visitorPersonPhone = item.getVisitObjPhone();

        if (!TextUtils.isEmpty(visitorName)) {
            etVisName.setText(visitorName);
            etVisName.setFocusable(false);
        } else {
            etVisName.setFocusable(true);
        }

        if (!TextUtils.isEmpty(visitorPhone)) {
            etVisPhone.setText(visitorPhone);
            etVisPhone.setFocusable(false);
        } else {
            etVisPhone.setFocusable(true);
        }

        visitorTypeCode = item.getVisitorTypeId();
        visitorType = item.getVisitorTypeName();
        tvVisType.setText(visitorType);

        faceEntry = item.getFaceEntry();
        // In the record, faceEntry "0" is shown as already entered.
        if (TextUtils.equals(faceEntry, "0")) {
            tvFace.setText("已录入");
        }
    }

    /**
     * Prefills from the login model; the name is locked when present but the phone always stays
     * editable.
     */
    @Override
    public void initViews() {
        visitorName = mLoginModel.parentName;
        visitorPhone = mLoginModel.phone;
        if (!TextUtils.isEmpty(visitorName)) {
            etVisName.setText(visitorName);
            etVisName.setFocusable(false);
        } else {
            etVisName.setFocusable(true);
        }

        if (!TextUtils.isEmpty(visitorPhone)) {
            etVisPhone.setText(visitorPhone);
        }
    }

    /**
     * 获取访问类型
     */
    private void getType() {
        // Requests visit types and the visit-object data; the reply goes to dataDeal case 0.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.visitorTypeV360(url_type, schoolId, talkId, "0");
        mRequestUtil.httpRequest(this, params);
    }

    private void prtFaceEntryFlagV620() {
        // Reply goes to dataDeal case 2, which shows or hides the face row and then calls getType.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.prtFaceEntryFlagV620(url_prtFaceEntryFlagV620, schoolId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 提交信息
     */
    private void submit() {
        // Disabled to block a second submit; re-enabled only when the save reply fails or is not
        // "1", since success finishes the activity.
        tvText.setEnabled(false);

        mRequestUtil.setResponseListener(this);
        Map<String, String> map = null;
        // Map stays null when no face picture was taken, so only the form params are uploaded.
        if (faceUrl != null && faceUrl.length() > 0) {
            map = new HashMap<>();
            map.put("picpath", faceUrl);
        }
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        // Argument order matters; the last value is the child's name from bean, or "" when the
        // type reply never arrived.
        RequestParams params = mApiImpl.resSaveVisitorV620(url_add,
                id, schoolId, "0", talkId, visitorName, visitorPhone, visitorIdNumber, visitorPersonId, visitorPersonName, visitorPersonPhone,
                visitorTypeCode, visitorType, visitorTime,
                talkId, visitorName, visitorCause, faceEntry, bean == null ? "" : bean.getObjList().getVisitorName());
        mRequestUtil.httpRequestUpload(this, map, params);
    }

    @Event({R.id.tvBack, R.id.tvText, R.id.tvVisType, R.id.tvObj, R.id.tvVisTime, R.id.tvFace})
    private void onClick(View view) {
        // Ignores taps that come too soon after the previous one.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvObj://选择访客对象
                chooseObj();
                break;
            case R.id.tvVisType://访客类型
                setDialogType(false);
                break;
            case R.id.tvVisTime://选择访客时间
                // The picker writes the chosen date into tvVisTime, and submitDeal reads the time
                // back from that text.
                Utils.setDatePicker(this, tvVisTime);
                break;
            case R.id.tvFace://人脸录入
                showCamera();
                break;
            case R.id.tvText://提交
                submitDeal();
                break;
        }
    }

    public void showCamera() {
        Intent intent = new Intent();
        intent.setClass(this, FaceInputActivity.class);
        startActivityForResult(intent, FACE_INPUT);
    }

    public void chooseObj() {
        Intent intent = new Intent();
        intent.setClass(this, SearchVisitorObjActivity.class);
        // Extras are added only once the type reply has been parsed; before that the picker opens
        // with none.
        if (bean != null) {
            intent.putExtra("localObj", (Serializable) mListObj);
            intent.putExtra("stuName", bean.getObjList().getVisitorName());
            intent.putExtra("childIsHaveTeacher", !TextUtils.isEmpty(bean.getObjList().getClassTeacherTalkId()));
        }
        startActivityForResult(intent, CHOOSE_OBJ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FACE_INPUT:
                    if (data != null) {
                        faceUrl = data.getStringExtra("faceUrl");

                        // For example, a returned path "/x.jpg" gives faceEntry "1", and an empty
                        // path gives "0".
                        faceEntry = TextUtils.isEmpty(faceUrl) ? "0" : "1";

                        LogUtil.e("人脸照片本地地址：" + faceUrl);
                        tvFace.setText("已录入");
                    }
                    break;
                case CHOOSE_OBJ:
                    if (data != null) {
                        boolean isStu = data.getBooleanExtra("isStu", false);
                        // When the child is chosen, the visit object becomes the child's class
                        // teacher while the label shows the child's name.
                        if (isStu) {//选择孩子
                            visitorPersonId = bean.getObjList().getClassTeacherTalkId();
                            visitorPersonName = bean.getObjList().getClassTeacherName();
                            visitorPersonPhone = bean.getObjList().getClassTeacherPhone();
                            tvObj.setText(bean.getObjList().getVisitorName());
                        } else {
                            visitorPersonId = data.getStringExtra("visitorPersonId");
                            visitorPersonName = data.getStringExtra("visitorPersonName");
                            visitorPersonPhone = data.getStringExtra("visitorPersonPhone");
                            tvObj.setText(visitorPersonName);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the remark length as plain text, e.g. 12 characters gives "12".
        tvWatcherNum.setText(s.length() + "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onSuccess(String url, int flag, String result, String msg, JSONObject object) {
        closeProgressDialog();
        // Result "1" means success; other results show the server message.
        if (result.equals("1")) {
            if (url.equals(url_type)) {
                dataDeal(0, object);
            }
            if (url.equals(url_add)) {
                dataDeal(1, object);
            }
            if (url.equals(url_prtFaceEntryFlagV620)) {
                dataDeal(2, object);
            }
        } else {
            CommonUtil.StartToast(this, msg);
            if (url.equals(url_add)) {
                tvText.setEnabled(true);
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String result) {
        closeProgressDialog();
        if (url.equals(url_add)) {
            tvText.setEnabled(true);
        }
    }

    /**
     * Case 0 parses types and teachers, case 1 ends after a successful save, case 2 applies the
     * face flag and loads types.
     */
    @Override
    public void dataDeal(int act, JSONObject object) {
        switch (act) {
            case 0:
                // Parses the whole reply object into the type-and-object bean.
                bean = GsonTool.gson2Bean(object.toString(), VisitorBean.VisitorCateBean.class);
                mListObj = bean.getObjList().getTeacherList();
                mListType = bean.getTypeList();
                if (mListType != null && mListType.size() > 0) {
                    // Appends each type's label; positions line up with mListType.
                    for (VisitorBean.TypeBean bean : mListType) {
                        mListTypeS.add(bean.getMsg());
                    }
                    // Builds the dialog now without showing it.
                    setDialogType(true);
                }
                break;
            case 1:
                CommonUtil.StartToast(this, getString(R.string.toast_submit_success));
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                // Flag "0" shows the face row; any other value, including a missing one, hides it.
                if (TextUtils.equals(object.optString("faceEntryFlag"), "0")) {
                    lLayoutFace.setVisibility(View.VISIBLE);
                } else {
                    lLayoutFace.setVisibility(View.GONE);
                }
                getType();
                break;
        }
    }

    /**
     * Built once and reused, so it keeps showing the label list it was created with.
     */
    private WheelViewDialog mDialogType;

    /**
     * 访客类型
     */
    private void setDialogType(boolean isLoad) {
        if (mListTypeS != null && mListTypeS.size() > 0) {
            if (mDialogType == null) {
                mDialogType = new WheelViewDialog(this, getWindowManager(), mListTypeS);
                mDialogType.setCanceledOnTouchOutside();
                mDialogType.setDialogCallback(new WheelViewDialog.WheelViewDialogCallback() {
                    @Override
                    public void dialogCall(String result, int position) {
                        tvVisType.setText(result);
                        // The wheel position indexes mListType because the labels were added in
                        // that order.
                        visitorTypeCode = mListType.get(position).getId();
                        visitorType = mListType.get(position).getMsg();
                    }
                });
            }
            if (!isLoad) {
                mDialogType.showDialog();
            }
        }
    }

    /**
     * Reads trimmed inputs and checks them in order; the first failure shows a toast and stops,
     * and only a full pass calls submit.
     */
    private void submitDeal() {

        visitorName = etVisName.getText().toString().trim();
        visitorPhone = etVisPhone.getText().toString().trim();  //访客电话
        visitorIdNumber = etVisIDCard.getText().toString().trim();
        visitorTime = tvVisTime.getText().toString().trim();
        visitorCause = etRemark.getText().toString().trim();

        if (TextUtils.isEmpty(visitorName)) {
            CommonUtil.StartToast(this, "请输入姓名");
            return;
        }

        // Checks the phone format with Utils.isCellPhoneNumber; an empty phone is passed to that
        // check like any other value.
        if (!Utils.isCellPhoneNumber(visitorPhone)) {
            CommonUtil.StartToast(this, getString(R.string.toast_please_match_phone));
            return;
        }

        if (!Utils.isIDCard(visitorIdNumber)) {
            CommonUtil.StartToast(this, getString(R.string.toast_please_match_ID));
            return;
        }
        // Object and type come only from the pickers or from the edited record.
        if (TextUtils.isEmpty(visitorPersonId)) {
            CommonUtil.StartToast(this, "请选择访问对象");
            return;
        }

        if (TextUtils.isEmpty(visitorTypeCode)) {
            CommonUtil.StartToast(this, "请选择访问类型");
            return;
        }
        // The time comes from the date picker's text, so an untouched field fails here.
        if (TextUtils.isEmpty(visitorTime)) {
            CommonUtil.StartToast(this, "请选择访问时间");
            return;
        }
        submit();
    }
}
