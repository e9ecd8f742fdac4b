package org.linphone;

import org.linphone.core.LinphoneCore;

/**
 * Stand-in for Linphone's manager, the holder of the one Linphone core: the VoIP SDK starts the
 * core through it, and the video helpers reach the core through it.
 */
public final class LinphoneManager {

    private static LinphoneCore lc;

    private LinphoneManager() {
    }

    /** Makes the core reporting to the listener; it replaces any core made before. */
    public static synchronized LinphoneCore createAndStart(LinphoneCore.Listener listener) {
        lc = new LinphoneCore(listener);
        return lc;
    }

    /** The core; the manager must have been started. */
    public static synchronized LinphoneCore getLc() {
        if (lc == null) {
            throw new IllegalStateException("Linphone Manager is not started");
        }
        return lc;
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return lc;
    }
}
