package cn.jiguang.core.report;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for JPush core's report helper. The push cloud the reports go to is not reached here:
 * a report is stamped with its type and time and written to the Android log.
 */
public final class ReportHelper {

    private ReportHelper() {
    }

    /** The report of the data under the type, as JSON text. */
    public static String wrap(Context context, JSONObject data, String type) {
        try {
            data.put("type", type);
            data.put("itime", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            return null;
        }
        return data.toString();
    }

    public static void report(Context context, String report) {
        if (report != null) {
            Log.i("ReportHelper", report);
        }
    }
}
