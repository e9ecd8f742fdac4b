package com.zenridex.ucsdk;

/**
 * Stand-in for the VoIP SDK's error (com.zenridex.ucsdk, bundled without it): an error code with
 * its text from UCErrorCode.
 */
public class UCError extends Exception {

    public final int errorCode;

    public UCError(int errorCode) {
        super(UCErrorCode.getMessage(errorCode));
        this.errorCode = errorCode;
    }
}
