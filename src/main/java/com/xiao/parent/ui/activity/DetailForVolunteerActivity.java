/*
 * Shows the detail of one volunteer activity and the actions the current parent can take on it.
 * The "fromPage" intent extra picks one of three detail endpoints and, after the response arrives,
 * one of three branches in setData. Those branches set which views show, what the bottom button
 * says and does (through clickFlag), and whether a countdown runs. Each request goes through
 * mRequestUtil, and onSuccess routes the reply to dataDeal by request URL. Sign-up, cancel,
 * countdown end and some child-screen results all call getInfo again, so the screen is rebuilt
 * from a fresh response each time.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.adapter.AddVolunteerForObjAdapter;
import com.xiao.parent.ui.adapter.CommonDetailPhotosAdapter;
import com.xiao.parent.ui.adapter.DetailApproveListAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.CommonUrlBean;
import com.xiao.parent.ui.bean.DetailApproveCommonBean;
import com.xiao.parent.ui.bean.VolunteerDetailBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.CountDownView;
import com.xiao.parent.view.DialogCommonTwoBtn;
import com.xiao.parent.view.MyGridView;
import com.xiao.parent.view.MyListView;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @description : 活动详情
 * fromPage 为 first / second / third 时分别请求不同的详情接口并展示不同的底部操作
 */

@ContentView(value = R.layout.activity_detail_volunteer)
public class DetailForVolunteerActivity extends BaseActivity implements CommonClickOneViewListener {

    /**
     * Action endpoints for sign-up, cancel sign-up and remind. onSuccess compares the returned
     * requestUrl against these strings to pick the dataDeal case, so each must stay distinct from
     * the detail URLs.
     */
    private static final String url_parVolunteerSignUpV610 = "/API/parent/parVolunteerSignUpV610.do";
    private static final String url_parVolunteerUndoSignUpV610 = "/API/parent/parVolunteerUndoSignUpV610.do";
    private static final String url_resVolunteerRemindV610 = "/API/resource/resVolunteerRemindV610.do";

