package cn.jiguang.core.wake;

import android.content.Context;

/**
 * Stand-in for JPush core's wake-status task, which {@link WakeController#start} runs in the
 * background. The push cloud's status service is not reached here: the task applies the kept
 * wake-up configuration, turning the push components off when wake-up is disabled, and lets the
 * controller start again.
 */
public class WakeStatusTask implements Runnable {

    private final Context context;

    public WakeStatusTask(WakeController controller, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            WakeController.setComponentsEnabled(context, !WakeController.getConfig(context).isWakeupDisable());
        } finally {
            WakeController.running = false;
        }
    }
}
