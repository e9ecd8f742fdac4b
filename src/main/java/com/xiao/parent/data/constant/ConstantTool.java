/*
 * Holds app-wide constants: leave-request status codes, login parameters, share-target keys,
 * stored-value key names, file-type extensions, paging size, and the drawable and path arrays for
 * the home banner and guide pages. Every member is static, so callers read them directly without
 * creating an instance.
 */
package com.xiao.parent.data.constant;

import com.xiao.parent.R;

public class ConstantTool {
	/**
	 * Status codes are strings rather than ints, and no code "3" is defined among them.
	 */
	public static final String c_leavestate_applicationin = "1";// 请假状态：申请中
	public static final String c_leavestate_alreadyapproved = "2";// 已经批准
	public static final String c_leavestate_cancelleave = "4";// 取消请假
	public static final String c_leaveflag_parent = "0";// 家长请假标志

	/**
	 * Holds the same value as userType below.
	 */
	public static final String c_pmode = "P";// 请假人员模式：家长
	public static final String c_servicetel = "4001234567";// 平台服务电话
    public static final String c_serviceteltext = "客服电话\t400-123-4567";// 服务电话的文本形式

	public static final String c_hxloginpwd = "YOUR_HX_LOGIN_PASSWORD";// 环信登录密码

	public static final String loginType = "TALKID";// 登陆类型
	public static final String platform = "1";// 登陆平台
	public static final String userType = "P";// 登陆身份

	public static final String c_share_wechat = "wechat";// 分享微信好友
	public static final String c_share_circle = "circle";// 分享微信朋友圈
	public static final String c_share_qq = "qq";// 分享QQ好友
	public static final String c_share_qqzone = "qqzone";// 分享QQ空间

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信APP_ID
	public static final String APP_SECRET = "";

	// 账户类型
	public static final String SP_LOGIN_TOKENTYPE = "tokenType";
	/**
	 * Each SP_ value is a key string, not stored data; renaming one changes the key itself, so
	 * entries kept under the old string are no longer reached through the constant.
	 */
	public static final String SP_LOGIN_ACCOUNT = "account";// 用户账号
	public static final String SP_LOGIN_PASSWORD = "password";// 用户密码
	public static final String SP_LOGIN_ACCESSTOKEN = "accessToken";// 用户ACCESS_TOKEN：用于处理HTTP请求的认证
	public static final String SP_LOGIN_REFRESHTOKEN = "refreshToken";// 刷新ACCESS_TOKEN的TOKEN
	public static final String SP_LOGIN_LIST = "loginlist";// 列表
	public static final String SP_LOGIN_MODEL = "loginmodel";// 登陆数据
	public static final String SP_NEWSCLASSID = "newsClassId";
	public static final String SP_USER_IN_LINE = "user_in_line";// 用户是否在线
	public static final String SP_LOCATION_CARD_PHONE = "locationCardPhone";// 定位卡的电话号码
	public static final String SP_MYMODULE_LIST_SERVER = "myModuleListServer";// 我的模块列表
	public static final String SP_IMEI = "imei";
	public static final String SP_IS_FIRST = "isfirst";

	/**
	 * Values are bare lowercase extensions without a leading dot.
	 */
	public static final String FILE_TYPE_PDF = "pdf";
	public static final String FILE_TYPE_PNG = "png";
	public static final String FILE_TYPE_ZIP = "zip";
	public static final String FILE_TYPE_TXT = "txt";
	public static final String FILE_TYPE_PPT = "ppt";
	public static final String FILE_TYPE_DOC = "doc";
	public static final String FILE_TYPE_XLS = "xls";

	/**
	 * Fixed number of rows per paged query; changing it changes how many rows each page request
	 * covers.
	 */
	public static final int c_countofpage = 40;// 查询行数(针对分页查询)
    public static final String c_index = "index";
    public static final String c_VideoMonitor_DESKey = "YOUR_KEY";// 视频监控DES密钥
    public static final String c_video_monitor_flag = "1";// 视频和定位功能开关（班级卡）
    public static final String c_isNewOssPic = "isNewOssPic";// OSS采用新的图片
    public static final String c_picurls = "picurl";// 图片
    public static final String c_picposition = "picposition";// 图片索引

	/**
	 * These three are relative paths with no host part.
	 */
	private static final String banner_static_url0 = "/advertise/defaultAdver1.html";
	private static final String banner_static_url1 = "/advertise/defaultAdver2.html";
	private static final String banner_static_url2 = "/advertise/defaultAdver3.html";
	/**
	 * banner_local_imgs and banner_local_urls run in parallel: the image at index i pairs with the
	 * path at index i, so both must keep three entries in the same order. Neither array is final,
	 * so any caller can reassign it.
	 */
	public static int[] banner_local_imgs = { R.drawable.img_home_banner1, R.drawable.img_home_banner2,
			R.drawable.img_home_banner3 };// 要切换的图片
	public static String[] banner_local_urls = { banner_static_url0,
			banner_static_url1,
			banner_static_url2
	};// 要切换的图片的URL链接

	// 引导页的drawable
	public static final int[] c_guide_drawableids = { R.drawable.img_guide_0, R.drawable.img_guide_1,
			R.drawable.img_guide_2, R.drawable.img_guide_3, R.drawable.img_guide_4 };



	/**
	 * These fields are not final and can be reassigned at run time; the initial value of each
	 * equals its own name.
	 */
	public static String SCHOOLNAME = "SCHOOLNAME";// 学校名称
	public static String PAYFLG = "PAYFLG";// 第三方支付状态
	public static String ORDERNO = "ORDERNO";// 订单编号
	public static String PAYMONEY = "PAYMONEY";// 支付的钱数
	public static String REMAINDERTIMES = "REMAINDERTIMES";

}
