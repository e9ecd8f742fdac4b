package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat message (not served by any registry).
 */
public class WXMediaMessage {
    public Object mediaObject;
}
