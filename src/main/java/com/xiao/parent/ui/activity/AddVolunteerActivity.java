/*
 * Collects and submits a volunteer activity form: type, theme, address, content, signup and
 * activity times, service duration, contact details, head counts, recruitment targets and photos.
 * On create it fills defaults from mLoginModel and requests the type list. That reply fills the
 * wheel dialog's list and preselects the first type. Date pickers write formatted strings into the
 * time views and their tags, and Save checks them with string comparison and DateUtil.ableLeave
 * before sending one request. Both requests report back through onSuccess, which routes by URL
 * into dataDeal. After a successful save, any picked photos go to an upload service with the
 * returned id, and the activity finishes with RESULT_OK.
 */
package com.xiao.parent.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.adapter.AddVolunteerForObjAdapter;
import com.xiao.parent.ui.adapter.SelectNewsPhotoAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ChooseVolunteerShowBean;
import com.xiao.parent.ui.bean.IdMsgModel;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.utils.ValidateUtils;
import com.xiao.parent.view.MyGridView;
import com.xiao.parent.view.loopview.WheelViewDialog;
import com.xiao.parent.view.slidedatetimepicker.SlideDateTimeListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements TextWatcher only to show the content length in tvWatcherNum, and OnItemClickListener
 * for taps on the photo grid.
 */
