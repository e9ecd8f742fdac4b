package com.zenridex.ucsdk;

/**
 * A failed SDK call: its error code (see {@link UCErrorCode}) and that code's message.
 */
public class UCError extends Exception {
    public final int errorCode;

    public UCError(int errorCode) {
        super(UCErrorCode.getMessage(errorCode));
        this.errorCode = errorCode;
    }
}
