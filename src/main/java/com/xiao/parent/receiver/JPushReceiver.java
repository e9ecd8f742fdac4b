/*
 * Handles push broadcasts by their action string, and only the notification-opened action does
 * real work. For that action getFlag reads the type code from the push extras and may also fill
 * chkStudentId as a side effect. An accepted code is mapped to an activity, or for "23" to a
 * service, and a user who is not logged in is sent to the login screen instead. The app badge
 * count kept in SharedPreferences is then incremented for a logged-in user, saved and pushed to
 * the launcher through BadgeUtil.
 */
package com.xiao.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiao.parent.MyApplication;
import com.xiao.parent.badger.BadgeUtil;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.service.SwitchChooseCourseHomePageService;
import com.xiao.parent.ui.activity.DetailForAttendanceActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.HomeBreachActivity;
import com.xiao.parent.ui.activity.HomeEvaluateActivity;
import com.xiao.parent.ui.activity.HomeNoticeActivity;
import com.xiao.parent.ui.activity.HomeWorkActivity;
import com.xiao.parent.ui.activity.InOutSchHomeActivity;
import com.xiao.parent.ui.activity.ModuleClassBrandMsgActivity;
import com.xiao.parent.ui.activity.ModuleDailyHealthActivity;
import com.xiao.parent.ui.activity.ModuleGradeHomeActivity630;
import com.xiao.parent.ui.activity.ModuleHealthReportActivity;
import com.xiao.parent.ui.activity.ModuleMoralEduMainActivity;
import com.xiao.parent.ui.activity.ModuleOldAttendActivity;
import com.xiao.parent.ui.activity.ModuleOneCardActivity;
import com.xiao.parent.ui.activity.ModuleVisitorActivity;
import com.xiao.parent.ui.activity.ModuleVolunteerHomeActivity;
import com.xiao.parent.ui.activity.OtherOrderingManageActivity;
import com.xiao.parent.ui.activity.SettingFeedbackActivity;
import com.xiao.parent.ui.activity.SysLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 自定义极光推送接收者
 */
public class JPushReceiver extends BroadcastReceiver {

