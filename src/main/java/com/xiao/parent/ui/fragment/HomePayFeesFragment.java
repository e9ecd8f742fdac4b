/*
 * Shows one page-by-page, pull-to-refresh list of fee orders, filtered by a status string passed
 * in through the fragment arguments. newInstance stores the status, and onActivityCreated reads it
 * and builds an empty list and adapter with pulling turned off. The first fetch runs once, when
 * the fragment first becomes visible through setUserVisibleHint or onResume. refresh restarts from
 * page 1 and pull-up asks for the next page. Replies come back through onSuccess/onFailure, where
 * dataDeal appends each page, sets the pull mode and opens order details on a tap; coming back
 * from details reloads from page 1.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.activity.HomeEduFeesOrderListDetailsActivity;
import com.xiao.parent.ui.adapter.HomeEduPayAdapter;
import com.xiao.parent.ui.adapter.OnMultipleViewItemClickListener;
import com.xiao.parent.ui.adapter.OrderEvaListAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.HomeEduFeesList;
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

/**
 * 费用类型页面
 */
@ContentView(R.layout.fragment_home_edufees)
public class HomePayFeesFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OrderEvaListAdapter.OrderListPicsClickListener {

    @ViewInject(R.id.pulltoRefreshListView_fragment_edufees)
    private PullToRefreshListView mPullToRefresh;
    /**
     * orderStatus comes from the "FeesStatus" argument and the two ids come from the login model;
     * all three are sent with every page request.
     */
    private String schoolId,studentId,orderStatus;//费用状态
    /**
     * Set in initViews and cleared by whichever of setUserVisibleHint or onResume loads first, so
     * the first fetch happens only once.
     */
    private boolean isFirst;
    private ListView listView;
    /**
     * Page number starting at 1: refresh sets it to 1, pull-up adds one, and a failed request
     * takes one back off when it is above 1.
     */
    private int pageIndex;
    /**
     * Shared with the adapter; pages are added to it and it is cleared in place, each time
     * followed by notifyDataSetChanged.
     */
    private List<HomeEduFeesList> mList;
    private HomeEduPayAdapter mAdapter;
    private String url_list = "/API/parent/appfee/prtOrderListV460.do";

    /**
     * The "FeesStatus" key must match the key onActivityCreated reads back into orderStatus.
     */
    public static HomePayFeesFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        HomePayFeesFragment newFragment = new HomePayFeesFragment();
        bundle.putString("FeesStatus", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before initViews so that orderStatus is set before any request is built.
        orderStatus = this.getArguments().getString("FeesStatus");
        initViews();
    }

    @Override
    public void initViews() {
        pageIndex=1;
        mList = new ArrayList<>();
        isFirst=true;
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        mList = new ArrayList<>();
        mAdapter = new HomeEduPayAdapter(view.getContext(), mList);
        listView = mPullToRefresh.getRefreshableView();
        listView.setAdapter(mAdapter);
        // Pulling stays off until a reply arrives; dataDeal turns on BOTH directions once the list
        // has items.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);
    }

    //接口获取缴费列表
    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        // The request is built from url_list, and onSuccess compares the reply's url with url_list
        // to route it to dataDeal.
        RequestParams params = mApiImpl.eduPayList(url_list,studentId,orderStatus,schoolId,pageIndex);
        mRequestUtil.httpRequest(view.getContext(), params);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {// 该方法不单单在此处有实现，而且执行顺序要先于onStart（）执行
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where visibility is reported first; clearing isFirst stops onResume from
        // loading a second time.
        if(isVisibleToUser && isFirst){//第一次加载页面要立即获取数据
            isFirst = false;
            showProgressDialog("");
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the fragment is already marked visible when it resumes.
        if(getUserVisibleHint() && isFirst){//第一次加载页面要立即获取数据
            isFirst = false;
            showProgressDialog("");
            refresh();
        }
    }

    @Event({R.id.mAdd})
    private void onClick(View v) {
        if(CommonUtil.isFastDoubleClick()){
            return;
        }
        int id=v.getId();
        switch (id) {
            case R.id.mAdd:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int statusCode, String msgCode, String errMsg, final JSONObject obj) {
        closeProgressDialog();
        // Ends the pull indicator whatever the outcome.
        mPullToRefresh.onRefreshComplete();
        // Only msgCode "1" counts as success. Any other value shows the server's errMsg.
        if(msgCode.equals("1")){
            if (url.equals(url_list)) {
                dataDeal(0,obj);
            }
        }else {
            // Steps the page back so the same page is asked for again; for example, pulling up
            // from page 2 asks for 3, and if that fails pageIndex returns to 2.
            if (url.equals(url_list) && pageIndex > 1) {
                pageIndex--;
            }
            CommonUtil.StartToast(getActivity(),errMsg);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String errMsg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // Same rollback for transport failures, done without checking the url.
        if (pageIndex > 1) {
            pageIndex--;
        }
        CommonUtil.StartToast(getActivity(),errMsg);
    }

    @Override
    public void onClickPic(int currentIndex, int selectPicPosition) {

    }

    @Override
    public void dataDeal(int type, JSONObject obj) {
        switch(type){
            case 0:
                // The "list" array of the reply is turned into HomeEduFeesList items by GsonTool.
                JSONArray array = obj.optJSONArray("list");
                if (mList != null) {
                    List<HomeEduFeesList> list = GsonTool.jsonArray2List(array, HomeEduFeesList.class);
                    // Both branches append the new page at the end of the list; on an empty list
                    // (after refresh) it becomes the first page.
                    if (mList.size() == 0) {
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        int fromindex = mList.size();
                        mList.addAll(fromindex, list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Set again on each page; any tap of view type 0 or 1 opens the details screen
                    // with orderId, paySource and orderStatus under request code 0.
                    mAdapter.setItemClickListener(new OnMultipleViewItemClickListener<List<HomeEduFeesList>>() {
                        @Override
                        public void onItemClick(int position, int viewType, View view, List<HomeEduFeesList> list) {
                            super.onItemClick(position, viewType, view, list);
                            if (viewType == 1) {
                                Intent intent = new Intent(HomePayFeesFragment.this.getActivity(), HomeEduFeesOrderListDetailsActivity.class);
                                intent.putExtra("orderId", list.get(position).getOrderId());
                                intent.putExtra("paySource", list.get(position).getPaySource());
                                intent.putExtra("orderStatus", list.get(position).getOrderStatus());
                                startActivityForResult(intent, 0);
                            } else if (viewType == 0) {
                                Intent intent = new Intent(HomePayFeesFragment.this.getActivity(), HomeEduFeesOrderListDetailsActivity.class);
                                intent.putExtra("orderId", list.get(position).getOrderId());
                                intent.putExtra("paySource", list.get(position).getPaySource());
                                intent.putExtra("orderStatus", list.get(position).getOrderStatus());
                                startActivityForResult(intent, 0);
                            }

                        }
                    });
                    // An empty page 1 turns pulling off and shows the no-data view; otherwise the
                    // empty view is removed and both pull directions are enabled.
                    if (mList.size() == 0 && pageIndex == 1) {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                        //改变空视图
                        Utils.noDataPullToRefresh(getActivity(), mPullToRefresh);
                    } else {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                        mPullToRefresh.setEmptyView(null);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 after any result, without checking requestCode or resultCode.
        refresh();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    public void refresh() {
        // Clearing the list before asking again lets dataDeal append page 1 to an empty list.
        pageIndex = 1;
        if (mList != null || mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; dataDeal appends its items after the ones already shown.
        pageIndex++;
        getList();
    }
}
