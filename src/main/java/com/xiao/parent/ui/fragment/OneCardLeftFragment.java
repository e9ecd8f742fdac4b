/*
 * Shows a student's card top-ups and spending for either a month or a start/end date range, as a
 * paged pull-to-refresh list with period totals, plus the card balance and the amount waiting to
 * be collected. initViews defaults the filter to the current month. The first visible onResume
 * triggers the first getList, and later setUserVisibleHint calls trigger the rest. onSuccess
 * routes each reply by URL to dataDeal. A successful list reply (case 0) always chains
 * getMemberInfo, whose reply (case 1) fills in the wallet fields. pageIndex, chooseDateType and
 * the date strings are shared by the list request, the picker round-trip through onActivityResult
 * and the pull handlers.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.activity.ChooseMonthAndDayActivity;
import com.xiao.parent.ui.activity.DetailForOneCardConsumeActivity;
import com.xiao.parent.ui.activity.DetailForOneCardPayActivity;
import com.xiao.parent.ui.activity.OneCardRefillActivity;
import com.xiao.parent.ui.adapter.OneCardHomeLeftAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.OneCardHomeLeftBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.DialogCommonNoBtn;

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
 * 一卡通--收支明细
 */
@ContentView(R.layout.fragment_one_card_home_left)
public class OneCardLeftFragment extends BaseFragment implements
		OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	@ViewInject(R.id.tvIdCard)
	private TextView tvIdCard; // 学生学号
	@ViewInject(R.id.tvMonth)
	private TextView tvMonth; // 要获取数据的时间
	@ViewInject(R.id.tvOutCount)
	private TextView tvOutCount; // 支出合计
	@ViewInject(R.id.tvPayCount)
	private TextView tvPayCount; // 充值合计
	@ViewInject(R.id.listView)
	private PullToRefreshListView mPullToRefresh; // 列表
	@ViewInject(R.id.tvWaitToGet)
	private TextView tvWaitToGet; // 待领取金额
	@ViewInject(R.id.lLayoutMonth)
	private LinearLayout lLayoutMonth; // 选择月份
	@ViewInject(R.id.lLayoutPay)
	private LinearLayout lLayoutPay; // 充值
	@ViewInject(R.id.tvRemain)
	private TextView tvRemain; // 卡内剩余金额
	@ViewInject(R.id.llNoData)
	private LinearLayout llNoData;
	private String studentCode;// 学号
	private OneCardHomeLeftAdapter mAdapter;
	private List<OneCardHomeLeftBean> mList;
	/**
	 * One-based page number sent with the list request. Pull-down sets it to 1 and pull-up adds
	 * one. A rejected or failed list request subtracts one again, so the same page is asked for on
	 * the next pull-up.
	 */
	private int pageIndex;
	private String url_getConsumeListV635 = "/API/parent/ECard/getConsumeListV635.do";
	private String url_getMemberInfo = "/API/ECard/getMemberInfoV635.do";
	/**
	 * Cleared by the first load in onResume; after that, setUserVisibleHint does the loading each
	 * time the page becomes visible.
	 */
	private boolean isFirst = true;
	/**
	 * 是否需要刷新
	 */
	private final int IS_NEED_REFRESH = 1001;
	/**
	 * In month mode this is "year.month" and is the value sent to the server. In range mode it is
	 * "start-end" and is used only for the label, while startDate and endDate are sent.
	 */
	private String currentDate; // 要获取数据的时间
	private String schoolId; // 学校编号
	/**
	 * "CHOOSE_TYPE_MONTHS" selects the month query; any other value returned by the picker selects
	 * the start/end range query.
	 */
	private String chooseDateType = ""; // 当前选择年月/具体日期

	private String selYear; // 当前选择年份标记
	private String selMonth; // 当前选择月份标记

	/**
	 * Filled only from the picker result, and passed back to the picker so that it reopens with
	 * the previous range.
	 */
	private String selYearStart;
	private String selMonthStart;
	private String selDayStart;
	private String selYearEnd;
	private String selMonthEnd;
	private String selDayEnd;
	private String startDate; // 开始时间
	private String endDate; // 结束时间

	DialogCommonNoBtn dialogCommonNoBtn;

	private String warnBalance = "";
	private String schoolName = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built from getActivity(), so setup waits until the activity exists.
		initViews();
	}

	@Override
	public void initViews() {
		studentCode = mLoginModel.studentCode;
		schoolId = mLoginModel.studentSchoolId;
		tvIdCard.setText("学号：" + studentCode);
		pageIndex = 1;
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
		mPullToRefresh.setMode(Mode.BOTH);
		mPullToRefresh.setOnRefreshListener(this);
		mPullToRefresh.setOnItemClickListener(this);
		mList = new ArrayList<OneCardHomeLeftBean>();
		mAdapter = new OneCardHomeLeftAdapter(getActivity(), mList);
		mPullToRefresh.setAdapter(mAdapter);
		// Starts on the current month, shown as the fixed label "本月" rather than the numbers.
		selYear = DateUtil.getYear() + "";
		selMonth = DateUtil.getMonthToString();
		currentDate = selYear + "." + selMonth;

		chooseDateType = "CHOOSE_TYPE_MONTHS";
		tvMonth.setText("本月");
	}

	@Override
	public void onResume() {
		super.onResume();
		// 显示加载中...
		if (getUserVisibleHint() && isFirst) {
			isFirst = false;
			showProgressDialog("");
			getList();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !isFirst) {
			showProgressDialog("");
			getList();
		}
	}

	/**
	 * 获取收支明细列表
	 */
	private void getList() {
		// The listener is registered before every request so that the reply reaches this
		// fragment's onSuccess and onFailure.
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params;
		// Month mode sends currentDate with empty start and end values; range mode sends an empty
		// month with startDate and endDate.
		if (TextUtils.equals(chooseDateType, "CHOOSE_TYPE_MONTHS")) {
			params = mApiImpl.getConsumeListV635(url_getConsumeListV635,
					mLoginModel.studentSchoolId, mLoginModel.studentCode,
					currentDate, "", "", pageIndex + "");
			mRequestUtil.httpRequest(getActivity(), params);
		} else {
			params = mApiImpl.getConsumeListV635(url_getConsumeListV635,
					mLoginModel.studentSchoolId, mLoginModel.studentCode, "",
					startDate, endDate, pageIndex + "");
			mRequestUtil.httpRequest(getActivity(), params);
		}
	}

	/**
	 * 获取卡内信息
	 */
	private void getMemberInfo() {
		// Returns without sending a request if no login data is present.
		if (mLoginModel == null)
			return;
		mRequestUtil.setResponseListener(this);
		RequestParams params = mApiImpl.getMemberInfo(url_getMemberInfo,
				schoolId, studentCode);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	@Event({ R.id.lLayoutMonth, R.id.tvWaitToGet, R.id.lLayoutPay })
	private void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.lLayoutMonth:
			intent.setClass(getActivity(), ChooseMonthAndDayActivity.class);
			// initViews sets the type to month mode, so the picker is normally opened with the
			// current selection preset.
			if (TextUtils.isEmpty(chooseDateType)) {
				intent.putExtra("haveChooseDate", false);
			} else {
				intent.putExtra("haveChooseDate", true);
				intent.putExtra("chooseType", chooseDateType);
				intent.putExtra("selYear", selYear);
				intent.putExtra("selMonth", selMonth);
				intent.putExtra("selYearStart", selYearStart);
				intent.putExtra("selMonthStart", selMonthStart);
				intent.putExtra("selDayStart", selDayStart);
				intent.putExtra("selYearEnd", selYearEnd);
				intent.putExtra("selMonthEnd", selMonthEnd);
				intent.putExtra("selDayEnd", selDayEnd);
			}
			// The picked period comes back through onActivityResult under IS_NEED_REFRESH.
			startActivityForResult(intent, IS_NEED_REFRESH);
			break;
		case R.id.tvWaitToGet:
			showDialog();
			break;
		case R.id.lLayoutPay:
			intent.setClass(getActivity(), OneCardRefillActivity.class);
			// schoolName comes from the member info reply and stays empty until that reply has
			// arrived.
			intent.putExtra("schoolName", schoolName);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The dialog is built on first use and then reused on later taps.
	 */
	private void showDialog() {
		if (dialogCommonNoBtn == null) {
			dialogCommonNoBtn = new DialogCommonNoBtn(getActivity());
			dialogCommonNoBtn.setDialogTitle(R.drawable.icon_wait_to_get,
					"需在消费机上进行消费领取");
		}
		dialogCommonNoBtn.getDialog().show();
	}

	@Override
	public void onSuccess(String resUrl, int requestCode, String resCode,
			String resDesc, JSONObject jb) {
		// The progress dialog and the pull header are closed for every reply, whichever request it
		// answers.
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();
		// A result code of "1" means success; the URL decides which dataDeal branch handles the
		// body.
		if (resCode.equals("1")) {
			if (resUrl.equals(url_getConsumeListV635)) {
				dataDeal(0, jb);
			}
			if (resUrl.equals(url_getMemberInfo)) {
				dataDeal(1, jb);
			}
		} else {
			// Rolls the page back only for list requests. For example, a pull-up that moved from
			// page 2 to 3 and was rejected leaves pageIndex at 2.
			if (resUrl.equals(url_getConsumeListV635) && pageIndex > 1) {
				pageIndex--;
			}
			CommonUtil.StartToast(getActivity(), resDesc);
		}
	}

	@Override
	public void onFailure(String resUrl, HttpException e, String strMsg) {
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();
		if (url_getConsumeListV635.equals(resUrl) && pageIndex > 1) {
			pageIndex--;
		}
		CommonUtil.StartToast(getActivity(), strMsg);
	}

	@Override
	public void dataDeal(int index, JSONObject jb) {
		// Index 0 handles the list reply and index 1 handles the wallet reply, as dispatched from
		// onSuccess.
		switch (index) {
		case 0: // 收支列表
			// The totals cover the whole period and are rewritten on every page, including
			// appended pages.
			String consumeSum = jb.optString("consumeSum");
			String orderSum = jb.optString("orderSum");
			CommonUtil.setTvContent(tvOutCount, "支出 ¥" + consumeSum);
			CommonUtil.setTvContent(tvPayCount, "充值 ¥" + orderSum);

			JSONArray mArr = jb.optJSONArray("consumeList");
			if (mList != null) {
				List<OneCardHomeLeftBean> list = GsonTool.jsonArray2List(mArr,
						OneCardHomeLeftBean.class);
				// Page 1 replaces the rows and later pages append to them.
				if (pageIndex == 1) {
					mList.clear();
				}
				if (list != null && list.size() > 0) {
					mList.addAll(list);
				}
				mAdapter.notifyDataSetChanged();

				// The empty placeholder depends on the accumulated list, not on the page just
				// received.
				if (mList.size() > 0) {
					llNoData.setVisibility(View.GONE);
				} else {
					llNoData.setVisibility(View.VISIBLE);
				}
			}
			// The wallet is reloaded after every successful list page, so balance and pending
			// amount stay in step with the list.
			getMemberInfo();//账户信息
			break;
		case 1: // 钱包信息
			String walletFare = jb.optString("walletFare");
			warnBalance = jb.optString("warnBalance");
			schoolName = jb.optString("schoolName");
			// The stored warning balance is written only when the reply has one, so an empty value
			// keeps the earlier saved value.
			if (!TextUtils.isEmpty(warnBalance)) {
				SharedPreferencesUtil.saveString(getActivity(),
						SharedPreferencesUtil.WarnBalance, warnBalance);
			}
			CommonUtil.setTvContent(tvRemain, walletFare);
			// 待领取金额
			String toReceive = jb.optString("toReceive");
			CommonUtil.setTvContent(tvWaitToGet, "待领金额：" + toReceive + "元");
			break;
		}
	}

	@Override
	public void loadData() {
	}

	/**
	 * Reloads only the wallet fields; the list is left as it is.
	 */
	public void refresh() {
		getMemberInfo();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex++;
		getList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is the pull-to-refresh header, so taps on it, or on an empty list, do nothing.
		if (mList == null || mList.size() == 0||position==0) {
			return;
		}
		// Repeated taps in quick succession are dropped so one detail screen is not opened twice.
		if(CommonUtil.isFastDoubleClick()){
			return;
		}
		// 列表带有下拉头部，位置需减一
		final int newPosition = position - 1;
		String type = mList.get(newPosition).getType();
		Intent intent;
		// Type "1" and type "2" rows open their own detail screens with the row id; rows of any
		// other type open nothing.
		if (type.equals("1")) { //充值
			intent = new Intent(getActivity(), DetailForOneCardPayActivity.class);
			intent.putExtra("id", mList.get(newPosition).getId());
			getActivity().startActivity(intent);
		} else if (type.equals("2")) { //消费
			intent = new Intent(getActivity(), DetailForOneCardConsumeActivity.class);
			intent.putExtra("id", mList.get(newPosition).getId());
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data, the current filter and list are kept.
		if(data==null){
			return;
		}
		switch (requestCode) {
		case IS_NEED_REFRESH:
			chooseDateType = data.getStringExtra("chooseType");
			if (TextUtils.equals(chooseDateType, "CHOOSE_TYPE_MONTHS")) {
				selYear = data.getStringExtra("selYear");
				selMonth = data.getStringExtra("selMonth");
				currentDate = selYear + "." + selMonth;
				tvMonth.setText(currentDate);
			} else {
				selYearStart = data.getStringExtra("selYearStart");
				selMonthStart = data.getStringExtra("selMonthStart");
				selDayStart = data.getStringExtra("selDayStart");
				selYearEnd = data.getStringExtra("selYearEnd");
				selMonthEnd = data.getStringExtra("selMonthEnd");
				selDayEnd = data.getStringExtra("selDayEnd");
				// Each side is built as "year.month.day", and the label joins the two sides with
				// "-".
				startDate = selYearStart + "." + selMonthStart + "." + selDayStart;
				endDate = selYearEnd + "." + selMonthEnd + "." + selDayEnd;
				currentDate = startDate + "-" + endDate;
				tvMonth.setText(currentDate);
			}
			// A new filter restarts at page 1 so that dataDeal replaces the rows instead of
			// appending to them.
			pageIndex = 1;
			getList();
			break;
		}
	}
}
