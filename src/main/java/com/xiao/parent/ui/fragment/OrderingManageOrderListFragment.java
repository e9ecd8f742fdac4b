/*
 * Shows a parent's paginated order list with pull-down refresh and pull-up paging. Loading starts
 * on the first resume while the host activity's homeTabIndex is 2, or when an EventBus order event
 * with the evaluation-refresh flag and refresh set arrives. getList requests the page in
 * pageIndex, and onSuccess hands a status "1" response for url_list to dataDeal, which appends the
 * parsed orders and switches the pull mode between DISABLED for an empty first page and BOTH. A
 * failed page request rolls pageIndex back so the same page is asked for again. Row taps open the
 * order detail, while the adapter's button callbacks open the evaluation screen or store edit
 * state and post events.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.activity.AddOrderEvaluateActivity;
import com.xiao.parent.ui.activity.DetailForOrderListActivity;
import com.xiao.parent.ui.activity.OtherOrderingManageActivity;
import com.xiao.parent.ui.adapter.OrderListAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.EventBusOrder;
import com.xiao.parent.ui.bean.OrderList;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.LogUtil;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_common_singlepulltorefresh)
public class OrderingManageOrderListFragment extends BaseFragment implements PullToRefreshBase
        .OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        OrderListAdapter.OrderListButtonListener {


    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;


    /**
     * Both ids are copied from the login model in initViews and sent with every list request.
     */
    private String schoolId;
    private String talkId;

    private OrderListAdapter mAdapter;

    private List<OrderList> mList;

    /**
     * This is a 1-based page number: refresh resets it to 1, pull-up raises it before requesting,
     * and an error lowers it again only while it is above 1.
     */
    private int pageIndex;

    /**
     * This stays true from initViews until the first resume on tab 2, so the automatic first load
     * runs only once.
     */
    private boolean isFirst;

    private String url_list = "/API/parent/order/prtOrderListV634.do";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subscription lasts until onDestroy, so refresh events can arrive while the fragment
        // is stopped as well.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On any other tab isFirst stays true, so the first load waits for a later resume on tab
        // 2.
        if (OtherOrderingManageActivity.homeTabIndex != 2) return;
        if (isFirst) {
            isFirst = false;
            showProgressDialog("");
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvaList(EventBusOrder eventBusOrder) {
        if (eventBusOrder.getFlag() == EventBusUtil.FLAG_ORDER_EVA_REFRESH) {
            if (eventBusOrder.isRefresh()) {
                refresh();
            }
        }
    }

    @Override
    public void initViews() {
        isFirst = true;
        pageIndex = 1;
        schoolId = mLoginModel.studentSchoolId;
        talkId = mLoginModel.talkId;
        mList = new ArrayList<>();
        mAdapter = new OrderListAdapter(getActivity(), mList, this);
        mPullToRefresh.setAdapter(mAdapter);
        // Pulling stays off until dataDeal has seen the first page.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setOnItemClickListener(this);
    }


    private void getList() {
        // The response listener is bound to this fragment before each request, so the reply comes
        // back to onSuccess or onFailure here.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams rp = mApiImpl.orderList(url_list, schoolId, talkId, pageIndex + "");
        mRequestUtil.httpRequest(getActivity(), rp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null == mList || mList.size() == 0) return;
        // Row positions are one ahead of list indexes, so position 0 is ignored and tapping
        // position 3 opens mList.get(2).
        if (position == 0) return;
        if (CommonUtil.isFastDoubleClick()) return;
        Intent intent = new Intent(getActivity(), DetailForOrderListActivity.class);
        intent.putExtra("orderId", mList.get(position - 1).getId());
        startActivity(intent);
    }

    @Override
    public void onSuccess(String url, int tag, String status, String info, JSONObject root) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (status.equals("1")) {
            if (url.equals(url_list))
                dataDeal(0, root);
        } else {
            // Example: a pull-up moves pageIndex from 2 to 3, and an error sets it back to 2, so
            // the next pull-up asks for page 3 again.
            if (url_list.equals(url) && pageIndex > 1)
                pageIndex--;
            CommonUtil.StartToast(getActivity(), info);
        }
    }


    @Override
    public void onFailure(String url, HttpException e, String info) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (url_list.equals(url) && pageIndex > 1)
            pageIndex--;
        CommonUtil.StartToast(getActivity(), info);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    public void refresh(){
        // The list is cleared before the request so that dataDeal's append starts from an empty
        // list.
        pageIndex = 1;
        if (null != mList && mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number is raised first so that getList sends the next page, and onSuccess or
        // onFailure undo this on error.
        pageIndex++;
        getList();
    }

    @Override
    public void dataDeal(int index, JSONObject root) {
        switch (index) {
            case 0:
                // 订单列表
                JSONArray orderArray = root.optJSONArray("orderList");
                if (null != mList) {
                    List<OrderList> list = GsonTool.jsonArray2List(orderArray, OrderList.class);
                    // Both branches append the new page at the end of the list.
                    if (mList.size() == 0) {
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        int size = mList.size();
                        mList.addAll(size, list);

                        mAdapter.notifyDataSetChanged();
                    }
                    // Only an empty result on page 1 shows the no-data view; an empty later page
                    // keeps the existing rows with pulling in BOTH directions.
                    if (mList.size() == 0 && pageIndex == 1) {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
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
    public void loadData() {

    }

    @Override
    public void toEva(int position) {
        Intent intent = new Intent(getActivity(), AddOrderEvaluateActivity.class);
        intent.putExtra("orderId", mList.get(position).getId());
        intent.putExtra("imgUrl", mList.get(position).getUrl());
        intent.putExtra("orderTime", mList.get(position).getCreateDate());
        LogUtil.e("toEva","position-->"+position+"orderId-->"+mList.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void toEdit(int position) {

        // The edit state is stored in shared preferences, and events then carry tab index 0 and
        // the order id to other subscribers.
        SharedPreferencesUtil.saveBoolean(getActivity(), "ORDER_IS_EDIT", true);
        SharedPreferencesUtil.saveString(getActivity(), "ORDER_ID", mList.get(position).getId());
        SharedPreferencesUtil.saveBoolean(getActivity(),"IS_REFRESH",true);
        EventBusUtil.postToOrderIndex(0);
        EventBusUtil.postToOrderId(mList.get(position).getId());


    }
}
