/*
 * Shows the top-up history as an expandable list with one group per month and that month's records
 * as children. getRecordList sends the request. On success, dataDeal parses recordList, merges it
 * into mList through checkAndAddData, refreshes the adapter, expands every group and toggles the
 * empty view. pageIndex moves with the pull callbacks and steps back on a failure or an empty
 * page. lastMonthName keeps the month of the last group between loads, so a month split across
 * pages stays one group. Tapping a child record opens its detail screen.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.NetPhonePayRecordAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.NetPhonePayRecord;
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

@ContentView(R.layout.activity_pay_record)
public class NetPhonePayRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;  //当前listView
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;//无数据View

    private ExpandableListView listview;//扩展列表控件

    /**
     * onSuccess compares the response URL with this string to route the response to dataDeal.
     */
    private String url_chargeRecord = "/API/resource/voip/chargeRecordV460.do";//充值记录

    private NetPhonePayRecordAdapter mAdapter;//适配器
    private List<NetPhonePayRecord> mList;
    /**
     * Month name of the last group in mList. The empty string means no group exists yet, and it is
     * reset when page 1 loads.
     */
    private String lastMonthName = "";
    /**
     * Set to 1 in initViews and on pull-down, incremented on pull-up, and decremented after a
     * failed or empty load.
     */
    private int pageIndex;  //当前页数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getRecordList();
    }


    @Override
    public void initViews() {
        tvTitle.setText("充值记录");
        pageIndex = 1;
        mList = new ArrayList<>();
        //初始化listView
        listview = mPullToRefresh.getRefreshableView();//扩展列表得到拿到当前listView
        // Pull gestures are disabled by this mode, even though a refresh listener is attached on
        // the next line.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);
        // A null indicator removes the default expand arrow from group rows.
        listview.setGroupIndicator(null);//右边箭头不显示
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
        mAdapter = new NetPhonePayRecordAdapter(this, mList);
        listview.setAdapter(mAdapter);
        // Runs here on the still-empty list and again after every load, to switch between the list
        // and the no-data view.
        Utils.noDataExpandPerfect(mList, listview, llNoData);
    }

    /**
     * 充值记录列表请求
     */
    private void getRecordList() {
        // The listener is set before each request so the response comes back to this activity's
        // onSuccess or onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // The parameters are the student's school id, the literal "0" and talkId, all taken from
        // the login model.
        RequestParams params = mApiImpl.chargeRecord(url_chargeRecord, mLoginModel.studentSchoolId, "0", mLoginModel.talkId);
        mRequestUtil.httpRequest(NetPhonePayRecordActivity.this, params);
    }

    @Event({R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSuccess(String url, int responseCode, String result_code, String result_msg, JSONObject json) {
        // The refresh spinner and the progress dialog close before the result code is checked, so
        // they end on both outcomes.
        mPullToRefresh.onRefreshComplete();
        closeProgressDialog();
        // Any code other than "1" rolls pageIndex back by one and shows the server's message.
        // Nothing is added to the list.
        if (!result_code.equals("1")) {//获取失败
            pageIndex--;
            CommonUtil.StartToast(NetPhonePayRecordActivity.this, result_msg);
        } else {
            if (url.equals(url_chargeRecord)) {
                dataDeal(0, json);
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String result_msg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // A transport failure also undoes the page step, matching the handling of a bad result
        // code.
        pageIndex--;
        CommonUtil.StartToast(NetPhonePayRecordActivity.this,result_msg);

    }

    @Override
    public void dataDeal(int param, JSONObject json) {
        switch (param) {
            case 0://充值记录列表
                // Each parsed NetPhonePayRecord is one month group, carrying a month name and a
                // charge list.
                List<NetPhonePayRecord> list = GsonTool.jsonArray2List(json.optJSONArray("recordList"), NetPhonePayRecord.class);
                // Page 1 is a fresh load: the old groups are dropped and the last month is
                // forgotten, so merging starts over.
                if (pageIndex == 1) {
                    mList.clear();//刷新
                    lastMonthName = "";
                }
                if (list != null && list.size() > 0) {
                    checkAndAddData(list);
                } else {
                    // An empty or missing page undoes the increment made by the pull-up.
                    pageIndex--;//没有更多数据
                }
                mAdapter.notifyDataSetChanged();
                // Expands after the adapter is notified so that getGroupCount includes the new
                // groups.
                expandAll();
                Utils.noDataExpandPerfect(mList, listview, llNoData);
                break;
        }

    }

    /**
     * 将同月的数据全部归到同一组里
     * 1.初始连同月组状态为空,则全部添加到mList里,并做好状态记录:最后一组里的月份保存到lastMonth之
     * 2.同月组状态已存在,则循环新添加的数据集合,进行逐条判断:
     * (1):如遇到相同月份,则将当前的子项全部添加到月份名称为lastMonth的那个组里
     * (2):如遇到不同月份,则将它当做一组数据添加到mList
     * (3):状态改变,重新记录当前的同月组集合
     *
     * @param list 当前获取的新数据集合
     */
    private void checkAndAddData(List<NetPhonePayRecord> list) {
        // With no previous group, the whole page is appended as it is and the month of its last
        // group is recorded. Groups inside that page are not merged with each other.
        if (lastMonthName.equals("")) {
            mList.addAll(list);
            if (mList.size() > 0) {
                lastMonthName = mList.get(mList.size() - 1).getMonthName();
            }
        } else {
            // Example: the last group is month A and the page holds A with 2 records and B with 3.
            // The 2 records join the existing A group, B is added as a new group, and
            // lastMonthName becomes B.
            for (int i = 0; i < list.size(); i++) {
                if (lastMonthName.equals(list.get(i).getMonthName())) {
                    // Appends into the last group's charge list in place. The incoming group
                    // object itself is not kept.
                    mList.get(mList.size() - 1).getChargeList().addAll(list.get(i).getChargeList());
                } else {
                    mList.add(list.get(i));
                    lastMonthName = list.get(i).getMonthName();
                }
            }
        }
    }

    //全部展开
    private void expandAll() {
        // Expands every group the adapter reports, so the records of each month are visible.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listview.expandGroup(i);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        // i is the group position and i1 the child position inside that group's charge list. Only
        // the record id and its status text are passed to the detail screen.
        if (mList != null && mList.size() > 0) {
            if (!CommonUtil.isFastDoubleClick()) {
                Intent intent = new Intent(NetPhonePayRecordActivity.this, DetailForPayRecordActivity.class);
                intent.putExtra("id", mList.get(i).getChargeList().get(i1).getId());
                intent.putExtra("state", mList.get(i).getChargeList().get(i1).getChargeStatusZH());
                startActivity(intent);
            }
        }
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Returning true consumes group clicks, so tapping a month header does not collapse the
        // group that expandAll opened.
        return true;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Resetting to page 1 makes dataDeal clear mList and lastMonthName before it adds the
        // response.
        pageIndex = 1;
        getRecordList();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Increments before the request. onSuccess, onFailure and an empty result each undo this
        // step.
        pageIndex++;
        getRecordList();
    }
}
