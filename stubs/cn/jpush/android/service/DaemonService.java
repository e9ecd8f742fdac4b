package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the JPush client's daemon service, the base of the services other apps bind to
 * wake the push client; the cloud connection it keeps is not made here.
 */
public class DaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
