/*
 * Shows one month of card spending as statistics: the number of payments and their total, a daily
 * line chart sized to the screen, and a per-location list. initViews defaults to the current
 * month. Each visible onResume and each time the page is shown call getList, whose successful
 * reply goes to dataDeal case 0, which rebuilds the chart and the location list. Tapping a chart
 * point or a location row opens the consumption detail list for that day or for that location and
 * month. The month picker returns through onActivityResult, which updates currentDate and reloads
 * through refresh.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.activity.ChooseMonthAndDayActivity;
import com.xiao.parent.ui.activity.OneCardConsumeDetailListActivity;
import com.xiao.parent.ui.adapter.OneCardRightAddressAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.OneCardRightAddressListBean;
import com.xiao.parent.ui.bean.OneCardRightDayListBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.view.MyListView;
import com.xiao.parent.view.linechart.LineChartView;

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
 * 一卡通--消费统计
 */
@ContentView(R.layout.fragment_one_card_right)
public class OneCardRightFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.tvChooseMonth)
	private TextView tvChooseMonth; // 选择月份
	@ViewInject(R.id.tvSum)
	private TextView tvSum; // 支出金额
	@ViewInject(R.id.tvConsumeNum)
	private TextView tvConsumeNum; // X笔支出
	@ViewInject(R.id.listView)
	private MyListView myListView; // 消费地点统计
	@ViewInject(R.id.chart_view)
	private LineChartView chartView; // 消费明细统计
	@ViewInject(R.id.llNoData)
	private LinearLayout llNoData;
	private boolean isFirst;
	private List<OneCardRightDayListBean> mListDay;
	private List<OneCardRightAddressListBean> mListAddress;
	private OneCardRightAddressAdapter mAdapter;
	/**
	 * Written as "year.month" and sent as the month to fetch.
	 */
	private String currentDate; // 要获取数据的时间
	private String url_getMonthStatisticV635 = "/API/parent/ECard/getMonthStatisticV635.do";
	/**
	 * 是否需要刷新
	 */
	private final int IS_NEED_REFRESH = 1001;
	private String chooseDateType = ""; // 当前选择年月/具体日期
	private String selYear; // 当前选择年份标记
	private String selMonth; // 当前选择月份标记

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// The chart width can only be set after initViews has injected and prepared the views.
		initCharView();
	}

	@Override
	public void initViews() {
		isFirst = true;
		mListDay = new ArrayList<OneCardRightDayListBean>();
		mListAddress = new ArrayList<OneCardRightAddressListBean>();
		mAdapter = new OneCardRightAddressAdapter(getActivity(), mListAddress);
		myListView.setAdapter(mAdapter);
		myListView.setOnItemClickListener(this);

		currentDate = DateUtil.getYear() + "." + DateUtil.getMonthToString();
		selYear = DateUtil.getYear() + "";
		selMonth = DateUtil.getMonthToString();
		tvChooseMonth.setText(selYear + "年" + DateUtil.getMonth() + "月");
	}
	
	private void initCharView() {
        // The chart width is the screen width minus 30 dp converted to pixels.
        int screenWidth = ScreenTools.getScreenWidth(getActivity());
        int realWidth = screenWidth-ScreenTools.dip2px(getActivity(), 30.0F);
		LinearLayout.LayoutParams chartParams = (LinearLayout.LayoutParams) chartView
				.getLayoutParams();
		chartParams.width = realWidth;
		chartView.setLayoutParams(chartParams);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unlike the detail tab, this one reloads on every resume while visible, not just the
		// first.
		if (getUserVisibleHint()) {
			// 显示加载中...
			showProgressDialog("");
			getList();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Reloads each time the page becomes visible to the user.
		if (isVisibleToUser ) {
			showProgressDialog("");
			getList();
		}
	}

	/**
	 * 获取月统计列表
	 */
	private void getList() {
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.getMonthStatisticV635(
				url_getMonthStatisticV635, mLoginModel.studentSchoolId,
				mLoginModel.studentCode, currentDate);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	@Event({ R.id.tvChooseMonth })
	private void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvChooseMonth:
			intent.setClass(getActivity(), ChooseMonthAndDayActivity.class);
			intent.putExtra("JustChooseMonth", true);
			// The type starts empty here, so the first picker opens with no preset. After a month
			// has been picked, the previous year and month are passed back.
			if (TextUtils.isEmpty(chooseDateType)) {
				intent.putExtra("haveChooseDate", false);
			} else {
				intent.putExtra("haveChooseDate", true);
				intent.putExtra("chooseType", chooseDateType);
				intent.putExtra("selYear", selYear);
				intent.putExtra("selMonth", selMonth);
			}
			startActivityForResult(intent, IS_NEED_REFRESH);
			break;
		}
	}

	@Override
	public void onSuccess(String resUrl, int requestCode, String resCode,
			String resDesc, JSONObject jb) {
		closeProgressDialog();
		// Only one request is made here and there is no paging, so a failure needs only a toast.
		if (resCode.equals("1")) {
			if (resUrl.equals(url_getMonthStatisticV635)) {
				dataDeal(0, jb);
			}
		} else {
			CommonUtil.StartToast(getActivity(), resDesc);
		}
	}

	@Override
	public void onFailure(String resUrl, HttpException e, String strMsg) {
		closeProgressDialog();
		CommonUtil.StartToast(getActivity(), strMsg);
	}

	@Override
	public void dataDeal(int index, JSONObject jb) {
		switch (index) {
		case 0: // 月统计列表
			String countSize = jb.optString("countSize"); // 共有多少笔支出
			String countSum = jb.optString("countSum"); // 合计支出
			// The count and total labels are updated only when countSize is present; otherwise the
			// previous text remains.
			if(!TextUtils.isEmpty(countSize)){
				tvConsumeNum.setText("共" + countSize+"笔支出，合计：");
			tvSum.setText(countSum);
			}
			
	// 消费明细统计
			JSONArray mArr1 = jb.optJSONArray("dayList");
			if (mListDay != null) {
				List<OneCardRightDayListBean> list1 = GsonTool.jsonArray2List(
						mArr1, OneCardRightDayListBean.class);
				// Each reply replaces the daily data.
				mListDay.clear();
				if (list1 != null && list1.size() > 0) {
					mListDay.addAll(list1);
				}
				if(mListDay.size()>0){
					chartView.setVisibility(View.VISIBLE);
	// 背景曲线图
					List<String> xAxis = new ArrayList<String>();
					List<Double> yAxis = new ArrayList<Double>();
					List<String> mDateStr = new ArrayList<String>();
					List<String> mAmount = new ArrayList<String>();
					for (int i = 0; i < mListDay.size(); i++) {
						String date = mListDay.get(i).getDate();
						String amount = mListDay.get(i).getAmount();
						String dateStr = mListDay.get(i).getDateStr();

						// Example with 10 days: index 0 and index 9 show their date, index 8 is
						// blank, and index 4 shows its date because (4+1)%5==0. Every other index
						// gets a single space.
						if (i == 0 || i == (mListDay.size() - 1)) { // 第一个点和最后一个点直接显示
							xAxis.add(date);
						} else if (i + 1 == (mListDay.size() - 1)) { // 倒数第二个点，没有显示
							xAxis.add("");
						} else { // 每5个点显示一次
							xAxis.add((i + 1) % 5 == 0 ? date : " ");
						}
						// 仅当dateStr不为空时才加入数据点
						if(!TextUtils.isEmpty(dateStr)){
							// amount must be numeric text for Double.valueOf. Days without dateStr
							// get an x label but no y point.
							yAxis.add(Double.valueOf(amount));
							mDateStr.add(" " + dateStr + " ");
							mAmount.add("¥ " + amount);
						}
					}

					chartView.workWith(xAxis, yAxis, mDateStr, mAmount);
					// The tapped point's index is looked up in mListDay, and its time is split on
					// "-" into start year, month and day for a single-date detail list.
					chartView.setClickContentListener(new LineChartView.ClickContentListener() {
						@Override
						public void clickToDetail(int index) {
							String time = mListDay.get(index).getTime();
							if (!TextUtils.isEmpty(time)) {
								String[] timeArr = time.split("-", 0);
								if (timeArr.length > 0) {
									Intent intent = new Intent(getActivity(),
											OneCardConsumeDetailListActivity.class);
									intent.putExtra("isJustOneAddress", false);
									intent.putExtra("chooseDateType", "");
									intent.putExtra("isSingleDate", true);
									intent.putExtra("selYearStart",
											timeArr[0]);
									intent.putExtra("selMonthStart",
											timeArr[1]);
									intent.putExtra("selDayStart",
											timeArr[2]);
									getActivity().startActivity(intent);
								}
							}
						}
					});
				}else{
					chartView.setVisibility(View.GONE);
				}
			}
	        
			// The location list is replaced on each reply, and the empty placeholder reflects only
			// this list, not the chart.
			JSONArray mArr = jb.optJSONArray("detailList");
			if (mListAddress != null) {
				List<OneCardRightAddressListBean> list = GsonTool.jsonArray2List(
						mArr, OneCardRightAddressListBean.class);
				mListAddress.clear();
				if (list != null && list.size() > 0) {
					mListAddress.addAll(list);
				}
				mAdapter.notifyDataSetChanged();
				if (mListAddress.size() > 0) {
					llNoData.setVisibility(View.GONE);
				} else {
					llNoData.setVisibility(View.VISIBLE);
				}
			}
			
			break;
		}
	}

	@Override
	public void loadData() {
	}

	/**
	 * Reloads the whole statistics reply for the current month.
	 */
	public void refresh() {
		getList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail list limited to the tapped location and the selected month.
		if (mListAddress == null || mListAddress.size() == 0) {
			return;
		}
		if(CommonUtil.isFastDoubleClick()){
			return;
		}
		Intent intent = new Intent(getActivity(),
				OneCardConsumeDetailListActivity.class);
		intent.putExtra("isJustOneAddress", true);
		intent.putExtra("chooseDateType",
				"CHOOSE_TYPE_MONTHS");
		intent.putExtra("selYear", selYear);
		intent.putExtra("selMonth", selMonth);
		intent.putExtra("address", mListAddress.get(position).getAddress());
		getActivity().startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data, the shown month is kept.
		if(data==null){
			return;
		}
		switch (requestCode) {
		case IS_NEED_REFRESH:
			chooseDateType = data.getStringExtra("chooseType");
			// Only a month choice changes the filter; any other returned type leaves currentDate
			// as it was, but the data is still reloaded.
			if (TextUtils.equals(chooseDateType, "CHOOSE_TYPE_MONTHS")) {
				selYear = data.getStringExtra("selYear");
				selMonth = data.getStringExtra("selMonth");
				currentDate = selYear + "." + selMonth;
				tvChooseMonth.setText(selYear + "年" + selMonth + "月");
			}
			refresh();
			break;
		}
	}
	
	
}
