/*
 * Runs the home tab: the school title, one banner and a grid of app modules with unread dots. Data
 * arrives in a chain through one response listener. loadData fetches the unread counts (TYPE0),
 * and a successful response calls getModule (TYPE2); that response in turn requests the banner
 * (TYPE1) until a banner response has arrived. onSuccess tells the three apart by URL and sends
 * every URL other than the index and module ones to the banner branch. The grid is rebuilt from
 * local module settings plus the latest unread data, and an EventBus event rebuilds it after the
 * module list is saved.
 */
package com.xiao.parent.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.data.constant.ConstantTool;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.manager.UpdateManager;
import com.xiao.parent.ui.activity.DetailForAwardActivityScan;
import com.xiao.parent.ui.activity.DetailForBannerActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.HomeWholeServerActivity;
import com.xiao.parent.ui.activity.ModuleRecordStuActivity;
import com.xiao.parent.ui.adapter.ModuleHomeAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.BannerBean;
import com.xiao.parent.ui.bean.EventMessageBean;
import com.xiao.parent.ui.bean.ModuleBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.ActionSheetDialog;
import com.xiao.parent.view.MyGridView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页页签：学校名称、广告、"我的应用"模块宫格及各模块红点
 */
@ContentView(R.layout.fragment_tab_index)
public class HomeIndexFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.ivBanner)
	private ImageView ivBanner;
	@ViewInject(R.id.gridview)
	private MyGridView gridview;

	private String url_index = "/API/parent/parentNewPointV634.do";
	private String url_banner = "/API/advertise/sysAdvertiseV490.do";
	private String url_module = "/API/parent/prtAppMenuV460.do";
	/**
	 * Request codes for the scanner; onActivityResult treats any code other than
	 * REQUEST_SCAN_AWARD as a card scan.
	 */
	private static final int REQUEST_SCAN_AWARD = 1;
	private static final int REQUEST_SCAN_CARD = 2;

	/**
	 * Grid rows in display order. onItemClick indexes this list by position, so it must be
	 * replaced together with the adapter, as resetModules does.
	 */
	private List<ModuleBean> mList;
	/**
	 * Latest unread data from the index response, null until that response arrives; resetModules
	 * passes it to ModuleControl.setNewPoint.
	 */
	private ModuleBean.Module module;
	/**
	 * Unpaid count as text from the server; null or empty means nothing is owed.
	 */
	private String nopay;
	private BannerBean banner;
	/**
	 * Set once a banner response arrives, so later module refreshes skip the banner request.
	 */
	private boolean bannerLoaded;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		initViews();
	}

	@Override
	public void initViews() {
		tvTitle.setText(SharedPreferencesUtil.getString(getActivity(), ConstantTool.SCHOOLNAME, ""));
		gridview.setOnItemClickListener(this);
		// Builds the grid from local settings before any network data has come in, while module is
		// still null.
		resetModules();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	/** 切回首页页签时（可能已切换学生）同样刷新 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Loads only when resumed; otherwise the coming onResume call loads, which avoids two
		// requests.
		if (!hidden && isResumed()) {
			loadData();
		}
	}

	/** 每次回到首页都刷新红点 */
	@Override
	public void loadData() {
		mRequestUtil.setResponseListener(this);
		// Read from preferences under the key "newsClassId", and empty when it was never saved.
		String newsClassId = SharedPreferencesUtil.getString(getActivity(), "newsClassId", "");
		RequestParams params = mApiImpl.indexV300(url_index, mLoginModel.studentSchoolId, mLoginModel.studentClassId,
				mLoginModel.studentId, newsClassId, mLoginModel.parentId);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	private void getBanner() {
		mRequestUtil.setResponseListener(this);
		// Sends the app version name and "Android" joined to the OS release, for example
		// "Android10".
		RequestParams params = mApiImpl.sysAdvertiseV490(url_banner, mLoginModel.studentSchoolId, "1", "1",
				UpdateManager.getCurrentVersionName(getActivity()), "Android" + Build.VERSION.RELEASE, mLoginModel.talkId);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	/** 学校开通的模块及是否免费，欠费时收费模块不能打开 */
	private void getModule() {
		mRequestUtil.setResponseListener(this);
		mRequestUtil.httpRequest(getActivity(), mApiImpl.moduleServerV360(url_module, mLoginModel.studentSchoolId));
	}

	private void resetModules() {
		// Starts from the user's own module list (ModuleControl.getMy with 0) and overlays the
		// unread marks from module; a new adapter is set each time rather than refreshing the old
		// one.
		mList = ModuleControl.setNewPoint(ModuleControl.getMy(0, getActivity()), module);
		gridview.setAdapter(new ModuleHomeAdapter(getActivity(), mList));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Drops a second tap that follows too quickly, so a module is not opened twice.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		ModuleBean bean = mList.get(position);
		// Blocks only modules whose isFree is "1" while nopay is positive: for example, nopay "2"
		// blocks them, while "0" or empty lets every module open. Integer.valueOf throws on text
		// that is not a number.
		if (!TextUtils.isEmpty(nopay) && Integer.valueOf(nopay) > 0 && "1".equals(bean.isFree)) {// 是否有欠费
			HomeWholeServerActivity.iniPayDialog(getActivity());
			return;
		}
		ModuleControl.startActivity(getActivity(), bean.flag, nopay);
	}

	/** 扫一扫：颁奖二维码或评价卡，扫到的内容交给对应页面 */
	@Event(R.id.tvScan)
	private void onScan(View v) {
		ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder();
		dialog.addSheetItem("颁奖二维码", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// Both choices open the same scanner; only the request code tells onActivityResult
				// where to send the result.
				startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_SCAN_AWARD);
			}
		});
		dialog.addSheetItem("评价卡", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_SCAN_CARD);
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, or one that returns no data, ends here and opens nothing.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Intent intent;
		if (requestCode == REQUEST_SCAN_AWARD) {
			intent = new Intent(getActivity(), DetailForAwardActivityScan.class);
			// needSave is set only for the award screen.
			intent.putExtra("needSave", true);
		} else {
			intent = new Intent(getActivity(), ModuleRecordStuActivity.class);
		}
		// The scanner returns its text under the extra "SCAN_RESULT"; both target screens receive
		// it as "content".
		intent.putExtra("content", data.getStringExtra("SCAN_RESULT"));
		startActivity(intent);
	}

	@Event(R.id.ivBanner)
	private void onClick(View v) {
		Intent intent = new Intent(getActivity(), DetailForBannerActivity.class);
		// Before a banner has loaded, or when the banner list was empty, this opens the first
		// built-in link instead and sends no advertiseId.
		if (banner != null) {
			intent.putExtra("advertiseId", banner.advertiseId);
			intent.putExtra("linkUrl", banner.linkUrl);
		} else {
			intent.putExtra("linkUrl", ConstantTool.banner_local_urls[0]);
		}
		startActivity(intent);
	}

	/** "我的应用"保存后重新加载宫格 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessageBean event) {
		// Other event flags are ignored here.
		if (event.flag == EventBusUtil.FLAG_RESET_INDEX_MODULE) {
			resetModules();
		}
	}

	@Override
	public void onSuccess(String url, int statusCode, String code, String msg, JSONObject data) {
		if ("1".equals(code) && data != null) {
			// Maps the index URL to TYPE0, the module URL to TYPE2 and every other URL to TYPE1,
			// the banner branch. A code other than "1" or null data is dropped, and failures do
			// nothing, so the chain stops at whichever step fails.
			dataDeal(url.equals(url_index) ? TYPE0 : url.equals(url_module) ? TYPE2 : TYPE1, data);
		}
	}

	@Override
	public void onFailure(String url, HttpException error, String msg) {
	}

	@Override
	public void dataDeal(int type, JSONObject data) {
		if (type == TYPE0) {
			ModuleBean.NewPoint newPoint = GsonTool.gson2Bean(data.toString(), ModuleBean.NewPoint.class);
			// Unparsable data stops here, before the stored counts, title or grid change and
			// before the module request is sent.
			if (newPoint == null) {
				return;
			}
			nopay = newPoint.nopay;
			module = newPoint.module;
			// Missing counts are stored as "0", so readers of these keys always get non-empty
			// text.
			String feesNum = TextUtils.isEmpty(nopay) ? "0" : nopay;
			String feedbackNum = TextUtils.isEmpty(newPoint.feedBack) ? "0" : newPoint.feedBack;
			// Keys are prefixed with studentId, so each child keeps separate counts.
			SharedPreferencesUtil.saveString(getActivity(), mLoginModel.studentId + SharedPreferencesUtil.NO_PAY, feesNum);
			SharedPreferencesUtil.saveString(getActivity(), mLoginModel.studentId + SharedPreferencesUtil.FEEDBACK_NUM, feedbackNum);
			// "我的"页签红点：欠费与未读反馈回复
			EventBusUtil.postToMainControlTabUnread(4, new String[]{feesNum, feedbackNum});
			SharedPreferencesUtil.saveString(getActivity(), ConstantTool.SCHOOLNAME, newPoint.schoolName);
			tvTitle.setText(newPoint.schoolName);
			resetModules();
			// Casts to HomeActivity, so this fragment works only inside that activity; its
			// unreadIndex dot shows when the total unread count is above zero.
			HomeActivity home = (HomeActivity) getActivity();
			home.unreadIndex.setVisibility(ModuleControl.getTotalUnreadCount(module) > 0 ? View.VISIBLE : View.GONE);
			// When newsClass is "1" the news dot is turned on here; this branch never hides it.
			if ("1".equals(newPoint.newsClass)) {
				home.unreadCircle.setVisibility(View.VISIBLE);
			}
			// 共用一个请求回调，模块与广告在红点返回后再取
			getModule();
		} else if (type == TYPE2) {
			// Saves the full module list from pAllModule and then rebuilds the grid, so the
			// changes show at once.
			ModuleControl.getAllFromServer(getActivity(), GsonTool.jsonArray2List(data.optJSONArray("pAllModule"), ModuleBean.CodeBean.class));
			resetModules();
			// bannerLoaded is set only when a banner response arrives, so if that request fails,
			// the next refresh asks again.
			if (!bannerLoaded) {
				getBanner();
			}
		} else {
			bannerLoaded = true;
			List<BannerBean> list = GsonTool.jsonArray2List(data.optJSONArray("list"), BannerBean.class);
			// An empty list shows the first built-in image; otherwise only the first banner is
			// used, and it is kept so that clicks can open it.
			if (!list.isEmpty()) {
				banner = list.get(0);
				ImageLoaderUtil.newInstance().normalLoadImage(banner.thumbnail, ivBanner, ConstantTool.banner_local_imgs[0]);
			} else {
				ivBanner.setImageResource(ConstantTool.banner_local_imgs[0]);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
