/*
 * Lists a student's awards in a paged pull-to-refresh list and offers a popup with an add-award
 * option and an approval option. onCreate first asks whether approval is enabled and how many
 * approvals are unread. That response sets the red dot, builds a new popup and then loads award
 * page 1. The EventBus string "refreshParentAwardApprove" re-runs the whole chain, which is why
 * the activity registers in onCreate and unregisters in onDestroy. Paging state lives in
 * pageIndex, mList and mAdapter, and onSuccess and onFailure route each response by URL.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.HomeAwardAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AwardBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.widget.PopupTwoOptions;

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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_common_listview_nodivider)
public class HomeAwardActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, PopupTwoOptions.PopupTwoOptionCallback {
    /**
     * dataDeal codes: TYPE0 for the approval flags, TYPE1 for the award list.
     */
    private final static int TYPE0 = 0;
    private final static int TYPE1 = 1;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvText)
    private TextView tvText;

    @ViewInject(R.id.iv_red)
    private ImageView iv_red;

    private String url_studentaward;//奖励
    private String url_getApproveEnableAndDotsV460;//奖励审批

    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;

    private PopupTwoOptions popupWindow;

    private HomeAwardAdapter mAdapter;
    private int pageIndex;
    private List<AwardBean> mList;

    private String schoolId;
    private String studentId;
    private String parentId;

    /**
     * Flags passed to the popup: whether to show the approval option and whether to show its red
     * dot.
     */
    private boolean isShowApprove;
    private boolean isShowRed;

    /**
     * Raw values from the flag response, kept only to derive the two flags above.
     */
    private int approveUnread;
    private String approveEnablel ;

    public HomeAwardActivity() {
        this.url_studentaward = "/API/parent/award/prtAwardListV460.do";
        this.url_getApproveEnableAndDotsV460="/API/parent/award/getApproveEnableAndDotsV460.do";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request, so an approval refresh event can arrive for as long as
        // this screen lives.
        EventBus.getDefault().register(this);
        initViews();
        getApproveEnableAndDots();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        parentId=mLoginModel.parentId;
        pageIndex = 1;
        mList = new ArrayList<>();
        tvTitle.setText(getString(R.string.title_studentaward));

        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnItemClickListener(this);
    }

    /**
     * Neither this request nor the award request it leads to shows a progress dialog.
     */
    private void getApproveEnableAndDots() {
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.getApproveEnableAndDots(url_getApproveEnableAndDotsV460,schoolId, parentId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * Requests page pageIndex; callers set pageIndex before calling.
     */
    private void getStudentAwardList() {
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.studentaward(url_studentaward,schoolId, studentId, pageIndex);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack, R.id.tvText})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvText:
                // tvText is made visible in the same step that builds popupWindow, dataDeal TYPE0.
                popupWindow.getPopwindow().showAsDropDown(tvText);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is treated as a non-data row, so position p maps to mList index p-1. Tapping
        // position 3 opens the award at index 2.
        if (mList == null || mList.size() == 0 || position == 0) {
            return;
        }

        // Ignores a tap that follows another too quickly, so one tap opens one detail screen.
        if (!CommonUtil.isFastDoubleClick()) {
            Intent intent = new Intent(HomeAwardActivity.this, DetailForAwardActivity.class);
            intent.putExtra("awardId", mList.get(position - 1).getAwardId());
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String url, int tag, String status, String errorMessage, JSONObject data) {
        closeProgressDialog();
        // Runs for both requests, so the pull header stops after either one.
        mPullToRefresh.onRefreshComplete();

        if (status.equals("1")) {
            if (url.equals(url_getApproveEnableAndDotsV460)) {
                dataDeal(TYPE0, data);
            }

            if (url.equals(url_studentaward)) {
                dataDeal(TYPE1, data);
            }

        } else {
            CommonUtil.StartToast(this, errorMessage);
            // A failed pull-up page is rolled back so the next pull-up retries it; a failed flag
            // request leaves pageIndex alone.
            if (url_studentaward.equals(url) && pageIndex > 1) {
                pageIndex = pageIndex - 1;
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String error) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (url_studentaward.equals(url) && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case TYPE0:
                // optString and optInt give "" and 0 for missing keys. So a missing approveEnable
                // still shows the approval option, and a missing approveUnread hides the red dot.
                approveEnablel=data.optString("approveEnable");
                approveUnread=data.optInt("approveUnread");

                Log.e("MLT", "approveUnread:--------------------"+approveUnread );

                tvText.setVisibility(View.VISIBLE);


                // Only the exact string "0" hides approval; "1" or any other value shows it.
                if("0".equals(approveEnablel)){
                    isShowApprove=false;
                }else{
                    isShowApprove=true;
                }

                // The dot is shown for any non-zero count, so 2 shows it and 0 hides it.
                if(approveUnread==0){
                    isShowRed=false;
                    iv_red.setVisibility(View.GONE);

                }else{
                    isShowRed=true;
                    iv_red.setVisibility(View.VISIBLE);
                }
                // Order matters here. The flags are set before setPopup reads them, and every flag
                // response builds a new popup and restarts the list at page 1.
                setPopup();
                pageIndex = 1;
                getStudentAwardList();


                break;
            case TYPE1:
                JSONArray array = data.optJSONArray("list");
                // Page 1 replaces mList with the parsed list and attaches a new adapter. Later
                // pages append to that list and notify the adapter that page 1 created.
                if (mList != null) {
                    List<AwardBean> list = GsonTool.jsonArray2List(array, AwardBean.class);
                    if (pageIndex == 1) {
                        mList = list;
                        mAdapter = new HomeAwardAdapter(HomeAwardActivity.this, mList);
                        mPullToRefresh.setAdapter(mAdapter);
                    } else {
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    // The no-data view appears only when page 1 is empty. An empty later page
                    // keeps the earlier rows and leaves pulls enabled.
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

    private void setPopup() {
        popupWindow = new PopupTwoOptions(HomeAwardActivity.this);
        popupWindow.setPopupWindowCallback(HomeAwardActivity.this);
        popupWindow.setIsShowTwo(isShowApprove,isShowRed);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    /**
     * Clears the visible rows at once, before the new page 1 arrives, so old awards do not stay on
     * screen during the reload.
     */
    public void refresh() {
        pageIndex = 1;
        if (mList != null && mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getStudentAwardList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances before the request; a failed page is undone in onSuccess or onFailure.
        pageIndex = pageIndex + 1;
        getStudentAwardList();
    }

    @Override
    public void optionOne() {
        // Each option closes the popup before leaving; this one opens the award editor in add
        // mode.
        popupWindow.getPopwindow().dismiss();
        Intent intent = new Intent(HomeAwardActivity.this, AddOrEditAwardActivity.class);
        intent.putExtra("isAdd", true);
        startActivity(intent);
    }

    @Override
    public void optionTwo() {
        popupWindow.getPopwindow().dismiss();
        startActivity(new Intent(HomeAwardActivity.this, AwardApproveActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void awardApproveRefresh(String refresh){
        // Only this exact event string reloads the flags, and through them the list; other String
        // events on the bus are ignored.
        if("refreshParentAwardApprove".equals(refresh)){
            Log.e("MLT", "awardApproveRefresh:----刷新------" );
            getApproveEnableAndDots();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus keeps no reference to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
