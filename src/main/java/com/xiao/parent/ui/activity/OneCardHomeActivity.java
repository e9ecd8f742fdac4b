/*
 * Shows the student's card balance and a paged trade history grouped by month, plus an optional
 * external binding link. Startup requests run as a chain: the show-binding check, then the binding
 * URL only when the icon is shown, then member info, then the first page of trades. Every reply
 * comes back to onSuccess, which matches the URL and hands off to dataDeal action codes 0 to 3.
 * Pull-to-refresh restarts at member info on page 1, while load-more fetches only the next trade
 * page. checkAndAddData joins a page that continues the last shown month into that month's
 * section.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.SectionedAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ECardHomeConsumeList;
import com.xiao.parent.ui.bean.ECardHomeMontList;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.pinnerheader.RefreshPinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一卡通首页
 */
@ContentView(R.layout.activity_one_card_home)
public class OneCardHomeActivity extends BaseActivity implements RefreshPinnedHeaderListView.IXListViewListener, SectionedAdapter.ChildClickListener {

    @ViewInject(R.id.tvBack)
    private TextView tvBack;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.ivAccountBind)
    private ImageView ivAccountBind;

    @ViewInject(R.id.tvRemain)
    private TextView tvRemain;

    @ViewInject(R.id.tvPay)
    private TextView tvPay;

    @ViewInject(R.id.tvText)
    private TextView tvText;

    @ViewInject(R.id.labelTradeHistory)
    private TextView labelTradeHistory;

    @ViewInject(R.id.pinnedListView)
    private RefreshPinnedHeaderListView pinnedListView;

    /**
     * onSuccess and onFailure compare the returned URL with these paths to tell which request
     * answered, so each path must stay distinct.
     */
    private String url_getMemberInfo = "/API/ECard/getMemberInfoV635.do";      // 获取会员信息

    private String url_getConsumeList = "/API/parent/ECard/getConsumeListV460.do";      // 获取交易明细列表

    private String url_isShowChanmingV490 = "/API/parent/isShowChanmingV490.do";      // 判断是否显示畅明绑定链接

    private String url_getChanmingBindingUrlV490 = "/API/parent/getChanmingBindingUrlV490.do";      // 获取畅明绑定链接

    private String memberCode;

    private SectionedAdapter mAdapter;

    /**
     * The adapter holds this same list object, so it is changed in place with clear and add, never
     * reassigned. clickChild reads rows from it by group and child position.
     */
    private List<ECardHomeMontList> mList;

    /**
     * The trade page is 1-based. onLoadMore raises it before the request, and it is lowered again
     * on an empty page, a non-"1" code or a failed request.
     */
    private int pageIndex = 1;

    private String schoolId;

    /**
     * Holds the month name of the last section in mList; an empty string means the list was just
     * reset, so the next page is added as a whole.
     */
    private String lastMonthName = "";

    /**
     * Stays empty until action 3 stores the server's link, so tapping the icon before then only
     * shows a toast.
     */
    private String urlForChanmingBinding = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because it fills schoolId and memberCode, which every request
        // sends.
        initViews();
        isShowChanmingV490();

    }

    @Override
    public void initViews() {
        // Without a login model nothing is set up, and each request method below also returns
        // early.
        if (mLoginModel == null) return;
        schoolId = mLoginModel.studentSchoolId;
        memberCode = mLoginModel.studentCode;
        tvTitle.setText(getString(R.string.title_one_card));
        tvText.setText(getString(R.string.btn_monthTrading));
        pinnedListView.setXListViewListener(this);
        pinnedListView.setPullLoadEnable(true);
        mList = new ArrayList<ECardHomeMontList>();
        mAdapter = new SectionedAdapter(this, mList, this);
        pinnedListView.setAdapter(mAdapter);

    }

    private void isShowChanmingV490() {
        if (mLoginModel == null) return;
        // This activity is set as the response listener before each request so that replies reach
        // onSuccess and onFailure.
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.isShowChanmingV490(url_isShowChanmingV490, schoolId);
        mRequestUtil.httpRequest(this, params);
    }

    private void getChanmingBindingUrlV490() {
        if (mLoginModel == null) return;
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.getChanmingBindingUrlV490(url_getChanmingBindingUrlV490, schoolId, mLoginModel.studentId);
        mRequestUtil.httpRequest(this, params);
    }

    private void getMemberInfo() {
        if (mLoginModel == null) return;
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.getMemberInfo(url_getMemberInfo, schoolId, memberCode);
        mRequestUtil.httpRequest(this, params);
    }

    private void getConsumeList() {
        if (mLoginModel == null) return;
        mRequestUtil.setResponseListener(this);
        // Only the trade-list request shows a progress dialog, but every reply closes one.
        showProgressDialog("");
        RequestParams params = mApiImpl.getConsumeList(url_getConsumeList, schoolId, memberCode, pageIndex);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvText, R.id.tvPay, R.id.tvBack, R.id.ivAccountBind})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tvText:
                // 本月交易
                intent = new Intent(this, OneCardMonthTradeActivity.class);
                startActivity(intent);
                break;
            case R.id.tvBack:
                finish();
                break;
            case R.id.ivAccountBind:
                // 首页畅明跳转
                if (!TextUtils.isEmpty(urlForChanmingBinding)) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlForChanmingBinding));
                    startActivity(intent);
                } else {
                    CommonUtil.StartToast(OneCardHomeActivity.this, "跳转链接为空，请退出页面重试~");
                }
                break;
            case R.id.tvPay:
                // 一卡通充值页面
                intent = new Intent(this, OneCardRefillActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void dataDeal(int action, JSONObject json) {
        String money;
        List<ECardHomeMontList> mLi;
        switch (action) {
            case 0:             // 获取会员信息
                money = json.optString("walletFare");
                // An empty walletFare leaves the balance text as it was.
                if (!TextUtils.isEmpty(money))
                    tvRemain.setText(money);
                // The trade list is requested only after member info succeeds, so a member-info
                // error leaves the list untouched.
                getConsumeList();
                break;
            case 1:             // 获取交易明细列表
                mLi = GsonTool.jsonArray2List(json.optJSONArray("monthList"), ECardHomeMontList.class);
                if (mLi != null && mLi.size() > 0) {
                    // Page 1 means a refresh: the old rows are dropped and lastMonthName is
                    // cleared so merging starts fresh.
                    if (pageIndex == 1) {
                        mList.clear();
                        lastMonthName = "";
                    }
                    checkAndAddData(mLi);
                } else {
                    // An empty page undoes the increment from onLoadMore, so the next load-more
                    // asks for the same page again.
                    pageIndex = pageIndex - 1;
                }
                // The history label and the list are hidden together while there are no rows, and
                // shown again once any row exists.
                if (mList != null && mList.size() == 0) {
                    labelTradeHistory.setVisibility(View.GONE);
                    pinnedListView.setVisibility(View.GONE);
                } else if (mList != null && mList.size() > 0) {
                    labelTradeHistory.setVisibility(View.VISIBLE);
                    pinnedListView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:             // 畅明：判断是否显示绑定链接
                String isShow = json.optString("isShow");        // 0:不显示绑定链接，其他:显示绑定链接
                // Any other value, including a missing key (optString gives ""), shows the icon
                // and fetches the link before member info.
                if (TextUtils.equals("0", isShow)) {
                    ivAccountBind.setVisibility(View.GONE);
                    getMemberInfo();
                } else {
                    ivAccountBind.setVisibility(View.VISIBLE);
                    getChanmingBindingUrlV490();
                }
                break;
            case 3:                 // 畅明：畅明绑定链接

                urlForChanmingBinding = json.optString("url");
                // Both outcomes of action 2 end in getMemberInfo, so the balance and the list load
                // either way.
                getMemberInfo();
                break;
        }
    }

    /**
     * Merges one page into mList. Example: mList ends with "March" and the page holds [March,
     * February]. March's rows are appended to the existing last section, February becomes a new
     * section, and lastMonthName becomes February.
     */
    private void checkAndAddData(List<ECardHomeMontList> mLi) {
        if (lastMonthName.equals("")) {
            mList.addAll(mLi);
            if (mList.size() > 0)
                lastMonthName = mList.get(mList.size() - 1).getMonthName();
        } else {
            for (int i = 0; i < mLi.size(); i++) {
                if (lastMonthName.equals(mLi.get(i).getMonthName())) {
                    // This changes the existing section bean in place instead of adding a second
                    // section for the same month.
                    mList.get(mList.size() - 1).getConsumeList().addAll(mLi.get(i).getConsumeList());
                } else {
                    mList.add(mLi.get(i));
                    lastMonthName = mLi.get(i).getMonthName();
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String URL, int requestCode, String code, String msg, JSONObject json) {
        closeProgressDialog();
        // Both pull indicators are stopped whichever request answered.
        pinnedListView.stopRefresh();
        pinnedListView.stopLoadMore();
        // Code "1" means success; for any other code the server message is shown as a toast.
        if (code.equals("1")) {
            if (URL.equals(url_getMemberInfo)) {
                dataDeal(0, json);
            }
            if (URL.equals(url_getConsumeList)) {
                dataDeal(1, json);
            }
            if (URL.equals(url_isShowChanmingV490)) {
                dataDeal(2, json);
            }
            if (URL.equals(url_getChanmingBindingUrlV490)) {
                dataDeal(3, json);
            }
        } else {
            // Only the trade-list request changes the page number, so only its failure rolls the
            // page back.
            if (URL.equals(url_getConsumeList)) {
                pageIndex--;
            }
            CommonUtil.StartToast(OneCardHomeActivity.this, msg);
        }
    }

    @Override
    public void onFailure(String URL, HttpException error, String msg) {
        closeProgressDialog();
        pinnedListView.stopRefresh();
        pinnedListView.stopLoadMore();
        if (URL.equals(url_getConsumeList)) {
            pageIndex--;
        }
        CommonUtil.StartToast(OneCardHomeActivity.this, msg);
    }

    @Override
    public void onRefresh() {
        // A refresh goes through member info so the balance updates too; the binding check is not
        // repeated.
        pageIndex = 1;
        getMemberInfo();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getConsumeList();
    }

    @Override
    public void clickChild(int groupPosition, int childPosition) {
        Intent intent = null;
        // Type "1" (top-up) opens the pay detail with its status text, and type "2" (deduction)
        // opens the consume detail. An empty or any other type does nothing.
        String typeId = mList.get(groupPosition).getConsumeList().get(childPosition).getType();
        if (TextUtils.isEmpty(typeId)) return;
        if (typeId.equals("1")) {       // 充值到账
            intent = new Intent(this, DetailForOneCardPayActivity.class);
            intent.putExtra("orderStatusZH", mList.get(groupPosition).getConsumeList().get(childPosition).getOrderStatusZH());
        } else if (typeId.equals("2")) {        // 消费扣款
            intent = new Intent(this, DetailForOneCardConsumeActivity.class);
        }

        if (intent == null) return;
        String orderId = mList.get(groupPosition).getConsumeList().get(childPosition).getId();
        // The order id extra is added only when it is non-empty; the detail screen is started
        // either way.
        if (!TextUtils.isEmpty(orderId)) {
            assert intent != null;
            intent.putExtra("id", orderId);
        }
        startActivity(intent);
    }

}
