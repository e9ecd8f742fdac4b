/*
 * Lists the student's insurance policies page by page and opens the matching detail screen when
 * one is tapped. onResume calls refresh, which resets pageIndex to 1, clears the list and requests
 * page 1; a pull-up increments pageIndex and requests the next page. Responses arrive in onSuccess
 * or onFailure, which step pageIndex back when a later page fails, and dataDeal appends each page
 * to mList, the list the adapter shows. Pulling starts disabled and is switched to both directions
 * once any data has arrived.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.StuInsuranceListAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.StuInsuranceListBean;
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

@ContentView(R.layout.activity_stu_insurance_list)
public class StuInsuranceListActivity extends BaseActivity implements PullToRefreshBase
        .OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.pullToRefreshListView_stu_insurance_list)
    private PullToRefreshListView pullToRefreshListView_stu_insurance_list;

    /**
     * One-based page number sent with each request; it is raised before a load-more request and
     * lowered again if that request fails, so the next pull-up asks for the same page.
     */
    private int pageIndex;

    private String url_prtCpicList = "/API/parent/prtCpicListV460.do";

    private ListView listView;
    private StuInsuranceListAdapter mAdapter;
    /**
     * The same instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<StuInsuranceListBean> mList;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    // 保单列表-页面初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText("保单列表");
        // 页面初始化-页码从1开始
        pageIndex = 1;
        mList = new ArrayList<>();
        mAdapter = new StuInsuranceListAdapter(StuInsuranceListActivity.this, mList);
        listView = pullToRefreshListView_stu_insurance_list.getRefreshableView();
        listView.setAdapter(mAdapter);
        // Pulling stays disabled until dataDeal receives a non-empty first page.
        pullToRefreshListView_stu_insurance_list.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView_stu_insurance_list.setOnItemClickListener(this);
        pullToRefreshListView_stu_insurance_list.setOnRefreshListener(this);
    }

    /**
     * The list reloads from page 1 on every resume, including on return from a detail screen, so a
     * status changed there shows up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //必须刷新
        refresh();
    }

    /**
     * 保险列表
     */
    private void getprtCpicList() {
        if (mLoginModel == null) {
            return;
        }
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        RequestParams requestParams = mApiImpl.prtCpicList(url_prtCpicList,
                mLoginModel.studentSchoolId, mLoginModel.studentId, pageIndex);
        mRequestUtil.httpRequest(this, requestParams);
    }

    @Event(R.id.tvBack)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                this.finish();
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onSuccess(String url, int result_code, String status, String msg, JSONObject
            jsonObject) {
        closeProgressDialog();
        pullToRefreshListView_stu_insurance_list.onRefreshComplete();
        if (status.equals("1")) {
            if (url.equals(url_prtCpicList)) {
                dataDeal(0, jsonObject);
            }
        } else {
            if (url.equals(url_prtCpicList)) {
                // Page 1 never drops below 1; for example, if a pull-up from page 2 to page 3
                // fails, pageIndex returns to 2.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                CommonUtil.StartToast(this, msg);
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException failure, String errMsg) {
        pullToRefreshListView_stu_insurance_list.onRefreshComplete();
        closeProgressDialog();
        if (url.equals(url_prtCpicList) && pageIndex > 1) {
            pageIndex--;
        }
        CommonUtil.StartToast(this, errMsg);
    }

    @Override
    public void dataDeal(int i, JSONObject jsonObject) {
        switch (i) {
            case 0:
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (mList != null) {
                    List<StuInsuranceListBean> mListTemp = GsonTool.jsonArray2List(jsonArray,
                            StuInsuranceListBean.class);
                    // Both branches append the new page at the end of the list, because addAll at
                    // index size is the same as addAll.
                    if (mList.size() == 0) {
                        mList.addAll(mListTemp);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        int list_count = mList.size();
                        mList.addAll(list_count, mListTemp);
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty first page keeps pulling disabled and shows the no-data view; any
                    // data enables pulling both ways and removes the empty view.
                    if (mList.size() == 0 && pageIndex == 1) {
                        pullToRefreshListView_stu_insurance_list.setMode(PullToRefreshBase.Mode
                                .DISABLED);
                        Utils.noDataPullToRefresh(this, pullToRefreshListView_stu_insurance_list);
                    } else {
                        pullToRefreshListView_stu_insurance_list.setMode(PullToRefreshBase.Mode
                                .BOTH);
                        pullToRefreshListView_stu_insurance_list.setEmptyView(null);
                    }
                } else {
                    Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载更多
        pageIndex++;
        getprtCpicList();
    }

    public void refresh() {
        // The page is reset before the request so the response is treated as page 1 and appended
        // to a freshly cleared list.
        pageIndex = 1;
        if (mList != null || mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getprtCpicList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A status of "0" (awaiting payment) opens the purchase detail screen; any other status
        // opens StuInsuranceDetailActivity. Both receive the policy id under the "id" extra, which
        // the detail screen reads in onCreate.
        boolean isStatus_0 = "0".equals(mList.get((int) id)
                .getStatus());

        if (isStatus_0) {
            //待支付
            Intent intent = new Intent(StuInsuranceListActivity.this,
                    StuInsuranceBuyDetailActivity.class);
            intent.putExtra("id", mList.get((int) id).getId());
            startActivity(intent);
        } else {
            //已支付-跳转保单详情信息
            Intent intent = new Intent(StuInsuranceListActivity.this,
                    StuInsuranceDetailActivity.class);
            intent.putExtra("id", mList.get((int) id).getId());
            startActivity(intent);
        }
    }
}
