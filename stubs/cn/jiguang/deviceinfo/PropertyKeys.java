package cn.jiguang.deviceinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JPush core's table of the system properties {@link DeviceInfo} reads. The SDK's
 * own names are kept hidden; these are this stand-in's names, one per group and index: group 0
 * IMEI, 1 IMSI, 2 device id, 3 ICCID, 4 card slots (0 the slots' states, 1 further slots).
 */
public final class PropertyKeys {

    private static final String[] GROUPS = {"imei", "imsi", "device", "iccid", "slot"};
    private static final int[] SIZES = {46, 5, 15, 15, 2};

    /** Every key, in group and index order. */
    public static final List<String> keys = new ArrayList<String>();

    static {
        for (int group = 0; group < GROUPS.length; group++) {
            for (int index = 0; index < SIZES[group]; index++) {
                keys.add(getKey(group, index));
            }
        }
    }

    private PropertyKeys() {
    }

    public static String getKey(int group, int index) {
        return "jcore." + GROUPS[group] + "." + index;
    }
}
