/*
 * Base class for this app's fragments. onCreate keeps the host activity as the context, gets the
 * shared request helper, builds an API helper and loads the login list and login model from
 * preferences. The layout is built by xUtils injection in onCreateView. onViewCreated injects
 * again only when a subclass replaced onCreateView without calling it. The progress dialog follows
 * the same show and close pattern as the activity base classes, and onDestroy dismisses it.
 */
package com.xiao.parent.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.http.HttpRequestApiImpl;
import com.xiao.parent.http.HttpRequestUtil;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.CustomProgressDialog;

import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment implements HttpRequestUtil.ResponseListener {

	public static final int TYPE0 = 0;
	public static final int TYPE1 = 1;
	public static final int TYPE2 = 2;
	public static final int TYPE3 = 3;
	public static final int TYPE4 = 4;
	public static final int TYPE5 = 5;
	public static final int TYPE6 = 6;

	public Context ct;
	/**
	 * Static and separate from the activities' login models; each fragment's onCreate overwrites
	 * it from preferences.
	 */
	public static LoginBean mLoginModel;
	public View view;
	public HttpRequestUtil mRequestUtil;
	public HttpRequestApiImpl mApiImpl;
	public List<LoginBean> mLoginList;

	public abstract void initViews();

	public abstract void loadData();

	public abstract void dataDeal(int type, JSONObject obj);

	/**
	 * Held per fragment, so each dialog keeps the context of the activity that shows it.
	 */
	private CustomProgressDialog mProgressDialog;
	/**
	 * Set only in this class's onCreateView, so onViewCreated can tell whether the view was
	 * already injected.
	 */
	private boolean injected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the host activity as it was at onCreate, for subclasses that need a Context.
		ct = getActivity();
		mRequestUtil = HttpRequestUtil.getInstance();
    mApiImpl = new HttpRequestApiImpl(getActivity());
		mLoginList = (List<LoginBean>) SharedPreferencesUtil.getObj(getActivity(), "loginlist");
		mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(getActivity(), "loginmodel");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		injected = true;
		view = x.view().inject(this, inflater, container);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// If a subclass overrides onCreateView without calling super, the flag stays false and the
		// view that subclass returned is injected here instead.
		if (!injected) {
			x.view().inject(this, this.getView());
		}
	}

	// 显示加载进度条
	public void showProgressDialog(String msg) {
		if (mProgressDialog == null) {
			// Built with the host activity as its context, because a dialog needs an activity
			// window to show in.
			mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		mProgressDialog.setCanceledOnTouchOutside(false);
		if (!TextUtils.isEmpty(msg)) {
			mProgressDialog.setMessage(msg);
		} else {
			mProgressDialog.setMessage(getString(R.string.dialog_msg_loading));
		}
		if (!mProgressDialog.isShowing()) {
			// The dialog is shown only when Utils.isValidContext accepts the host activity;
			// otherwise the call only updates the message.
			if (Utils.isValidContext(getActivity())) {
				mProgressDialog.show();
			}
		}
	}

	/**
	 * 关闭进度框
	 */
	public void closeProgressDialog() {
		if (mProgressDialog == null)
			return;
		mProgressDialog.dismiss();
		mProgressDialog = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed when the fragment is destroyed, so the dialog does not stay on screen after
		// the fragment is gone.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
