package org.linphone.core;

/**
 * Stand-in for a Linphone SIP address (see {@link LinphoneCore}): the name shown for the other
 * party of a call.
 */
public class LinphoneAddress {

    private final String displayName;

    LinphoneAddress(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
