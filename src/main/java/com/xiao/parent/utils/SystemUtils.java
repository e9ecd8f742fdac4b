package com.xiao.parent.utils;

import android.os.Build;

/**
 * 手机系统信息。
 */
public class SystemUtils {

    /**
     * 手机厂商（Build.BRAND）
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
