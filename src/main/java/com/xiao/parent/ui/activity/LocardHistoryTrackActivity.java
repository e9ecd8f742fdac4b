/*
 * Shows one day's recorded track for a location device on an AMap map, and lets the user scrub a
 * seek bar through the day to move a single device marker to the nearest recorded point. Startup
 * runs onCreate, then initViews and initAmap; once the map reports it has loaded, the track is
 * requested, and the response flows through onSuccess, dataDeal and drawTrackMarker. Every date
 * change, whether from the day buttons or the popup calendar, goes through resetMap, which clears
 * the map and the lists before requesting again. mList and mListLatlng are index-aligned, and
 * deviceMarker exists only after a non-empty track has been drawn.
 */
package com.xiao.parent.ui.activity;

import android.animation.ObjectAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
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
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.LocardUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.Calendar.ScrollCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_locard_historytrack)
public class LocardHistoryTrackActivity extends BaseActivity implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, GeocodeSearch.OnGeocodeSearchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Tag that dataDeal uses to recognise the track response.
     */
    private static final int TYPE0 = 0;

    @ViewInject(R.id.calendarTitle)
    private RelativeLayout calendarTitleRL;
    @ViewInject(R.id.mapview)
    private MapView mapView;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;
    @ViewInject(R.id.afterDay)
    private TextView afterDay;
    @ViewInject(R.id.seekbar)
    private SeekBar seekbar;
    @ViewInject(R.id.tvSeekTime)
    private TextView tvSeekTime;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    private AMap aMap;
    private String schoolId;
    private String imeiNo;
    /**
     * The day currently shown, as the string form produced by Utils.getSysDate; it is sent with
     * each request and moved by the day buttons and the calendar.
     */
    private String date;
    /**
     * Set once in initViews and never changed, so it is the upper bound for date navigation.
     */
    private String nowDay; // 当前日期
    /**
     * Replaced by each parsed response; the i-th entry matches the i-th entry of mListLatlng, and
     * getInfoWindow and getTimeRecentMarker rely on that match.
     */
    private List<LocardBean.HistoryTrackBean> mList;
    /**
     * Only appended to in dataDeal, so resetMap must clear it before each new request.
     */
    private List<LatLng> mListLatlng;
    /**
     * One MarkerOptions per track point, rebuilt on each draw.
     */
    private ArrayList<MarkerOptions> mListOptions;
    private GeocodeSearch geocoderSearch;

    private Polyline polyline;
    /**
     * The one movable marker that carries the geocoded address; it is null before any track is
     * drawn and after resetMap.
     */
    private Marker deviceMarker;
    private PopupWindow popupWindow;
    private View popupWindowView;
    private ObjectAnimator fadeIn;
    private ObjectAnimator fadeOut;
    /**
     * onSuccess compares requestUrl with this path to route the response to dataDeal.
     */
    private final String url = "/API/parent/historicalTrackV460.do";
    /**
     * Seek bar progress is seconds since midnight, so 24 * 3600 = 86400 covers one full day.
     */
    private static final int SEEKBAR_MAX_PROGRESS = 24 * 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView must get onCreate before initAmap calls getMap; the other lifecycle
        // callbacks below forward to it in the same way.
        mapView.onCreate(savedInstanceState);
        initViews();
    }


    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        imeiNo = SharedPreferencesUtil.getString(this, "imei", "");
        date = Utils.getSysDate();
        nowDay = date;
        // date equals nowDay here, so the afterDay button starts disabled.
        changAfterDayBtn();
        mList = new ArrayList<>();
        mListLatlng = new ArrayList<>();
        mListOptions = new ArrayList<>();
        tvTitle.setText(getString(R.string.title_historicaltrack));
        initAmap();
        tvDate.setText(DateUtil.dateToDate(date));
        seekbar.setMax(SEEKBAR_MAX_PROGRESS);
        seekbar.setOnSeekBarChangeListener(this);
        // The two animators are built once and reused on every touch of the seek bar to fade the
        // time label in and out.
        fadeIn = ObjectAnimator.ofFloat(tvSeekTime, "alpha", 0f, 1f).setDuration(300);
        fadeOut = ObjectAnimator.ofFloat(tvSeekTime, "alpha", 1f, 0f).setDuration(300);
    }

    /**
     * afterDay is enabled only when compareDate returns -1 for date against nowDay; any other
     * result disables it.
     */
    private void changAfterDayBtn() {
        if (DateUtil.compareDate(date, nowDay) == -1){
            afterDay.setEnabled(true);
        } else {
            afterDay.setEnabled(false);
        }
    }

    private void initAmap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The track is requested from onMapLoaded, so no fetch is made until the map is ready.
        aMap.setOnMapLoadedListener(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    private void getHistoricalTrack(){
        // The activity registers itself before each request so that onSuccess or onFailure can
        // close the progress dialog shown here.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.historicaltrack(url, schoolId, imeiNo, date);
        mRequestUtil.httpRequest(LocardHistoryTrackActivity.this,params);
    }

    @Event({R.id.tvBack, R.id.beforeDay, R.id.afterDay, R.id.tvDate})
    private void onClick(View v) {
        // Rapid repeat taps are ignored.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvDate:
                // A new popup and calendar are built on every tap of the date.
                initPopuWin();
                // The arrow points up while the popup is open; the dismiss listener sets it back
                // down.
                tvDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_arrow_tip_top), null);
                popupWindow.showAsDropDown(calendarTitleRL);
                break;
            case R.id.tvBack:
                finish();
                break;
            case R.id.beforeDay:
                // This button has no lower bound; only the afterDay button is limited, through
                // changAfterDayBtn.
                date = DateUtil.calculateBeforeDay(date);
                tvDate.setText(DateUtil.dateToDate(date));
                changAfterDayBtn();
                resetMap();
                break;
            case R.id.afterDay:
                date = DateUtil.calculateAfterDay(date);
                tvDate.setText(DateUtil.dateToDate(date));
                changAfterDayBtn();
                resetMap();
                break;
        }
    }

    private void resetMap() {
        // clear removes every overlay from the map, and the references are then set to null so
        // that drawTrackMarker and the seek bar start from nothing.
        aMap.clear();
        if (polyline != null){
            polyline.remove();
            polyline = null;
        }
        if (deviceMarker != null){
            deviceMarker.destroy();
            deviceMarker = null;
        }
        if (mListOptions != null){
            mListOptions.clear();
        }
        if (mListLatlng != null){
            mListLatlng.clear();
        }
        if (mList != null){
            mList.clear();
        }
        // If the progress changes, onProgressChanged runs with mList already empty, so
        // getTimeRecentMarker returns -1 and deviceMarker is not touched.
        seekbar.setProgress(0);
        getHistoricalTrack();
    }

    /**
     * Moves deviceMarker, shows a loading title at once, then starts a reverse geocode within 200
     * metres; onRegeocodeSearched later replaces the title with the address.
     */
    private void resetDeviceMarker(LatLng latLng) {
        deviceMarker.setPosition(latLng);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        deviceMarker.setToTop();
        deviceMarker.setTitle(getString(R.string.dialog_msg_locationloading));
        deviceMarker.showInfoWindow();
        // 获取位置, 详细地址
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP));
    }

    @Override
    public void onSuccess(String requestUrl, int resultCode, String code, String resultMessage, JSONObject json) {
        closeProgressDialog();
        // Only code "1" counts as success; for any other code the server's message is shown as a
        // toast.
        if (code.equals("1")) {
            if (requestUrl.equals(url)) {
                dataDeal(TYPE0, json);
            }
        } else {
            CommonUtil.StartToast(LocardHistoryTrackActivity.this,resultMessage);
        }
    }

    @Override
    public void onFailure(String requestUrl, HttpException ex, String errorMsg) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int type, JSONObject json) {
        switch (type) {
            case TYPE0:
                // mList is replaced by the parsed list, while mListLatlng is appended to, which
                // depends on resetMap having cleared it.
                mList = GsonTool.jsonArray2List(json.optJSONArray("list"), LocardBean.HistoryTrackBean.class);
                if (mList != null && mList.size() > 0){
                    for (LocardBean.HistoryTrackBean bean : mList){
                        LatLng latLng = LocardUtil.getLatLng(bean.latitude, bean.longitude);
                        mListLatlng.add(latLng);
                    }
                    drawTrackMarker();
                } else {
                    // On an empty or missing list nothing is drawn and deviceMarker stays null.
                    CommonUtil.StartToast(this, getString(R.string.toast_historicaltrack_notfindrecord));
                }
                break;
        }
    }

    @SuppressWarnings("ResourceType")
    private void drawTrackMarker() {
        //座标点画线
        polyline = aMap.addPolyline(new PolylineOptions().
                color(getResources().getColor(R.color.color_polyline)).addAll(mListLatlng));
        for (int i = 0; i < mList.size(); i++){
            LocardBean.HistoryTrackBean bean = mList.get(i);
            // The icon is picked from the index, the list size and the point's positionStatus.
            MarkerOptions markerOptions = LocardUtil.getMarkerOptions(this, LocardUtil.getLatLng(bean.latitude, bean.longitude),
                    LocardUtil.getLocTypeMarkerIcon(i, mList.size(), bean.positionStatus));
            mListOptions.add(markerOptions);
        }
        // false leaves the camera alone; the next line positions it on the first point at zoom 15.
        aMap.addMarkers(mListOptions, false);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mListLatlng.get(0), 15));
        // deviceMarker starts on the first point, and only this marker's title is updated by
        // geocoding.
        deviceMarker = aMap.addMarker(LocardUtil.getMarkerOptions(this, mListLatlng.get(0), R.drawable.img_location_icon));
        deviceMarker.setTitle(getString(R.string.dialog_msg_locationloading));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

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
    protected void onStop() {
        super.onStop();
        // Closes the calendar popup when the activity stops.
        if (popupWindow != null){
            popupWindow.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 地图加载完成
     */
    @Override
    public void onMapLoaded() {
        // Marker and info-window listeners are set only after the map has loaded, and then the
        // first fetch starts.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        getHistoricalTrack();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A click on any marker, including a track point, moves deviceMarker there; returning true
        // consumes the event, so the SDK's default click handling does not run.
        resetDeviceMarker(marker.getPosition());
        return true;
    }

    /**
     * 自定义infowindow窗口
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // The record is found by exact coordinate equality with mListLatlng and the first match
        // wins, so points with identical coordinates show the earlier record's time and power.
        View infoContent = LayoutInflater.from(this).inflate(R.layout.locard_infowindow, null);
        // 获取定位状态icon
        ImageView ivPositionStatus = (ImageView) infoContent.findViewById(R.id.positionStatus);
        TextView tvAddress = (TextView) infoContent.findViewById(R.id.address);
        TextView tvTime = (TextView) infoContent.findViewById(R.id.time);
        ImageView ivElectricity = (ImageView) infoContent.findViewById(R.id.electricityImg);
        TextView tvElectricityScale = (TextView) infoContent.findViewById(R.id.electricityScale);
        LocardBean.HistoryTrackBean locardBean = null;
        for (int i = 0; i < mListLatlng.size(); i++){
            LatLng latLng = mListLatlng.get(i);
            if (latLng.latitude == marker.getPosition().latitude && latLng.longitude == marker.getPosition().longitude){
                locardBean = mList.get(i);
                break;
            }
        }
        ivPositionStatus.setImageResource(LocardUtil.getLocationStyleDrawID(locardBean.positionStatus));
        // The title holds either the loading text or the geocoded address.
        tvAddress.setText(marker.getTitle());
        tvTime.setText(locardBean.time);
        ivElectricity.setImageResource(LocardUtil.getElectricityDrawID(locardBean.power));
        tvElectricityScale.setText(locardBean.power + "%");
        return infoContent;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow already supplies the whole view, so no separate content view is given
        // here.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping the info window hides it.
        deviceMarker.hideInfoWindow();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // 1000 is AMap's success code; the null check covers a result that arrives after resetMap
        // has cleared the marker.
        if (resultCode == 1000 && deviceMarker != null) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // The formatted address gets the suffix "附近" before it becomes the marker title.
                String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近";
                deviceMarker.setTitle(addressName);
                deviceMarker.showInfoWindow();
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seconds are dropped: progress 45296 gives 45296 / 3600 = 12 hours and 2096 / 60 = 34
        // minutes, so the label reads "12:34".
        int hour = progress / 3600;
        int minute = (progress % 3600) / 60;
        tvSeekTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
        // Moves the marker only when a nearest record exists.
        int mMarkerNum = getTimeRecentMarker(progress);
        if (mMarkerNum != -1){
            resetDeviceMarker(mListLatlng.get(mMarkerNum));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fadeIn.start();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fadeOut.start();
    }

    /**
     * Finds the first record whose time string is at or after the slider time, then returns
     * whichever of it and the previous record is closer. The string comparison assumes zero-padded
     * HH:mm:ss times in ascending order. For example, at progress 36000 ("10:00:00") with records
     * 09:50:00 and 10:20:00, i is 1; result1 is 1200 and result2 is 600, so it returns 0. A tie
     * also goes to i - 1.
     */
    private int getTimeRecentMarker(int progress) {
        SimpleDateFormat format;
        Date mMarkerDate;
        int hour;
        int minute;
        try {
            if (mList == null || mList.size() == 0){
                return -1;
            }
            hour = progress / 3600;
            minute = (progress % 3600) / 60;
            String timeStr = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":00";
            for (int i = 0; i < mList.size(); i++){
                String locardTime =  mList.get(i).time;
                if (timeStr.compareTo(locardTime) <= 0){
                    // The slider is at or before the first record, so the first record is used.
                    if (i == 0){
                        return i;
                    } else {
                        format = new SimpleDateFormat("HH:mm:ss");
                        mMarkerDate = format.parse(locardTime);
                        // Only hours and minutes count, to match the precision of progress.
                        int mt1 = mMarkerDate.getHours() * 3600 + mMarkerDate.getMinutes() * 60;
                        // 取前后两个点中与progress时间更接近的一个
                        int result1 = Math.abs(progress - mt1);
                        mMarkerDate = format.parse(mList.get(i-1).time);
                        int mt2 = mMarkerDate.getHours() * 3600 + mMarkerDate.getMinutes() * 60;
                        int result2 = Math.abs(progress - mt2);
                        if (result1 < result2){
                            return i;
                        } else {
                            return i - 1;
                        }
                    }
                }
            }
        } catch (Exception e){
            // A time that fails to parse gives -1, so the marker is not moved.
            return -1;
        }
        // The slider is past every record, so the last record is used.
        return mList.size() - 1;
    }

    private void initPopuWin(){
        // A new view replaces the previous popup each time it is opened.
        popupWindowView = getLayoutInflater().inflate(R.layout.candarviewpopu, null);
        final TextView tvCalendarTitle = (TextView) popupWindowView.findViewById(R.id.tvCalendarTitle);
        ScrollCalendarView scrollCalendarView = (ScrollCalendarView) popupWindowView.findViewById(R.id.calendarView);
        tvCalendarTitle.setText(scrollCalendarView.getTime());

        scrollCalendarView.setTouchListent(new ScrollCalendarView.onTouchListentForCalendar() {
            // 点击某天
            @Override
            public void OnClickDate(int year, int month, int day) {
                String date = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                // A day after nowDay is rejected with a toast and the popup stays open.
                if (DateUtil.compareDate(date, nowDay) == 1) {
                    CommonUtil.StartToast(getApplicationContext(), getString(R.string.toast_date_no_greater_then_now));
                } else {
                    // Qualified with the outer class, because the local date would otherwise
                    // shadow the field.
                    LocardHistoryTrackActivity.this.date = date;
                    tvDate.setText(DateUtil.dateToDate(LocardHistoryTrackActivity.this.date));
                    changAfterDayBtn();
                    popupWindow.dismiss();
                    resetMap();
                }
            }

            // 滑动月份后
            @Override
            public void OnMove(int year, int month, int day) {
                // After a month swipe, the title is shown as year年month月.
                tvCalendarTitle.setText(year +"年"+ month +"月");
            }
        });
        popupWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable lets the popup take outside touches and
        // dismiss itself.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and is consumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the down arrow whenever the popup closes, however it was closed.
                tvDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_arrow_tip_down), null);
            }
        });
    }
}
