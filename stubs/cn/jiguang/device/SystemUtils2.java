package cn.jiguang.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Stand-in for JPush core's device helper: the phone's IMEI, IMSI and SIM serial (ICCID) from the
 * telephony service, or the given default when the phone has none or may not tell.
 */
public final class SystemUtils2 {

    private SystemUtils2() {
    }

    public static String getImei(Context context, String defValue) {
        try {
            return orDefault(telephony(context).getDeviceId(), defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getImsi(Context context, String defValue) {
        try {
            return orDefault(telephony(context).getSubscriberId(), defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getIccid(Context context, String defValue) {
        try {
            return orDefault(telephony(context).getSimSerialNumber(), defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orDefault(String value, String defValue) {
        return TextUtils.isEmpty(value) ? defValue : value;
    }
}
