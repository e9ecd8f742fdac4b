/*
 * Loads one student's quality-evaluation questions from the server and shows them as an expandable
 * list, one group per question or question group. The order of calls is onCreate → initViews →
 * getList → onSuccess → dataDeal → recombineList. initViews fills the ids from the login model and
 * the intent, and getList sends them as request parameters. The reply is read by dataDeal, and
 * recombineList flattens its tree of up to three levels into mList, filling each child through one
 * of the setQuestionData methods. The shared mList feeds both the list adapter and the drop-down
 * popup; taps in the popup scroll the list to a group or child. The edit button opens the editing
 * screen with the same ids.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.QualityQuestionListAdapterUpdate440;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.QualityQuestionChildListDefault440;
import com.xiao.parent.ui.bean.QualityQuestionItems440;
import com.xiao.parent.ui.bean.QualityQuestionListDefault440;
import com.xiao.parent.ui.bean.QualityQuestionListShow440;
import com.xiao.parent.ui.bean.QualityQuestionListShowChild440;
import com.xiao.parent.ui.bean.QualityQuestionTrunkListDefault440;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.DialogBatchAssess440;
import com.xiao.parent.view.PopupAssessment440;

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
 * 类描述 ：点击评价显示的题目列表
 */

@ContentView(R.layout.activity_assess_question_list_update)
public class QualityQuestionListActivityUpdate440 extends BaseActivity
        implements DialogBatchAssess440.AssessBatchChoosePicListener,
        DialogBatchAssess440.AssessBatchConfirmListener,
        PopupAssessment440.OnClickPopupAssessChildListener440,
        PopupAssessment440.OnClickPopupAssessGroupListener440,
        PopupAssessment440.PopupAssessReturnCheckResultListener440{

    @ViewInject(R.id.ivToOpen)
    private ImageView ivToOpen;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.listview)
    private ExpandableListView listview;
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;
    @ViewInject(R.id.viewRight)
    private View viewRight;

    /**
     * Serves two purposes: it is the request path, and onSuccess compares the reply's url against
     * it to recognise this request's response.
     */
    private String url_tchBeginEvaluate = "/API/parent/quality/prtGetEvaluateDetailV634.do";
    /**
     * Set from the login model and the intent in initViews, sent with the request in getList, and
     * most are forwarded to the editing screen from onClick.
     */
    private String studentId,schoolId,classId,answerType,typeId,evaluateId,qualityId,allCount,typeName;
    private String dataFrom = "";
    private String q_type;
    private String scoreType;//  打分方式（"1" 为星级）
    private QualityQuestionListAdapterUpdate440 mAdapter;
    /**
     * Holds the flattened groups built by recombineList. The same list instance is handed to the
     * adapter and, on every popup open, to popupAssessment.setData.
     */
    public List<QualityQuestionListShow440> mList ;
    private PopupAssessment440 popupAssessment;
    private DialogBatchAssess440 dialogBatchAssess440;
    private String role="";
    /**
     * Derived from scoreType in recombineList. It is passed to the adapter on each load, and to
     * the dialog and popup only when they are first built.
     */
    private boolean isStarType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before getList, because getList sends the ids that initViews reads
        // from the login model and the intent.
        initViews();
        getList();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId= mLoginModel.studentId;
        classId= mLoginModel.studentClassId;
        typeId = getIntent().getStringExtra("typeId");
        answerType = getIntent().getStringExtra("answerType");
        evaluateId = getIntent().getStringExtra("evaluateId");
        qualityId = getIntent().getStringExtra("qualityId");
        dataFrom = getIntent().getStringExtra("dataFrom");

        Log.e("MLT", "initViews:========q_type==========="+getIntent().getStringExtra("q_type"));
        tvTitle.setText(getIntent().getStringExtra("title"));
        role  = getIntent().getStringExtra("role");
        typeName = getIntent().getStringExtra("typeName");

        // A missing or empty q_type is sent as "0", so the request never carries null for it.
        q_type = getIntent().getStringExtra("q_type");
        if(TextUtils.isEmpty(q_type)){
            q_type = "0";
        }

        // The edit button stays disabled until recombineList starts building groups from a
        // non-empty reply.
        tvText.setEnabled(false);

        // Passing null removes the list's default expand/collapse arrow from the group rows.
        listview.setGroupIndicator(null);

        mList = new ArrayList<>();
    }

    private void getList() {
        // With no login model, no request is sent, so the list stays empty.
        if(mLoginModel == null)
            return;
        // Registers this activity so the reply arrives in onSuccess or onFailure below.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Builds the request for url_tchBeginEvaluate from the ids set in initViews, q_type
        // included.
        RequestParams params = mApiImpl.tchBeginEvaluateUpdate440(url_tchBeginEvaluate, schoolId, studentId, qualityId, classId,typeId,answerType,evaluateId,dataFrom,role,q_type);
        mRequestUtil.httpRequest(this,params);
    }

    @Event({R.id.ivToOpen,R.id.tvText,R.id.tvBack})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.tvBack:
                finish();
                break;
            // Opens the editing screen with saveType "1" and the same ids; classId goes under the
            // key "class_Id". This screen then finishes, so going back from the editor does not
            // return here.
            case R.id.tvText:
                Intent intent = new Intent(this,QualityQuestionActivityUpdate440.class);
                intent.putExtra("qualityId",qualityId);
                intent.putExtra("typeId",typeId);
                intent.putExtra("class_Id",classId);
                intent.putExtra("answerType",answerType);
                intent.putExtra("saveType","1");
                intent.putExtra("evaluateId",evaluateId);
                intent.putExtra("dataFrom",dataFrom);
                intent.putExtra("role",role);
                intent.putExtra("typeName",typeName);
                startActivity(intent);
                finish();
                break;
            case R.id.ivToOpen:
                // The dialog and popup are built on the first tap only, with the isStarType value
                // at that moment. Later taps reuse them and only refresh their data via setData.
                if(popupAssessment == null){
                    dialogBatchAssess440 = new DialogBatchAssess440(this,this,this,isStarType);
                    popupAssessment = new PopupAssessment440(this,this,this,this,dialogBatchAssess440,isStarType,false);
                }
                popupAssessment.setData(mList);
                // The popup drops down under the edit button. The opener arrow and the right-hand
                // view are hidden while it is open, and the dismiss listener below shows them
                // again.
                popupAssessment.getPopwindow().showAsDropDown(tvText);
                ivToOpen.setVisibility(View.GONE);
                viewRight.setVisibility(View.GONE);

                popupAssessment.getPopwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ivToOpen.setVisibility(View.VISIBLE);
                        viewRight.setVisibility(View.VISIBLE);
                    }
                });
                break;

        }

    }

    @Override
    public void onSuccess(String url, int requestId, String code, String msg, JSONObject object) {
        closeProgressDialog();
        // A code of "1" means success. Only the reply to the evaluate URL goes to dataDeal, with
        // tag 0.
        if (code.equals("1")) {
            if(url.equals(url_tchBeginEvaluate)){
                dataDeal(0,object);
            }
        } else {
            CommonUtil.StartToast(QualityQuestionListActivityUpdate440.this, msg);
            // On an error code, the server message is shown as a toast, and for this request the
            // edit button is hidden.
            if(url.equals(url_tchBeginEvaluate)){
                tvText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        // A transport failure only closes the progress dialog. No list is built, and nothing tells
        // the user.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int tag, JSONObject object) {
        switch (tag) {
            case 0:
                allCount = object.optString("qsCount");
                JSONArray array = object.optJSONArray("list");

                // Only "0" hides the edit button. Any other value, including a missing key (which
                // optString reads as ""), shows it labelled "编辑".
                if (object.optString("editEabled").equals("0")) {
                    tvText.setVisibility(View.GONE);
                } else {
                    tvText.setText("编辑");
                    tvText.setVisibility(View.VISIBLE);
                }

                // Read before recombineList runs, because recombineList uses it to set isStarType.
                scoreType = object.optString("scoreType");

                List<QualityQuestionListDefault440> qqld = GsonTool.jsonArray2List(array, QualityQuestionListDefault440.class);
                // A null or empty list hides the edit button and leaves mList unchanged, which is
                // still empty on the first load.
                if(qqld != null && qqld.size() > 0){
                    recombineList(qqld);
                }else{
                    tvText.setVisibility(View.GONE);
                }
                // Runs after both branches, so the empty-data case is handled with the same mList,
                // list view and no-data layout.
                Utils.noDataExpandPerfect(mList,listview,llNoData);

                break;
        }
    }



    /**
     * Turns the tree into groups. Each top node with leafFlag "1" becomes its own group. Each top
     * node with leafFlag "0" yields one group per entry in its trunkList. Example: a top node
     * whose trunk A has leafFlag "1" and whose trunk B has leafFlag "0" with three children gives
     * two groups. A's group has the top node's name and id, an empty second name, and one child
     * with index "". B's group has both names, and its children are indexed "1", "2" and "3".
     */
    private void recombineList(List<QualityQuestionListDefault440> list) {
        // A scratch list handed to each setQuestionData call and cleared before each use.
        List<QualityQuestionItems440> qqi = new ArrayList<>();
        try{
            tvText.setEnabled(true);

            // Clears earlier groups so a repeated load does not add them twice.
            if(mList != null && mList.size() > 0){
                mList.clear();
            }

            for (int i = 0; i < list.size(); i++) {
                QualityQuestionListDefault440 qqld = list.get(i);

                String leafFlag = qqld.getLeafFlag();
                // A top-level question: its first and second names and ids are empty, and it has a
                // single unnumbered child.
                if("1".equals(leafFlag)){
                    QualityQuestionListShow440 show = new QualityQuestionListShow440();
                    show.setFirstName("");
                    show.setFirstId("");
                    show.setSecondName("");
                    show.setSecondId("");
                    List<QualityQuestionListShowChild440> qqlsc = new ArrayList<>();
                    QualityQuestionListShowChild440 child = new QualityQuestionListShowChild440();
                    qqi.clear();
                    child.setIndex("");
                    setQuestionData1(child,qqld,qqi);
                    qqlsc.add(child);
                    show.setChildList(qqlsc);
                    mList.add(show);

                }else if("0".equals(leafFlag)){
                    List<QualityQuestionTrunkListDefault440> trunk = qqld.getTrunkList();

                    for (int g = 0; g < trunk.size(); g++) {
                        QualityQuestionTrunkListDefault440 qqtld = trunk.get(g);

                        String leafFlag1 = qqtld.getLeafFlag();
                        // A question directly under a top group: it carries the top group's name
                        // and id, with an empty second level and one unnumbered child.
                        if("1".equals(leafFlag1)){
                            QualityQuestionListShow440 show = new QualityQuestionListShow440();
                            show.setFirstName(qqld.getName());
                            show.setFirstId(qqld.getTitleId());
                            show.setSecondName("");
                            show.setSecondId("");
                            List<QualityQuestionListShowChild440> qqlsc = new ArrayList<>();
                            QualityQuestionListShowChild440 child = new QualityQuestionListShowChild440();
                            qqi.clear();
                            child.setIndex("");
                            setQuestionData2(child,qqtld,qqi);
                            qqlsc.add(child);
                            show.setChildList(qqlsc);
                            mList.add(show);

                        }else if("0".equals(leafFlag1)){
                            List<QualityQuestionChildListDefault440> childList = qqtld.getChildList();

                            QualityQuestionListShow440 show = new QualityQuestionListShow440();
                            show.setFirstName(qqld.getName());
                            show.setFirstId(qqld.getTitleId());
                            show.setSecondName(qqtld.getName());
                            show.setSecondId(qqtld.getTitleId());
                            List<QualityQuestionListShowChild440> chileItem = new ArrayList<>();
                            for (int k = 0; k < childList.size(); k++) {
                                QualityQuestionChildListDefault440 qqcld = childList.get(k);

                                QualityQuestionListShowChild440 child410 = new QualityQuestionListShowChild440();
                                qqi.clear();
                                child410.setIndex((k+1)+"");
                                setQuestionData3(child410,qqcld,qqi);
                                chileItem.add(child410);
                            }

                            show.setChildList(chileItem);
                            mList.add(show);
                        }
                    }
                }
            }


            // Only "1" or "0" changes isStarType; any other value keeps the current setting.
            if("1".equals(scoreType)){
                isStarType = true;
            }else if("0".equals(scoreType)){
                isStarType = false;
            }
            // A new adapter is made on each load. expandAll runs after setAdapter because it reads
            // the group count from this adapter.
            mAdapter = new QualityQuestionListAdapterUpdate440(this,mList,isStarType);
            listview.setAdapter(mAdapter);
            expandAll();

            listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Gives the list focus when scrolling starts, on every change of scroll state.
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //滚动时让listview获取焦点
                    listview.requestFocus();
                    listview.setFocusable(true);
                    listview.setFocusableInTouchMode(true);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies one numbered child question into its display item. The items JSON becomes the option
     * list, and an option is marked checked when the result string contains its option text. For
     * example, a result of "A,C" checks options "A" and "C". If items is empty, the passed-in
     * scratch list is stored as the options.
     */
    private void setQuestionData3(QualityQuestionListShowChild440 child410, QualityQuestionChildListDefault440 qqcld, List<QualityQuestionItems440> qqi) {
        child410.setTitleId(qqcld.getTitleId());
        child410.setQuestionType(qqcld.getQuestionType());
        child410.setName(qqcld.getName());
        child410.setResult(qqcld.getResult());

        if(!TextUtils.isEmpty(qqcld.getItems())){
            try {
                qqi = GsonTool.jsonArray2List(new JSONArray(qqcld.getItems()), QualityQuestionItems440.class);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Options are only marked when an answer exists; with an empty result, every option
            // keeps its parsed state.
            if(!TextUtils.isEmpty(qqcld.getResult())){

                for (int i = 0; i < qqi.size(); i++) {
                    if(qqcld.getResult().contains(qqi.get(i).getOption())){
                        qqi.get(i).setCheck(true);

                    }
                }
            }
        }

        child410.setOptionList(qqi);

        child410.setStatsNum(qqcld.getStatsNum());
        child410.setAllStatsNum(qqcld.getAllStatsNum());
        child410.setItems(qqcld.getItems());
        child410.setEvaluate(qqcld.getEvaluate());
        child410.setDescription(qqcld.getDescription());

        // A missing url is stored as "" with haveUrl false, so the item's url is never null.
        if(!TextUtils.isEmpty(qqcld.getUrl())){
            child410.setUrl(qqcld.getUrl());
            child410.setHaveUrl(true);
        }else{
            child410.setUrl("");
            child410.setHaveUrl(false);
        }

        child410.setHighestScore(qqcld.getHighestScore());
        child410.setRealScore(qqcld.getRealScore());

    }

    /**
     * Does the same as setQuestionData3, but for a question that sits directly under a top group.
     */
    private void setQuestionData2(QualityQuestionListShowChild440 child410, QualityQuestionTrunkListDefault440 qqtld, List<QualityQuestionItems440> qqi) {
        child410.setTitleId(qqtld.getTitleId());
        child410.setQuestionType(qqtld.getQuestionType());
        child410.setName(qqtld.getName());
        child410.setResult(qqtld.getResult());

        if(!TextUtils.isEmpty(qqtld.getItems())){
            try {
                qqi = GsonTool.jsonArray2List(new JSONArray(qqtld.getItems()), QualityQuestionItems440.class);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if(!TextUtils.isEmpty(qqtld.getResult())){

                for (int i = 0; i < qqi.size(); i++) {
                    if(qqtld.getResult().contains(qqi.get(i).getOption())){
                        qqi.get(i).setCheck(true);

                    }
                }
            }
        }

        child410.setOptionList(qqi);

        child410.setStatsNum(qqtld.getStatsNum());
        child410.setAllStatsNum(qqtld.getAllStatsNum());
        child410.setItems(qqtld.getItems());
        child410.setEvaluate(qqtld.getEvaluate());
        child410.setDescription(qqtld.getDescription());

        if(!TextUtils.isEmpty(qqtld.getUrl())){
            child410.setUrl(qqtld.getUrl());
            child410.setHaveUrl(true);
        }else{
            child410.setUrl("");
            child410.setHaveUrl(false);
        }

        child410.setHighestScore(qqtld.getHighestScore());
        child410.setRealScore(qqtld.getRealScore());
    }


    /**
     * Does the same as setQuestionData3, but for a top-level question. It is also the only one
     * that sets firstRank to true.
     */
    private void setQuestionData1(QualityQuestionListShowChild440 child410, QualityQuestionListDefault440 qqld, List<QualityQuestionItems440> qqi) {
        child410.setTitleId(qqld.getTitleId());
        child410.setQuestionType(qqld.getQuestionType());
        child410.setName(qqld.getName());
        child410.setResult(qqld.getResult());

        if(!TextUtils.isEmpty(qqld.getItems())){
            try {
                qqi = GsonTool.jsonArray2List(new JSONArray(qqld.getItems()), QualityQuestionItems440.class);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if(!TextUtils.isEmpty(qqld.getResult())){

                for (int i = 0; i < qqi.size(); i++) {
                    if(qqld.getResult().contains(qqi.get(i).getOption())){
                        qqi.get(i).setCheck(true);

                    }
                }
            }
        }

        child410.setOptionList(qqi);

        child410.setStatsNum(qqld.getStatsNum());
        child410.setAllStatsNum(qqld.getAllStatsNum());
        child410.setItems(qqld.getItems());
        child410.setEvaluate(qqld.getEvaluate());
        child410.setDescription(qqld.getDescription());
        child410.setFirstRank(true);

        if(!TextUtils.isEmpty(qqld.getUrl())){
            child410.setUrl(qqld.getUrl());
            child410.setHaveUrl(true);
        }else{
            child410.setUrl("");
            child410.setHaveUrl(false);
        }

        child410.setHighestScore(qqld.getHighestScore());
        child410.setRealScore(qqld.getRealScore());
    }


    /**
     * Expands every group so all questions show at once. The group count is read once, before the
     * loop starts.
     */
    private void expandAll() {
        for (int i = 0, length = mAdapter.getGroupCount(); i < length; i++) {
            listview.expandGroup(i);
        }
    }


    @Override
    public void clickBtnConfirm(String score, String remark, String picUrl) {

    }

    @Override
    public void choosePicOnDialog() {

    }

    /**
     * Popup callback: scrolls the list so the tapped group is selected.
     */
    @Override
    public void clickGroupItem(int groupPosition) {
        listview.setSelectedGroup(groupPosition);
    }

    /**
     * Popup callback: selects the tapped child. The true argument asks the list to expand that
     * child's group.
     */
    @Override
    public void clickChildItem(int groupPosition, int childPosition) {
        listview.setSelectedChild(groupPosition,childPosition, true);
    }

    @Override
    public void returnCheckData(List<QualityQuestionListShow440> mList) {

    }
}
