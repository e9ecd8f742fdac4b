/*
 * Collects and submits a parent's leave request for a student. Loading runs as a chain through one
 * response listener: the leave types load first and enable the form. That load fetches the default
 * time slots for the chosen type, and that result fetches the default approvers and copy
 * recipients for the resulting time range. onSuccess routes each reply by URL to a dataDeal code.
 * The user can pick times, attach one photo, edit copy recipients and edit the approval chain in a
 * dialog that works on dialogList, currentPoint, isAddPoint and currentPointIsAllSign. Submitting
 * validates the form, then sends one multipart request that carries both lists as JSON text.
 */
package com.xiao.parent.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickAddListener;
import com.xiao.parent.api.CommonClickDeleteListener;
import com.xiao.parent.ui.adapter.CommonTypeAdapter;
import com.xiao.parent.ui.adapter.SelectApproveTeacherAdapter;
import com.xiao.parent.ui.adapter.SelectApproveTeacherAdapterForDialog;
import com.xiao.parent.ui.adapter.SelectCopyTeacherAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ApproveLeaveCommonBean;
import com.xiao.parent.ui.bean.CommonTypeBean;
import com.xiao.parent.ui.bean.CopyTeacherBean;
import com.xiao.parent.ui.bean.DefaultApproveList;
import com.xiao.parent.ui.bean.IdNameBean;
import com.xiao.parent.ui.bean.StudentLeaveTime;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.MyGridView;
import com.xiao.parent.view.MySpinnerView;
import com.xiao.parent.view.loopview.WheelViewDialog;
import com.xiao.parent.view.slidedatetimepicker.SlideDateTimeListener;
import com.xiao.parent.view.slidedatetimepicker.SlideDateTimePicker;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 家长端申请请假
 */
