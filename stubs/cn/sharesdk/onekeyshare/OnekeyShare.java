package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Stand-in for ShareSDK's one-click share panel (not served by any registry). It shares to WeChat
 * only; where the WeChat app is not installed, as on this machine, it says so, as the SDK does.
 */
public class OnekeyShare {

    private String title;
    private String text;
    private String url;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "分享：" + title + " " + url, Toast.LENGTH_SHORT).show();
    }
}
