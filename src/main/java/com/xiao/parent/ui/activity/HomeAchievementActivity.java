/*
 * Shows a student's grade records in an expandable, paged list that the user can filter by exam
 * type and by course. onCreate loads the filter options first. Their response builds the
 * PopGradeSel popup once and triggers the first page of grades. After that, every filter change
 * from windowCall and every pull-down restarts at page 1. Both requests share one response
 * listener, so onSuccess and onFailure tell them apart by URL and pass the parsed data to
 * dataDeal. pageIndex, mList and mAdapter are the shared paging state: pull-up advances pageIndex
 * before its request, and a failed grade request rolls it back.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.HomeAchievementAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AchievementBean;
import com.xiao.parent.ui.bean.HomeAchievementSelSubjectBean;
import com.xiao.parent.ui.bean.HomeAchievementSelTypeBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.PopGradeSel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_achieve_ment)
public class HomeAchievementActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, PopGradeSel.AddGradeCallBack {
    /**
     * dataDeal code for the filter-option response; the grade-list response uses the literal 1
     * instead.
     */
    private final static int TYPE0 = 0;

    @ViewInject(R.id.tvBack)
    private TextView tvBack;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvText)
    private TextView tvText;


    /**
     * onSuccess and onFailure choose their branch by comparing the callback URL with these two
     * fields.
     */
    private String url_pLookForGradeTypeV480;
    private String url_checkmark;

    private String classId;

    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    private ExpandableListView listview;
    private HomeAchievementAdapter mAdapter;
    /**
     * 1-based page number of the grade list; refresh resets it to 1 and pull-up adds 1.
     */
    private int pageIndex;
    private List<AchievementBean> mList;

    private String schoolId;
    private String studentId;
    /**
     * Filter values sent with every grade request. They stay null until windowCall fills them with
     * comma-joined selections such as "4,9".
     */
    private String courseId;
    private List<HomeAchievementSelSubjectBean> homeAchievementSelSubjectList;
    private List<HomeAchievementSelTypeBean> homeAchievementSelTypeList;
    private String typeName;

    @ViewInject(R.id.tv_sel)
    private TextView tv_sel;
    /**
     * True while the filter label shows its open look (blue text, up arrow); only setIsSel changes
     * it.
     */
    private boolean isSel;
    /**
     * Created on the first filter-option response. Until then, tapping the filter label only shows
     * a toast.
     */
    private PopGradeSel popGradeSel;

    public HomeAchievementActivity() {
        this.url_pLookForGradeTypeV480 = "/API/parent/pLookForGradeTypeV480.do";
        this.url_checkmark = "/API/parent/pLookForGradeV480.do";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getSelList();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        classId = mLoginModel.studentClassId;
        pageIndex = 1;
        mList = new ArrayList<>();
        homeAchievementSelSubjectList = new ArrayList<>();
        homeAchievementSelTypeList = new ArrayList<>();
        listview = mPullToRefresh.getRefreshableView();
        tvTitle.setText(getString(R.string.title_checkmark));

        // Pulls stay off until the first grade page arrives. That page then switches them to BOTH,
        // or keeps them DISABLED when the list is empty.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);

        // Works together with onGroupClick consuming clicks: expandAll opens the groups and the
        // user cannot collapse them.
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
    }

    /**
     * First request of the screen. With no school id in the login it does nothing, not even the
     * progress dialog. Its result comes back through onSuccess as dataDeal TYPE0.
     */
    private void getSelList() {
        if (TextUtils.isEmpty(schoolId)) {
            return;
        }
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.pLookForGradeType(url_pLookForGradeTypeV480, schoolId, classId);
        mRequestUtil.httpRequest(this, params);
    }


    /**
     * Fetches page pageIndex of grades with the current typeName and courseId. Callers set
     * pageIndex first: refresh sets it to 1 and pull-up adds 1. Skips silently when there is no
     * school id.
     */
    private void getCheckMarkList() {
        if (TextUtils.isEmpty(schoolId)) {
            return;
        }
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.pLookForGradeV480(url_checkmark, schoolId, studentId, courseId, typeName, pageIndex);
        mRequestUtil.httpRequest(this, params);
    }


    @Event({R.id.tvBack, R.id.tv_sel})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tv_sel:
                // Dims the window behind the popup and switches the label to its open look; the
                // popup's dismiss listener undoes both.
                if (popGradeSel != null) {
                    popGradeSel.getPopWindow().showAsDropDown(tv_sel);
                    ScreenTools.backgroundAlpha(this, 0.7f);
                    // Passing the current flag makes setIsSel invert it, so false becomes true
                    // with blue text and an up arrow.
                    setIsSel(isSel);
                } else {
                    CommonUtil.StartToast(this, "考试类型以及考试课程为空");
                }
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
        // Returning true consumes the click, so the expanded groups never collapse.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Consumed with no action; child rows open nothing.
        return true;
    }

    @Override
    public void onSuccess(String url, int tag, String status, String errorMessage, JSONObject data) {
        closeProgressDialog();
        // Runs for both responses, so the pull header stops spinning even after the filter
        // request.
        mPullToRefresh.onRefreshComplete();

        if (status.equals("1")) {
            if (url.equals(url_pLookForGradeTypeV480)) {
                dataDeal(TYPE0, data);
            }
            if (url.equals(url_checkmark)) {
                dataDeal(1, data);
            }

        } else {
            CommonUtil.StartToast(this, errorMessage);
            // Rolls back a failed pull-up so the next pull-up asks for the same page again. For
            // example, page 3 fails, pageIndex drops to 2, and the next pull-up requests 3. Page 1
            // is never lowered.
            if (url.equals(url_checkmark) && pageIndex > 1) {
                pageIndex = pageIndex - 1;
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String error) {
        closeProgressDialog();
        if (url.equals(url_checkmark) && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        mPullToRefresh.onRefreshComplete();
    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case TYPE0:
                // Replaces both option lists with the parsed arrays. The popup is built only if it
                // does not exist yet, and then grade page 1 is requested.
                JSONArray typeArray = data.optJSONArray("typeList");
                if (homeAchievementSelTypeList.size() > 0) {
                    homeAchievementSelTypeList.clear();
                }
                homeAchievementSelTypeList = GsonTool.jsonArray2List(typeArray, HomeAchievementSelTypeBean.class);

                JSONArray courseArray = data.optJSONArray("courseList");
                if (homeAchievementSelSubjectList.size() > 0) {
                    homeAchievementSelSubjectList.clear();
                }
                homeAchievementSelSubjectList = GsonTool.jsonArray2List(courseArray, HomeAchievementSelSubjectBean.class);
                if (popGradeSel == null) {
                    setPopWindow();
                }
                refresh();
                break;
            case 1:
                JSONArray array = data.optJSONArray("list");
                List<AchievementBean> list = GsonTool.jsonArray2List(array, AchievementBean.class);
                // Page 1 refills mList in place and attaches a fresh adapter. Later pages append
                // and notify the adapter that page 1 created.
                if (mList != null) {
                    if (pageIndex == 1) {
                        mList.clear();
                        mList.addAll(list);
                        mAdapter = new HomeAchievementAdapter(HomeAchievementActivity.this, mList);
                        listview.setAdapter(mAdapter);
                    } else {
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Runs after every page, because newly added groups would otherwise appear
                    // collapsed.
                    expandAll();
                    // If the whole list is empty after a page, pulls are turned off and the
                    // no-data view appears. Any rows turn both pull directions back on.
                    if (mList.size() == 0) {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                        Utils.noDataPullToRefreshExpand(this, mPullToRefresh);
                    } else {
                        mPullToRefresh.setEmptyView(null);
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                break;
        }

    }


    private void expandAll() {
        // Expands every group the adapter reports; it is only called after dataDeal has set
        // mAdapter.
        int count = mAdapter.getGroupCount();
        for (int j = 0; j < count; j++) {
            listview.expandGroup(j);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        refresh();
    }

    /**
     * Restarts paging. mList is not cleared here; dataDeal replaces its contents when page 1
     * arrives.
     */
    private void refresh() {
        pageIndex = 1;
        getCheckMarkList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Advances before the request; onSuccess or onFailure undoes the step if the page fails.
        pageIndex = pageIndex + 1;
        getCheckMarkList();
    }

    /**
     * The argument is the state being left, not the new one. True resets the label to unselected
     * (thin black text, down arrow); false makes it selected (blue text, up arrow).
     */
    private void setIsSel(boolean isSel) {
        if (isSel) {
            this.isSel = false;
            tv_sel.setTextColor(getResources().getColor(R.color.color_thin_black2));
            tv_sel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_stu_app_down), null);
        } else {
            this.isSel = true;
            tv_sel.setTextColor(getResources().getColor(R.color.color_blue_thin));
            tv_sel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_stu_app_up), null);
        }
    }

    private void setPopWindow() {
        // The popup reports the user's choices back through windowCall.
        popGradeSel = new PopGradeSel(this, homeAchievementSelTypeList, homeAchievementSelSubjectList);
        popGradeSel.setPopupWindowCallback(this);
        // On dismiss, full window brightness is restored and the label is forced back to its
        // closed look, whatever the flag was.
        popGradeSel.getPopWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenTools.backgroundAlpha(HomeAchievementActivity.this, 1.0f);
                setIsSel(true);
            }
        });
    }

    @Override
    public void windowCall(List<HomeAchievementSelTypeBean> typeList, List<HomeAchievementSelSubjectBean> subjectList) {
        // Joins the msg of each selected type with commas, then trims the final comma. For
        // example, selected "A" and "C" give "A,C," and then "A,C". No selection gives "". An
        // empty typeList leaves typeName unchanged.
        if (typeList.size() > 0) {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < typeList.size(); i++) {
                if (typeList.get(i).isTypeSel()) {
                    str.append(typeList.get(i).getMsg()).append(",");
                }

            }
            typeName = str.toString();
            if (typeName.endsWith(",")) {
                typeName = typeName.substring(0, typeName.length() - 1);
            }
            Log.e("MLT", "windowCall:看看选courseId中的对不对" + typeName);
        }
        // Same join for the ids of the selected courses; ids 4 and 9 give "4,9".
        if (subjectList.size() > 0) {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < subjectList.size(); i++) {
                if (subjectList.get(i).isCourseSel()) {
                    str.append(subjectList.get(i).getId()).append(",");
                }

            }
            courseId = str.toString();
            if (courseId.endsWith(",")) {
                courseId = courseId.substring(0, courseId.length() - 1);
            }
            Log.e("MLT", "windowCall:看看typeName选中的对不对" + courseId);
        }
        // Every confirm from the popup reloads grades from page 1 with the new filters.
        refresh();
    }
}
