/*
 * Keeps one lazily created instance that registers the device's push alias with JPush. setAlias
 * posts a message to a Handler on the main looper, and that Handler calls setAliasAndTags with the
 * stored context. The result callback logs the outcome. On code 6002, which its log message treats
 * as a timeout, it posts the same alias again after 60 seconds.
 */
package com.xiao.parent.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import org.xutils.common.util.LogUtil;

/**
 * Description:
 * JPush 推送相关
 */

public class JPushManager {


    private static JPushManager jPushManager;
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Overwritten on every getInstence call, so the Handler uses whichever context was passed most
     * recently.
     */
    private static Context context;

    public static JPushManager getInstence(Context mContext){
        context = mContext;
        if(jPushManager == null){
            jPushManager = new JPushManager();
        }
        return jPushManager;
    }



    /**
     * 设置别名
     */
    public void setAlias(String alias) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private final TagAliasCallback mCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    LogUtil.e("jpush Set tag and alias success");
                    break;
                case 6002:
                    LogUtil.e("jpush Failed to set alias and tags due to timeout. Try again after 60s.");
                    // 1000 * 60 = 60000 ms. Each repeated 6002 result schedules another retry, so
                    // this can go on without limit.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    LogUtil.e("jpush Failed with errorCode = " + code);
            }
        }
    };


    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Tags are passed as null, so this call sets only the alias.
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, mCallback);
                    break;
                default:
                    LogUtil.d("Unhandled msg - " + msg.what);
            }
        }
    };
}
