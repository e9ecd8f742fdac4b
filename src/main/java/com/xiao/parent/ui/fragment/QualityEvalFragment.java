/*
 * Shows the current student's quality evaluations grouped by month in an always-expanded list, and
 * lets the parent add a new one or open an existing one. Loading runs as a chain: getNowQualityId
 * fetches the current qualityId, then the evaluation types allowed for the class are requested,
 * and then the parent's own evaluation list is fetched. onSuccess routes each status "1" reply by
 * URL to a dataDeal case, and each case starts the next request. The type names fill evalList for
 * the wheel dialog behind the add button, and the type beans in moduleQualityEvalStatusesList keep
 * the same indexes, so a chosen index maps back to its type. The chain runs when the fragment
 * becomes visible or resumes while visible, and again on an EventQualityEval carrying
 * "refreshEval".
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.activity.QualityQuestionActivityUpdate440;
import com.xiao.parent.ui.activity.QualityQuestionListActivityUpdate440;
import com.xiao.parent.ui.adapter.QualityEvalListAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.ModuleQualityEvalMonthListBean;
import com.xiao.parent.ui.bean.QualityEvalTypeBean;
import com.xiao.parent.ui.bean.eventbean.EventQualityEval;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.DialogStuInsuranceFinish;
import com.xiao.parent.view.loopview.WheelViewDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_quality_eval)
public class QualityEvalFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView
        .OnChildClickListener {

    @ViewInject(R.id.pul_ex_lv)
    private PullToRefreshExpandableListView mPullToRefresh;
    /**
     * This is the inner list of the pull-to-refresh wrapper, taken in initViews; listeners,
     * adapter and expansion all act on it.
     */
    private ExpandableListView listview;

    private QualityEvalListAdapter qualityEvalListAdapter;
    private DialogStuInsuranceFinish dialogStuInsuranceFinish;
    private List<ModuleQualityEvalMonthListBean> groupList;
    /**
     * This holds the names of moduleQualityEvalStatusesList in the same order, which the wheel
     * dialog shows.
     */
    private List<String> evalList;
    private List<QualityEvalTypeBean> moduleQualityEvalStatusesList;

    private String schoolId;
    private String studentId;
    private String classId;
    private String className;
    private String parentId;
    private String evaluateId;
    private String typeId;
    /**
     * Set from the qualityId of the first reply and sent with the type request and with
     * new-evaluation screens.
     */
    private String moduleQualityId;
    private WheelViewDialog wheelViewDialog;

    /**
     * Gates the load chain in setUserVisibleHint and onResume; before initViews it is false, so
     * earlier calls skip the load.
     */
    private boolean isFirst;

    private String url_getNowQualityV440 = "/API/quality/resource/getNowQualityV460.do";
    private String url_getEvaluateTypeInAuthorityV440 = "/API/quality/resource/getEvaluateTypeInAuthorityV460.do";
    private String url_prtGetMyEvaluateListV440 = "/API/parent/quality/prtGetMyEvaluateListV460.do";
    private String url_prtOprationV440 = "/API/parent/quality/prtOprationV460.do";

    //添加长按事件，长按被消耗
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        // Returning true consumes the long press, so no default long-press handling follows.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return true;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The check avoids registering twice if onActivityCreated runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
    }

    @Override
    public void initViews() {
        isFirst = true;
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        classId = mLoginModel.studentClassId;
        parentId = mLoginModel.parentId;
        className = mLoginModel.studentClassName;
        groupList = new ArrayList<>();
        moduleQualityEvalStatusesList = new ArrayList<>();
        evalList = new ArrayList<>();
        listview = mPullToRefresh.getRefreshableView();
        // Pull gestures are off, so reloads come only from visibility, resume and events.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        // A null indicator hides the expand arrows; groups stay expanded anyway.
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
        qualityEvalListAdapter = new QualityEvalListAdapter(getActivity(), groupList);
        listview.setAdapter(qualityEvalListAdapter);
        listview.setOnItemLongClickListener(onItemLongClickListener);

    }

    private void getNowQualityId() {
        // Each request step returns early without a login model, which also stops the rest of the
        // chain.
        if (null == mLoginModel) return;
        mRequestUtil.setResponseListener(this);
        RequestParams rp = mApiImpl.getNowQualityId(url_getNowQualityV440, schoolId);
        mRequestUtil.httpRequest(getActivity(), rp);
    }

    private void getEvaluateTypeInAuthorityV440() {
        if (null == mLoginModel) return;
        mRequestUtil.setResponseListener(this);
        RequestParams rp = mApiImpl.getEvaluateTypeInAuthorityV440(url_getEvaluateTypeInAuthorityV440, schoolId, classId, moduleQualityId,
                "2");
        mRequestUtil.httpRequest(getActivity(), rp);
    }

    private void prtGetMyEvaluateListV440() {
        if (null == mLoginModel) return;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams rp = mApiImpl.prtGetMyEvaluateListV440(url_prtGetMyEvaluateListV440, schoolId, studentId, classId, parentId);
        mRequestUtil.httpRequest(getActivity(), rp);
    }

    private void prtOprationV440() {
        if (null == mLoginModel) return;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams rp = mApiImpl.prtOprationV440(url_prtOprationV440, schoolId, evaluateId, moduleQualityId, typeId, studentId, parentId,
                "del");
        mRequestUtil.httpRequest(getActivity(), rp);
    }

    @Override
    public void onSuccess(String url, int tag, String status, String info, JSONObject root) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (status.equals("1")) {
            // The URL alone selects the dataDeal case, so each url_ field must stay distinct.
            if (url.equals(url_getNowQualityV440)) {
                dataDeal(0, root);
            } else if (url.equals(url_getEvaluateTypeInAuthorityV440)) {
                dataDeal(1, root);
            } else if (url.equals(url_prtGetMyEvaluateListV440)) {
                dataDeal(2, root);
            } else if (url.equals(url_prtOprationV440)) {
                dataDeal(3, root);
            }
        } else {
            CommonUtil.StartToast(getActivity(), info);
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String info) {
        closeProgressDialog();
        CommonUtil.StartToast(getActivity(), info);
        mPullToRefresh.onRefreshComplete();
    }

    @Override
    public void dataDeal(int index, JSONObject root) {
        switch (index) {
            case 0:
                moduleQualityId = root.optString("qualityId");
                // An empty qualityId shows a toast and ends the chain without requesting types.
                if (!TextUtils.isEmpty(moduleQualityId)) {
                    getEvaluateTypeInAuthorityV440();
                } else {
                    CommonUtil.StartToast(getActivity(), "获取数据失败");
                }
                break;
            case 1:
                moduleQualityEvalStatusesList = GsonTool.jsonArray2List(root.optJSONArray("list"), QualityEvalTypeBean.class);
                if (moduleQualityEvalStatusesList.size() > 0 && null != moduleQualityEvalStatusesList) {
                    // The names are rebuilt index for index, so evalList.get(i) is the name of
                    // moduleQualityEvalStatusesList.get(i).
                    if (evalList.size() > 0) {
                        evalList.clear();
                    }
                    for (int i = 0; i < moduleQualityEvalStatusesList.size(); i++) {
                        evalList.add(i, moduleQualityEvalStatusesList.get(i).getName());
                    }
                }
                // The evaluation list is fetched whatever the type request returned.
                prtGetMyEvaluateListV440();
                break;

            case 2:
                List<ModuleQualityEvalMonthListBean> list = GsonTool.jsonArray2List(root.optJSONArray("monthList"),
                        ModuleQualityEvalMonthListBean.class);
                // Each load replaces the groups from the previous load, even when monthList is empty.
                groupList.clear();
                groupList.addAll(list);
                // Groups are expanded after the refill, so each group index now reported by the
                // adapter opens.
                expandAll();
                Utils.noDataPullToRefreshExpand(getActivity(), mPullToRefresh);
                qualityEvalListAdapter.notifyDataSetChanged();
                break;
            case 3:
                // After a delete succeeds, the list is fetched again to show the change.
                CommonUtil.StartToast(getActivity(), "删除成功");
                prtGetMyEvaluateListV440();
                break;
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // A typeName of "0" opens the single question screen; any other value opens the question
        // list screen in edit mode with this evaluation's id.
        if ("0".equals(groupList.get(groupPosition).getList().get(childPosition).getTypeName())) {
            Intent qualityQuestion = new Intent(getActivity(), QualityQuestionActivityUpdate440.class);
            qualityQuestion.putExtra("class_Id", classId);
            qualityQuestion.putExtra("class_Name", className);
            qualityQuestion.putExtra("title", groupList.get(groupPosition).getList().get(childPosition).getTypeName());
            qualityQuestion.putExtra("typeId", groupList.get(groupPosition).getList().get(childPosition).getTypeId());
            qualityQuestion.putExtra("qualityId", groupList.get(groupPosition).getList().get(childPosition).getQualityId());
            qualityQuestion.putExtra("remark", "2");
            qualityQuestion.putExtra("type", groupList.get(groupPosition).getList().get(childPosition).getType());
            qualityQuestion.putExtra("dataFrom", groupList.get(groupPosition).getList().get(childPosition).getDataFrom());
            qualityQuestion.putExtra("typeName", groupList.get(groupPosition).getList().get(childPosition).getTypeName());
            qualityQuestion.putExtra("role", "2");
            startActivity(qualityQuestion);
        } else {
            Intent qualityQuestionList = new Intent(getActivity(), QualityQuestionListActivityUpdate440.class);
            qualityQuestionList.putExtra("class_Id", classId);
            qualityQuestionList.putExtra("class_Name", className);
            qualityQuestionList.putExtra("title", groupList.get(groupPosition).getList().get(childPosition).getTypeName());
            qualityQuestionList.putExtra("typeId", groupList.get(groupPosition).getList().get(childPosition).getTypeId());
            qualityQuestionList.putExtra("qualityId", groupList.get(groupPosition).getList().get(childPosition).getQualityId());
            qualityQuestionList.putExtra("remark", "2");
            qualityQuestionList.putExtra("type", "1");
            qualityQuestionList.putExtra("evaluateId", groupList.get(groupPosition).getList().get(childPosition).getEvaluateId());
            qualityQuestionList.putExtra("studentIds", "");
            qualityQuestionList.putExtra("titleIds", "");
            qualityQuestionList.putExtra("answerType", "all");
            // The spaces in msg become commas, so "A B" is passed as "A,B".
            qualityQuestionList.putExtra("studentNames", groupList.get(groupPosition).getList().get(childPosition).getMsg().replaceAll
                    (" ", ","));
            qualityQuestionList.putExtra("title", groupList.get(groupPosition).getList().get(childPosition).getTypeName());
            qualityQuestionList.putExtra("saveType", "1");
            qualityQuestionList.putExtra("fromPage", "edit");
            qualityQuestionList.putExtra("editEabled", "1");
            qualityQuestionList.putExtra("sceneCode", "10");
            qualityQuestionList.putExtra("typeName", groupList.get(groupPosition).getList().get(childPosition).getTypeName());
            qualityQuestionList.putExtra("isEdit", true);
            qualityQuestionList.putExtra("dataFrom", groupList.get(groupPosition).getList().get(childPosition).getDataFrom());
            qualityQuestionList.putExtra("role", "2");
            qualityQuestionList.putExtra("typeName", groupList.get(groupPosition).getList().get(childPosition).getTypeName());
            startActivity(qualityQuestionList);
        }

        // Returning false leaves the child click to the list's default handling after the screen
        // opens.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the group click, so groups cannot be collapsed and stay as
        // expandAll left them.
        return true;
    }

    private void expandAll() {
        for (int i = 0; i < qualityEvalListAdapter.getGroupCount(); i++) {
            listview.expandGroup(i);
        }

    }

    /**
     * The dialog is built once on first use and reused; buildOnly true only builds it without
     * showing it.
     */
    private void wheelViewSelectTch(boolean buildOnly) {
        if (null == wheelViewDialog) {
            wheelViewDialog = new WheelViewDialog(getActivity(), getActivity().getWindowManager(), evalList);
            wheelViewDialog.setCanceledOnTouchOutside();
            wheelViewDialog.setDialogCallback(new WheelViewDialog.WheelViewDialogCallback() {
                @Override
                public void dialogCall(String wvText, int strIndex) {

                    // strIndex is used as an index into moduleQualityEvalStatusesList, relying on
                    // evalList sharing its order; both branches open the question screen with the
                    // chosen type and the current moduleQualityId.
                    if ("1".equals(moduleQualityEvalStatusesList.get(strIndex).getType())) {
                        Intent qualityQuestion = new Intent(getActivity(), QualityQuestionActivityUpdate440.class);
                        qualityQuestion.putExtra("class_Id", classId);
                        qualityQuestion.putExtra("class_Name", className);
                        qualityQuestion.putExtra("qualityId", moduleQualityId);
                        qualityQuestion.putExtra("typeId", moduleQualityEvalStatusesList.get(strIndex).getId());
                        qualityQuestion.putExtra("type", "0");
                        qualityQuestion.putExtra("typeName", moduleQualityEvalStatusesList.get(strIndex).getName());
                        qualityQuestion.putExtra("answerType", "all");
                        qualityQuestion.putExtra("dataFrom", "app");
                        qualityQuestion.putExtra("role", "2");
                        startActivity(qualityQuestion);
                    } else {
                        Intent qualityQuestion = new Intent(getActivity(), QualityQuestionActivityUpdate440.class);
                        qualityQuestion.putExtra("class_Id", classId);
                        qualityQuestion.putExtra("class_Name", className);
                        qualityQuestion.putExtra("typeId", moduleQualityEvalStatusesList.get(strIndex).getId());
                        qualityQuestion.putExtra("qualityId", moduleQualityId);
                        qualityQuestion.putExtra("type", "0");
                        qualityQuestion.putExtra("typeName", moduleQualityEvalStatusesList.get(strIndex).getName());
                        qualityQuestion.putExtra("answerType", "all");
                        qualityQuestion.putExtra("dataFrom", "app");
                        qualityQuestion.putExtra("role", "2");
                        startActivity(qualityQuestion);
                    }
                }
            });
        }
        if (!buildOnly) {
            wheelViewDialog.showDialog();
        }

    }

    @Event({R.id.tvAddNotice})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddNotice:
                // The add button opens the picker only after at least one type name has loaded;
                // otherwise a toast says there is no type to add.
                if (evalList.size() > 0 && null != evalList) {
                    wheelViewSelectTch(false);
                } else {
                    CommonUtil.StartToast(getActivity(), "暂无添加类型");
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // isFirst remains true here, so the chain reruns each time the fragment becomes
            // visible.
            if (isFirst) {
                isFirst = true;
                getNowQualityId();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chain reruns on resume only while the fragment is the visible page.
        if (getUserVisibleHint()) {
            if (isFirst) {
                isFirst = true;
                getNowQualityId();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQualityEvalRefresh(EventQualityEval event) {
        // Only the "refreshEval" value restarts the chain from the qualityId request.
        if ("refreshEval".equals(event.getRefreshEval())) {
            getNowQualityId();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
