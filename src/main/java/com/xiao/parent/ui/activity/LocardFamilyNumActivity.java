/*
 * Lists the family (SOS) phone numbers stored for the card and lets the parent edit any slot whose
 * flag is not "1". A tap opens an input dialog, a valid cell number or an empty entry is saved to
 * the server by its 1-based slot number, and on success the list is fetched again. All replies
 * come back through onSuccess, which routes them by request path to dataDeal. The adapter is
 * created once over mList, and later loads refill that same list object.
 */
package com.xiao.parent.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.adapter.LocardFamilyNumAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.LocardBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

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
 * 亲情号码列表页
 */
@ContentView(R.layout.activity_common_listview)
public class LocardFamilyNumActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.listview)
	private ListView listview;

	private LocardFamilyNumAdapter mAdapter;
	/**
	 * Shared with the adapter, so it is always cleared and refilled and never reassigned.
	 */
	private List<LocardBean.LocardFamilyNumBean> mList;
	private String imeiNo;

	/** 获取号码列表 */
	private final String url_list = "/API/parent/sosNumberListV460.do";
	/** 新增/保存亲情号码 */
	private final String url_save_sos = "/API/parent/saveSosNumberV460.do";
	/**
	 * Selectors for the dataDeal branches: list loaded and number saved.
	 */
	private final int TYPE0 = 0;
	private final int TYPE1 = 1;
	/**
	 * The open edit dialog, or null when none is showing; onDestroy dismisses it if it is still
	 * open.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getData();
	}

	@Override
	public void initViews() {
		tvTitle.setText(getString(R.string.title_sos_phone));
		imeiNo = SharedPreferencesUtil.getString(this, "imei", "");
		mList = new ArrayList<LocardBean.LocardFamilyNumBean>();
		mAdapter = new LocardFamilyNumAdapter(this, mList);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
	}

	/**
	 * 获取接口数据
	 */
	private void getData() {
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.sosnumberlist(url_list, imeiNo);
		mRequestUtil.httpRequest(this, params);
	}

	/**
	 * 保存/新增号码
	 * 
	 * @param which
	 *            第几个号码
	 * @param phone
	 *            号码
	 */
	private void saveSosNumber(int which, String phone) {
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl
				.savesosnumber(url_save_sos, imeiNo, phone, which + "");

		mRequestUtil.httpRequest(this, params);
	}

	@Event(value = { R.id.tvBack })
	private void OnClick(View v) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			break;

		default:
			break;
		}
	}

	private void showPopup(final int which, String phone) {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_edit_sos);
		// Asks for the keyboard to show with the dialog; clearing the two focus flags lets the
		// EditText in an AlertDialog window receive focus and input.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = (int) (Utils.getWindowWidth(this) * 0.8);
		window.setAttributes(layoutParams);

		final EditText etContent = (EditText) window
				.findViewById(R.id.etContent);
		TextView btnOk = ((TextView) window.findViewById(R.id.btnOK));
		TextView btnCancel = ((TextView) window.findViewById(R.id.btnCancel));

		etContent.setText(phone);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = etContent.getText().toString().trim();
				// An empty entry passes alongside a valid cell number; anything else keeps the
				// dialog open and shows a warning.
				if (Utils.isCellPhoneNumber(phone) || phone.equals("")) {
					dialog.dismiss();
					dialog = null;
					// Converts the 0-based row index to the 1-based slot number, so the first row
					// is saved as slot 1.
					saveSosNumber(which + 1, phone);
				} else {
					CommonUtil.StartToast(LocardFamilyNumActivity.this,
							getString(R.string.toast_phoneno_notempty_correct));
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消编辑，对话框消失
				dialog.dismiss();
				// Resetting the field lets onDestroy tell that no dialog is still open.
				dialog = null;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 编辑
		if (mList.get((int) id).flag.equals("1")) {
			// flag等于1则不能修改号码
			CommonUtil.StartToast(this, getString(R.string.toast_no_enable_edit));
			return;
		} else {
			// The row id is used as the list index, and the row's current number pre-fills the
			// input.
			showPopup((int) id, mList.get((int) id).familyPhone);
		}
	}

	@Override
	public void onSuccess(String url, int type, String code, String msg,
			JSONObject json) {
		closeProgressDialog();
		if (code.equals("1")) {
			// 接口请求成功
			if (url.equals(url_list)) {
				// 数据获取成功
				dataDeal(TYPE0, json);
			} else if (url.equals(url_save_sos)) {
				// 亲情号码新增/保存成功
				dataDeal(TYPE1, json);
			}
		} else {
			// 接口请求失败
			CommonUtil.StartToast(this, msg);
		}
	}

	@Override
	public void onFailure(String url, HttpException ex, String msg) {
		closeProgressDialog();
		CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
	}

	@Override
	public void dataDeal(int type, JSONObject jObject) {
		switch (type) {
		case TYPE0:
			JSONArray ja = jObject.optJSONArray("list");
			// The list is cleared in place so the adapter, which holds this same list, sees the
			// new rows after notifyDataSetChanged.
			if (mList.size() > 0) {
				mList.clear();
			}
			List<LocardBean.LocardFamilyNumBean> list = GsonTool.jsonArray2List(ja,
					LocardBean.LocardFamilyNumBean.class);
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
			break;
		case TYPE1:
			CommonUtil.StartToast(this, this.getString(R.string.toast_edit_sucess));
			// After a save, the full list is fetched again instead of updating the row locally.
			getData();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
