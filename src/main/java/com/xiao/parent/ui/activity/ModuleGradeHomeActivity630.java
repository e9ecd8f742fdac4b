/*
 * Shows the student's exam results grouped by month in an expandable list, with an optional filter
 * by exam type. Startup first fetches the class and grade exam types. When they arrive, dataDeal
 * builds the filter popup once and then loads page 1 of results. Result pages are merged into
 * mList by month name, so a month split across two pages stays one group. Choosing types in the
 * popup, pulling down, or returning from a result's detail screen reloads from page 1, and pulling
 * up requests the next page. pageIndex, lastMonthName and the selected type names are shared by
 * these paths.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ModuleGradeHomeAdapter630;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.GradeHomeBean630;
import com.xiao.parent.ui.bean.IdMsgModel;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.view.PopupChooseTypeAndStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_grade630_home)
public class ModuleGradeHomeActivity630 extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tv_sel)
    private TextView tv_sel;
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;
    private ExpandableListView listview;
    /**
     * Group rows backing the adapter; each group holds one month and its nested result list,
     * changed in place.
     */
    private List<GradeHomeBean630> mList;
    private ModuleGradeHomeAdapter630 mAdapter;
    private int pageIndex;
    /**
     * Month name of the last group in mList, used to join a month that continues on the next page.
     * Empty right after a page-1 load starts.
     */
    private String lastMonthName = "";
    // 类型
    private PopupChooseTypeAndStatus popupChooseType;
    /**
     * Options shown in the popup: class exam types first, then grade exam types.
     */
    private List<IdMsgModel> mListTypeNet;
    /**
     * Ids chosen in the popup; only used to decide whether any type is selected.
     */
    private String typeIds;
    /**
     * Names chosen in the popup; these, not the ids, are sent as the list filter. Null until the
     * first choice.
     */
    private String typeNames;
    /**
     * True when the popup returned a non-empty id string; drives the tv_sel highlight.
     */
    private boolean haveSelType;
    // 接口地址
    private String url_resultTypeV460 = "/API/teacher/resultTypeV460.do";
    private String url_pGetResultViewListV620 = "/API/parent/result/pGetResultViewListV620.do";
    //是否需要刷新数据
    private final int IS_NEED_REFRESH = 1001;//当前方法的刷新动作是重新拉取数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The result list is requested only after the type response arrives, from dataDeal case 0.
        resultTypeV460();
    }

    @Override
    public void initViews() {
        tvTitle.setText("成绩查询");
        pageIndex = 1;
        mListTypeNet = new ArrayList<>();
        listview = mPullToRefresh.getRefreshableView();
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
        mList = new ArrayList<>();
        mAdapter = new ModuleGradeHomeAdapter630(this, mList);
        listview.setAdapter(mAdapter);
    }

    // 获取考试类型
    private void resultTypeV460() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.resultTypeV460(url_resultTypeV460, mLoginModel.studentSchoolId);
        mRequestUtil.httpRequest(this, params);
    }

    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // pageIndex is sent as a string; typeNames may still be null when no type has been chosen.
        RequestParams params = mApiImpl.pGetResultViewListV620(url_pGetResultViewListV620, mLoginModel.studentSchoolId, mLoginModel.studentClassId, mLoginModel.studentId, pageIndex + "", typeNames);
        mRequestUtil.httpRequest(this, params);
    }


    @Event({R.id.tv_sel, R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sel:
                // The popup opens only after it has been built and types exist. While open, the
                // background is dimmed to 0.7 and tv_sel is highlighted.
                if (popupChooseType != null && mListTypeNet.size() > 0) {//当弹框初始化完毕，有数据时
                    popupChooseType.getPopWindow().showAsDropDown(tv_sel);
                    popupChooseType.setData(mListTypeNet, null);
                    ScreenTools.backgroundAlpha(this, 0.7f);
                    setIsSel(true);
                } else {
                    CommonUtil.StartToast(this, "类型为空");
                }
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    private void iniPopupForTypeAndStatus() {
        popupChooseType = new PopupChooseTypeAndStatus(this, false, false, false);
        popupChooseType.setData(mListTypeNet, null);
        popupChooseType.setTitle("考试类型", "");
        popupChooseType.setPopupWindowCallback(new PopupChooseTypeAndStatus.PopupCommonMultipleChooseCallBack() {
            @Override
            public void windowCall(String ids, String names, String userTypes) {
                typeIds = ids;
                typeNames = names;
                // An empty id string means nothing was chosen, so the filter label turns grey
                // again.
                haveSelType = !TextUtils.equals(typeIds, "");
                setIsSel(haveSelType);
                // A new filter always restarts from page 1.
                refresh();
            }
        });
        popupChooseType.getPopWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenTools.backgroundAlpha(ModuleGradeHomeActivity630.this, 1f);
                // Restores full brightness and sets the highlight from haveSelType. If the popup
                // closes without a selection, this undoes the highlight set when it opened.
                setIsSel(haveSelType);
            }
        });
    }

    /**
     * @Param need true 为是选中效果，false为不选中效果
     **/
    private void setIsSel(boolean need) {
        if (need) {
            tv_sel.setTextColor(getResources().getColor(R.color.color_258df4));
            tv_sel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_sel_yes), null, null, null);
        } else {
            tv_sel.setTextColor(getResources().getColor(R.color.color_333333));
            tv_sel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_sel_no), null, null, null);
        }
    }


    @Override
    public void onSuccess(String url, int flag, String code, String msg, JSONObject obj) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // Responses are routed by path only; the code argument is not checked here.
        if (TextUtils.equals(url, url_resultTypeV460)) {
            dataDeal(0, obj);
        }
        if (TextUtils.equals(url, url_pGetResultViewListV620)) {
            dataDeal(1, obj);
        }
    }


    @Override
    public void dataDeal(int whichData, JSONObject obj) {
        switch (whichData) {
            case 0://获取考试类型
                JSONArray classArray = obj.optJSONArray("classResult");//班级考类型
                JSONArray gradeArray = obj.optJSONArray("gradeResult");//年级考类型
                List<IdMsgModel> tmpList = GsonTool.jsonArray2List(classArray, IdMsgModel.class);
                if (tmpList != null && tmpList.size() > 0) {
                    mListTypeNet.addAll(tmpList);
                }
                tmpList = GsonTool.jsonArray2List(gradeArray, IdMsgModel.class);
                if (tmpList != null && tmpList.size() > 0) {
                    mListTypeNet.addAll(tmpList);
                }
                // 初始化PopupWindow
                if ((mListTypeNet.size() > 0) & (popupChooseType == null)) {
                    iniPopupForTypeAndStatus();
                }
                // The result list loads even when no exam types came back.
                refresh();
                break;
            case 1:
                JSONArray array = obj.optJSONArray("monthList");
                if (mList != null) {
                    List<GradeHomeBean630> monthList = GsonTool.jsonArray2List(array, GradeHomeBean630.class);
                    // A page-1 load clears rows and lastMonthName so its first month is not merged
                    // into a stale group.
                    if (pageIndex == 1) {
                        mList.clear();
                        lastMonthName = "";
                    }
                    if (monthList != null && monthList.size() > 0) {
                        checkAndAddData(monthList);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The no-data view is shown only when no group remains after merging.
                    if (mList.size() > 0) {
                        expandAll();
                        llNoData.setVisibility(View.GONE);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Every group is opened after each load. Group taps are consumed in onGroupClick, so groups
     * stay open.
     */
    private void expandAll() {
        for (int i = 0; i < (mAdapter.getGroupCount()); i++) {
            listview.expandGroup(i);
        }
    }

    /**
     * Example: page 1 ends with a "March" group; page 2 brings "March" then "February". March's
     * results are appended to the existing March group, February is added as a new group, and
     * lastMonthName becomes "February". While mList is still empty the batch is added whole.
     */
    private void checkAndAddData(List<GradeHomeBean630> tmpList) {
        if (lastMonthName.equals("")) {
            mList.addAll(tmpList);
            if (mList.size() > 0) {
                lastMonthName = mList.get(mList.size() - 1).getMonthName();
            }
        } else {
            for (int i = 0; i < tmpList.size(); i++) {
                if (lastMonthName.equals(tmpList.get(i).getMonthName())) {
                    mList.get(mList.size() - 1).getList().addAll(tmpList.get(i).getList());
                } else {
                    mList.add(tmpList.get(i));
                    lastMonthName = tmpList.get(i).getMonthName();
                }
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        // Only list failures step back, and never below page 1; the failure message is shown in
        // every case.
        if (TextUtils.equals(url, url_pGetResultViewListV620) && pageIndex > 1) {
            pageIndex--;
        }
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        CommonUtil.StartToast(this, msg);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes group taps, so tapping a month never collapses it.
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        pageIndex++;
        getList();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (mList != null && mList.size() > 0) {
            if (!CommonUtil.isFastDoubleClick()) {
                Intent intent = new Intent(this, DetailForGradeActivity630.class);
                // groupPosition and childPosition index directly into mList and the group's nested
                // list.
                intent.putExtra("resultId", mList.get(groupPosition).getList().get(childPosition).getResultId());
                intent.putExtra("resultCourseId", mList.get(groupPosition).getList().get(childPosition).getResultCourseId());
                startActivityForResult(intent, IS_NEED_REFRESH);
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 whenever the detail screen returns, whatever its result code.
        switch (requestCode) {
            case IS_NEED_REFRESH://当前方法的刷新动作是重新拉取数据
                refresh();
                break;
        }
    }

    /**
     * Resets paging to page 1; dataDeal then clears the rows and the month marker before merging.
     */
    public void refresh() {
        pageIndex = 1;
        getList();
    }
}
