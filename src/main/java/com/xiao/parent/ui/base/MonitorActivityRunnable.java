/*
 * Wraps an activity reference as a Runnable whose run casts it to BaseForMonitorActivity and calls
 * its _lambda$ method, failing with ClassCastException otherwise.
 */
package com.xiao.parent.ui.base;

final class MonitorActivityRunnable implements Runnable {
    private final Object activity;

    public MonitorActivityRunnable(Object activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        ((BaseForMonitorActivity) this.activity)._lambda$_com_xiao_parent_ui_base_BaseForMonitorActivity_7160();
    }
}
