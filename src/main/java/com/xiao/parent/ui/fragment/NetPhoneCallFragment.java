/*
 * Shows a paged list of network-phone call records with pull-to-refresh and lets the user call
 * back a contact from it. The first page loads once, from whichever of setUserVisibleHint or
 * onResume first sees the fragment visible while isFirst is set. Pulling down resets pageIndex to
 * 1 and pulling up moves to the next page. Both requests share one response listener, and
 * onSuccess routes replies by URL into dataDeal: flag 0 merges records into mList, and flag 1
 * fills mListPhone and opens a number picker. Tapping a row stores the contact's name and talk id
 * before asking for their numbers, and the picker reads those fields back.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.activity.DetailForCallRecordActivity;
import com.xiao.parent.ui.activity.NetPhoneCallActivity;
import com.xiao.parent.ui.adapter.NetPhoneCallRecordAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.NetPhoneCallRecordBean;
import com.xiao.parent.ui.bean.UserPhone;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.MesssageUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/***
 * <网络电话><列表>
 */
@ContentView(R.layout.fragment_common_pulltorefresh_top10dp)
public class NetPhoneCallFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        NetPhoneCallRecordAdapter.OnClickCallDetail {

    // 界面相关
    private NetPhoneCallRecordAdapter mAdapter;
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<NetPhoneCallRecordBean> mList;
    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;

    // 网络请求相关
    private String url_getVoipPhoneRecord = "/API/resource/voip/getVoipPhoneRecordV460.do"; // 获取通话记录
    private String url_getUserPhone = "/API/resource/voip/getUserPhoneV460.do"; // 获取对方手机号
    /**
     * One-based page number; a failed later page rolls it back, e.g. on page 2 a pull-up sets 3,
     * and a failure returns it to 2 so the next pull-up retries page 3.
     */
    private int pageIndex;// 当前页码
    /**
     * Stays false until initViews sets it, so a visibility hint that arrives before
     * onActivityCreated sends no request.
     */
    private boolean isFirst;
    /**
     * Numbers of the contact last tapped; each getUserPhone reply replaces its contents, and the
     * picker indexes into it.
     */
    private List<UserPhone> mListPhone;
    /**
     * Set together with currentName in onItemClick and passed to NetPhoneCallActivity when a
     * network number is picked.
     */
    private String currentTalkId;
    private String currentName;

