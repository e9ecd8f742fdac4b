/*
 * Logs the user into the chat server and then moves the app to the home screen. login shows a
 * progress dialog and starts the chat login asynchronously. Its callbacks hand off to
 * loginHxChatServerSuccess, which sets the push alias, saves the login bean and a signed-in flag,
 * opens HomeActivity and finishes the calling Activity. switchAccount instead blocks the caller on
 * a latch until a callback reports, and returns whether loading succeeded. autoLogin runs on a new
 * thread and either reuses the current session or opens the login screen.
 */
package com.xiao.parent.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.xiao.parent.MyApplication;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.SysLoginActivity;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Description:
 * 环信登录相关
 */

public class EMManager {
    /**
     * Both login paths hash this same fixed value with Utils.md5Encrypt, so the talkId is the part
     * of the credentials that changes per account.
     */
    private static final String PWD = "YOUR_CHAT_PASSWORD";
    /**
     * Cleared when the user cancels the dialog; the login callbacks check it and then do nothing
     * more. It is static and shared, so a new login call resets it for any login still pending.
     */
    private static boolean isShow;
    /**
     * Result holder for switchAccount, written inside the login callback and read after the latch
     * has released.
     */
    private static boolean isSuccess;

    /**
     * 登录环信聊天服务器
     */
    public static void login(final Context context, final LoginBean item) {
        isShow = true;
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling only sets the flag; the chat login keeps running, and its result is ignored
        // once it arrives.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShow = false;
            }
        });
        progressDialog.setMessage(context.getString(R.string.Is_landing));
        // The dialog is shown only while the context is valid, and the same check guards dismiss
        // in both callbacks.
        if (Utils.isValidContext(context)) {
            progressDialog.show();
        }

        EMChatManager.getInstance().login(item.talkId, Utils.md5Encrypt(PWD), new EMCallBack() {
            @Override
            public void onSuccess() {
                if (!isShow) {
                    return;
                }
                // Exceptions from loading groups, conversations or contacts are swallowed, so the
                // flow still reaches the home-screen step.
                try {
                    // 加载群组列表
                    EMGroupManager.getInstance().loadAllGroups();
                    //加载会话列表
                    EMChatManager.getInstance().loadAllConversations();
                    //初始化联系人列表
                    initContacts(context);
                } catch (Exception e) {
                }
                if (Utils.isValidContext(context)) {
                    progressDialog.dismiss();
                }
                loginHxChatServerSuccess(context, item);
            }


            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
                // An error takes the same path as success: dismiss the dialog, then continue into
                // loginHxChatServerSuccess.
                if (!isShow) {
                    return;
                }
                if (Utils.isValidContext(context)) {
                    progressDialog.dismiss();
                }
                loginHxChatServerSuccess(context, item);
            }
        });
    }

    /**
     * 切换账号
     */
    public static boolean switchAccount(final Context context, String talkId) {
        // Starts as true; a failed load, onError or an interrupt turns it false before the return.
        isSuccess = true;
        // A count of one, so the first callback to count down releases await and lets the method
        // return.
        final CountDownLatch latch = new CountDownLatch(1);
        EMChatManager.getInstance().login(talkId, Utils.md5Encrypt(PWD), new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    // 加载群组列表
                    EMGroupManager.getInstance().loadAllGroups();
                    //加载会话列表
                    EMChatManager.getInstance().loadAllConversations();
                    //初始化联系人列表
                    initContacts(context);
                } catch (Exception e) {
                    isSuccess = false;
                } finally {
                    // The finally block counts down even when loading throws, so await is released
                    // on that path as well.
                    latch.countDown();
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                isSuccess = false;
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared and reports the switch as failed.
            Thread.currentThread().interrupt();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Builds three placeholder contacts keyed by username, stores the map in the application and
     * saves the same values through UserDao. The keys are fixed, so each call puts the same three
     * entries into a new map.
     */
    private static void initContacts(Context context) {
        Map<String, User> userList = new HashMap<String, User>();
        //添加<邀请好友>管理消息
        User newFriendsUser = new User();
        String strChat = context.getResources().getString(
                R.string.Application_and_notify);
        newFriendsUser.setUsername("item_new_friends");
        newFriendsUser.setNick(strChat);
        userList.put("item_new_friends", newFriendsUser);
        //添加<群聊>管理消息
        User groupUser = new User();
        String strGroup = context.getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userList.put("item_groups", groupUser);
        //添加<聊天机器人>管理消息
        User robotUser = new User();
        String strRobot = context.getResources().getString(
                R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userList.put("item_robots", robotUser);

        // 存入内存
        MyApplication.getInstance().setContactList(userList);
        // 存入db
        UserDao dao = new UserDao(context);
        List<User> users = new ArrayList<User>(userList.values());
        dao.saveContactList(users);
    }

    // 开启自动登录
    public static void autoLogin(final Context context, final LoginBean item) {
        // The check and any activity start or finish run on this new background thread, not on the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A session already exists: groups and conversations are reloaded without logging
                // in again.
                if (DemoHXSDKHelper.getInstance().isLogined()) {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    loginHxChatServerSuccess(context, item);
                } else {
                    // 未登录, 进入登录页
                    context.startActivity(new Intent(context,
                            SysLoginActivity.class));
                    ((Activity) context).finish();
                }
            }
        }).start();
    }

    /**
     * The context is cast to Activity, so callers must pass one. Any exception, a failed cast
     * included, clears the saved preferences and logs out.
     */
    private static void loginHxChatServerSuccess(Context context, LoginBean item){
        //登录成功
        try {
            // Uses the talkId as the push alias so that pushes can be addressed to this user.
            JPushManager.getInstence(context.getApplicationContext()).setAlias(item.talkId);
            SharedPreferencesUtil.saveObj(context, "loginmodel", item);
            SharedPreferencesUtil.saveBoolean(context, "user_in_line", true);
            context.startActivity(new Intent(context, HomeActivity.class));
            ((Activity)context).finish();
        } catch (Exception e) {
            //出错时清除登录信息
            SharedPreferencesUtil.clearData(context);
            MyApplication.getInstance().logout(null);
        }
    }
}
