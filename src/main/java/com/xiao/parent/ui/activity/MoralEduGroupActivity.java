/*
 * Shows a student's moral-education news grouped by month, filtered by a subject and a month
 * picked from two popup lists. onCreate sets up the views and then asks only for the month list.
 * When that answer reaches onSuccess and dataDeal, the first month is selected and page 1 of the
 * news is requested. News pages are merged into groupList by checkAndAddData and shown through one
 * expandable adapter with every group kept open. Pull-down reloads page 1 and pull-up loads the
 * next page; both requests share mRequestUtil and one onSuccess, which tells them apart by URL.
 */
package com.xiao.parent.ui.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.MoralEduGroupListAdapter;
import com.xiao.parent.ui.adapter.MoralEduGroupMonthPopupwindowAdapter;
import com.xiao.parent.ui.adapter.MoralEduGroupSubjectPopupwindowAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ModuleMoralEduMainGroupListBean;
import com.xiao.parent.ui.bean.MoralEduGroupListBean;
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

@ContentView(R.layout.activity_moraledu_looktable)
public class MoralEduGroupActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    /**
     * Inner list taken from mPullToRefresh in initViews; it carries the adapter and both click
     * listeners.
     */
    private ExpandableListView listview;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.textView_choose_subject)
    private TextView textView_choose_subject;
    @ViewInject(R.id.textView_choose_month)
    private TextView textView_choose_month;
    @ViewInject(R.id.view_line)
    private View view_line;
    private ListView myListView_subject, myListView_month;

    /**
     * Each popup is built the first time it is opened and reused on later opens.
     */
    private PopupWindow popupWindowSubject, popupWindowMonth;//弹出科目界面

    private MoralEduGroupListAdapter moralEduGroupListAdapter;
    /**
     * Backing list handed to moralEduGroupListAdapter; it is cleared and refilled in place and
     * never replaced, so the adapter always sees the current groups.
     */
    private List<MoralEduGroupListBean> groupList;


    private String studentId;
    /**
     * Subject filter sent with each news request; it starts from the intent and is changed by the
     * subject popup.
     */
    private String trunkId;
    /**
     * Selected month string sent with each news request; it is set to the first month once the
     * month list arrives, and later by the month popup.
     */
    private String time;

    /**
     * Page number of the news request, starting at 1; page 1 replaces the shown list, higher pages
     * are appended.
     */
    private int pageIndex;
    private String schoolId;
    private MoralEduGroupSubjectPopupwindowAdapter moralEduGroupSubjectPopupwindowAdapter;
    private MoralEduGroupMonthPopupwindowAdapter moralEduGroupMonthPopupwindowAdapter;
    private List<ModuleMoralEduMainGroupListBean> subjectList;
    private List<String> listMonth;
    private String subjectName;

    private String url_getMonthList = "/API/teacher/morality/getMonthListV460.do";
    private String url_prtMoralityNews = "/API/parent/morality/prtMoralityNewsV460.do";
    /**
     * Month name of the last group in groupList; the empty string marks a reset list, so
     * checkAndAddData adds the next page without merging.
     */
    private String lastMonthName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // A month is needed before any news request, so only the month list is asked for here;
        // dataDeal chains the news request once it arrives.
        getMonthList();
    }

    @Override
    public void initViews() {
        pageIndex = 1;
        trunkId = getIntent().getStringExtra("trunkId");
        subjectName = getIntent().getStringExtra("subjectName");
        textView_choose_subject.setText(subjectName);
        subjectList = (List<ModuleMoralEduMainGroupListBean>) getIntent().getSerializableExtra("subjectList");
        // The subject list gets an extra first entry labelled 全部 (all), so popup position 0 is
        // that entry and every later position is shifted by one from the caller's list.
        subjectList.add(0, new ModuleMoralEduMainGroupListBean("", "全部", "", ""));
        tvTitle.setText("成长动态");
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        listMonth = new ArrayList<String>();
        groupList = new ArrayList<MoralEduGroupListBean>();
        listview = mPullToRefresh.getRefreshableView();
        // Pulling stays off until dataDeal has loaded at least one group.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);
        // The expand arrow is hidden because groups are always kept open.
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
        moralEduGroupListAdapter = new MoralEduGroupListAdapter(this, groupList);
        listview.setAdapter(moralEduGroupListAdapter);
    }

    /**
     * 请求时间月份
     */
    private void getMonthList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        RequestParams params = mApiImpl.getMonthList(url_getMonthList, schoolId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 请求一个学期的月份数据
     */
    private void prtMoralityNews() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        // Sends the current subject, month and page; the answer arrives in onSuccess under
        // url_prtMoralityNews.
        RequestParams params = mApiImpl.prtMoralityNews(url_prtMoralityNews, trunkId, studentId, time, mLoginModel.studentClassId, schoolId,pageIndex);
        mRequestUtil.httpRequest(this, params);
    }


    @Event({R.id.tvBack, R.id.textView_choose_month, R.id.textView_choose_subject})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.textView_choose_subject://显示科目弹出
                showSubjectWindow();
                break;
            case R.id.textView_choose_month://显示时间弹出
                showTimeWindow();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestCode, String status, String info, JSONObject json) {
        closeProgressDialog();
        // Both are done for either request before the status is checked, so the spinner and the
        // pull indicator stop on every answer.
        mPullToRefresh.onRefreshComplete();
        if (status.equals("1")) {
            if (url.equals(url_getMonthList)) {//获取月份请求
                dataDeal(0, json);
            }
            if (url.equals(url_prtMoralityNews)) {//获取德育教育数据请求
                dataDeal(1, json);
            }
        } else {
            CommonUtil.StartToast(this, info);
            if (url.equals(url_prtMoralityNews)) {//获取德育教育数据请求
                // An error on a later page undoes the pull-up increment, e.g. a failed page 3
                // leaves pageIndex at 2 so the next pull-up asks for page 3 again; page 1 is never
                // lowered here.
                if(pageIndex>1){
                    pageIndex--;
                }
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String info) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (url.equals(url_prtMoralityNews)) {//获取德育教育数据请求
            // Same rollback as for an error status, applied when the request itself fails.
            if(pageIndex>1){
                pageIndex--;
            }
        }
    }

    @Override
    public void dataDeal(int what, JSONObject json) {
        switch (what) {
            case 0://获取月份
                // Only the first month is auto-selected. If parsing yields null or an empty list,
                // no news request is sent.
                listMonth = GsonTool.jsonArray2ListString(json.optJSONArray("monthList"), String.class);
                if (listMonth != null && listMonth.size() > 0) {
                    time = listMonth.get(0);
                    textView_choose_month.setText(time);
                    prtMoralityNews();//获取本学期第一个月的数据
                }
                break;
            case 1://获取数据
                // News groups are read from the same monthList key as the month request, but here
                // as group beans.
                List<MoralEduGroupListBean> data = GsonTool.jsonArray2List(json.optJSONArray("monthList"), MoralEduGroupListBean.class);
                if (data != null && data.size() > 0) {
                    // Page 1 replaces the list and resets the merge marker; later pages are
                    // appended through checkAndAddData.
                    if(pageIndex==1){
                        groupList.clear();
                        lastMonthName = "";
                    }
                    checkAndAddData(data);
                    expandAll();
                } else {//没数据
                    // An empty page lowers pageIndex by one, undoing the increment made by
                    // onPullUpToRefresh.
                    pageIndex--;
                }
                // With no groups the no-data view is shown and pulling is switched off; otherwise
                // the empty view is removed and both pull directions are enabled.
                if(groupList.size()==0){
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                    Utils.noDataPullToRefreshExpand(this,mPullToRefresh);
                }else{
                    mPullToRefresh.setEmptyView(null);
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                }
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves child clicks to the list's default handling.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes group clicks, so the list never collapses a group that expandAll
        // opened.
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        refresh();

    }

    private void refresh() {
        // Clears the shown list and the merge marker at once, then requests page 1 with the
        // current trunkId and time; both popups use this after a pick.
        pageIndex = 1;
        groupList.clear();
        lastMonthName = "";
        moralEduGroupListAdapter.notifyDataSetChanged();
        prtMoralityNews();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Moves to the next page; onSuccess, onFailure and dataDeal lower it again if that page
        // fails or comes back empty.
        pageIndex++;
        prtMoralityNews();
    }

    /**
     * 展开所有组
     **/
    private void expandAll() {
        //遍历所有group,将其展开
        for (int i = 0; i < moralEduGroupListAdapter.getGroupCount(); i++) {
            // Run after each merge because newly added groups start collapsed.
            listview.expandGroup(i);
        }
    }

    /**
     * 时间的弹出
     */
    private void showTimeWindow() {
        // The window and its adapter are built on first open only, and the adapter is given the
        // listMonth list held at that moment.
        if (popupWindowMonth == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.popupwindow_month_pay,
                    null);
            myListView_month = (ListView) view.findViewById(R.id.myListView_popupwindow_month_pay);
            moralEduGroupMonthPopupwindowAdapter = new MoralEduGroupMonthPopupwindowAdapter(MoralEduGroupActivity.this, listMonth);
            myListView_month.setAdapter(moralEduGroupMonthPopupwindowAdapter);
            popupWindowMonth = new PopupWindow(view,
                    400, 720);
            // A background drawable is set so that, together with setOutsideTouchable, a touch
            // outside the window closes it.
            popupWindowMonth.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindowMonth.setFocusable(true);
        popupWindowMonth.setOutsideTouchable(true);
        popupWindowMonth.showAsDropDown(textView_choose_month);
        // The item listener is set again on every open, replacing the previous one.
        myListView_month
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // Picking a month reloads page 1 for that month while keeping the current
                        // subject.
                        time = listMonth.get(position);
                        textView_choose_month.setText(time);
                        refresh();
                        if (popupWindowMonth != null) {
                            popupWindowMonth.dismiss();
                        }
                    }
                });
        moralEduGroupMonthPopupwindowAdapter.notifyDataSetChanged();
    }

    /**
     * 科目的弹出
     */
    private void showSubjectWindow() {
        // Built once on first open, full width and 460 px tall, and shown under view_line.
        if (popupWindowSubject == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.popupwindow_moraledu_group_subject,
                    null);
            myListView_subject = (ListView) view.findViewById(R.id.listView_choose_subject);
            moralEduGroupSubjectPopupwindowAdapter = new MoralEduGroupSubjectPopupwindowAdapter(MoralEduGroupActivity.this, subjectList);
            myListView_subject.setAdapter(moralEduGroupSubjectPopupwindowAdapter);
            popupWindowSubject = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, 460);
            popupWindowSubject.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindowSubject.setFocusable(true);
        popupWindowSubject.setOutsideTouchable(true);
        popupWindowSubject.showAsDropDown(view_line);

        myListView_subject
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        moralEduGroupSubjectPopupwindowAdapter = new MoralEduGroupSubjectPopupwindowAdapter(MoralEduGroupActivity.this, subjectList);
                        // The position indexes subjectList including the leading 全部 entry added in
                        // initViews.
                        trunkId = subjectList.get(position).getTrunkId();
                        subjectName = subjectList.get(position).getName();
                        textView_choose_subject.setText(subjectName);
                        refresh();
                        if (popupWindowSubject != null) {
                            popupWindowSubject.dismiss();
                        }
                    }
                });
        moralEduGroupSubjectPopupwindowAdapter.notifyDataSetChanged();
    }


    /**
     * 避免同一月份有两个列表
     */
    private void checkAndAddData(List<MoralEduGroupListBean> data){
        // An empty marker means there is nothing to merge with, so the page is added whole and the
        // marker is taken from its last group.
        if(lastMonthName.equals("")){
            groupList.addAll(data);
            if(groupList.size() > 0)
                lastMonthName = groupList.get(groupList.size() - 1).getMonthName();
        }else{
            // Each incoming group is compared only with the current last group: a match appends
            // its items to that group, otherwise it becomes the new last group. Example: the list
            // ends with March; a page holding March and April appends the March items to the
            // existing March group, adds April, and sets the marker to April.
            for(int i=0;i<data.size();i++){
                if(lastMonthName.equals((data.get(i).getMonthName()))) {
                    groupList.get(groupList.size() - 1).getList().addAll(data.get(i).getList());
                }else {
                    groupList.add(data.get(i));
                    lastMonthName = data.get(i).getMonthName();
                }
            }
        }
        // One refresh after the whole page is merged, so the list redraws once per page.
        moralEduGroupListAdapter.notifyDataSetChanged();
    }

}
