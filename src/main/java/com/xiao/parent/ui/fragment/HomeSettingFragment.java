/*
 * Settings tab: taps on menu rows open the matching settings or fee screens, and red dots for
 * unpaid fees and feedback are shown from counts stored per student. When more than one login
 * entry exists, it also lets the user switch the active student. A switch runs as a chain of
 * callbacks: picking a student in the action sheet requests the contact list, and its reply
 * requests the class-group members. If that list is not empty, the chat account is switched,
 * contacts and group data are stored, and the push alias and login model are replaced. item,
 * schoolId and classId hold the chosen student across these asynchronous steps. A non-"1" msgCode,
 * a failed request or an empty group list calls interrupt, which closes the dialog, shows a toast
 * and turns the switch button back on.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.xiao.parent.MyApplication;
import com.xiao.parent.R;
import com.xiao.parent.data.DBManager;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.data.entity.ClassGroupMemberEntiity;
import com.xiao.parent.data.entity.ContactEntity;
import com.xiao.parent.manager.EMManager;
import com.xiao.parent.manager.JPushManager;
import com.xiao.parent.service.DBService;
import com.xiao.parent.service.NetPhoneAnswerService;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.HomeEduFeesActivity;
import com.xiao.parent.ui.activity.SettingAboutUsActivity;
import com.xiao.parent.ui.activity.SettingFeedbackActivity;
import com.xiao.parent.ui.activity.SettingMsgActivity;
import com.xiao.parent.ui.activity.SettingPersonalInfoActivity;
import com.xiao.parent.ui.activity.SettingVersionInfoActivity;
import com.xiao.parent.ui.activity.SysFindOrModifyPasswordActivity;
import com.xiao.parent.ui.activity.SystemNoticeListActivity;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_tab_setting)
public class HomeSettingFragment extends BaseFragment {

    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    public TextView tvText;
    @ViewInject(R.id.tvPersonalInformation)
    private TextView tvPersonalInformation;
    @ViewInject(R.id.tvModifyPassword)
    private TextView tvModifyPassword;
    @ViewInject(R.id.tvMsgSetting)
    private TextView tvMsgSetting;
    @ViewInject(R.id.tvVersionInfo)
    private TextView tvVersionInfo;
    @ViewInject(R.id.tvFeedBack)
    private TextView tvFeedBack;
    @ViewInject(R.id.tvAboutUs)
    private TextView tvAboutUs;
    @ViewInject(R.id.btn)
    private Button btn;
    @ViewInject(R.id.rlSysNotice)
    private RelativeLayout rlSysNotice;
    @ViewInject(R.id.rlOnlinePay)
    private RelativeLayout rlOnlinePay;
    @ViewInject(R.id.icSysNotice)
    private ImageView icSysNotice;
    @ViewInject(R.id.llServiceTel)
    private LinearLayout llServiceTel;
    @ViewInject(R.id.icRedDotPay)
    private ImageView icRedDotPay;
    @ViewInject(R.id.icRedDotFeedBack)
    private ImageView icRedDotFeedBack;
    /**
     * Both urls are used to build the two switch requests and again in onSuccess to tell their
     * replies apart.
     */
    private String url_contactlist = "/API/parent/teacherContactListV634.do";
    private String url_studentinclassgroupmemberlist = "/API/parent/getClassGroupMemberV634.do";
    /**
     * Selectors passed to dataDeal: TYPE1 for the contact-list reply, TYPE2 for the group-member
     * reply.
     */
    private static final int TYPE1 = 1;
    private static final int TYPE2 = 2;
    /**
     * mDataGroup keeps the whole group-member reply as a JSON string for DBService; schoolId and
     * classId are set when a student is picked and sent with both requests.
     */
    private String mDataGroup, schoolId, classId;
    /**
     * Contacts parsed in the first step and written to the database only after the chat account
     * switch succeeds.
     */
    private List<ContactEntity> mListContact;
    /**
     * The student picked in the action sheet; loginHxChatServer uses its talkId and saves it as
     * the new "loginmodel".
     */
    private LoginBean item;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        mListContact = new ArrayList<>();
        mDataGroup = "";
        tvBack.setVisibility(View.INVISIBLE);
        tvTitle.setText(getString(R.string.title_fragment_tabsetting));
        tvText.setText(getString(R.string.btn_switch));

        // The switch button shows only when more than one login entry exists.
        if (mLoginList != null && mLoginList.size() > 1) {
            tvText.setVisibility(View.VISIBLE);
        } else {
            tvText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void loadData() {
    }

    private void getContactList() {
        // Returns without sending anything when no request helper is present.
        if (mRequestUtil == null) {
            return;
        }
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.contactlist(url_contactlist, schoolId, classId);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    private void getStudentInClassGroupMemberList() {
        if (mRequestUtil == null) {
            return;
        }
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.inclassgroupmemberlist(url_studentinclassgroupmemberlist, schoolId, classId);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    @Event({R.id.tvText, R.id.tvPersonalInformation, R.id.tvModifyPassword, R.id.tvMsgSetting
            , R.id.tvVersionInfo, R.id.rlSysNotice, R.id.rlFeedBack, R.id.llServiceTel, R.id.tvAboutUs, R.id.btn,
            R.id.rlOnlinePay})
    private void onClick(View v) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        // This default Intent is used only by the password case, which gives it a class; the other
        // cases build their own.
        Intent intent = new Intent();
        int id = v.getId();
        switch (id) {
            case R.id.btn:
                MyApplication.getInstance().exitLogin(getActivity());
                break;
            case R.id.tvText:
                actionSheetDialogSwitchStudent();
                break;
            case R.id.tvPersonalInformation:
                intent = new Intent(getActivity(), SettingPersonalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tvModifyPassword:
                intent.setClass(getActivity(), SysFindOrModifyPasswordActivity.class);
                // Passes the title that the password screen displays.
                intent.putExtra("title", getString(R.string.title_modify_password));
                startActivity(intent);
                break;
            case R.id.tvMsgSetting:
                intent = new Intent(getActivity(), SettingMsgActivity.class);
                startActivity(intent);
                break;
            case R.id.tvVersionInfo:
                intent = new Intent(getActivity(), SettingVersionInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rlSysNotice:
                intent = new Intent(getActivity(), SystemNoticeListActivity.class);
                startActivity(intent);
                break;
            case R.id.rlFeedBack:
                intent = new Intent(getActivity(), SettingFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.llServiceTel:
                actionSheetDialogServiceTel();
                break;
            case R.id.tvAboutUs:
                intent = new Intent(getActivity(), SettingAboutUsActivity.class);
                startActivity(intent);
                break;
            //线上缴费
            case R.id.rlOnlinePay:
                intent = new Intent(getActivity(), HomeEduFeesActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int statusCode, String msgCode,
                          String errMsg, final JSONObject obj) {
        // Any msgCode other than "1", from either request, aborts the switch.
        if (msgCode.equals("1")) {
            // Two separate checks: each reply url is compared with both request urls.
            if (url.equals(url_contactlist)) {
                dataDeal(TYPE1, obj);
            }
            if (url.equals(url_studentinclassgroupmemberlist)) {
                dataDeal(TYPE2, obj);
            }
        }else {
            interrupt();
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String errMsg) {
        interrupt();
    }

    @Override
    public void dataDeal(int type, JSONObject obj) {
        switch (type) {
            case TYPE1:
                JSONArray arrayContact = obj.optJSONArray("list");
                mListContact = GsonTool.jsonArray2List(arrayContact, ContactEntity.class);
                // The group request starts only after the contact reply is parsed, so the two
                // requests run one after the other.
                getStudentInClassGroupMemberList();
                break;
            case TYPE2:
                // Keeps the full reply text for DBService, not just the parsed list.
                mDataGroup = obj.toString();
                JSONArray arrayGroup = obj.optJSONArray("list");
                List<ClassGroupMemberEntiity> listGroup = GsonTool.jsonArray2List(arrayGroup, ClassGroupMemberEntiity.class);
                // A null or empty member list stops the switch through interrupt.
                if (listGroup != null && listGroup.size() > 0) {
                    loginHxChatServer();//切换聊天账号
                } else {
                    interrupt();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Dialog 客户电话
     */
    private void actionSheetDialogServiceTel() {
        // One sheet entry; tapping it dials the number given to Utils.dialPhone.
        String[] item = {"客服电话\t400-000-0000"};
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder();
        for (String aItem : item) {
            dialog.addSheetItem(aItem, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Utils.dialPhone(getActivity(), "4000000000");
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Dialog 切换学生
     */
    private void actionSheetDialogSwitchStudent() {
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder();
        dialog.setTitle(getString(R.string.sheet_login_title));
        // Adds one sheet entry per login entry, in mLoginList order.
        for (LoginBean loginBean : mLoginList) {
            dialog.addSheetItem(loginBean.studentName, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // which is treated as counting from 1: tapping the first student gives
                            // which 1 and index 0.
                            int index = which - 1;
                            schoolId = mLoginList.get(index).studentSchoolId;
                            classId = mLoginList.get(index).studentClassId;
                            item = mLoginList.get(index);

                            String studentStatus = mLoginList.get(index).studentStatus;
                            // A status of "1" only shows a toast, but schoolId, classId and item
                            // have already been set to this student above.
                            if (!TextUtils.isEmpty(studentStatus) && studentStatus.equals("1")) {
                                CommonUtil.StartToast(getActivity(), getString(R.string.toast_msg_forbidden));
                            } else {
                                //切换学生时保存学生id和切换状态
                                tvText.setEnabled(false);
                                // Saved before any request is made; interrupt does not undo these
                                // two values.
                                SharedPreferencesUtil.saveString(getActivity(), "student_id", item.studentId);
                                SharedPreferencesUtil.saveBoolean(getActivity(), "IS_CHANGE_STUDENT", true);
                                showProgressDialog(getString(R.string.dialog_msg_switching));
                                getContactList();
                            }
                        }
                    });
        }
        dialog.show();
    }

    /**
     * 中断操作
     */
    private void interrupt() {
        closeProgressDialog();
        CommonUtil.StartToast(getActivity(), getString(R.string.toast_switch_fail));
        tvText.setEnabled(true);
    }

    /**
     * 登录聊天服务器
     */
    private void loginHxChatServer() {
        // Logs out of the current chat session before switching accounts.
        MyApplication.getInstance().logout(null);
        // If the chat account switch fails, the switch is aborted and the user is also logged out.
        if (!EMManager.switchAccount(getActivity(), item.talkId)) {
            interrupt();
            MyApplication.getInstance().exitLogin(getActivity());
        } else {
            DBManager dbDao = new DBManager(getActivity());
            dbDao.insertContactList(mListContact);
            Intent intent = new Intent(getActivity(), DBService.class);
            intent.putExtra("data", mDataGroup);
            getActivity().startService(intent);//保存班级数据(聊天组)

            JPushManager.getInstence(getActivity().getApplicationContext()).setAlias(item.talkId);//设置推送Alias
            // The chosen student is saved and read back into mLoginModel, and BaseActivity is
            // reset with it, so later code such as icRedDotShowControl reads the new studentId.
            SharedPreferencesUtil.saveObj(getActivity(), "loginmodel", item);
            // 换成所选学生的网络电话
            getActivity().startService(new Intent(getActivity(), NetPhoneAnswerService.class));
            mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(getActivity(), "loginmodel");
            BaseActivity.resetLoginModel(mLoginModel);
            ((HomeActivity) getActivity()).unreadIndex.setVisibility(View.GONE);//Tab角标
            ((HomeActivity) getActivity()).updateUnreadLabel();//重载聊天消息数量
            ((HomeActivity) getActivity()).unreadCircle.setVisibility(View.INVISIBLE);//通知圆点
            JPushInterface.clearAllNotifications(getActivity().getApplicationContext());//清空所有推送消息通知栏的信息
            closeProgressDialog();
            tvText.setEnabled(true);
            // Hides the fee dot, and the event below sends null counts for tab index 4.
            icRedDotPay.setVisibility(View.GONE);

            EventBusUtil.postToMainControlTabUnread(4, null);
        }
    }

    @Override
    public void onResume() {
        // Refreshes the dots whenever the fragment resumes.
        super.onResume();
        //EventBus 更新角标,每次重新出现都要更新状态
        icRedDotShowControl();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Also refreshes them when the fragment is shown again after being hidden.
        if (!hidden) {
            icRedDotShowControl();
        }
    }

    /**
     * 未收费和其他角标显示控制
     */
    private void icRedDotShowControl() {
        //未收费
        String feesNum = SharedPreferencesUtil.getString(getActivity(), mLoginModel.studentId + SharedPreferencesUtil.NO_PAY, "0");
        // Counts are stored under the studentId plus a suffix, so each student has their own; for
        // example, a stored "3" shows the dot and the default "0" hides it. The value must be a
        // decimal integer string, since Integer.parseInt throws NumberFormatException otherwise.
        if (!TextUtils.isEmpty(feesNum) && (Integer.parseInt(feesNum)) > 0) {
            icRedDotPay.setVisibility(View.VISIBLE);
        } else {
            icRedDotPay.setVisibility(View.GONE);
        }
        //意见反馈
        String feed_back_num = SharedPreferencesUtil.getString(getActivity(), mLoginModel.studentId + SharedPreferencesUtil.FEEDBACK_NUM, "0");
        if (!TextUtils.isEmpty(feed_back_num) && (Integer.parseInt(feed_back_num)) > 0) {
            icRedDotFeedBack.setVisibility(View.VISIBLE);
        } else {
            icRedDotFeedBack.setVisibility(View.GONE);
        }
        // Sends both raw count strings to tab index 4 so the tab badge matches these dots.
        EventBusUtil.postToMainControlTabUnread(4, new String[]{feesNum, feed_back_num});
    }
}
