/*
 * Lists volunteer items page by page with type and status filters, and refreshes after the detail
 * screen for a tapped row closes. The first time the fragment is visible, it requests the type
 * list. Handling that response requests the status list, and handling the status list builds the
 * filter popup once and loads page 1. All requests share mRequestUtil with this fragment as the
 * listener, and onSuccess tells responses apart only by their url. pageIndex, typeIds and status
 * are shared by every getList call, whether it comes from the popup, a pull gesture or the
 * detail-screen return.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.activity.DetailForVolunteerActivity;
import com.xiao.parent.ui.adapter.VolunteerHomeListAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.IdMsgModel;
import com.xiao.parent.ui.bean.StatusListModel;
import com.xiao.parent.ui.bean.VolunteerHomeBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.view.PopupChooseTypeAndStatus;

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
 * 志愿首页
 */
@ContentView(R.layout.fragment_volunteer_home_three)
public class VolunteerHomeThreeFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    /**
     * 初始化标识 _一有网络
     */
    private boolean isFirst;

    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;
    @ViewInject(R.id.listView)
    private PullToRefreshListView mPullToRefresh;
    /**
     * 全部数据结构
     */
    private List<VolunteerHomeBean> mList;
    //构建适配器
    private VolunteerHomeListAdapter mAdapter;
    /**
     * 分页
     */
    private int pageIndex;
    //线上类别请求地址
    private String url_typeList = "/API/resource/resSaveVolDictionaryTypeV460.do";
    //线上类别数据
    private List<IdMsgModel> mListTypeNet;
    /**
     * Written only by the popup callback and null before the first confirmation. getList passes
     * typeIds and status on unchanged.
     */
    private String typeIds, typeNames;
    @ViewInject(R.id.tv_sel)
    private TextView tv_sel;
    private PopupChooseTypeAndStatus popupChooseType;
    private List<StatusListModel> mListStatus;
    //状态列表请求地址
    private String url_statusList = "/API/resource/resScreenStatusListV610.do";
    //请求志愿列表的地址
    private String url_dataList = "/API/resource/resVolunteerPublishListV634.do";
    /**
     * 状态码 查询状态code
     */
    private String status;
    /**
     * 是否选择的标记
     */
    private boolean haveSelType;

    /**
     * Request code for the detail screen. A return with this code triggers a page-1 reload,
     * whatever the result code is.
     */
    private final int IS_NEED_REFRESH = 1001;
    /**
     * 来源
     */
    private String source = "3";

    public VolunteerHomeThreeFragment() {
    }

    /**
     * The views are injected by this point, so initViews can set isFirst and hook up the list
     * before any loading begins.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a fragment that was already visible before it resumed. isFirst is cleared before
        // the request so setUserVisibleHint cannot start a second chain.
        if (getUserVisibleHint() && isFirst) {
            isFirst = false;
            showProgressDialog("");
            getTypeList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A call that arrives before onActivityCreated sees isFirst still false and does nothing,
        // which leaves the first load to onResume. After the first load, visibility changes cause
        // no reload.
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            showProgressDialog("");
            getTypeList();
        }
    }

    @Override
    public void initViews() {
        // Resets paging to 1 and enables both pull directions: pull-down reloads page 1 and
        // pull-up fetches the next page.
        isFirst = true;
        pageIndex = 1;
        mListStatus = new ArrayList<>();
        mListTypeNet = new ArrayList<>();
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setOnItemClickListener(this);
        mList = new ArrayList<>();
        mAdapter = new VolunteerHomeListAdapter(getActivity(), mList, "third");
        mPullToRefresh.setAdapter(mAdapter);
    }

    /**
     * 请求志愿类型列表
     */
    private void getTypeList() {
        // Registers this fragment on the shared helper before each request, so the response
        // reaches onSuccess or onFailure here.
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.volunteerType(url_typeList, mLoginModel.studentSchoolId);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * 请求状态列表数据
     */
    private void getStatusListV600() {
        mRequestUtil.setResponseListener(this);
        // The source value, "3" in this fragment, selects which status list is requested.
        RequestParams params = mApiImpl.resScreenStatusListV610(url_statusList, source);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * 请求 数据
     */
    private void getList() {
        mRequestUtil.setResponseListener(this);
        // Sends the school and parent ids, the page as text and the current filters, which are
        // null until the popup has reported a choice.
        RequestParams params = mApiImpl.resVolunteerPublishListV610(url_dataList, mLoginModel.studentSchoolId,
                mLoginModel.parentId, pageIndex + "", typeIds, status);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    @Event(value = {R.id.tv_sel})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sel:
                // Opens the popup only once it exists and both lists are non-empty; otherwise a
                // toast is shown. While the popup is open, the background is dimmed and the label
                // shows the selected style.
                if (null != popupChooseType && mListStatus.size() > 0 && mListTypeNet.size() > 0) {
                    popupChooseType.getPopWindow().showAsDropDown(tv_sel);
                    ScreenTools.backgroundAlpha(getActivity(), 0.7f);
                    setIsSel(true);
                } else {
                    CommonUtil.StartToast(getActivity(), "状态列表或类型为空");
                }
                break;
        }
    }

    /**
     * 通用类型选择器 Popwindow
     */
    private void iniPopupForTypeAndStatus() {
        // Created at most once, and given the same list objects that dataDeal later appends to.
        popupChooseType = new PopupChooseTypeAndStatus(getActivity(), false, true, true);
        popupChooseType.setData(mListTypeNet, mListStatus);
        popupChooseType.setPopupWindowCallback(new PopupChooseTypeAndStatus.PopupCommonMultipleChooseCallBack() {
            @Override
            public void windowCall(String typeIds_sub, String typeNames_sub, String status_sub) {
                typeIds = typeIds_sub;
                typeNames = typeNames_sub;
                status = status_sub;
                // Evaluates to false only when typeIds and status are both the empty string. Empty
                // types with an empty status gives false; empty types with a non-empty status
                // gives true; any non-empty typeIds gives true.
                haveSelType = !(TextUtils.equals(typeIds, "")
                        ? TextUtils.equals(status, "") : false);
                setIsSel(haveSelType);
                refresh();
            }
        });
        // On dismissal, the background returns to full alpha and the label shows whether a filter
        // is really active, replacing the forced selected style.
        popupChooseType.getPopWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenTools.backgroundAlpha(getActivity(), 1f);
                setIsSel(haveSelType);
            }
        });
    }

    /**
     * 设置选中状态
     */
    private void setIsSel(boolean isSel) {
        // Applies the blue text and selected icon when true, and the dark text and unselected icon
        // when false.
        if (isSel) {
            tv_sel.setTextColor(getActivity().getResources().getColor(R.color.color_258df4));
            tv_sel.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources()
                    .getDrawable(R.drawable.icon_sel_yes), null, null, null);
        } else {
            tv_sel.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            tv_sel.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources()
                    .getDrawable(R.drawable.icon_sel_no), null, null, null);
        }
    }

    @Override
    public void onSuccess(String url, int tag, String status, String msg, JSONObject json) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // A response succeeds only with status "1". Each url check is separate, so an unknown url
        // falls through with no effect.
        if (status.equals("1")) {
            if (url.equals(url_typeList)) {
                dataDeal(0, json);
            }
            if (url.equals(url_statusList)) {
                dataDeal(1, json);
            }
            if (url.equals(url_dataList)) {
                dataDeal(3, json);
            }
        } else {
            // Reverts the page step after a rejected request. For example, a failed page 2 sets
            // pageIndex back to 1, so pulling up again retries page 2. Page 1 itself is never
            // lowered.
            if (url.equals(url_dataList) && pageIndex > 1) {
                pageIndex -= 1;
            }
            CommonUtil.StartToast(getActivity(), msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String msg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // Transport failures get the same page rollback as rejected responses.
        if (url.equals(url_dataList) && pageIndex > 1) {
            pageIndex -= 1;
        }
        CommonUtil.StartToast(getActivity(), msg);
    }

    @Override
    public void dataDeal(int tag, JSONObject json) {
        List<IdMsgModel> list;
        switch (tag) {
            case 0://处理类别数据
                // An empty or missing dataList keeps any earlier types. The status request still
                // goes out, so the chain always moves on.
                list = GsonTool.jsonArray2List(json.optJSONArray("dataList"), IdMsgModel.class);
                if (null != list && list.size() > 0) {
                    mListTypeNet.clear();
                    mListTypeNet.addAll(list);
                }
                isFirst = false;
                //请求状态列表
                getStatusListV600();
                break;
            case 1://处理线上状态列表数据
                List<StatusListModel> list_online = GsonTool.jsonArray2List
                        (json.optJSONArray("statusList"), StatusListModel.class);
                if (null != list_online && list_online.size() > 0) {
                    // New statuses are added to the existing ones without clearing them.
                    mListStatus.addAll(list_online);
                }
                // The popup is built only if both lists have entries and no popup exists yet. The
                // page-1 load still runs, so rows appear even when filtering cannot be offered.
                if (mListStatus.size() > 0 & mListTypeNet.size() > 0
                        & null == popupChooseType) {
                    iniPopupForTypeAndStatus();
                }
                refresh();
                break;
            case 3://处理线上数据
                JSONArray jsonArray = json.optJSONArray("list");
                if (null != mList) {
                    List<VolunteerHomeBean> list_data = GsonTool.jsonArray2List(jsonArray, VolunteerHomeBean.class);
                    // A page-1 result replaces all rows and later pages are appended. An empty
                    // page 1 therefore empties the list, while an empty later page changes
                    // nothing.
                    if (pageIndex == 1) {
                        mList.clear();
                    }
                    if (null != list_data && list_data.size() > 0) {
                        mList.addAll(list_data);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The empty-state view is shown or hidden according to the total number of
                    // rows, not the size of the last page.
                    if (mList.size() > 0) {
                        llNoData.setVisibility(View.GONE);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Used by pull-down, filter changes, the detail-screen return and the end of the load chain,
     * so each of these reloads from page 1.
     */
    public void refresh() {
        pageIndex = 1;
        getList();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances the page before requesting it; onSuccess and onFailure step it back if the
        // request fails.
        pageIndex += 1;
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mList && mList.size() != 0) {
            // Rows are offset by one from mList: position 0 is skipped and position 2 opens
            // mList.get(1). Fast double taps are ignored so only one detail screen opens.
            if (position != 0 && !CommonUtil.isFastDoubleClick()) {
                Intent intent = new Intent(getActivity(), DetailForVolunteerActivity.class);
                intent.putExtra("volunteerId", mList.get(position - 1).getVolunteerId());
                intent.putExtra("fromPage", "third");
                startActivityForResult(intent, IS_NEED_REFRESH);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reloads from page 1 after any return from the detail screen, so rows from later
            // pages are dropped.
            case IS_NEED_REFRESH:
                refresh();
                break;
            default:
                break;
        }
    }
}
