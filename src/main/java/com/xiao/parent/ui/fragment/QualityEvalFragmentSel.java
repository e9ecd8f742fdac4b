/*
 * Shows a parent's own quality evaluations for one student in an expandable list, grouped by
 * month, and lets the parent delete one with a long press. Loading is a chain of requests. The
 * current quality id is fetched first, then the evaluation types for the class, then the
 * evaluation list. Each reply comes back through onSuccess, which routes it by request path to
 * dataDeal, and each step starts the next. The school, student, class and parent ids are copied
 * from the login model in initViews and reused by the requests, and the quality id from the first
 * step is sent by the type and delete requests. A confirmed delete or a filter choice from the
 * popup reloads the list.
 */
package com.xiao.parent.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.QualityEvalListAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.ModuleQualityEvalMonthListBean;
import com.xiao.parent.ui.bean.ModuleQualityEvalMonthListDetailsBean;
import com.xiao.parent.ui.bean.QualityEvalTypeBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.DialogStuInsuranceFinish;
import com.xiao.parent.view.PopupQualityEval;
import com.xiao.parent.view.loopview.WheelViewDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_quality_eval)
public class QualityEvalFragmentSel extends BaseFragment implements PopupQualityEval.QualityEvalCallBack, PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {


    /**
     * Refreshable view taken from mPullToRefresh in initViews; the adapter and the click listeners
     * are attached to it.
     */
    private ExpandableListView listview;
    /**
     * Groups shown by the adapter, which holds this same list object, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<ModuleQualityEvalMonthListBean> groupList;
    private QualityEvalListAdapter qualityEvalListAdapter;
    /**
     * Evaluations from the reply's lastEvaluate array; when not empty they are shown as an extra
     * first group.
     */
    private List<ModuleQualityEvalMonthListDetailsBean> lastEvaluateList;

    private boolean isFirst = false;


    // 更多弹窗
    private PopupQualityEval popupWindow;
    /**
     * Evaluation types with their names and type codes; filled by the type request and replaced by
     * the popup's list in windowCall.
     */
    private List<QualityEvalTypeBean> moduleQualityEvalStatusesList;


    /**
     * These four paths are sent with the requests and compared with absoluteUrl in onSuccess to
     * decide which dataDeal case handles each reply.
     */
    private final String url_getNowQualityV440 = "/API/quality/resource/getNowQualityV460.do";
    private final String url_getEvaluateTypeInAuthorityV440 = "/API/quality/resource/getEvaluateTypeInAuthorityV460.do";
    private final String url_prtGetMyEvaluateListV440 = "/API/parent/quality/prtGetMyEvaluateListV460.do";
    private final String url_prtOprationV440 = "/API/parent/quality/prtOprationV460.do";


    private String schoolId;
    private String studentId;
    private String classId;
    private String parentId;
    private String className;
    /**
     * Current quality id from the first request; the type and delete requests both send it, so it
     * must be set before either runs.
     */
    private String moduleQualityId;
    //删除Id
    private String evaluateId;
    //删除类型
    private String typeId;
    //删除得弹窗
    private DialogStuInsuranceFinish dialogStuInsuranceFinish;
    private WheelViewDialog wheelViewDialog;
    /**
     * Type names in the same order as the type list; the add button opens the wheel dialog only
     * when this list has entries.
     */
    private List<String> evalList;

    @ViewInject(R.id.pul_ex_lv)
    private PullToRefreshExpandableListView mPullToRefresh;

