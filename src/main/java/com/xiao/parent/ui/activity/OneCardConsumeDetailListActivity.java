/*
 * Lists one-card spending records for a chosen month or date range and shows the total spent above
 * them. The period comes from the launching intent or from ChooseMonthAndDayActivity. It is turned
 * into currentDate in month mode, or into startDate and endDate in date mode. refreshData then
 * picks one of two paged endpoints, depending on whether a single address was passed in. Both
 * responses go to dataDeal, which uses pageIndex to decide between replacing and extending mList
 * and which updates the total. pageIndex grows on pull-up, resets to 1 on pull-down or a new
 * period, and steps back on a network failure.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.OneCardConsumeListAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ConsumeDetailListBean;
import com.xiao.parent.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_one_card_rank_detail)
public class OneCardConsumeDetailListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;//标题
    @ViewInject(R.id.tvChooseTime)
    private TextView tvChooseTime;//日期
    @ViewInject(R.id.listView)
    private PullToRefreshListView mPullToRefresh;  //listview
    @ViewInject(R.id.tvSum)
    private TextView tvSum;//支出
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;//无数据View

    private List<ConsumeDetailListBean> mList;//消费列表
    private OneCardConsumeListAdapter mAdapter;//适配器

    /**
     * The text shown in tvChooseTime. In month mode it is also the period sent to the server. In
     * date mode it is "start-end", or just the start date.
     */
    private String currentDate;//当前日期
    /**
     * The raw parts of the selection. They are passed back to the chooser so it can reopen on the
     * current choice.
     */
    private String selYear, selMonth, selYearStart, selMonthStart, selDayStart, selYearEnd, selMonthEnd, selDayEnd;
    /**
     * Both are built as year.month.day. endDate is empty when a single date was chosen.
     */
    private String startDate, endDate;
    /**
     * When true, requests go to the month-statistic endpoint with an address filter. Otherwise
     * they go to the day-statistic endpoint.
     */
    private boolean isJustOneAddress;
    private String address;

    private String url_getMonthStatisticDetailV635 = "/API/parent/ECard/getMonthStatisticDetailV635.do";//某一消费项月统计列表
    private String url_getDayStatisticDetailV635 = "/API/parent/ECard/getDayStatisticDetailV635.do";//消费项天统计列表

    private String chooseDateType = "";//返回类型. CHOOSE_TYPE_MONTHS按月选择, 其他按日期选择

    private int pageIndex = 1;  //当前页数

    /**
     * Request code for the period chooser. It is matched in onActivityResult.
     */
    private final int IS_NEED_REFRESH = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set before initViews, which sends the first request at its end.
        tvTitle.setText("支出明细");
        initViews();

    }

    @Override
    public void initViews() {
        mList = new ArrayList<>();
        //初始化listview
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mAdapter = new OneCardConsumeListAdapter(this, mList);
        mPullToRefresh.setAdapter(mAdapter);
        mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(OneCardConsumeDetailListActivity.this, DetailForOneCardConsumeActivity.class);
                // Subtracts one from the row position to index mList, because the pull-to-refresh
                // list puts a header row at position 0.
                intent.putExtra("id", mList.get(i - 1).getId());
                startActivity(intent);
            }
        });
        // May be null when the caller did not pass it. TextUtils.equals handles null, so that case
        // falls into the date branch.
        chooseDateType = getIntent().getStringExtra("chooseDateType");

        //初始化日期
        if (TextUtils.equals(chooseDateType, "CHOOSE_TYPE_MONTHS")) {//按月选择
            selYear = getIntent().getStringExtra("selYear");
            selMonth = getIntent().getStringExtra("selMonth");
            // For example, selYear "Y" and selMonth "M" give "Y.M".
            currentDate = selYear + "." + selMonth;
            tvChooseTime.setText(currentDate);
        } else {//按日期选择
            selYearStart = getIntent().getStringExtra("selYearStart");
            selMonthStart = getIntent().getStringExtra("selMonthStart");
            selDayStart = getIntent().getStringExtra("selDayStart");
            startDate = selYearStart + "." + selMonthStart + "." + selDayStart;
            boolean isSingleDate = getIntent().getBooleanExtra("isSingleDate", false);
            // For a single date, the label shows only the start date and endDate is sent empty.
            // Otherwise the label reads "start-end".
            if (isSingleDate) {
                endDate = "";
                currentDate = startDate;
            } else {
                selYearEnd = getIntent().getStringExtra("selYearEnd");
                selMonthEnd = getIntent().getStringExtra("selMonthEnd");
                selDayEnd = getIntent().getStringExtra("selDayEnd");
                endDate = selYearEnd + "." + selMonthEnd + "." + selDayEnd;
                currentDate = startDate + "-" + endDate;
            }
            tvChooseTime.setText(currentDate);
        }

        // The address is read only when this flag is set. Otherwise it stays null.
        isJustOneAddress = getIntent().getBooleanExtra("isJustOneAddress", false);
        if (isJustOneAddress) {
            address = getIntent().getStringExtra("address");
        }

        // First load, at page 1.
        refreshData();
    }

    private void refreshData() {
        if (isJustOneAddress) {
            getMonthStatisticDetailV635();
        } else {
            getDayStatisticDetailV635();
        }
    }

    /**
     * 某一消费项月统计列表请求
     */
    private void getMonthStatisticDetailV635() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Month mode sends currentDate with empty start and end dates. Date mode sends an empty
        // month with startDate and endDate. The page goes as a decimal string.
        if (TextUtils.equals(chooseDateType, "CHOOSE_TYPE_MONTHS")) {
            RequestParams params = mApiImpl.getMonthStatisticDetailV635(url_getMonthStatisticDetailV635, mLoginModel.studentSchoolId,
                    mLoginModel.studentCode, currentDate,"", "", pageIndex + "", address);
            mRequestUtil.httpRequest(OneCardConsumeDetailListActivity.this, params);
        } else {
            RequestParams params = mApiImpl.getMonthStatisticDetailV635(url_getMonthStatisticDetailV635, mLoginModel.studentSchoolId,
                    mLoginModel.studentCode,"", startDate, endDate, pageIndex + "", address);
            mRequestUtil.httpRequest(OneCardConsumeDetailListActivity.this, params);
        }
    }

    /**
     * 消费项天统计列表请求
     */
    private void getDayStatisticDetailV635() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Same split as the month-statistic request, but without the address parameter.
        if (TextUtils.equals(chooseDateType, "CHOOSE_TYPE_MONTHS")) {
            RequestParams params = mApiImpl.getDayStatisticDetailV635(url_getDayStatisticDetailV635, mLoginModel.studentSchoolId,
                    mLoginModel.studentCode, currentDate,"", "", pageIndex + "");
            mRequestUtil.httpRequest(OneCardConsumeDetailListActivity.this, params);
        } else {
            RequestParams params = mApiImpl.getDayStatisticDetailV635(url_getDayStatisticDetailV635, mLoginModel.studentSchoolId,
                    mLoginModel.studentCode, "", startDate, endDate, pageIndex + "");
            mRequestUtil.httpRequest(OneCardConsumeDetailListActivity.this, params);
        }
    }


    @Event({R.id.tvBack, R.id.tvChooseTime})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvChooseTime:
                Intent intent = new Intent();
                intent.setClass(OneCardConsumeDetailListActivity.this, ChooseMonthAndDayActivity.class);
                // TextUtils.isEmpty covers null, so the chooser is told there is no selection when
                // no type was ever set.
                if (TextUtils.isEmpty(chooseDateType)) {
                    intent.putExtra("haveChooseDate", false);
                } else {
                    intent.putExtra("haveChooseDate", true);
                    intent.putExtra("chooseType", chooseDateType);//按月选择或者日期选择
                    intent.putExtra("selYear", selYear);
                    intent.putExtra("selMonth", selMonth);
                    intent.putExtra("selYearStart", selYearStart);
                    intent.putExtra("selMonthStart", selMonthStart);
                    intent.putExtra("selDayStart", selDayStart);
                    intent.putExtra("selYearEnd", selYearEnd);
                    intent.putExtra("selMonthEnd", selMonthEnd);
                    intent.putExtra("selDayEnd", selDayEnd);
                }
                // The chooser's answer comes back in onActivityResult under IS_NEED_REFRESH.
                startActivityForResult(intent, IS_NEED_REFRESH);
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 1 makes dataDeal replace the list instead of appending to it.
        pageIndex = 1;
        refreshData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Increments first. onFailure undoes the step, but an empty page does not.
        pageIndex++;
        refreshData();
    }

    @Override
    public void onSuccess(String url, int responseCode, String result_code, String result_msg, JSONObject json) {
        // result_code is not checked here. Every response for either endpoint goes to dataDeal
        // with param 0.
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (TextUtils.equals(url, url_getMonthStatisticDetailV635)) {
            dataDeal(0, json);
        } else if (TextUtils.equals(url, url_getDayStatisticDetailV635)) {
            dataDeal(0, json);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String result_msg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // Steps back only above page 1, so pageIndex never falls below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void dataDeal(int param, JSONObject json) {
        switch (param) {
            case 0:
                JSONArray ary = json.optJSONArray("consumeList");
                if (mList != null) {
                    List<ConsumeDetailListBean> list = GsonTool.jsonArray2List(ary, ConsumeDetailListBean.class);
                    // Page 1 replaces the list and later pages append to it. An empty later page
                    // leaves both the list and pageIndex unchanged.
                    if (pageIndex == 1) {
                        mList.clear();
                    }
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The no-data view follows the size of the list after the merge.
                    if (mList.size() > 0) {
                        llNoData.setVisibility(View.GONE);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }
                // The total is updated only when amountPaid is non-empty; otherwise the previous
                // total text stays. For example, "12.50" shows as "支出 ¥ 12.50".
                String amount = json.optString("amountPaid");
                if (!TextUtils.isEmpty(amount)) {
                    tvSum.setText("支出 ¥ " + amount);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the chooser returned data. resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case IS_NEED_REFRESH:
                    chooseDateType = data.getStringExtra("chooseType");
                    if (TextUtils.equals(chooseDateType, "CHOOSE_TYPE_MONTHS")) {
                        selYear = data.getStringExtra("selYear");
                        selMonth = data.getStringExtra("selMonth");
                        currentDate = selYear + "." + selMonth;
                        tvChooseTime.setText(currentDate);
                    } else {
                        selYearStart = data.getStringExtra("selYearStart");
                        selMonthStart = data.getStringExtra("selMonthStart");
                        selDayStart = data.getStringExtra("selDayStart");
                        selYearEnd = data.getStringExtra("selYearEnd");
                        selMonthEnd = data.getStringExtra("selMonthEnd");
                        selDayEnd = data.getStringExtra("selDayEnd");
                        startDate = selYearStart + "." + selMonthStart + "." + selDayStart;
                        endDate = selYearEnd + "." + selMonthEnd + "." + selDayEnd;
                        currentDate = startDate + "-" + endDate;
                        tvChooseTime.setText(currentDate);
                    }
                    // A new period restarts at page 1, so dataDeal clears the old records before
                    // adding the new ones.
                    pageIndex = 1;
                    refreshData();
                    break;
            }
        }
    }
}
