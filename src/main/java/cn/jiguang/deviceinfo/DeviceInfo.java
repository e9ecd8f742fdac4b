/*
 * Collects SIM-card and handset identifiers from Android system properties. buildInfo hands the
 * single-card case to SystemUtils2. getDeviceInfoList works through long fallback chains of keys
 * from PropertyKeys: group 4 for slot status, 0 for IMEI, 3 for ICCID and 1 for IMSI. It then
 * splits the comma-joined results into per-slot SimInfo objects. Every property read, including
 * the group 2 chain in getFirstNonEmptyValue, goes through getPropertyValue, which uses a static
 * cache filled once from the getprop command or else falls back to reflection on
 * android.os.SystemProperties.
 */
package cn.jiguang.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.device.SystemUtils2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通过系统属性读取设备及多卡信息。
 */
public final class DeviceInfo {

    /**
     * 是否通过 getprop 命令批量读取属性；关闭时通过反射读取 android.os.SystemProperties
     */
    private final static Boolean useGetprop = false;
    /**
     * Set to true after the first getprop attempt whether or not any output was parsed, so the
     * shell command runs at most once per process and later calls use only the cache and the
     * reflection fallback.
     */
    private static boolean getpropLoaded = false;
    /**
     * Holds only keys that appear in PropertyKeys.keys, filled by getPropertyValue and never
     * cleared; it is static, so every caller in the process shares it.
     */
    private static HashMap<String, String> getpropCache = new HashMap<String, String>();

    /**
     * 获取当前卡信息
     *
     * @param context
     * @return
     */
    public static SimInfo buildInfo(Context context) {
        // Each field is taken as SystemUtils2 returns it, with "" passed as the second argument;
        // unlike getDeviceInfoList, no length check through filterValidValue is applied here.
        SimInfo simInfo = new SimInfo();
        String imsiStr = SystemUtils2.getImsi(context, "");
        String iccidStr = SystemUtils2.getIccid(context, "");
        String imeiStr = SystemUtils2.getImei(context, "");
        simInfo.imsi = imsiStr;
        simInfo.iccid = iccidStr;
        simInfo.imei = imeiStr;
        return simInfo;
    }

    /**
     * 读取属性值，优先使用 getprop 的缓存结果
     * @param context
     * @param property
     * @return
     */
    private static String getPropertyValue(Context context , String property){
        // With useGetprop on, the first call fills the cache from getprop and later calls only
        // look up the cache; an empty or missing cached value still falls through to the
        // reflection read, so a key getprop did not report can be found.
        if(useGetprop){
            if(!getpropLoaded){
                // Only keys in this list are stored, which keeps the cache limited to the
                // properties the rest of this class asks for.
                List<String> signgleKeys = PropertyKeys.keys;
                long cur = System.currentTimeMillis();

                String rootCmd = "getprop";
                String[] gps = new String[1];
                gps[0] = rootCmd;
                // A null result or empty output still marks the cache as loaded in the else
                // branch, so a failing command is not retried; every lookup then goes to
                // reflection.
                CommandResult result = ShellCommand.execute(gps, true);
                if(result != null && !TextUtils.isEmpty(result.output)){
                    // Splitting on "]" turns "[ro.a]: [x]" into "[ro.a" and ": [x", so within a
                    // line the key piece comes just before its value piece.
                    String[] values = result.output.split("]");

                    if (values != null) {
                        // 输出格式为 [key]: [value]，键和值交替出现
                        for (int i=0 ; i<(values.length) ; i++) {

                            if(i >= values.length){
                                break;
                            }

                            String item = "";
                            if(!TextUtils.isEmpty(values[i])) {
                                item = values[i].replace("[", "");
                            }
                            // The index moves on here and again at the loop step, so each pass
                            // consumes one key piece and one value piece; the bound test below
                            // stops a trailing key that has no value piece from reading past the
                            // array.
                            i=i+1;
                            // Pieces whose key is empty or not in the wanted list are skipped
                            // together with their value piece, so nothing is stored for them.
                            if(TextUtils.isEmpty(item) || !signgleKeys.contains(item) || i >= values.length){
                                continue;
                            }

                            String res = "";
                            if(!TextUtils.isEmpty(values[i])){
                                // Strips the separator in both its spaced and unspaced forms, e.g.
                                // ": [x" becomes "x".
                                res = values[i].replace(": [", "").replace(":[", "");
                            }
                            getpropCache.put(item , res);
                        }
                        getpropLoaded = true;
                    }
                }else{
                    getpropLoaded = true;
                }
            }
            String value = getpropCache.get(property);
            if(!TextUtils.isEmpty(value)){
                return value;
            }
        }

        // Reached when the getprop path is off or gave nothing for this key.
        return readSystemProperty(context , property);
    }



