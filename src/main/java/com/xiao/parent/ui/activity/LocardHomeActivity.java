/*
 * Shows the home screen for a location card once both phone-state and fine-location permissions
 * are granted. After that grant, initViews sets the title and a reverse-geocoder, and getData
 * posts one request for the card's main-page data. The reply flows through onSuccess into
 * dataDeal, which keeps it in locationData, shows the IMEI and battery icon, saves the IMEI and
 * card phone to shared preferences, and starts an async reverse-geocode whose callback writes the
 * last time and address. onClick reads locationData, so every feature button stays blocked until a
 * reply arrives whose openStatus is not "0".
 */
package com.xiao.parent.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.LocardBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.LocardUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ActionSheetDialog;
import com.xiao.parent.view.RoundImageView;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_locard_home)
public class LocardHomeActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.terminalNumber)
    private TextView terminalNumber;
    @ViewInject(R.id.electricityImg)
    private ImageView electricityImg;
    @ViewInject(R.id.electricityTv)
    private TextView electricityTv;
    @ViewInject(R.id.head)
    private RoundImageView head;
    @ViewInject(R.id.nowPosition)
    private TextView nowPosition;

    /**
     * Parsed main-page reply. It stays null until dataDeal runs, and onClick treats null the same
     * as a closed card.
     */
    private LocardBean locationData;
    /**
     * Created in initViews only after permissions are granted, so getAddress depends on that grant
     * having happened.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * Card phone number, read again from preferences each time the call sheet opens.
     */
    private String phone;

    /**
     * Relative endpoint sent with the request; onSuccess compares the returned link against it to
     * route the reply.
     */
    private final String url = "/API/parent/mainPageV460.do";

    /**
     * Key that dataDeal switches on for the main-page reply.
     */
    private final int TYPE0 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews and getData run only when every requested permission is granted. A partial
        // grant shows a toast and leaves the screen unfilled: no request is sent and
        // geocoderSearch stays null.
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            initViews();
                            getData();
                        } else {
                            Toast.makeText(LocardHomeActivity.this, "部分权限失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // When the denial is permanent, the user is sent to the permission
                        // settings page; otherwise only a toast is shown.
                        if(never) {
                            Toast.makeText(LocardHomeActivity.this, "被永久拒绝授权，请在设置页面手动授予定位和手机权限", Toast.LENGTH_LONG).show();
                            XXPermissions.startPermissionActivity(LocardHomeActivity.this);
                        } else {
                            Toast.makeText(LocardHomeActivity.this, "获取权限失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.title_locator_card));
        //初始化地址转换接口
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    private void getData() {
        // Registers this activity for onSuccess and onFailure. Both of those close the progress
        // dialog opened on the next line.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.locationmain(url, mLoginModel.studentSchoolId, mLoginModel.studentId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {
            R.id.tvBack, R.id.real_time_location, R.id.history_locus,
            R.id.electronic_fence, R.id.call_out, R.id.terminal_set,
            R.id.helpOfLocationCard})
    private void onClick(View view) {
        // Every button except back needs an opened card. Before the reply arrives, or when
        // openStatus is "0", a toast replaces the action.
        if (view.getId() != R.id.tvBack) {
            if (locationData == null || locationData.openStatus.equals("0")) {
                CommonUtil.StartToast(LocardHomeActivity.this, getString(R.string.toast_no_open_location_card));
                return;
            }
        }
        // One intent shared by the cases that open another screen; the back and call cases ignore
        // it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.real_time_location:
                //实时位置
                intent.setClass(LocardHomeActivity.this, LocardRealtimeposActivity.class);
                startActivity(intent);
                break;
            case R.id.history_locus:
                //历史轨迹
                intent.setClass(LocardHomeActivity.this, LocardHistoryTrackActivity.class);
                startActivity(intent);
                break;
            case R.id.electronic_fence:
                //电子围栏
                intent.setClass(LocardHomeActivity.this, LocardEFencelActivity.class);
                startActivity(intent);
                break;
            case R.id.call_out:
                //打电话
                actionSheetDialogServiceTel();
                break;
            case R.id.terminal_set:
                //终端设置
                intent.setClass(LocardHomeActivity.this, LocardSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.helpOfLocationCard:
                //使用帮助
                intent.setClass(LocardHomeActivity.this, LocardHelpDocActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(String link, int requestCode, String result, String msg, JSONObject response) {
        closeProgressDialog();
        // Only a result of "1" counts as success, and the link check ignores replies from other
        // endpoints. Any other result shows the server's msg as a toast.
        if (result.equals("1")) {
            if (link.equals(url)) {
                dataDeal(TYPE0, response);
            }
        } else {
            CommonUtil.StartToast(LocardHomeActivity.this, msg);
        }
    }

    @Override
    public void onFailure(String link, HttpException ex, String strMsg) {
        closeProgressDialog();
        CommonUtil.StartToast(LocardHomeActivity.this, getString(R.string.toast_request_fail));
    }

    @Override
    public void dataDeal(int key, JSONObject response) {
        switch (key) {
            case TYPE0:
                locationData = GsonTool.gson2Bean(response.toString(), LocardBean.class);
                // For a closed card, locationData is still kept so that onClick can check
                // openStatus, but nothing is displayed or saved.
                if (locationData.openStatus.equals("0")) {
                    return;
                }
                terminalNumber.setText(locationData.IMEI);
                electricityTv.setText(getString(R.string.lable_terminal_electricity));
                electricityImg.setImageResource(LocardUtil.getElectricityDrawID(locationData.power));
                // An empty latitude means no position, so no geocode runs and nowPosition keeps
                // its layout text. Otherwise both strings are parsed as doubles, e.g. "39.9"
                // becomes 39.9.
                if (!"".equals(locationData.latitude)) {
                    getAddress(new LatLonPoint(Double.parseDouble(locationData.latitude), Double.parseDouble(locationData.longitude)));
                }
                // The "imei" key is read back by LocardRealtimeposActivity, and
                // "locationCardPhone" by actionSheetDialogServiceTel.
                SharedPreferencesUtil.saveString(LocardHomeActivity.this, "imei", locationData.IMEI);
                SharedPreferencesUtil.saveString(LocardHomeActivity.this, "locationCardPhone", locationData.phone);
                break;
        }
    }

    /**
     * 拨打电话选择框
     */
    private void actionSheetDialogServiceTel() {
        // Falls back to an empty string when no reply has stored a number yet.
        phone = SharedPreferencesUtil.getString(LocardHomeActivity.this, "locationCardPhone", "");
        // A one-entry array, so the sheet offers a single item; tapping it dials.
        String[] ss = new String[1];
        ss[0] = "手机号：" + phone;
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        for (String name : ss) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            CallOutPhone();
                        }
                    });
        }
        dialog.show();
    }

    /**
     * 拨打电话
     */
    private void CallOutPhone() {
        // Dials locationData.phone, the same value dataDeal saved under locationCardPhone.
        Utils.dialPhone(LocardHomeActivity.this, locationData.phone);
    }

    /**
     * 发起逆地理编码查询
     */
    public void getAddress(LatLonPoint latLonPoint) {
        // Reverse-geocodes within a radius of 200 around the point, using AMAP coordinates. The
        // answer arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * 逆地理编码查询回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 1000 with a non-null formatted address updates the text. It shows lastTime
        // followed by the address with a suffix; any other outcome leaves nowPosition unchanged.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
                nowPosition.setText(locationData.lastTime + " " + addressName);
            }
        }
    }
}
