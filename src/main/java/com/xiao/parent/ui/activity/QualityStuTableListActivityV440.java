/*
 * Shows one student's daily evaluation records, grouped by month, in a pull-to-refresh expandable
 * list. onCreate reads ids from the login model and from intent extras, then requests the school's
 * month list. That response, or its failure, triggers the paged evaluation request, whose groups
 * are merged into groupList by month and shown fully expanded. Both responses come back through
 * the shared onSuccess/onFailure callbacks and are routed by comparing the request URL with the
 * two URL fields. Picking a month resets to page 1, pull-down reloads page 1 and pull-up fetches
 * the next page.
 */
package com.xiao.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ModuleQualityAdapter;
import com.xiao.parent.ui.adapter.MoralEduGroupMonthPopupwindowAdapter;
import com.xiao.parent.ui.adapter.MoralEduGroupSubjectPopupwindowAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ModuleMoralEduMainGroupListBean;
import com.xiao.parent.ui.bean.ModuleQualityEvalMonthListBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功  能：综合项目的日常部分
 */
@ContentView(R.layout.activity_quality_stu_table_list)
public class QualityStuTableListActivityV440 extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    @ViewInject(R.id.rl_top)
    private RelativeLayout rl_top;
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    private ExpandableListView listview;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.imageView_choose_month)
    private ImageView imageView_choose_month;
    @ViewInject(R.id.textView_subject_name)
    private TextView textView_subject_name;
    @ViewInject(R.id.textView_eval_status)
    private TextView textView_eval_status;
    private String titleId, schoolId;
    private ModuleQualityAdapter moduleQualityAdapter;
    private List<ModuleMoralEduMainGroupListBean> subjectList;
    /**
     * 1-based page of evaluations to request. It is raised before a pull-up request and lowered
     * again when that page fails or returns no groups.
     */
    private int pageIndex;
    private PopupWindow popupWindowSubject;
    private MoralEduGroupSubjectPopupwindowAdapter moralEduGroupSubjectPopupwindowAdapter;
    private PopupWindow popupWindowMonth;
    private MoralEduGroupMonthPopupwindowAdapter moralEduGroupMonthPopupwindowAdapter;
    private ListView myListView_month;
    private ListView myListView_subject;
    private String classId;
    private String qualityId;
    private String dataFrom;
    private String studentId;
    private String topName;
    private String msg;

    /**
     * Both URL strings are also the keys onSuccess and onFailure compare against to decide which
     * handling a response gets, so changing one changes the routing too.
     */
    private String url_getMonthList = "/API/teacher/morality/getMonthListV460.do";//请求所有月份的数据接口
    private String url_getQualityList = "/API/teacher/quality/getDailyEvaluateListV460.do";//加载评价列表
    /**
     * Month filter sent with every evaluation request. It stays null until the month list returns
     * at least one entry or the user picks a month.
     */
    private String time;

    /**
     * Replaced by each month response. Its first entry becomes the default filter, and popup
     * positions index into it.
     */
    private List<String> listMonth = new ArrayList<>();//月份数据集合
    /**
     * One entry per month, each holding its child evaluations. The adapter reads this same list,
     * so it is changed in place and followed by notifyDataSetChanged rather than reassigned.
     */
    private List<ModuleQualityEvalMonthListBean> groupList = new ArrayList<>();
    private String q_type;
    private String role;
    private String stuName;//学生姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getMonthList();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        classId = mLoginModel.studentClassId;
        titleId = getIntent().getStringExtra("titleId");
        q_type = getIntent().getStringExtra("q_type");
        role = getIntent().getStringExtra("role");
        qualityId = getIntent().getStringExtra("qualityId");
        stuName = getIntent().getStringExtra("stuName");
        dataFrom = getIntent().getStringExtra("dataFrom");
        tvTitle.setText(stuName);
        pageIndex = 1;
        listview = mPullToRefresh.getRefreshableView();
        // Pulling stays off until a non-empty page arrives; dataDeal then switches to both
        // directions.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);
        listview.setGroupIndicator(null);//去掉自带的向下箭头
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
        //设置数据适配器
        subjectList = new ArrayList<>();
        // The adapter is given groupList itself, so later clear/add calls on that list appear
        // after a notify.
        moduleQualityAdapter = new ModuleQualityAdapter(this, groupList);
        listview.setAdapter(moduleQualityAdapter);
    }

    /**
     * 获取月份的集合
     */
    private void getMonthList() {
        // Registers this activity for the response callbacks again before each request.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams monthList = mApiImpl.getMonthList(url_getMonthList, schoolId);
        mRequestUtil.httpRequest(this, monthList);
    }

    /**
     * 获取评价列表
     */
    private void getQualityList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Sends the current page and filters. time may still be null if no month was loaded.
        RequestParams dailyEvaluateList = mApiImpl.getDailyEvaluateListV440(url_getQualityList, schoolId, studentId, titleId, qualityId, role, pageIndex, classId, q_type, time);
        mRequestUtil.httpRequest(this, dailyEvaluateList);
    }

    @Event(value = {R.id.tvBack, R.id.imageView_choose_month})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                // Ignores a second tap that comes too soon after the first.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
                break;
            case R.id.imageView_choose_month: //选择时间
                showTimeWindow();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestId, String status, String message, JSONObject jsonObject) {
        // The dialog and refresh indicator are closed for either request type before any routing.
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // Only status "1" is parsed: month responses go to dataDeal type 0, evaluation responses
        // to type 1.
        if (status.equals("1")) {
            if (url.equals(url_getMonthList)) {
                dataDeal(0, jsonObject);
            } else if (url.equals(url_getQualityList)) {
                dataDeal(1, jsonObject);
            }
        } else {
            CommonUtil.StartToast(this, message);
            // A failed page beyond the first rolls the counter back so the next pull-up asks for
            // the same page again. For example, page 3 failing leaves pageIndex at 2, and the next
            // pull-up requests 3 again.
            if (url.equals(url_getQualityList) && pageIndex > 1) {
                pageIndex--;
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String strMsg) {
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
        //请求失败
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // Without months the evaluation list is still requested, as dataDeal does for an empty list.
        if (url.equals(url_getMonthList)) {
            getQualityList();
        }
        if (url.equals(url_getQualityList) && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void dataDeal(int requestType, JSONObject jsonObject) {
        switch (requestType) {
            case 0: //月份数据集合
                // The first month becomes the default filter. With a null or empty list, time is
                // left as it was, and the evaluation request below is still sent.
                listMonth = GsonTool.jsonArray2ListString(jsonObject.optJSONArray("monthList"), String.class);
                if (listMonth != null && !listMonth.isEmpty()) {
                    time = listMonth.get(0);
                }
                getQualityList();
                break;
            case 1:
                // The header texts are refreshed from every evaluation response, later pages
                // included.
                topName = jsonObject.optString("topName");
                msg = jsonObject.optString("msg");
                textView_subject_name.setText(topName);
                textView_eval_status.setText(msg);
                List<ModuleQualityEvalMonthListBean> tem = GsonTool.jsonArray2List(jsonObject.optJSONArray("monthList"), ModuleQualityEvalMonthListBean.class);
                if (tem != null && tem.size() > 0) {
                    // Page 1 replaces what was shown. Clearing lastMonthName makes checkAndAddData
                    // append the new groups whole.
                    if (pageIndex == 1) {
                        groupList.clear();
                        lastMonthName = "";
                    }
                    checkAndAddData(tem);
                    expandAll();
                } else {
                    // An empty page undoes the pull-up increment. For example, an empty page 2
                    // returns pageIndex to 1.
                    pageIndex--;
                }
                // With nothing to show, the no-data view appears and pulling is turned off.
                // Otherwise the empty view is removed and both pull directions are enabled.
                if (groupList.size() == 0) {
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                    Utils.noDataPullToRefreshExpand(this, mPullToRefresh);
                } else {
                    mPullToRefresh.setEmptyView(null);
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                }
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The tapped evaluation is looked up by group and child position in groupList, and its ids
        // go to the question list together with this screen's filters.
        Intent intent = new Intent(this, QualityQuestionListActivityUpdate440.class);
        intent.putExtra("typeId", groupList.get(groupPosition).getList().get(childPosition).getTypeId());
        intent.putExtra("answerType", "all");
        intent.putExtra("evaluateId", groupList.get(groupPosition).getList().get(childPosition).getEvaluateId());
        intent.putExtra("title", groupList.get(groupPosition).getList().get(childPosition).getTypeName());
        intent.putExtra("qualityId", qualityId);
        intent.putExtra("title", stuName);
        intent.putExtra("dataFrom", dataFrom);
        intent.putExtra("role", role);
        intent.putExtra("typeName", groupList.get(groupPosition).getList().get(childPosition).getTrunks());
        intent.putExtra("q_type", groupList.get(groupPosition).getList().get(childPosition).getQ_type());
        startActivity(intent);
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes group taps, so groups cannot be collapsed and stay as expandAll
        // left them.
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // The page counter is raised before the request; the failure and empty-result paths lower
        // it back.
        pageIndex++;
        getQualityList();
    }

    /**
     * Clears and notifies before requesting, so old rows disappear at once. Resetting
     * lastMonthName keeps stale months from being merged into the new data.
     */
    private void refresh() {
        pageIndex = 1;
        groupList.clear();
        lastMonthName = "";
        moduleQualityAdapter.notifyDataSetChanged();
        getQualityList();
    }

    private void expandAll() {
        // Runs after every load because groups added to the adapter start collapsed.
        for (int i = 0; i < moduleQualityAdapter.getGroupCount(); i++) {
            listview.expandGroup(i);
        }
    }

    /**
     * Month name of the last group in groupList. An empty value means the next page is appended
     * without merging.
     */
    private String lastMonthName = "";

    /**
     * 判断集合中是否已经添加过此月份，相同的月份合并显示
     */
    private void checkAndAddData(List<ModuleQualityEvalMonthListBean> list) {
        // An empty marker means the page is added whole, and the marker takes the month of its
        // last group.
        if (lastMonthName.equals("")) {
            groupList.addAll(list);
            if (groupList.size() > 0) {
                lastMonthName = groupList.get(groupList.size() - 1).getMonthName();
            }
        } else {
            // A group whose month matches the marker has its children added to the last existing
            // group; any other month becomes a new group and the new marker. For example, with
            // "March" last, a page of "March" then "April" extends March and then adds April.
            for (int i = 0; i < list.size(); i++) {
                if (lastMonthName.equals(list.get(i).getMonthName())) {
                    groupList.get(groupList.size() - 1).getList().addAll(list.get(i).getList());
                } else {
                    groupList.add(list.get(i));
                    lastMonthName = list.get(i).getMonthName();
                }
            }
        }
        // A single notify after all additions redraws the list once.
        moduleQualityAdapter.notifyDataSetChanged();
    }


    /**
     * 弹出月份数据框
     */
    private void showTimeWindow() {
        // The month popup and its adapter are built on first use and then reused.
        if (popupWindowMonth == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewMonth = layoutInflater.inflate(R.layout.popupwindow_month_pay, null);
            myListView_month = (ListView) viewMonth.findViewById(R.id.myListView_popupwindow_month_pay);
            moralEduGroupMonthPopupwindowAdapter = new MoralEduGroupMonthPopupwindowAdapter(this, listMonth);
            myListView_month.setAdapter(moralEduGroupMonthPopupwindowAdapter);
            // 创建PopupWindow 对象，指定宽度和高度
            popupWindowMonth = new PopupWindow(viewMonth, 300, 460);
            // 设置背景图片
            popupWindowMonth.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindowMonth.setFocusable(true);
        popupWindowMonth.setOutsideTouchable(true);
        // 设置PopupWindow 显示的位置
        popupWindowMonth.showAsDropDown(imageView_choose_month, -200, -20);
        // Set again on every show. Picking a month sets time to that entry and reloads from page 1
        // before the popup closes.
        myListView_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                time = listMonth.get(position);
                refresh();
                if (popupWindowMonth != null) {
                    popupWindowMonth.dismiss();
                }
            }
        });
        moralEduGroupMonthPopupwindowAdapter.notifyDataSetChanged();
    }

    /**
     * 弹出科目数据框
     */
    private void showStuWindow() {
        // The subject popup is built once over subjectList and opens under the top bar.
        if (popupWindowSubject == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewMonth = layoutInflater.inflate(R.layout.popupwindow_moraledu_group_subject, null);
            myListView_subject = (ListView) viewMonth.findViewById(R.id.listView_choose_subject);
            moralEduGroupSubjectPopupwindowAdapter = new MoralEduGroupSubjectPopupwindowAdapter(this, subjectList);
            myListView_subject.setAdapter(moralEduGroupSubjectPopupwindowAdapter);
            // 创建PopupWindow 对象，指定宽度和高度
            popupWindowSubject = new PopupWindow(viewMonth, WindowManager.LayoutParams.MATCH_PARENT, 460);
            // 设置背景图片
            popupWindowSubject.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindowSubject.setFocusable(true);
        popupWindowSubject.setOutsideTouchable(true);
        // 设置PopupWindow 显示的位置
        popupWindowSubject.showAsDropDown(rl_top);
        // Picking a subject changes no filter here; it reloads from page 1 and closes the popup.
        myListView_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moralEduGroupSubjectPopupwindowAdapter = new MoralEduGroupSubjectPopupwindowAdapter(QualityStuTableListActivityV440.this, subjectList);
                refresh();
                if (popupWindowSubject != null) {
                    popupWindowSubject.dismiss();
                }
            }
        });
        moralEduGroupSubjectPopupwindowAdapter.notifyDataSetChanged();
    }
}
