/*
 * Shows the chat groups currently held by EMGroupManager in a pull-to-refresh list and opens a
 * group chat when a row is tapped. onCreate sets the static instance and calls initViews.
 * initViews registers a SyncListener with HXSDKHelper, and onDestroy removes it. onResume and
 * refresh rebuild the adapter from a fresh group list. A pull-down asks HomeActivity to fetch
 * groups from the server and then refreshes. A successful group sync triggers another refresh one
 * second later, and a failed sync shows a toast.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.EMGroupListAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 群聊列表
 * 
 */
@ContentView(R.layout.activity_em_group_list)
public class EMGroupListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {
	/**
	 * Replaced with a new list from EMGroupManager in initViews, onResume and refresh, each time
	 * together with a new adapter built on it; onItemClick checks its size before reading items
	 * through the adapter.
	 */
	private List<EMGroup> mList;
	private EMGroupListAdapter mAdapter;
	@ViewInject(R.id.listview)
	private PullToRefreshListView mPullToRefresh;
	/**
	 * Created with the activity on the main thread, so its delayed posts run on the UI thread
	 * where the list view can be touched.
	 */
	private Handler handler = new Handler();
	private SyncListener syncListener;
	
	@ViewInject(R.id.tvBack)
	private TextView tvBack;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.tvText)
	private TextView tvText;
	/**
	 * Non-null only between onCreate and onDestroy, so other code reading it must expect null once
	 * the screen is gone.
	 */
	public static EMGroupListActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding here means groups changed while the screen was in the background appear on
		// return.
		mList = EMGroupManager.getInstance().getAllGroups();
		mAdapter = new EMGroupListAdapter(this, 1, mList);
		mPullToRefresh.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void dataDeal(int urlCode, JSONObject resultObj) {

	}

	@Override
	public void initViews() {
		mList = EMGroupManager.getInstance().getAllGroups();
		tvTitle.setText(getString(R.string.title_grouplist));
		mPullToRefresh.setOnRefreshListener(this);
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullToRefresh.setOnItemClickListener(this);
		mAdapter = new EMGroupListAdapter(this, 1, mList);
		mPullToRefresh.setAdapter(mAdapter);
		syncListener = new SyncListener();
		// The listener is added here and removed in onDestroy. refresh is called last because its
		// guard needs mAdapter to be set already.
		HXSDKHelper.getInstance().addSyncGroupListener(syncListener);
		refresh();
	}
	
	@Event(value={R.id.tvBack})
	private void onClick(View v){
		switch(v.getId()){
		case R.id.tvBack:
			finish();			
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are skipped and the item is read at position-2, so a tap at position 2
		// opens the first group and a tap at position 5 opens the fourth.
		if (mList != null && mList.size() != 0 && (position != 0) && (position != 1)) {
			if(!CommonUtil.isFastDoubleClick()){					
				//群聊
				Utils.hxToChatGroup(this, mAdapter.getItem(position-2).getGroupId());
			}
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新去服务器上获取群组
		HomeActivity.asyncFetchGroupsFromServer();
		// Runs right after the fetch call returns and rebuilds from the locally held groups;
		// SyncListener refreshes again when a group sync reports success.
		refresh();
	}
	/**
	 * 刷新
	 */
	public void refresh(){
		// Both fields are null until initViews has set them, so calls made before then do nothing.
		if(mPullToRefresh != null && mAdapter != null){
			mList = EMGroupManager.getInstance().getAllGroups();
			mAdapter = new EMGroupListAdapter(this, 1, mList);
			mPullToRefresh.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// Stops the pull indicator one second later, whether or not the group list changed.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefresh.onRefreshComplete();
				}
			}, 1000);
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onSuccess(String URL, int statusCode, String rawJsonData, String errorNo, JSONObject response) {
		
	}

	@Override
	public void onFailure(String URL, HttpException e, String errorMsg) {
		
	}
	
	class SyncListener implements HXSDKHelper.HXSyncListener {
		@Override
		public void onSyncSucess(final boolean success) {
			// The sync result is handled inside runOnUiThread, because the handler post and the
			// toast both belong on the UI thread.
			EMGroupListActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (success) {
						// Waits one second before rebuilding the list from EMGroupManager.
						handler.postDelayed(new Runnable(){

							@Override
							public void run() {
								refresh();
							}
							
						}, 1000);
						
					} else {
						String s1 = getResources().getString(R.string.Failed_to_get_group_chat_information);
						CommonUtil.StartToast(EMGroupListActivity.this, s1);
					}
				}
			});
		}
	}
	
	    @Override
	protected void onDestroy() {
	    	// Unregistering stops sync callbacks from reaching this destroyed activity, and
	    	// clearing the field keeps a second onDestroy from removing the listener again.
	    	if (syncListener != null) {
				HXSDKHelper.getInstance().removeSyncGroupListener(syncListener);
				syncListener = null;
			}
		super.onDestroy();
		instance = null;
	}
	
	

}
