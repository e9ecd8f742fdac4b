/*
 * Lists the student's card recharge records page by page, filtered either by one month or by a
 * start-to-end day range. It starts on the current month and loads page 1, and every request sends
 * the active filter with pageIndex. Pull-down reloads page 1 and pull-up asks for the next page.
 * Page 1 replaces the list, later pages append, and the total and empty view update. Tapping the
 * date bar opens ChooseMonthAndDayActivity with the current selection, and its result resets
 * paging and reloads.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.OneCardOrderListAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.OneCardOrderListBean;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_onecard_payorder_list)
public class OneCardPayOrderListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle; 
	@ViewInject(R.id.listView)
	private PullToRefreshListView mPullToRefresh;
	@ViewInject(R.id.llNoData)
	private LinearLayout llNoData;
	
    private String url_getRechargeListV635 = "/API/parent/ECard/getRechargeListV635.do";
  
	//添加时间,充值
	@ViewInject(R.id.lLayoutMonth)
	private TextView lLayoutMonth;
	@ViewInject(R.id.tvMonth)
	private TextView tvMonth;
	@ViewInject(R.id.tvPayCount)
	private TextView tvPayCount;
	
	/**
	 * Request code for the date picker; onActivityResult handles only this code.
	 */
	private final int IS_NEED_REFRESH = 1001;
	
	private OneCardOrderListAdapter mAdapter;
	private List<OneCardOrderListBean> mList;
	
	/**
	 * "CHOOSE_TYPE_MONTHS" sends the month filter; any other value sends the day range.
	 */
	private String chooseDateType = "";
	private String selYear;
	private String selMonth;
	
	private String selYearStart;
	private String selMonthStart;
	private String selDayStart;

	private String selYearEnd;
	private String selMonthEnd;
	private String selDayEnd;
	
	/**
	 * startDate and endDate are "year.month.day" strings. currentDate is the text shown in tvMonth
	 * and, in month mode, the value sent to the server.
	 */
	private String startDate;
	private String endDate;
	private String currentDate;
	private boolean isFirst;
	
	/**
	 * 1-based page number. Pull-down and a new date choice reset it to 1, and pull-up advances it.
	 */
	private int pageIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("充值记录");
		initViews();
		getRechargeListV635();
	}

	@Override
	public void initViews() {
		pageIndex = 1; 
		// BOTH enables both pull-down refresh and pull-up loading.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefresh.setOnRefreshListener(this);
		mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent i = new Intent(OneCardPayOrderListActivity.this, DetailForOneCardPayActivity.class);
				// The position passed here is one greater than the index in mList, hence the minus
				// one.
				i.putExtra("id", mList.get(arg2 - 1).getId());
				startActivity(i);
			}
		});
		mList = new ArrayList<>();
		mAdapter = new OneCardOrderListAdapter(this, mList);
		mPullToRefresh.setAdapter(mAdapter);
		// The default filter is the current month, written "year.month" for both display and the
		// request.
		selYear = "" + DateUtil.getYear();
		selMonth = DateUtil.getMonthToString();
		currentDate = selYear + "." + selMonth;
		chooseDateType = "CHOOSE_TYPE_MONTHS";
		tvMonth.setText(currentDate);
	}


	private void getRechargeListV635() {
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		// Month mode sends currentDate with an empty range; range mode sends an empty month with
		// startDate and endDate.
		if (TextUtils.equals(chooseDateType, "CHOOSE_TYPE_MONTHS")) {
			RequestParams params = mApiImpl.getRechargeListV635(url_getRechargeListV635,
					mLoginModel.studentSchoolId, mLoginModel.studentCode,currentDate, "", "", pageIndex + "");
			mRequestUtil.httpRequest(this, params);
		} else {
			RequestParams params = mApiImpl.getRechargeListV635(url_getRechargeListV635,
					mLoginModel.studentSchoolId, mLoginModel.studentCode,"", startDate, endDate, pageIndex + "");
			mRequestUtil.httpRequest(this, params);
		}
	}

	@Event({
			R.id.tvBack, 			// 返回
			R.id.lLayoutMonth, //日历
	})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBack:
			this.finish();
			break;
		case R.id.lLayoutMonth:
			Intent intent = new Intent();
			intent.setClass(this,
					ChooseMonthAndDayActivity.class);
			
			// With no type, the picker gets no prior selection. Otherwise both month and day
			// fields are sent, and day fields never chosen are still null.
			if (TextUtils.isEmpty(chooseDateType)) {
				intent.putExtra("haveChooseDate", false);
			} else {
				intent.putExtra("haveChooseDate", true);
				intent.putExtra("chooseType", chooseDateType);

				// 按月
				intent.putExtra("selYear", selYear);
				intent.putExtra("selMonth", selMonth);
				
				// 按天
				intent.putExtra("selYearStart", selYearStart);
				intent.putExtra("selMonthStart", selMonthStart);
				intent.putExtra("selDayStart", selDayStart);
				intent.putExtra("selYearEnd", selYearEnd);
				intent.putExtra("selMonthEnd", selMonthEnd);
				intent.putExtra("selDayEnd", selDayEnd);
			}
			startActivityForResult(intent, IS_NEED_REFRESH);
			break;
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getRechargeListV635();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request; onFailure steps it back if the request fails.
		pageIndex++;
		getRechargeListV635();
	}

	@Override
	public void onSuccess(String url, int code, String status, String msg,
			JSONObject j) {
		closeProgressDialog();
		// Ends the refresh animation on success and failure alike, so the list never stays in the
		// refreshing state.
		mPullToRefresh.onRefreshComplete();
		if (TextUtils.equals(url, url_getRechargeListV635)) {
			dataDeal(0, j);
		}
	}

	@Override
	public void dataDeal(int posion, JSONObject j) {
		switch (posion) {
		  case 0:
			JSONArray arrayOrderList = j.optJSONArray("orderList");
			// The total comes from every response, including later pages, and replaces the
			// previous label.
			String rechargeAmount =  j.optString("rechargeAmount");
			tvPayCount.setText("充值 ¥ "+rechargeAmount);
			if (mList != null) {
				List<OneCardOrderListBean> orderListBeans = GsonTool.jsonArray2List(arrayOrderList,
						OneCardOrderListBean.class);
				// Clearing only on page 1 makes a refresh replace the list, while later pages
				// append. An empty page leaves the rows as they are.
				if (pageIndex == 1) {
					mList.clear();
				}
				if (orderListBeans != null && orderListBeans.size() > 0) {
					mList.addAll(orderListBeans);
				}
				mAdapter.notifyDataSetChanged();
				// Uses the whole list size, so an empty page 3 still keeps the rows from pages 1
				// and 2 visible.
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

	@Override
	public void onFailure(String url, HttpException arg1, String msg) {
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();
		// Rolls back a failed pull-up, so a later pull-up asks for the same page again. For
		// example, if page 3 fails, pageIndex returns to 2 and the next pull-up requests 3. Page 1
		// is never rolled back.
		if (TextUtils.equals(url, url_getRechargeListV635) && pageIndex > 1) {
			pageIndex--;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// No reload happens when the picker returns no intent.
		if (data != null) {
			switch(requestCode) {
			case IS_NEED_REFRESH: {
				
				// Replaces the filter type; any value other than the month type is read as a day
				// range.
				chooseDateType = data.getStringExtra("chooseType");
				
				if (TextUtils.equals(chooseDateType, "CHOOSE_TYPE_MONTHS")) { // 按照月份删选
					selYear = data.getStringExtra("selYear");
					selMonth = data.getStringExtra("selMonth");
					currentDate = selYear + "." + selMonth;
					tvMonth.setText(currentDate);
				} else { // 按照天数删选
					selYearStart = data.getStringExtra("selYearStart");
					selMonthStart = data.getStringExtra("selMonthStart");
					selDayStart = data.getStringExtra("selDayStart");
					
					selYearEnd = data.getStringExtra("selYearEnd");
					selMonthEnd = data.getStringExtra("selMonthEnd");
					selDayEnd = data.getStringExtra("selDayEnd");
					
					// Each bound is joined with dots, and the label shows "start-end".
					startDate = selYearStart + "." + selMonthStart + "." + selDayStart;
					endDate = selYearEnd + "." + selMonthEnd + "." + selDayEnd;
					currentDate = startDate + "-" + endDate; 
					
					tvMonth.setText(currentDate);
				}

				// Reset to page 1 so the response replaces the list instead of appending to the
				// old filter's rows.
				pageIndex = 1;
				getRechargeListV635();
				break;
			}
			}
		}
	}
}