    @ViewInject(R.id.tv_sel)
    private TextView tv_sel;
    @ViewInject(R.id.tv_style)
    private TextView tv_style;
    private String selYear;
    private String selMonth;
    private String selDay;
    private String evaluateTypes;
    /**
     * Whether tv_sel shows its selected style; setIsSel flips it on every tap of tv_sel.
     */
    private boolean isSel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Starts the request chain; the rest of the loading happens in dataDeal as each reply
        // arrives.
        getNowQualityId();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        classId = mLoginModel.studentClassId;
        parentId = mLoginModel.parentId;
        className = mLoginModel.studentClassName;
        groupList = new ArrayList<>();
        lastEvaluateList = new ArrayList<>();
        moduleQualityEvalStatusesList = new ArrayList<>();
        evalList = new ArrayList<>();
        listview = mPullToRefresh.getRefreshableView();
        // Pull gestures are turned off, so the two refresh callbacks below are not reached by
        // pulling, and the list reloads only through the request chain.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
        // The adapter keeps a reference to groupList, which dataDeal refills before notifying it.
        qualityEvalListAdapter = new QualityEvalListAdapter(getActivity(), groupList);
        listview.setAdapter(qualityEvalListAdapter);
        /**
         * 长点击
         */
        listview.setOnItemLongClickListener(onItemLongClickListener);

    }

    /**
     * 获取当前素质评价Id
     */
    private void getNowQualityId() {
        if (mLoginModel == null) return;
        // Each request method registers this fragment as the response listener again before
        // sending, so the reply arrives in onSuccess here.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getNowQualityId(url_getNowQualityV440, schoolId);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * 获取评价类型
     */
    private void getEvaluateTypeInAuthorityV440() {
        if (mLoginModel == null) return;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // The literal "2" is passed unchanged to the API helper, together with the current quality
        // id.
        RequestParams params = mApiImpl.getEvaluateTypeInAuthorityV440(url_getEvaluateTypeInAuthorityV440, schoolId, classId, moduleQualityId, "2");
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * 获取列表
     */
    private void prtGetMyEvaluateListV440() {
        if (mLoginModel == null) return;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.prtGetMyEvaluateListV440(url_prtGetMyEvaluateListV440, schoolId, studentId, classId, parentId);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * 删除评价
     */
    private void prtOprationV440() {
        if (mLoginModel == null) return;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // evaluateId and typeId were set by the long-press handler for the row the parent chose;
        // "del" is passed as the operation.
        RequestParams params = mApiImpl.prtOprationV440(url_prtOprationV440, schoolId, evaluateId, moduleQualityId, typeId, studentId, parentId, "del");
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * 切换fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }


    @Override
    public void onSuccess(final String absoluteUrl, int statuCode, final String requestStatu, String errMsg, JSONObject dataObj) {
        // The progress dialog and the refresh state are reset before the status check, so they end
        // for error statuses as well.
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // Only status "1" counts as success; any other status shows the server's errMsg and stops
        // the chain.
        if (requestStatu.equals("1")) {

            if (absoluteUrl.equals(url_getNowQualityV440)) {
                dataDeal(0, dataObj);
            } else if (absoluteUrl.equals(url_getEvaluateTypeInAuthorityV440)) {
                dataDeal(1, dataObj);
            } else if (absoluteUrl.equals(url_prtGetMyEvaluateListV440)) {
                dataDeal(2, dataObj);

            } else if (absoluteUrl.equals(url_prtOprationV440)) {
                dataDeal(3, dataObj);

            }
        } else {
            CommonUtil.StartToast(getActivity(), errMsg);
        }
    }

    @Override
    public void onFailure(String absoluteUrl, HttpException e, String errMsg) {
        closeProgressDialog();
        CommonUtil.StartToast(getActivity(), errMsg);
        mPullToRefresh.onRefreshComplete();
    }


    @Override
    public void dataDeal(int type, JSONObject dataObj) {
        // Cases 0 to 2 run in order, each starting the next request; case 3 follows a delete and
        // reloads the list.
        switch (type) {
            case 0:
                moduleQualityId = dataObj.optString("qualityId");
                // An empty qualityId ends the chain with a toast, so no types or list are loaded.
                if (!TextUtils.isEmpty(moduleQualityId)) {
                    getEvaluateTypeInAuthorityV440();
                } else {
                    CommonUtil.StartToast(getActivity(), "获取数据失败");
                }
                break;
            case 1:
                moduleQualityEvalStatusesList = GsonTool.jsonArray2List(dataObj.optJSONArray("list"), QualityEvalTypeBean.class);
                if (moduleQualityEvalStatusesList.size() > 0 && moduleQualityEvalStatusesList != null) {

                    for (int i = 0; i < moduleQualityEvalStatusesList.size(); i++) {
                        evalList.add(i, moduleQualityEvalStatusesList.get(i).getName());
                    }
                }

                // The list is requested whether or not any types came back.
                prtGetMyEvaluateListV440();

                break;
            case 2:
                JSONArray monthList = dataObj.optJSONArray("monthList");
                JSONArray lastEvaluate = dataObj.optJSONArray("lastEvaluate");
                List<ModuleQualityEvalMonthListBean> mList = GsonTool.jsonArray2List(
                        monthList, ModuleQualityEvalMonthListBean.class);
                lastEvaluateList = GsonTool.jsonArray2List(
                        lastEvaluate, ModuleQualityEvalMonthListDetailsBean.class);

                if (!lastEvaluateList.isEmpty()) {
                    // The latest evaluations become a first group with an empty title. For
                    // example, 2 month groups plus 3 recent items give 3 groups, the first of
                    // which holds those 3 items.
                    mList.add(0, new ModuleQualityEvalMonthListBean("", lastEvaluateList));
                }
                groupList.clear();
                groupList.addAll(mList);
                // Every group is opened straight away; because onGroupClick returns true, the
                // groups then stay open.
                expandAll();
                Utils.noDataPullToRefreshExpand(getActivity(), mPullToRefresh);

                qualityEvalListAdapter.notifyDataSetChanged();
                break;
            case 3:
                CommonUtil.StartToast(getActivity(), "删除成功");
                // After a delete the whole list is fetched again, rather than the row being
                // removed locally.
                prtGetMyEvaluateListV440();
                break;
        }

    }


    //当ExpandableListView子节点发生点击时触发的回调方法
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves child clicks to the list's default handling.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Returning true consumes the group click, so tapping a header does not collapse a group
        // opened by expandAll.
        return true;
    }


    /**
     * This is called back from the filter popup. Checked types are joined with commas, so types 3
     * and 5 give evaluateTypes "3,5", and their names are shown in tv_style.
     */
    @Override
    public void windowCall(final List<QualityEvalTypeBean> evaluateTypeList, String selYear, String selMonth, String selDay) {
        Log.e("MLT", "windowCall:========" + evaluateTypeList);
        Log.e("MLT", "windowCall:Fragemnt中的年" + selYear);
        Log.e("MLT", "windowCall:Fragemnt中的月" + selMonth);
        Log.e("MLT", "windowCall:Fragment中的日" + selDay);
        this.selYear = selYear;
        this.selMonth = selMonth;
        this.selDay = selDay;
        // An empty selection leaves the previous types, evaluateTypes and label unchanged, but the
        // list is still reloaded below.
        if (evaluateTypeList.size() > 0) {
            moduleQualityEvalStatusesList.clear();
            evaluateTypes = "";
            // The popup's list replaces the stored types, including their checked flags, which the
            // loop below reads.
            moduleQualityEvalStatusesList.addAll(evaluateTypeList);
            StringBuilder evaluateTypeSb = new StringBuilder();
            StringBuilder evaluateTypeSbName = new StringBuilder();
            for (int i = 0; i < moduleQualityEvalStatusesList.size(); i++) {
                if (moduleQualityEvalStatusesList.get(i).isCheck()) {
                    evaluateTypeSb.append(moduleQualityEvalStatusesList.get(i).getType()).append(",");
                    evaluateTypeSbName.append(moduleQualityEvalStatusesList.get(i).getName()).append(",");
                }
            }
            evaluateTypes = evaluateTypeSb.toString();
            String evaluateTypeName = evaluateTypeSbName.toString();
            // This trims the trailing comma. If nothing was checked, evaluateTypes and the label
            // become "".
            if (evaluateTypes.endsWith(",")) {
                evaluateTypes = evaluateTypes.substring(0, evaluateTypes.length() - 1);
            }
            if (evaluateTypeName.endsWith(",")) {
                evaluateTypeName = evaluateTypeName.substring(0, evaluateTypeName.length() - 1);
            }

            tv_style.setText(evaluateTypeName);
            Log.e("MLT", "windowCall:看看选中的对不对" + evaluateTypeName);
        }

        prtGetMyEvaluateListV440();

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> pullToRefreshBase) {

    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> pullToRefreshBase) {

    }


    /**
     * 长按条目删除
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            //判断是group还是child
            long pos = listview.getExpandableListPosition(position);
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            int childPos = ExpandableListView.getPackedPositionChild(pos);
            //响应child上的longClick
            if (childPos != -1) {
                // The ids are kept in fields because the delete request reads them later, when the
                // left button is pressed.
                evaluateId = groupList.get(groupPos).getList().get(childPos).getEvaluateId();
                typeId = groupList.get(groupPos).getList().get(childPos).getTypeId();
                View view1 = getActivity().getLayoutInflater().inflate(R.layout.dialog_stu_insurance_finish, null);
                dialogStuInsuranceFinish = new DialogStuInsuranceFinish.Builder(getActivity())
                        .setMessage("您确定要删除吗")
                        .setLeftButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The left button sends the delete and closes the dialog; the
                                // right button only closes it.
                                prtOprationV440();
                                dialogStuInsuranceFinish.dismiss();
                            }
                        })
                        .setRightButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogStuInsuranceFinish.dismiss();
                            }
                        }).setView(view1)
                        .create();
                dialogStuInsuranceFinish.show();

            }
            // The long press is consumed for header rows as well as child rows.
            return true;

        }
    };


    //二级全展开
    private void expandAll() {
        // Uses the adapter's group count, so it must run after groupList has been refilled.
        int count = qualityEvalListAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listview.expandGroup(i);
        }
    }


    /**
     * 启动滚轮选择评价类型
     */
    private void wheelViewSelectTch(boolean buildOnly) {
        // The wheel dialog is built once and keeps the evalList it was given; its callback does
        // nothing with the chosen item.
        if (wheelViewDialog == null) {
            wheelViewDialog = new WheelViewDialog(
                    getActivity(), getActivity().getWindowManager(), evalList);
            wheelViewDialog.setCanceledOnTouchOutside();
            wheelViewDialog.setDialogCallback(new WheelViewDialog.WheelViewDialogCallback() {
                @Override
                public void dialogCall(String result, int index) {


                }
            });
        }
        // With buildOnly true the dialog is created but not shown.
        if (!buildOnly) {
            wheelViewDialog.showDialog();
        }
    }


    @Event({R.id.tv_sel, R.id.tvAddNotice})
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_sel:
                // Without a popup the tap does nothing, and the tv_sel style does not change
                // either.
                if (popupWindow == null) {
                    break;
                }
                popupWindow.getPopWindow().showAsDropDown(tv_sel);
                // The window behind the dropdown is dimmed to 0.7 alpha.
                ScreenTools.backgroundAlpha(getActivity(), 0.7f);
                // Passing the current flag makes setIsSel toggle it. False turns the text blue
                // with an up arrow and becomes true; true turns back to dark text with a down
                // arrow.
                setIsSel(isSel);
                break;
            case R.id.tvAddNotice:
                // evalList is filled only by the type request, so a toast is shown instead while
                // it is still empty.
                if (evalList.size() > 0 && evalList != null) {
                    wheelViewSelectTch(false);
                } else {
                    CommonUtil.StartToast(getActivity(), "暂无添加类型");
                }
                break;
        }
    }


    private void setIsSel(boolean isSel) {
        if (isSel) {
            this.isSel = false;
            //字体颜色
            tv_sel.setTextColor(getActivity().getResources().getColor(R.color.color_thin_black2));
            Drawable arrowDrawable = getActivity().getResources().getDrawable(R.drawable.icon_stu_app_down);
            tv_sel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        } else {
            this.isSel = true;
            //字体颜色
            tv_sel.setTextColor(getActivity().getResources().getColor(R.color.color_blue_thin));
            Drawable arrowDrawable = getActivity().getResources().getDrawable(R.drawable.icon_stu_app_up);
            tv_sel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }
    }

}
