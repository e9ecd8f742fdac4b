/*
 * Static helpers used across screens: click debouncing, a network check, a reused custom toast,
 * dialogs, keyboard control, screen launches, decoding a video-call configuration string, and
 * filling list, text and badge views. Debouncing and toasting keep state in static fields that
 * every caller shares. Both isFastDoubleClick overloads read and write lastClickTime. Both toast
 * methods share one Toast and one Handler-posted dismiss task. getConfBean relies on
 * DES.decryptDES to turn the encrypted string into an ampersand-separated record before splitting
 * it.
 */
package com.xiao.parent.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.activity.CommonPreviewActivity;
import com.xiao.parent.ui.activity.SysUserAgreementActivity;
import com.xiao.parent.ui.bean.VideoMonitorBean;

import java.util.ArrayList;
import java.util.List;

public class CommonUtil {

    /**
     * Time of the last click accepted by either isFastDoubleClick overload; rejected clicks leave
     * it unchanged, so the window runs from the last accepted click.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = Math.abs(time - lastClickTime);
        // Example: an accepted click at 1000 ms, then one at 1300, gives 300 and returns true; one
        // at 1600 gives 600, returns false and becomes the new reference. A gap of exactly 0 ms
        // counts as a new click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClick(long timeSpan) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Same rule with a caller-chosen window; without an absolute value, a clock reading
        // earlier than lastClickTime gives a negative gap, which is treated as a new click.
        if (0 < timeD && timeD < timeSpan) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Description:检测网络
     */
    public static boolean hasNetwork(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // The device counts as online only when an active network exists and reports itself
            // available; otherwise a toast tells the user and false follows.
            if (info != null && info.isAvailable()) {
                return true;
            }
            Toast.makeText(context, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Description:Toast提示
     */
    private static Toast mToast;
    /**
     * Handler() binds to the Looper of the thread that initialises this class, so the class must
     * first be touched on a thread with a Looper, such as the main thread, or initialisation
     * throws.
     */
    private static Handler mHandlerToast = new Handler();
    /**
     * Cancels and drops the shared toast so the next call builds a fresh Toast; posted after 1000
     * or 3500 ms by the two toast methods.
     */
    private static Runnable dismissToastTask = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
            mToast = null;
        }
    };

