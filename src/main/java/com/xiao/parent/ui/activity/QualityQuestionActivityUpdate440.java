/*
 * Lets a parent score a student's quality-evaluation questions: it loads them, lets the user edit
 * them in place and submits them. onCreate reads the launch extras and the login model, then
 * requests the question tree. recombineList flattens the response into mList, a list of groups
 * that each hold scorable rows, and that list backs an ExpandableListView adapter. The adapter,
 * the batch popup and its dialog call back into this activity, and each callback edits the shared
 * row objects in mList, which checkSaveData and checkDataToReview later serialise. A successful
 * save queues picture changes to a background service and returns to the module screen; back and
 * save-with-unfinished-rows both go through one two-button dialog whose left button acts on
 * finishType.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.adapter.QualityQuestionAdapterUpdate440;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.QualityQuestionChildListDefault440;
import com.xiao.parent.ui.bean.QualityQuestionItems440;
import com.xiao.parent.ui.bean.QualityQuestionListDefault440;
import com.xiao.parent.ui.bean.QualityQuestionListShow440;
import com.xiao.parent.ui.bean.QualityQuestionListShowChild440;
import com.xiao.parent.ui.bean.QualityQuestionTrunkListDefault440;
import com.xiao.parent.ui.bean.eventbean.EventQualityEval;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.DialogBatchAssess440;
import com.xiao.parent.view.DialogCommonTwoBtn;
import com.xiao.parent.view.PopupAssessment440;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 质量评估--评价详情
 */

