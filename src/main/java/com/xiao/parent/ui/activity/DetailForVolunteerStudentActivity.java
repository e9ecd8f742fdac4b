/*
 * Shows one student's details and contact options for that student's parents, taken from a single
 * server request. onCreate reads the student and class ids from the launching intent and sends the
 * request; onSuccess passes the JSON to dataDeal, which parses it, fills the student fields
 * through setBaseInfo, and stores the first parent's talk id, name, number and phone list in
 * fields. The click handler reads that shared state. The chat action uses the first parent's talk
 * id and name, the call action builds an action sheet from the phone list, and the expand toggle
 * swaps the first-parent block for the full parent list. Until a successful response arrives,
 * those fields are null and the phone list is empty.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.StudentDetailParentInfoAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.Parent;
import com.xiao.parent.ui.bean.SimpleModel;
import com.xiao.parent.ui.bean.StudentDetail;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.MesssageUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ActionSheetDialog;
import com.xiao.parent.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 学生信息界面-仅仅是学生信息和学生的父母信息
 */
@ContentView(R.layout.activity_volunteer_student_detail)
public class DetailForVolunteerStudentActivity extends
        BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.ivIcon)
    private ImageView ivIcon;             // 学生头像
    @ViewInject(R.id.tvSex)
    private TextView tvSex;
    @ViewInject(R.id.tvName)
    private TextView tvName;            // 学生姓名
    @ViewInject(R.id.tvNumber)
    private TextView tvNumber;          // 学生学号
    @ViewInject(R.id.tvClass)
    private TextView tvClass;          // 班级名称
    @ViewInject(R.id.tvAddress)
    private TextView tvAddress;        // 地址
    @ViewInject(R.id.tv7c3)
    private TextView tv7c3;        // 考试项目
    @ViewInject(R.id.tvBedroom)
    private TextView tvBedroom;        // 宿舍备注

    //第一联系人
    @ViewInject(R.id.tvFirstParentName)
    private TextView tvParentName;   //父母名称
    @ViewInject(R.id.tvFirstParentNumber)
    private TextView tvParentNumber;    //父母电话
    @ViewInject(R.id.tvFirstParentRelation)    //父母关系
    private TextView tvParentRelation;

    //拨打电话
    @ViewInject(R.id.llCallPhone)
    private LinearLayout llCallPhone;
    //发送消息
    @ViewInject(R.id.llSendMsg)
    private LinearLayout llSendMsg;

    //第一联系人的信息
    @ViewInject(R.id.lLayoutFirstParent)
    private LinearLayout lLayoutFirstParent;

    //else parent info
    @ViewInject(R.id.lLayoutFindMoreParent)
    private LinearLayout lLayoutFindMoreParent;
    //查看更多家长的提示
    @ViewInject(R.id.tvMoreParent)
    private TextView tvMoreParent;
    //查看更多家长的状态的切换图标
    @ViewInject(R.id.ivMoreParent)
    private ImageView ivMoreParent;
    //显示其他家长的List
    @ViewInject(R.id.lvParentInfo)
    private MyListView lvParentInfo;


    /**
     * These three are set only in dataDeal from the first entry of the parent list, so they stay
     * null unless a successful response contains at least one parent.
     */
    private String fisrtParentTalkId;      //第一联系人聊天id
    private String fisrtParentName;        //第一联系人姓名
    private String fisrtParentNumber;      //第一联系人的号码
    private StudentDetail student;
    private StudentDetailParentInfoAdapter mAdapterParentInfo;
    /**
     * Used both to build the request and to match the response path in onSuccess; the two uses
     * must stay the same string or the response is ignored.
     */
    private String url = "/API/resource/resVolunteerStudentDetailV634.do";
    /**
     * Read from the "studentId" intent extra; when it is missing or empty, getStudentDetail sends
     * nothing.
     */
    private String studentId;       //学生id
    private String classId;         //班级Id
   //第一联系人的电话号码列表
    private List<SimpleModel> mPhoneListForFirstParent;
    //展开或关闭家长信息的标识位
    private boolean isOpen = false;


    /**
     * initViews must run before getStudentDetail, because the request reads studentId and classId,
     * which initViews takes from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getStudentDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        studentId = getIntent().getStringExtra("studentId");
        classId=getIntent().getStringExtra("classId");
        // A placeholder that dataDeal replaces with the parsed response.
        student = new StudentDetail();
        mPhoneListForFirstParent = new ArrayList<>();
    }

    private void getStudentDetail() {
        // With no student id there is no request and no progress dialog, so the screen keeps its
        // layout defaults.
        if (TextUtils.isEmpty(studentId)) return;
        // Registers this activity so the response reaches onSuccess or onFailure; it has to be set
        // before the request is sent.
        mRequestUtil.setResponseListener(this);
        // The dialog is closed again in both onSuccess and onFailure, so each path of the request
        // ends it.
        showProgressDialog("");
        // The request carries the school id from the login model, the class id and the student id.
        RequestParams params =
            mApiImpl.resVolunteerStudentDetailV610(url,
               mLoginModel.studentSchoolId, classId, studentId);
        mRequestUtil.httpRequest(DetailForVolunteerStudentActivity.this, params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * xUtils routes clicks on these four view ids to this method.
     */
    @Event({R.id.ivBack, R.id.llSendMsg, R.id.llCallPhone,
            R.id.lLayoutFindMoreParent})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:       //返回上级菜单
                // Only the back action is guarded against fast repeated taps.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
                break;
            case R.id.llSendMsg:       //发短息（发IM消息）给家长
                //启动聊天界面
                Utils.hxToChat(this, fisrtParentTalkId, fisrtParentName);
                break;
            case R.id.llCallPhone:     //打电话给家长
                actionSheetDialog();
                break;
            case R.id.lLayoutFindMoreParent:        //手动隐藏或者展开家长信息
                openOrClose();
                break;
        }
    }

    /**
     * isOpen starts false, which matches the collapsed state that dataDeal sets up. Collapsed
     * shows only the first-parent block, while expanded hides it and shows the list. The adapter
     * is given the whole parent list, so the expanded list includes the first parent as well.
     */
    private void openOrClose() {
        if (isOpen) {      //关闭家长信息
            lLayoutFirstParent.setVisibility(View.VISIBLE);
            lvParentInfo.setVisibility(View.GONE);
            tvMoreParent.setText("查看更多联系方式");
            ivMoreParent.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
            isOpen = false;
        } else {    //展开家长信息
            lLayoutFirstParent.setVisibility(View.GONE);
            lvParentInfo.setVisibility(View.VISIBLE);
            tvMoreParent.setText("收起");
            ivMoreParent.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
            isOpen = true;
        }
    }

    /**
     * Adds one sheet item per phone entry in list order, which puts the network phone first when
     * one exists, then the mobile number. If the list is empty, the sheet shows only the title.
     */
    private void actionSheetDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(DetailForVolunteerStudentActivity.this)
                .builder()
                .setTitle("呼叫" + fisrtParentName);
        for (SimpleModel model : mPhoneListForFirstParent) {

            sheetDialog.addSheetItem(model.getName() + "\t" + model.getValue(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            //获取号码
                            int index = which - 1;
                            //判断是否为网络电话
                            if (TextUtils.equals(mPhoneListForFirstParent.get(index).getName(), "网络电话")) {
                                Intent intent = new Intent(DetailForVolunteerStudentActivity.this, NetPhoneCallActivity.class);
                                //被叫的号码
                                intent.putExtra("calledPhone", mPhoneListForFirstParent.get(index).getValue());
                                //用户的talkId
                                intent.putExtra("relTalkId", fisrtParentTalkId);
                                //用户名字
                                intent.putExtra("call_name", fisrtParentName);
                                startActivity(intent);
                            } else {
                                //直接拨打电话
                                String callPhone = mPhoneListForFirstParent.get(index).getValue();
                                //判断是否含有"-"
                                if (callPhone.contains("-")) {
                                    // String.replace removes every hyphen, so "010-1234-5678"
                                    // becomes "01012345678" before it is dialled.
                                    callPhone = callPhone.replace("-", "");
                                }
                                MesssageUtil.call(DetailForVolunteerStudentActivity.this, callPhone);

                            }
                        }
                    });
        }
        sheetDialog.show();
    }


    @Override
    public void onSuccess(String urlPath, int type, String code, String message, JSONObject info) {
        closeProgressDialog();
        // Only code "1" counts as success; any other code shows the server's message as a toast
        // and leaves the screen unchanged.
        if (code.equals("1")) {        // 成功返回的code值为1
            // The response is handled only when its path equals url, and it is passed to dataDeal
            // as type 0.
            if (urlPath.equals(url)) {  //获取学生详情
                dataDeal(0, info);
            }
        } else {
            CommonUtil.StartToast(this, message);
        }
    }

    @Override
    public void onFailure(String urlPath, HttpException ex, String errormsg) {
        closeProgressDialog();
        // A transport failure only closes the dialog and shows the error text, so the fields keep
        // their defaults.
        CommonUtil.StartToast(this, errormsg);
    }

    @Override
    public void dataDeal(int type, JSONObject info) {
        switch (type) {
            case 0: // 获取学生详情
                // The whole info object is parsed as a StudentDetail; if parsing gives null, both
                // the base info and the parent section are skipped.
                student = GsonTool.gson2Bean(info.toString(), StudentDetail.class);
                if (student != null) {
                    setBaseInfo();
                }

                // The parent section is filled only when the list has at least one entry;
                // otherwise its views keep their layout defaults.
                if (student != null && student.getParentList() != null && student.getParentList().size() > 0) {
                    //获取第一个父母的信息
                    Parent firstParent = student.getParentList().get(0);

                    // With two or more parents, the list gets an adapter but starts hidden, and
                    // the expand row is shown. With exactly one, the expand row is hidden too.
                    if (student.getParentList().size() > 1) {         //如果父母的信息大于一个，则默认显示第一联系人，其余的可以点击进行展开查看

                        mAdapterParentInfo = new StudentDetailParentInfoAdapter(
                                DetailForVolunteerStudentActivity.this, student.getParentList());
                        lvParentInfo.setAdapter(mAdapterParentInfo);
                        lLayoutFirstParent.setVisibility(View.VISIBLE);
                        lLayoutFindMoreParent.setVisibility(View.VISIBLE);
                        lvParentInfo.setVisibility(View.GONE);

                    } else if (student.getParentList().size() == 1) {        //如果只有一个则直接隐藏列表

                        lLayoutFirstParent.setVisibility(View.VISIBLE);
                        lLayoutFindMoreParent.setVisibility(View.GONE);
                        lvParentInfo.setVisibility(View.GONE);

                    }

                    // Concatenating with an empty string turns the talk id into text for the chat
                    // and call extras.
                    fisrtParentTalkId = firstParent.getTalkId() + "";  //设置默认首人的talkId
                    fisrtParentName = firstParent.getParentName();
                    fisrtParentNumber = firstParent.getPhone();
                    // The relation is shown in parentheses, for example "(Mother)", and only when
                    // it is non-empty; otherwise the view keeps its layout text.
                    if (!TextUtils.isEmpty(firstParent.getRelation())) {

                        tvParentRelation.setText("(" + firstParent.getRelation() + ")");
                    }
                    tvParentName.setText(fisrtParentName);        //首位家长的姓名第一联系人
                    tvParentNumber.setText(fisrtParentNumber);    //首位家长的电话
                    //获取网络电话
                    if (!TextUtils.isEmpty(firstParent.getVoipPhone())) {
                        //添加网络电话
                        mPhoneListForFirstParent.add(new SimpleModel("网络电话", firstParent.getVoipPhone()));
                    }
                    // The mobile number is added after the network phone, so it appears second in
                    // the call sheet. An empty number adds no entry.
                    if (!TextUtils.isEmpty(fisrtParentNumber)) {

                        //添加移动电话
                        mPhoneListForFirstParent.add(new SimpleModel("手机号码", fisrtParentNumber));
                    }
                }
                break;
        }
    }

    /**
     * Address, items and dormitory each fall back to the same "needs completing" prompt in a
     * lighter colour when empty.
     */
    private void setBaseInfo() {
        tvName.setText(student.getStudentName());
        // The avatar is loaded only for a non-empty URL; otherwise ivIcon keeps the image from the
        // layout.
        if (!TextUtils.isEmpty(student.getStudentHeadUrl())) {
            ImageLoaderUtil.newInstance().normalLoadImageForOss(student.getStudentHeadUrl(), ivIcon, R.drawable.img_hx_icon_single_stu);
        }
        tvNumber.setText(student.getStudentCode());
        tvClass.setText(student.getClassName());
        if (TextUtils.isEmpty(student.getStudentAddr())) {
            tvAddress.setText("信息需要完善");
            tvAddress.setTextColor(getResources().getColor(R.color.color_thin_black2));
        } else {
            tvAddress.setText(student.getStudentAddr());
        }
        // Any value other than "男", including null, displays "女".
        if ("男".equals(student.getStudnetSex())) {
            tvSex.setText("男");
        } else {
            tvSex.setText("女");
        }
        if (TextUtils.isEmpty(student.getItemsName())) {
            tv7c3.setText("信息需要完善");
            tv7c3.setTextColor(getResources().getColor(R.color.color_thin_black2));
        } else {
            tv7c3.setText(student.getItemsName());
        }
        if (TextUtils.isEmpty(student.getDormitory())) {
            tvBedroom.setText("信息需要完善");
            tvBedroom.setTextColor(getResources().getColor(R.color.color_thin_black2));
        } else {
            tvBedroom.setText(student.getDormitory());
        }
    }
}
