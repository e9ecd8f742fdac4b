/*
 * Shows a map with the card's latest reported position next to the phone's own live position.
 * onCreate ties the MapView to the activity lifecycle, starts continuous AMap location updates
 * every 3000 ms that move a parent marker, and requests the card's real-time position using the
 * IMEI saved by LocardHomeActivity. The reply passes through onSuccess into dataDeal, which
 * centers the camera and starts a reverse-geocode. That callback replaces the child marker and
 * opens its info window, which getInfoWindow builds from locationData. Buttons switch the camera
 * between the two positions, refresh the request, or hand the card's coordinates to an installed
 * map app or a web map for nearby search and navigation.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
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
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.LocardBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.LocardUtil;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_locard_real_time)
public class LocardRealtimeposActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {

    @ViewInject(R.id.map)
    private MapView mapView;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.peopleStatus)
    private ImageView peopleStatus;
    @ViewInject(R.id.btnRight)
    private ImageView btnRight;

    /**
     * Map taken from mapView in init; every marker, camera move and listener goes through it.
     */
    private AMap aMap;
    /**
     * True while the camera is meant to show the card. The peopleStatus button flips it and hides
     * the refresh button while the parent is shown.
     */
    private boolean isChild = true;

    /**
     * Phone coordinates from the latest successful onLocationChanged. They stay 0.0 until the
     * first fix, so the parent view and web navigation use 0,0 before then.
     */
    private double myLat;
    private double myLon;

    /**
     * parentMarker is created on the first fix and moved afterwards. childMarker is replaced on
     * each successful reverse-geocode.
     */
    private Marker parentMarker;
    private Marker childMarker;

    /**
     * Last real-time reply. It is null until the first dataDeal, and getInfoWindow,
     * searchPeripheral, navgation and onRegeocodeSearched all read it.
     */
    private LocardBean.LocardInTimeBean locationData;
    /**
     * Read from the "imei" preference written by the home screen; used as the title and as a
     * request parameter.
     */
    private String IMEI;
    private GeocodeSearch geocoderSearch;

    private final String url = "/API/parent/locationInTimeV460.do";

    private final int TYPE0 = 0;

    /**
     * Created in init with continuous updates; onDestroy destroys it.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The MapView must receive onCreate with the saved state before getMap is called in init;
        // the later lifecycle calls are forwarded below.
        mapView.onCreate(savedInstanceState);

        // init must run before getData, because dataDeal and the geocode callback use aMap and
        // geocoderSearch.
        init();
        initViews();
        getData();
    }

    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // This activity supplies the info-window view for every marker, parent and child alike.
        aMap.setInfoWindowAdapter(this);

        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息
        mLocationOption.setNeedAddress(true);
        //持续定位，非单次定位
        mLocationOption.setOnceLocation(false);
        //WiFi主动定位
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //定位时间间隔
        mLocationOption.setInterval(3000);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 按固定时间间隔持续发起定位请求，在onDestroy()中销毁定位客户端
        // 启动定位
        mLocationClient.startLocation();

        //初始化地址转换接口
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMarkerClickListener(this);
    }

    @Override
    public void initViews() {
        IMEI = SharedPreferencesUtil.getString(LocardRealtimeposActivity.this, "imei", "");
        tvTitle.setText(IMEI);
    }

    private void getData() {
        // Refresh stays disabled while a request is pending and is re-enabled in both onSuccess
        // and onFailure, so a tap cannot start a second request before the first answers.
        btnRight.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.locationintime(url, mLoginModel.studentSchoolId, IMEI);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {
            R.id.tvBack, R.id.btnSearch, R.id.btnNavigation,
            R.id.peopleStatus, R.id.btnRight})
    private void onClick(View view) {
        // Rapid repeat taps are dropped for all buttons here.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.btnSearch:
                //附近查找
                searchPeripheral();
                break;
            case R.id.btnNavigation:
                //地图导航
                navgation();
                break;
            case R.id.peopleStatus:
                //定位切换
                LatLng position;
                // From the child view, it moves to the phone's coordinates. Going back needs a
                // non-empty card latitude; otherwise the tap is ignored and isChild stays false.
                // Either way the camera lands at zoom 15.
                if (isChild) {
                    position = new LatLng(myLat, myLon);
                    peopleStatus.setImageResource(R.drawable.img_parent);
                    isChild = false;
                    btnRight.setVisibility(View.GONE);
                } else {
                    if (locationData == null || locationData.latitude == null || locationData.latitude.equals("")) {
                        return;
                    }
                    position = new LatLng(Double.parseDouble(locationData.latitude), Double.parseDouble(locationData.longitude));
                    peopleStatus.setImageResource(R.drawable.img_child);
                    isChild = true;
                    btnRight.setVisibility(View.VISIBLE);
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
                break;
            case R.id.btnRight:
                //定位刷新
                getData();
                break;
        }
    }

    @Override
    public void onSuccess(String link, int requestCode, String result, String msg, JSONObject response) {
        closeProgressDialog();
        btnRight.setEnabled(true);
        // Same routing as the home screen: result "1" plus a matching link goes to dataDeal, and
        // any other result shows msg.
        if (result.equals("1")) {
            if (link.equals(url)) {
                dataDeal(TYPE0, response);
            }
        } else {
            CommonUtil.StartToast(LocardRealtimeposActivity.this, msg);
        }
    }

    @Override
    public void onFailure(String link, HttpException ex, String strMsg) {
        closeProgressDialog();
        btnRight.setEnabled(true);
        CommonUtil.StartToast(LocardRealtimeposActivity.this, getString(R.string.toast_request_fail));
    }

    @Override
    public void dataDeal(int key, JSONObject response) {
        switch (key) {
            case TYPE0:
                locationData = GsonTool.gson2Bean(response.toString(), LocardBean.LocardInTimeBean.class);
                // For an empty latitude, a toast is shown with no camera move and no marker.
                // locationData is still replaced, so search and navigation see the empty latitude
                // too.
                if ("".equals(locationData.latitude)) {
                    CommonUtil.StartToast(LocardRealtimeposActivity.this, "该终端暂无定位信息");
                    break;
                }
                LatLng cardLatLng = new LatLng(Double.parseDouble(locationData.latitude), Double.parseDouble(locationData.longitude));
                // The camera moves now, and onRegeocodeSearched moves it again to the same point
                // once the address is known.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cardLatLng, 15f));
                getAddress(new LatLonPoint(Double.parseDouble(locationData.latitude), Double.parseDouble(locationData.longitude)));
                break;
        }
    }

    /**
     * 附近查找
     */
    private void searchPeripheral() {
        // Same gate as navgation. Nearby search prefers the app with package com.autonavi.minimap,
        // then com.baidu.BaiduMap, and otherwise opens the web map.
        if (locationData == null || locationData.latitude.equals("")) {
            CommonUtil.StartToast(LocardRealtimeposActivity.this, "该终端暂无定位信息");
            return;
        }
        if (CommonUtil.isAvilible(LocardRealtimeposActivity.this, "com.autonavi.minimap")) {
            gaodeMapPeripheral(Double.parseDouble(locationData.latitude), Double.parseDouble(locationData.longitude));
        } else if (CommonUtil.isAvilible(LocardRealtimeposActivity.this, "com.baidu.BaiduMap")) {
            baiduMapPeripheral(Double.parseDouble(locationData.latitude), Double.parseDouble(locationData.longitude));
        } else {
            gotoGaodeMobileWebPeripheral(Double.parseDouble(locationData.latitude), Double.parseDouble(locationData.longitude));
        }
    }

    /**
     * 导航至
     */
    private void navgation() {
        if (locationData == null || locationData.latitude.equals("")) {
            CommonUtil.StartToast(LocardRealtimeposActivity.this, "该终端暂无定位信息");
            return;
        }
        // Navigation prefers the com.autonavi.minimap app. Otherwise it opens the web map, which
        // uses the phone's last fix as the origin.
        if (CommonUtil.isAvilible(LocardRealtimeposActivity.this, "com.autonavi.minimap")) {
            gaodeMapNavgation(Double.parseDouble(locationData.latitude), Double.parseDouble(locationData.longitude));
        } else {
            gotoGaodeMobileWebNavgation(Double.parseDouble(locationData.latitude), Double.parseDouble(locationData.longitude));
        }
    }

    /**
     * 高德地图附近查找
     */
    private void gaodeMapPeripheral(double lat, double lon) {
        // Coordinates are appended with Double's default string form, e.g. 39.9 becomes "39.9".
        // setPackage limits the intent to that one app.
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("androidamap://arroundpoi?sourceApplication=softname&keywords=学校&lat=" + lat + "&lon=" + lon + "&dev=0"));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    /**
     * 百度地图附近查找
     */
    private void baiduMapPeripheral(double lat, double lon) {
        try {
            // Intent.getIntent parses the intent: URI. A malformed URI throws URISyntaxException,
            // and then no activity is started.
            Intent intent = Intent.getIntent("intent://map/place/search?query=学校&location=" + lat + "," + lon + "&radius=1000&coord_type=wgs84&src=thirdapp.poi.yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent);
        } catch (URISyntaxException e) {
        }
    }

    /**
     * 手机网页附近查找
     */
    private void gotoGaodeMobileWebPeripheral(double lat, double lon) {
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("http://m.amap.com/?f=学校&user_loc=" + lat + "," + lon));
        startActivity(intent);
    }

    /**
     * 高德地图导航
     */
    private void gaodeMapNavgation(double lat, double lon) {
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("androidamap://navi?sourceApplication=appname&lat=" + lat + "&lon=" + lon + "&dev=1&style=2"));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    /**
     * 百度地图导航
     */
    private void baiduMapNavgation(double lat, double lon) {
        try {
            Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" + myLat + "," + myLon + "|我的位置&destination=latlng:" + lat + "," + lon + "|目的地&coord_type=wgs84&mode=walking&src=thirdapp.navi.yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent);
        } catch (URISyntaxException e) {
        }
    }

    /**
     * 手机网页导航
     */
    private void gotoGaodeMobileWebNavgation(double lat, double lon) {
        // The origin is myLat and myLon, i.e. 0,0 until the first location fix.
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("http://m.amap.com/?from=" + myLat + "," + myLon + "(我的位置)&to=" + lat + "," + lon + "(宝贝位置)"));
        startActivity(intent);
    }

    /**
     * onResume, onPause, onSaveInstanceState and onDestroy are each forwarded to mapView so it
     * follows the activity lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops the continuous location updates started in init before the map itself is
        // destroyed.
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mapView.onDestroy();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow supplies the whole window, so this content hook returns nothing.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Address and time come from each marker's title and snippet. The battery and
        // position-status icons, however, come from locationData for every marker, including the
        // parent's. A power of 80, for example, shows "80%".
        View view = LayoutInflater.from(LocardRealtimeposActivity.this).inflate(R.layout.locard_infowindow, null);
        TextView address = (TextView) view.findViewById(R.id.address);
        TextView time = (TextView) view.findViewById(R.id.time);
        ImageView positionStatus = (ImageView) view.findViewById(R.id.positionStatus);
        ImageView electricityImg = (ImageView) view.findViewById(R.id.electricityImg);
        TextView electricityTv = (TextView) view.findViewById(R.id.electricityScale);

        address.setText(marker.getTitle());
        time.setText(marker.getSnippet());
        electricityImg.setImageResource(LocardUtil.getElectricityDrawID(locationData.power));
        positionStatus.setImageResource(LocardUtil.getLocationStyleDrawID(locationData.positionStatus));
        electricityTv.setText(locationData.power + "%");

        return view;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 is used, and other codes are logged. The first fix creates the
            // parent marker, and later fixes move it and update its address and formatted time.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType(); //获取当前定位结果来源
                myLat = aMapLocation.getLatitude();//获取纬度
                myLon = aMapLocation.getLongitude();//获取经度
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                if (parentMarker == null) {
                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(myLat, myLon))
                            .title(aMapLocation.getAddress())
                            .snippet(df.format(date))
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_location_my_position_icon)));
                    parentMarker = aMap.addMarker(markerOption);
                } else {
                    parentMarker.setPosition(new LatLng(myLat, myLon));
                    parentMarker.setTitle(aMapLocation.getAddress());
                    parentMarker.setSnippet(df.format(date));
                }
            } else {
                //记录错误码和错误信息
                LogUtil.e("AmapError:location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 发起逆地理编码查询
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Same radius of 200 and AMAP coordinates as the home screen; the result comes back in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 1000 with a formatted address places a marker at the card's coordinates. Any
        // previous child marker is removed first, so at most one exists, and its info window is
        // opened right away.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
                LatLng cardLatLng = new LatLng(Double.parseDouble(locationData.latitude), Double.parseDouble(locationData.longitude));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cardLatLng, 15f));
                MarkerOptions markerOption = new MarkerOptions().position(cardLatLng)
                        .title(addressName)
                        .snippet(locationData.time)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_location_icon)));
                if (childMarker != null) {
                    childMarker.remove();
                }
                childMarker = aMap.addMarker(markerOption);
                childMarker.showInfoWindow();
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping an info window closes it.
        marker.hideInfoWindow();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes every marker tap, so only the child marker reopens its window;
        // taps on the parent marker do nothing.
        if (childMarker != null && marker.equals(childMarker)) {
            marker.showInfoWindow();
        }
        return true;
    }
}