    /**
     * Filled by getFlag when the push carries nested JSON, and read for type "4" to choose the
     * detail screen. An empty value means no student id was sent.
     */
    private String chkStudentId = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Read for every action but saved only in the notification-opened branch.
        int badger = SharedPreferencesUtil.getInt(context, SharedPreferencesUtil.BADGER_COUNT, 0);
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            LogUtil.e("JPushInterface.ACTION_REGISTRATION_I");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.e("JPushInterface.ACTION_MESSAGE_RECEIVED");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.e("JPushInterface.ACTION_NOTIFICATION_RECEIVED");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            /**
             * 接收到推送内容就直接打开app
             * 1=消息，2=作业，4=考勤，6=通知违纪，8=测验评价，9=访客，10自主点餐，14德育，15意见反馈，20班牌，23选课，26爱心分，28成长档案(健康评价),30健康报表，33一卡通，35出入校
             */
            String pushType = getFlag(bundle);
            // An empty type makes the ternary yield false. Otherwise only the listed codes go on,
            // and any other code, such as "3", leads to no screen and no badge change.
            if (TextUtils.isEmpty(pushType) ? false : pushType.equals("1") || pushType.equals("2") || pushType.equals("4")
                    || pushType.equals("6") || pushType.equals("8") || pushType.equals("9") || pushType.equals("10")
                    || pushType.equals("14") || pushType.equals("15") || pushType.equals("20") || pushType.equals("23")
                    || pushType.equals("26") || pushType.equals("30") || pushType.equals("32") || pushType.equals("33") || pushType.equals("35") || pushType.equals("28")) {
                LogUtil.e("推送码：" + pushType);
                Intent i;
                //判断是否为登录状态
                if (!MyApplication.userInLine()) {
                    i = new Intent(context, SysLoginActivity.class);
                } else {
                    //判断打开的页面
                    if (pushType.equals("1")) {
                        //消息
                        badger++;
                        i = new Intent(context, HomeNoticeActivity.class);
                    } else if (pushType.equals("2")) {
                        //作业
                        badger++;
                        i = new Intent(context, HomeWorkActivity.class);
                    } else if (pushType.equals("4")) {
                        //考勤 ；课程考勤
                        badger++;
                        // Type "4" opens the detail screen with a "checkStudentId" extra when
                        // getFlag found a student id, and the older attendance screen otherwise.
                        if (!TextUtils.isEmpty(chkStudentId)) {
                            i = new Intent(context, DetailForAttendanceActivity.class);
                            i.putExtra("checkStudentId", chkStudentId);
                        } else {
                            i = new Intent(context, ModuleOldAttendActivity.class);
                        }
                    } else if (pushType.equals("6")) {
                        //违纪
                        badger++;
                        i = new Intent(context, HomeBreachActivity.class);
                    } else if (pushType.equals("8")) {
                        //评价
                        badger++;
                        i = new Intent(context, HomeEvaluateActivity.class);
                    } else if (pushType.equals("9")) {
                        //访客
                        badger++;
                        i = new Intent(context, ModuleVisitorActivity.class);
                    } else if (pushType.equals("10")) {
                        badger++;
                        i = new Intent(context, OtherOrderingManageActivity.class);
                    } else if (pushType.equals("14")) {
                        badger++;
                        i = new Intent(context, ModuleMoralEduMainActivity.class);
                    } else if (pushType.equals("15")) {
                        badger++;
                        i = new Intent(context, SettingFeedbackActivity.class);
                    } else if (pushType.equals("20")) {
                        badger++;
                        i = new Intent(context, ModuleClassBrandMsgActivity.class);
                    } else if (pushType.equals("23")) {
                        badger++;
                        // This intent targets a service class and is dispatched with startService
                        // below.
                        i = new Intent(context, SwitchChooseCourseHomePageService.class);
                    } else if (pushType.equals("26")) {
                        badger++;
                        i = new Intent(context, ModuleVolunteerHomeActivity.class);
                    } else if (pushType.equals("30")) {
                        badger++;
                        i = new Intent(context, ModuleHealthReportActivity.class);
                    } else if (pushType.equals("32")) {
                        badger++;
                        i = new Intent(context, ModuleDailyHealthActivity.class);
                    } else if (pushType.equals("33")) {
                        badger++;
                        i = new Intent(context, ModuleOneCardActivity.class);
                    } else if (pushType.equals("35")) {
                        badger++;
                        i = new Intent(context, InOutSchHomeActivity.class);
                    } else if (pushType.equals("28")) {
                        badger++;
                        i = new Intent(context, ModuleGradeHomeActivity630.class);
                    } else {
                        // Every code that passes the filter has its own branch, so this fallback
                        // only runs if the filter list and this chain stop matching.
                        i = new Intent(context, HomeActivity.class);
                    }
                }
                try {
                    //用于判断用户是否缴费
                    i.putExtra("nopay", MyApplication.getNopay());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The service is started without flags. Activities started from a receiver's
                // context need FLAG_ACTIVITY_NEW_TASK, and CLEAR_TOP is added as well.
                if (SwitchChooseCourseHomePageService.class.getName().equals(i.getComponent().getClassName())) {
                    context.startService(i);
                } else {
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
                // Worked example: a stored count of 3 and an opened type "2" saves 4 and shows 4
                // on the launcher badge.
                SharedPreferencesUtil.saveInt(context, SharedPreferencesUtil.BADGER_COUNT, badger);
                BadgeUtil.sendBadgeNotification(null, 0, context.getApplicationContext(), badger, badger);
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
        }
    }

    /**
     * 获取flag
     */
    private String getFlag(Bundle bundle) {
        // Returned unchanged as "" when there are no extras or parsing fails.
        String flag = "";
        try {
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extras)) {
                if (!TextUtils.isEmpty(extras)) {
                    JSONObject jsonObject = new JSONObject(extras);
                    //from 可能是包含 chkStudentId 的 JSON
                    String from = jsonObject.optString("from");
                    if (from.length() > 2) {
                        JSONObject jObj = new JSONObject(from);
                        chkStudentId = jObj.optString("chkStudentId");
                        flag = jObj.optString("from");
                        LogUtil.e("chkStudentId:"+chkStudentId);
                    } else {
                        flag = from;
                    }
                    LogUtil.e("flag:"+flag);
                }
            }
            LogUtil.e("推送内容：" + extras);
        } catch (JSONException e) {
        }
        return flag;
    }

}
