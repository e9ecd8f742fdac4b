/*
 * Shows an award detail and, when opened after a scan, first creates the award and then lets the
 * parent write and save its remark. When the "needSave" extra is true, initViews sends the scanned
 * content with saveAwardQrCodeRecord; otherwise it loads the detail for the "awardId" extra.
 * onSuccess routes each response by its url to a dataDeal task. Task 0 fills the screen; task 1
 * takes the new award id and loads the detail. Task 2, after a remark is saved, sets isHaveEdit
 * and reloads. The remark editor appears only while needSave is true and isHaveEdit is false, so
 * the reload after a save shows the remark read-only.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.AwardDetailAdapterScan;
import com.xiao.parent.ui.adapter.AwardDetailMiddleAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AwardDetailBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ValidateUtils;
import com.xiao.parent.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_detail_award_scan)
public class DetailForAwardActivityScan extends BaseActivity implements TextWatcher {

    private String schoolId;
    private String classId;
    private String awardId;
    private String studentId;
    /**
     * Chooses the first request in initViews, and together with isHaveEdit decides whether task 0
     * shows the editor.
     */
    private boolean needSave;
    /**
     * Replaced by the parse of every response, including the task 1 and task 2 responses whose
     * fields are not read.
     */
    private AwardDetailBean awardDetailBean;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvClass)
    private TextView tvClass;
    // 显示获奖时间 奖励级别 获奖名次 颁发单位、
    @ViewInject(R.id.myGridView_content)
    private MyGridView myGridView_content;
    // 显示奖励标题
    @ViewInject(R.id.lvContent)
    private ListView lvContent;
    // 显示学生评语
    @ViewInject(R.id.tvStuRemark)
    private TextView tvStuRemark;
    // 填写学生评语
    @ViewInject(R.id.lLayoutEditRemark)
    private LinearLayout lLayoutEditRemark;

    @ViewInject(R.id.tvWatcherNum)
    private TextView tvWatcherNum;


    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.etContent)
    private EditText etContent;

    /**
     * The same list instance the bottom adapter was built with. It is cleared and refilled in
     * place, so notifyDataSetChanged only works while this reference stays unchanged.
     */
    private List<String> listBottom;
    /**
     * Replaced by a new list and given a new adapter on every detail load.
     */
    private List<String> listMiddle;

    private AwardDetailAdapterScan awardDetailAdapter;
    private AwardDetailMiddleAdapter awardDetailMiddleAdapter;

    private String url_awarddetail = "/API/parent/award/prtAwardDetailV460.do";
    // 保存奖励内容
    private String url_saveAwardMsgV510 = "/API/parent/award/saveAwardMsgV510.do";
    /**
     * Once true, every later detail load shows the remark read-only with the save button hidden.
     */
    private boolean isHaveEdit = false;

    /**
     * Each request url is also matched in onSuccess and onFailure to route its response.
     */
    private String url_saveAwardQrCodeRecord = "/API/parent/award/saveAwardQrCodeRecordV470.do";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        classId = mLoginModel.studentClassId;
        tvTitle.setText(getString(R.string.title_awarddetail));
        listBottom = new ArrayList<>();
        // An empty bean stands until the first response replaces it.
        awardDetailBean = new AwardDetailBean();

        awardDetailAdapter = new AwardDetailAdapterScan(this, listBottom);
        myGridView_content.setAdapter(awardDetailAdapter);
        needSave = getIntent().getBooleanExtra("needSave", false);
        if (needSave){
            // No award id exists yet; task 1 reads it from this request's response.
            saveAwardQrCodeRecord(getIntent().getStringExtra("content"));
        } else {
            awardId = getIntent().getStringExtra("awardId");
            getData();
        }
    }

    private void saveAwardQrCodeRecord(String content) {
        // With no login model nothing is sent and the screen stays empty. No progress dialog is
        // shown for this request.
        if (mLoginModel != null){
            mRequestUtil.setResponseListener(this);
            RequestParams params = mApiImpl.saveAwardQrCodeRecord
                    (url_saveAwardQrCodeRecord,mLoginModel.parentId,mLoginModel.studentSchoolId,mLoginModel.studentId,content);
            mRequestUtil.httpRequest(this,params);
        }
    }

    private void getData() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.awarddetail
                (url_awarddetail, schoolId, awardId, studentId,classId);
        mRequestUtil.httpRequest(this, params);
    }

    private void saveRemark(){
        // Only emoji are rejected, so an empty or blank remark is still sent.
        String remarkStr = etContent.getText().toString().trim();
        if (ValidateUtils.containsEmoji(remarkStr)){
            CommonUtil.StartToast(this,"奖励事件内容不能含有特殊表情字符哦");
            return;
        }
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.saveAwardMsgV510
                (url_saveAwardMsgV510,schoolId,awardId,remarkStr);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack,R.id.tvText})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvText:
                saveRemark();
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int responseCode, String resultCode, String msg, JSONObject jsonData) {
        closeProgressDialog();
        // Each url matches at most one of these checks, so one response runs one task.
        if (resultCode.equals("1")) {
            if (url.equals(url_awarddetail)) {
                dataDeal(0,jsonData);
            }
            if (url.equals(url_saveAwardQrCodeRecord)){
                dataDeal(1,jsonData);
            }
            if (url.equals(url_saveAwardMsgV510)){
                dataDeal(2,jsonData);
            }
        } else {
            CommonUtil.StartToast(this,msg);
            // A rejected record leaves no award to show, so the screen closes after the toast.
            if (url.equals(url_saveAwardQrCodeRecord)){
                finish();
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String errMsg) {
        closeProgressDialog();
        // Only a failed record request shows a toast and closes the screen; other failures just
        // close the dialog.
        if (url.equals(url_saveAwardQrCodeRecord)){
            CommonUtil.StartToast(this,"保存失败，请重试");
            finish();
        }
    }

    @Override
    public void dataDeal(int taskId, JSONObject jsonData) {
        awardDetailBean = GsonTool.gson2Bean(jsonData.toString(),AwardDetailBean.class);
        switch (taskId){
            case 0:
                if (awardDetailBean != null){
                    tvName.setText(awardDetailBean.getStudentName());
                    tvClass.setText(awardDetailBean.getClassName());
                    // Clearing first keeps reloads such as the one after a save from duplicating
                    // rows. A detail with only a date and a mark gives two rows.
                    listBottom.clear();
                    if (!TextUtils.isEmpty(awardDetailBean.getAwardDate())) {
                        listBottom.add("获奖时间: " + awardDetailBean.getAwardDate());
                    }
                    if (!TextUtils.isEmpty(awardDetailBean.getAwardLevel())) {
                        listBottom.add("奖励级别: " + awardDetailBean.getAwardLevel());
                    }
                    if (!TextUtils.isEmpty(awardDetailBean.getAwardRank())) {
                        listBottom.add("获奖名次: " + awardDetailBean.getAwardRank());
                    }
                    if (!TextUtils.isEmpty(awardDetailBean.getIssuedCompany())) {
                        listBottom.add("颁发单位: " + awardDetailBean.getIssuedCompany());
                    }
                    if (!TextUtils.isEmpty(awardDetailBean.getMark())) {
                        listBottom.add("学生加分: " + awardDetailBean.getMark());
                    }
                    awardDetailAdapter.notifyDataSetChanged();

                    listMiddle = new ArrayList<>();
                    listMiddle.addAll(awardDetailBean.getTitles());
                    awardDetailMiddleAdapter = new AwardDetailMiddleAdapter(this,listMiddle);
                    lvContent.setAdapter(awardDetailMiddleAdapter);
                    awardDetailMiddleAdapter.notifyDataSetChanged();
                    // The editor shows only for a scanned award that has not yet been saved in
                    // this screen.
                    if (needSave && !isHaveEdit){// 如果是扫描需要保存的，则显示编辑栏位
                        lLayoutEditRemark.setVisibility(View.VISIBLE);
                        tvStuRemark.setVisibility(View.GONE);
                        tvText.setVisibility(View.VISIBLE);
                        tvText.setText("保存");
                        // Registered before setText, so afterTextChanged fires for the preloaded
                        // remark and the counter starts at its length.
                        etContent.addTextChangedListener(this);
                        etContent.setText(awardDetailBean.getMsg());
                        etContent.setFocusable(true);
                    } else {
                        lLayoutEditRemark.setVisibility(View.GONE);
                        tvStuRemark.setVisibility(View.VISIBLE);
                        tvText.setVisibility(View.GONE);
                        tvStuRemark.setText(awardDetailBean.getMsg());
                    }
                }
                break;
            case 1:
                CommonUtil.StartToast(this,"奖励添加成功,请输入奖励事件");
                // org.json's optString returns an empty string when "awardId" is missing, and that
                // value is used for the next detail request.
                awardId = jsonData.optString("awardId");
                getData();
                break;
            case 2:
                CommonUtil.StartToast(this,"奖励事件内容保存成功");
                // Set before getData so the task 0 that follows shows the remark read-only.
                isHaveEdit = true;
                getData();
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the field's current length in UTF-16 units; typing "abc" shows "3".
        tvWatcherNum.setText(s.length() + "");
    }
}
