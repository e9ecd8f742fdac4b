/*
 * Chooses the H5 page, newer H5 and image base addresses, each set to its debug or release value
 * according to the private isDebug_H5 flag.
 */
package com.xiao.parent.http;

public class HttpRequestConfig_H5 {
	// h5地址
	private static final String baseurl_debug_H5 = "http://203.0.113.10/StudyTeach";
	private static final String baseurl_release_H5 = "http://www.school-platform.example/StudyTeach";
	/**
	 * Separate from HttpRequestConfig.isDebug, so the two classes can point at different servers.
	 */
	private static boolean isDebug_H5 = false;
	/**
	 * Defaults to true, unlike isPrintLog in HttpRequestConfig.
	 */
	public static boolean isPrintLog_H5 = true;// 快速开启LOG关闭LOG
	/**
	 * Evaluated once at class initialization, so later changes to isDebug_H5 do not update the
	 * three addresses.
	 */
	public static String BASEURL_H5 = isDebug_H5 ? baseurl_debug_H5 : baseurl_release_H5;

	// 新的H5网址
	private static final String baseurl_debug_H5_new_v1 = "http://203.0.113.20";
	private static final String baseurl_release_H5_new_v1 = "http://open.edu-service.example";

	
	public static String BASEURL_H5_new_v1 = isDebug_H5 ? baseurl_debug_H5_new_v1 : baseurl_release_H5_new_v1;

	// 图片基础地址
	private static final String baseurlImg_debug_H5 = "http://203.0.113.10";
	private static final String baseurlImg_release_H5 = "http://www.school-platform.example:80";
	public static String IMAGE_BASEURL_H5 = (isDebug_H5) ? baseurlImg_debug_H5 : baseurlImg_release_H5;
}
