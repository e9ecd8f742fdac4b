/*
 * Shows the student's volunteer activity list, filtered by type ids, a status code and a checkbox
 * flag, with paging by pull-to-refresh. The first load is a chain: getTypeList fetches the type
 * dictionary. Its result fetches the status list. That result builds the filter popup once both
 * lists are non-empty, then requests page 1 of the activity list. onSuccess dispatches each
 * response to dataDeal by request URL. A popup choice, a checkbox toggle, a pull-down and a return
 * from the detail screen all call refresh, which reloads page 1 with the current filters. A
 * pull-up requests the next page.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

@ContentView(R.layout.fragment_volunteer_home_first)
public class VolunteerHomeFirstFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,CheckBox.OnCheckedChangeListener{

	@ViewInject(R.id.listView)
	private PullToRefreshListView mPullToRefresh;
	@ViewInject(R.id.llNoData)
	private LinearLayout llNoData;
	/**
	 * One-based page of the most recent list request. It is rolled back when a later page fails or
	 * returns a non-success status.
	 */
	private int pageIndex;

	private VolunteerHomeListAdapter mAdapter;
	private List<VolunteerHomeBean> mList;

	/**
	 * Filter values set by the popup callback and sent as they are by getList. They stay null
	 * until the popup is first used.
	 */
	private String status;
	private String typeIds;
	private String typeNames;

	/**
	 * Filled from the status response and appended to, never cleared. The popup is built from this
	 * list together with mListTypeNet.
	 */
	private List<StatusListModel> mListStatus;
	private List<IdMsgModel> mListTypeNet;

	/**
	 * Built at most once, in dataDeal, after both filter lists have loaded.
	 */
	private PopupChooseTypeAndStatus popupChooseType;
	/**
	 * Whether any type or status filter is applied. It decides how tv_sel looks once the popup
	 * closes.
	 */
	private boolean haveSelType;
	@ViewInject(R.id.tv_sel)
	private TextView tv_sel;

	private String url_dataList = "/API/parent/parVolunteerListV634.do";
	private String url_typeList = "/API/resource/resSaveVolDictionaryTypeV460.do";
	private String url_statusList = "/API/resource/resScreenStatusListV610.do";

	/**
	 * Starts false and is set true only in initViews, so a visibility hint that arrives before the
	 * views exist does nothing and onResume makes the first load instead.
	 */
	private boolean isFirst;

	private boolean haveSelClass;

	@ViewInject(R.id.cBoxAllChoose)
	private CheckBox cBoxAllChoose;
	/**
	 * 勾选时为 "1"，否则为 "0"
	 * */
	private String flag = "0";
	@ViewInject(R.id.tvBoxAllChoose)
	private TextView tvBoxAllChoose;
	//从详情页返回后刷新列表
	private final int IS_NEED_REFRESH=1001;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Both this and setUserVisibleHint start the chain, and isFirst limits it to one run. The
		// progress dialog stays up across the three chained requests, each success closing it.
		if (getUserVisibleHint() && isFirst) {
			isFirst = false;
			showProgressDialog("");
			getTypeList();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isFirst){
			isFirst = false;
			showProgressDialog("");
			getTypeList();
		}
	}

	@Override
	public void initViews() {
		isFirst = true;
		pageIndex = 1;
		mListStatus = new ArrayList<>();
		mListTypeNet = new ArrayList<>();


		mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefresh.setOnRefreshListener(this);
		mPullToRefresh.setOnItemClickListener(this);
		mList = new ArrayList<>();
		mAdapter = new VolunteerHomeListAdapter(getActivity(), mList,"first");
		mPullToRefresh.setAdapter(mAdapter);

		cBoxAllChoose.setOnCheckedChangeListener(this);
	}

	/**
	 * Fixed value passed to the status-list request.
	 */
	private String source = "0";

	private void getTypeList(){
		mRequestUtil.setResponseListener(this);
		RequestParams params = mApiImpl.volunteerType(url_typeList,mLoginModel.studentSchoolId);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	private void getStatusListV600(){
		mRequestUtil.setResponseListener(this);
		RequestParams params = mApiImpl.resScreenStatusListV610(url_statusList,source);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	private void getList(){
		mRequestUtil.setResponseListener(this);
		RequestParams params = mApiImpl.parVolunteerListV610(url_dataList
				,mLoginModel.studentSchoolId
				,mLoginModel.studentId
				,mLoginModel.studentClassId
				,pageIndex+""
				,typeIds
				,status
				,flag);
		mRequestUtil.httpRequest(getActivity(), params);

	}


	@Event({R.id.tv_sel})
	private void onClick(View v){
		switch (v.getId()) {
			case R.id.tv_sel:
				// The popup opens only after both lists have loaded and it has been built.
				// The page dims only under a shown popup, whose dismissal restores it.
				if (popupChooseType != null && mListStatus.size() > 0 && mListTypeNet.size() > 0){
					popupChooseType.getPopWindow().showAsDropDown(tv_sel);
					ScreenTools.backgroundAlpha(getActivity(), 0.7f);
					setIsSel(true);
				}else{
					CommonUtil.StartToast(getActivity(), "状态列表或类型为空");
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 类型与状态筛选 popupwindow
	 * */
	private void iniPopupForTypeAndStatus() {
		popupChooseType = new PopupChooseTypeAndStatus(getActivity(),false,true,true);
		popupChooseType.setData(mListTypeNet, mListStatus);
		popupChooseType.setPopupWindowCallback(new PopupChooseTypeAndStatus.PopupCommonMultipleChooseCallBack() {
			@Override
			public void windowCall(String listId, String listName,
								   String statusCode) {
				typeIds = listId;
				typeNames = listName;
				status = statusCode;
				// Example: a callback with listId "" and statusCode "2" sets haveSelType to true,
				// and a callback with both empty sets it to false.
				if (TextUtils.equals(typeIds, "")) {
					if (TextUtils.equals(status, "")) {
						haveSelType = false;
					} else {
						haveSelType = true;
					}
				} else {
					haveSelType = true;
				}
				setIsSel(haveSelType);
				// A new filter always reloads from page 1.
				refresh();
			}
		});
		popupChooseType.getPopWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ScreenTools.backgroundAlpha(getActivity(), 1f);
				// Restores the page brightness and resets tv_sel to the applied-filter state.
				// Without this, a popup closed with no choice would keep the selected look set in
				// onClick.
				setIsSel(haveSelType);
			}
		});

	}

	/**
	 * Colours tv_sel and swaps its left icon between the selected and unselected drawables.
	 */
	private void setIsSel(boolean sel){
		if (sel){
			tv_sel.setTextColor(getActivity().getResources().getColor(R.color.color_258df4));
			tv_sel.setCompoundDrawablesWithIntrinsicBounds(
					getActivity().getResources().getDrawable(R.drawable.icon_sel_yes),
					null, null, null);
		}else{
			tv_sel.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
			tv_sel.setCompoundDrawablesWithIntrinsicBounds(
					getActivity().getResources().getDrawable(R.drawable.icon_sel_no),
					null, null, null);
		}
	}

	@Override
	public void onSuccess(String url, int tag, String status, String msg,
			JSONObject jsonObj) {
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();

		if (status.equals("1")){
			if (url.equals(url_typeList)){
				dataDeal(0, jsonObj);
			}
			if (url.equals(url_statusList)){
				dataDeal(1, jsonObj);
			}
			if (url.equals(url_dataList)){
				dataDeal(2, jsonObj);
			}
		}else{
			// A non-success list response undoes the page advance, just as onFailure does.
			if (url.equals(url_dataList) && pageIndex > 1) pageIndex--;
			CommonUtil.StartToast(getActivity(), msg);
		}
	}

	@Override
	public void onFailure(String url, HttpException ex, String msg) {
		if (url_dataList.equals(url) && pageIndex > 1) pageIndex--;
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();
		CommonUtil.StartToast(getActivity(), msg);
	}

	@Override
	public void dataDeal(int what, JSONObject jsonObj) {
		switch (what) {
			case 0:
				// The type list is replaced only when the response has entries, so an empty
				// response keeps any earlier types.
				JSONArray array = jsonObj.optJSONArray("dataList");
				List<IdMsgModel> listType = GsonTool.jsonArray2List(array, IdMsgModel.class);
				if (listType != null && listType.size() > 0){
					mListTypeNet.clear();
					mListTypeNet.addAll(listType);
				}

				/**
				 * 获取完类型列表获取状态列表
				 * */
				isFirst = false;

				// Next link in the first-load chain. The list itself is requested only after the
				// status response.
				getStatusListV600();
				break;
			case 1:
				JSONArray arr = jsonObj.optJSONArray("statusList");
				List<StatusListModel>  listStatus = GsonTool.jsonArray2List(arr, StatusListModel.class);
				if (listStatus != null && listStatus.size() > 0){
					mListStatus.addAll(listStatus);
				}
				// The popup is built once both lists are non-empty and none exists yet. The list
				// request below is made even when the popup is not built.
				if ((mListStatus.size() > 0) & (mListTypeNet.size() > 0) & (popupChooseType == null)){
					iniPopupForTypeAndStatus();
				}
				getList();
				break;
			case 2:
				JSONArray jsonArray = jsonObj.optJSONArray("list");
				if (mList != null){
					 List<VolunteerHomeBean> list = GsonTool.jsonArray2List(jsonArray, VolunteerHomeBean.class);
					if (pageIndex == 1){
						mList.clear();
					}
					// A null or empty page adds nothing, but page 1 has already been cleared
					// above.
					if (list != null && list.size() > 0){
						mList.addAll(list);
					}
					mAdapter.notifyDataSetChanged();

					// Unlike paging-only logic, the placeholder follows the list size alone,
					// whatever page was requested.
					if (mList.size() > 0){
						llNoData.setVisibility(View.GONE);
					}else{
						llNoData.setVisibility(View.VISIBLE);
					}
				}

				break;

			default:
				break;
		}
	}

	public void refresh(){
		/* 由下拉进行刷新 */
		pageIndex = 1;
		getList();
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		pageIndex ++;
		getList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mList == null || mList.size() == 0){
			return;
		}
		// Positions here are offset by one: position 0 is ignored and position n opens mList entry
		// n-1.
		if (position == 0){
			return;
		}
		// Drops rapid repeat taps so the detail screen is not opened twice.
		if (CommonUtil.isFastDoubleClick()){
			return;
		}
		Intent intent = new Intent(getActivity(), DetailForVolunteerActivity.class);
		intent.putExtra("volunteerId", mList.get(position -1).getVolunteerId());
		intent.putExtra("fromPage", "first");
		// Opened for a result so that returning from the detail screen reloads the list.
		startActivityForResult(intent,IS_NEED_REFRESH);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Any result code for this request reloads page 1, including a plain back press.
			case IS_NEED_REFRESH:
				refresh();

				break;

			default:
				break;
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox sets the flag sent by getList and recolours its label, and each toggle
		// reloads page 1 with the new flag.
		if (isChecked){
			flag = "1";
			tvBoxAllChoose.setTextColor(getResources().getColor(R.color.color_258df4));
		}else{
			flag = "0";
			tvBoxAllChoose.setTextColor(getResources().getColor(R.color.color_333333));
		}
		refresh();
	}
}