    /**
     * 验证属性值是否有效
     *
     * @param value
     * @return
     */
    public static String filterValidValue(String value) {
        // Null and empty input come back unchanged, so an empty slot produced by splitting ",A"
        // stays "" rather than null; a non-empty value of 13 characters returns null, and one of
        // 15 characters returns itself.
        if (!TextUtils.isEmpty(value)) {
            // 长度不足14位时认为不是有效信息，直接丢弃
            if (value.length() >= 14) {
                return value;
            }
            return null;
        }

        return value;
    }

    /**
     * 通过反射获取系统中特定属性值
     *
     * @param context
     * @param key
     * @return
     */
    private static String readSystemProperty(Context context, String key) {
        // Starts from "" so that any failure below, such as a missing class, a missing get(String)
        // method or a refused invocation, leaves "" as the result, because the Throwable is
        // swallowed.
        String value = "";
        try {
            // The class is loaded by name through the context's class loader, because
            // SystemProperties is not part of the public SDK and cannot be referenced directly.
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Class[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Method get = SystemProperties.getMethod("get", paramTypes);
            Object[] params = new Object[1];

            params[0] = new String(key);
            // get(String) is static, so the class object passed as the receiver is ignored by
            // Method.invoke.
            value = (String) get.invoke(SystemProperties, params);
        } catch (Throwable t) {
        }
        return value;
    }

    /**
     * 获取多卡信息
     *
     * @param context
     * @return
     */
    public static ArrayList<SimInfo> getDeviceInfoList(Context context) {
        String brand = Build.MANUFACTURER;

        // Slot status comes from key (4,0) with (4,1) appended after a comma when present, e.g.
        // "READY" and "ABSENT" give "READY,ABSENT", which is read as two slots; the later blocks
        // index into these entries by slot.
        String multi_mode = getPropertyValue(context , PropertyKeys.getKey(4, 1));
        String spreadtrum_deviceid = getPropertyValue(context , PropertyKeys.getKey(4, 0));
        if (multi_mode != null && !TextUtils.isEmpty(multi_mode)) {
            spreadtrum_deviceid = spreadtrum_deviceid + "," + multi_mode;
        }
        // 各卡槽状态，以逗号分隔，"ABSENT" 表示未插卡
        String[] multi_deviceid = null;
        if (!TextUtils.isEmpty(spreadtrum_deviceid)) {
            multi_deviceid = spreadtrum_deviceid.split(",");
        }
        // The slot count is the number of comma-separated status entries, or 1 when no status
        // string was found; String.split drops trailing empty entries, so "READY," counts 1 and
        // "," alone counts 0.
        int simCount = multi_deviceid != null ? multi_deviceid.length : 1;
        // A count of 0 only arises from a status made only of commas, and then the method returns
        // null instead of a list.
        if (simCount != 0) {
            ArrayList<SimInfo> list = new ArrayList<SimInfo>();

            // IMEI：按属性优先级依次尝试，取第一个有内容的结果
            String imeiString = null;
            // The three identifier chains run only when a status string exists; without one,
            // imeiString, iccidString and imsiString stay null and the single SimInfo built at the
            // end gets null fields.
            if (multi_deviceid != null && multi_deviceid.length != 0) {
                // First rule of every step: the candidate counts only if it still has text after
                // trimming and deleting commas, so "," made from two empty halves is rejected;
                // accepted text loses any literal "null" or "N/A", e.g. "null,A" becomes ",A" and
                // A stays in the second slot.
                String candidate = getPropertyValue(context , PropertyKeys.getKey(0, 0));
                if (TextUtils.isEmpty(candidate)) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 2));
                }
                // A second-slot value is only appended when more than one slot was reported, so a
                // single-slot device keeps a comma-free value.
                if (simCount > 1) {
                    candidate = candidate + "," + getPropertyValue(context , PropertyKeys.getKey(0, 1));
                }
                if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                    imeiString = candidate.replace("null", "").replace("N/A", "");
                }

