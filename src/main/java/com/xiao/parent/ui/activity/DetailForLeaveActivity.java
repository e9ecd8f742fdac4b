/*
 * Shows one leave request to a parent and lets the parent terminate it. onCreate reads the intent
 * extras in initViews and then requests the detail. Each response comes back through onSuccess or
 * onFailure, which tell the requests apart by URL and pass the data to dataDeal. dataDeal either
 * fills the screen through setViews or, after a successful termination, returns RESULT_FIRST_USER
 * and closes. The terminate button stays hidden until the detail's approve value allows it;
 * pressing it opens an edit dialog whose text is sent as the reason.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.adapter.StudentLeaveDetailApprovePersonAdapter;
import com.xiao.parent.ui.adapter.StudentLeaveDetailCopyAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.LeaveBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.BaseDialogEdit;
import com.xiao.parent.view.MyGridView;
import com.xiao.parent.view.MyListView;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：请假详情
 *
 */
@ContentView(R.layout.activity_detail_leave)
public class DetailForLeaveActivity extends BaseActivity implements CommonClickOneViewListener {
    /**
     * 获取详情
     */
    private static final int TYPE0 = 0;
    /**
     * 销假
     */
    private static final int TYPE1 = 1;
    /**
     * 传入到销假界面
     */
    private static final int REQUEST_CANCELLEAVE = 1;
    /**
     * Terminate button: hidden in initViews, shown by setViews only for approve "1" or "2", and
     * disabled while a terminate request is pending.
     */
    @ViewInject(R.id.btn)
    private TextView btn;
    //悬浮消失框相关
    private BaseDialogEdit dialogEdit;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvLeaveTeacher)
    private TextView tvLeaveTeacher;
    @ViewInject(R.id.tvApplyType)
    private TextView tvApplyType;
    @ViewInject(R.id.tvStartTime)
    private TextView tvStartTime;
    @ViewInject(R.id.tvFinishTime)
    private TextView tvFinishTime;
    @ViewInject(R.id.tvDay)
    private TextView tvDay;
    @ViewInject(R.id.tvHour)
    private TextView tvHour;
    @ViewInject(R.id.tvCause)
    private TextView tvCause;
    @ViewInject(R.id.ivPic)
    private ImageView ivPic;
    /**
     * Parsed detail. It is null until the detail response arrives, and clickView reads its
     * approver list.
     */
    private LeaveBean.LeaveDetail item;
    /**
     * Picture URL from the detail. It starts empty, and tapping ivPic opens a preview only when it
     * is non-empty.
     */
    private String imgUrl;
    /**
     * Trimmed text from the dialog's edit box, sent as the termination reason.
     */
    private String reason;

    //in
    private String schoolId;
    /**
     * Leave id from the "leaveId" extra. When it is empty, the terminate button opens no dialog.
     */
    private String relateId;
    private String orderType;
    private String approveStatus;

    //request
    private String url_leavedetail = "/API/resource/myApproveDetailV634.do";
    /**
     * Both URL paths are also the keys that onSuccess and onFailure compare against, so they must
     * equal the paths given to mApiImpl.
     */
    private String url_cancelleave = "/API/parent/leaveTerminateV460.do";
    /**
     * Built in setViews only when the approver list is non-empty; clickView relies on it existing.
     */
    private StudentLeaveDetailApprovePersonAdapter mAdapterApprove;
    private StudentLeaveDetailCopyAdapter mAdapterCopy;
    @ViewInject(R.id.lv_person_list)
    private MyListView lv_person_list;
    @ViewInject(R.id.myGridViewRange)
    private MyGridView myGridViewRange;
    @ViewInject(R.id.rl_range)
    private RelativeLayout rl_range;
    @ViewInject(R.id.layoutPic)
    private LinearLayout layoutPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because the detail request uses the schoolId and relateId it
        // sets.
        initViews();
        getLeaveDetail();
    }

    @Override
    public void initViews() {
        imgUrl = "";
        reason = "";
        schoolId = mLoginModel.studentSchoolId;
        relateId = getIntent().getStringExtra("leaveId");
        orderType = "leave";
        approveStatus = getIntent().getStringExtra("approveStatus");
        tvTitle.setText(approveStatus);
        // Kept hidden until setViews sees an approve value that allows termination.
        btn.setVisibility(View.GONE);
    }

    //获取请假详情
    private void getLeaveDetail() {
        // The listener is registered again before each request, so replies reach this activity's
        // onSuccess and onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.leavedetail(url_leavedetail, schoolId, relateId, orderType, mLoginModel.parentId);
        mRequestUtil.httpRequest(this, params);
    }

    private void cancelLeave() {
        mRequestUtil.setResponseListener(this);
        // Disabled to block a second submit. Only a non-"1" result code or a failure for the
        // terminate URL enables it again.
        btn.setEnabled(false);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        RequestParams params = mApiImpl.cancelleave(url_cancelleave, schoolId, relateId, reason);
        mRequestUtil.httpRequest(this, params);
    }


    @Event(value = {R.id.ivPic, R.id.btn, R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPic:
                if (!TextUtils.isEmpty(imgUrl)) {
                    CommonUtil.toPreviewPicActivityForOss(this, new String[]{imgUrl}, 0);
                }
                break;
            case R.id.btn:
                // Ignores a rapid second tap so two dialogs are not stacked.
                if (CommonUtil.isFastDoubleClick())
                    return;
                if (!TextUtils.isEmpty(relateId)) {
                    iniDialog();
                }
                break;
            case R.id.tvBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void iniDialog() {
        // A fresh edit layout is inflated for each dialog, so an earlier reason never carries
        // over.
        final View deleteView = getLayoutInflater().inflate(R.layout.layoutedittext, null);
        final EditText editText_signOut = (EditText) deleteView.findViewById(R.id.editText_signOut);
        dialogEdit = new BaseDialogEdit.Builder(this).setTitle("确定销假吗？").setLeftButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is captured before the dialog is dismissed and the request is sent,
                // because cancelLeave reads this field.
                reason = editText_signOut.getText().toString().trim();
                dialogEdit.dismiss();
                cancelLeave();

            }
        }).setRightButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEdit.dismiss();
            }
        }).setView(deleteView).create();
        dialogEdit.show();
    }

    @Override
    public void onSuccess(String url, int code, String resultcode, String info, JSONObject datas) {
        closeProgressDialog();
        // Only result code "1" counts as success; any other code shows the server's info text as a
        // toast.
        if (resultcode.equals("1")) {
            if (url.equals(url_leavedetail)) {
                dataDeal(TYPE0, datas);
            }
            if (url.equals(url_cancelleave)) {
                dataDeal(TYPE1, datas);
            }
        } else {
            CommonUtil.StartToast(this, info);
            // Only a failed terminate re-enables the button; a failed detail load leaves it as it
            // was.
            if (url.equals(url_cancelleave))
                btn.setEnabled(true);
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
        if (url.equals(url_cancelleave))
            btn.setEnabled(true);
    }

    @Override
    public void dataDeal(int type, JSONObject datas) {
        switch (type) {
            case TYPE0:
                // Parses the JSON into the detail bean. If parsing yields null, the views keep
                // their empty state.
                item = GsonTool.gson2Bean(datas.toString(), LeaveBean.LeaveDetail.class);
                if (item != null) {
                    setViews();
                }
                break;
            case TYPE1:
                CommonUtil.StartToast(this, getString(R.string.toast_cancelleave_success));
                // RESULT_FIRST_USER tells the calling screen that the leave was terminated.
                setResult(RESULT_FIRST_USER);
                finish();
                break;
        }
    }

    private void setViews() {
        tvLeaveTeacher.setText(item.getTeacherName());
        tvApplyType.setText(item.getLeaveType());
        tvStartTime.setText(item.getStartTime());
        tvFinishTime.setText(item.getEndTime());
        tvDay.setText(item.getDurationDays());
        tvHour.setText(item.getDurationHours());
        tvCause.setText(item.getCause());
        imgUrl = item.getUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            layoutPic.setVisibility(View.VISIBLE);
            ImageLoaderUtil.newInstance().normalLoadImageForOss(imgUrl, ivPic, R.drawable.img_default);
        } else layoutPic.setVisibility(View.GONE);
        String approve = item.getApprove();
        // Approve "1" or "2" shows the terminate button; any other value, for example "3", hides
        // it.
        if (approve.equals("1") || approve.equals("2")) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }

        // The approver list appears only when the list is present and has at least one entry.
        if (item.getApproveList() != null && item.getApproveList().size() != 0) {
            lv_person_list.setVisibility(View.VISIBLE);
            //申请页面列表展示
            mAdapterApprove = new StudentLeaveDetailApprovePersonAdapter(DetailForLeaveActivity.this, item.getApproveList(), this);
            lv_person_list.setAdapter(mAdapterApprove);
            mAdapterApprove.notifyDataSetChanged();

        } else {
            lv_person_list.setVisibility(View.GONE);
        }

        // The range row and the copy grid are shown or hidden together, depending on whether the
        // copy list has entries.
        if (item.getCopyList() != null && item.getCopyList().size() != 0) {
            rl_range.setVisibility(View.VISIBLE);
            myGridViewRange.setVisibility(View.VISIBLE);
            //申请页面抄送人
            mAdapterCopy = new StudentLeaveDetailCopyAdapter(DetailForLeaveActivity.this, item.getCopyList());
            myGridViewRange.setAdapter(mAdapterCopy);
            mAdapterCopy.notifyDataSetChanged();
        } else {
            rl_range.setVisibility(View.GONE);
            myGridViewRange.setVisibility(View.GONE);
        }
    }


    @Override
    public void clickView(int position) {
        // Flips the open flag of the tapped approver row and redraws it. For example, row 2 with
        // open false becomes true. This works only after setViews has built the adapter.
        item.getApproveList().get(position).setOpen(!item.getApproveList().get(position).isOpen());
        mAdapterApprove.notifyDataSetChanged();
    }
}