    @ViewInject(R.id.countdownView)
    private CountDownView countdownView;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.lLayoutCountDown)
    private LinearLayout lLayoutCountDown;

    @ViewInject(R.id.tvTitleTheme)
    private TextView tvTitleTheme;
    @ViewInject(R.id.ivResult)
    private ImageView ivResult;
    @ViewInject(R.id.tvHaveClose)
    private TextView tvHaveClose;
    @ViewInject(R.id.tvType)
    private TextView tvType;
    @ViewInject(R.id.tvCount)
    private TextView tvCount;

    @ViewInject(R.id.tvAddress)
    private TextView tvAddress;

    @ViewInject(R.id.tvStartTime)
    private TextView tvStartTime;
    @ViewInject(R.id.tvEndTime)
    private TextView tvEndTime;
    @ViewInject(R.id.tvSignStartTime)
    private TextView tvSignStartTime;
    @ViewInject(R.id.tvSignEndTime)
    private TextView tvSignEndTime;
    @ViewInject(R.id.tvAwardCore)
    private TextView tvAwardCore;
    @ViewInject(R.id.lLayoutAwardCore)
    private LinearLayout lLayoutAwardCore;
    @ViewInject(R.id.tvAllTime)
    private TextView tvAllTime;

    @ViewInject(R.id.tvDutyName)
    private TextView tvDutyName;
    @ViewInject(R.id.tvPhoneNum)
    private TextView tvPhoneNum;

    @ViewInject(R.id.tvContent)
    private TextView tvContent;

    @ViewInject(R.id.photoView)
    private MyGridView photoView;

    @ViewInject(R.id.gvObj)
    private MyGridView gvObj;

    @ViewInject(R.id.tvLabelCountDown)
    private TextView tvLabelCountDown;


    @ViewInject(R.id.tvLabelLookStu)
    private TextView tvLabelLookStu;
    @ViewInject(R.id.lLayoutMembers)
    private LinearLayout lLayoutMembers;
    @ViewInject(R.id.tvMembers)
    private TextView tvMembers;

    @ViewInject(R.id.llBottomApply)
    private LinearLayout llBottomApply;
    @ViewInject(R.id.submitLine)
    private View submitLine;
    @ViewInject(R.id.lLayoutCancel)
    private LinearLayout lLayoutCancel;//撤销
    @ViewInject(R.id.lLayoutCuiBan)
    private LinearLayout lLayoutCuiBan;//催办
    @ViewInject(R.id.tvCuiBan)
    private TextView tvCuiBan;

    @ViewInject(R.id.lLayoutButton)
    private LinearLayout lLayoutButton;

    @ViewInject(R.id.lLayoutSignStartTime)
    private LinearLayout lLayoutSignStartTime;
    @ViewInject(R.id.lLayoutSignEndTime)
    private LinearLayout lLayoutSignEndTime;
    @ViewInject(R.id.tvLabelSignStartTime)
    private TextView tvLabelSignStartTime;
    @ViewInject(R.id.tvLabelSignEndTime)
    private TextView tvLabelSignEndTime;

    @ViewInject(R.id.lv_person_list)
    private MyListView lv_person_list;

    /**
     * Created only in the "third" flow when approvals exist. clickView relies on it being non-null
     * when an approval row reports a tap.
     */
    private DetailApproveListAdapter adapter;

    @ViewInject(R.id.tvBottom)
    private TextView tvBottom;

    /**
     * Replaced on every detail response. setData, clickView and the participant delete listener
     * all read this same instance.
     */
    private VolunteerDetailBean detailBean;
    /**
     * Expected to be "first", "second" or "third". With any other value, getInfo sends no request
     * and setData shows no countdown.
     */
    private String fromPage;
    private String schoolId;
    private String studentId;
    private String parentId;
    private String classId;
    private String volunteerId;
    /**
     * Set only in the "third" branch of setData. A value of "0" opens the member list for a
     * result; any other value, including null, opens the call-names screen.
     */
    private String stuCallFlag;

    /**
     * Request codes checked in onActivityResult. IS_NEED_REFRESH reloads the detail, and
     * IS_NEED_FINISH passes RESULT_OK back and closes this screen.
     */
    private final int IS_NEED_REFRESH = 1001;
    private final int IS_NEED_FINISH = 1002;
    /**
     * Values for clickFlag. The tvBottom branch of onClick compares against these to decide what a
     * tap does.
     */
    private final String CANT_SIGNUP = "CANT_SIGNUP";
    private final String TO_SIGNUP = "TO_SIGNUP";
    private final String TO_EVALUATE = "TO_EVALUATE";
    private final String LOOK_EVALUATE = "LOOK_EVALUATE";
    private final String CANCEL_SIGNUP = "CANCEL_SIGNUP";

    /**
     * Detail endpoints, each used by one fromPage value. onSuccess treats a reply from any of the
     * three as detail data (dataDeal case 0).
     */
    private final String url_resVolunteerDetailV610 = "/API/resource/resVolunteerDetailV634.do";
    private final String url_tchVolunteerJoinDetailV610 = "/API/parent/parVolunteerDetailV634.do";
    private final String url_resVolunteerApplyDetailV610 = "/API/resource/resVolunteerApplyDetailV634.do";

    /**
     * Starts empty, so a tap before setData assigns it matches no branch and does nothing.
     */
    private String clickFlag = "";
    /**
     * Passed to VolunteerEvaluateActivity. setData sets it to "2" in the "second" flow and "0" in
     * the "third" flow.
     */
    private String source = "";

    /**
     * Built lazily on first use, then reused for later prompts.
     */
    private DialogCommonTwoBtn hintDialog;//提示弹出框

    private AddVolunteerForObjAdapter adapterObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        // Login values and extras must be read before getInfo, because every request builder uses
        // these fields.
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        parentId = mLoginModel.parentId;
        classId = mLoginModel.studentClassId;
        volunteerId = getIntent().getStringExtra("volunteerId");
        fromPage = getIntent().getStringExtra("fromPage");
        tvTitle.setText("活动详情");

        // Sends the first detail request. The views stay unfilled until onSuccess hands the reply
        // to setData.
        getInfo();
    }

    /**
     * Chooses the endpoint by fromPage. Note that equals is called on the extra itself.
     */
    private void getInfo() {
        if (fromPage.equals("first")) {
            getInfoForFirst();
        } else if (fromPage.equals("second")) {
            getInfoForSecond();
        } else if (fromPage.equals("third")) {
            getInfoForThird();
        }
    }

    private void getInfoForFirst() {
        // Every request method follows the same order: register this activity as listener, show
        // the progress dialog, build params, send. onSuccess or onFailure closes the dialog again.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.resVolunteerDetailV610(url_resVolunteerDetailV610, schoolId, studentId, volunteerId);
        mRequestUtil.httpRequest(this, params);
    }

    private void getInfoForSecond() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.parVolunteerDetailV610(url_tchVolunteerJoinDetailV610, schoolId, studentId, volunteerId);
        mRequestUtil.httpRequest(this, params);
    }

    private void getInfoForThird() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Unlike the first two detail requests, this one sends parentId rather than studentId.
        RequestParams params = mApiImpl.resVolunteerApplyDetailV610(url_resVolunteerApplyDetailV610, schoolId, parentId, volunteerId);
        mRequestUtil.httpRequest(this, params);
    }

    //催办
    private void resVolunteerRemindV610() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.resVolunteerRemindV610(url_resVolunteerRemindV610, schoolId, parentId, volunteerId);
        mRequestUtil.httpRequest(this, params);
    }

    //活动报名-学生报名
    private void parVolunteerSignUpV610() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // The student name and class details come straight from the login model, not from the
        // detail response.
        RequestParams params = mApiImpl.parVolunteerSignUpV610(url_parVolunteerSignUpV610, schoolId, volunteerId, parentId, studentId, mLoginModel.studentName, mLoginModel.studentClassId, mLoginModel.studentClassName);
        mRequestUtil.httpRequest(this, params);
    }

    //活动报名-学生取消报名
    private void parVolunteerUndoSignUpV610() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // On success, dataDeal case 3 shows a toast and reloads the detail, so the button reflects
        // the new state.
        RequestParams params = mApiImpl.parVolunteerUndoSignUpV610(url_parVolunteerUndoSignUpV610, schoolId, volunteerId, studentId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * The switch below handles the back button, the members row, the bottom button, the cancel row
     * and the remind row.
     */
    @Event(value = {2131624226, 2131624418, 2131624420, 2131624412, 2131624404, 2131624406, 2131624416})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack://返回
                finish();
                break;
            case R.id.lLayoutMembers://报名成员
                // TextUtils.equals is null-safe. If stuCallFlag was never set, the else branch
                // runs.
                if (TextUtils.equals(stuCallFlag, "0")) {//0内容不展示名字,则跳转成员列表
                    Intent intent = new Intent(this, VolunteerStudentListActivity.class);
                    intent.putExtra("volunteerId", volunteerId);
                    // Started for a result, so RESULT_OK from the member list triggers a detail
                    // reload through IS_NEED_REFRESH.
                    startActivityForResult(intent, IS_NEED_REFRESH);
                } else {
                    Intent intent = new Intent(this, VolunteerStudentCallNamesActivity.class);
                    intent.putExtra("volunteerId", volunteerId);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
                break;
            case R.id.tvBottom://底部按钮点击
                // What happens depends only on clickFlag, as last assigned by setData. The button
                // text is set separately there.
                if (clickFlag.equals(TO_EVALUATE)) {//去评价
                    Intent intentResult = new Intent(this, SaveVolunteerCancelAndEvaluateActivity.class);
                    intentResult.putExtra("volunteerId", volunteerId);
                    intentResult.putExtra("fromType", "evaluate");//evaluate评价
                    // On RESULT_OK the evaluate screen closes this activity as well, through
                    // IS_NEED_FINISH.
                    startActivityForResult(intentResult, IS_NEED_FINISH);
                } else if (clickFlag.equals(LOOK_EVALUATE)) {//查看评价
                    Intent intentLook = new Intent(this, VolunteerEvaluateActivity.class);
                    intentLook.putExtra("source", source);
                    intentLook.putExtra("volunteerId", volunteerId);
                    startActivity(intentLook);
                } else if (clickFlag.equals(TO_SIGNUP)) {//点击立即报名
                    // Sends the sign-up request directly, with no confirmation. Success reloads
                    // the detail through dataDeal case 2.
                    parVolunteerSignUpV610();
                } else if (clickFlag.equals(CANT_SIGNUP)) {//不可以立即报名
                    // The button stays enabled in this state, so the tap reaches here and explains
                    // why sign-up is refused.
                    CommonUtil.StartToast(this, "您的孩子不在招募对象内");
                } else if (clickFlag.equals(CANCEL_SIGNUP)) {//取消报名
                    parVolunteerUndoSignUpV610();
                }
                break;
            case R.id.lLayoutCancel://撤销
                Intent intent = new Intent(this, SaveVolunteerCancelAndEvaluateActivity.class);
                intent.putExtra("volunteerId", volunteerId);
                intent.putExtra("fromType", "cancel");//cancel撤销
                // Cancelling the activity also closes this screen on RESULT_OK.
                startActivityForResult(intent, IS_NEED_FINISH);
                break;
            case R.id.lLayoutCuiBan://催办
                // Only opens the prompt. The remind request is sent from the dialog's left button.
                showHintDialog("确定要催办吗?", "remindAll", "确定", "取消");
                break;
        }
    }

    //通用提示弹出框
    private void showHintDialog(String title, final String type, String mConfirm, String mCancel) {
        // The callback is attached only once, so it keeps the type from the first call. Later
        // calls change only the title and button texts.
        if (hintDialog == null) {
            hintDialog = new DialogCommonTwoBtn(this);
            hintDialog.setBackHintConfirmCallback(new DialogCommonTwoBtn.DialogMenuBackHintConfirmCallback() {
                @Override
                public void confirmLeftMode() {
                    // Confirming does not dismiss the dialog here; the request is sent and its
                    // reply handled in onSuccess.
                    if (type.equals("remindAll")) {//催办
                        resVolunteerRemindV610();
                    }
                }

                @Override
                public void confirmRightMode() {
                    hintDialog.getDialog().dismiss();
                }
            });
        }
        hintDialog.setDialogTitle(title);
        hintDialog.setDialogBtn(mConfirm, mCancel);
        hintDialog.getDialog().show();
    }

    @Override
    public void onSuccess(String requestUrl, int statusCode, String result,
                          String msg, JSONObject jsonObject) {
        // Closed before checking the result, so the dialog goes away on both success and a
        // server-side error.
        closeProgressDialog();
        // The server marks success with result "1". Any other value just shows the server message
        // and leaves the screen unchanged.
        if (result.equals("1")) {
            if (requestUrl.equals(url_resVolunteerDetailV610)
                    || requestUrl.equals(url_resVolunteerApplyDetailV610)
                    || requestUrl.equals(url_tchVolunteerJoinDetailV610)) {
                dataDeal(0, jsonObject);
            } else if (requestUrl.equals(url_resVolunteerRemindV610)) {
                dataDeal(1, jsonObject);
            } else if (requestUrl.equals(url_parVolunteerSignUpV610)) {
                dataDeal(2, jsonObject);
            } else if (requestUrl.equals(url_parVolunteerUndoSignUpV610)) {
                dataDeal(3, jsonObject);
            }
        } else {
            CommonUtil.StartToast(this, msg);
        }
    }

    @Override
    public void onFailure(String requestUrl, HttpException exception, String errorMsg) {
        // On a transport failure only the progress dialog is closed. No message is shown and no
        // state changes.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int i, JSONObject jsonObject) {
        switch (i) {
            case 0://详情
                // If parsing returns null, setData is skipped and the views keep their previous
                // contents.
                detailBean = GsonTool.gson2Bean(jsonObject.toString(), VolunteerDetailBean.class);
                if (detailBean != null) {
                    setData();
                }
                break;
            case 1://催办
                CommonUtil.StartToast(this, "催办成功");
                // After a successful reminder the row is greyed and disabled, the same look
                // setData gives when remindFlag is not "0".
                Utils.setDrawable(this, R.drawable.icon_cuiban_gray, tvCuiBan, 0);
                lLayoutCuiBan.setEnabled(false);
                tvCuiBan.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            case 2://报名
                CommonUtil.StartToast(this, "报名成功");
                // Reloads so the new state drives the bottom button and the countdown.
                getInfo();
                break;
            case 3://取消报名
                CommonUtil.StartToast(this, "已取消报名");
                getInfo();
                break;
            default:
                break;
        }
    }

    private void setData() {
        // Set to false by any state branch that has no target date, which hides the countdown
        // block below.
        boolean isNeedCountDown = true;//默认需要倒计时
        CommonUtil.setTvContent(tvTitleTheme, detailBean.getName());
        CommonUtil.setTvContent(tvType, detailBean.getTypeName());
        // An empty max count displays as unlimited. For example, "30" displays as "30人".
        if (TextUtils.isEmpty(detailBean.getMaxNum())) {
            CommonUtil.setTvContent(tvCount, "不限");
        } else {
            CommonUtil.setTvContent(tvCount, detailBean.getMaxNum() + "人");
        }
        CommonUtil.setTvContent(tvAddress, detailBean.getPlace());
        CommonUtil.setTvContent(tvStartTime, detailBean.getStartDate());
        CommonUtil.setTvContent(tvEndTime, detailBean.getEndDate());
        CommonUtil.setTvContent(tvSignStartTime, detailBean.getSignUpStartDate());
        CommonUtil.setTvContent(tvSignEndTime, detailBean.getSignUpEndDate());
        // The award row is hidden entirely when there is no score, not shown blank.
        if (TextUtils.isEmpty(detailBean.getAwardScore())) {
            lLayoutAwardCore.setVisibility(View.GONE);
        } else {
            lLayoutAwardCore.setVisibility(View.VISIBLE);
            tvAwardCore.setText(detailBean.getAwardScore());
        }
        // Hours and minutes are joined only when present. For example, hour "2" and minute "30"
        // give "2小时30分钟"; only minute "30" gives "30分钟"; both empty give "".
        String hour = "";
        String min = "";
        if (!TextUtils.isEmpty(detailBean.getDurationHour())) {
            hour = detailBean.getDurationHour() + "小时";
        }
        if (!TextUtils.isEmpty(detailBean.getDurationMin())) {
            min = detailBean.getDurationMin() + "分钟";
        }
        CommonUtil.setTvContent(tvAllTime, hour + min);
        CommonUtil.setTvContent(tvDutyName, detailBean.getDutyName());
        CommonUtil.setTvContent(tvPhoneNum, detailBean.getDutyTel());
        CommonUtil.setTvContent(tvContent, detailBean.getContent());

        List<CommonUrlBean> urlList = detailBean.getUrlList();
        if (urlList != null && urlList.size() > 0) {//有图片
            // A plain URL array is built for the full-screen preview, which receives the tapped
            // position. The grid adapter gets the bean list.
            final String[] urls = new String[urlList.size()];
            for (int i = 0; i < urlList.size(); i++) {
                urls[i] = urlList.get(i).getRealUrl();
            }
            photoView.setVisibility(View.VISIBLE);
            //小图片加载
            photoView.setAdapter(new CommonDetailPhotosAdapter(this, urlList));
            //大图片查看
            photoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CommonUtil.toPreviewPicActivityForOss(DetailForVolunteerActivity.this, urls, position);
                }
            });
        } else {
            photoView.setVisibility(View.GONE);
        }

        //审批列表信息
        if (TextUtils.equals(fromPage, "third")) {
            List<DetailApproveCommonBean> approveList = detailBean.getApproveList();
            if (approveList != null && approveList.size() > 0) {//有值
                lv_person_list.setVisibility(View.VISIBLE);
                adapter = new DetailApproveListAdapter(this, approveList, DetailForVolunteerActivity.this);
                lv_person_list.setAdapter(adapter);
            } else {
                lv_person_list.setVisibility(View.GONE);//没值隐藏
            }
        } else {
            lv_person_list.setVisibility(View.GONE);
        }

        // State codes mean different things per flow. For example, "4" is a countdown to activity
        // end in "first", signed-up in "second", and the remind-enabled state in "third".
        String stateNum = detailBean.getState();
        String isNeedApplyFlag = detailBean.getFlag();
        String countDownState = "";
        // Seconds from now until the target date, computed by DateUtil.getDuringSecond. It stays 0
        // when no branch picks a date.
        long bottomTime = 0L;
        // Everything below the content is hidden first; each state then shows only the button it
        // needs.
        if (TextUtils.equals(fromPage, "first")) {//不显示成员列表
            //成员列表
            llBottomApply.setVisibility(View.GONE);
            lLayoutMembers.setVisibility(View.GONE);
            lLayoutButton.setVisibility(View.GONE);

            // Sign-up has not opened yet, so the button is shown grey and disabled while counting
            // down to the sign-up start.
            if (stateNum.equals("0")) {//报名未开始
                countDownState = "距报名开始还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getSignUpStartDate());
                lLayoutButton.setVisibility(View.VISIBLE);
                tvBottom.setBackgroundResource(R.drawable.bg_shape_cccccc_20dp);
                tvBottom.setEnabled(false);
                tvBottom.setText("立即报名");
            } else if (stateNum.equals("1")) {//报名中
                countDownState = "距报名截至还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getSignUpEndDate());
                lLayoutButton.setVisibility(View.VISIBLE);
                tvBottom.setEnabled(true);
                tvBottom.setText("立即报名");

                // A flag of "0" means the child is eligible, giving a blue sign-up button. Any
                // other value gives a grey but still tappable button that shows a refusal toast.
                if (TextUtils.equals(isNeedApplyFlag, "0")) {//0可以立即报名
                    clickFlag = TO_SIGNUP;
                    tvBottom.setBackgroundResource(R.drawable.bg_shape_258df4_20dp);
                } else {//不在招募对象内,不可报名
                    clickFlag = CANT_SIGNUP;
                    tvBottom.setBackgroundResource(R.drawable.bg_shape_cccccc_20dp);
                }
            } else if (stateNum.equals("2")) {//已经报名
                countDownState = "距报名截至还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getSignUpEndDate());
                lLayoutButton.setVisibility(View.VISIBLE);
                tvBottom.setEnabled(true);
                tvBottom.setText("取消报名");
                tvBottom.setBackgroundResource(R.drawable.bg_shape_258df4_20dp);
                clickFlag = CANCEL_SIGNUP;
            } else if (stateNum.equals("3")) {//已报满
                countDownState = "距报名截至还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getSignUpEndDate());
                lLayoutButton.setVisibility(View.VISIBLE);
                tvBottom.setEnabled(false);
                tvBottom.setText("已报满");
                tvBottom.setBackgroundResource(R.drawable.bg_shape_cccccc_20dp);
                clickFlag = CANCEL_SIGNUP;
            } else if (stateNum.equals("4")) {
                countDownState = "距活动结束还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getEndDate());
            } else if (stateNum.equals("6")) {
                countDownState = "距活动开始还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getStartDate());
            } else {
                isNeedCountDown = false;
            }

            // State "5" falls into the else branch above, so it shows the closed label with no
            // countdown.
            if (TextUtils.equals(stateNum, "5")) {
                tvHaveClose.setVisibility(View.VISIBLE);
            } else {
                tvHaveClose.setVisibility(View.GONE);
            }

        } else if (TextUtils.equals(fromPage, "second")) {//不显示成员列表
            lLayoutMembers.setVisibility(View.GONE);
            String evalFlag = detailBean.getEvalFlag();
            lLayoutButton.setVisibility(View.GONE);
            llBottomApply.setVisibility(View.GONE);

            if (stateNum.equals("4")) {//已报名(报名未截止)
                countDownState = "距报名截至还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getSignUpEndDate());
                lLayoutButton.setVisibility(View.VISIBLE);
                tvBottom.setEnabled(true);
                tvBottom.setText("取消报名");
                tvBottom.setBackgroundResource(R.drawable.bg_shape_258df4_20dp);
                clickFlag = CANCEL_SIGNUP;
            } else if (stateNum.equals("2")) {
                lLayoutButton.setVisibility(View.VISIBLE);
                tvBottom.setBackgroundResource(R.drawable.bg_shape_258df4_20dp);
                if (TextUtils.equals(evalFlag, "0")) {//0已评价
                    tvBottom.setEnabled(true);
                    tvBottom.setText("查看评价");
                    source = "2";
                    clickFlag = LOOK_EVALUATE;
                } else {//1未评价
                    tvBottom.setEnabled(true);
                    tvBottom.setText("去评价");
                    clickFlag = TO_EVALUATE;
                }
                isNeedCountDown = false;
            } else if (stateNum.equals("5")) {
                countDownState = "距活动开始还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getStartDate());
            } else if (stateNum.equals("1")) {
                countDownState = "距活动结束还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getEndDate());
            } else {
                isNeedCountDown = false;
            }

            // State "3" overlays the cancelled result image.
            if (TextUtils.equals(stateNum, "3")) {
                ivResult.setVisibility(View.VISIBLE);
                ivResult.setBackgroundResource(R.drawable.icon_result_volunteer_cancel);
            } else {
                ivResult.setVisibility(View.GONE);
            }

        } else if (TextUtils.equals(fromPage, "third")) {//审批详情
            // Closed label for state "3". The result image is chosen separately for states "5",
            // "6" and "7".
            if (TextUtils.equals(stateNum, "3")) {
                tvHaveClose.setVisibility(View.VISIBLE);
            } else {
                tvHaveClose.setVisibility(View.GONE);
            }

            if (TextUtils.equals(stateNum, "5")) {
                ivResult.setVisibility(View.VISIBLE);
                ivResult.setBackgroundResource(R.drawable.icon_result_volunteer_refuse);
            } else if (TextUtils.equals(stateNum, "6")) {
                ivResult.setVisibility(View.VISIBLE);
                ivResult.setBackgroundResource(R.drawable.icon_result_volunteer_cancel);
            } else if (TextUtils.equals(stateNum, "7")) {
                ivResult.setVisibility(View.VISIBLE);
                ivResult.setBackgroundResource(R.drawable.icon_result_volunteer_out);
            } else {
                ivResult.setVisibility(View.GONE);
            }

            //成员列表
            lLayoutMembers.setVisibility(View.VISIBLE);
            tvLabelLookStu.setVisibility(View.VISIBLE);

            // Saved for the members-row tap in onClick.
            stuCallFlag = detailBean.getCallFlag();//0内容不展示名字
            String number = detailBean.getNumber();
            // A positive count shows the total. For example, "12" gives "共12人参加"; empty or "0"
            // gives the no-members text.
            if (!TextUtils.isEmpty(number) && Integer.parseInt(number) > 0) {
                tvMembers.setText("共" + number + "人参加");
            } else {
                tvMembers.setText("暂无人员报名");
            }

            lLayoutButton.setVisibility(View.GONE);
            //底部布局
            if (TextUtils.equals(stateNum, "0") || TextUtils.equals(stateNum, "1") || TextUtils.equals(stateNum, "4")) {
                llBottomApply.setVisibility(View.VISIBLE);
                lLayoutCancel.setVisibility(View.VISIBLE);

                if (TextUtils.equals(stateNum, "4")) {
                    submitLine.setVisibility(View.VISIBLE);
                    lLayoutCuiBan.setVisibility(View.VISIBLE);

                    // A remindFlag of "0" allows a reminder (orange, enabled); any other value
                    // shows the greyed, disabled look.
                    if (TextUtils.equals(detailBean.getRemindFlag(), "0")) {//0可催办
                        Utils.setDrawable(this, R.drawable.icon_cuiban, tvCuiBan, 0);
                        lLayoutCuiBan.setEnabled(true);
                        tvCuiBan.setTextColor(getResources().getColor(R.color.color_ff9933));
                    } else {
                        Utils.setDrawable(this, R.drawable.icon_cuiban_gray, tvCuiBan, 0);
                        lLayoutCuiBan.setEnabled(false);
                        tvCuiBan.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                } else {
                    submitLine.setVisibility(View.GONE);
                    lLayoutCuiBan.setVisibility(View.GONE);
                }
            } else {
                llBottomApply.setVisibility(View.GONE);
            }

            // State "3" shows only the view-evaluation button. Its source "0" tells the evaluation
            // screen which flow opened it.
            if (TextUtils.equals(stateNum, "3")) {

                lLayoutButton.setVisibility(View.VISIBLE);
                tvBottom.setEnabled(true);
                tvBottom.setText("查看评价");
                source = "0";
                clickFlag = LOOK_EVALUATE;
            }

            // Countdown targets in this flow: "0" counts to sign-up start, "1" to sign-up end, "8"
            // to activity start, "2" to activity end. Other states have no timer.
            if (stateNum.equals("0")) {//报名未开始
                countDownState = "距报名开始还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getSignUpStartDate());
            } else if (stateNum.equals("1")) {//报名中
                countDownState = "距报名截至还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getSignUpEndDate());
            } else if (stateNum.equals("8")) {
                countDownState = "距活动开始还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getStartDate());
            } else if (stateNum.equals("2")) {
                countDownState = "距活动结束还有";
                bottomTime = DateUtil.getDuringSecond(DateUtil.getNowDate(), detailBean.getEndDate());
            } else {
                isNeedCountDown = false;
            }
        } else {
            isNeedCountDown = false;
        }

        //倒计时
        if (isNeedCountDown) {
            tvLabelCountDown.setText(countDownState);
            // 20dp is converted to pixels so the hour, minute and second boxes share one square
            // size.
            int size = ScreenTools.dip2px(this, 20f);
            lLayoutCountDown.setVisibility(View.VISIBLE);
            countdownView.setCountTime(bottomTime)
                    .setHourTvSize(size, size)
                    .setHourTvTextColorHex("#ffffff")
                    .setHourTvGravity(CountDownView.CountDownViewGravity.GRAVITY_CENTER)
                    .setHourTvTextSize(11f)
                    .setMinuteTvSize(size, size)
                    .setMinuteTvTextColorHex("#ffffff")
                    .setMinuteTvGravity(CountDownView.CountDownViewGravity.GRAVITY_CENTER)
                    .setMinuteTvTextSize(11f)
                    .setSecondTvSize(size, size)
                    .setSecondTvTextColorHex("#ffffff")
                    .setSecondTvGravity(CountDownView.CountDownViewGravity.GRAVITY_CENTER)
                    .setSecondTvTextSize(11f)
                    .startCountDown()
                    .setCountDownEndListener(new CountDownView.CountDownEndListener() {
                        @Override
                        public void onCountDownEnd() {//倒计时结束
                            getInfo();
                        }
                    });
        } else {
            lLayoutCountDown.setVisibility(View.GONE);
        }

        //参与对象
        if (detailBean.getObjectList() != null && detailBean.getObjectList().size() > 0) {
            adapterObj = new AddVolunteerForObjAdapter(this, detailBean.getObjectList(), false);
            gvObj.setAdapter(adapterObj);
            adapterObj.setDeleteListener(new CommonClickOneViewListener() {
                @Override
                public void clickView(int position) {
                    // The last remaining entry cannot be removed; the listener shows a toast
                    // instead.
                    if (detailBean.getObjectList().size() == 1) {
                        CommonUtil.StartToast(DetailForVolunteerActivity.this, "还剩最后一个了哦，不能再删了~");
                    } else {
                        detailBean.getObjectList().remove(position);
                        adapterObj.notifyDataSetChanged();
                    }
                }
            });
        }

        // Each rebuild scrolls back to the top, including rebuilds after a reload.
        scrollview.fullScroll(ScrollView.FOCUS_UP);//位置移到最顶端
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its end callback cannot fire a request after the screen is gone.
        if (countdownView != null) {
            countdownView.destoryCountDownView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling a child screen changes nothing
        // here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IS_NEED_REFRESH:
                    //重新刷新详情界面
                    getInfo();
                    break;
                case IS_NEED_FINISH:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void clickView(int position) {
        // Flips the expanded state of the tapped approval entry, then redraws the list. This is
        // reached from DetailApproveListAdapter, which received this activity as its listener.
        detailBean.getApproveList().get(position).setOpen(!detailBean.getApproveList().get(position).isOpen());
        adapter.notifyDataSetChanged();
    }
}