                // Each later block runs only while every earlier step failed, so the order of
                // these blocks is the priority among keys; moving one changes which property wins
                // on devices that set several.
                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 3)) + "," + getPropertyValue(context , PropertyKeys.getKey(0, 4));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 6));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                // Three keys feed two slots: if (0,9) is empty the pair is (0,8),(0,10); if only
                // (0,10) is empty it is (0,8),(0,9); if both are set it is (0,9),(0,10).
                if (imeiString == null) {
                    String irc1 = getPropertyValue(context , PropertyKeys.getKey(0, 8));
                    String irc1imsi = getPropertyValue(context , PropertyKeys.getKey(0, 9));
                    String irc2 = getPropertyValue(context , PropertyKeys.getKey(0, 10));

                    if (TextUtils.isEmpty(irc1imsi)) {
                        candidate = irc1 + "," + getPropertyValue(context , PropertyKeys.getKey(0, 10));
                    } else if (TextUtils.isEmpty(irc2)) {
                        candidate = irc1 + "," + irc1imsi;
                    } else {
                        candidate = irc1imsi + "," + irc2;
                    }
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 36)) + "," + getPropertyValue(context , PropertyKeys.getKey(0, 37));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                // (0,21) supplies the second slot; when it is present, the first slot comes from
                // (0,20) or, if that is empty, from (0,22); when it is empty the candidate stays
                // empty and is rejected.
                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 21));
                    if (!TextUtils.isEmpty(candidate)) {
                        String first = getPropertyValue(context , PropertyKeys.getKey(0, 20));
                        if (!TextUtils.isEmpty(first)) {
                            candidate = first + "," + candidate;
                        } else {
                            candidate = getPropertyValue(context , PropertyKeys.getKey(0, 22)) + "," + candidate;
                        }
                    }
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    // The second value from (0,12) is joined only when non-empty, so a lone (0,11)
                    // value is kept without a trailing comma.
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 11));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        String second = getPropertyValue(context , PropertyKeys.getKey(0, 12));
                        imeiString = (!TextUtils.isEmpty(second) ? candidate + "," + second : candidate)
                                .replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    // For the first slot (0,14) is preferred over (0,13); the second slot always
                    // comes from (0,15).
                    String first = getPropertyValue(context , PropertyKeys.getKey(0, 14));
                    candidate = (TextUtils.isEmpty(first) ? getPropertyValue(context , PropertyKeys.getKey(0, 13)) : first)
                            + "," + getPropertyValue(context , PropertyKeys.getKey(0, 15));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 17)) + "," + getPropertyValue(context , PropertyKeys.getKey(0, 18));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                // Unlike its neighbours this step accepts any non-empty base value without the
                // comma-stripped test.
                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 22));
                    if (TextUtils.isEmpty(candidate)) {
                        candidate = getPropertyValue(context , PropertyKeys.getKey(0, 23));
                    }
                    if (candidate != null && !TextUtils.isEmpty(candidate)) {
                        String first = getPropertyValue(context , PropertyKeys.getKey(0, 24));
                        String second = getPropertyValue(context , PropertyKeys.getKey(0, 25));
                        // With both (0,24) and (0,25) set they replace the base value as
                        // "first,second"; with one of them set it is appended to the base; with
                        // neither, a multi-slot device with a single value gets a trailing comma,
                        // e.g. "A" becomes "A,".
                        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
                            if (TextUtils.isEmpty(first)) {
                                if (TextUtils.isEmpty(second)) {
                                    if (simCount > 1 && !candidate.contains(",")) {
                                        candidate = candidate + ",";
                                    }
                                } else {
                                    candidate = candidate + "," + second;
                                }
                            } else {
                                candidate = candidate + "," + first;
                            }
                        } else {
                            candidate = first + "," + second;
                        }
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 26));
                    // Here only whitespace is trimmed before the emptiness test, so a value made
                    // only of commas is accepted.
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim())) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 27)) + "," + getPropertyValue(context , PropertyKeys.getKey(0, 28));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 29)) + "," + getPropertyValue(context , PropertyKeys.getKey(0, 30));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 31)) + "," + getPropertyValue(context , PropertyKeys.getKey(0, 32));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 33)) + "," + getPropertyValue(context , PropertyKeys.getKey(0, 34));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 35));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 42)) + "," + getPropertyValue(context , PropertyKeys.getKey(0, 43));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 44)) + "," + getPropertyValue(context , PropertyKeys.getKey(0, 45));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 16));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim())) {
                        // A trailing comma is added, e.g. "A" becomes "A,"; split later drops the
                        // empty tail, so the value lands in the first slot.
                        imeiString = (candidate + ",").replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 19));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 39)) + "," + getPropertyValue(context , PropertyKeys.getKey(0, 40));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        // On multi-slot devices a trailing comma is added to the accepted pair
                        // before the "null" and "N/A" text is removed.
                        imeiString = (simCount > 1 ? candidate + "," : candidate).replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 38));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = (simCount > 1 ? candidate + "," : candidate).replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 7));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imeiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(0, 5));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        // On multi-slot devices a leading comma places the value in the second
                        // slot: ",A" splits to "" and "A", and the first slot gets "" from
                        // filterValidValue.
                        imeiString = (simCount > 1 ? "," + candidate : candidate).replace("null", "").replace("N/A", "");
                    }
                }

                if (imeiString == null) {
                    // The last resort is assigned directly, so imeiString may end as whatever
                    // (0,41) read, even ""; the "null" and "N/A" cleanup only runs when it has
                    // content.
                    imeiString = getPropertyValue(context , PropertyKeys.getKey(0, 41));
                    if (imeiString != null && !TextUtils.isEmpty(imeiString.trim().replace(",", ""))) {
                        imeiString = imeiString.replace("null", "").replace("N/A", "");
                    }
                }
            }

            // ICCID
            String iccidString = null;
            if (multi_deviceid != null && multi_deviceid.length != 0) {
                // ICCID follows the same acceptance rule and first-success order as the IMEI
                // chain, using keys of group 3.
                String candidate = getPropertyValue(context , PropertyKeys.getKey(3, 0));
                if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                    iccidString = candidate.replace("null", "").replace("N/A", "");
                }

                if (iccidString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(3, 1)) + "," + getPropertyValue(context , PropertyKeys.getKey(3, 2));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        iccidString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (iccidString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(3, 4)) + "," + getPropertyValue(context , PropertyKeys.getKey(3, 5));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        iccidString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (iccidString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(3, 6));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        iccidString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (iccidString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(3, 7)) + "," + getPropertyValue(context , PropertyKeys.getKey(3, 8));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        iccidString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (iccidString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(3, 9)) + "," + getPropertyValue(context , PropertyKeys.getKey(3, 10));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        iccidString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (iccidString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(3, 11)) + "," + getPropertyValue(context , PropertyKeys.getKey(3, 12));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        iccidString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (iccidString == null) {
                    // The last ICCID step falls back to the single value (3,3) and places it by
                    // slot status: "READY,ABSENT" gives "v,", "ABSENT,READY" and "READY,READY"
                    // give ",v", and "ABSENT,ABSENT" keeps the empty pair.
                    candidate = getPropertyValue(context , PropertyKeys.getKey(3, 13)) + "," + getPropertyValue(context , PropertyKeys.getKey(3, 14));
                    if (candidate == null || TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        // 只有一个值时按卡槽状态决定放在哪个位置
                        String single = getPropertyValue(context , PropertyKeys.getKey(3, 3));
                        // The second status entry exists here because a count other than 1
                        // reaching this point means at least two entries.
                        if (simCount != 1) {
                            if (!"ABSENT".equalsIgnoreCase(multi_deviceid[1])
                                    || "ABSENT".equalsIgnoreCase(multi_deviceid[0])) {
                                if (!"ABSENT".equalsIgnoreCase(multi_deviceid[1])) {
                                    candidate = "," + single;
                                }
                            } else {
                                candidate = single + ",";
                            }
                        } else {
                            candidate = single;
                        }
                        if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                            candidate = candidate.replace("null", "").replace("N/A", "");
                        }
                        // This step assigns its result even when empty, so after it iccidString is
                        // non-null whenever a status string existed.
                        iccidString = candidate;
                    } else {
                        iccidString = candidate.replace("null", "").replace("N/A", "");
                    }
                }
            }

            // IMSI
            String imsiString = null;
            if (multi_deviceid != null && multi_deviceid.length != 0) {
                // The second IMSI value (1,1) is joined only when non-empty; a single value on a
                // multi-slot device is then placed by the first slot's status, e.g. "ABSENT,READY"
                // gives ",v" and "READY,READY" gives "v,".
                String candidate = getPropertyValue(context , PropertyKeys.getKey(1, 0));
                String second = getPropertyValue(context , PropertyKeys.getKey(1, 1));
                if (!TextUtils.isEmpty(second)) {
                    candidate = candidate + "," + second;
                }
                if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                    if (simCount > 1 && !candidate.contains(",")) {
                        if ("ABSENT".equalsIgnoreCase(multi_deviceid[0])) {
                            candidate = "," + candidate;
                        } else {
                            candidate = candidate + ",";
                        }
                    }
                    imsiString = candidate.replace("null", "").replace("N/A", "");
                }

                if (imsiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(1, 2));
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", ""))) {
                        imsiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imsiString == null) {
                    candidate = getPropertyValue(context , PropertyKeys.getKey(1, 3));
                    // (1,3) is accepted only when it already contains a comma, so a single value
                    // here cannot be mistaken for a particular slot.
                    if (candidate != null && !TextUtils.isEmpty(candidate.trim().replace(",", "")) && candidate.contains(",")) {
                        imsiString = candidate.replace("null", "").replace("N/A", "");
                    }
                }

                if (imsiString == null) {
                    // The last IMSI step assigns (1,4) as read; the "null" and "N/A" cleanup
                    // applies only when it has content and a comma.
                    imsiString = getPropertyValue(context , PropertyKeys.getKey(1, 4));
                    if (imsiString != null && !TextUtils.isEmpty(imsiString.trim().replace(",", "")) && imsiString.contains(",")) {
                        imsiString = imsiString.replace("null", "").replace("N/A", "");
                    }
                }
            }

            // 多卡：按卡槽拆分，只取前两个卡槽
            if (simCount != 1) {
                // Each joined string is split by slot; the same index in the three arrays and in
                // the status array refers to the same slot.
                String[] imeis = imeiString == null ? null : imeiString.split(",");
                String[] imsis = imsiString == null ? null : imsiString.split(",");
                String[] iccids = iccidString == null ? null : iccidString.split(",");

                // Exactly two SimInfo objects are built even if more status entries were reported;
                // the status array has at least two entries on this path, so indexing slot 1 is in
                // range.
                for (int i = 0; i < 2; i++) {
                    SimInfo info = new SimInfo();
                    if ((imeis != null) && (i < imeis.length)) {
                        // IMEI is set for both slots whatever their status and passes through
                        // filterValidValue, so values shorter than 14 characters become null.
                        info.imei = filterValidValue(imeis[i]);
                    }

                    // IMSI and ICCID are set only for slots whose status is not "ABSENT" (any
                    // letter case), e.g. statuses "READY,ABSENT" leave the second SimInfo without
                    // them.
                    if (!"ABSENT".equalsIgnoreCase(multi_deviceid[i])) {
                        if ((imsis != null) && (i < imsis.length)) {
                            info.imsi = imsis[i];
                        }

                        if ((iccids != null) && (i < iccids.length)) {
                            info.iccid = iccids[i];
                        }
                    }
                    list.add(info);
                }
                return list;
            }

            SimInfo info = new SimInfo();
            // Single slot: any commas are removed rather than split, e.g. "A," becomes "A", and
            // the IMEI still passes the 14-character filter.
            info.imei = filterValidValue(imeiString != null ? imeiString.trim().replace(",", "") : null);
            // The whole status string is compared here because there is only one slot entry.
            if (!"ABSENT".equalsIgnoreCase(spreadtrum_deviceid)) {
                info.iccid = iccidString != null ? iccidString.trim().replace(",", "") : null;
                info.imsi = imsiString != null ? imsiString.trim().replace(",", "") : null;
            }

            list.add(info);
            return list;
        }

        // Reached only when the status string was made only of commas, e.g. ",".
        return null;
    }

    /**
     * 依次读取属性，返回第一个非空的值；前7个转小写，其余转大写
     *
     * @param context
     * @return
     */
    public static String getFirstNonEmptyValue(Context context) {
        String firstNonEmptyValue = "";
        // Keys (2,0) to (2,14) are read strictly in order and reading stops at the first non-empty
        // value, so later keys are only read when all earlier ones are empty.
        firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 0));
        if (TextUtils.isEmpty(firstNonEmptyValue)) {
            firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 1));
            if (TextUtils.isEmpty(firstNonEmptyValue)) {
                firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 2));
                if (TextUtils.isEmpty(firstNonEmptyValue)) {
                    firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 3));
                    if (TextUtils.isEmpty(firstNonEmptyValue)) {
                        firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 4));
                        if (TextUtils.isEmpty(firstNonEmptyValue)) {
                            firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 5));
                            if (TextUtils.isEmpty(firstNonEmptyValue)) {
                                firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 6));
                                if (TextUtils.isEmpty(firstNonEmptyValue)) {
                                    firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 7));
                                    if (TextUtils.isEmpty(firstNonEmptyValue)) {
                                        firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 8));
                                        if (TextUtils.isEmpty(firstNonEmptyValue)) {
                                            firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 9));
                                            if (TextUtils.isEmpty(firstNonEmptyValue)) {
                                                firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 10));
                                                if (TextUtils.isEmpty(firstNonEmptyValue)) {
                                                    firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 11));
                                                    if (TextUtils.isEmpty(firstNonEmptyValue)) {
                                                        firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 12));
                                                        if (TextUtils.isEmpty(firstNonEmptyValue)) {
                                                            firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 13));
                                                            if (TextUtils.isEmpty(firstNonEmptyValue)) {
                                                                firstNonEmptyValue  = getPropertyValue(context , PropertyKeys.getKey(2, 14));
                                                                // When all fifteen keys are empty, the result of the
                                                                // last read is returned unchanged, which may be ""
                                                                // or null, with no case change applied.
                                                                if (!TextUtils.isEmpty(firstNonEmptyValue)) {
                                                                    firstNonEmptyValue = firstNonEmptyValue.toUpperCase();
                                                                }
                                                            }else {
                                                                firstNonEmptyValue = firstNonEmptyValue.toUpperCase();
                                                            }
                                                        }else {
                                                            firstNonEmptyValue = firstNonEmptyValue.toUpperCase();
                                                        }
                                                    }else {
                                                        firstNonEmptyValue = firstNonEmptyValue.toUpperCase();
                                                    }
                                                }else {
                                                    firstNonEmptyValue = firstNonEmptyValue.toUpperCase();
                                                }
                                            }else {
                                                firstNonEmptyValue = firstNonEmptyValue.toUpperCase();
                                            }
                                        }else {
                                            firstNonEmptyValue = firstNonEmptyValue.toUpperCase();
                                        }
                                    }else {
                                        firstNonEmptyValue = firstNonEmptyValue.toUpperCase();
                                    }
                                }else {
                                    firstNonEmptyValue = firstNonEmptyValue.toLowerCase();
                                }
                            }else {
                                firstNonEmptyValue = firstNonEmptyValue.toLowerCase();
                            }
                        }else {
                            firstNonEmptyValue = firstNonEmptyValue.toLowerCase();
                        }
                    }else {
                        firstNonEmptyValue = firstNonEmptyValue.toLowerCase();
                    }
                }else {
                    firstNonEmptyValue = firstNonEmptyValue.toLowerCase();
                }
            }else {
                firstNonEmptyValue = firstNonEmptyValue.toLowerCase();
            }
        }else {
            firstNonEmptyValue = firstNonEmptyValue.toLowerCase();
        }
        return firstNonEmptyValue;
    }

}