@ContentView(R.layout.activity_assessment_question_update)
public class QualityQuestionActivityUpdate440 extends BaseActivity implements QualityQuestionAdapterUpdate440.OnClickOptionsListener440, QualityQuestionAdapterUpdate440.OnEditRemarkListener440,
        QualityQuestionAdapterUpdate440.OnChoosePicListener440, QualityQuestionAdapterUpdate440.OnDeletePicListener440, ExpandableListView.OnGroupClickListener, QualityQuestionAdapterUpdate440.OnStarChangedListener440, PopupAssessment440.OnClickPopupAssessChildListener440, PopupAssessment440.OnClickPopupAssessGroupListener440, DialogBatchAssess440.AssessBatchChoosePicListener, DialogBatchAssess440.AssessBatchConfirmListener, DialogCommonTwoBtn.DialogMenuBackHintConfirmCallback, QualityQuestionAdapterUpdate440.OnEditScoreListener440, PopupAssessment440.PopupAssessReturnCheckResultListener440 {

    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.ivToOpen)
    private ImageView ivToOpen;
    @ViewInject(R.id.lLayoutBottom)
    private LinearLayout lLayoutBottom;
    @ViewInject(R.id.listview)
    private ExpandableListView listview;
    @ViewInject(R.id.btnSave)
    private Button btnSave;
    @ViewInject(R.id.viewRight)
    private View viewRight;
    @ViewInject(R.id.studentNames)
    private TextView studentNames;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.lLayoutRoot)
    private RelativeLayout rLayoutRoot;
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;
    @ViewInject(R.id.topTv)
    private HorizontalScrollView topTv;

    public String qualityId;
    public String typeId;
    public String classId;
    public String studentId;
    private String evaluateId;
    private String q_type;
    private String schoolId;
    private String answerType;
    private String type;
    /**
     * Flattened question groups shown by the list; each element's child list holds the rows that
     * carry scores, remarks and pictures. Group and child positions from adapter and popup
     * callbacks index straight into this list.
     */
    public List<QualityQuestionListShow440> mList;
    /**
     * Detail request endpoint; onSuccess tells the two responses apart by comparing its url
     * argument with this field and with url_submit.
     */
    private String url_assessQuestion = "/API/parent/quality/prtGetEvaluateDetailV634.do";
    /**
     * Request code 0 for picking a picture for a single row; onActivityResult writes the result
     * into the row at currentGroup and currentChild.
     */
    private int AddPIC = 0; //选图请求码
    private QualityQuestionAdapterUpdate440 mAdapter;
    /**
     * role starts as "" but initViews overwrites it with the intent extra, which is null when the
     * extra is absent.
     */
    private String strStudentNames, role = "";
    /**
     * Save endpoint; its success response carries the evaluateId under which pictures are
     * uploaded.
     */
    private String url_submit = "/API/parent/quality/prtSaveQualityV460.do";
    /**
     * Save JSON built by checkSaveData just before submit; the review screen is also given it.
     */
    private String data; //保存需要提交的数据
    private String parentId;
    private String parentName;
    /**
     * Rows whose picture changed, either by deletion or by a new pick on a row that had none;
     * filled by checkIsHavePic after a successful save and handed to the upload service.
     */
    private List<QualityQuestionListShowChild440> mPicList;
    /**
     * Subset of changed rows that carry a newly picked local picture.
     */
    private List<QualityQuestionListShowChild440> mPicAddList;

    /**
     * Built on the first open of the drop-down and reused afterwards; it gets the star mode that
     * is current at that moment.
     */
    private PopupAssessment440 popupAssessment;
    /**
     * Set just before showBackHintDialog so that confirmLeftMode knows whether the left button
     * saves or just closes.
     */
    private String finishType;    //FINISH_GOON FINISH_SAVE FINISH_JUST
    private final String FINISH_GOON = "FINISH_GOON";
    private final String FINISH_SAVE = "FINISH_SAVE";
    private final String FINISH_JUST = "FINISH_JUST";
    private DialogCommonTwoBtn backHintDialog;
    private String typeName;
    private String allCount; //题总数
    private String dataFrom = ""; //数据来源标识
    /**
     * Set in recombineList from the response's scoreType: "1" means star mode and "0" means point
     * mode, and it starts false. It decides whether star values or raw scores are shown, exported
     * and filled in by batch scoring.
     */
    private boolean isStarType = false;
    private DialogBatchAssess440 dialogBatchAssess440;
    /**
     * Request code for the picture picked inside the batch dialog; it differs from AddPIC so
     * onActivityResult can route the result to the dialog instead of a row.
     */
    private int AddPICForDialog = 1001; //批量评价对话框的选图请求码
    /**
     * Position of the row whose picture is being picked. choosePic sets it and onActivityResult
     * reads it back, because the picker result carries no position.
     */
    private int currentGroup;
    private int currentChild;
    private String scoreType;
    /**
     * Set true by checkIsHavePic; together with haveAdd it decides whether the upload service is
     * started after a save.
     */
    private boolean haveDel = false; //是否有删除的图
    private boolean haveAdd = false; //是否有新上传的图
    /**
     * Latest list the popup reported through returnCheckData; clickBtnConfirm swaps it into mList.
     */
    private List<QualityQuestionListShow440> mListBatchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because getList sends the ids and login fields that initViews
        // copies into fields.
        initViews();
        getList();
    }

    @Override
    public void initViews() {
        // Ids of the evaluation come from the launching intent; any missing extra stays null.
        qualityId = getIntent().getStringExtra("qualityId");
        typeId = getIntent().getStringExtra("typeId");
        evaluateId = getIntent().getStringExtra("evaluateId");
        classId = getIntent().getStringExtra("class_Id");
        answerType = getIntent().getStringExtra("answerType");
        type = getIntent().getStringExtra("type");
        typeName = getIntent().getStringExtra("typeName");
        dataFrom = getIntent().getStringExtra("dataFrom");
        role = getIntent().getStringExtra("role");

        // Student, school and parent come from the logged-in model, not from the intent.
        studentId = mLoginModel.studentId;
        schoolId = mLoginModel.studentSchoolId;
        // Fixed to "0" and sent with both the detail request and the save.
        q_type = "0";
        strStudentNames = mLoginModel.studentName;
        parentId = mLoginModel.parentId;
        parentName = mLoginModel.parentName;

        tvTitle.setText(getString(R.string.title_start_assess));
        studentNames.setText(strStudentNames);
        tvText.setText("查看");
        finishType = "";
        data = "";
        // Starts empty so the loops over mList run zero times if the user acts before the response
        // arrives.
        mList = new ArrayList<>();
        currentChild = 0;
        currentGroup = 0;
        // Removes the default expand arrow. Groups are opened by expandAll, and onGroupClick
        // consumes taps so they cannot be collapsed.
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
    }

    private void getList() {
        if (mLoginModel == null) return;
        // This activity is the response listener, so the answer arrives in onSuccess, which hands
        // it to dataDeal with type 0.
        mRequestUtil.setResponseListener(this);
        // The progress dialog is closed in dataDeal, in the error branch of onSuccess, or in
        // onFailure.
        showProgressDialog("");
        RequestParams params = mApiImpl.tchBeginEvaluateUpdate440(url_assessQuestion, schoolId, studentId, qualityId, classId, typeId, answerType, evaluateId, dataFrom, role, q_type);
        mRequestUtil.httpRequest(this, params);
    }

    //开始评测-提交数据
    private void submit() {
        if (mLoginModel == null) return;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Sends the save JSON in data together with the scoreType from the detail response; a
        // success comes back through onSuccess to dataDeal with type 1.
        RequestParams params = mApiImpl.SaveAssessUpdate440(url_submit, schoolId, data, q_type, studentId, qualityId, typeId, classId, evaluateId, parentId, parentName, scoreType);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.ivToOpen, R.id.btnSave, R.id.tvText, R.id.tvBack})
    private void onClick(View v) {
        // Taps that CommonUtil reports as a fast double click are ignored, so the popup, the save
        // and the review screen are not opened twice by one quick double tap.
        if (CommonUtil.isFastDoubleClick()) return;
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ivToOpen:
                // The batch dialog and the popup are created together once; both capture
                // isStarType at creation.
                if (popupAssessment == null) {
                    dialogBatchAssess440 = new DialogBatchAssess440(this, this, this, isStarType);
                    popupAssessment = new PopupAssessment440(this, this, this, this, dialogBatchAssess440, isStarType, true);
                }
                // The popup is given mList on every open so it lists the current rows.
                popupAssessment.setData(mList);
                popupAssessment.getPopwindow().showAsDropDown(tvText);
                ivToOpen.setVisibility(View.GONE);
                viewRight.setVisibility(View.GONE);
                // On dismiss the check marks left by the popup are cleared and the arrow and
                // divider come back, so a later batch starts with no rows selected.
                popupAssessment.getPopwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        clearMyCheckForPopup();
                        ivToOpen.setVisibility(View.VISIBLE);
                        viewRight.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.btnSave:
                //保存数据到服务器
                finishType = FINISH_SAVE;
                // Runs before the completeness check, so rows with only a remark or a picture
                // count as scored (0) and are not reported as unfinished.
                checkIsHaveNotScore();
                // When type is "0" and some row still has no score, the user must confirm first,
                // and the dialog's left button then saves through confirmLeftMode. In every other
                // case the save happens at once.
                if ("0".equals(type) && checkIsHaveNoEvaluate()) { //自身填写并且有没评测完的
                    showBackHintDialog("您当前还有未完成的评价，确定保存并退出评价吗？");
                } else {
                    data = checkSaveData();
                    if (data != null) {
                        submit();
                    }
                }
                break;
            case R.id.tvText:
                //展示
                String dataString = checkDataToReview();
                if (!TextUtils.isEmpty(dataString)) {
                    LogUtil.e("dataString-->" + dataString);
                    intent.setClass(this, QualitySeeQuestionActivity.class);
                    intent.putExtra("htmlData", dataString);
                    data = checkSaveData();
                    if (data != null) {
                        intent.putExtra("data", data);
                    }
                    intent.putExtra("studentId", studentId);
                    intent.putExtra("qualityId", qualityId);
                    intent.putExtra("typeId", typeId);
                    intent.putExtra("class_Id", classId);
                    intent.putExtra("mList", (Serializable) mList);
                    intent.putExtra("evaluateId", evaluateId);
                    intent.putExtra("scoreType", scoreType);
                    intent.putExtra("role", role);
                    intent.putExtra("typeName", typeName);
                    intent.putExtra("type", type);
                    // Computed at tap time, after any edits made so far.
                    intent.putExtra("isHaveNoEvaluate", checkIsHaveNoEvaluate()); //是否有没评价的
                    startActivity(intent);
                }
                break;
            case R.id.tvBack:
                // Same path as the hardware back key.
                backDeal();
                break;
        }
    }

    private void checkIsHaveNotScore() {
        // A row with an empty realScore but a non-empty remark or picture url gets "0". For
        // example, remark "good" with no score gives realScore "0". Rows with nothing entered stay
        // empty and still count as unfinished.
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getChildList().size(); j++) {
                if (TextUtils.isEmpty(mList.get(i).getChildList().get(j).getRealScore())) {
                    //没打分数并且有评语或者是有图片时，默认分数是0分
                    if (!TextUtils.isEmpty(mList.get(i).getChildList().get(j).getEvaluate()) || !TextUtils.isEmpty(mList.get(i).getChildList().get(j).getUrl())) {
                        mList.get(i).getChildList().get(j).setRealScore("0");
                    }
                }
            }
        }
    }

    private void showBackHintDialog(String msg) {
        // The dialog is reused until a button dismisses it and sets the field to null, so the next
        // call builds a new one; the message and button texts are set again on each show.
        if (backHintDialog == null) {
            backHintDialog = new DialogCommonTwoBtn(this);
            backHintDialog.setBackHintConfirmCallback(this);
        }
        backHintDialog.setDialogTitle(msg);
        backHintDialog.setDialogBtn("确定", "取消");
        backHintDialog.getDialog().show();
    }

    //判断是否有未做的选择
    private boolean checkIsHaveNoEvaluate() {
        // Returns true at the first row with an empty realScore; an empty mList gives false.
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getChildList().size(); j++) {
                if (TextUtils.isEmpty(mList.get(i).getChildList().get(j).getRealScore())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 生成查看页面所用的数据
     */
    private String checkDataToReview() {
        // Produces {studentNames, typeName, flag "0", list: [{name, secondList: [{name, rows,
        // thirdList: [{name, score, statNum, scoreType}]}]}]}, grouping rows by their first-level
        // and second-level names.
        JSONObject jsonObjectRoot = new JSONObject();
        try {
            JSONArray jsonArrayOne = new JSONArray(); //第一级
            for (int i = 0; i < mList.size(); i++) {
                String firstName = mList.get(i).getFirstName();
                // Each distinct first-level name is emitted once, at its first row. For example,
                // rows with first names A, A, "", B give the entries A, "" and B.
                if (!isFirstNameBefore(firstName, i)) {
                    JSONObject jsonObjectNew = new JSONObject();
                    jsonObjectNew.put("name", firstName); //第一个名字

                    JSONArray jsonArrayTwo = new JSONArray();//第二级
                    for (int j = 0; j < mList.size(); j++) {
                        // Scans the whole list for rows with this first-level name. A first-level
                        // entry is only started at the first row with that name, so rows sharing
                        // a name need not be adjacent.
                        // Top-level leaf questions all have firstName "", so they all
                        // collapse into one entry named "".
                        if (mList.get(j).getFirstName().equals(firstName)) {
                            JSONObject jsonObjectToNew = new JSONObject();
                            jsonObjectToNew.put("name", mList.get(j).getSecondName());
                            JSONArray jsonArrayThreeNew = new JSONArray(); //第三级
                            // Count of scored third-level items under this second-level entry,
                            // stored as "rows".
                            int rows = 0;
                            for (int k = 0; k < mList.get(j).getChildList().size(); k++) {
                                //不评不带进去
                                JSONObject jsonObjectThree = new JSONObject();
                                // Star mode exports the star value and, as statNum, the star total
                                // from allStatsNum, and a row needs both realScore and statsNum to
                                // be included. Point mode exports realScore against highestScore.
                                // Rows that are not scored are left out.
                                if (isStarType) {
                                    if (!TextUtils.isEmpty(mList.get(j).getChildList().get(k).getRealScore()) &&
                                            !TextUtils.isEmpty(mList.get(j).getChildList().get(k).getStatsNum())) {
                                        jsonObjectThree.put("name", mList.get(j).getChildList().get(k).getName());
                                        jsonObjectThree.put("score", mList.get(j).getChildList().get(k).getStatsNum());
                                        jsonObjectThree.put("statNum", mList.get(j).getChildList().get(k).getAllStatsNum());
                                        jsonObjectThree.put("scoreType", "1"); //1-星分
                                        jsonArrayThreeNew.put(jsonObjectThree);
                                        rows++;
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(mList.get(j).getChildList().get(k).getRealScore())) {
                                        jsonObjectThree.put("name", mList.get(j).getChildList().get(k).getName());
                                        jsonObjectThree.put("score", mList.get(j).getChildList().get(k).getRealScore());
                                        jsonObjectThree.put("statNum", mList.get(j).getChildList().get(k).getHighestScore());
                                        jsonObjectThree.put("scoreType", "0"); //0-分值
                                        jsonArrayThreeNew.put(jsonObjectThree);
                                        rows++;
                                    }
                                }
                            }
                            // A second-level entry with no scored rows is dropped, but the
                            // first-level entry is still added, possibly with an empty secondList.
                            if (jsonArrayThreeNew.length() > 0) { //第三级有数据时才放入
                                jsonObjectToNew.put("thirdList", jsonArrayThreeNew); //第三级的内容赋值给第二级
                                jsonObjectToNew.put("rows", rows);
                                jsonArrayTwo.put(jsonObjectToNew);
                            }
                        }
                    }
                    jsonObjectNew.put("secondList", jsonArrayTwo);
                    jsonArrayOne.put(jsonObjectNew);
                }
            }

            jsonObjectRoot.put("studentNames", strStudentNames);
            jsonObjectRoot.put("typeName", typeName);
            jsonObjectRoot.put("flag", "0");
            jsonObjectRoot.put("list", jsonArrayOne);
            LogUtil.e("jsonArrayOne.toString()" + jsonArrayOne.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectRoot.toString();
    }


    //前面的行中是否已有相同的第一级名字
    private boolean isFirstNameBefore(String firstName, int end) {
        // Looks only at rows before index end (exclusive); true means this first-level name was
        // already emitted.
        for (int i = 0; i < end; i++) {
            if (firstName.equals(mList.get(i).getFirstName())) {
                return true;
            }
        }
        return false;
    }

    //检测提交数据处理 获得需要传给后台的Json
    private String checkSaveData() {
        // Writes one flat entry per row, whatever its level, with titleId, result, statsNum,
        // realScore and the remark under "msg". org.json drops a key whose value is null. On a
        // JSON error the method returns "".
        String data = "";
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < mList.get(i).getChildList().size(); j++) {
                    QualityQuestionListShowChild440 child = mList.get(i).getChildList().get(j);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("titleId", child.getTitleId());
                    jsonObject.put("result", child.getResult());
                    jsonObject.put("statsNum", child.getStatsNum());
                    jsonObject.put("realScore", child.getRealScore());
                    jsonObject.put("msg", child.getEvaluate());
                    jsonArray.put(jsonObject);
                }
            }
            data = jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onSuccess(String url, int method, String resultCode, String msg, JSONObject response) {
        // Only resultCode "1" counts as success. For the detail request, the progress dialog is
        // closed inside dataDeal.
        if (resultCode.equals("1")) {
            if (url.equals(url_assessQuestion)) {
                dataDeal(0, response);
            }
            if (url.equals(url_submit)) {
                closeProgressDialog();
                dataDeal(1, response);
            }
        } else {
            closeProgressDialog();
            CommonUtil.StartToast(this, msg);
            // A failed detail request hides the save bar, the review link and the batch controls,
            // so nothing acts on the empty list.
            if (url.equals(url_assessQuestion)) {
                lLayoutBottom.setVisibility(View.GONE);
                tvText.setVisibility(View.GONE);
                viewRight.setVisibility(View.GONE);
                ivToOpen.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String resultCode) {
        // Transport failures only close the progress dialog; no message is shown and the screen
        // stays as it was.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int type, JSONObject response) {
        switch (type) {
            case 0:
                // "list" holds the question tree. scoreType is read here, before recombineList, so
                // that recombineList can choose the adapter mode from it.
                JSONArray jsonArray = response.optJSONArray("list");
                allCount = response.optString("qsCount");
                scoreType = response.optString("scoreType"); //1-星分，0-分值
                List<QualityQuestionListDefault440> list = GsonTool.jsonArray2List(jsonArray, QualityQuestionListDefault440.class);
                if (list != null && list.size() > 0) {
                    recombineList(list);
                } else {
                    lLayoutBottom.setVisibility(View.GONE);
                    tvText.setVisibility(View.GONE);
                    viewRight.setVisibility(View.GONE);
                    ivToOpen.setVisibility(View.GONE);
                }
                closeProgressDialog();
                // Switches between the list and the no-data view according to whether mList has
                // rows.
                Utils.noDataExpandPerfect(mList, listview, llNoData);
                break;
            case 1:
                // The evaluateId returned by the save is passed to the upload service as the job
                // the pictures belong to.
                evaluateId = response.optString("evaluateId"); //用来提交图片信息的
                CommonUtil.StartToast(this, "提交成功！");
                // Picture changes are gathered only after the save succeeds. The service is
                // started only when something was added or deleted, and returnData runs either
                // way, so the screen closes without waiting for uploads.
                checkIsHavePic();
                if (haveAdd || haveDel) {
                    LogUtil.e("有最新的图片信息！");
                    uploadPicService(evaluateId);
                }
                returnData();
                break;
        }
    }

    /**
     * 返回数据
     */
    private void returnData() {
        // Listeners of EventQualityEval are told to refresh, then the module screen is started and
        // this one is finished.
        EventBus.getDefault().post(new EventQualityEval("refreshEval"));
        startActivity(new Intent(this, ModuleQualityActivityV440.class));
        finish();
    }

    private void recombineList(List<QualityQuestionListDefault440> list) {
        // Flattens the tree into groups of rows. A top-level leaf (leafFlag "1") becomes a group
        // with empty names and one row. A leaf under a trunk becomes a group named after the top
        // item, with one row. A non-leaf trunk becomes a group named after both the top item and
        // the trunk, with one row per child. Items with any other leafFlag are skipped.
        List<QualityQuestionItems440> mListTemp = new ArrayList<>();
        try {
            tvText.setEnabled(true);
            if (mList != null && mList.size() > 0) {
                mList.clear();
            }
            for (int i = 0; i < list.size(); i++) {
                QualityQuestionListDefault440 qqld = list.get(i);
                String leafFlag = qqld.getLeafFlag();

                if ("1".equals(leafFlag)) {
                    QualityQuestionListShow440 mQualityQuestionListShow = new QualityQuestionListShow440(); //实体类用以展示
                    // Empty names make checkDataToReview put all top-level leaves under one
                    // first-level entry named "".
                    mQualityQuestionListShow.setFirstName("");
                    mQualityQuestionListShow.setFirstId("");
                    mQualityQuestionListShow.setSecondName("");
                    mQualityQuestionListShow.setSecondId("");

                    List<QualityQuestionListShowChild440> childLists = new ArrayList<>();
                    QualityQuestionListShowChild440 child = new QualityQuestionListShowChild440();
                    mListTemp.clear();
                    child.setIndex(""); //下标
                    setQuestionData1(child, qqld, mListTemp);
                    childLists.add(child);
                    mQualityQuestionListShow.setChildList(childLists);
                    mList.add(mQualityQuestionListShow);
                } else if ("0".equals(leafFlag)) {
                    List<QualityQuestionTrunkListDefault440> trunkList = qqld.getTrunkList();
                    for (int j = 0; j < trunkList.size(); j++) {
                        QualityQuestionTrunkListDefault440 qqtld = trunkList.get(j);
                        String trunkLeafFlag = qqtld.getLeafFlag();
                        if ("1".equals(trunkLeafFlag)) {
                            QualityQuestionListShow440 mQualityQuestionListShow = new QualityQuestionListShow440(); //实体类用以展示
                            mQualityQuestionListShow.setFirstName(qqld.getName());
                            mQualityQuestionListShow.setFirstId(qqld.getTitleId());
                            mQualityQuestionListShow.setSecondName("");
                            mQualityQuestionListShow.setSecondId("");

                            List<QualityQuestionListShowChild440> childLists = new ArrayList<>();
                            QualityQuestionListShowChild440 child = new QualityQuestionListShowChild440();
                            mListTemp.clear();
                            child.setIndex(""); //下标
                            setQuestionData2(child, qqtld, mListTemp);
                            childLists.add(child);
                            mQualityQuestionListShow.setChildList(childLists);
                            mList.add(mQualityQuestionListShow);
                        } else if ("0".equals(trunkLeafFlag)) {
                            List<QualityQuestionChildListDefault440> childList = qqtld.getChildList();
                            QualityQuestionListShow440 mQualityQuestionListShow = new QualityQuestionListShow440(); //实体类用以展示
                            mQualityQuestionListShow.setFirstName(qqld.getName());
                            mQualityQuestionListShow.setFirstId(qqld.getTitleId());
                            mQualityQuestionListShow.setSecondName(qqtld.getName());
                            mQualityQuestionListShow.setSecondId(qqtld.getTitleId());

                            List<QualityQuestionListShowChild440> childLists = new ArrayList<>();
                            for (int k = 0; k < childList.size(); k++) {
                                QualityQuestionChildListDefault440 qqcld = childList.get(k);
                                QualityQuestionListShowChild440 childTree = new QualityQuestionListShowChild440();
                                mListTemp.clear();
                                // Only third-level rows get a visible number, starting at "1"; the
                                // other rows get "".
                                childTree.setIndex((k + 1) + ""); //下标，从1开始
                                setQuestionData3(childTree, qqcld, mListTemp);
                                childLists.add(childTree);
                            }
                            mQualityQuestionListShow.setChildList(childLists);
                            mList.add(mQualityQuestionListShow);
                        }
                    }
                }
            }

            // A scoreType other than "1" or "0" leaves isStarType unchanged.
            if ("1".equals(scoreType)) {
                isStarType = true;
            } else if ("0".equals(scoreType)) {
                isStarType = false;
            }

            // The adapter is built after isStarType is set, because it receives the mode at
            // construction.
            mAdapter = new QualityQuestionAdapterUpdate440(this, mList, this, this, this, this, this, this, isStarType);
            listview.setAdapter(mAdapter);
            // Opens every group at once; because onGroupClick returns true, they stay open.
            expandAll();

            listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Each change of scroll state moves focus to the list itself.
                    listview.requestFocus();
                    listview.setFocusable(true);
                    listview.setFocusableInTouchMode(true);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        } catch (Exception e) {
            // Any exception while flattening is only printed; rows added before it stay in mList.
            e.printStackTrace();
        }
    }

    //先都处理为三层数据
    private void setQuestionData3(QualityQuestionListShowChild440 childTree, QualityQuestionChildListDefault440 qqcld, List<QualityQuestionItems440> mListTemp) {
        // Copies one child item into a display row. items is a JSON array string of options, and
        // each option whose text occurs anywhere in result is checked; for example, result "AC"
        // checks both A and C. A non-empty url sets haveUrl, which checkIsHavePic later uses to
        // tell replaced pictures from new ones.
        childTree.setTitleId(qqcld.getTitleId());
        childTree.setQuestionType(qqcld.getQuestionType());
        childTree.setName(qqcld.getName());
        childTree.setResult(qqcld.getResult());
        if (!TextUtils.isEmpty(qqcld.getItems())) {

            try {
                JSONArray itemsArray = new JSONArray(qqcld.getItems()); //需要再转一次List才是选项
                mListTemp = GsonTool.jsonArray2List(itemsArray, QualityQuestionItems440.class); //需要转一次才是集合
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(qqcld.getResult())) {
                for (int l = 0; l < mListTemp.size(); l++) {
                    if (qqcld.getResult().contains(mListTemp.get(l).getOption())) {
                        mListTemp.get(l).setCheck(true); //答案中包含该选项时选中
                    }
                }
            }
        }
        childTree.setOptionList(mListTemp);
        childTree.setStatsNum(qqcld.getStatsNum());
        childTree.setAllStatsNum(qqcld.getAllStatsNum());
        childTree.setItems(qqcld.getItems());
        childTree.setEvaluate(qqcld.getEvaluate());
        childTree.setDescription(qqcld.getDescription());
        if (!TextUtils.isEmpty(qqcld.getUrl())) {
            childTree.setUrl(qqcld.getUrl());
            childTree.setHaveUrl(true);
        } else {
            childTree.setUrl("");
            childTree.setHaveUrl(false);
        }
        // The default "5" matters because highestScore is the divisor in clickOptionsItem and the
        // multiplier in startChanged and batch scoring. For example, a row with no maximum whose
        // chosen option scores 3 gets 3/5*5 = 3.0 stars.
        if (TextUtils.isEmpty(qqcld.getHighestScore())) {
            childTree.setHighestScore("5");
        } else {
            childTree.setHighestScore(qqcld.getHighestScore());
        }
        childTree.setRealScore(qqcld.getRealScore()); //真实分数
    }

    //先都处理为三层数据
    private void setQuestionData2(QualityQuestionListShowChild440 childTree, QualityQuestionTrunkListDefault440 qqtld, List<QualityQuestionItems440> mListTemp) {
        // Same mapping as setQuestionData3, but for a trunk item that is itself a leaf.
        childTree.setTitleId(qqtld.getTitleId());
        childTree.setQuestionType(qqtld.getQuestionType());
        childTree.setName(qqtld.getName());
        childTree.setResult(qqtld.getResult());
        if (!TextUtils.isEmpty(qqtld.getItems())) {

            try {
                JSONArray itemsArray = new JSONArray(qqtld.getItems()); //需要再转一次List才是选项
                mListTemp = GsonTool.jsonArray2List(itemsArray, QualityQuestionItems440.class); //需要转一次才是集合
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(qqtld.getResult())) {
                for (int l = 0; l < mListTemp.size(); l++) {
                    if (qqtld.getResult().contains(mListTemp.get(l).getOption())) {
                        mListTemp.get(l).setCheck(true); //答案中包含该选项时选中
                    }
                }
            }
        }
        childTree.setOptionList(mListTemp);
        childTree.setStatsNum(qqtld.getStatsNum());
        childTree.setAllStatsNum(qqtld.getAllStatsNum());
        childTree.setItems(qqtld.getItems());
        childTree.setEvaluate(qqtld.getEvaluate());
        childTree.setDescription(qqtld.getDescription());
        if (!TextUtils.isEmpty(qqtld.getUrl())) {
            childTree.setUrl(qqtld.getUrl());
            childTree.setHaveUrl(true);
        } else {
            childTree.setUrl("");
            childTree.setHaveUrl(false);
        }
        if (TextUtils.isEmpty(qqtld.getHighestScore())) {
            childTree.setHighestScore("5");
        } else {
            childTree.setHighestScore(qqtld.getHighestScore());
        }
        childTree.setRealScore(qqtld.getRealScore()); //真实分数
    }

    //先都处理为三层数据
    private void setQuestionData1(QualityQuestionListShowChild440 childTree, QualityQuestionListDefault440 qqld, List<QualityQuestionItems440> mListTemp) {
        // Same mapping as setQuestionData3, but for a top-level leaf item; it also sets firstRank
        // to mark the row as first level.
        childTree.setTitleId(qqld.getTitleId());
        childTree.setQuestionType(qqld.getQuestionType());
        childTree.setName(qqld.getName());
        childTree.setResult(qqld.getResult());
        if (!TextUtils.isEmpty(qqld.getItems())) {

            try {
                JSONArray itemsArray = new JSONArray(qqld.getItems()); //需要再转一次List才是选项
                mListTemp = GsonTool.jsonArray2List(itemsArray, QualityQuestionItems440.class); //需要转一次才是集合
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(qqld.getResult())) {
                for (int l = 0; l < mListTemp.size(); l++) {
                    if (qqld.getResult().contains(mListTemp.get(l).getOption())) {
                        mListTemp.get(l).setCheck(true); //答案中包含该选项时选中
                    }
                }
            }
        }
        childTree.setOptionList(mListTemp);
        childTree.setStatsNum(qqld.getStatsNum());
        childTree.setAllStatsNum(qqld.getAllStatsNum());
        childTree.setItems(qqld.getItems());
        childTree.setEvaluate(qqld.getEvaluate());
        childTree.setDescription(qqld.getDescription());
        childTree.setFirstRank(true); //一级题目的标记
        if (!TextUtils.isEmpty(qqld.getUrl())) {
            childTree.setUrl(qqld.getUrl());
            childTree.setHaveUrl(true);
        } else {
            childTree.setUrl("");
            childTree.setHaveUrl(false);
        }
        if (TextUtils.isEmpty(qqld.getHighestScore())) {
            childTree.setHighestScore("5");
        } else {
            childTree.setHighestScore(qqld.getHighestScore());
        }
        childTree.setRealScore(qqld.getRealScore()); //真实分数
    }

    //第一级Group去掉点击事件
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true tells the list the tap was handled, so the default expand or collapse
        // never runs.
        return true;
    }

    private void expandAll() {
        // Runs after setAdapter, so the group count matches mList.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listview.expandGroup(i);
        }
    }

    //通过后台Service上传图片
    private void uploadPicService(String evaluateId) {
        // The upload is handed to a service so it can run after this activity finishes in
        // returnData. The service receives the save's evaluateId as jobId, the student id as
        // secondId, and the two row lists.
        Intent intent = new Intent(this, UploadNinePicForOssService.class);
        intent.setAction("uploadpic");
        intent.putExtra("moduleKey", "quality_evaluate_p");
        intent.putExtra("isAdd", false); //标识加传的还是传新的
        intent.putExtra("jobId", evaluateId);
        intent.putExtra("secondId", studentId);
        intent.putExtra("haveNewPic", haveAdd); //是否有新的
        intent.putExtra("mPicList", (Serializable) mPicList);
        intent.putExtra("mPicAddList", (Serializable) mPicAddList);
        startService(intent);
    }

    private void checkIsHavePic() {
        // Builds new lists on each call and sorts rows into three cases. A row that had a server
        // picture and was marked deleted goes into mPicList, and also into mPicAddList if a new
        // picture was picked afterwards. A row without an original picture that got a new one goes
        // into both lists. A row whose original picture was kept goes into neither.
        mPicList = new ArrayList<>();
        mPicAddList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getChildList().size(); j++) {
                QualityQuestionListShowChild440 child = mList.get(i).getChildList().get(j);
                if (child.isHaveUrl()) { //有图
                    if (child.isDel()) { //标记过要删除的
                        haveDel = true; //是否有删除的
                        mPicList.add(child);
                        if (child.isAddNew()) { //删除后又新选了图
                            haveAdd = true;
                            mPicAddList.add(child);
                        }
                    }
                } else { //没图
                    if (child.isAddNew()) {
                        haveAdd = true; //是否有新上传的图
                        mPicList.add(child);
                        mPicAddList.add(child);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; repeats from a held key go to super.
        // Returning true stops the default finish, so leaving goes through the confirmation
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backDeal();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //返回前处理
    private void backDeal() {
        // FINISH_JUST makes the dialog's left button close the screen without saving.
        finishType = FINISH_JUST;
        showBackHintDialog("是否确定退出当前评估?");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == AddPIC) {
                // The row's existing path list is cleared and reused, or a new one is made, and
                // then filled with the picker result. url takes the first path because only one
                // picture may be picked.
                ArrayList<String> mSelectPaths = mList.get(currentGroup).getChildList().get(currentChild).getmSelectPath();
                if (mSelectPaths != null) {
                    mSelectPaths.clear();
                } else {
                    mSelectPaths = new ArrayList<>();
                }
                mSelectPaths.addAll(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));

                mList.get(currentGroup).getChildList().get(currentChild).setUrl(mSelectPaths.get(0));
                mList.get(currentGroup).getChildList().get(currentChild).setmSelectPath(mSelectPaths);
                // addNew marks the local path for upload after the next save.
                mList.get(currentGroup).getChildList().get(currentChild).setAddNew(true); //标识新上传的图片
                mAdapter.notifyDataSetChanged();

            } else if (requestCode == AddPICForDialog) {
                ArrayList<String> mSelectPathsDialog = new ArrayList<>();
                mSelectPathsDialog.addAll(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                // The picker allows a single picture, so only the first path is passed to the
                // dialog.
                dialogBatchAssess440.setPicUrl(mSelectPathsDialog.get(0)); //因为是单张所以取集合的第一张
            }
        }
    }

    //删除图片
    @Override
    public void deletePic(int groupPosition, int childPosition) {
        // Clears the row's picture. del lets checkIsHavePic report a removal if the row had a
        // server picture, and addNew false discards any pick not yet saved.
        ArrayList<String> mSelectPaths = mList.get(groupPosition).getChildList().get(childPosition).getmSelectPath();
        if (mSelectPaths != null && mSelectPaths.size() > 0) {
            mSelectPaths.clear();
        }
        mList.get(groupPosition).getChildList().get(childPosition).setUrl("");
        mList.get(groupPosition).getChildList().get(childPosition).setDel(true); //标识要删除的图片
        mList.get(groupPosition).getChildList().get(childPosition).setAddNew(false); //清除新增图片的标识
    }

    @Override
    public void choosePic(int groupPosition, int childPosition) {
        // Saved so onActivityResult knows which row the picked picture belongs to.
        currentGroup = groupPosition;
        currentChild = childPosition;
        Intent intent = new Intent();
        intent.setClass(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // max select count
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
        // select mode (MultiImageSelectorActivity.MODE_SINGLE OR MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        // default select images (support array list)
        ArrayList<String> mSelectPaths = mList.get(groupPosition).getChildList().get(childPosition).getmSelectPath();
        // The row's current pick is passed in so the picker opens with it already selected.
        if (mSelectPaths != null && mSelectPaths.size() > 0)
            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPaths);
        startActivityForResult(intent, AddPIC);

    }

    @Override
    public void editRemark(int groupPosition, int childPosition, Editable evaluate) {
        // A remark containing emoji is rejected with a toast and the previous remark is kept. The
        // check uses the trimmed text, but the untrimmed text is stored.
        if (Utils.containsEmoji(evaluate.toString().trim())) { //禁止使用表情
            CommonUtil.StartToast(this, getString(R.string.toast_score_no_Emoji));
        } else {
            if (mList.get(groupPosition).getChildList().get(childPosition) != null) {
                mList.get(groupPosition).getChildList().get(childPosition).setEvaluate(evaluate.toString());
            }
        }
    }

    //点击选项
    @Override
    public void clickOptionsItem(int groupPosition, int childPosition, int OptionItem) {
        // Options are single choice: all are unchecked, then the tapped one ends up checked
        // because the toggle runs after the reset, and its option text becomes result.
        for (QualityQuestionItems440 items : mList.get(groupPosition).getChildList().get(childPosition).getOptionList()) {
            items.setCheck(false);
        }
        mList.get(groupPosition).getChildList().get(childPosition).getOptionList().get(OptionItem).setCheck(!mList.get(groupPosition).getChildList().get(childPosition).getOptionList().get(OptionItem).isCheck());
        String result = mList.get(groupPosition).getChildList().get(childPosition).getOptionList().get(OptionItem).getOption();
        mList.get(groupPosition).getChildList().get(childPosition).setResult(result);

        //计算星分，保留一位小数
        String score = mList.get(groupPosition).getChildList().get(childPosition).getOptionList().get(OptionItem).getScore(); //获取分值
        String highestScore = mList.get(groupPosition).getChildList().get(childPosition).getHighestScore(); //获取最高分
        // Star value = option score / highestScore * 5, capped at 5 and rounded to one decimal.
        // Score 3 with highest 4 gives 3.75, then round(37.5)=38, so 3.8. Score 6 with highest 5
        // gives 6, capped to 5.0. Both strings must parse as floats, otherwise a
        // NumberFormatException is thrown.
        float statsNum = Float.parseFloat(score) / Float.parseFloat(highestScore) * 5;
        if (statsNum > 5) {
            statsNum = 5;
        }
        float score_round = (float) Math.round(statsNum * 10) / 10;

        // realScore stores the option's score unchanged; only statsNum is scaled.
        mList.get(groupPosition).getChildList().get(childPosition).setStatsNum(score_round + ""); //拿到答案及算出星分与真实分值 放入集合中
        mList.get(groupPosition).getChildList().get(childPosition).setRealScore(score);
        mAdapter.notifyDataSetChanged();
    }

    //星分改变
    @Override
    public void startChanged(int groupPosition, int childPosition, float v) {
        // A rating of 0 clears both values, so checkIsHaveNoEvaluate counts the row as unanswered
        // again.
        if (v == 0) { //0
            mList.get(groupPosition).getChildList().get(childPosition).setStatsNum("");
            mList.get(groupPosition).getChildList().get(childPosition).setRealScore("");
        } else {
            mList.get(groupPosition).getChildList().get(childPosition).setStatsNum(v + "");
            String highestScore = mList.get(groupPosition).getChildList().get(childPosition).getHighestScore(); //获取最高分
            // Real score = rating / 5 * highestScore; for example, 3.5 stars with highest "10"
            // gives 7.0, stored as "7.0".
            float realScore = (v / 5) * Float.parseFloat(highestScore);
            mList.get(groupPosition).getChildList().get(childPosition).setRealScore(realScore + "");
        }
    }

    @Override
    public void confirmLeftMode() {
        // finishType chooses the action. FINISH_GOON and FINISH_SAVE both serialise mList and
        // submit it, FINISH_JUST closes without saving, and any other value does nothing.
        switch (finishType) {
            case FINISH_GOON:
                data = checkSaveData();
                if (data != null)
                    submit();
                break;
            case FINISH_SAVE:
                //数据上传 放入 data中
                data = checkSaveData();
                if (data != null)
                    submit();
                break;
            case FINISH_JUST:
                // The dialog is also dismissed and the field cleared, so no dialog is left
                // attached to the finishing activity.
                finish();
                backHintDialog.getDialog().dismiss();
                backHintDialog = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void confirmRightMode() {
        // The right button only closes the dialog; clearing the field makes showBackHintDialog
        // build a fresh one next time.
        backHintDialog.getDialog().dismiss();
        backHintDialog = null;
    }

    @Override
    public void editScore(int groupPosition, int childPosition, Editable score) {
        // The typed text is stored as realScore without validation; empty text makes the row count
        // as unscored again.
        if (mList.get(groupPosition).getChildList().get(childPosition) != null) {
            mList.get(groupPosition).getChildList().get(childPosition).setRealScore(score.toString());
        }
    }

    //点击子项
    @Override
    public void clickChildItem(int group, int child) {
        // Moves the list to the row picked in the popup.
        listview.setSelectedChild(group, child, true);
    }

    //点击分组
    @Override
    public void clickGroupItem(int group) {
        listview.setSelectedGroup(group);
    }

    @Override
    public void clickBtnConfirm(String score, String evaluate, String picPath) {
        // Does nothing, and leaves the popup open, until returnCheckData has reported a non-empty
        // result. Otherwise the reported list replaces the contents of mList, the batch values go
        // to the rows checked in the popup, and the list is refreshed.
        if (mListBatchResult != null && mListBatchResult.size() > 0) {
            //关闭弹窗-刷新列表
            mList.clear();
            mList.addAll(mListBatchResult);
            setMyCheckData(score, evaluate, picPath);
            popupAssessment.getPopwindow().dismiss();
            mAdapter.notifyDataSetChanged();
        }
    }

    //清除弹窗内被选中的标记
    private void clearMyCheckForPopup() {
        // Resets the row and group check flags that the popup uses to mark its selection.
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getChildList().size(); j++) {
                mList.get(i).getChildList().get(j).setCheck(false);
            }
            mList.get(i).setFirstIsCheck(false);
            mList.get(i).setSecondIsCheck(false);
        }
    }

    private void setMyCheckData(String score, String evaluate, String picPath) {
        // Each checked row gets the batch score, remark and picture. A choice question
        // (questionType "0") that has an answer first loses the answer and its option checks, so
        // the batch score is not mixed with an old choice. All check flags are cleared on the way.
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getChildList().size(); j++) {
                if (mList.get(i).getChildList().get(j).isCheck()) {
                    if (mList.get(i).getChildList().get(j).getQuestionType().equals("0")) { //选择题
                        if (!TextUtils.isEmpty(mList.get(i).getChildList().get(j).getResult())) { //有答案时清空答案及选项
                            mList.get(i).getChildList().get(j).setResult("");
                            for (QualityQuestionItems440 items : mList.get(i).getChildList().get(j).getOptionList()) {
                                items.setCheck(false);
                            }
                        }
                    }

                    if (isStarType) { //星分-同时保存星分及分值
                        // In star mode the batch score is a fraction of the maximum: score "0.6"
                        // with highestScore "10" gives statsNum 3.0 and realScore 6.0. In point
                        // mode the score is stored as given.
                        float starDoubleScore = Float.parseFloat(score) * 5;
                        mList.get(i).getChildList().get(j).setStatsNum(starDoubleScore + ""); //拿到星分与真实分值 放入集合中
                        float toStar = Float.parseFloat(score);
                        float toScore = Float.parseFloat(mList.get(i).getChildList().get(j).getHighestScore()) * toStar;
                        mList.get(i).getChildList().get(j).setRealScore(toScore + "");
                    } else {
                        mList.get(i).getChildList().get(j).setRealScore(score);
                    }
                    mList.get(i).getChildList().get(j).setEvaluate(evaluate);
                    // An existing picture is marked for deletion the same way deletePic does it,
                    // so a batch picture replaces it instead of sitting beside it.
                    if (!TextUtils.isEmpty(mList.get(i).getChildList().get(j).getUrl())) { //已有图片时先清除图和标记
                        ArrayList<String> mSelectPaths = mList.get(i).getChildList().get(j).getmSelectPath();
                        if (mSelectPaths != null && mSelectPaths.size() > 0) {
                            mSelectPaths.clear();
                        }
                        mList.get(i).getChildList().get(j).setUrl("");
                        mList.get(i).getChildList().get(j).setDel(true); //标识要删除的图片
                        mList.get(i).getChildList().get(j).setAddNew(false); //清除新增图片的标识
                    }

                    //批量评价选了图片时再置入
                    if (!TextUtils.isEmpty(picPath)) {
                        ArrayList<String> mSelectPathsNew = new ArrayList<>();
                        mSelectPathsNew.add(picPath);
                        mList.get(i).getChildList().get(j).setmSelectPath(mSelectPathsNew);
                        mList.get(i).getChildList().get(j).setUrl(picPath);
                        mList.get(i).getChildList().get(j).setAddNew(true); //标识新上传的图片
                    }

                    mList.get(i).getChildList().get(j).setCheck(false);
                }
            }
            mList.get(i).setFirstIsCheck(false);
            mList.get(i).setSecondIsCheck(false);
        }
    }

    //选择图片
    @Override
    public void choosePicOnDialog() {
        // Same single-picture settings as choosePic, but with no preselection and its own request
        // code, so onActivityResult sends the path to the batch dialog.
        Intent intent = new Intent();
        intent.setClass(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // max select count
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
        // select mode (MultiImageSelectorActivity.MODE_SINGLE OR MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        // default select images (support array list)
        ArrayList<String> mSelectPaths = new ArrayList<>();
        intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPaths);
        startActivityForResult(intent, AddPICForDialog);
    }

    //返回回去的集合数据
    @Override
    public void returnCheckData(List<QualityQuestionListShow440> mListBatchResult) {
        // Only stored here; it is applied when the batch dialog is confirmed in clickBtnConfirm.
        this.mListBatchResult = mListBatchResult;
    }
}
