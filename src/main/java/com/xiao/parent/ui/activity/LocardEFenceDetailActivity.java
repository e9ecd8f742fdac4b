/*
 * Lets a parent create or edit an electronic fence: a named circle on an AMap map with a center, a
 * radius of 200 to 3000 m and an effective time of every day or workdays. onCreate runs init, then
 * initFence, then initViews. init gets the map, starts a one-shot location fix and wires the
 * geocoder, map-click and seek bar listeners. initFence picks add or edit mode from the intent and
 * seeds the form. Map clicks, the location fix, the seek bar and the time sheet all write into the
 * shared mFence bean, while reverse geocoding fills its address asynchronously. Save validates,
 * posts mFence to the add or edit endpoint, and on status "1" returns RESULT_OK and finishes.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.http.HttpRequestUtil;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.LocardBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ActionSheetDialog;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：添加编辑电子围栏
 */
@ContentView(R.layout.activity_locard_add_fence)
public class LocardEFenceDetailActivity extends BaseActivity implements HttpRequestUtil.ResponseListener,
        AMap.OnMapClickListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Tags passed to dataDeal: TYPE0 after a successful add, TYPE1 after a successful edit.
     */
    private final int TYPE0 = 0;
    private final int TYPE1 = 1;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvText)
    private TextView tvSave;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.et_fence_name)
    private EditText etFenceName;
    @ViewInject(R.id.tv_effect_time)
    private TextView tvEffectTime;
    @ViewInject(R.id.tv_centre_name)
    private TextView tvCentreName;
    @ViewInject(R.id.tv_fence_radius)
    private TextView tvFenceRadius;
    @ViewInject(R.id.seekBar_fence)
    private SeekBar mFenceSeekBar;
    @ViewInject(R.id.map_add_fence)
    private MapView mapView;
    @ViewInject(R.id.ll_fence_time)
    private LinearLayout llEffectName;
    /**
     * Last reverse-geocoded address with the 附近 suffix, shown as the center name.
     */
    private String strCentre;
    private String imeiNo;
    private String schoolId;
    private Circle mCircle;
    private Marker mMaker;
    private CircleOptions mCircleOptions;
    private MarkerOptions mMarkerOptions;
    private GeocodeSearch geocoderSearch;
    private AMap aMap;
    /**
     * Coordinates of the first location fix in add mode.
     */
    private double myLat, myLon;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * true when creating a new fence; selects the title, the add endpoint and whether the location
     * fix places the center.
     */
    private boolean isAdd = false;// 默认为修改状态
    private LocardBean.LocardEFenceBean mFence;
    /**
     * Relative endpoint paths; onSuccess compares the returned url against these to tell an add
     * response from an edit response.
     */
    private final String url_Add = "/API/parent/saveLocationRailV460.do";
    private final String url_Edit = "/API/parent/updateLocationRailV460.do";
    /**
     * Set only in edit mode and cleared by the first drawCircle, so only the initial draw of the
     * saved center zooms to level 15.
     */
    private boolean isEdit = false;
    // 半径
    private int mRadius = 500;
    /**
     * The radius is progress + misLength, so the seek bar max of maxRadius - misLength = 2800 caps
     * the radius at 3000 m.
     */
    private final int maxRadius = 3000;
    // 最小半径，滑动条进度从此值起算
    private final int misLength = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState); // 此方法必须调用
        // init must run before initFence because it sets the seek bar max and listener that
        // initFence's setProgress relies on, and gets the aMap used by drawCircle; initViews runs
        // last because it reads isAdd.
        init();
        initFence();
        initViews();
    }

    private void initFence() {
        // Edit mode is chosen when the "fence" extra ends with EDIT_FENCE; any other value means
        // add mode.
        if (getIntent().getStringExtra("fence").endsWith("EDIT_FENCE")) {
            isAdd = false;
            isEdit = true;
            mFence = (LocardBean.LocardEFenceBean) getIntent().getSerializableExtra("fenceBean");
            etFenceName.setText(mFence.railName);
            etFenceName.setSelection(mFence.railName.length());
            if (mFence.railTime.equals("1")) { // 1：每天，2：工作日
                setEffectTimeText(getResources().getString(R.string.sheet_fence_time_everyday));
            } else {
                setEffectTimeText(getResources().getString(R.string.sheet_fence_time_workday));
            }
            tvCentreName.setText(mFence.locationAddress);
            tvFenceRadius.setText(mFence.railRadius);
            // The radius arrives as a string and may have a fraction: "800.0" parses to 800 and
            // "800.7" truncates to 800.
            int mLength = (int) Double.valueOf(mFence.railRadius).doubleValue();
            // Set here for drawCircle below: at the 200 m minimum the progress stays 0, so no
            // onProgressChanged runs.
            mRadius = mLength;
            // For 800 m this sets progress 600, which fires onProgressChanged and rewrites
            // railRadius as "800".
            mFenceSeekBar.setProgress(mLength - misLength);
            // drawCircle sees isEdit true here, so it zooms to the saved center at level 15.
            drawCircle(new LatLng(Double.valueOf(mFence.railLatitude), Double.valueOf(mFence.railLongitude)));
        } else {
            isAdd = true;
            isEdit = false;
            // A blank bean that map clicks, the location fix, the seek bar and the time sheet fill
            // in before saving.
            mFence = new LocardBean().new LocardEFenceBean();
            tvFenceRadius.setText(misLength + "");
        }
        if (isAdd) {
            CommonUtil.StartToast(this, getString(R.string.hint_enter_toast));
            // This overwrites the 200 set above. The setProgress(300) call then runs
            // onProgressChanged, which stores "500" in railRadius, so the radius check in isInputValid
            // passes before the user moves the bar.
            tvFenceRadius.setText(mRadius + "");
            mFenceSeekBar.setProgress(mRadius - misLength);
        } else {
            CommonUtil.StartToast(this, getString(R.string.hint_enter_toast2));
        }
    }

    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息（默认返回地址信息）
        // With a one-shot fix onLocationChanged gets a single result; its isAdd and marker checks
        // also keep any later fix from moving the center.
        mLocationOption.setOnceLocation(true);//设置是否只定位一次,默认为false
        mLocationOption.setWifiActiveScan(true);//设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setMockEnable(false);//设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setInterval(2000);//设置定位间隔是2秒
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

        // Reverse-geocode results for both the location fix and map clicks arrive in
        // onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        aMap.setOnMapClickListener(this);

        // 初始化圈和定位图标
        initCircle();
        // Progress 0..2800 maps to 200..3000 m in onProgressChanged.
        mFenceSeekBar.setMax(maxRadius - misLength);
        mFenceSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initCircle() {
        // Options reused for every circle; the 30 m radius is replaced by mRadius whenever
        // drawCircle or magnifyOrShrinkCircle runs.
        mCircleOptions = new CircleOptions()
                .radius(30) //设置半径
                .strokeColor(getResources().getColor(R.color.color_fence_phone_loc_outs))
                .fillColor(getResources().getColor(R.color.color_fence_phone_loc_ins))
                .strokeWidth(1);

        // Anchor 0.5, 0.5 centers the icon on the point.
        mMarkerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.img_location_my_position_icon))//必须
                .anchor(0.5f, 0.5f);
    }

    @Override
    public void initViews() {
        if (isAdd) {
            tvTitle.setText(getString(R.string.title_add_rail));
        } else {
            tvTitle.setText(getString(R.string.title_edit_rail));
        }
        tvSave.setText(getString(R.string.btn_save_rail));
        // imei falls back to "" when unset; it and schoolId go into every add or edit request.
        imeiNo = SharedPreferencesUtil.getString(this, "imei", "");
        schoolId = mLoginModel.studentSchoolId;
    }

    @Event({R.id.tvText, R.id.tvBack, R.id.ll_fence_time})
    private void onClick(View view) {
        // Drops a click that CommonUtil.isFastDoubleClick judges too close to the previous one.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvText:
                // Save proceeds only when isInputValid passes, which also copies the typed name
                // into mFence.
                if (isInputValid()) {
                    if (isAdd) {
                        addFence();
                    } else {
                        editFence();
                    }
                }
                break;
            case R.id.tvBack:
                finish();
                break;
            case R.id.ll_fence_time:
                actionSheetDialog();
                break;
        }
    }

    private void editFence() {
        // Save stays disabled until onSuccess or onFailure re-enables it; the edit request carries
        // mFence.id to name the fence being updated.
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getResources().getString(R.string.dialog_msg_edit_fence));
        tvSave.setEnabled(false);
        RequestParams params = mApiImpl.editFence(url_Edit, mFence.id, imeiNo, mFence.railName, mFence.railTime,
                mFence.railLatitude, mFence.railLongitude, mFence.railRadius, mFence.locationAddress, schoolId);
        mRequestUtil.httpRequest(this, params);
    }

    private void addFence() {
        // Same flow as editFence but without an id, posting to url_Add.
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getResources().getString(R.string.dialog_msg_add_fence));
        tvSave.setEnabled(false);
        RequestParams params = mApiImpl.addFence(url_Add, imeiNo, mFence.railName, mFence.railTime,
                mFence.railLatitude, mFence.railLongitude, mFence.railRadius, mFence.locationAddress, schoolId);
        mRequestUtil.httpRequest(this, params);
    }

    private void actionSheetDialog() {
        // Items are added in this order; mSheetItemClick maps which 1 to every day ("1") and 2 to
        // workdays ("2").
        String[] fenceTimes = {
                getString(R.string.sheet_fence_time_everyday),
                getString(R.string.sheet_fence_time_workday)
        };

        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        for (String fenceTime : fenceTimes) {
            dialog.addSheetItem(fenceTime, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mSheetItemClick(which);
                        }
                    });
        }
        dialog.show();
    }

    protected void mSheetItemClick(int which) {
        // 1：每天，2：工作日
        switch (which) {
            // Any which other than 1 or 2 leaves railTime and the text unchanged.
            case 1:
                mFence.railTime = "1";
                setEffectTimeText(getString(R.string.sheet_fence_time_everyday));
                break;
            case 2:
                mFence.railTime = "2";
                setEffectTimeText(getString(R.string.sheet_fence_time_workday));
                break;
        }
    }

    /**
     * 返回值，true：不为空，false：为空
     *
     * @return
     */
    private boolean isInputValid() {
        // Checks run in order and stop with a toast at the first empty value: name, effective time
        // text, then the stored radius string.
        if (Utils.stringIsNull(etFenceName.getText().toString())) {
            CommonUtil.StartToast(this, getString(R.string.toast_fence_name_null));
            return false;
        } else if (Utils.stringIsNull(tvEffectTime.getText().toString())) {
            CommonUtil.StartToast(this, getString(R.string.toast_fence_time_null));
            return false;
        } else if (Utils.stringIsNull(mFence.railRadius)) {
            CommonUtil.StartToast(this, getString(R.string.toast_fence_radius_null));
            return false;
        } else {
            // The name is copied only after all checks pass, right before the request is built.
            mFence.railName = etFenceName.getText().toString();
            return true;
        }
    }


    @Override
    public void onSuccess(String url, int tag, String statu, String message, JSONObject json) {
        // Both outcomes close the progress dialog and re-enable save.
        closeProgressDialog();
        tvSave.setEnabled(true);
        // Only status "1" counts as success; any other status shows the server message and keeps
        // the screen open.
        if (statu.equals("1")) {
            if (url.equals(url_Add)) {
                dataDeal(TYPE0, json);
            } else if (url.equals(url_Edit)) {
                dataDeal(TYPE1, json);
            }
        } else {
            CommonUtil.StartToast(this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String errorMsg) {
        closeProgressDialog();
        tvSave.setEnabled(true);
        // mFence keeps its values after a failure, so save can be pressed again.
        CommonUtil.StartToast(this, getString(R.string.net_error));
    }

    @Override
    public void dataDeal(int tag, JSONObject json) {
        switch (tag) {
            case TYPE0:
                CommonUtil.StartToast(this, getString(R.string.toast_addfence_success));
                break;
            case TYPE1:
                CommonUtil.StartToast(this, getString(R.string.toast_editfence_success));
                break;
        }
        // Both tags end the same way: RESULT_OK with fence_back set to "success", then finish.
        Intent intent = new Intent();
        intent.putExtra("fence_back", "success");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 此方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 此方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 此方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 此方法必须重写
     */
    @Override
    protected void onDestroy() {
        // The location client is released before the activity teardown, and the MapView is
        // destroyed last.
        mLocationClient.onDestroy();
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 高德地图 定位回调
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Only in add mode, and only while no marker exists, does the device position
                // become the fence center; in edit mode the saved center is kept.
                if (isAdd && mMaker == null) {
                    //定位成功回调信息，设置相关消息
                    aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    myLat = aMapLocation.getLatitude();//获取纬度
                    myLon = aMapLocation.getLongitude();//获取经度

                    LatLng mCenterLatLng = new LatLng(myLat, myLon);
                    mMarkerOptions.position(mCenterLatLng);
                    mMaker = aMap.addMarker(mMarkerOptions);

                    mCircleOptions.center(mCenterLatLng);
                    // In add mode initFence's setProgress already drew a circle through
                    // magnifyOrShrinkCircle; removing it leaves one circle, and the options
                    // already carry that 500 m radius.
                    if (mCircle != null) {
                        mCircle.remove();
                    }
                    mCircle = aMap.addCircle(mCircleOptions);

                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCenterLatLng, 15));
                    // 查询地址
                    RegeocodeQuery query = new RegeocodeQuery(
                            new LatLonPoint(mCenterLatLng.latitude, mCenterLatLng.longitude), 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个 GeocodeSearch.AMAP表示是高德
                    // The address is filled in later by onRegeocodeSearched.
                    geocoderSearch.getFromLocationAsyn(query);// 设置异步查询
                    // 顺便保存定位
                    saveFenceData(mCenterLatLng);
                }
            } else {
                //定位失败:
                //错误码:errorCode
                //错误信息:errInfo
                LogUtil.e("AmapError:location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 地址转换成坐标回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * 坐标转换成地址回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Results with any other code, or without a formatted address, are ignored, leaving the
        // previous center name and locationAddress.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The text shown and the address stored both carry the 附近 suffix.
                strCentre = result.getRegeocodeAddress().getFormatAddress() + "附近";
                tvCentreName.setText(strCentre);
                // 保存地址
                mFence.locationAddress = strCentre;
            }
        }
    }

    /**
     * 点击地图
     *
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // 查询地址
        RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个 GeocodeSearch.AMAP表示是高德
        // The address arrives asynchronously while drawCircle and saveFenceData update the center
        // at once, so until the callback runs mFence pairs the new coordinates with the previous
        // address.
        geocoderSearch.getFromLocationAsyn(query);// 设置异步查询
        // 删除旧的圈和图标并重新添加
        drawCircle(latLng);
        // 更新半径文本
        setRadiusText();
        // 保存定位
        saveFenceData(latLng);
    }

    private void drawCircle(LatLng aLatLng) {
        // Turns the seek bar on if it was disabled, so the radius can be adjusted after a center
        // is drawn.
        if (!mFenceSeekBar.isEnabled()) {
            mFenceSeekBar.setEnabled(true);
        }
        // 暂时移除，重画
        if (mCircle != null && mMaker != null) {
            mCircle.remove();
            mMaker.remove();
        }
        mMarkerOptions.position(aLatLng);
        // Centers the reused options and applies the current mRadius, so a moved circle keeps the
        // size set on the seek bar.
        mCircleOptions.center(aLatLng).radius(mRadius);

        mCircle = aMap.addCircle(mCircleOptions);
        mMaker = aMap.addMarker(mMarkerOptions);
        // The first draw in edit mode zooms to level 15 and clears isEdit; later draws only pan,
        // keeping the current zoom.
        if (isEdit) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(aLatLng, 15));
            isEdit = false;
        } else {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(aLatLng));
        }
    }

    /**
     * 保存当前围栏信息的坐标
     *
     * @param aLatLng
     */
    private void saveFenceData(LatLng aLatLng) {

        // Values are stored as strings by concatenation, e.g. mRadius 500 becomes "500"; the
        // coordinates use Double's default text form.
        mFence.railRadius = mRadius + "";
        mFence.railLatitude = aLatLng.latitude + "";
        mFence.railLongitude = aLatLng.longitude + "";
    }

    /**
     * 设置半径文本
     */
    private void setRadiusText() {
        tvFenceRadius.setText(Integer.toString(mRadius));
    }

    /**
     * 设置有效时间文本
     */
    private void setEffectTimeText(String aText) {
        tvEffectTime.setText(aText);
    }

    // 滑动条
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is offset by misLength: progress 300 gives 500 m, progress 2800 gives 3000 m.
        // fromUser is ignored, so setProgress calls in initFence also update the circle, label and
        // bean.
        mRadius = progress + misLength;
        magnifyOrShrinkCircle();
        // 更新半径文本
        setRadiusText();
        // 保存半径
        mFence.railRadius = mRadius + "";
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void magnifyOrShrinkCircle() {
        if (mCircle != null) {
            // Only the circle is redrawn, at the center last set on mCircleOptions with the new
            // radius; the marker stays where it is.
            mCircle.remove();
        }
        mCircleOptions.radius(mRadius);
        mCircle = aMap.addCircle(mCircleOptions);
    }

}
