package cn.jiguang.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for JPush core's entry point (the core is not served by any registry): runs the
 * core's background tasks one after another on its own thread, and names the action its
 * daemon service answers.
 */
public final class JCoreInterface {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private JCoreInterface() {
    }

    public static void asyncExecute(Runnable task) {
        executor.execute(task);
    }

    public static String getDaemonAction() {
        return "cn.jpush.android.intent.DaemonService";
    }
}
