/*
 * Asks the server for the newest build number and, when it is higher than the installed one, shows
 * a dialog that starts DownloadService with the returned download address. checkUpdate stores the
 * context and sends the request through the shared HttpRequestUtil, with this object registered as
 * its response listener, and onSuccess or onFailure then decides what happens. Results reach
 * callers in two ways: UpdateListener gets true from the upgrade button of the regular dialog and
 * false on decline, request failure or no newer build, while a Handler given to the five-argument
 * constructor receives UPDATE_YES or UPDATE_NO messages. Both dialogs block the back key and
 * outside touches, so only a button closes them.
 */
package com.xiao.parent.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.xiao.parent.http.HttpRequestConfig;
import com.xiao.parent.http.HttpRequestUtil;
import com.xiao.parent.service.DownloadService;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.LogUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

/**
 * 检查本地版本是否和服务器版本一致
 */
public class UpdateManager implements HttpRequestUtil.ResponseListener {
    private final String TAG = "UpdateManager";
    private Context context;
    private String title;
    private String content;
    private String updateUrl;
    private String downloadUrl;
    private Handler handler;
    private String curVersion;
    private Dialog noticeDialog;
    private UpdateListener updateListener;//检查更新结果回调
    private HttpRequestUtil netUtils;
    /**
     * These are the message what codes sent to the handler. They are public static but not final,
     * so any code can reassign them.
     */
    public static int UPDATE_YES = 0;
    public static int UPDATE_NO = 1;
    private String base_url;
    /**
     * Appended to HttpRequestConfig.BASEURL to build the request, but onSuccess compares the
     * reported url with this relative path alone.
     */
    private String url_getlatestversion = "/API/teacher/pversionupdateV460.do";


    /**
     * In this class true is sent only from the upgrade button of showUpdateDialog, and every other
     * outcome sends false.
     */
    public interface UpdateListener {
        void update(boolean b);
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Leaves handler, netUtils and downloadUrl null. That is enough for checkUpdate, which fetches
     * netUtils itself, but no handler messages will be sent.
     */
    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * The url argument becomes downloadUrl, the address handed to DownloadService.
     */
    public UpdateManager(Context context, String url, String title, String content, Handler handler) {
        this.context = context;
        this.title = title;
        this.downloadUrl = url;
        this.content = content;
        this.handler = handler;
        netUtils = HttpRequestUtil.getInstance();
    }

    /**
     * 检查版本更新
     */
    public boolean checkUpdateByVersonName(String curVersion) {
        // Any difference counts as an update, including an older name: "4.6.0" against an
        // installed "4.6.1" returns true.
        if (curVersion.equals(getCurrentVersionName()))
            return false;
        return true;
    }

    public void checkUpdate(Context context) {
        // Replaces the stored context, so dialogs and package lookups use the one from the latest
        // call.
        this.context = context;
        getVersionFromServer(context);
    }

    /**
     * 显示更新程序对话框
     */
    private void showUpdateDialog() {
        // Always overwrites any title given to the constructor.
        title = "更新提醒";
        try {
            // Building and showing sit inside the try, so a failure to show the dialog still
            // reports false to the listener.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(title);
            builder.setMessage(content);
            // 更新
            builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.putExtra("downloadUrl", downloadUrl);
                    context.startService(intent);
                    dialog.dismiss();
                    if (updateListener != null) {
                        updateListener.update(true);
                    }
                }
            });
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // handler is set only by the five-argument constructor; otherwise just the
                    // listener is told.
                    if (handler != null) {
                        Message message = new Message();
                        message.what = UPDATE_NO;
                        handler.sendMessage(message);
                    }
                    dialog.dismiss();
                    if (updateListener != null) {
                        updateListener.update(false);
                    }
                }
            });
            noticeDialog = builder.create();
            noticeDialog.show();
            noticeDialog.setOnKeyListener(keylistener);
            noticeDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            if (updateListener != null) {
                updateListener.update(false);
            }
        }
    }

    /**
     * 显示强制更新对话框
     */
    private void showFourceUpdateDialog() {
        // Has no negative button, so with the key listener and the outside-touch block the only
        // way to close it is to start the download. It reports through the handler with UPDATE_YES
        // rather than through updateListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setMessage(content);
        // 更新
        builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("downloadUrl", downloadUrl);
                LogUtil.d(TAG, downloadUrl);
                context.startService(intent);
                dialog.dismiss();
                if (handler != null) {
                    Message message = new Message();
                    message.what = UPDATE_YES;
                    handler.sendMessage(message);
                }
            }
        });

        noticeDialog = builder.create();
        noticeDialog.show();
        noticeDialog.setOnKeyListener(keylistener);
        noticeDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Consumes back-key events whose repeat count is 0 and lets other keys through. The event
     * action is not checked, so both the down and the up event of a single press are swallowed.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog,
                             int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK // 当点击手机返回键且为按键按下的时候  
                    && event.getRepeatCount() == 0) {
                return true;//拦截返回键  
            } else {
                return false; //默认返回 false  
            }
        }
    };


    /**
     * 获取当前客户端版本信息
     */
    public static int getCurrentVersionCode(Context context) {
        // Returns 0 when the package lookup fails, which makes any positive server build number
        // look newer.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return versionCode;
    }

    /**
     * 获取当前客户端版本信息
     */
    private String getCurrentVersionName() {
        // Returns null when the package lookup fails.
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return versionName;
    }

    /**
     * 获取当前客户端版本信息
     */
    public static String getCurrentVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return versionName;
    }


    /**
     * 从服务器获取版本信息
     */
    private void getVersionFromServer(Context context) {
        netUtils = HttpRequestUtil.getInstance();
        // Registers this manager on the shared instance, so its onSuccess and onFailure receive
        // the response.
        netUtils.setResponseListener(UpdateManager.this);
        RequestParams params = new RequestParams(HttpRequestConfig.BASEURL + url_getlatestversion);
        netUtils.httpRequest(context, params);
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        if (updateListener != null) {
            updateListener.update(false);
        }
    }

    @Override
    public void onSuccess(String url, int statusCode, String code, String msg, JSONObject object) {
        if (url.equals(url_getlatestversion)) {
            // Code "1" marks success. versionCode is compared as a number: for a server value
            // "461" against an installed 460, the dialog shows and the method returns without
            // calling the listener, which fires later from a dialog button. A server value of
            // "460" falls through to update(false).
            if ("1".equals(code)) {
                String latestVersionCode = object.optString("versionCode");
                if (!TextUtils.isEmpty(latestVersionCode)) {
                    //服务器上的versionCode大于当前版本才是需要更新版本。
                    if (Integer.parseInt(latestVersionCode) > getCurrentVersionCode(context)) {
                        downloadUrl = object.optString("versionUrl");
                        content = "亲,有新的版本啦，快来下载吧";
                        showUpdateDialog();
                        return;
                    }
                }
            } else {
                // A non-"1" code shows a toast and still reports false below.
                CommonUtil.StartToast(context, "获取版本更新失败");
            }
            if (updateListener != null) {
                updateListener.update(false);
            }
        }
    }


}
