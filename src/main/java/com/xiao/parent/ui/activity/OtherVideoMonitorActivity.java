/*
 * Lists the school's monitoring points page by page and opens the player screen that matches each
 * point's system type. onCreate registers with EventBus, requests the first page and asks for
 * phone-state permission. If the permission is granted on a device whose brand matches either of
 * two names, it stores a flag and starts the X5 web core; onItemClick later reads that flag to
 * choose the H5 page variant. Pulling down, pulling up, a failed load and dataDeal all share
 * pageIndex: dataDeal replaces the list on page 1 and appends on later pages. A tree-selection
 * event or a RESULT_OK return from a player reloads from page 1.
 */
package com.xiao.parent.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.tencent.smtt.sdk.QbSdk;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.adapter.VideoMonitorAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.EventMessageBean;
import com.xiao.parent.ui.bean.VideoMonitorBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.SystemUtils;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_monitor_home)

public class OtherVideoMonitorActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    @ViewInject( R.id.listview )
    private PullToRefreshListView mPullToRefresh;
    private VideoMonitorAdapter mAdapter;
    private List<VideoMonitorBean> mList;
    /**
     * orgCode starts empty in initViews, is sent with every page request, and is replaced by the
     * organisation chosen in the tree screen.
     */
    private String schoolId, talkId,orgCode;
    @ViewInject(R.id.tvBack) private TextView tvBack;
    @ViewInject(R.id.tvTitle) private TextView tvTitle;
    private String url_monitorPointList = "" + "/API/resource/monitorListV460.do";
    /**
     * 1-based page number sent with each request. Pull-up raises it before sending; pull-down and
     * refresh reset it to 1.
     */
    private int pageIndex;
    private final static int TYPE0 = 0;
    private String nopay;
    /**
     * Request code for the player screens; only a RESULT_OK reply to it triggers a reload in
     * onActivityResult.
     */
    private final int REQUEST_CODE_CANVIEW = 1002;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        initViews();
        // Paired with the unregister call in onDestroy; onEvent can receive tree selections only
        // while registered.
        EventBus.getDefault().register(this);
        getList();
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // The brand check runs only when every requested permission was granted.
                        if (isAll) {
                            String phoneBrand = SystemUtils.getDeviceBrand();
                            LogUtil.e("手机厂商：" + phoneBrand);
                            if (!TextUtils.isEmpty(phoneBrand)) {
                                // A plain substring match on the brand string. This class only
                                // ever writes true to the flag and nothing here clears it.
                                if (phoneBrand.contains("OPPO")||phoneBrand.contains("VIVO")) {
                                    SharedPreferencesUtil.saveBoolean(OtherVideoMonitorActivity.this,SharedPreferencesUtil.IS_NEED_X5,true);
                                    initX5WebView();
                                }
                            }
                        } else {
                            Toast.makeText(OtherVideoMonitorActivity.this, "部分权限失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            Toast.makeText(OtherVideoMonitorActivity.this, "被永久拒绝授权，请在设置页面手动授予定位和手机权限", Toast.LENGTH_LONG).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(OtherVideoMonitorActivity.this);
                        } else {
                            Toast.makeText(OtherVideoMonitorActivity.this, "获取权限失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    /**腾讯TBS初始化X5webview*/
    private void initX5WebView(){
        // The view callback only logs whether the X5 view finished initialising; the core callback
        // does nothing.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished( boolean b ) {
                Log.e("app"," onViewInitFinished is " + b );
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // Uses the application context, so initialisation is not bound to this activity instance.
        QbSdk.initX5Environment( this.getApplicationContext(),cb);
    }

    @Override
    public void initViews () {
        // With no login model, the fields and list stay unset and getList also returns early, so
        // nothing is requested.
        if (mLoginModel == null)return;
        schoolId = mLoginModel.studentSchoolId;
        talkId = mLoginModel.talkId;
        orgCode = "";
        nopay = getIntent().getStringExtra("nopay");
        pageIndex = 1;
        mList = new ArrayList<>();
        tvTitle.setText("校园实况");
        mPullToRefresh.setOnRefreshListener( this);
        // BOTH lets a pull-down reload page 1 and a pull-up fetch the next page.
        mPullToRefresh.setMode( PullToRefreshBase.Mode.BOTH);
        Utils.noDataPullToRefresh(this,mPullToRefresh);
        mPullToRefresh.setOnItemClickListener( this);

        CommonUtil.StartToast(this, getString(R.string.toast_suggest_wifi_use));
    }

    private void getList(){
        if (mLoginModel == null)return;
        mRequestUtil.setResponseListener( this);
        showProgressDialog("");
        // Sends the current pageIndex and orgCode; the listener set just above routes the reply to
        // onSuccess or onFailure.
        RequestParams params =  mApiImpl.monitorPointList(url_monitorPointList, schoolId, talkId, "1", orgCode, pageIndex);
        mRequestUtil.httpRequest(OtherVideoMonitorActivity.this,params);
    }


    @Event({R.id.tvBack, R.id.tvText})
    private void onClick( View view ) {
        if (CommonUtil.isFastDoubleClick())return;
        switch ( view.getId()){
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvText:
                startActivity(new Intent(this, VideoMonitorTreeActivity.class));
                break;

        }
    }

    @Override
    public void onItemClick( AdapterView<?> adapterView, View view, int i, long l ) {
        Intent intent = null;
        if (mList == null || mList.size() == 0)return;
        // Position 0 is the list's header row, so taps on it are ignored and the data index is i -
        // 1.
        if (i == 0)return;
        if (CommonUtil.isFastDoubleClick())return;

        int position = i - 1;
        String isOnline = mList.get( position ).isOnline;
        // A point opens only when isOnline is exactly "1" and getOpen() returns "yes"; a null,
        // empty or other value shows the not-yet-open toast.
        if (TextUtils.isEmpty(isOnline) || !isOnline.equals("1") || !TextUtils.equals("yes", mList.get( position ).getOpen())){
            CommonUtil.StartToast(this, "未到视频开放时间");
            return;
        }

        String monitorSys = mList.get( position ).monitorSys;
        // Dispatch on monitorSys: "1" and "3" only show a toast, "2" opens
        // VideoMonitorPlayLCActivity with channelId, "4", "6" and "7" open an H5 page with the
        // point's URL, and "5" opens MonitorVideoPlayForHaiK620Activity. Any other value leaves
        // intent null, so nothing opens.
        if (TextUtils.isEmpty(monitorSys))return;
        if (monitorSys.equals("1")){
            CommonUtil.StartToast(this, "不再支持海康监控");
        }else if ("2".equals( monitorSys )){
            intent = new Intent( this, VideoMonitorPlayLCActivity.class );
            intent.putExtra("channelId",mList.get( position ).monitorCode);
            intent.putExtra("mCameraName", mList.get( position ).monitorName);
        } else if ("3".equals(monitorSys)) {
            CommonUtil.StartToast(this, "当前视频类型有误,请换一个试试~");
        }else if ("4".equals(monitorSys)||"6".equals(monitorSys)||"7".equals(monitorSys)){
            // 判断是否需要适配oppo和vivo的任务
            if(SharedPreferencesUtil.getBoolean(OtherVideoMonitorActivity.this,SharedPreferencesUtil.IS_NEED_X5,false)){
                intent = new Intent(this, MonitorH5PageForOppoVivoActivity.class );
            }else {
                intent = new Intent( this, MonitorH5PageActivity.class );
            }
            intent.putExtra( "title", mList.get(position).monitorName);
            intent.putExtra( "linkUrl", mList.get(position).monitorUrl);
        }else if ( "5".equals( monitorSys ) ) {
            intent = new Intent( this, MonitorVideoPlayForHaiK620Activity.class );
            intent.putExtra("mCameraName", mList.get( position ).monitorName);
            intent.putExtra("monitorCode", mList.get( position ).monitorCode);
        }

        if ( intent != null) {
            // Every opened screen also gets monitorCode and monitorName; for type "5" this puts
            // monitorCode again with the same value.
            intent.putExtra( "monitorCode", mList.get(position).monitorCode);
            intent.putExtra( "monitorName", mList.get(position).monitorName);
            // Started for a result so that onActivityResult can reload the list when the player
            // returns RESULT_OK.
            startActivityForResult( intent,REQUEST_CODE_CANVIEW );
        }
    }

    @Override
    public void onSuccess( String action, int requestCode, String result, String desc, JSONObject jsonObj ) {
        closeProgressDialog();
        // Stops the pull indicator on every reply, whether or not the result is "1".
        mPullToRefresh.onRefreshComplete();
        if (result.equals("1")){
            if (action.equals(url_monitorPointList)){
                dataDeal(TYPE0,jsonObj);
            }
        }else{
            CommonUtil.StartToast(this,desc);
        }

    }

    @Override
    public void onFailure( String action, HttpException ex, String errorMsg ) {
        // Failures show no toast. The dialog, the pull indicator and a pulled-up page are reset.
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // Example: if loading page 3 fails, pageIndex drops back to 2 and the next pull-up asks
        // for page 3 again. Page 1 is never lowered.
        if (pageIndex > 1) pageIndex--;
    }

    @Override
    public void dataDeal( int requestCode, JSONObject responseObj ) {
        switch ( requestCode ){
            case TYPE0:
                JSONArray jsonArray = responseObj.optJSONArray( "dataList" );
                // mList stays null only when initViews returned early for a missing login model,
                // and in that case the reply is ignored.
                if (mList!=null){
                    List<VideoMonitorBean> tempList = GsonTool.jsonArray2List( jsonArray,VideoMonitorBean.class );
                    // Page 1 replaces the list and builds a new adapter. Later pages are appended,
                    // because addAll at index size inserts at the end. Example: 10 rows plus a
                    // page of 10 gives 20 rows at indexes 0 to 19.
                    if(pageIndex==1){
                        mList = tempList;
                        mAdapter = new VideoMonitorAdapter(OtherVideoMonitorActivity.this, mList);
                        mPullToRefresh.setAdapter( mAdapter );
                    }else{
                        int setPosition=mList.size();
                        mList.addAll(setPosition, tempList);
                        mAdapter.notifyDataSetChanged();
                    }

                    // An empty first page turns pulling off and shows the no-data view. Any other
                    // outcome, including an empty later page, turns both directions back on and
                    // removes the empty view.
                    if (mList.size()==0 && pageIndex == 1){
                        mPullToRefresh.setMode( PullToRefreshBase.Mode.DISABLED);
                        Utils.noDataPullToRefresh(this, mPullToRefresh);
                    }else{
                        mPullToRefresh.setMode( PullToRefreshBase.Mode.BOTH);
                        mPullToRefresh.setEmptyView( null);
                    }
                }

                break;
        }
    }

    @Override
    public void onPullDownToRefresh( PullToRefreshBase<ListView> listViewPullToRefreshBase ) {
        refresh();
    }

    public void refresh(){
        // Resetting to 1 makes dataDeal replace the list instead of appending; the clear empties
        // the screen while the new request runs.
        pageIndex = 1;
        if (mList!=null && mList.size()>0){
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getList();
    }

    @Override
    public void onPullUpToRefresh( PullToRefreshBase<ListView> listViewPullToRefreshBase ) {
        // Raised before sending; onFailure lowers it again if this page fails.
        pageIndex++;
        getList();
    }

    /** 视频监控树选中的组织：只列该组织下的监控 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessageBean event) {
        // data[0] carries the org code and data[1] the header title. Delivery on the main thread
        // lets the views be updated directly here, and refresh restarts from page 1 with the new
        // org.
        if (event.flag == EventBusUtil.FLAG_MONITOR_POINT) {
            orgCode = event.data[0];
            tvTitle.setText(event.data[1]);
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only a RESULT_OK return from a screen started with REQUEST_CODE_CANVIEW reloads the
        // list.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CANVIEW){
            //如果从播放界面返回，刷新界面
            refresh();
        }
    }

}
