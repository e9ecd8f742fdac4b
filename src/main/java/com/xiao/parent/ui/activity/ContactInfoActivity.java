/*
 * Loads one teacher's contact profile for the logged-in student's school, shows it, and offers
 * chat and phone actions. onCreate runs initViews, which reads the ids and disables both action
 * rows, then getData, which sends the request. A successful response goes through onSuccess and
 * dataDeal into setupView, which fills the views and rebuilds mTels. The call dialog later reads
 * mTels, so the message and call rows stay disabled until setupView has run.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.CommonTypeBean;
import com.xiao.parent.ui.bean.ContactInfoBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.MesssageUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contact_info)
public class ContactInfoActivity extends BaseActivity {

    @ViewInject(R.id.ivIcon)
    private ImageView ivIcon;//头像
    @ViewInject(R.id.tvName)
    private TextView tvName;//姓名
    @ViewInject(R.id.ivSex)
    private ImageView ivSex;//性别
    @ViewInject(R.id.tvClassTeach)
    private TextView tvClassTeach;//教授班级
    @ViewInject(R.id.tvJobNO)
    private TextView tvJobNO;//工号
    @ViewInject(R.id.tvZxNO)
    private TextView tvZxNO;//在线号
    @ViewInject(R.id.tvCourse)
    private TextView tvCourse;//所授科目
    @ViewInject(R.id.tvLearnExperience)
    private TextView tvLearnExperience;//学习经历
    @ViewInject(R.id.tvWorkExperience)
    private TextView tvWorkExperience;//工作经历
    /***********电话-BEGIN**********/
    @ViewInject(R.id.tvPhoneNO)
    private TextView tvPhoneNO;//电话1
    @ViewInject(R.id.tvTelAlternate)
    private TextView tvTelAlternate;//备用
    @ViewInject(R.id.llTelAlternate)
    private LinearLayout llTelAlternate;
    @ViewInject(R.id.tvTelWork)
    private TextView tvTelWork;//工作
    @ViewInject(R.id.llTelWork)
    private LinearLayout llTelWork;
    @ViewInject(R.id.tvTelHome)
    private TextView tvTelHome;//家
    @ViewInject(R.id.llTelHome)
    private LinearLayout llTelHome;
    @ViewInject(R.id.tvTelEmotion)
    private TextView tvTelEmotion;//情感
    @ViewInject(R.id.llTelEmotion)
    private LinearLayout llTelEmotion;
    /************电话-END***********/
    @ViewInject(R.id.ivBack)
    private ImageView ivBack;
    @ViewInject(R.id.llSendMsg)
    private LinearLayout llSendMsg;
    @ViewInject(R.id.llCallPhone)
    private LinearLayout llCallPhone;
    /**
     * Passed in by the caller as the "teacherId" intent extra and sent with the request; null if
     * the extra is absent.
     */
    private String teacherId;
    private String schoolId;
    /**
     * Tag that dataDeal switches on; onSuccess passes it only for the contact-info response.
     */
    private final int TYPE0 = 0;
    /**
     * Used twice: to build the request, and in onSuccess to recognise the response by matching the
     * returned url against this same string.
     */
    private String url_contactinformation = "/API/teacher/personalInfoV634.do";//联系人信息
    private String talkId;
    private String voipPhone;
    private String itemUrl;
    private String teacherName;
    /**
     * Callable numbers in the order they are offered in the call dialog, each as (label in id,
     * number in name); rebuilt on every setupView.
     */
    private List<CommonTypeBean> mTels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getData();
    }

    @Override
    public void initViews() {
        mTels = new ArrayList<>();
        schoolId = mLoginModel.studentSchoolId;
        // Read before getData runs, since the request needs both this and schoolId.
        teacherId = getIntent().getStringExtra("teacherId");
        // Start as empty strings, not null, so a chat or call started before a reply has a name
        // and id.
        itemUrl = "";
        teacherName = "";
        talkId = "";
        // Both action rows stay disabled until dataDeal enables them, so neither chat nor the call
        // dialog can open with an empty mTels; a failed request leaves them disabled.
        llSendMsg.setEnabled(false);
        llCallPhone.setEnabled(false);
    }

    /**
     * 获取服务器数据
     */
    private void getData() {
        // The listener is registered before the request, so onSuccess and onFailure on this
        // activity receive the reply.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.contactinformation(url_contactinformation, schoolId, teacherId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.ivBack, R.id.llSendMsg, R.id.llCallPhone})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llSendMsg://消息
                // Repeated taps are dropped here so one press opens only one chat or dialog.
                if (CommonUtil.isFastDoubleClick())
                    return;
                Utils.hxToChat(ContactInfoActivity.this, talkId, teacherName);
                break;
            case R.id.llCallPhone://电话
                if (CommonUtil.isFastDoubleClick())
                    return;
                //弹出拨号列表
                actionSheetDialog();
                break;
        }

    }

    @Override
    public void onSuccess(String url, int type, String code, String msg, JSONObject data) {
        closeProgressDialog();
        // Only code "1" counts as success; any other code shows the server's msg as a toast and
        // leaves the screen unfilled.
        if (code.equals("1")) {
            if (url.equals(url_contactinformation)) {
                dataDeal(TYPE0, data);
            }
        } else {
            CommonUtil.StartToast(this, msg);
        }

    }

    @Override
    public void onFailure(String url, HttpException ex, String msg) {
        // Only the progress dialog is closed; the action rows stay disabled and no message is
        // shown.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int type, JSONObject jObjData) {
        switch (type) {
            case TYPE0:
                // The rows are enabled before setupView runs, so they become clickable even if the
                // JSON cannot be parsed into a bean.
                llSendMsg.setEnabled(true);
                llCallPhone.setEnabled(true);
                setupView(jObjData);
                break;
        }
    }

    private void setupView(JSONObject jObjData) {
        // If parsing yields null, nothing below runs and the screen keeps its layout defaults.
        ContactInfoBean contactInfoBean = GsonTool.gson2Bean(jObjData.toString(), ContactInfoBean.class);
        if (contactInfoBean != null) {

            talkId = contactInfoBean.talkId;
            teacherName = contactInfoBean.teacherName;

            // An empty field leaves its view as laid out, so the screen shows no stale or blank
            // server value.
            if (!TextUtils.isEmpty(contactInfoBean.imgUrl)) {
                itemUrl = contactInfoBean.imgUrl;
                ImageLoaderUtil.newInstance().normalDisplayCornerForOss(contactInfoBean.imgUrl, ivIcon, R.drawable.img_hx_icon_single);
            }
            if (!TextUtils.isEmpty(contactInfoBean.teacherName))
                tvName.setText(contactInfoBean.teacherName);

            if (!TextUtils.isEmpty(contactInfoBean.sex)) {
                // Only the exact value "男" gives the male icon; any other non-empty value gives
                // the female icon, and an empty one leaves the icon unchanged.
                if (contactInfoBean.sex.equals("男"))
                    ivSex.setImageResource(R.drawable.img_flag_male);
                else
                    ivSex.setImageResource(R.drawable.img_flag_female);
            }

            if (!TextUtils.isEmpty(contactInfoBean.masterClass))
                tvClassTeach.setText(contactInfoBean.masterClass);

            if (!TextUtils.isEmpty(contactInfoBean.teacherCode))
                tvJobNO.setText(contactInfoBean.teacherCode);

            if (!TextUtils.isEmpty(contactInfoBean.talkId))
                tvZxNO.setText(contactInfoBean.talkId);

            if (!TextUtils.isEmpty(contactInfoBean.courseName))
                tvCourse.setText(contactInfoBean.courseName);

            // The two experience fields never stay blank: an empty value shows a placeholder
            // string in dark gray instead of the normal black text.
            if (!TextUtils.isEmpty(contactInfoBean.studyExperience)) {
                tvLearnExperience.setTextColor(getResources().getColor(R.color
                        .color_thin_personalinformation_black));
                tvLearnExperience.setText(contactInfoBean.studyExperience);
            } else {
                tvLearnExperience.setTextColor(getResources().getColor(R.color.color_gray_dark));
                tvLearnExperience.setText(getResources().getString(R.string.lable_work_experience_nodata));
            }

            if (!TextUtils.isEmpty(contactInfoBean.workExperience)) {
                tvWorkExperience.setTextColor(getResources().getColor(R.color.color_thin_personalinformation_black));
                tvWorkExperience.setText(contactInfoBean.workExperience);
            } else {
                tvWorkExperience.setTextColor(getResources().getColor(R.color.color_gray_dark));
                tvWorkExperience.setText(getResources().getString(R.string.lable_work_experience_nodata));
            }


            voipPhone = contactInfoBean.voipPhone;
            // Clearing first keeps a second response from adding duplicate entries to the dialog.
            if (mTels != null && mTels.size() > 0)
                mTels.clear();
            // The network-call entry goes first, so when present it is the top item in the dialog.
            // Its label is the literal that the click handler checks for.
            if (!TextUtils.isEmpty(voipPhone)) {
                CommonTypeBean voipTel = new CommonTypeBean("网络电话", voipPhone);
                mTels.add(voipTel);
            }
            String phone;
            String reserveMobile;
            String workPhone;
            String familyPhone;
            String fmyPhone;

            phone = contactInfoBean.phone;
            reserveMobile = contactInfoBean.reserveMobile;
            workPhone = contactInfoBean.workPhone;
            familyPhone = contactInfoBean.familyPhone;
            fmyPhone = contactInfoBean.fmyPhone;

            // The main phone row stays visible when empty; the four rows below hide their layouts
            // instead. Each non-empty number is added to mTels in this order.
            if (!TextUtils.isEmpty(phone)) {
                tvPhoneNO.setText(phone);
                CommonTypeBean tel = new CommonTypeBean(getString(R.string.lable_phone_NO1), phone);
                mTels.add(tel);
            }
            if (!TextUtils.isEmpty(reserveMobile)) {
                tvTelAlternate.setText(reserveMobile);
                CommonTypeBean tel = new CommonTypeBean(getString(R.string.lable_tel_alternate), reserveMobile);
                mTels.add(tel);
            } else
                llTelAlternate.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(workPhone)) {
                tvTelWork.setText(workPhone);
                CommonTypeBean tel = new CommonTypeBean(getString(R.string.lable_tel_work), workPhone);
                mTels.add(tel);
            } else
                llTelWork.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(familyPhone)) {
                tvTelHome.setText(familyPhone);
                CommonTypeBean tel = new CommonTypeBean(getString(R.string.lable_tel_home), familyPhone);
                mTels.add(tel);
            } else
                llTelHome.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(fmyPhone)) {
                tvTelEmotion.setText(fmyPhone);
                CommonTypeBean tel = new CommonTypeBean(getString(R.string.lable_tel_emotion), fmyPhone);
                mTels.add(tel);
            } else
                llTelEmotion.setVisibility(View.GONE);
        }
    }

    private void actionSheetDialog() {
        // Builds a fresh dialog on each tap from the current mTels, one item per entry, shown as
        // "label<TAB>number".
        ActionSheetDialog dialog = new ActionSheetDialog(ContactInfoActivity.this).builder();
        dialog.setTitle("呼叫" + teacherName);
        for (CommonTypeBean commonTypeBean : mTels) {
            dialog.addSheetItem(commonTypeBean.id + "\t" + commonTypeBean.name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {//0是取消
                            // Items are numbered from 1 because 0 is cancel, so which-1 indexes
                            // mTels. Example: with a network number and phone set, mTels is [网络电话,
                            // phone]; tapping the second item gives which=2, mTels.get(1), and
                            // dials phone.
                            if (TextUtils.equals(mTels.get(which - 1).id, "网络电话")) {
                                // A network call opens the in-app call screen with the network
                                // number, chat id and name instead of dialing.
                                Intent intent = new Intent(ContactInfoActivity.this, NetPhoneCallActivity.class);
                                intent.putExtra("calledPhone", voipPhone);
                                intent.putExtra("relTalkId", talkId);
                                intent.putExtra("call_name", teacherName);
                                startActivity(intent);
                            } else {
                                // Dashes are removed before dialing, e.g. "010-1234-5678" becomes
                                // "01012345678"; spaces and other characters are left as they are.
                                String phoneNum = mTels.get(which - 1).name;
                                if (phoneNum.contains("-"))
                                    phoneNum = phoneNum.replace("-", "");
                                MesssageUtil.call(ContactInfoActivity.this, phoneNum);
                            }
                        }
                    });
        }
        // If mTels is empty, the dialog shows only its title and the cancel item.
        dialog.show();
    }

}
