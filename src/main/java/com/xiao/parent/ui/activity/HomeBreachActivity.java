/*
 * Lists a student's rule-violation records in a paged pull-to-refresh list and opens a detail
 * screen for each record. onCreate loads page 1. Pull-down restarts at page 1 and pull-up asks for
 * the next page, and onSuccess and onFailure undo a failed advance. Tapping a record marks it read
 * in the local list before the detail screen opens.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.HomeBreachAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.BreachBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_common_listview)
public class HomeBreachActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private final static int TYPE0 = 0;

    @ViewInject(R.id.tvBack)
    private TextView tvBack;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvText)
    private TextView tvText;


    private String url_breakRules;//违规

    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;
    private HomeBreachAdapter mAdapter;
    /**
     * 1-based page number; pull-up raises it before the request and refresh resets it to 1.
     */
    private int pageIndex;
    private List<BreachBean> mList;

    private String schoolId;
    private String studentId;
    private String nopay;


    public HomeBreachActivity() {
        this.url_breakRules = "/API/parent/getPrtRuleListV460.do";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getBreachPrincipleList();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        pageIndex = 1;
        nopay=getIntent().getStringExtra("nopay");
        mList = new ArrayList<>();
        tvTitle.setText(getString(R.string.title_breachprinciple));

        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnItemClickListener(this);
    }

    /**
     * Shows the progress dialog and requests page pageIndex; both callbacks close the dialog.
     */
    private void getBreachPrincipleList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.breakRules(url_breakRules, schoolId, studentId, pageIndex);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is treated as a non-data row, so position p maps to mList index p-1. Tapping
        // position 2 opens the record at index 1.
        if (mList == null || mList.size() == 0 || position == 0) {
            return;
        }

        if (!CommonUtil.isFastDoubleClick()) {
            Intent intent = new Intent(HomeBreachActivity.this, DetailForBreachActivity.class);
            intent.putExtra("ruleId", mList.get(position-1).id);
            // An unread record ("0") is set to "1" in the local list and the adapter is redrawn,
            // so the row changes at once. Nothing here sends that change to the server.
            if(mList.get(position - 1).readed.equals("0")){
                mList.get(position - 1).readed = "1";
                mAdapter.notifyDataSetChanged();
            }

            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String url, int tag, String status, String errorMessage, JSONObject data) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();

        if (status.equals("1")) {
            if (url.equals(url_breakRules)) {
                dataDeal(TYPE0, data);
            }

        } else {
            // With only one request, any failure above page 1 rolls pageIndex back. For example,
            // page 2 fails, pageIndex returns to 1, and the next pull-up asks for 2 again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            CommonUtil.StartToast(this, errorMessage);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String error) {
        if (pageIndex > 1) {
            pageIndex--;
        }
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case TYPE0:
                JSONArray array = data.optJSONArray("list");
                if (mList != null) {
                    List<BreachBean> list = GsonTool.jsonArray2List(array, BreachBean.class);
                    // Page 1 replaces mList with the parsed list and attaches a new adapter. Later
                    // pages append and notify the adapter that page 1 created.
                    if (pageIndex == 1) {
                        mList = list;
                        mAdapter = new HomeBreachAdapter(HomeBreachActivity.this, mList);
                        mPullToRefresh.setAdapter(mAdapter);
                    } else {
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    // The no-data view shows only for an empty first page; otherwise both pull
                    // directions stay on.
                    if (mList.size() == 0 && pageIndex == 1) {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                        Utils.noDataPullToRefresh(this, mPullToRefresh);
                    } else {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                        mPullToRefresh.setEmptyView(null);
                    }
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    /**
     * Empties the visible list right away, then requests page 1 again.
     */
    public void refresh() {
        pageIndex = 1;
        if (mList != null && mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getBreachPrincipleList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = pageIndex + 1;
        getBreachPrincipleList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
