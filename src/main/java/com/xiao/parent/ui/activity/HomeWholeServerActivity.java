package com.xiao.parent.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.OnModuleManagerListener;
import com.xiao.parent.badger.BadgeUtil;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.ui.adapter.ModuleAllAdapter;
import com.xiao.parent.ui.adapter.ModuleMyAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ModuleBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.CustomScrollView;
import com.xiao.parent.view.DragGridView;
import com.xiao.parent.view.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 全部应用
 *
 */
@ContentView(R.layout.activity_main_all_app)
public class HomeWholeServerActivity extends BaseActivity implements AdapterView.OnItemClickListener,OnModuleManagerListener {

	private String url_index = "/API/parent/parentNewPointV634.do";
	private final static int resManage = R.string.module_btn_manage;
	private final static int resFinish = R.string.module_btn_finish;

	@ViewInject(R.id.tvTitle) private TextView tvTitle;
	@ViewInject(R.id.tvText) private TextView tvText;
	@ViewInject(R.id.tvBack) private TextView tvBack;
	@ViewInject(R.id.gridMy) DragGridView gridMy;
	@ViewInject(R.id.gridAll) MyGridView gridAll;
	@ViewInject(R.id.scrollview)private CustomScrollView mScrollView;//滚动控件

	private List<ModuleBean> mListMy;
	private List<ModuleBean> mListAll;

	private ModuleMyAdapter mAdapterMy;
	private ModuleAllAdapter mAdapterAll;

	private String url_module = "/API/parent/prtAppMenuV460.do";

