/*
 * Keeps each wake-up setting in a plain field behind a getter and setter that check nothing, so a
 * setting that is never set stays false, 0 or null.
 */
package cn.jiguang.core.wake;

import java.util.List;

/**
 * Stand-in for JPush core's wake-up configuration: the values {@link WakeController#parseConfig}
 * reads from the push cloud's JSON.
 */
public class WakeConfig {

    private boolean wakeupStat;
    private boolean wakeupDisable;
    private int wakeupThreshold;
    private int getThreshold;
    private int reportThreshold;
    private String packageConfig;
    private List<String> packageList;
    private List<String> blacklist;
    private boolean wakeupEnabled;
    private boolean wakeupedEnabled;

    public boolean isWakeupStat() {
        return wakeupStat;
    }

    public void setWakeupStat(boolean wakeupStat) {
        this.wakeupStat = wakeupStat;
    }

    public boolean isWakeupDisable() {
        return wakeupDisable;
    }

    public void setWakeupDisable(boolean wakeupDisable) {
        this.wakeupDisable = wakeupDisable;
    }

    public int getWakeupThreshold() {
        return wakeupThreshold;
    }

    public void setWakeupThreshold(int wakeupThreshold) {
        this.wakeupThreshold = wakeupThreshold;
    }

    public int getGetThreshold() {
        return getThreshold;
    }

    public void setGetThreshold(int getThreshold) {
        this.getThreshold = getThreshold;
    }

    public int getReportThreshold() {
        return reportThreshold;
    }

    public void setReportThreshold(int reportThreshold) {
        this.reportThreshold = reportThreshold;
    }

    public String getPackageConfig() {
        return packageConfig;
    }

    public void setPackageConfig(String packageConfig) {
        this.packageConfig = packageConfig;
    }

    public List<String> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<String> packageList) {
        this.packageList = packageList;
    }

    public List<String> getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(List<String> blacklist) {
        this.blacklist = blacklist;
    }

    public boolean isWakeupEnabled() {
        return wakeupEnabled;
    }

    public void setWakeupEnabled(boolean wakeupEnabled) {
        this.wakeupEnabled = wakeupEnabled;
    }

    public boolean isWakeupedEnabled() {
        return wakeupedEnabled;
    }

    public void setWakeupedEnabled(boolean wakeupedEnabled) {
        this.wakeupedEnabled = wakeupedEnabled;
    }
}
