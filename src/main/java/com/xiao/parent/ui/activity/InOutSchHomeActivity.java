/*
 * Shows a parent the current week's school entry and exit attendance: a row of weekly status
 * cells, a row of selectable week days, and the attendance records of the chosen day. onCreate
 * builds the views, including the week-day grid and the record list adapters, before it fires the
 * single GET request. dataDeal then fills the status and week-day lists from the response and
 * preselects the day flagged as today. Choosing a day swaps the record list and shows a
 * day-specific empty message chosen from the day's status code. lastCheckWeekDay tracks the
 * checked day so that the next click can uncheck it.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.adapter.InOutSchHomeTopStatusDayAdapter;
import com.xiao.parent.ui.adapter.InOutSchHomeWeekDayAdapter;
import com.xiao.parent.ui.adapter.NewAttendInOutSchHomeAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.InOutSchHomeTopStatusBean;
import com.xiao.parent.ui.bean.InOutSchHomeWeekBean;
import com.xiao.parent.ui.bean.NewAttendInOutSchHomeBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_attend_in_out_sch)
public class InOutSchHomeActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvText)
    private TextView tvText;

    @ViewInject(R.id.tvMonth)
    private TextView tvMonth;


    @ViewInject(R.id.gvStatus)
    private GridView gvStatus;


    @ViewInject(R.id.gvWeekDay)
    private GridView gvWeekDay;

    @ViewInject(R.id.listView)
    private PullToRefreshListView mPullToRefresh;

    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;

    @ViewInject(R.id.ivNoData)
    private ImageView ivNoData;

    @ViewInject(R.id.tvNoData)
    private TextView tvNoData;

    /**
     * Status cells from the response's weekDetail array; their adapter is rebuilt on each
     * response.
     */
    private List<InOutSchHomeTopStatusBean> mListStatus;//顶部状态
    private InOutSchHomeTopStatusDayAdapter mAdapterStatus;

    /**
     * Week days from weekDateRecord; each day holds its own records and a status code.
     */
    private List<InOutSchHomeWeekBean> mListWeekDay;//底部星期几
    private InOutSchHomeWeekDayAdapter mAdapterWeekDay;

    private NewAttendInOutSchHomeAdapter mAdapter;//底部考勤信息
    /**
     * Records of the selected day only; replaced whenever the selected day changes.
     */
    private List<NewAttendInOutSchHomeBean> mList;

    private String url_getCurWeekDetail = "/api/campus-attendance/v1/data/parent/getCurWeekDetail";
    /**
     * Index of the checked day in mListWeekDay; starts at 0 and is set to today's index once data
     * arrives.
     */
    private int lastCheckWeekDay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        // The request is sent after initViews, so the week-day adapter and list exist when the
        // response is handled.
        getCurWeekDetail();

    }

    @Override
    public void initViews() {
        tvTitle.setText("进离校考勤");
        tvText.setText("考勤统计");
        tvMonth.setText(DateUtil.getYear() + "/" + DateUtil.getMonth());


        //顶部状态
        mListStatus = new ArrayList<>();
        initWeekDays();

        //底部，pulltorefresh设置
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        // Pull-to-refresh is disabled just above and row taps do nothing; rows open and close
        // through the adapter's click callback instead.
        mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mList = new ArrayList<>();
        mAdapter = new NewAttendInOutSchHomeAdapter(this, mList, new CommonClickOneViewListener() {
            @Override
            public void clickView(int position) {
                // Toggles the open state of the tapped record and redraws the list.
                mList.get(position).setOpen(!mList.get(position).isOpen());
                mAdapter.notifyDataSetChanged();
            }
        });
        mPullToRefresh.setAdapter(mAdapter);
    }

    private void initStatus() {
        // A new adapter is created on each call, because the status list is only filled when the
        // response arrives.
        mAdapterStatus = new InOutSchHomeTopStatusDayAdapter(this, mListStatus);
        gvStatus.setAdapter(mAdapterStatus);
    }


    private void initWeekDays() {
        mListWeekDay = new ArrayList<>();
        mAdapterWeekDay = new InOutSchHomeWeekDayAdapter(this, mListWeekDay);
        gvWeekDay.setAdapter(mAdapterWeekDay);
        gvWeekDay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击其中天数
                mListWeekDay.get(lastCheckWeekDay).setCheck(false);
                // The previously checked day is unchecked first, so only one day is shown as
                // selected at a time.
                mListWeekDay.get(position).setCheck(true);
                mAdapterWeekDay.notifyDataSetChanged();
                lastCheckWeekDay = position;

                mList.clear();
                // The record list is replaced with the records of the tapped day.
                mList.addAll(mListWeekDay.get(position).getCheckList());
                mAdapter.notifyDataSetChanged();
                // Status "0" means a rest day, "3" no attendance rule, and "4" and "5" mean no
                // information, each with its own message and image; any other status hides the
                // empty view.
                String s = mListWeekDay.get(lastCheckWeekDay).getStatus();
                if (TextUtils.equals(s, "0")) {
                    //休息日
                    llNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("今天休息，不需要考勤哦~");
                    ivNoData.setBackgroundResource(R.drawable.img_no_data_no_need_check);
                } else if (TextUtils.equals(s, "3")) {
                    //无考勤规则
                    llNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无考勤规则~");
                    ivNoData.setBackgroundResource(R.drawable.img_no_data_no_text);
                } else if (TextUtils.equals(s, "4")) {
                    //无信息
                    llNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无未开始考勤~");
                    ivNoData.setBackgroundResource(R.drawable.img_no_data_no_time);
                } else if (TextUtils.equals(s, "5")) {
                    //无信息
                    llNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无数据");
                    ivNoData.setBackgroundResource(R.drawable.img_no_data_no_text);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
            }
        });
    }


    //请求
    private void getCurWeekDetail() {
        // This activity receives the response through onSuccess and onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getCurWeekDetail(url_getCurWeekDetail);
        // Sent as a GET through the v1 request path.
        mRequestUtil.httpRequestForNewV1Get(this, params);
    }

    @Event(value = {R.id.tvBack, R.id.tvText})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvText:
                startActivity(new Intent(this, InOutSchSumActivity.class));
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }


    @Override
    public void onSuccess(String url, int requestCode, String successCode, String message, JSONObject json) {
        closeProgressDialog();
        // This endpoint reports success with code "0"; any other code shows the server message as
        // a toast.
        if (TextUtils.equals(successCode, "0")) {
            if (TextUtils.equals(url, url_getCurWeekDetail)) {
                dataDeal(0, json);
            }
        } else {
            CommonUtil.StartToast(this, message);
        }
    }


    @Override
    public void dataDeal(int tag, JSONObject json) {
        switch (tag) {
            case 0:

                //状态
                List<InOutSchHomeTopStatusBean> list1 = GsonTool.jsonArray2List(json.optJSONArray("weekDetail"), InOutSchHomeTopStatusBean.class);

                // A missing or empty weekDetail array leaves no status cells.
                mListStatus.clear();
                if (list1 != null && list1.size() > 0) {
                    mListStatus.addAll(list1);
                }
                initStatus();
                // All status cells fit in one row, with one column per cell.
                gvStatus.setNumColumns(mListStatus.size());

                //星期几
                List<InOutSchHomeWeekBean> list2 = GsonTool.jsonArray2List(json.optJSONArray("weekDateRecord"), InOutSchHomeWeekBean.class);
                // The week-day adapter holds mListWeekDay, so clearing and refilling it and then
                // notifying refreshes the grid.
                mListWeekDay.clear();
                if (list2 != null && list2.size() > 0) {
                    mListWeekDay.addAll(list2);
                }
                mAdapterWeekDay.notifyDataSetChanged();

                //默认选中今天
                if (mListWeekDay.size() > 0) {
                    // The flag stops the scan from acting on any later day that is also flagged
                    // today, so only the first one is selected.
                    boolean flag = false;
                    for (int i = 0; i < mListWeekDay.size(); i++) {
                        // The first day flagged today becomes the checked day, and its records and
                        // empty message are applied as in the click handler.
                        if (!flag && mListWeekDay.get(i).isToday()) {
                            lastCheckWeekDay = i;
                            mList.clear();
                            mList.addAll(mListWeekDay.get(i).getCheckList());
                            mAdapter.notifyDataSetChanged();
                            String s = mListWeekDay.get(i).getStatus();
                            if (TextUtils.equals(s, "0")) {
                                //休息日
                                llNoData.setVisibility(View.VISIBLE);
                                tvNoData.setText("今天休息，不需要考勤哦~");
                                ivNoData.setBackgroundResource(R.drawable.img_no_data_no_need_check);
                            } else if (TextUtils.equals(s, "3")) {
                                //无考勤规则
                                llNoData.setVisibility(View.VISIBLE);
                                tvNoData.setText("暂无考勤规则~");
                                ivNoData.setBackgroundResource(R.drawable.img_no_data_no_text);
                            } else if (TextUtils.equals(s, "4")) {
                                //无信息
                                llNoData.setVisibility(View.VISIBLE);
                                tvNoData.setText("暂无未开始考勤~");
                                ivNoData.setBackgroundResource(R.drawable.img_no_data_no_time);
                            } else if (TextUtils.equals(s, "5")) {
                                //无信息
                                llNoData.setVisibility(View.VISIBLE);
                                tvNoData.setText("暂无数据");
                                ivNoData.setBackgroundResource(R.drawable.img_no_data_no_text);
                            } else {
                                llNoData.setVisibility(View.GONE);
                            }
                            // The day's check flag is set directly, without unchecking others,
                            // since the days have just been loaded from the response.
                            mListWeekDay.get(i).setCheck(true);
                            mAdapterStatus.notifyDataSetChanged();
                            flag = true;
                        }
                    }
                }

                // Final visibility follows the record count, overriding the status branch. For
                // example, a rest day with no records keeps its rest message visible, while a
                // status "3" day that has records hides it.
                if (mList.size() > 0) {
                    llNoData.setVisibility(View.GONE);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String message) {
        closeProgressDialog();
        // Besides closing the dialog, a failed request shows its message as a toast.
        CommonUtil.StartToast(this, message);
    }
}