@SuppressLint("NewApi")
@ContentView(R.layout.activity_add_volunteer)
public class AddVolunteerActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvStartTime)
    private TextView tvStartTime;
    @ViewInject(R.id.llStartTime)
    private LinearLayout llStartTime;
    @ViewInject(R.id.llEndTime)
    private LinearLayout llEndTime;
    @ViewInject(R.id.tvEndTime)
    private TextView tvEndTime;
    @ViewInject(R.id.llSignEndTime)
    private LinearLayout llSignEndTime;
    @ViewInject(R.id.tvSignEndTime)
    private TextView tvSignEndTime;
    @ViewInject(R.id.tvSignStartTime)
    private TextView tvSignStartTime;
    @ViewInject(R.id.llSignStartTime)
    private LinearLayout llSignStartTime;
    @ViewInject(R.id.etContent)
    private EditText etContent;
    @ViewInject(R.id.etPrincipal)
    private EditText etPrincipal;
    @ViewInject(R.id.etPhoneNum)
    private EditText etPhoneNum;
    @ViewInject(R.id.time_hour)
    private EditText time_hour;
    @ViewInject(R.id.time_minute)
    private EditText time_minute;
    @ViewInject(R.id.etTheme)
    private EditText etTheme;
    @ViewInject(R.id.etAddress)
    private EditText etAddress;
    @ViewInject(R.id.etNum)
    private EditText etNum;
    @ViewInject(R.id.etMaxNum)
    private EditText etMaxNum;
    @ViewInject(R.id.tvWatcherNum)
    private TextView tvWatcherNum;
    @ViewInject(R.id.gvPic)
    private MyGridView gvPic;
    @ViewInject(R.id.llChooseObj)
    private LinearLayout llChooseObj;
    @ViewInject(R.id.gvObj)
    private MyGridView gvObj;
    @ViewInject(R.id.llChooseType)
    private LinearLayout llChooseType;
    @ViewInject(R.id.tvType)
    private TextView tvType;
    /**
     * Server types as id/message pairs; mListTypeLocal holds the messages at the same indexes, so
     * the wheel dialog's index selects the matching id.
     */
    private List<IdMsgModel> mListTypeNet;
    private List<String> mListTypeLocal;
    private WheelViewDialog dialogType;
    /**
     * Local paths of picked photos. The same list object is shared with mAddAdapter, so results
     * are copied into it in place rather than replacing the reference.
     */
    private ArrayList<String> mSelectPath;
    private SelectNewsPhotoAdapter mAddAdapter;
    /**
     * Request codes for the photo selector and the photo delete screen, handled in
     * onActivityResult.
     */
    private final static int REQUEST_PIC = 8;
    private final static int REQUEST_DEL = 9;

    // 志愿者选择对象
    private static final int ADD_OBJ = 1002;
    /**
     * Recruitment targets, shared with mAdapterObj and passed to the chooser screen as a
     * Serializable extra; Save refuses to submit while it is empty.
     */
    private List<ChooseVolunteerShowBean> mListCheck;
    private AddVolunteerForObjAdapter mAdapterObj;

    private String schooldId;
    private String typeId;
    private String typeName;
    /**
     * Sent unchanged with the save request; it is replaced only when the chooser returns a
     * non-empty target list.
     */
    private String allSchool = "";

    /**
     * Both paths also serve as keys in onSuccess, which uses them to tell the type-list reply from
     * the save reply.
     */
    private String url_DictionaryType = "/API/resource/resSaveVolDictionaryTypeV460.do";
    private String url_save = "/API/resource/resVolunteerApplySubmitV610.do";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // initViews must run first because it sets schooldId, which getTypeList sends.
        initViews();
        getTypeList();
    }

    @Override
    public void initViews() {
        tvTitle.setText("添加活动");
        tvText.setText(getString(R.string.btn_submit));
        typeId = "";
        schooldId = mLoginModel.studentSchoolId;
        Date d = new Date();
        // Signup start defaults to now. Its tag stays null, so the not-in-past check in Save skips
        // it until a picker sets the tag.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String format = sdf.format(d);
        tvSignStartTime.setText(format);
        // Minimum head count defaults to 1.
        etNum.setText("1");
        etContent.addTextChangedListener(this);
        etPrincipal.setText(mLoginModel.parentName);
        etPhoneNum.setText(mLoginModel.phone);
        mSelectPath = new ArrayList<String>();

        mListTypeNet = new ArrayList<IdMsgModel>();

        mListCheck = new ArrayList<ChooseVolunteerShowBean>();
        mAdapterObj = new AddVolunteerForObjAdapter(this, mListCheck, true);
        gvObj.setAdapter(mAdapterObj);
        // Deleting a target removes it by adapter position and redraws the grid.
        mAdapterObj.setDeleteListener(new CommonClickOneViewListener() {
            @Override
            public void clickView(int position) {
                mListCheck.remove(position);
                mAdapterObj.notifyDataSetChanged();
            }
        });

        mAddAdapter = new SelectNewsPhotoAdapter(this, mSelectPath);
        gvPic.setAdapter(mAddAdapter);
        gvPic.setOnItemClickListener(this);
    }

    /**
     * 得到服务类型
     */
    private void getTypeList() {
        // Registers this activity to receive the reply; onSuccess or onFailure closes the progress
        // dialog.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.volunteerType(url_DictionaryType, schooldId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 保存数据
     */
    private void Save() {

        String theme = etTheme.getText().toString();
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();
        String signStarTime = tvSignStartTime.getText().toString();
        String signEndTime = tvSignEndTime.getText().toString();
        // The picked times are compared with this string lexically, which matches time order only
        // while all of them share one zero-padded, year-first format.
        String nowTime = DateUtil.getNowDate();
        String time_minutes = time_minute.getText().toString();
        String hour = time_hour.getText().toString();
        String content = etContent.getText().toString();
        String principal = etPrincipal.getText().toString();
        String phoneNum = etPhoneNum.getText().toString();
        String address = etAddress.getText().toString();
        String unPeopleCount = etNum.getText().toString();
        String maxPeopleCount = etMaxNum.getText().toString();
        // Checks run in order; the first failure shows a toast and returns without a request.
        if (TextUtils.isEmpty(typeId)) {
            CommonUtil.StartToast(this, "请选择活动类型");
            return;
        }
        if (TextUtils.isEmpty(endTime) || TextUtils.isEmpty(signStarTime) || TextUtils.isEmpty(signEndTime)) {
            CommonUtil.StartToast(this, "请选择相关时间");
            return;
        }
        // Activity start, activity end and signup end must each sort at or after now. Signup start
        // is checked only when its tag is set, meaning it was picked. An empty start string sorts
        // before any non-empty now, so an unpicked start fails here.
        if (!(startTime.compareTo(nowTime) >= 0 && endTime.compareTo(nowTime) >= 0 && (tvSignStartTime.getTag() == null || signStarTime.compareTo(nowTime) >= 0) && signEndTime.compareTo(nowTime) >= 0)) {
            CommonUtil.StartToast(this, "所选时间应该在当前时间之后");
            return;
        }
        // 活动开始时间应该在活动结束时间之前
        if (!DateUtil.ableLeave(startTime, endTime)) {
            CommonUtil.StartToast(this, "活动开始时间应该在活动结束时间之前");
            return;
        }
        // Uses the same ableLeave ordering test as the activity times, here for signup start
        // against signup end.
        if (!DateUtil.ableLeave(signStarTime, signEndTime)) {
            CommonUtil.StartToast(this, "报名开始时间应该在报名截止时间之前~");
            return;
        }
        // 截止时间应该在活动开始时间之前
        if (!DateUtil.ableLeave(signEndTime, startTime)) {
            CommonUtil.StartToast(this, "报名截止时间应该在活动开始时间之前~");
            return;
        }

        // Duration passes when either the hour or the minute field has text; only both empty is
        // rejected.
        if (time_minutes.equals("") && hour.equals("")) {
            CommonUtil.StartToast(this, "请输入服务时长~");
            return;
        }
        if (principal.equals("") || phoneNum.equals("")) {// 联系方式负责人和联系方式必填
            CommonUtil.StartToast(this, "请输入负责人以及联系方式");
            return;
        }

        // The emoji check runs on the trimmed content.
        if (TextUtils.isEmpty(content) || ValidateUtils.containsEmoji(content.trim())) {
            CommonUtil.StartToast(this, "请输入活动内容并确保没有特殊字符~");
            return;
        }

        if (TextUtils.isEmpty(theme)) {
            CommonUtil.StartToast(this, "请输入活动主题~");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            CommonUtil.StartToast(this, "请输入活动地址~");
            return;
        }

        // 检测招聘人数
        if (TextUtils.isEmpty(unPeopleCount)) {
            CommonUtil.StartToast(this, "请输入招募人数");
            return;
        }
        // Integer.parseInt throws NumberFormatException for text that is not a valid int. A
        // minimum of 0 or less is rejected.
        if (Integer.parseInt(unPeopleCount) <= 0) {
            CommonUtil.StartToast(this, "最低人数不能小于0");
            return;
        }
        // Maximum is optional. When given it must be strictly greater than the minimum: minimum 5
        // with maximum 5 is rejected, while minimum 5 with maximum 6 passes.
        if (!TextUtils.isEmpty(maxPeopleCount) && Integer.parseInt(maxPeopleCount) <= Integer.parseInt(unPeopleCount)) {
            CommonUtil.StartToast(this, "最多人数不能小于最低人数");
            return;
        }

        // The submit button is disabled for the request and enabled again in onSuccess or
        // onFailure, so repeated taps don't send duplicates. An empty maximum is sent as an empty
        // string.
        if (mListCheck.size() > 0) {
            String objList = getObjectList();
            tvText.setEnabled(false);
            mRequestUtil.setResponseListener(this);
            showProgressDialog("");
            RequestParams params = mApiImpl.saveVolunteer610(url_save, schooldId, mLoginModel.parentId, mLoginModel.parentName, typeId, typeName,
                    theme, address, content, unPeopleCount, maxPeopleCount, startTime, endTime, signStarTime, signEndTime, hour, time_minutes, principal,
                    phoneNum, allSchool, objList);
            mRequestUtil.httpRequest(this, params);
        } else {
            CommonUtil.StartToast(this, "请选择招募对象");
        }
    }


    /**
     * Builds a JSON array with one object per target, holding five fields. putOpt leaves out a key
     * whose value is null. If an exception occurs, the objects added so far are returned.
     */
    private String getObjectList() {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < mListCheck.size(); i++) {
                JSONObject object = new JSONObject();
                object.putOpt("objectType", mListCheck.get(i).getObjectType());
                object.putOpt("classType", mListCheck.get(i).getClassType());
                object.putOpt("gradeIndex", mListCheck.get(i).getGradeIndex());
                object.putOpt("classId", mListCheck.get(i).getClassId());
                object.putOpt("objectName", mListCheck.get(i).getObjectName());
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Binds clicks for every listed view id. isFastDoubleClick drops a rapid repeat tap before any
     * handler runs.
     */
    @Event({R.id.tvText, R.id.llStartTime, R.id.llEndTime, R.id.llSignStartTime, R.id.llSignEndTime, R.id.tvBack, R.id.llChooseType, R.id.llChooseObj})
    private void onClick(View v) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.llChooseType:// 点击选择类型
                chooseType();
                break;
            // Passes the current targets and allSchool so the chooser starts from them; its reply
            // arrives in onActivityResult under ADD_OBJ.
            case R.id.llChooseObj:
                Intent intent = new Intent();
                intent.setClass(this, ChooseVolunteerObjActivity.class);
                intent.putExtra("objects", (Serializable) mListCheck);
                intent.putExtra("allSchool", allSchool);
                startActivityForResult(intent, ADD_OBJ);
                break;
            case R.id.llSignStartTime:
                // 选择报名开始时间
                Utils.setMinCurrentDatePicker(this, new SlideDateTimeListener() {

                    @Override
                    public void onDateTimeSet(Date date) {
                        // Setting the tag marks signup start as user-picked, which turns on its
                        // not-in-past check in Save.
                        String time = DateUtil.sf.format(date);
                        tvSignStartTime.setTag(time);
                        tvSignStartTime.setText(time);
                    }
                });
                break;
            case R.id.llSignEndTime:
                // 选择报名结束时间
                Utils.setMinCurrentDatePicker(this, new SlideDateTimeListener() {

                    @Override
                    public void onDateTimeSet(Date date) {
                        String time = DateUtil.sf.format(date);
                        // 报名截止时间应该在报名开始时间之后
                        if (!DateUtil.ableLeave(tvSignStartTime.getText().toString(), time)) {
                            CommonUtil.StartToast(AddVolunteerActivity.this, "报名开始时间应该在报名截止时间之前~");
                            return;
                        }
                        tvSignEndTime.setTag(time);
                        tvSignEndTime.setText(time);
                    }
                });
                break;
            case R.id.llStartTime:
                // 选择开始时间
                // The pickers enforce an order: signup end, then activity start, then activity
                // end. Signup start already defaults to now. This picker only checks the new start
                // against the signup end.
                if (TextUtils.isEmpty(tvSignEndTime.getText().toString())) {
                    CommonUtil.StartToast(this, "请先选择报名截止时间");
                } else {
                    Utils.setMinCurrentDatePicker(this, new SlideDateTimeListener() {

                        @Override
                        public void onDateTimeSet(Date date) {
                            String time = DateUtil.sf.format(date);
                            // 活动开始时间应该在报名截止时间之后
                            if (!DateUtil.ableLeave(tvSignEndTime.getText().toString(), time)) {
                                CommonUtil.StartToast(AddVolunteerActivity.this, "报名截止时间应该在活动开始时间之前~");
                                return;
                            }
                            // After the new start is accepted, the duration fields are refilled
                            // whenever an end is already shown, overwriting anything typed.
                            tvStartTime.setTag(time);
                            tvStartTime.setText(time);
                            String end = tvEndTime.getText().toString();
                            if (!TextUtils.isEmpty(end)) {
                                time_hour.setText(DateUtil.getVolunteerHour(time, end) + "");
                                time_minute.setText(DateUtil.getVolunteerMinute(time, end) + "");
                            }

                        }
                    });
                }

                break;
            case R.id.llEndTime:
                // 选择结束时间
                if (TextUtils.isEmpty(tvStartTime.getText().toString())) {
                    CommonUtil.StartToast(this, "请先选择活动开始时间");
                } else {
                    Utils.setMinCurrentDatePicker(this, new SlideDateTimeListener() {

                        @Override
                        public void onDateTimeSet(Date date) {
                            String time = DateUtil.sf.format(date);
                            String start = tvStartTime.getText().toString();
                            // A rejected end leaves the previous end and duration fields
                            // unchanged.
                            if (!DateUtil.ableLeave(start, time)) {
                                CommonUtil.StartToast(AddVolunteerActivity.this, "活动开始时间应该在活动结束时间之前");
                                return;
                            }
                            tvEndTime.setTag(time);
                            tvEndTime.setText(time);

                            if (!TextUtils.isEmpty(start)) {
                                // Fills hours and minutes from the start and end; the user can
                                // still edit them before saving.
                                time_hour.setText(DateUtil.getVolunteerHour(start, time) + "");
                                time_minute.setText(DateUtil.getVolunteerMinute(start, time) + "");
                            }
                        }
                    });
                }
                break;
            case R.id.tvText:
                // 保存
                Save();
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    /**
     * Builds the dialog only once, on the first tap after the type list has loaded. With no types
     * it shows a toast instead, and a later tap tries again.
     */
    private void chooseType() {
        if (dialogType == null) {
            if (mListTypeLocal != null && mListTypeLocal.size() > 0) {
                dialogType = new WheelViewDialog(this, getWindowManager(), mListTypeLocal);
                dialogType.setCanceledOnTouchOutside();
                dialogType.setDialogCallback(new WheelViewDialog.WheelViewDialogCallback() {

                    @Override
                    public void dialogCall(String string, int index) {
                        // index is shared by mListTypeLocal and mListTypeNet because setLocalType
                        // fills the first from the second in the same order.
                        tvType.setText(mListTypeLocal.get(index));
                        typeId = mListTypeNet.get(index).getId();
                        typeName = mListTypeNet.get(index).getMsg();
                    }
                });

            } else {
                CommonUtil.StartToast(this, "当前服务列表为空");
            }
        }
        if (dialogType != null) {
            dialogType.showDialog();
        }
    }

    /**
     * Any code other than "1" shows the server's msg.
     */
    @Override
    public void onSuccess(String url, int action, String code, String msg, JSONObject mJsonObject) {
        closeProgressDialog();
        // "1" is the success flag. For any other value, the text in msg is shown to the user.
        if (code.equals("1")) {
            if (url.equals(url_DictionaryType)) {
                dataDeal(0, mJsonObject);
            } else if (url.equals(url_save)) {
                dataDeal(1, mJsonObject);
            }
        } else {
            CommonUtil.StartToast(this, msg);
        }
        // The save button is re-enabled after every save reply, so a rejected save can be retried;
        // a successful one finishes the activity anyway.
        if (url.equals(url_save)) {
            tvText.setEnabled(true);
        }
    }

    /**
     * action 0 handles the type list and action 1 the save reply, as routed from onSuccess.
     */
    @Override
    public void dataDeal(int action, JSONObject mJsonObject) {
        switch (action) {
            case 0:
                List<IdMsgModel> list = GsonTool.jsonArray2List(mJsonObject.optJSONArray("dataList"), IdMsgModel.class);
                // An empty or null list leaves the previous types in place.
                if (list != null && list.size() > 0) {
                    mListTypeNet.clear();
                    mListTypeNet.addAll(list);
                }
                if (mListTypeNet != null && mListTypeNet.size() > 0) {
                    // Rebuilds the display list and preselects the first type, so Save's type
                    // check passes without opening the dialog.
                    setLocalType();
                    tvType.setText(mListTypeLocal.get(0));
                    typeId = mListTypeNet.get(0).getId();
                    typeName = mListTypeNet.get(0).getMsg();
                }
                break;

            case 1:
                CommonUtil.StartToast(this, "添加成功");
                // The new record's id, used by the upload service to attach the photos.
                String volunteerId = mJsonObject.optString("volunteerId");
                // Upload runs in a service, so it is not bound to this activity, which finishes on
                // the next lines.
                if (mSelectPath.size() > 0) {
                    uploadPicService(volunteerId);
                }
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }

    /**
     * Creates the list on first use, otherwise clears it, then mirrors each type's message in
     * server order.
     */
    private void setLocalType() {
        if (mListTypeLocal == null) {
            mListTypeLocal = new ArrayList<String>();
        } else {
            mListTypeLocal.clear();
        }
        for (int i = 0; i < mListTypeNet.size(); i++) {
            mListTypeLocal.add(mListTypeNet.get(i).getMsg());
        }
    }

    /**
     * jobId receives the volunteerId from the save reply. The service gets the module key, the add
     * flag and every picked path.
     */
    private void uploadPicService(String jobId) {
        Intent intent = new Intent(this, UploadNinePicForOssService.class);
        intent.setAction("uploadpic");
        intent.putExtra("isAdd", true);
        intent.putExtra("moduleKey", "p_volunteer");
        intent.putExtra("jobId", jobId);  // 将对应的id传进来
        intent.putExtra("mSelectPath", mSelectPath);
        // 启动服务
        startService(intent);
    }

    /**
     * Re-enables the submit button whichever request failed; it stays harmless after the type-list
     * request.
     */
    @Override
    public void onFailure(String url, HttpException e, String message) {
        closeProgressDialog();
        tvText.setEnabled(true);
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the content length in UTF-16 units after each edit.
        tvWatcherNum.setText(s.length() + "");
    }


    /**
     * Only RESULT_OK results are handled; a cancelled screen leaves photos and targets as they
     * were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The selector returns the full selection, so the list is replaced, not appended.
                case REQUEST_PIC:
                    if (mSelectPath.size() != 0) {
                        mSelectPath.clear();
                    }
                    mSelectPath.addAll(data.getStringArrayListExtra("select_result"));
                    mAddAdapter.notifyDataSetChanged();
                    break;
                // The delete screen returns the remaining paths, which replace the list.
                case REQUEST_DEL:
                    if (mSelectPath.size() != 0) {
                        mSelectPath.clear();
                    }
                    mSelectPath.addAll(data.getStringArrayListExtra("deleteResult"));
                    mAddAdapter.notifyDataSetChanged();
                    break;
                case ADD_OBJ:
                    // A null or empty reply keeps the previous targets and allSchool.
                    List<ChooseVolunteerShowBean> list = (List<ChooseVolunteerShowBean>) data.getSerializableExtra("objects");
                    if (list != null && list.size() > 0) {
                        allSchool = data.getStringExtra("allSchool");
                        mListCheck.clear();
                        mListCheck.addAll(list);
                        mAdapterObj.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the photo count is the cell just past the last photo. Tapping it
        // opens the multi-image selector with the current picks as its default list and a limit of
        // nine.
        if (position == mSelectPath.size()) {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", 9);
            if (mSelectPath != null && mSelectPath.size() >= 0) {
                intent.putExtra("default_list", mSelectPath);
            }
            startActivityForResult(intent, REQUEST_PIC);
        } else {
            // Any other cell opens the delete screen with all paths and the tapped index; its
            // reply arrives under REQUEST_DEL.
            Intent intent = new Intent(this, DeleteCommonStringPicActivity.class);
            intent.putExtra("isNet", 1);
            intent.putExtra("position", position);
            if (mSelectPath != null && mSelectPath.size() > 0) {
                intent.putExtra("urls", mSelectPath);
            }
            startActivityForResult(intent, REQUEST_DEL);
        }
    }

}