    public static void StartToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.common_toast, null, false);
        TextView textView = (TextView) view.findViewById(R.id.toast_message);
        textView.setText(msg);

        // Removing the pending dismiss first stops an earlier timer from cancelling the toast
        // shown now; because one Toast is reused, a new message replaces the old one rather than
        // stacking.
        mHandlerToast.removeCallbacks(dismissToastTask);
        if (mToast == null) {
            mToast = new Toast(context);
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        // Placed 150 pixels above the bottom edge.
        mToast.setGravity(Gravity.BOTTOM, 0, 150);
        mToast.setView(view);

        // The dismiss task cancels the toast after 1000 ms, whatever the LENGTH_SHORT duration
        // would give.
        mHandlerToast.postDelayed(dismissToastTask, 1000);
        mToast.show();
    }

    public static void StartToastLong(Context context, String msg) {
        if (context == null) {
            return;
        }
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.common_toast, null, false);
        TextView textView = (TextView) view.findViewById(R.id.toast_message);
        textView.setText(msg);

        mHandlerToast.removeCallbacks(dismissToastTask);
        if (mToast == null) {
            mToast = new Toast(context);
        }
        mToast.setDuration(Toast.LENGTH_LONG);
        // The long variant is centred, with the 150 offset applied from the centre, and is
        // cancelled after 3500 ms.
        mToast.setGravity(Gravity.CENTER, 0, 150);
        mToast.setView(view);

        mHandlerToast.postDelayed(dismissToastTask, 3500);
        mToast.show();
    }

    /**
     * Description:AlertDialog提示
     */
    public static AlertDialog alertMsgShow(Context context, String title, String msg, String siteMsg, DialogInterface.OnClickListener onClickListener, String cancelMsg) {
        // The title is skipped when null, and each button is added only when its label is
        // non-empty. The negative button has no listener, so it only dismisses. builder.show()
        // creates and displays the dialog, which is returned so the caller can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        if (null != title) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        if (siteMsg != null && siteMsg.length() > 0) {
            builder.setPositiveButton(siteMsg, onClickListener);

        }
        if (cancelMsg != null && cancelMsg.length() > 0) {
            builder.setNegativeButton(cancelMsg, null);
        }

        return builder.show();
    }

    public static void showInfoDialog(Context context, String msg) {
        showInfoDialog(context, msg, "提示", "确定", null);
    }

    /**
     * Description:显示提示信息
     */
    public static void showInfoDialog(Context context, String msg, String title, String btnLable, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setMessage(msg);
        // A no-op listener is substituted so the single button just closes the dialog.
        if (listener == null) {
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };
        }
        builder.setPositiveButton(btnLable, listener);
        // Exceptions from show() are swallowed, so a dialog that cannot be shown fails silently.
        try {
            builder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Description:判断应用是否已安装
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for basic package info only; every installed package name is copied into a
        // list and matched as an exact string, and a null list from the manager gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String n = pinfo.get(i).packageName;
                pName.add(n);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Description:弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view, or when showSoftInput refuses, toggleSoftInput flips the keyboard state
        // instead, which also hides it if it was already open.
        if (view == null || !imm.showSoftInput(view, 0)) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /***
     *
     * Description:关闭键盘事件
     */
    public static void hideSoftInput(Context context, View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // view must be non-null; its window token identifies the window whose keyboard is closed.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     *
     * Description:判断键盘是否在显示
     */
    public static boolean isShowSoftInput(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // InputMethodManager.isActive() reports whether any view is active in the input method,
        // not the measured keyboard visibility.
        if(imm.isActive()){
            return true;
        }
        return false;
    }

    /**
     * Description:获取视频电话的地址电话等信息
     */
    public static VideoMonitorBean.Conf getConfBean(String conf) {
        // Conf is an inner class, so an outer VideoMonitorBean instance is created only to
        // construct it.
        VideoMonitorBean bean = new VideoMonitorBean();
        VideoMonitorBean.Conf confBean = bean.new Conf();
        String _conf = conf;
        try {
            // The decrypted text must hold at least four ampersand-separated fields in the order
            // ip, port, account, password; otherwise the index access throws and the catch clears
            // ip.
            _conf = DES.decryptDES(_conf, "CHANGEME");
            String[] params = _conf.split("&");

            String accountStr = params[2];
            String pwdStr = params[3];

            // %26 is undone before %25, so an encoded literal "%2526" becomes "%26"; in the
            // reverse order it would become "&".
            String decountStr = accountStr.replace("%26", "&");
            String depwdStr = pwdStr.replace("%26", "&");

            decountStr = decountStr.replace("%25", "%");
            depwdStr = depwdStr.replace("%25", "%");

            confBean.ip = params[0];
            confBean.port = params[1];
            confBean.account = decountStr;
            confBean.pwd = depwdStr;

            // Port 443 gives an https base address and any other non-empty port gives http; the
            // port itself is not appended to serAddr. An empty port clears ip, the same failure
            // signal the catch uses.
            if (!TextUtils.isEmpty(confBean.port)) {
                if (confBean.port.equals("443")) {
                    confBean.serAddr = "https://" + confBean.ip;
                } else {
                    confBean.serAddr = "http://" + confBean.ip;
                }
            } else {
                confBean.ip = "";
            }

            org.xutils.common.util.LogUtil.e("----");

            org.xutils.common.util.LogUtil.e("ip=" + confBean.ip + "\tport=" + confBean.port + "\taccount=" + confBean.account);
        } catch (Exception exception) {
            // Callers detect failure through an empty ip; the other fields may already have been
            // set.
            confBean.ip = "";
        }
        return confBean;
    }

    /**
     * Description:还原转义的 & 和 % 字符
     * 未使用
     */
    private String deciphering(String conf) {
        String decountStr = conf.replace("%26", "&");
        decountStr = decountStr.replace("%25", "%");
        return decountStr;
    }

    /**
     * Description:获取设备的macAdd
     */
    public static String getMacAddr(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        // A null address is returned as an empty string so callers need no null check.
        if (macAddress == null) {
            macAddress = "";
        }
        return macAddress;
    }

    public static void setImageByFileType(String fileType, ImageView imageView, String filePath) {
        // -1 means no icon to set; png keeps it because the image is loaded from filePath instead.
        int resIntType = -1;
        // fileType must be non-null and match exactly in lower case: "PNG", for example, falls
        // through to the generic icon.
        if (fileType.equals("png")) {
            // For png with an empty path, the image view is left untouched.
            if (!TextUtils.isEmpty(filePath)) {
                ImageLoaderUtil.newInstance().normalLoadImageForOss(filePath, imageView, R.drawable.img_default);
            }
        } else if (fileType.equals("doc")) {
            resIntType = R.drawable.file_type_doc;
        } else if (fileType.equals("xls")) {
            resIntType = R.drawable.file_type_xls;
        } else if (fileType.equals("ppt")) {
            resIntType = R.drawable.file_type_ppt;
        } else if (fileType.equals("pdf")) {
            resIntType = R.drawable.file_type_pdf;
        } else if (fileType.equals("txt")) {
            resIntType = R.drawable.file_type_txt;
        } else if (fileType.equals("zip")) {
            resIntType = R.drawable.file_type_zip;
        } else {
            resIntType = R.drawable.file_type_other;
        }

        if (resIntType != -1) {
            imageView.setImageResource(resIntType);
        }
    }

    /**
     * Description:不同类型不同打开方式，图片预览，其余类型用下载地址打开。
     */
    public static void difTypeFileClick(Context context, String resourceType, String resourceUrl, String resourceName) {
        // The resource name is URL-encoded and appended as parameters that begin with &, which
        // assumes resourceUrl already carries a query string.
        String nameStr1 = "&type=down&name=" + Uri.encode(resourceName);   // 在线解析，然后下载
        String nameStr2 = "&type=view&name=" + Uri.encode(resourceName);   // 在线预览
        // Images go to the in-app preview as a one-element array at position 0. Every other type
        // is handed to whatever app handles the download URL, and an exception while starting it,
        // such as no matching app, is ignored.
        if (resourceType.equals("png")) {
            //网络图片，预览、保存、转发
            String[] resourceUrls = {resourceUrl};
            toPreviewPicActivityForOss(context, resourceUrls, 0);
        } else {
            String resUrlTmp = resourceUrl + nameStr1;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resUrlTmp));
                context.startActivity(intent);
            } catch (Exception exception) {
            }
        }
    }

    public static void toPreviewPicActivity(Context context, String[] resource, int currentPos) {
        // Passes the URL array as "picurl" and the start index as "picposition";
        // toPreviewPicActivityForOss differs only by also setting "isNewOssPic" to true.
        Intent intent = new Intent(context, CommonPreviewActivity.class);
        intent.putExtra("picurl", resource);
        intent.putExtra("picposition", currentPos);
        context.startActivity(intent);
    }

    public static void toPreviewPicActivityForOss(Context context, String[] resource, int currentPos) {
        Intent intent = new Intent(context, CommonPreviewActivity.class);
        intent.putExtra("picurl", resource);
        intent.putExtra("picposition", currentPos);
        intent.putExtra("isNewOssPic", true);
        context.startActivity(intent);
    }

    /**
     * Description:跳转到评估页面
     */
    public static void toAssessActivity(Context context, Intent intent, String assessId, String evalModelId, String evalTeacherId) {
        // The caller supplies an intent already aimed at the target screen; this method only adds
        // the three ids and starts it.
        intent.putExtra("assessId", assessId);
        intent.putExtra("evalModelId", evalModelId);
        intent.putExtra("evalTeacherId", evalTeacherId);
        context.startActivity(intent);
    }

    //to用户服务协议
    public static void toUserAgreementActivity(Context context, String actionUrl, String title) {
        Intent intent = new Intent(context, SysUserAgreementActivity.class);
        intent.putExtra("actionUrl", actionUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    /**
     * 检测是否有emoji表情
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source){
        // Scans UTF-16 chars one at a time and stops at the first flagged one; a null source
        // throws.
        int len = source.length();
        for (int i =0;i<len;i++){
            char códigos = source.charAt(i);
            if(isEmojiCharacter(códigos)){
                return true;
            }
        }
        return false;
    }
    /**
     * 判断字符是否是emoji表情符号
     * @param códigos
     * @return
     */
    private static boolean isEmojiCharacter(char códigos){
        // A char is flagged when it falls outside NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD.
        // Other control codes, 0xFFFE, 0xFFFF and every surrogate half in 0xD800–0xDFFF therefore
        // count. Emoji stored as surrogate pairs are caught this way, while symbols inside the
        // basic plane are not.
        return !((códigos == 0x0) || (códigos == 0x9) || (códigos == 0xA) ||
                (códigos == 0xD) || ((códigos >= 0x20) && (códigos <= 0xD7FF)) ||
                ((códigos >= 0xE000) && (códigos <= 0xFFFD)) ||
                ((códigos >= 0x10000) && (códigos <= 0x10FFFF)));
    }

    /**
     * Description:代码动态设置ListView的高度
     */
    public static void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row view is created fresh and measured with measure(0, 0), an UNSPECIFIED width and
        // height, so each row reports its natural size.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count − 1: 3 rows of 100 with a divider of 2 give
        // 304. The ListView needs existing layout params, and the height stays fixed until this is
        // called again after the data changes.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Description:解析数据--- 数据为空不显示， 以及格式转化
     */
    public static void setTvContent(TextView textView, String content) {
        // Null or empty content clears the text rather than leaving old text behind.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setText("");
        }
    }

    /**
     * Description:解析数据--- 数据为空不显示， 以及格式转化
     */
    public static void setTvContentVisibleOne(TextView textView, String content, View bottomViewone) {
        // Empty content hides the given view but leaves the text view's previous text unchanged.
        if (!TextUtils.isEmpty(content)) {
            bottomViewone.setVisibility(View.VISIBLE);
            textView.setText(content);
        } else {
            bottomViewone.setVisibility(View.GONE);
        }
    }

    /**
     * Description:解析数据--- 数据为空不显示
     */
    public static void setTvContentVisible(TextView textView, String content, View bottomViewone, View bottomtwoone) {
        // Same rule as setTvContentVisibleOne, with two views shown or hidden together.
        if (!TextUtils.isEmpty(content)) {
            bottomViewone.setVisibility(View.VISIBLE);
            bottomtwoone.setVisibility(View.VISIBLE);
            textView.setText(content);
        } else {
            bottomViewone.setVisibility(View.GONE);
            bottomtwoone.setVisibility(View.GONE);
        }
    }

    /**
     * Description:解析数据--- 设置marinLeft值
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        // Views whose layout params do not support margins are left unchanged; requestLayout makes
        // the new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public static void setUnReadCount(TextView textView, int unReadCount) {
        // Counts 1–9 show the number on the single-digit background. Exactly 10 shows "10" on the
        // double background, and anything above 10 shows "10+". Zero or negative hides the badge.
        if (unReadCount > 0) {
            textView.setVisibility(View.VISIBLE);
            if (unReadCount < 10){
                textView.setBackgroundResource(R.drawable.icon_bg_unread_single);
                textView.setText(""+unReadCount);
            }else{
                textView.setBackgroundResource(R.drawable.icon_bg_unread_double);
                if (unReadCount > 10){
                    textView.setText("10+");
                }else{
                    textView.setText(""+unReadCount);
                }
            }
        }else{
            textView.setVisibility(View.GONE);
        }
    }

    public static String getToken(Context context){
        // Reads "LOCAL_TOKEN" from preferences with an empty default; an empty token is returned
        // as is.
        String token = SharedPreferencesUtil.getString(context, "LOCAL_TOKEN", "");
        if (TextUtils.isEmpty(token)){
            // TODO:返回登录页面
        }
        return token;
    }
}
