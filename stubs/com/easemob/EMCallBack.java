package com.easemob;

/**
 * Stand-in for the EaseMob 2.x chat client's callback (the client is not served by any registry).
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