@ContentView(value = R.layout.activity_applyfor_leave)
public class AddStudentLeaveActivity extends BaseActivity implements TextWatcher, CommonClickAddListener, CommonClickDeleteListener, SelectApproveTeacherAdapter.OnClickShowItemListener {
    /**
     * Request code for the image selector; the copy and approver pickers use the literal codes
     * 1002 and 1001 in onActivityResult.
     */
    private final static int REQUEST_SINGLE = 2;// 选择单个图片
    private final static int REQUEST_CHOOSETEACHER = 1;
    /**
     * Codes that dataDeal switches on for the type list and the submit reply; the slot and
     * approver replies use the literals 2 and 4.
     */
    private final static int TYPE0 = 0, TYPE1 = 1;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.etDay)
    private EditText etDay;
    @ViewInject(R.id.etHour)
    private EditText etHour;
    @ViewInject(R.id.llayoutApplyType)
    private LinearLayout llayoutApplyType;
    private MySpinnerView mSpinnerViewType;
    private CommonTypeAdapter mTypeAdapter;
    private List<CommonTypeBean> mListType;
    @ViewInject(R.id.tvApplyType)
    private TextView tvApplyType;
    @ViewInject(R.id.tvStartTime)
    private TextView tvStartTime;
    @ViewInject(R.id.tvFinishTime)
    private TextView tvFinishTime;
    @ViewInject(R.id.etContent)
    private EditText etContent;
    @ViewInject(R.id.ivPic)
    private ImageView ivPic;
    @ViewInject(R.id.ivDel)
    private ImageView ivDel;
    @ViewInject(R.id.tvWatcherNum)
    private TextView tvWatcherNum;
    /**
     * These three values are passed unchanged as extras to MultiImageSelectorActivity when the
     * photo is tapped.
     */
    private boolean showCamera = true;// 是否显示照相机
    private int maxNum = 1;// 最大照片数量
    private int selectedMode = 0;// 照片选择，单选&多选
    /**
     * Paths from the image selector; only the first entry is compressed and uploaded.
     */
    private ArrayList<String> mSelectPath;
    /**
     * picPath holds the compressed upload file so it can be deleted once the submit completes or
     * any request fails.
     */
    private String schoolId, studentId, parentId, talkId, leaveType, startTime, endTime, leaveHours, leaveDays, cause, flag, picPath;
    private String url_applytype = "/API/teacher/getLeaveTypesV460.do";
    private String url_applyforleave = "/API/parent/myLeaveApplyV480.do";

    private String url_triggerAutoLeaveTime = "/API/leave/parent/triggerAutoLeaveTimeV460.do";
    /**
     * Default slots from the trigger request; mListTimeShow holds one display string per entry in
     * the same order, so a wheel position indexes both lists.
     */
    private List<StudentLeaveTime> mListTimeDefault;
    private List<String> mListTimeShow;
    private WheelViewDialog dialogType;

    /**
     * Set from the approver reply: true only when its "canEdit" field equals "0". It controls
     * whether the approver and copy grids and the dialog allow changes.
     */
    private boolean canEdit = true;
    @ViewInject(R.id.gvCopy)
    private MyGridView gvCopy;
    private SelectCopyTeacherAdapter mAdapterCopy;
    /**
     * Copy recipients; kept as an ArrayList so it can be put into an Intent as a Serializable
     * extra.
     */
    private ArrayList<IdNameBean> mListCopy;
    @ViewInject(R.id.gvApprove)
    private MyGridView gvApprove;
    private SelectApproveTeacherAdapter mAdapterApprove;
    /**
     * One entry per approval level, in order; each entry holds that level's teachers and whether
     * it is an or-sign level.
     */
    private List<ApproveLeaveCommonBean> mListApprove;
    private AlertDialog dialogChooseApproveTch;
    private SelectApproveTeacherAdapterForDialog dialogAdapter;
    /**
     * Working copy of the members of the level being edited in the dialog; copied into
     * mListApprove only when the dialog's done button is pressed.
     */
    private List<IdNameBean> dialogList;
    private TextView tvClose, tvTitle1, tvTitle2, tvDone, tvDelPoint;
    private GridView dialogGvApprove;
    /**
     * isAddPoint is true when the dialog was opened to add a new level rather than edit the one at
     * currentPoint.
     */
    private boolean isAddPoint, currentPointIsAllSign = true;
    private int currentPoint;
    private View bottomLine;
    private RadioGroup rgSign;
    private RadioButton radioAllSign, radioOrSign;
    /**
     * Becomes false when default slots exist, which hides the copy section and makes the submit
     * send an empty copy list.
     */
    private boolean isHaveCopy = true;
    @ViewInject(R.id.rLayoutCopy)
    private RelativeLayout rLayoutCopy;
    private LinearLayout lLayoutChooseSignType;

    /**
     * The form stays disabled until the leave types arrive, because time slots and approvers both
     * depend on a leave type.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getApplyType();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        parentId = mLoginModel.parentId;
        flag = "0";
        talkId = mLoginModel.talkId;
        // Empty strings rather than null, so the request builders and the later comparisons
        // receive text.
        startTime = endTime = leaveHours = leaveDays = cause = leaveType = "";
        tvTitle.setText(getString(R.string.title_apply_forleave));
        tvText.setText(getString(R.string.btn_submit));
        // The type selector, both time fields and the submit button start disabled; dataDeal
        // enables them only after a non-empty type list is loaded.
        llayoutApplyType.setEnabled(false);
        tvStartTime.setEnabled(false);
        tvFinishTime.setEnabled(false);
        // The text watcher only updates the character counter for the reason field.
        etContent.addTextChangedListener(this);
        tvText.setEnabled(false);
        mSelectPath = new ArrayList<>();
        mListTimeDefault = new ArrayList<>();
        mListTimeShow = new ArrayList<>();

        //初始化抄送人
        mListCopy = new ArrayList<>();
        // The activity serves as both the add listener and the delete listener for the copy grid;
        // see clickAdd and clickDelete.
        mAdapterCopy = new SelectCopyTeacherAdapter(this, mListCopy, this, this, false);
        gvCopy.setAdapter(mAdapterCopy);

        //初始化审批人
        mListApprove = new ArrayList<>();
        dialogList = new ArrayList<>();
        // Taps on the approver grid come back through clickItem, which opens the approver dialog.
        mAdapterApprove = new SelectApproveTeacherAdapter(this, mListApprove, this);
        gvApprove.setAdapter(mAdapterApprove);
    }

    /**
     * 获取请假类型
     */
    private void getApplyType() {
        // Every request re-registers this activity on the shared request helper before sending, so
        // replies reach onSuccess or onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.applytype(url_applytype, schoolId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 触发信息 （提示当前时段学生默认请假的开始截止时间）
     */
    private void getTimeList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // leaveType must already be set; the first call comes from dataDeal after it takes the
        // first type's id.
        RequestParams params = mApiImpl.applyTime(url_triggerAutoLeaveTime, schoolId, studentId, mLoginModel.studentClassId, leaveType);
        mRequestUtil.httpRequest(this, params);
    }

    private final String url_getDefaultApproveList = "/API/resource/getDefaultApproveListV480.do";

    /**
     * 获取审批人、抄送人默认列表
     */
    private void getDefaultApproveList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Uses the current startTime and endTime fields, so callers run getTime or set the times
        // first.
        RequestParams params = mApiImpl.getDefaultApproveListV480(url_getDefaultApproveList, schoolId, mLoginModel.studentClassId, startTime, endTime, leaveType);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 选择开始结束时间
     */
    private void chooseTime() {
        // The wheel dialog is built once and keeps a reference to mListTimeShow, which is later
        // cleared and refilled in place rather than replaced.
        if (dialogType == null) {
            dialogType = new WheelViewDialog(this, getWindowManager(), mListTimeShow);
            dialogType.setCanceledOnTouchOutside();
            dialogType.setDialogCallback(new WheelViewDialog.WheelViewDialogCallback() {
                @Override
                public void dialogCall(String data, int position) {
                    // The wheel position indexes mListTimeDefault because setShowTimeList appends
                    // exactly one display string per default slot, in order.
                    startTime = mListTimeDefault.get(position).getStartTime();
                    endTime = mListTimeDefault.get(position).getEndTime();
                    tvStartTime.setText(startTime);
                    tvFinishTime.setText(endTime);
                    // Unlike the free picker path, picking a wheel slot does not refetch the
                    // default approvers.
                    Utils.autoSetDayHour(startTime, endTime, etDay, etHour);
                }
            });
        }
        if (dialogType != null) {
            dialogType.showDialog();
        }
    }

    /**
     * Builds the upload and sends it; okDeal has already validated the times, the duration and the
     * reason.
     */
    private void applyforleave() {
        Map<String, String> picData = null;
        // picData stays null when no photo was chosen; otherwise the first path is compressed and
        // its result is both sent and kept in picPath for later deletion.
        if (mSelectPath != null && mSelectPath.size() > 0) {
            picPath = Utils.compressImageSize(this, mSelectPath.get(0));
            picData = new HashMap<>();
            picData.put("picpath", picPath);
        }
        //抄送人（包含抄送人ID和姓名(可能包含中文) 使用[]json对象形式传过来）
        String copyList = "";
        // Copy recipients are sent only when the copy section is active, so default-slot mode
        // sends an empty string even if mListCopy holds entries.
        if (isHaveCopy && mListCopy.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            try {
                for (int i = 0; i < mListCopy.size(); i++) {
                    JSONObject json = new JSONObject();
                    json.put("copyId", mListCopy.get(i).id);
                    // The name's bytes in the platform default charset are re-read as ISO-8859-1
                    // before going into the JSON; approver names in getApproveList are put in
                    // unchanged.
                    json.put("copyName", new String(mListCopy.get(i).name.getBytes(), "ISO-8859-1"));
                    jsonArray.put(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            copyList = jsonArray.toString();
            LogUtil.e(copyList.toString());
        }

        String approveList;
        // With no approval levels the request still carries a JSON array text, "[]".
        if (mListApprove.size() == 0) {
            //如果没有审批人则传空JSON
            JSONArray jsonArray = new JSONArray();
            approveList = jsonArray.toString();
        } else {
            approveList = getApproveList();
        }

        // Disabling submit blocks a second tap while the request runs; a failed reply or onFailure
        // enables it again, and success finishes the activity.
        tvText.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        RequestParams params = mApiImpl.applyforleave(url_applyforleave, schoolId, studentId, parentId, talkId, leaveType, startTime, endTime, leaveDays, leaveHours, cause, approveList, copyList);
        // Uses the upload variant so the compressed photo, when present, goes in the same request
        // as the form fields.
        mRequestUtil.httpRequestUpload(this, picData, params);
    }

    /**
     * 获取开始时间和结束时间
     */
    private void getTime() {
        // An untouched time field shows only its hint, which dataDeal sets to the system time, so
        // the hint stands in as the value.
        startTime = tvStartTime.getText().toString();
        if (TextUtils.isEmpty(startTime)) {
            startTime = tvStartTime.getHint().toString();
        }
        endTime = tvFinishTime.getText().toString();
        if (TextUtils.isEmpty(endTime)) {
            endTime = tvFinishTime.getHint().toString();
        }
    }

    /**
     * | 可能属性  | 可能值               |                             |
     * | ----- | ----------------- | ------------------------- |
     * | depth | 1..n              | 审批人深度                     |
     * | type  | 0,1,2             | 如果只有一个成员则其值为0，有多个成员时其值为1则是会签，其值2则是或签 |
     * | 列表属性  |                   |                             |
     * |memberList|                   |列表，其中类项如下|
     * | 可能属性  | 可能值|
     * |teacherId|字串型值|老师ID|
     * |teacherName|字串型值|老师姓名|
     */
    private String getApproveList() {
        // Levels are numbered from 1 in list order. For example, levels [A,B] as or-sign, [C],
        // then an empty level give depth 1 type "2" with members A and B, then depth 2 type "0"
        // with member C; the empty level stops the loop.
        JSONArray jsonArray = new JSONArray();
        try {
            int depth = 1;
            for (int i = 0; i < mListApprove.size(); i++) {
                JSONObject json = new JSONObject();
                ApproveLeaveCommonBean bean = mListApprove.get(i);
                // The first level without members ends serialization, so any levels after it are
                // not sent.
                if (bean.getIdNameBeanList() != null && bean.getIdNameBeanList().size() > 0) {
                    json.put("depth", depth);
                    // The type is worked out from the member count: one member gives "0"; several
                    // give "2" for or-sign and "1" for all-sign.
                    if (bean.getIdNameBeanList().size() > 1) {
                        if (bean.isOr()) {
                            json.put("type", "2");
                        } else {
                            json.put("type", "1");
                        }
                    } else {
                        json.put("type", "0");
                    }

                    JSONArray jsonArrayOfMemberList = new JSONArray();
                    for (int j = 0; j < bean.getIdNameBeanList().size(); j++) {
                        JSONObject jsonOfMemberList = new JSONObject();
                        jsonOfMemberList.put("teacherId", bean.getIdNameBeanList().get(j).id);
                        jsonOfMemberList.put("teacherName", bean.getIdNameBeanList().get(j).name);
                        jsonArrayOfMemberList.put(jsonOfMemberList);
                    }
                    json.put("memberList", jsonArrayOfMemberList);
                    jsonArray.put(json);
                    depth++;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Replaces the whole approval chain with the server defaults. Each member list must be
     * non-null, since its size is read directly.
     */
    private void initMyApproveList(List<DefaultApproveList> list) {
        mListApprove.clear();
        for (int i = 0; i < list.size(); i++) {
            String type = list.get(i).getType();// 如果只有一个成员则其值为0，有多个成员时其值为1则是会签，其值2则是或签
            List<DefaultApproveList.DefaultMemberList> memberList = list.get(i).getMemberList();
            ApproveLeaveCommonBean bean = new ApproveLeaveCommonBean();
            // Only "2" marks an or-sign level; "0" and "1" both map to all-sign, which matches how
            // getApproveList writes them back.
            if (TextUtils.equals("2", type)) {
                bean.setOr(true);
            } else {
                bean.setOr(false);
            }
            List<IdNameBean> tempList = new ArrayList<>();
            for (int j = 0; j < memberList.size(); j++) {
                IdNameBean idNameBean = new IdNameBean();
                idNameBean.id = memberList.get(j).getTeacherId();
                idNameBean.name = memberList.get(j).getTeacherName();
                tempList.add(idNameBean);
            }
            bean.setIdNameBeanList(tempList);
            mListApprove.add(bean);
        }
    }

    /**
     * One handler serves the back, submit, photo, delete-photo and time and type controls; each
     * action except back ignores rapid repeat taps.
     */
    @Event(value = {R.id.tvBack, R.id.tvText, R.id.ivDel, R.id.ivPic, R.id.tvFinishTime, R.id.tvStartTime, R.id.llayoutApplyType}, type = View.OnClickListener.class)
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tvStartTime:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // The time fields act in three modes: free date-time picking when there are no
                // default slots, locked when there is exactly one, and a wheel of slots when there
                // are several.
                if (mListTimeShow.size() == 0) {
                    new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setInitialDate(new Date())
                            .setIs24HourTime(true)
                            .setTheme(2)
                            .setListener(new SlideDateTimeListener() {
                                @Override
                                public void onDateTimeSet(Date date) {
                                    // The picked value is formatted as "yyyy.MM.dd HH:mm", stored
                                    // as the tag and the text, then checked by checkTimeUsable,
                                    // which may refetch approvers.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                                    String strCurrentDate = sdf.format(date);
                                    tvStartTime.setTag(strCurrentDate);
                                    tvStartTime.setText(strCurrentDate);
                                    checkTimeUsable();
                                }

                                @Override
                                public void onDateTimeCancel() {
                                }
                            })
                            .build()
                            .show();
                } else if (mListTimeShow.size() == 1) {
                    // 只有一个默认时段时不可更改
                } else {
                    // Several default slots: the start and end fields both open the same wheel,
                    // and a pick sets both times together.
                    chooseTime();
                }
                break;
            case R.id.llayoutApplyType:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // The spinner exists only after setPopWin has run on a non-empty type list; this
                // guard keeps it from being used before then.
                if (mListType != null && mListType.size() > 0)
                    mSpinnerViewType.showpopwindow(AddStudentLeaveActivity.this, llayoutApplyType, tvApplyType, mTypeAdapter);
                break;
            case R.id.tvFinishTime:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                if (mListTimeShow.size() == 0) {
                    new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setInitialDate(new Date())
                            .setIs24HourTime(true)
                            .setTheme(2)
                            .setListener(new SlideDateTimeListener() {
                                @Override
                                public void onDateTimeSet(Date date) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                                    String strCurrentDate = sdf.format(date);
                                    tvFinishTime.setTag(strCurrentDate);
                                    tvFinishTime.setText(strCurrentDate);
                                    checkTimeUsable();
                                }

                                @Override
                                public void onDateTimeCancel() {
                                }
                            })
                            .build()
                            .show();
                } else if (mListTimeShow.size() == 1) {
                    // 只有一个默认时段时不可更改
                } else {
                    chooseTime();
                }
                break;
            case R.id.ivPic:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                intent = new Intent(AddStudentLeaveActivity.this, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", showCamera);
                // 最大可选择图片数量
                intent.putExtra("max_select_count", maxNum);
                // 选择模式
                intent.putExtra("select_count_mode", selectedMode);
                // Pre-selects the current image in the selector so the user sees what is attached.
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    intent.putExtra("default_list", mSelectPath);
                }
                startActivityForResult(intent, REQUEST_SINGLE);
                break;
            case R.id.ivDel:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Clearing the path list is enough for applyforleave to send no photo; the
                // placeholder image goes back and the photo becomes tappable again.
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    mSelectPath.clear();
                }
                ImageLoaderUtil.newInstance().loadFile("", ivPic, R.drawable.img_assign_add);
                ivDel.setVisibility(View.GONE);
                ivPic.setEnabled(true);
                break;
            case R.id.tvText:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // All validation and submission go through okDeal.
                okDeal();
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    /**
     * 校验时间段
     */
    private void checkTime() {
        // Reads the visible texts only, with no hint fallback, and shows a toast when the end is
        // not after the start.
        startTime = tvStartTime.getText().toString();
        endTime = tvFinishTime.getText().toString();
        if (!Utils.isAfter(endTime, startTime)) {
            CommonUtil.StartToast(AddStudentLeaveActivity.this, getString(R.string.toast_endtime_must_greater_starttime));
        } else {
            Utils.autoSetDayHour(startTime, endTime, etDay, etHour);
        }
    }

    /**
     * 校验时间是否能进行请假
     */
    private void checkTimeUsable() {
        // getTime runs first so an unset field counts as its hint value; nothing happens until
        // both times are non-empty.
        getTime();
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            // When DateUtil.ableLeave accepts the pair, the duration fields are refilled and the
            // default approvers are fetched again for the new range; otherwise the toast about the
            // end time is shown.
            boolean isSuccess = DateUtil.ableLeave(startTime, endTime);
            if (isSuccess) {
                Utils.autoSetDayHour(startTime, endTime, etDay, etHour);
                getDefaultApproveList();
            } else {
                CommonUtil.StartToast(AddStudentLeaveActivity.this, getString(R.string.toast_endtime_must_greater_starttime));
            }
        }
    }

    @Override
    public void onSuccess(String url, int resultCode, String status, String msg, JSONObject json) {
        closeProgressDialog();
        // Status "1" means success; the reply is routed by request URL to dataDeal codes 0
        // (types), 1 (submit), 2 (default slots) and 4 (default approvers).
        if (status.equals("1")) {
            if (url.equals(url_applytype))//获取请假类型
                dataDeal(TYPE0, json);
            if (url.equals(url_applyforleave))//申请请假
                dataDeal(TYPE1, json);
            if (url.equals(url_triggerAutoLeaveTime))//触发请假时段
                dataDeal(2, json);
            if (url.equals(url_getDefaultApproveList))//获取默认审批人、抄送人
                dataDeal(4, json);
        } else {
            // For a rejected reply, a failed type load keeps submit disabled, a failed submit
            // enables it again, and any rejected request deletes the compressed photo if one is
            // recorded.
            CommonUtil.StartToast(this, msg);
            if (url.equals(url_applytype))
                tvText.setEnabled(false);
            if (url.equals(url_applyforleave))
                tvText.setEnabled(true);
            if (!TextUtils.isEmpty(picPath))
                delTempPic(picPath);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String msg) {
        closeProgressDialog();
        // A transport failure enables submit unless the failed call was the type list, which the
        // rest of the form depends on.
        tvText.setEnabled(!url.equals(url_applytype));
        if (!TextUtils.isEmpty(picPath))
            delTempPic(picPath);
    }

    @Override
    public void dataDeal(int requestCode, JSONObject json) {
        switch (requestCode) {
            case TYPE0:
                // A null or empty type list leaves the whole form disabled.
                mListType = GsonTool.jsonArray2List(json.optJSONArray("list"), CommonTypeBean.class);
                if (mListType == null || mListType.size() == 0)
                    break;
                llayoutApplyType.setEnabled(true);
                tvStartTime.setEnabled(true);
                tvFinishTime.setEnabled(true);
                tvText.setEnabled(true);
                // The first type is the default: its id becomes leaveType and its name is shown as
                // a hint, so the type field still looks empty as text.
                leaveType = mListType.get(0).id;
                tvApplyType.setHint(mListType.get(0).name);
                // Both time hints are set to the system time, so getTime produces a usable pair
                // before any slot or pick exists.
                tvStartTime.setHint(Utils.getSysTime());
                tvFinishTime.setHint(Utils.getSysTime());
                // Order matters here: getTime fills the times from the hints, setPopWin needs the
                // loaded mListType, and getTimeList needs leaveType.
                getTime();
                setPopWin();
                getTimeList();
                break;
            case TYPE1:
                CommonUtil.StartToast(this, getString(R.string.toast_applyforleave_success));
                if (!TextUtils.isEmpty(picPath))
                    delTempPic(picPath);
                finish();
                break;
            case 2:// 触发默认请假时段
                // With slots, the first one pre-fills both times. Right arrows show only when
                // there are several slots to choose from, and the copy section is hidden.
                List<StudentLeaveTime> tempList = GsonTool.jsonArray2List(json.optJSONArray("list"), StudentLeaveTime.class);
                if (tempList != null && tempList.size() > 0) {
                    mListTimeDefault.clear();
                    mListTimeShow.clear();
                    mListTimeDefault.addAll(tempList);
                    // Builds the display strings from the entries just added, keeping both lists
                    // the same length and order.
                    setShowTimeList();

                    if (mListTimeDefault.size() > 0) {
                        startTime = mListTimeDefault.get(0).getStartTime();
                        endTime = mListTimeDefault.get(0).getEndTime();
                        tvStartTime.setText(startTime);
                        tvFinishTime.setText(endTime);
                        Utils.autoSetDayHour(startTime, endTime, etDay, etHour);
                    }

                    if (mListTimeDefault.size() > 1 || mListTimeDefault.size() == 0) {
                        Utils.setDrawable(this, R.drawable.ic_arrow_right, tvStartTime, 2);
                        Utils.setDrawable(this, R.drawable.ic_arrow_right, tvFinishTime, 2);
                    } else if (mListTimeDefault.size() == 1) {
                        tvStartTime.setCompoundDrawables(null, null, null, null);
                        tvFinishTime.setCompoundDrawables(null, null, null, null);
                    }
                    rLayoutCopy.setVisibility(View.GONE);
                    isHaveCopy = false;
                } else {
                    mListTimeDefault.clear();
                    mListTimeShow.clear();
                    Utils.setDrawable(this, R.drawable.ic_arrow_right, tvStartTime, 2);
                    Utils.setDrawable(this, R.drawable.ic_arrow_right, tvFinishTime, 2);
                    rLayoutCopy.setVisibility(View.VISIBLE);
                    isHaveCopy = true;
                }
                // Either way the times are read back and the default approvers are fetched for
                // them, which continues the loading chain.
                getTime();
                getDefaultApproveList();
                break;
            case 4:
                // Any value other than "0", including a missing field read by optString as "",
                // makes the approver and copy lists read-only.
                canEdit = TextUtils.equals(json.optString("canEdit"), "0") ? true : false;

                List<DefaultApproveList> temp = GsonTool.jsonArray2List(json.optJSONArray("approveList"), DefaultApproveList.class);
                // An empty or missing approveList keeps the current chain; only a non-empty one
                // replaces it.
                if (temp != null && temp.size() > 0) {
                    initMyApproveList(temp);
                }

                mAdapterApprove.setCanEdit(canEdit);
                mAdapterApprove.notifyDataSetChanged();

                List<CopyTeacherBean> copyTemp = GsonTool.jsonArray2List(json.optJSONArray("copyList"), CopyTeacherBean.class);
                // Likewise, copy recipients are replaced only when the reply carries at least one
                // entry.
                if (copyTemp != null && copyTemp.size() > 0) {
                    mListCopy.clear();
                    for (int i = 0; i < copyTemp.size(); i++) {
                        IdNameBean idNameBean = new IdNameBean();
                        idNameBean.id = copyTemp.get(i).getCopyId();
                        idNameBean.name = copyTemp.get(i).getCopyName();
                        mListCopy.add(idNameBean);
                    }
                }
                mAdapterCopy.setCanEdit(canEdit);
                mAdapterCopy.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Each slot is shown as the text after the first space of both times, so a start of "<date>
     * 08:00" and an end of "<date> 12:00" give "08:00-12:00". Both values must contain a space.
     */
    private void setShowTimeList() {
        for (int i = 0; i < mListTimeDefault.size(); i++) {
            String startTime = mListTimeDefault.get(i).getStartTime().split(" ")[1];
            String endTime = mListTimeDefault.get(i).getEndTime().split(" ")[1];
            mListTimeShow.add(startTime + "-" + endTime);
        }
    }

    /**
     * 删除压缩图片
     */
    public void delTempPic(String picPath) {
        try {
            if (picPath.contains("temp")) {
                File f = new File(picPath);
                if (!f.exists()) {
                    return;
                }
                f.delete();
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(picPath));
                scannerIntent.setData(uri);
                sendBroadcast(scannerIntent);
                this.picPath = "";
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SINGLE://单选图片
                    // The selector returns the full selection, which replaces the old list; with a
                    // picture, the thumbnail is shown and further taps on it are blocked until it
                    // is deleted.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        ImageLoaderUtil.newInstance().loadFile(mSelectPath.get(0), ivPic, R.drawable.img_assign_add);

                        ivDel.setVisibility(View.VISIBLE);
                        ivPic.setEnabled(false);
                    }
                    break;
                // Result of the copy-recipient picker started in clickAdd; an empty or missing
                // result leaves the current list unchanged.
                case 1002://选择抄送老师
                    @SuppressWarnings("unchecked")
                    List<IdNameBean> mListCopyTemp = (List<IdNameBean>) data.getSerializableExtra("IdAndName");
                    if (mListCopyTemp != null && mListCopyTemp.size() > 0) {
                        mListCopy.clear();
                        mListCopy.addAll(mListCopyTemp);
                        mAdapterCopy.notifyDataSetChanged();
                    }
                    break;
                // Result of the approver picker started from the dialog's add cell; the members go
                // into the dialog's working list, not yet into mListApprove.
                case 1001:
                    @SuppressWarnings("unchecked")
                    List<IdNameBean> dialogListTemp = (List<IdNameBean>) data.getSerializableExtra("IdAndName");//点击完成以后把数据回传给dialog的gridView
                    if (dialogListTemp != null && dialogListTemp.size() > 0) {
                        dialogList.clear();
                        dialogList.addAll(dialogListTemp);
                        dialogAdapter.notifyDataSetChanged();

                        //添加人数大于1的时候在选会签方式
                        refreshDialogSignType();
                        refreshDialogTitle();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built after the type list loads. Choosing a type sets leaveType, shows the name as text, and
     * restarts slot loading, which in turn refetches approvers.
     */
    private void setPopWin() {
        mSpinnerViewType = new MySpinnerView();
        mTypeAdapter = new CommonTypeAdapter(this, mListType);
        mSpinnerViewType.setOnChooseResultListener(new MySpinnerView.OnChooseResultListener() {
            @Override
            public void onResult(int position) {
                leaveType = mListType.get(position).id;
                tvApplyType.setText(mListType.get(position).name);
                getTimeList();
            }
        });
    }

    /**
     * 确定提交
     */
    private void okDeal() {
        // Validation runs in order: end after start, then at least one of days or hours filled,
        // then no emoji in the trimmed reason; the first failure shows a toast and stops. An empty
        // reason passes.
        getTime();
        leaveDays = etDay.getText().toString();
        leaveHours = etHour.getText().toString();
        cause = etContent.getText().toString();
        if (!Utils.isAfter(endTime, startTime)) {
            CommonUtil.StartToast(AddStudentLeaveActivity.this, getString(R.string.toast_endtime_must_greater_starttime));
            return;
        } else if (TextUtils.isEmpty(leaveDays) && TextUtils.isEmpty(leaveHours)) {
            CommonUtil.StartToast(AddStudentLeaveActivity.this, getString(R.string.toast_please_input_leavetime));
            return;
        } else if (CommonUtil.containsEmoji(cause.trim())) {
            CommonUtil.StartToast(AddStudentLeaveActivity.this, getString(R.string.toast_score_no_Emoji));
            return;
        }
        applyforleave();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter shows the reason's current character count, for example "12" after twelve
        // characters.
        String length = editable.length() + "";
        tvWatcherNum.setText(length);
    }

    @Override
    public void clickAdd() {
        // Passes the current recipients so the picker can start from them; its result returns with
        // request code 1002.
        Intent i = new Intent(this, ChooseTeacherActivity.class);
        i.putExtra("mListBoth", mListCopy);
        i.putExtra("title", "选择抄送人");
        startActivityForResult(i, 1002);
    }

    @Override
    public void clickDelete(int position) {
        // The position comes from the copy adapter's delete callback and indexes mListCopy
        // directly.
        mListCopy.remove(position);
        mAdapterCopy.notifyDataSetChanged();
    }

    @Override
    public void clickItem(int position, boolean isAdd) {
        // Opens the approver dialog for a new level (isAdd) or for the level at position.
        isAddPoint = isAdd;
        // The first call builds and shows the dialog, and that build must come before
        // refreshDialogView, which uses the dialog's views.
        if (dialogChooseApproveTch == null) {
            initDialogChooseApproveTch();
        } else {
            dialogChooseApproveTch.show();
        }
        currentPoint = position;
        refreshDialogView(canEdit);

        // The working list starts empty when adding; when editing, it gets that level's members
        // and sign type, and the delete-level button shows only if editing is allowed.
        dialogList.clear();
        if (isAdd) {
            tvDelPoint.setVisibility(View.GONE);
            currentPointIsAllSign = true;
        } else {
            if (canEdit) {
                tvDelPoint.setVisibility(View.VISIBLE);
            } else {
                tvDelPoint.setVisibility(View.GONE);
            }
            // The sign type is set before refreshDialogSignType so the matching radio button gets
            // checked.
            currentPointIsAllSign = !mListApprove.get(currentPoint).isOr();
            List<IdNameBean> beanList = mListApprove.get(currentPoint).getIdNameBeanList();
            if (beanList != null && beanList.size() > 0) {
                dialogList.addAll(beanList);
            }
        }
        dialogAdapter.setCanEdit(canEdit);
        dialogAdapter.notifyDataSetChanged();
        refreshDialogSignType();
        refreshDialogTitle();
    }

    /**
     * 根据是否能编辑审批人刷新dialog的布局
     */
    private void refreshDialogView(boolean canEdit) {
        // Read-only mode hides the done button and the sign-type row, so the dialog only displays
        // the members.
        if (canEdit) {
            tvDone.setVisibility(View.VISIBLE);
            lLayoutChooseSignType.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            tvDone.setVisibility(View.GONE);
            lLayoutChooseSignType.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化审批人 dialog
     */
    private void initDialogChooseApproveTch() {
        // Created once and reused. Its width is 0.8 times the screen width, for example 864 px on
        // a 1080 px wide screen.
        dialogChooseApproveTch = new AlertDialog.Builder(AddStudentLeaveActivity.this, R.style.commonDialog).create();
        dialogChooseApproveTch.show();
        dialogChooseApproveTch.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = dialogChooseApproveTch.getWindow().getAttributes();
        layoutParams.width = (int) (0.8 * ScreenTools.getScreenWidth(this));
        dialogChooseApproveTch.getWindow().setAttributes(layoutParams);
        dialogChooseApproveTch.setContentView(R.layout.dialog_choose_approve_tch);
        tvClose = (TextView) dialogChooseApproveTch.findViewById(R.id.tvClose);
        tvTitle1 = (TextView) dialogChooseApproveTch.findViewById(R.id.tvTitle1);
        tvTitle2 = (TextView) dialogChooseApproveTch.findViewById(R.id.tvTitle2);
        tvDone = (TextView) dialogChooseApproveTch.findViewById(R.id.tvDone);
        tvDelPoint = (TextView) dialogChooseApproveTch.findViewById(R.id.tvDelPoint);
        dialogGvApprove = (GridView) dialogChooseApproveTch.findViewById(R.id.gvApprove);
        bottomLine = dialogChooseApproveTch.findViewById(R.id.bottomLine);

        rgSign = (RadioGroup) dialogChooseApproveTch.findViewById(R.id.rgSign);
        radioAllSign = (RadioButton) dialogChooseApproveTch.findViewById(R.id.radioAllSign);
        radioOrSign = (RadioButton) dialogChooseApproveTch.findViewById(R.id.radioOrSign);
        lLayoutChooseSignType = (LinearLayout) dialogChooseApproveTch.findViewById(R.id.lLayoutChooseSignType);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogChooseApproveTch.dismiss();
            }
        });

        // The dialog grid edits dialogList directly; adding opens the teacher picker with request
        // code 1001, and deleting refreshes the sign-type row and the title.
        dialogAdapter = new SelectApproveTeacherAdapterForDialog(AddStudentLeaveActivity.this, dialogList, new CommonClickAddListener() {
            @Override
            public void clickAdd() {
                Intent i = new Intent(AddStudentLeaveActivity.this, ChooseTeacherActivity.class);
                // dialogList is created as an ArrayList in initViews, so the cast to Serializable
                // holds.
                i.putExtra("mListBoth", (Serializable) dialogList);
                i.putExtra("title", "选择审批人");
                startActivityForResult(i, 1001);
            }
        }, new CommonClickDeleteListener() {
            @Override
            public void clickDelete(int position) {
                dialogList.remove(position);
                dialogAdapter.setCanEdit(canEdit);
                dialogAdapter.notifyDataSetChanged();
                refreshDialogSignType();
                refreshDialogTitle();
            }
        });
        dialogGvApprove.setAdapter(dialogAdapter);


        // Both radio listeners only record the chosen sign type and retitle; it is saved to a
        // level only when done is pressed.
        radioAllSign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentPointIsAllSign = true;
                    refreshDialogTitle();
                }
            }
        });


        radioOrSign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentPointIsAllSign = false;
                    refreshDialogTitle();
                }
            }
        });

        tvDelPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the level at currentPoint; this button is hidden when the dialog was
                // opened to add a level.
                mListApprove.remove(currentPoint);
                dialogList.clear();
                dialogChooseApproveTch.dismiss();
                mAdapterApprove.notifyDataSetChanged();
            }
        });


        // Done has three outcomes: members present add a new level or replace the edited one; an
        // empty list while editing keeps the level but empties it; an empty list while adding
        // shows a toast and leaves the dialog open.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogList.size() > 0) {
                    // A fresh copy is stored so later changes to dialogList do not change the
                    // saved level.
                    List<IdNameBean> beanList = new ArrayList<>();
                    beanList.addAll(dialogList);
                    if (isAddPoint) {
                        ApproveLeaveCommonBean bean = new ApproveLeaveCommonBean();
                        bean.setOr(!currentPointIsAllSign);
                        bean.setIdNameBeanList(beanList);
                        mListApprove.add(bean);
                    } else {
                        mListApprove.get(currentPoint).setOr(!currentPointIsAllSign);
                        mListApprove.get(currentPoint).setIdNameBeanList(beanList);
                    }
                    dialogChooseApproveTch.dismiss();
                    mAdapterApprove.notifyDataSetChanged();
                } else if (dialogList.size() == 0 && !isAddPoint) {
                    // An emptied level stays in the chain, but getApproveList stops at the first
                    // empty level, so it and any later levels are not sent.
                    mListApprove.get(currentPoint).setOr(!currentPointIsAllSign);
                    mListApprove.get(currentPoint).setIdNameBeanList(new ArrayList<IdNameBean>());
                    dialogChooseApproveTch.dismiss();
                    mAdapterApprove.notifyDataSetChanged();
                } else {
                    CommonUtil.StartToast(AddStudentLeaveActivity.this, "您还没有选择审批人哦");
                }
            }
        });
    }

    private void refreshDialogTitle() {
        // Zero or one member shows the plain title; for example, three members with all-sign show
        // "3人(会签)" and the line saying every member must agree.
        if (dialogList.size() == 0 || dialogList.size() == 1) {
            tvTitle1.setText("审批人");
            tvTitle2.setVisibility(View.GONE);
        } else {
            tvTitle2.setVisibility(View.VISIBLE);
            if (currentPointIsAllSign) {
                tvTitle1.setText(dialogList.size() + "人(会签)");
                tvTitle2.setText("须以下成员全部同意");
            } else {
                tvTitle1.setText(dialogList.size() + "人(或签)");
                tvTitle2.setText("以下一名成员同意或拒绝即可");
            }
        }
    }

    private void refreshDialogSignType() {
        // Only in editable mode; in read-only mode refreshDialogView has already hidden the row.
        if (canEdit) {
            if (dialogList.size() == 0 || dialogList.size() == 1) {
                lLayoutChooseSignType.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
            } else {
                lLayoutChooseSignType.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                // Checking a radio fires its listener, which sets currentPointIsAllSign to the
                // value it already holds and refreshes the title.
                if (currentPointIsAllSign) {
                    radioAllSign.setChecked(true);
                } else {
                    radioOrSign.setChecked(true);
                }
            }
        }
    }
}
