package com.easemob.exceptions;

/**
 * Stand-in for the EaseMob 2.x client's exception (the client is not served by any registry):
 * a group or chat call that the chat cloud refused.
 */
public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
