package org.linphone.core;

/**
 * Stand-in for the Linphone core's checked error.
 */
public class LinphoneCoreException extends Exception {

    public LinphoneCoreException(String message) {
        super(message);
    }
}
