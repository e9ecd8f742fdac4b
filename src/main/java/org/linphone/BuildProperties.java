/*
 * Loads the system build.prop into a Properties table once, at construction, and answers lookups
 * from that snapshot. It can tell apart Huawei EMUI, Xiaomi MIUI and Meizu Flyme firmware by
 * marker keys. checkManufacturer reads Build.MANUFACTURER directly and never touches the file.
 */
package org.linphone;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class BuildProperties {
    public static final String MIUI = "miui";
    public static final String FLYME = "flyme";
    public static final String EMUI = "emui";
    public static final String UNKNOWN = "unknown";

    public static final String XIAOMI = "Xiaomi";
    public static final String MEIZU = "Meizu";
    public static final String HUAWEI = "HUAWEI";

    private final Properties properties = new Properties();

    public BuildProperties() {
        // Environment.getRootDirectory() is normally /system. Any read failure is only logged, so
        // the table stays empty, isEmpty() returns true and checkSystemVersion() returns UNKNOWN.
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String checkManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Checks run in a fixed order and the first marker key present wins, so a file holding both
     * the EMUI and MIUI keys reports EMUI.
     */
    public String checkSystemVersion() {
        if (properties.containsKey("ro.build.version.emui")) {
            return EMUI;
        } else if (properties.containsKey("ro.miui.ui.version.code")) {
            return MIUI;
        } else if (properties.containsKey("ro.flyme.published")) {
            return FLYME;
        } else {
            return UNKNOWN;
        }
    }

    public boolean containsKey(Object key) {
        return properties.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return properties.containsValue(value);
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }
}
