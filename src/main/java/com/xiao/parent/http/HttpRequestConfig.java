/*
 * Chooses the API, newer API and image base addresses, each set to its debug or release value
 * according to isDebug.
 */
package com.xiao.parent.http;

public class HttpRequestConfig {
	private static final String baseurl_debug = "http://203.0.113.10:8092";
	private static final String baseurl_release = "http://api.school-platform.example:80";
	public static boolean isDebug = false;
	public static boolean isPrintLog = false;// 快速开启LOG关闭LOG
	/**
	 * The three base addresses are computed once, when the class initializes; changing isDebug
	 * afterwards leaves them unchanged.
	 */
	public static String BASEURL = isDebug ? baseurl_debug : baseurl_release;
	// 新的网址
	private static final String baseurl_debug_new_v1 = "http://203.0.113.20";
	private static final String baseurl_release_new_v1 = "http://open.edu-service.example";
	public static String BASEURL_NEW_V1 = isDebug ? baseurl_debug_new_v1 : baseurl_release_new_v1;
	// 图片基础地址
	private static final String baseurlImg_debug = "http://203.0.113.10:80";
	private static final String baseurlImg_release = "http://www.school-platform.example:80";
	public static String IMAGE_BASEURL = isDebug ? baseurlImg_debug : baseurlImg_release;

}
