/*
 * Downloads an APK named by the "downloadUrl" extra with the system DownloadManager and offers it
 * for installation when a download completes. onStartCommand registers a completion receiver once
 * per service instance and then enqueues the request into the public Downloads directory under a
 * fixed file name. The receiver calls install, which opens the installer only if that file's
 * package name and signature set match this app, and then stops the service. onDestroy unregisters
 * the receiver, and a start without a URL stops the service.
 */
package com.xiao.parent.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.util.LogUtil;

/**
 * 下载服务
 *
 */

public class DownloadService extends Service {
    /**
     * Id returned by enqueue for the latest request; each new start overwrites it.
     */
    private long enqueue;
    private DownloadManager dm;
    private BroadcastReceiver receiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service after killing it.
        String downloadUrl = intent == null ? null : intent.getStringExtra("downloadUrl");
        LogUtil.e("downloadUrl:" + downloadUrl);
        if (!TextUtils.isEmpty(downloadUrl)) {
            //接收广播
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Install and stop run for each download-complete broadcast this receiver
                        // gets.
                        install(context);
                        stopSelf();
                    }
                };
                //注册广播
                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // Registered once, before the first download is enqueued, so the completion
                // broadcast cannot arrive before the receiver exists.
                registerReceiver(receiver, filter);
            }
            //下载
            startDownload(downloadUrl);
        } else {
            stopSelf();
        }
        // START_STICKY makes the system recreate the service after it is killed, with a null
        // intent, which leads to the stopSelf branch.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * 配置本次下载请求
     *
     * @param downUrl 下载url
     */
    private void startDownload(String downUrl) {
        //获取DownloadManager对象
        dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        //封装请求参数
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
        //设定文件类型
        request.setMimeType("application/vnd.android.package-archive");
        //设定下载路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "鹦果家长端.apk");
        // The system notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("鹦果家长端");
        //将本次下载请求加入队列
        enqueue = dm.enqueue(request);
    }

    /**
     * 安装apk（弹出提示框的方式安装）
     *
     * @param context   上下文
     * @param isSilence 未使用
     */
    public static void install(Context context, Boolean isSilence) {
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "鹦果家长端.apk");
        // The installer is opened only if the file exists and matches this app's package and
        // signatures.
        if (!isSignedLikeThisApp(context, apkFile)) {
            LogUtil.e("apk package or signature does not match");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because context may be the receiver's or the service's context
        // rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void install(Context context) {
        install(context, true);
    }

    private static boolean isSignedLikeThisApp(Context context, File apkFile) {
        if (!apkFile.isFile()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo yields null for a file it cannot parse; a missing or empty
        // signature array, or another package name, also rejects the file.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Signatures are compared as sets, so order does not matter: an archive signed with
            // [S1, S2] matches an app reporting [S2, S1], while [S1] alone does not match [S1,
            // S2].
            return ownInfo.signatures != null
                    && new HashSet<>(Arrays.asList(ownInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
