/*
 * Loads one day's health questionnaire for the logged-in student, shows it in a list whose adapter
 * reports text input and option taps back to this activity, and lets the user fill in and submit
 * answers. getDetailV634 fetches the detail, and onSuccess routes it by URL to dataDeal step 0.
 * That step rebuilds mList, marks options as checked from each saved result, and stores the server
 * "flag" as canEditFlag. refreshDataShow turns that flag into the submit button, status banner and
 * adapter editability, and the answer callbacks change data only while the flag is "canWrite".
 * Submit requires a result for every question, serializes mList to JSON, and on success returns
 * RESULT_OK and closes.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewAndStringListener;
import com.xiao.parent.api.CommonClickOneViewTwoPosListener;
import com.xiao.parent.ui.adapter.DailyHealthListAddAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.MoralityQuestionListDefault;
import com.xiao.parent.ui.bean.DailyHealthListQuestionBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ValidateUtils;
import com.xiao.parent.view.DialogCommonOneBtn;
import com.xiao.parent.view.DialogCommonTwoBtn;
import com.xiao.parent.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe: 每日健康 -- 问卷页面
 */

@ContentView(R.layout.activity_daily_health_list_add)
public class DailyHealthQuestionPageActivity extends BaseActivity implements CommonClickOneViewAndStringListener,CommonClickOneViewTwoPosListener , DialogCommonTwoBtn.DialogMenuBackHintConfirmCallback{
    /**
     * onSuccess compares the returned url with these two fields to choose the dataDeal step, so
     * the same fields are used to build the requests and to match their responses.
     */
    private String url_getDetailV634 = "/API/resource/dailyHealth/getDetailV634.do";
    private String url_saveAssessV634 = "/API/resource/dailyHealth/saveAssessV634.do";
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.ivState)
    private ImageView ivState;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;
    @ViewInject(R.id.tvState)
    private TextView tvState;
    @ViewInject(R.id.tvEdit)
    private TextView tvEdit;
    @ViewInject(R.id.tvTitleName)
    private TextView tvTitleName;
    @ViewInject(R.id.tvSecondName)
    private TextView tvSecondName;
    @ViewInject(R.id.tvSubmitTime)
    private TextView tvSubmitTime;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.lvQuestionList)
    private MyListView lvQuestionList;
    @ViewInject(R.id.tvSubmit)
    private TextView tvSubmit;
    @ViewInject(R.id.lLayoutTop)
    private LinearLayout lLayoutTop;
    private DailyHealthListAddAdapter mAdapter;
    private List<DailyHealthListQuestionBean> mList;
    private String evalModelId;// 评价对象类型id(0业务培训师培训主任,1导师,2进入教研组的教师评价,3教师评价)
    private String evalTeacherId;//code值
    private String assessId;//评价方案ID
    private String type;//评价类型tch班级老师评价，stu学生评价
    private String chooseDate;//时间格式年.月.日
    private String data;//提交时候所需资料
    /**
     * Stays null until the detail response arrives; tapping tvEdit switches it to "canWrite"
     * locally without asking the server.
     */
    private String canEditFlag;//canWrite能编辑可以提交，noWrite不能填写，canEdit 已经填写能编辑能提交，detail显示详情不能编辑不能提交
    private DialogCommonTwoBtn backHintDialog;
    private final String FINISH_SAVE = "FINISH_SAVE";// 离开并保存按钮
    private final String FINISH_JUST = "FINISH_JUST";// 离开按钮按钮
    /**
     * Assigned only in backDeal, always FINISH_JUST, before the back dialog can call
     * confirmLeftMode or confirmRightMode.
     */
    private String finishType;
    private DialogCommonOneBtn submitHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before the request because getDetailV634 reads the intent fields it
        // fills in.
        initViews();
        getDetailV634();
    }

    @Override
    public void initViews() {
        tvTitle.setText("学生健康");
        evalModelId = getIntent().getStringExtra("evalModelId");
        evalTeacherId = getIntent().getStringExtra("evalTeacherId");
        assessId = getIntent().getStringExtra("assessId");
        chooseDate = getIntent().getStringExtra("chooseDate");
        type = getIntent().getStringExtra("type");//evalType为stu代表是教师评价学生，为tch代表班级教师评价
        // type is the only intent value given a fallback; the ids and chooseDate are passed on to
        // the requests as read, including null.
        if (TextUtils.isEmpty(type)){ //防止获取不到
            type = "tch";
        }

        // mList is the same list object the adapter holds, so dataDeal refills it with
        // clear/addAll rather than assigning a new list.
        mList = new ArrayList<>();
        // This activity is passed twice, once for each listener interface, so text edits arrive in
        // clickView and option taps in clickStuFloat.
        mAdapter = new DailyHealthListAddAdapter(DailyHealthQuestionPageActivity.this, mList, DailyHealthQuestionPageActivity.this, this);
        lvQuestionList.setAdapter(mAdapter);
    }

    /**
     * 获取详情
     */
    private void getDetailV634() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // The school and student ids come from the logged-in model; the evaluator, date, scheme
        // and model ids come from the intent.
        RequestParams requestParams = mApiImpl.getDetailV634(url_getDetailV634, mLoginModel.studentSchoolId, mLoginModel.studentId
                ,evalTeacherId
                ,chooseDate
                ,assessId
                ,evalModelId);
        mRequestUtil.httpRequest(this, requestParams);
    }

    /**
     * 提交数据
     */
    private void submit(){
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams requestParams = mApiImpl.saveAssessV634(url_saveAssessV634, mLoginModel.studentSchoolId, mLoginModel.studentId
                ,evalTeacherId
                ,chooseDate
                ,assessId
                ,evalModelId
                ,data
        );
        mRequestUtil.httpRequest(this, requestParams);
    }

    @Event({R.id.tvSubmit,R.id.tvBack,R.id.tvEdit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                // The on-screen back button and the hardware back key share this rule: only an
                // editable form asks before leaving, every other mode closes at once.
                if (TextUtils.equals(canEditFlag,"canWrite")){ //多选题 有可能有临时存储的数据 给出提示
                    backDeal();
                }else {
                    finish();
                }
                break;
            case R.id.tvSubmit:  //提交
                // For example, results "A", "" and "BC" stop at the second question, so the hint
                // dialog appears and no request is sent.
                if (checkHaveNoResult()){
                    showSubmitHintDialog("有答案为空，请填写~");
                }else {
                    // Stored in a field because submit reads data when it builds the save request.
                    data = getResultData();
                    submit();
                }

                break;
            case R.id.tvEdit: //编辑


                canEditFlag = "canWrite";
                refreshDataShow();

                break;
        }
    }

    /**
     * 获取提交数据
     */
    private String getResultData(){
        // Builds one object per question, in list order, holding evalContentId, qsType and result.
        // A single-choice question answered "B" yields an entry with qsType "0" and result "B". If
        // a put throws, the entries added before it are still returned.
        JSONArray array = new JSONArray();
        try {
            for ( int i=0;i<mList.size();i++) {
                JSONObject object = new JSONObject();
                object.put("evalContentId",mList.get(i).getEvalContentId());
                object.put("qsType",mList.get(i).getQsType());
                object.put("result",mList.get(i).getResult());
                array.put(object);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     *  检测是否有数据没有填写
     * @return
     */
    private boolean checkHaveNoResult(){
        // Returns at the first null or empty result. An empty list returns false, so submitting
        // with no questions sends "[]".
        for (int i=0; i<mList.size();i++){
            if (TextUtils.isEmpty(mList.get(i).getResult())){
                return true;
            }
        }
        return false;
    }

    /**
     * Android返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key is handled, and returning true consumes it so the
        // default back handling does not also finish the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0){
            if (TextUtils.equals(canEditFlag,"canWrite")){ //多选题 有可能有临时存储的数据 给出提示
                backDeal();
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击退出 提示内容不会保存
     */
    private void backDeal() {
        finishType = FINISH_JUST;
        showBackHintDialog("退出后内容将不会保存，确定退出吗？");
    }

    /**
     * 显示返回 直接返回的dialog
     */
    private void showBackHintDialog(String content) {
        // The dialog is created once and reused, but the confirm callbacks set it to null, so the
        // next back press builds a new one.
        if (backHintDialog == null) {
            backHintDialog = new DialogCommonTwoBtn(this);
            backHintDialog.setBackHintConfirmCallback(this);
        }
        backHintDialog.setDialogTitle(content);
        backHintDialog.setDialogBtn("确定","取消");
        backHintDialog.getDialog().show();
    }

    /**
     * 显示提交时 提示
     */
    private void showSubmitHintDialog(String content) {
        if (submitHintDialog == null) {
            submitHintDialog = new DialogCommonOneBtn(this);
            submitHintDialog.setOneBtnConfirmCallback(new DialogCommonOneBtn.DialogCommonOneBtnConfirmCallback() {
                @Override
                public void confirm() {

                }
            });
        }
        submitHintDialog.setDialogTitle(content);
        submitHintDialog.setDialogBtn("我知道了");
        submitHintDialog.getDialog().show();
    }

    @Override
    public void onSuccess(String url, int step, String message, String opt, JSONObject res) {
        // Both requests use this activity as their response listener, so the progress dialog is
        // closed before the URL decides which step runs.
        closeProgressDialog();
        if (TextUtils.equals(url,url_getDetailV634)){
            dataDeal(0,res);
        }
        if (TextUtils.equals(url,url_saveAssessV634)){
            dataDeal(1,res);
        }
    }

    @Override
    public void dataDeal(int step, JSONObject res) {
        switch (step){
            case 0:
                String name = res.optString("name");//标题
                String guide = res.optString("guide");//指导语
                String date = res.optString("date");//日期
                String commitTime = res.optString("commitTime");//提交时间
                String userName = res.optString("userName");//评价人姓名
                // The flag picks the screen mode in refreshDataShow; a value that matches no case
                // leaves the views as they were.
                canEditFlag = res.optString("flag");
                tvTitleName.setText(name);
                tvSecondName.setText(guide);
                tvDate.setText("日期："+date);
                tvSubmitTime.setText("提交时间："+commitTime);
                tvName.setText(userName);
                List<DailyHealthListQuestionBean> noFinishQuestionList = GsonTool.jsonArray2List(res.optJSONArray("list"), DailyHealthListQuestionBean.class);
                // A null or empty list keeps the previous questions and skips refreshDataShow, so
                // the mode read just above is not applied to the views.
                if (noFinishQuestionList != null && noFinishQuestionList.size() > 0){
                    mList.clear();
                    mList.addAll(noFinishQuestionList);
                    for (int i = 0;i<mList.size();i++){
                        DailyHealthListQuestionBean bean = mList.get(i);
                        // items is a JSON array string of options. If parsing throws, mTempList
                        // stays the empty list created above and the question gets no options.
                        if (!TextUtils.isEmpty(bean.getItems())){
                            // 列表数据
                            List<MoralityQuestionListDefault.QuestionItems> mTempList = new ArrayList<>();
                            try {
                                mTempList = GsonTool.jsonArray2List(new JSONArray(bean.getItems()), MoralityQuestionListDefault.QuestionItems.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 区分选项 根据result
                            if (!TextUtils.isEmpty(bean.getResult())){
                                for (int j = 0;j<mTempList.size();j++){
                                    // Matching is a substring test on the result string. Result
                                    // "AC" with options "A", "B" and "C" checks A and C. For a
                                    // single-choice question each match overwrites lastPosition,
                                    // so the last matching index wins.
                                    if (bean.getResult().contains(mTempList.get(j).getOption())){
                                        mTempList.get(j).setCheck(true);
                                        // 查看单选是第几个
                                        if (TextUtils.equals(bean.getQsType(),"0")){
                                            bean.setLastPosition(j);
                                        }
                                    }

                                }
                            }
                            mList.get(i).setOptionList(mTempList);
                        }
                    }
                    refreshDataShow();
                }

                break;
            case 1: //上传数据
                // The calendar screen reloads its month only when it gets RESULT_OK, so this is
                // what makes a new submission show there.
                setResult(RESULT_OK);
                CommonUtil.StartToast(DailyHealthQuestionPageActivity.this,"提交成功");
                finish();
                break;
        }
    }

    private void refreshDataShow(){
        // Only "canWrite" shows the submit button and hides the status banner; the other modes
        // call setBoolean(false), so the adapter shows the answers read-only.
        switch (canEditFlag){
            case "canWrite": //能编辑能保存
                tvSubmit.setVisibility(View.VISIBLE);
                lLayoutTop.setVisibility(View.GONE);
                mAdapter.setBoolean(true);

                break;
            case "noWrite": // 不能填写，查别人的数据不让修改
                tvSubmit.setVisibility(View.GONE);
                lLayoutTop.setVisibility(View.VISIBLE);
                ivState.setBackgroundResource(R.drawable.icon_daily_health_question_state_orange);
                tvState.setText("问卷已结束，不能填写");
                tvState.setTextColor(getResources().getColor(R.color.color_f4ad25));
                tvEdit.setVisibility(View.GONE);
                mAdapter.setBoolean(false);
                break;
            case "canEdit": //已经填写，编辑 并编辑提交
                tvSubmit.setVisibility(View.GONE);
                lLayoutTop.setVisibility(View.VISIBLE);
                ivState.setBackgroundResource(R.drawable.icon_daily_health_question_state_blue);
                tvState.setText("表单已填写");
                tvState.setTextColor(getResources().getColor(R.color.color_258df4));
                tvEdit.setVisibility(View.VISIBLE);
                mAdapter.setBoolean(false);

                break;
            case "detail": // 查看提交详情；看到结果，不能填写
                tvSubmit.setVisibility(View.GONE);
                lLayoutTop.setVisibility(View.GONE);
                mAdapter.setBoolean(false);
                break;
            default:
                break;
        }
        mAdapter.notifyDataSetChanged();
        // Posted so the scroll to the top runs after the list has been laid out again with the new
        // data.
        scrollview.post(new Runnable() {

            @Override
            public void run() {
                scrollview.scrollTo(0, 0);
            }
        });

    }

    @Override
    public void onFailure(String url, HttpException error, String result) {
        closeProgressDialog();
    }
    @Override
    public void clickView(int position, String content) {
        // Called by the adapter with the text of a question. A text with emoji is rejected with a
        // toast and the old result is kept. The untrimmed content is stored, because trim is used
        // only for the emoji check.
        if (!TextUtils.equals(canEditFlag,"canWrite")){ // 不能编辑不能提交
            return;
        }
        if (ValidateUtils.containsEmoji(content.trim())) {
            CommonUtil.StartToast(DailyHealthQuestionPageActivity.this, getString(R.string.toast_score_no_Emoji));
            return;
        }
        if(mList.get(position) != null){
            mList.get(position).setResult(content);
        }
    }

    @Override
    public void clickStuFloat(int BtPosition, int position) {
        if (!TextUtils.equals(canEditFlag,"canWrite")){ // 不能编辑不能提交
            return;
        }
        String qsType = mList.get(BtPosition).getQsType();
        if (TextUtils.equals(qsType,"0")){//单选
            int last = mList.get(BtPosition).getLastPosition();
            if (last == -1){ //第一次执行
                mList.get(BtPosition).getOptionList().get(position).setCheck(true);
                mList.get(BtPosition).setLastPosition(position);
                mList.get(BtPosition).setResult(mList.get(BtPosition).getOptionList().get(position).getOption());

            }else if (last == position){ //同一个点多次
                mList.get(BtPosition).getOptionList().get(position).setCheck(false);
                mList.get(BtPosition).setLastPosition(-1);
                mList.get(BtPosition).setResult("");

            }else { //不同点击 原选择位置取消选中，新的选中
                mList.get(BtPosition).getOptionList().get(last).setCheck(false);
                mList.get(BtPosition).getOptionList().get(position).setCheck(true);
                mList.get(BtPosition).setLastPosition(position);
                mList.get(BtPosition).setResult(mList.get(BtPosition).getOptionList().get(position).getOption());
            }

            // 选择过的就保存
            if (last != -1 && last == position){//同一个点多次 则不选了
                mList.get(BtPosition).getOptionList().get(position).setCheck(false);
                mList.get(BtPosition).setResult("");
            }else {
                mList.get(BtPosition).getOptionList().get(position).setCheck(true);
                mList.get(BtPosition).setLastPosition(position);
                mList.get(BtPosition).setResult(mList.get(BtPosition).getOptionList().get(position).getOption());
            }
        }else if (TextUtils.equals(qsType,"1")){ //多选

            // A multi-choice result is the option texts joined in tap order. Result "A" plus a tap
            // on "C" gives "AC"; tapping "A" again removes it with replace, leaving "C".
            String result = mList.get(BtPosition).getResult();
            String option = mList.get(BtPosition).getOptionList().get(position).getOption();
            String newResult = "";
            if (mList.get(BtPosition).getOptionList().get(position).isCheck()){ //是选中，多选到非选中， 去掉此选项
                mList.get(BtPosition).getOptionList().get(position).setCheck(false);
                if (result.contains(option)){ // 去掉此选项
                    newResult = result.replace(option,"");
                }
            }else { //多选非选中到选中，累加 设置为选中
                newResult = result + option;
                mList.get(BtPosition).getOptionList().get(position).setCheck(true);
            }

            mList.get(BtPosition).setResult(newResult);
        }

        // Each tap changes the beans in place, so the list is redrawn after every branch.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void confirmLeftMode() {
        // Both dialog buttons leave the screen when finishType is FINISH_JUST. The dialog is
        // dismissed and its reference cleared before finish.
        if (finishType.equals(FINISH_JUST)) {
            backHintDialog.getDialog().dismiss();
            backHintDialog = null;
            finish();
        } else if (finishType.equals(FINISH_SAVE)) {

        }
    }

    @Override
    public void confirmRightMode() {
        if (finishType.equals(FINISH_JUST)) {
            backHintDialog.getDialog().dismiss();
            backHintDialog = null;
            finish();
        } else if (finishType.equals(FINISH_SAVE)) {

        }
        // Any dialog still open, whatever the finishType, is dismissed and dropped here as well.
        if (backHintDialog != null) {
            backHintDialog.getDialog().dismiss();
            backHintDialog = null;
        }
    }
}