	private String nopay;
	public AlertDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The full module list is fetched only once. Its response then calls getIndex(), so later
		// resumes only refresh the new-item points and the arrears flag.
		if (mListAll == null || mListAll.size() == 0){
			getModule();
		}else{
			getIndex();
		}

	}

	@Override
	public void initViews() {
		tvTitle.setText(getString(R.string.title_all_app));

		// Shows the saved "my" modules at once, before any network response arrives.
		mListMy = ModuleControl.getMy(1, this);
		mListAll = new ArrayList<>();

		singleSetMy();
	}

	/**
	 * 设置ScrollView滑动事件
	 */
	private void setScrollViewEvent() {
		// Installed only after the full list has loaded, together with the drag listener.
		mScrollView.setEventInterceptInterface(new CustomScrollView.EventInterceptInterface() {
			@Override
			public boolean isScrollViewDealEvent() {
				// While in edit mode and a drag is under way, the scroll view gives up the touch
				// so the grid can move the item.
				if (getType() == TYPE_FINISH&&gridMy.isDrag()) {//滑动处于编辑状态时可以对GridView的Item进行拖拽操作
					return false;
				}
				return true;
			}
		});
	}

	private void getIndex() {

		mRequestUtil.setResponseListener(this);
		showProgressDialog("");

		// Empty when no news class has been saved.
		String newsClassId = SharedPreferencesUtil.getString(this, "newsClassId", "");
		RequestParams params = mApiImpl.indexV300(url_index, mLoginModel.studentSchoolId,mLoginModel.studentClassId,
				mLoginModel.studentId, newsClassId, mLoginModel.parentId);
		mRequestUtil.httpRequest(this, params);
	}
	/**
	 * 获取全部应用数据
	 */
	private void getModule() {

		mRequestUtil.setResponseListener(this);
		showProgressDialog("");

		RequestParams params = mApiImpl.moduleServerV360(url_module,mLoginModel.studentSchoolId);
		mRequestUtil.httpRequest(this, params);
	}

	private final static int TYPE0 = 0;
	private final static int TYPE_FINISH = 1;

	@Event({R.id.tvBack,R.id.tvText})
	private void onClick(final View v) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tvBack:
			this.finish();
			break;

		case R.id.tvText:
			
			// Mode switches are ignored in the middle of a drag.
			if(gridMy.isDrag()){
				return;
			}

			if (getType() == TYPE0) {
				tvText.setText(resFinish);
				gridMy.setDragMode(true);
				this.change();
			} else if (getType() == TYPE_FINISH) {

				// Saving is allowed only with 1 to 11 modules. Outside that range a toast is shown
				// and edit mode stays on.
				if(mListMy.size() < 1){
					CommonUtil.StartToast(this, getString(R.string.toast_my_app_min_number));
					return;
				}

				if(mListMy.size() > 11){
					CommonUtil.StartToast(this, getString(R.string.toast_my_app_max_number));
					return;
				}
				ModuleControl.save(this, mListMy);
				// Saves first, then tells the home screen to reload its module row, then leaves
				// edit mode.
				EventBusUtil.resetIndexModule();
				this.reset();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View arg1, int position, long arg3) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (parent.getId()) {
		case R.id.gridMy:
			String flag1 = mListMy.get(position).flag;
			String isFree1= mListMy.get(position).isFree;
			// Clicks on "my" modules do nothing until the index response has set nopay.
			if (TextUtils.isEmpty(nopay)) {
				return;
			}
			// nopay must be an integer string, or Integer.valueOf throws. A positive count blocks
			// only items whose isFree is "1".
			if (!TextUtils.isEmpty(nopay) && Integer.valueOf(nopay) > 0&&isFree1.equals("1")) {// 是否有欠费
				// The dialog is built once and reused by later clicks.
				if (myDialog == null) {
					myDialog = iniPayDialog(HomeWholeServerActivity.this);
				} else {
					myDialog.show();
				}
				return;
			}
			ModuleControl.startActivity(this, flag1,nopay);
			break;
		case R.id.gridAll:
			String flag= mListAll.get(position).flag;
			String isFree= mListAll.get(position).isFree;
			if (!TextUtils.isEmpty(nopay) && Integer.valueOf(nopay) > 0 && isFree.equals("1")) {// 是否有欠费
				if (myDialog == null) {
					myDialog = iniPayDialog(HomeWholeServerActivity.this);
				} else {
					myDialog.show();
				}
				return;
			}
			ModuleControl.startActivity(this, flag,nopay);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String url, int results, String r, String jsonString, JSONObject jsonData) {

		closeProgressDialog();
		// Only r equal to "1" is handled. Other replies and failures leave the screen as it is.
		if (r.equals("1")) {

			if (url.equals(url_index)) {
				dataDeal(0, jsonData);
			}
			if (url.equals(url_module)) {
				// Loads the index only after the full list exists, so the points are also applied
				// to the new list.
				dataDeal(1, jsonData);
                getIndex();
			}
		}
	}
	@Override
	public void onFailure(String url, HttpException ex, String mag) {
		closeProgressDialog();
	}

	@Override
	public void dataDeal(int type, JSONObject jsonData) {
		switch (type) {
		case 0:
			indexDeal(jsonData);
			break;
		case 1:
			JSONArray array=jsonData.optJSONArray("pAllModule");
			List<ModuleBean.CodeBean> beanList= GsonTool.jsonArray2List(array,ModuleBean.CodeBean.class);
			mListAll = ModuleControl.getAllFromServer(this, beanList);
			this.reset();
			setDragChange();
			setScrollViewEvent();//设置子控件触摸事件
			break;

		default:
			break;
		}
	}

	/**
	 * 拖动排序时交换我的应用列表中的位置
	 */
	private void setDragChange() {
		gridMy.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				// An item is moved from one slot to another by adjacent swaps, which shifts the
				// items in between. For example, from 1 to 3 swaps (1,2) then (2,3): the old item
				// 1 ends at 3, and items 2 and 3 move to 1 and 2.
				if (from < to) {
					for (int i = from; i < to; i++) {
						if (i + 1 < mListMy.size()) {
							Collections.swap(mListMy, i, i + 1);
						}
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(mListMy, i, i - 1);
					}
				}
				// Hides the cell at the drop slot while the floating copy is dragged. -1 in
				// onStopDrag shows every cell again.
				mAdapterMy.setHideItemPosition(to);
				mAdapterMy.notifyDataSetChanged();
			}
			@Override
			public void onStopDrag() {
				mAdapterMy.setHideItemPosition(-1);
				mAdapterMy.notifyDataSetChanged();
			}
		});
	}

	private void indexDeal(JSONObject response) {

		if (response != null && response.length() > 0) {

			ModuleBean.NewPoint newPoint =  GsonTool.gson2Bean(response.toString(), ModuleBean.NewPoint.class);
			if(newPoint==null){
				return;
			}
			nopay =newPoint.nopay;
			ModuleBean.Module module= newPoint.module;
			if(module==null){
				return;
			}
            // The adapters are rebuilt in the current mode, so a refresh does not leave edit mode.
            // Item clicks work only outside edit mode.
            int type = getType();
            mListMy = ModuleControl.setNewPoint(mListMy, module);

            mAdapterMy =new ModuleMyAdapter(this, mListMy, type);
            if(type==TYPE0){
                gridMy.setOnItemClickListener(this);
            }else {
                gridMy.setOnItemClickListener(null);
            }
            mAdapterMy.setOnModuleControlListener(this);
            gridMy.setAdapter(mAdapterMy);

            mListAll = ModuleControl.setNewPoint(mListAll, module);
            // Receives mListMy so the full grid can tell which modules are already chosen.
            mAdapterAll =new ModuleAllAdapter(this, mListAll, type,mListMy);
            if(type==TYPE0){
                gridAll.setOnItemClickListener(this);
            }else {
                gridAll.setOnItemClickListener(null);
            }
            mAdapterAll.setOnModuleControlListener(this);
            gridAll.setAdapter(mAdapterAll);

            int totalUnreadCount = ModuleControl.getTotalUnreadCount(module);

            // The unread total is stored and also pushed to the launcher badge.
            SharedPreferencesUtil.saveInt(this, SharedPreferencesUtil.BADGER_COUNT, totalUnreadCount);
            BadgeUtil.sendBadgeNotification(null, 0,
                    getApplicationContext(), totalUnreadCount,
                    totalUnreadCount);
		}
	}

	private int getType(){
		// The mode is read from the button text. Any text other than the two labels counts as
		// TYPE0.
		String mag = tvText.getText().toString();
		if (mag.equals(getString(resManage))) {
			return TYPE0;
		}else if (mag.equals(getString(resFinish))) {
			return TYPE_FINISH;
		}
		return TYPE0;
	}

	@Override
	public void del(int position) {
		// Changes the shared list, then rebuilds both adapters in edit mode.
		mListMy.remove(position);
		this.change();
	}

	@Override
	public void add(ModuleBean bean) {
		mListMy.add(bean);
		this.change();
	}
	
	private void reset(){
		tvText.setText(resManage);

		mAdapterMy =new ModuleMyAdapter(this, mListMy, TYPE0);
		gridMy.setOnItemClickListener(this);
		mAdapterMy.setOnModuleControlListener(this);
		gridMy.setAdapter(mAdapterMy);
		
		mAdapterAll =new ModuleAllAdapter(this, mListAll, TYPE0,mListMy);
		gridAll.setOnItemClickListener(this);
		mAdapterAll.setOnModuleControlListener(this);
		gridAll.setAdapter(mAdapterAll);

		gridMy.setDragMode(false);
	}
	
	public void change(){
		
		// Edit mode: new adapters in TYPE_FINISH, with item clicks turned off on both grids.
		mAdapterMy =new ModuleMyAdapter(this, mListMy, TYPE_FINISH);
		gridMy.setOnItemClickListener(null);
		mAdapterMy.setOnModuleControlListener(this);
		gridMy.setAdapter(mAdapterMy);
		
		mAdapterAll =new ModuleAllAdapter(this, mListAll, TYPE_FINISH,mListMy);
		gridAll.setOnItemClickListener(null);
		mAdapterAll.setOnModuleControlListener(this);
		gridAll.setAdapter(mAdapterAll);
		
	}
	
	public void singleSetMy(){
		mAdapterMy =new ModuleMyAdapter(this, mListMy, TYPE0);
		gridMy.setOnItemClickListener(this);
		gridMy.setAdapter(mAdapterMy);
	}
	/**
	 * 欠费dialog
	 */
	public static AlertDialog iniPayDialog(final Context context) {

		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes the first Back press, so Back does not close the dialog. Only the two
				// buttons close it.
				return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
			}
		};
		final AlertDialog myDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.setOnKeyListener(keyListener);
		myDialog.show();

		// The custom layout is set after show(), so it replaces the content AlertDialog installs
		// when shown.
		Window window = myDialog.getWindow();
		window.setContentView(R.layout.dialog_wppay_arrearage_372);
		TextView dialog_tvClose = (TextView) window.findViewById(R.id.dialog_tvClose);
		Button dialog_btn = (Button)window.findViewById(R.id.dialog_btn);

		dialog_tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myDialog.dismiss();
			}
		});
		dialog_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myDialog.dismiss();
				Intent intent = new Intent(context,HomeEduFeesActivity.class);
				context.startActivity(intent);
			}
		});
		return myDialog;
	}



}
