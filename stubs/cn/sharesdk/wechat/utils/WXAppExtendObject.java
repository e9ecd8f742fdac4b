package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat app-extend object (not served by any registry).
 */
public class WXAppExtendObject {
    public String extInfo;
}