    /**
     * Builds a new fragment with an empty arguments Bundle; it is an instance method, so it needs
     * an existing instance to call it.
     */
    public NetPhoneCallFragment newInstance() {
        Bundle args = new Bundle();

        NetPhoneCallFragment fragment = new NetPhoneCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews sets pageIndex, isFirst and the adapter here, after the layout exists; the
        // visibility-driven first load depends on this having run.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isFirst) {
            isFirst = false;
            showProgressDialog("");
            getVoipPhoneRecord();
        }
    }

    @Override
    public void initViews() {
        pageIndex = 1;
        isFirst = true;
        mListPhone = new ArrayList<>();
        // BOTH enables pull-down, which maps to refresh(), and pull-up, which maps to the next
        // page.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setOnItemClickListener(this);
        mList = new ArrayList<>();
        mAdapter = new NetPhoneCallRecordAdapter(getActivity(), mList, this);
        mPullToRefresh.setAdapter(mAdapter);

        Utils.noDataPullToRefresh(getActivity(), mPullToRefresh);
    }

    @Override
    public void loadData() {
    }

    /**
     * 获取通话记录
     */
    private void getVoipPhoneRecord() {
        // The shared mRequestUtil has a single listener, so it is set again before every request.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getVoipPhoneRecord(
                url_getVoipPhoneRecord, mLoginModel.studentSchoolId,
                mLoginModel.talkId, pageIndex + "");
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * 获取对方手机号
     */
    private void getUserPhone(String relTalkId) {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getUserPhone(url_getUserPhone,
                mLoginModel.studentSchoolId, relTalkId);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isFirst is cleared here, so a following onResume while visible does not load the
        // records again.
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            showProgressDialog("");
            getVoipPhoneRecord();
        }
    }

    @Override
    public void onSuccess(String url, int requestCode, String code, String msg,
                          JSONObject json) {
        closeProgressDialog();
        // Every reply, good or bad, ends the pull gesture so the refresh indicator stops.
        mPullToRefresh.onRefreshComplete();
        // Only code "1" counts as success; any other code shows the server's msg.
        if (code.equals("1")) {
            if (url.equals(url_getVoipPhoneRecord)) {
                dataDeal(0, json);
            }
            if (url.equals(url_getUserPhone)) {
                dataDeal(1, json);
            }
        } else {
            // Undoes the increment from onPullUpToRefresh; page 1 is never decremented.
            if (url.equals(url_getVoipPhoneRecord) && pageIndex > 1)
                pageIndex--;
            CommonUtil.StartToast(getActivity(), msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException arg0, String strMsg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (url.equals(url_getVoipPhoneRecord) && pageIndex > 1)
            pageIndex--;
        CommonUtil.StartToast(getActivity(), strMsg);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dataDeal(int flag, JSONObject json) {
        switch (flag) {
            case 0:
                List<NetPhoneCallRecordBean> list = GsonTool
                        .jsonArray2List(json.optJSONArray("recordList"),
                                NetPhoneCallRecordBean.class);
                // A reply for page 1 replaces the whole list; later pages are appended. The no-data
                // view is then shown or hidden from the new contents.
                if (mList != null) {
                    if (pageIndex == 1)
                        mList.clear();
                    // An empty reply for a later page leaves the list as it was, but the adapter
                    // is still notified and the no-data check still runs.
                    if (list.size() > 0)
                        mList.addAll(list);
                    mAdapter.notifyDataSetChanged();

                    // 根据内容判断是否展示无数据界面
                    Utils.noDataPullToRefreshListView(mList, mPullToRefresh,
                            llNoData);
                }
                break;
            case 1:
                List<UserPhone> listPhone = GsonTool
                        .jsonArray2List(json.optJSONArray("list"),
                                UserPhone.class);
                // Cleared on every reply so the picker shows only the numbers of the contact just
                // tapped.
                mListPhone.clear();
                if (listPhone.size() > 0)
                    mListPhone.addAll(listPhone);

                actionSheetDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Adds one sheet entry per number in mListPhone, labelled by phoneType: "0" for a network call
     * and "1" for an ordinary call. Any other type gets an empty label.
     */
    private void actionSheetDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity())
                .builder();
        dialog.setTitle("呼叫" + currentName);
        for (UserPhone detail : mListPhone) {
            String st = "";
            String phoneType = detail.getPhoneType();
            if (TextUtils.equals("0", phoneType)) {
                st = "网络电话 " + detail.getPhoneNum();
            } else if (TextUtils.equals("1", phoneType)) {
                st = "普通电话 " + detail.getPhoneNum();
            }

            dialog.addSheetItem(st, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The sheet reports a one-based index, so the second entry arrives as
                            // 2 and maps to mListPhone index 1.
                            int num = which - 1;
                            String phoneType = mListPhone.get(num)
                                    .getPhoneType();
                            // Type "0" opens the in-app call screen with the number, talk id and
                            // name; every other type dials through MesssageUtil.call.
                            if (TextUtils.equals(phoneType, "0")) {
                                Intent intent = new Intent(getActivity(),
                                        NetPhoneCallActivity.class);
                                intent.putExtra("calledPhone", mListPhone.get(
                                        num).getPhoneNum());
                                intent.putExtra("relTalkId", currentTalkId);
                                intent.putExtra("call_name", currentName);
                                startActivity(intent);
                            } else {
                                String phoneNum = mListPhone.get(num)
                                        .getPhoneNum();
                                String phone = phoneNum;
                                // Dashes are removed before dialing, e.g. "12-34" becomes "1234".
                                if (phoneNum.contains("-")) {
                                    phone = phoneNum.replace("-", "");
                                }
                                MesssageUtil.call(getActivity(), phone);
                            }

                        }
                    });
        }
        dialog.show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request; the reply handlers step it back if the request
        // fails.
        pageIndex++;
        getVoipPhoneRecord();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row id, not the position, is used as the index into mList; rows without a relTalkId
        // do nothing.
        String relTalkId = mList.get((int) id).getRelTalkId();
        if (!TextUtils.isEmpty(relTalkId)) {
            currentName = mList.get((int) id).getName();
            currentTalkId = mList.get((int) id).getRelTalkId();
            getUserPhone(relTalkId);
        }
    }

    /**
     * Resets to page 1, so the reply clears mList before adding the new records.
     */
    private void refresh() {
        pageIndex = 1;
        getVoipPhoneRecord();
    }

    @Override
    public void clickDetail(int position) {
        // Called back from the adapter with the row position; only the record's relTalkId is
        // passed to the detail screen.
        NetPhoneCallRecordBean bean = mList.get(position);

        Intent intent = new Intent();
        intent.setClass(getActivity(), DetailForCallRecordActivity.class);
        intent.putExtra("relTalkId", bean.getRelTalkId());
        startActivity(intent);
    }

}
