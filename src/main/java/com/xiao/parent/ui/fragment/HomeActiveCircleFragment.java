/*
 * A two-tab list screen: one tab pages through class activity posts ("dynamic") and the other
 * through school information items, each in its own pull-to-refresh list backed by an in-memory
 * list and adapter. Every request goes through the base class's shared mRequestUtil with this
 * fragment as listener, so all replies arrive in onSuccess or onFailure and are routed by their
 * URL into dataDeal using a type code. Page numbers rise on pull-up, reset to 1 on pull-down and
 * are stepped back when a load fails. Row positions of the last praise, comment or delete tap are
 * kept in fields so later replies and EventBus events know which post to update.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.activity.AddNewsActivity;
import com.xiao.parent.ui.activity.CircleInfoSearchActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.adapter.CircleDynamicAdapter;
import com.xiao.parent.ui.adapter.CircleInfoAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.CircleDynamicBean;
import com.xiao.parent.ui.bean.EventMessageBean;
import com.xiao.parent.ui.bean.NewDynamicPicList;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：家园活动 - 活动圈
 */
@ContentView(R.layout.fragment_tab_circle)
public class HomeActiveCircleFragment extends BaseFragment implements
	RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ListView>, CircleDynamicAdapter.OnItemClickListener,
	AdapterView.OnItemClickListener {

	/**
	 * Request type codes for dataDeal; the praise, cancel, permission, prohibition and delete
	 * replies use the literal codes 2 to 6 instead of named constants.
	 */
	private static final int TYPE0 = 0, TYPE1 = 1;

	@ViewInject(R.id.radiogroup)
	private RadioGroup radiogroup;
	@ViewInject(R.id.radio0)
	private RadioButton radio0;
	@ViewInject(R.id.radio1)
	private RadioButton radio1;
	@ViewInject(R.id.tvText)
	private TextView tvText;
	@ViewInject(R.id.tvTextRelease)
	private TextView tvTextRelease;
	@ViewInject(R.id.listview0)
	private PullToRefreshListView mPullToRefresh0;
	@ViewInject(R.id.listview1)
	private PullToRefreshListView mPullToRefresh1;
	/**
	 * One-based page numbers, pageIndex0 for the dynamic list and pageIndex1 for the information
	 * list; both start at 1 in initViews.
	 */
	private int pageIndex0, pageIndex1;
	private List<CircleDynamicBean> mListDynamic;
	private CircleDynamicAdapter mAdapterDynamic;
	private List<CircleDynamicBean._CircleInformation> mListInformation;
	private CircleInfoAdapter mAdapterInformation;
	private String searchMsg;// 活动搜索条件

	private String url_circleDynamic = "/API/parent/prtClassNewsListV634.do";// 圈子动态列表
	private String url_circleInformation = "/API/newsSchool/schoolNewsListV634.do";// 圈子资讯列表
	/**
	 * Index into mListDynamic of the last praised row; dataDeal cases 2 and 3 read it when the
	 * reply arrives, not when the tap happens.
	 */
	private int clickPraisePosition = 0;
	/**
	 * Index of the row whose comment button was last tapped; showLatestCommentNum updates this row
	 * when the comment screen posts its result.
	 */
	private int clickCommentPosition = 0;
	private String url_saveGreat = "/API/resource/saveGreatV460.do";// 保存点赞信息
	private String url_cancelGreat = "/API/resource/cancelGreatV460.do";// 取消点赞信息
	private String url_releaseButton = "/API/parent/releaseButtonV480.do";// 查询发布、评论权限
	private String url_prohibitSpeech = "/API/resource/prohibitSpeechV460.do";// 是否被禁止发言
	/**
	 * Becomes true only when the permission reply allows publishing; nothing in this class sets it
	 * back to false.
	 */
	private boolean isHaveRelease;// 是否有发布权限
	private boolean canEdit;
	/**
	 * Stays true until the first permission reply is handled, so each dynamic page load before
	 * then triggers another permission query.
	 */
	private boolean isFirst = true;// 是否第一次，用于查询发布权限

	private String url_prtDelClassNews = "/API/parent/prtDelClassNewsV460.do";// 活动圈 - 删除动态

	@Override
	public void loadData() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// All listeners, lists and adapters are built here, so every other method assumes this has
		// already run.
		initViews();
	}

	@Override
	public void initViews() {
		radio0.setText(getString(R.string.btn_circle_dynamic));
		radio1.setText(getString(R.string.btn_circle_information));
		radiogroup.setOnCheckedChangeListener(this);
		tvText.setVisibility(View.GONE);
		tvTextRelease.setVisibility(View.GONE);

		// Paired with the unregister in onDestroy; the three @Subscribe methods receive events
		// only while registered.
		EventBus.getDefault().register(this);

		// 动态列表
		pageIndex0 = 1;
		mListDynamic = new ArrayList<>();
		mPullToRefresh0.setOnRefreshListener(this);
		// BOTH enables pull-down, which calls onPullDownToRefresh to restart at page 1, and
		// pull-up, which calls onPullUpToRefresh to load the next page.
		mPullToRefresh0.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapterDynamic = new CircleDynamicAdapter(getActivity(), mListDynamic);
		mAdapterDynamic.setItemClickListener(this);
		mPullToRefresh0.setAdapter(mAdapterDynamic);
		// 资讯列表
		pageIndex1 = 1;
		searchMsg = "";
		mListInformation = new ArrayList<>();
		mPullToRefresh1.setOnRefreshListener(this);
		mPullToRefresh1.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapterInformation = new CircleInfoAdapter(getActivity(), mListInformation);
		// The information list reacts through the ListView item click, while the dynamic list
		// reports taps through the adapter callbacks registered above.
		mPullToRefresh1.setOnItemClickListener(this);
		mPullToRefresh1.setAdapter(mAdapterInformation);
	}

	/**
	 * 功能：动态列表
	 */
	private void getDynamic() {
		// Without the base-class request helper, the call does nothing and no progress dialog is
		// shown.
		if (null == mRequestUtil) {
			return;
		}
		// The listener is set again on every call because the helper is shared; onSuccess then
		// tells replies apart by URL.
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.circleDynamic(url_circleDynamic, mLoginModel.studentSchoolId, mLoginModel.studentClassId, mLoginModel.talkId,pageIndex0,mLoginModel.parentId);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	/**
	 * 功能：资讯列表
	 */
	private void getInformation() {
		if (null == mRequestUtil) {
			return;
		}
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		// Sends searchMsg, which initViews sets to an empty string and nothing here changes,
		// together with the current information page.
		RequestParams params = mApiImpl.circleInformation(url_circleInformation, mLoginModel.studentSchoolId, searchMsg, pageIndex1);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	/**
	 * 功能：点赞
	 */
	private void clickPraise(int newsClassId) {
		if (null == mRequestUtil) {
			return;
		}
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		// The numeric post id is sent as a string; the trailing "1" is passed through as given.
		RequestParams params = mApiImpl.clickPraise(url_saveGreat, mLoginModel.studentSchoolId, newsClassId + "", mLoginModel.talkId, "1");
		mRequestUtil.httpRequest(getActivity(), params);
	}

	/**
	 * 功能：取消赞
	 */
	private void cancelPraise(int newsClassId, String greatId) {
		if (null == mRequestUtil) {
			return;
		}
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.cancelPraise(url_cancelGreat, newsClassId + "", greatId);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	/**
	 * 功能：查询发布权限
	 */
	private void releaseButton() {
		if (null == mRequestUtil) {
			return;
		}
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.releaseButton(url_releaseButton, mLoginModel.studentSchoolId);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	/**
	 * 功能：是否禁止发言
	 */
	private void prohibitSpeech() {
		if (null == mRequestUtil) {
			return;
		}
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.prohibitSpeech(url_prohibitSpeech, mLoginModel.studentSchoolId, mLoginModel.talkId);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	/**
	 * Deletes one post on the server; the reply is handled by dataDeal case 6, which removes the
	 * row at delPosition.
	 */
	private void prtDelClassNews(String newsClssId) {
		if (null == mRequestUtil) {
			return;
		}
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.prtDelClassNews(url_prtDelClassNews, mLoginModel.studentSchoolId, newsClssId);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	@Event({R.id.tvText, R.id.tvTextRelease})
	private void onClick(View view) {
		// Taps that come too quickly after the previous one are ignored, so a double tap opens one
		// screen or sends one request.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = null;
		switch (view.getId()) {
			case R.id.tvText: {// 资讯界面，搜索
				intent = new Intent(getActivity(), CircleInfoSearchActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.tvTextRelease: {// 动态界面，发布
				// The post editor is not opened directly: the server is first asked whether the
				// user is barred from posting, and dataDeal case 5 decides.
				prohibitSpeech();
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.radio0: {
				tvText.setVisibility(View.GONE);
				// The publish button appears only after the permission reply has granted
				// publishing.
				if (isHaveRelease) {
					tvTextRelease.setVisibility(View.VISIBLE);
				} else {
					tvTextRelease.setVisibility(View.GONE);
				}
				mPullToRefresh0.setVisibility(View.VISIBLE);
				mPullToRefresh1.setVisibility(View.GONE);

				// The host must be HomeActivity, or these casts throw. The list reloads only while
				// the host is on tab 3 and either the unread badge is showing or the list is
				// empty; for example, returning to 20 loaded posts with no badge keeps them.
				int visibility = ((HomeActivity) getActivity()).unreadCircle.getVisibility();
				if (((HomeActivity) getActivity()).currentTabIndex == 3 && (visibility == View.VISIBLE || mListDynamic == null || mListDynamic.size() == 0)) {
					refresh();
				}
				break;
			}
			case R.id.radio1: {
				tvText.setVisibility(View.VISIBLE);
				tvTextRelease.setVisibility(View.GONE);
				mPullToRefresh0.setVisibility(View.GONE);
				mPullToRefresh1.setVisibility(View.VISIBLE);

				// The information list reloads only when it is empty, so switching tabs keeps
				// pages already loaded.
				if (((HomeActivity) getActivity()).currentTabIndex == 3 && (mListInformation == null || mListInformation.size() == 0)) {
					refresh();
				}
				break;
			}
		}
	}

	@Override
	public void onClickComment(int potion) {
		clickCommentPosition = potion;
	}

	@Override
	public void onClickPraise(int potion) {
		clickPraisePosition = potion;
		// "yes" sends a cancel with the stored greatId, "no" sends a praise, and any other value
		// sends nothing.
		String isGiveGreat = mListDynamic.get(potion).isGiveGreat;
		if (isGiveGreat.equals("yes")) {// 取消点赞
			cancelPraise(mListDynamic.get(potion).newsClassId, mListDynamic.get(potion).greatId);
		} else if (isGiveGreat.equals("no")) {// 点赞
			clickPraise(mListDynamic.get(potion).newsClassId);
		}
	}

	/**
	 * -1 means no delete tap has happened yet, so case 6 removes nothing.
	 */
	private int delPosition = -1;

	@Override
	public void onClickDelete(int potion) {
		// 活动圈-删除(网络)
		delPosition = potion;
		int newsClssId = mListDynamic.get(delPosition).newsClassId;
		if (!TextUtils.isEmpty("" + newsClssId)) {
			prtDelClassNews(newsClssId + "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while the list is empty or when they come as a fast double tap.
		if (null != mListInformation && mListInformation.size() != 0 && !CommonUtil.isFastDoubleClick()) {
			CircleDynamicBean._CircleInformation info = mListInformation.get((int) id);
			Intent intent = Utils.getShareIntent(getActivity(), info);
			startActivity(intent);
		}
	}

	@Override
	public void onSuccess(String returnUrl, int respCode, String status, String msg, JSONObject json) {
		// Both lists stop their refresh spinners on every reply, since the reply may belong to
		// either list or to neither.
		closeProgressDialog();
		mPullToRefresh0.onRefreshComplete();
		mPullToRefresh1.onRefreshComplete();
		// Status "1" means success; any other status restores the page number and shows the server
		// message as a toast.
		if (status.equals("1")) {
			if (returnUrl.equals(url_circleDynamic)) {// 动态
				dataDeal(TYPE0, json);
			} else if (returnUrl.equals(url_circleInformation)) {// 资讯
				dataDeal(TYPE1, json);
			} else if (returnUrl.equals(url_saveGreat)) {// 点赞
				dataDeal(2, json);
			} else if (returnUrl.equals(url_cancelGreat)) {// 取消点赞
				dataDeal(3, json);
			} else if (returnUrl.equals(url_releaseButton)) {// 是否有权限发布
				dataDeal(4, json);
			} else if (returnUrl.equals(url_prohibitSpeech)) {// 是否禁止发布
				dataDeal(5, json);
			} else if (returnUrl.equals(url_prtDelClassNews)) {// 删除
				dataDeal(6, json);
			}
		} else {
			rollBackPage(returnUrl);
			CommonUtil.StartToast(getActivity(), msg);
		}
	}

	/**
	 * 功能：加载失败时恢复页码
	 */
	private void rollBackPage(String returnUrl) {
		// For example, if a pull-up raised pageIndex0 from 2 to 3 and that load fails, it returns
		// to 2 and the next pull-up asks for page 3 again; page 1 is never lowered.
		if (url_circleDynamic.equals(returnUrl) && pageIndex0 > 1) {
			pageIndex0--;
		} else if (url_circleInformation.equals(returnUrl) && pageIndex1 > 1) {
			pageIndex1--;
		}
	}

	@Override
	public void onFailure(String returnUrl, HttpException ex, String strMsg) {
		closeProgressDialog();
		rollBackPage(returnUrl);
		mPullToRefresh0.onRefreshComplete();
		mPullToRefresh1.onRefreshComplete();
	}

	@Override
	public void dataDeal(int requestType, JSONObject json) {
		switch (requestType) {
			case TYPE0: {
				// Each page's "dataList" is appended, so refresh must clear the list first to
				// avoid duplicates.
				JSONArray jsonList = json.optJSONArray("dataList");
				if (null != mListDynamic) {
					List<CircleDynamicBean> list = GsonTool.jsonArray2List(jsonList, CircleDynamicBean.class);
					mListDynamic.addAll(list);
					mAdapterDynamic.notifyDataSetChanged();
					Utils.noDataPullToRefresh(getActivity(), mPullToRefresh0);
					// Only after a first page that has posts: tab 3 is posted to the host, and the
					// newest post's id is saved under "newsClassId" for later new-message checks.
					if (mListDynamic.size() > 0 && pageIndex0 == 1) {
						EventBusUtil.postToMainControlTabUnread(3,null);
						SharedPreferencesUtil.saveString(this.getActivity(), "newsClassId", "" + mListDynamic.get(0).newsClassId);// 用于刷新收到的新消息
					}
				}
				// The permission query runs after the dynamic list loads, rather than when the
				// view is created.
				if (isFirst) {// 查询发布权限
					releaseButton();
				}
				break;
			}
			case TYPE1: {
				JSONArray jsonList = json.optJSONArray("dataList");
				if (null != mListInformation) {
					List<CircleDynamicBean._CircleInformation> list = GsonTool.jsonArray2List(jsonList, CircleDynamicBean._CircleInformation.class);
					mListInformation.addAll(list);
					mAdapterInformation.notifyDataSetChanged();
					Utils.noDataPullToRefresh(getActivity(), mPullToRefresh1);
				}
				break;
			}
			case 2: {// 点赞
				// The count is kept as a string, parsed and raised by one, e.g. "4" becomes "5".
				// The returned greatId is stored so a later cancel can send it.
				int greatId = json.optInt("greatId");
				String greatNum = mListDynamic.get(clickPraisePosition).greatNum;
				mListDynamic.get(clickPraisePosition).greatNum = "" + (Integer.parseInt(greatNum) + 1);
				mListDynamic.get(clickPraisePosition).greatId = greatId + "";
				mListDynamic.get(clickPraisePosition).isGiveGreat = "yes";
				mAdapterDynamic.notifyDataSetChanged();
				break;
			}
			case 3: {// 取消赞
				// Lowers the stored count by one, e.g. "5" becomes "4", and marks the row as not
				// praised so the next tap sends a praise.
				String greatNum = mListDynamic.get(clickPraisePosition).greatNum;
				mListDynamic.get(clickPraisePosition).greatNum = "" + (Integer.parseInt(greatNum) - 1);
				mListDynamic.get(clickPraisePosition).isGiveGreat = "no";
				mAdapterDynamic.notifyDataSetChanged();
				break;
			}
			case 4: {// 是否有发布权限
				String isRelease = json.optString("isRelease");// 0发布 1不发布
				String isComment = json.optString("isComment");// 是否可以评论：0、可发布评论 1、不可发布评论
				// Only "0" grants publishing; an empty or other value leaves the button state
				// unchanged.
				if (!TextUtils.isEmpty(isRelease) && isRelease.equals("0")) {
					isHaveRelease = true;
					tvTextRelease.setVisibility(View.VISIBLE);
				}
				// Commenting is allowed only when isComment is exactly "0"; the adapter receives
				// the flag before it redraws.
				canEdit = TextUtils.equals(isComment, "0");
				mAdapterDynamic.refreshCanComment(canEdit);
				mAdapterDynamic.notifyDataSetChanged();
				// Clearing the flag stops later dynamic page loads from asking for permission
				// again.
				isFirst = false;
				break;
			}
			case 5: {// 是否被禁止发言
				// "0" opens the post editor; "1" shows the server's prohibition-time text before
				// the fixed notice; any other value does nothing.
				String type = json.optString("type");// 0可以发布 1禁止发布
				if (!TextUtils.isEmpty(type)) {
					if (type.equals("0")) {// 跳转
						Intent intent = new Intent();
						intent.setClass(ct, AddNewsActivity.class);
						startActivity(intent);
					} else if (type.equals("1")) {
						String prohibitTimeMsg = json.optString("prohibitTimeMsg");
						CommonUtil.StartToast(getActivity(), prohibitTimeMsg + "您已被禁止发布");
					}
				}
				break;
			}
			case 6: {// 删除
				CommonUtil.StartToast(getActivity(), "删除成功");
				// Removes the row saved by onClickDelete; the index refers to the list as it was
				// when the delete was tapped.
				if (delPosition != -1) {
					mListDynamic.remove(delPosition);
				}
				mAdapterDynamic.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	public void refresh (){
		// The list that is currently visible decides which one is reset: the dynamic list when it
		// is shown, otherwise the information list.
		switch (mPullToRefresh0.getVisibility()) {
			case View.VISIBLE: {
				pageIndex0 = 1;
				if (null != mListDynamic && mListDynamic.size() > 0) {
					// The list is cleared before the request because dataDeal appends, so the new
					// page 1 replaces the old rows.
					mListDynamic.clear();
					mAdapterDynamic.notifyDataSetChanged();
				}
				getDynamic();
				break;
			}
			default: {
				pageIndex1 = 1;
				if (null != mListInformation && mListInformation.size() > 0) {
					mListInformation.clear();
					mAdapterInformation.notifyDataSetChanged();
				}
				getInformation();
				break;
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is raised before the request; if the load fails, rollBackPage lowers it
		// again.
		switch (mPullToRefresh0.getVisibility()) {
			case View.VISIBLE: {
				pageIndex0++;
				getDynamic();
				break;
			}
			default: {
				pageIndex1++;
				getInformation();
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops EventBus delivery once the fragment is destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 评论后更新列表中的评论数和点赞信息
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showLatestCommentNum(EventMessageBean eventBean) {
		// A bad number in the event or a stale row index is caught and only logged, leaving the
		// list unchanged.
		try {
			if (eventBean.flag == EventBusUtil.FLAG_DYNAMIC) {// 显示最新评论
				// msg carries the new comment count, index carries the praise state (1 praised, 0
				// not) and msg2 the praise id.
				int commentNum = Integer.parseInt(eventBean.msg);
				mListDynamic.get(clickCommentPosition).commentNum = "" + commentNum;
				// 修改点赞信息
				int isGreat = eventBean.index;
				String greatNum = mListDynamic.get(clickCommentPosition).greatNum;
				// The count changes only when the state really differs: a row showing "3" and "no"
				// with index 1 becomes "4" and "yes", while the same row with index 0 stays as it
				// is.
				if (isGreat == 0 && mListDynamic.get(clickCommentPosition).isGiveGreat.equals("yes")) {// 取消点赞
					mListDynamic.get(clickCommentPosition).greatNum = "" + (Integer.parseInt(greatNum) - 1);
					mListDynamic.get(clickCommentPosition).isGiveGreat = "no";
				} else if (isGreat == 1 && mListDynamic.get(clickCommentPosition).isGiveGreat.equals("no")) {// 点赞
					mListDynamic.get(clickCommentPosition).greatNum = "" + (Integer.parseInt(greatNum) + 1);
					mListDynamic.get(clickCommentPosition).greatId = "" + eventBean.msg2;
					mListDynamic.get(clickCommentPosition).isGiveGreat = "yes";
				}
				mAdapterDynamic.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dynamic tab's logic is rerun on resume, so the publish button and a possible reload
		// follow the badge and the host tab.
		if (radio0.isChecked()) {
			onCheckedChanged(radiogroup, R.id.radio0);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Becoming visible again has the same effect as resuming.
		if (!hidden) {
			if (radio0.isChecked()) {
				onCheckedChanged(radiogroup, R.id.radio0);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNewDynamic(CircleDynamicBean circleDynamicBean){
		// A newly posted item goes to the top at once, and its id is saved as the latest one seen.
		mListDynamic.add(0, circleDynamicBean);
		mAdapterDynamic.notifyDataSetChanged();
		SharedPreferencesUtil.saveString(ct, "newsClassId", circleDynamicBean.newsClassId+"");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNewDynamicPic(NewDynamicPicList list){
		// Finds the first row not yet marked as from the network whose id matches, then marks it
		// as from the network and deletable; rows already from the network are skipped.
		for (int i = 0; i < mListDynamic.size(); i++) {
			CircleDynamicBean bean = mListDynamic.get(i);
			if (bean.isNet()) {
				continue;
			}
			if (bean.newsClassId == list.getNewsClassId()) {
				bean.setNet(true);
				bean.isCanDel = "yes";
				// The row's image list is replaced with one entry for each returned server path,
				// in the same order.
				List<CircleDynamicBean._DynamicImages> mList = new ArrayList<>();
				ArrayList<String> serverPicPath = list.getServerPicPath();
				for (int j = 0; j < serverPicPath.size(); j++) {
					CircleDynamicBean._DynamicImages info = new CircleDynamicBean._DynamicImages();
					info.url = serverPicPath.get(j);
					mList.add(info);
				}
				bean.urlList = mList;
				break;
			}
		}
		mAdapterDynamic.notifyDataSetChanged();
	}
}
