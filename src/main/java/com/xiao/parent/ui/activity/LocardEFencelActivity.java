/*
 * Shows the student card's list of electronic fences and lets the parent add, edit, delete and
 * switch each fence on or off. Every server call registers this activity as the shared response
 * listener, and onSuccess routes the reply by its request path to dataDeal, whose TYPE0, TYPE1 and
 * TYPE2 branches rebuild the list, drop a deleted row or update a toggle icon. The tapped row's
 * index, new flag value and icon are kept in fields between the request and its reply. Adding and
 * editing happen in LocardEFenceDetailActivity, and a successful result from it reloads the whole
 * list.
 */
package com.xiao.parent.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.adapter.LocardEFenceAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.LocardBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 电子围栏列表页
 */
@ContentView(R.layout.activity_locard_fencelist)
public class LocardEFencelActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, LocardEFenceAdapter.TurnCallback {
	/**
	 * Request codes for the detail screen; onActivityResult reloads the list only for these two.
	 */
	private final int INT_ADD_FENCE = 1000;
	private final int INT_EDIT_FENCE = 1001;
	/**
	 * Value of the "fence" extra that opens the detail screen in edit mode, where the add button
	 * sends "ADD_FENCE" instead.
	 */
	private final String STR_EDIT_FENCE = "EDIT_FENCE";
	/**
	 * Selectors for the dataDeal branches: list loaded, fence deleted, flag changed.
	 */
	private static final int TYPE0 = 0;
	private static final int TYPE1 = 1;
	private static final int TYPE2 = 2;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.tvText)
	private TextView tvAdd;
	@ViewInject(R.id.tvBack)
	private TextView tvBack;
	@ViewInject(R.id.lv_fencelist)
	private PullToRefreshListView lvFenceList;

	/**
	 * These paths also identify responses: onSuccess compares its first argument, url, against
	 * them to route the result.
	 */
	private String url_getFenceList = "/API/parent/locationRailListV460.do";
	private String url_deleteFence = "/API/parent/deleteLocationRailV460.do";
	private String url_updateFenceFlag = "/API/parent/updateLocationRailFlagV460.do";

	/**
	 * Recreated on every successful list load, so the adapter and mFenceList are replaced
	 * together.
	 */
	private LocardEFenceAdapter mAdapter;
	private List<LocardBean.LocardEFenceBean> mFenceList;
	private String imeiNo;
	private String schoolId;
	/**
	 * List index of the fence being deleted, set when the delete is confirmed and read by the
	 * TYPE1 branch when the server confirms.
	 */
	private int deletePositon;
	private String flag; // 标志位即电子围栏的打开和关闭,0,关闭；1，打开
	/**
	 * The switch image the user last tapped; the TYPE2 branch changes its drawable once the server
	 * accepts the new flag.
	 */
	private ImageView ivTurn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getFenceList();
	}

	@Event(value = { R.id.tvText, R.id.tvBack })
	private void onClick(View v) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tvText:
			Intent intent = new Intent(LocardEFencelActivity.this,
					LocardEFenceDetailActivity.class);
			intent.putExtra("fence", "ADD_FENCE");
			startActivityForResult(intent, INT_ADD_FENCE);
			break;
		case R.id.tvBack:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(String url, int requestCode, String code,
			String msg, JSONObject jObject) {
		closeProgressDialog();
		// Both the progress dialog and any pull-down spinner are ended before the result code is
		// checked, so a rejected request does not leave them running.
		lvFenceList.onRefreshComplete();

		if (code.equals("1")) {
			if (url.equals(url_getFenceList)) {
				// 获取列表成功
				dataDeal(TYPE0, jObject);
			} else if (url.equals(url_deleteFence)) {
				// 删除围栏成功
				dataDeal(TYPE1, jObject);
			} else if (url.equals(url_updateFenceFlag)) {
				// 成功更改开关
				dataDeal(TYPE2, jObject);
			}
		} else {
			// Any code other than "1" only shows the server's message; no local data changes.
			CommonUtil.StartToast(this, msg);
		}
	}

	@Override
	public void onFailure(String imeiNo, HttpException ex, String msg) {
		closeProgressDialog();
		lvFenceList.onRefreshComplete();
	}

	@Override
	public void initViews() {
		tvTitle.setText(getString(R.string.title_fencelist));
		tvAdd.setText(getString(R.string.btn_add_fence));
		// The card IMEI stored in shared preferences; it falls back to an empty string when none
		// is saved.
		imeiNo = SharedPreferencesUtil.getString(LocardEFencelActivity.this,
				"imei", "");
		schoolId = mLoginModel.studentSchoolId;
		mFenceList = new ArrayList<LocardBean.LocardEFenceBean>();
		lvFenceList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lvFenceList.setOnRefreshListener(this);
		lvFenceList.setOnItemClickListener(this);
		// The long-click listener goes on the inner ListView returned by getRefreshableView, while
		// the item-click listener goes on the pull-to-refresh wrapper.
		lvFenceList.getRefreshableView().setOnItemLongClickListener(this);
	}

	@Override
	public void dataDeal(int type, JSONObject jObject) {
		switch (type) {
		case TYPE0:
			// The loaded list replaces mFenceList outright instead of being merged into it.
			mFenceList = GsonTool.jsonArray2List(jObject.optJSONArray("list"),
					LocardBean.LocardEFenceBean.class);

			if (mFenceList != null && mFenceList.size() > 0) {
				mAdapter = new LocardEFenceAdapter(LocardEFencelActivity.this,
						mFenceList, this);
				lvFenceList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// Clears any "no data" view left from an earlier empty load.
				lvFenceList.setEmptyView(null);
			} else {
				Utils.noDataPullToRefresh(LocardEFencelActivity.this,
						lvFenceList);
			}
			break;
		case TYPE1:
			// 删除围栏成功后，本地删除相应的数据，并刷新列表
			mFenceList.remove(deletePositon);
			mAdapter.notifyDataSetChanged();
			break;
		case TYPE2:
			// flag here is the value that was sent, so "0" means the fence was just switched off
			// and "1" that it was switched on.
			if (flag.equals("0")) {
				// 成功关闭围栏
				CommonUtil.StartToast(LocardEFencelActivity.this, this
						.getString(R.string.toast_turnofffence));
				ivTurn.setImageDrawable(this.getResources().getDrawable(
						R.drawable.u1601));
			} else if (flag.equals("1")) {
				CommonUtil.StartToast(LocardEFencelActivity.this, this
						.getString(R.string.toast_turnonfence));
				ivTurn.setImageDrawable(this.getResources().getDrawable(
						R.drawable.u1599));
			}
			// 开关电子围栏成功后，刷新列表
			getFenceList();
			break;
		}
	}

	/**
	 * 获取电子围栏列表
	 */
	private void getFenceList() {
		showProgressDialog("");
		mRequestUtil.setResponseListener(this);
		// The list is requested for the saved IMEI and the student's school id.
		RequestParams params = mApiImpl.getFenceList(url_getFenceList, imeiNo,
				schoolId);
		mRequestUtil.httpRequest(this, params);
	}

	/**
	 * 删除电子围栏
	 * 
	 * @param schoolRailId
	 *            电子围栏的id
	 */
	private void deleteFence(String schoolRailId) {
		showProgressDialog("");
		mRequestUtil.setResponseListener(this);
		RequestParams params = mApiImpl.deleteFence(url_deleteFence,
				schoolRailId);
		mRequestUtil.httpRequest(this, params);
	}

	/**
	 * 电子围栏的开关
	 * 
	 * @param position
	 *            点击的点的位置
	 */
	private void turnOnOrOfFence(int position) {
		// Inverts the row's current flag: "0" becomes "1", and any other value becomes "0". The
		// result is kept in the field so the reply handler knows which state was requested.
		flag = mFenceList.get(position).flag;
		if (flag.equals("0")) {
			flag = "1";
		} else {
			flag = "0";
		}
		// Unlike the other requests, no progress dialog is shown for a toggle.
		mRequestUtil.setResponseListener(this);
		RequestParams params = mApiImpl.updateFenceFlag(url_updateFenceFlag,
				mFenceList.get(position).id, flag);
		mRequestUtil.httpRequest(this, params);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		if (mFenceList != null && mFenceList.size() > 0) {
			// Clearing empties the list the current adapter still holds, so the rows vanish while
			// the reload is in progress.
			mFenceList.clear();
		}
		getFenceList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击列表中条目可进行围栏编辑
		Intent intent = new Intent(LocardEFencelActivity.this,
				LocardEFenceDetailActivity.class);
		intent.putExtra("fence", STR_EDIT_FENCE);
		// 传递点击的点的位置上的那条记录
		Bundle bundle = new Bundle();
		// position counts the header row that the pull-to-refresh list adds at the top, so tapping
		// the first fence (position 1) sends index 0.
		bundle.putSerializable("fenceBean", mFenceList.get(position - 1));
		intent.putExtras(bundle);
		startActivityForResult(intent, INT_EDIT_FENCE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The "fence_back" extra is read before the request code is checked; only the value
			// "success" triggers a reload.
			if (data.getStringExtra("fence_back").equals("success")
					&& (requestCode == INT_ADD_FENCE || requestCode == INT_EDIT_FENCE)) {
				if (mFenceList != null && mFenceList.size() > 0) {
					mFenceList.clear();
				}
				getFenceList();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, final long id) {

		// 长按弹出自定义对话框，确认是否删除选中的围栏记录
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The custom layout is set after show(), because showing an AlertDialog installs its own
		// content into the window.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.common_popup_window); // 为确认框添加布局xml
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// The dialog takes 80% of the window width; on a 1080-pixel-wide window that is 864
		// pixels.
		layoutParams.width = (int) (Utils.getWindowWidth(LocardEFencelActivity.this) * 0.8);
		window.setAttributes(layoutParams);

		TextView tvContent = (TextView) window.findViewById(R.id.name);
		tvContent
				.setText(getResources().getString(R.string.dialog_msg_deletefence));
		// 为确认框中的文本控件添加点击事件
		((TextView) window.findViewById(R.id.btnOK))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 确定删除，调用接口
						deletePositon = (int) id;
						deleteFence(mFenceList.get((int) id).id);

					}
				});
		((TextView) window.findViewById(R.id.btnCancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 取消删除，对话框消失
						dialog.dismiss();
					}
				});
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void turn(View v) {// 开关电子围栏
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		// The adapter stores the row index in the switch view's tag, and this cast relies on it
		// being an Integer.
		turnOnOrOfFence((Integer) v.getTag());
		// Kept so the TYPE2 reply can change this view's icon.
		ivTurn = (ImageView) v;
	}
}
