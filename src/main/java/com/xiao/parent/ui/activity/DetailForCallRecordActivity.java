/*
 * Shows the details of one call record and lets the user call the other party back. On create it
 * reads relTalkId from the intent and requests the record detail. The response fills the name,
 * avatar and phone number, plus an expandable list of record groups that is kept fully expanded.
 * The first tap on the call icon requests that contact's phone list, and the response opens a
 * picker; later taps reuse the cached list. Both requests share this activity as their listener,
 * and onSuccess picks the dataDeal branch by matching the request URL.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.NetPhoneCallRecordDetailAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.NetPhoneRecordDetail;
import com.xiao.parent.ui.bean.UserPhone;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.MesssageUtil;
import com.xiao.parent.view.ActionSheetDialog;
import com.xiao.parent.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 通话记录详情页
 */
@ContentView(R.layout.activity_call_record_detail)
public class DetailForCallRecordActivity extends BaseActivity{
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.ivIcon)
    private CircleImageView ivIcon;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvPhoneNum)
    private TextView tvPhoneNum;
    @ViewInject(R.id.ivCallPhone)
    private ImageView ivCallPhone;
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    /**
     * Inner list of mPullToRefresh, obtained in initViews; all adapter and group calls go through
     * it.
     */
    private ExpandableListView listview;
    /**
     * Phone options shown in the picker, replaced in dataDeal case 1. Picker items are added in
     * this list's order, so a picker position maps straight to an index here.
     */
    private List<UserPhone> mListPhone;
    /**
     * Stays null until the detail response parses; actionSheetDialog does nothing while it is
     * null.
     */
    private NetPhoneRecordDetail detailBean;

    /**
     * Read from the intent extra "relTalkId". It is sent with both requests and passed on to
     * NetPhoneCallActivity.
     */
    private String relTalkId;

    /**
     * These paths also act as routing keys: onSuccess compares the returned url against them with
     * equals.
     */
    private String url_getVoipPhoneRecordDetail = "/API/resource/voip/getVoipPhoneRecordDetailV460.do";
    private String url_getUserPhone = "/API/resource/voip/getUserPhoneV460.do";
    /**
     * Cleared only in dataDeal case 1. A failed or non-"1" phone-list response leaves it true, so
     * the next tap requests the list again.
     */
    private boolean isFirstCall = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because getDetail sends relTalkId, which initViews reads from
        // the intent.
        initViews();
        getDetail();
    }

    @Override
    public void initViews() {
        tvTitle.setText("通话详情");
        relTalkId = getIntent().getStringExtra("relTalkId");
        mListPhone = new ArrayList<>();
        listview = mPullToRefresh.getRefreshableView();
        // Pulling is turned off; the widget only hosts the expandable list.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        // A null indicator removes the expand/collapse arrow, which would be pointless because
        // groups never collapse.
        listview.setGroupIndicator(null);
    }

    /**
     * 获取通话详情
     */
    private void getDetail(){
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getVoipPhoneRecordDetail(url_getVoipPhoneRecordDetail, mLoginModel.studentSchoolId,
                mLoginModel.talkId,
                relTalkId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 拨打电话时获取电话信息
     */
    private void getUserPhone(){
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getUserPhone(url_getUserPhone, mLoginModel.studentSchoolId,
                relTalkId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack, R.id.ivCallPhone})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.tvBack:
                if(CommonUtil.isFastDoubleClick()){
                    return;
                }
                finish();
                break;
            case R.id.ivCallPhone:
                // On the first tap no dialog opens here; the picker appears from dataDeal once the
                // phone list arrives.
                if (isFirstCall){
                    getUserPhone();
                }else {
                    actionSheetDialog();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 拨打电话选择框
     */
    private void actionSheetDialog(){
        // If the phone list arrives before the detail, nothing is shown. The next tap then opens
        // the picker directly, because isFirstCall is already false.
        if (detailBean == null){
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(DetailForCallRecordActivity.this).builder();
        dialog.setTitle("呼叫"+detailBean.getName());
        for (UserPhone p : mListPhone){
            String phoneType = p.getPhoneType();
            // A phone type other than "0" or "1" still adds an item, with an empty title, so
            // picker positions stay aligned with mListPhone.
            String title = "";
            if (TextUtils.equals("0", phoneType)){
                title = "网络电话 "+p.getPhoneNum();
            } else if (TextUtils.equals("1", phoneType)){
                title = "普通电话 "+p.getPhoneNum();
            }
            dialog.addSheetItem(title, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // 选项序号从1开始
                            which = which - 1;
                            // A network-phone choice dials detailBean's VoIP number, not the
                            // chosen entry's phone number.
                            if (TextUtils.equals(mListPhone.get(which).getPhoneType(), "0")){
                                Intent intent = new Intent(DetailForCallRecordActivity.this,NetPhoneCallActivity.class);
                                intent.putExtra("calledPhone",detailBean.getVoipPhone());
                                intent.putExtra("relTalkId",relTalkId);
                                intent.putExtra("call_name", detailBean.getName());
                                startActivity(intent);
                            }else{
                                // Every type other than "0" falls through to a normal call.
                                String phone = mListPhone.get(which).getPhoneNum();
                                // Dashes are stripped before dialing, e.g. "010-12345678" becomes
                                // "01012345678".
                                if (phone.contains("-")){
                                    phone = phone.replace("-","");
                                }
                                MesssageUtil.call(DetailForCallRecordActivity.this, phone);
                            }
                        }
                    });
        }

        dialog.show();
    }

    @Override
    public void onSuccess(String url, int requesttype, String status, String moreStatus, JSONObject jo) {
        closeProgressDialog();
        // Only status "1" reaches dataDeal; any other status shows moreStatus as a toast.
        if (status.equals("1")) {
            if (url.equals(url_getVoipPhoneRecordDetail)) {
                //获取详情
                dataDeal(0, jo);
            }
            if (url.equals(url_getUserPhone)) {
                //获取电话
                dataDeal(1,jo);
            }
        } else {
            CommonUtil.StartToast(this, moreStatus);
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
        CommonUtil.StartToast(this, msg);
    }

    @Override
    public void dataDeal(int type, JSONObject jo) {
        switch (type){
            case 0:
                //获取通话详情
                detailBean = GsonTool.gson2Bean(jo.toString(), NetPhoneRecordDetail.class);
                // A parse result of null leaves the header and list unchanged.
                if (detailBean != null){
                    CommonUtil.setTvContent(tvName, detailBean.getName());
                    if (!TextUtils.isEmpty(detailBean.getHeadUrl())){
                        ImageLoaderUtil.newInstance().normalLoadImage(detailBean.getHeadUrl(), ivIcon, R.drawable.img_hx_icon_single);
                    }else{
                        ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_hx_icon_single));
                    }
                    CommonUtil.setTvContent(tvPhoneNum, detailBean.getPhone());
                    List<NetPhoneRecordDetail.RecordGroup> list = detailBean.getRecordList();
                    // The adapter is attached only for a non-empty list; otherwise the list shows
                    // nothing.
                    if (list != null && list.size() > 0){
                        NetPhoneCallRecordDetailAdapter mAdapter = new NetPhoneCallRecordDetailAdapter(this, list);
                        listview.setAdapter(mAdapter);
                        // Every group is expanded right after the adapter is set.
                        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                            listview.expandGroup(i);
                        }
                        // 分组始终展开，点击不收起
                        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                                        long id) {
                                return true;
                            }
                        });
                    }
                }


                break;
            case 1:
                //获取拨打电话
                isFirstCall = false;
                List<UserPhone> listPhone= GsonTool.jsonArray2List(jo.optJSONArray("list"), UserPhone.class);
                // The list is cleared first so a new response replaces the old entries instead of
                // appending to them.
                mListPhone.clear();
                if (listPhone.size() > 0){
                    mListPhone.addAll(listPhone);
                }
                actionSheetDialog();
                break;
        }
    }
}
