/*
 * Maps a location card's battery level and positioning type to drawable ids, and builds AMap
 * markers for its track points. getLocTypeMarkerIcon reuses getLocationStyleDrawID and falls back
 * on a generic location icon when the type has none.
 */
package com.xiao.parent.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.xiao.parent.R;

/**
 * 定位卡工具：电量和定位方式的图标、轨迹点的标记
 */
public class LocardUtil {

    /**
     * 电量图标：电量是百分数的文本，10 及以下为低电量，读不出时按没电
     */
    public static int getElectricityDrawID(String power) {
        int value;
        try {
            // Truncated toward zero, so "55.8" becomes 55 and gives img_electricity_2, and "10.9"
            // becomes 10 and gives the lowest icon.
            value = (int) Double.parseDouble(power.trim());
        } catch (Exception e) {
            // Null or unparseable text is caught here and shown as empty.
            value = 0;
        }
        if (value <= 10) {
            return R.drawable.img_electricity_0;
        } else if (value <= 40) {
            return R.drawable.img_electricity_1;
        } else if (value <= 70) {
            return R.drawable.img_electricity_2;
        }
        return R.drawable.img_electricity_3;
    }

    /**
     * 定位方式图标：A=卫星定位，Z=基站定位，W=WiFi定位，其他没有图标
     */
    public static int getLocationStyleDrawID(String positionStatus) {
        if ("A".equals(positionStatus)) {
            return R.drawable.img_loc_type_gps;
        } else if ("Z".equals(positionStatus)) {
            return R.drawable.img_loc_type_station;
        } else if ("W".equals(positionStatus)) {
            return R.drawable.img_loc_type_wifi;
        }
        // 0 means there is no icon, which callers must check.
        return 0;
    }

    /**
     * 轨迹点的标记图标：第一个点是起点，最后一个点是终点，中间的点按定位方式
     */
    public static int getLocTypeMarkerIcon(int index, int size, String positionStatus) {
        // Index 0 is tested first, so a track with a single point shows the start icon, not the
        // end icon.
        if (index == 0) {
            return R.drawable.img_track_start;
        } else if (index == size - 1) {
            return R.drawable.img_track_end;
        }
        int icon = getLocationStyleDrawID(positionStatus);
        return icon == 0 ? R.drawable.img_location_icon : icon;
    }

    public static LatLng getLatLng(String latitude, String longitude) {
        // Throws on null or non-numeric text; nothing here catches it.
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    public static MarkerOptions getMarkerOptions(Context context, LatLng latLng, int icon) {
        // The icon resource is decoded into a new bitmap on every call.
        return new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), icon)));
    }
}
