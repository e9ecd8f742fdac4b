/*
 * Declares the contract that turns screen-level arguments into ready-to-send request descriptions
 * for the server. Each method takes plain String or int values and returns one of two types: an
 * xUtils RequestParams, which that library's HTTP calls accept, or an Android ContentValues
 * key-value map, which the file-related methods return. The interface holds no state and its
 * declarations fix no call order, so each method stands alone and an implementation decides the
 * URL and parameter names. Because nearly every parameter is a String, the compiler cannot catch
 * two arguments passed in the wrong order; callers must follow each signature's order exactly.
 */
package com.xiao.parent.api;

import android.content.ContentValues;

import org.xutils.http.RequestParams;

/**
 * 
* 网络求情接口. <br/>
 *
 *
 */
public interface HttpRequestApi {
	
	/**账单列表**/
	public RequestParams chargeRecord(String studentid, String year, String termid, String moduleid);
	
	/**
	 * Takes the base addresses (moduleserverurl, httpurl) as arguments instead of reading them
	 * from elsewhere, so the caller must already hold both before building this request.
	 */
	public RequestParams getXpxWebUrl(String memberid, String schoolid, String moduleserverurl,String httpurl);

	/** 文件上传 **/
	public ContentValues uploadLocalPic(String imgPath, String saveUrl);

	/** 文件上传 **/
	public ContentValues addCommonPic(String imgPath);

	/** 文件上传 **/
	public ContentValues addCommonPicTeacher(String imgPath, String moduleID);

	/**
	 * The caller passes the full target url along with the content, so this one declaration can
	 * serve any endpoint that takes a single content value.
	 */
	public RequestParams addCommon(String content, String url);

	/**
	 * Only a url is given, so the returned RequestParams carries no arguments from the caller
	 * beyond that address.
	 */
	public RequestParams addOnlyUrl(String url);

	/**
	 * Has the same single-url signature as addOnlyUrl, so the method name alone decides which of
	 * the two implementations runs.
	 */
	public RequestParams addOnlyUrlForNewV1(String url);

	/** 校验码登录接口 **/
	public RequestParams checkCodeLogin(String schoolid, String phone, String code, String equipmentno, String platform, String clientversion, String fkey);

	/** 校验码登录接口 在线 **/
	public RequestParams checkCodeLoginForOnline(String schoolid, String phone, String code, String equipmentno, String platform, String clientversion, String fkey);

	/** 登录接口 **/
	public RequestParams login(String phone, String password, String clientversion);

	/** 获取校验码接口 **/
	public RequestParams getvalidatecode(String phone, String backurl);

	/** 获取登录校验码 **/
	public RequestParams getLoginCheckCode(String phone, String backurl);

	/** 获取登录校验码 在线 **/
	public RequestParams getLoginCheckCodeForOnline(String phone, String backurl);

	/** 获取token **/
	public RequestParams getToken(String schoolid, String memberid);

	/** 刷新token **/
	public RequestParams refreshToken(String memberid, String refreshtoken);

	/** 我的课程列表 **/
	public RequestParams mycourselist(String memberid, String schoolid, String moduleid, String year, String classid);

	/** 首页banner **/
	public RequestParams banner(String schoolid, String memberid);

	/** 关于我们 **/
	public RequestParams aboutus(String schoolid);

	/** 学校简介 **/
	public RequestParams shoolprofile(String schoolid, String memberid);

	/** 陪餐列表 **/
	public RequestParams dishList(String schoolid, String memberid, String empolyeeno, String datetime, String flag);

	/** 陪餐详情 **/
	public RequestParams dishDetail(String schoolid, String memberid, String empolyeeno, String datetime);

	/** 保存反馈 **/
	public RequestParams saveAwardMsgV510(String schoolid, String memberid, String studentawardid, String message);

	/** 家校圈1.0列表 **/
	public RequestParams circleInformation(String schoolid, String memberid, String studentid, int pagenumber);
	
	/** 家校圈2.0列表 **/
	public RequestParams circleDynamic(String schoolid, String memberid, String studentid, String imgUrlType, int pagenumber, String moduleid);

	/** 家校圈详情 **/
	public RequestParams circleCommentList(String schoolid, String memberid, String notifyid, int pagenumber);

	/** 家校圈评论 **/
	public RequestParams circleComment(String schoolid, String memberid, String studentid, String notifyid, String content, String replyid, String replymemberid, String flag);

	/** 发布家校圈 **/
	public RequestParams addNewsClass(String schoolid, String memberid, String studentid, String gradeclassid, String content, String imgpath, String moduleid);

	/** 我的缴费订单列表 **/
	public RequestParams payrecord(String schoolid, String memberid, String studentid);

	/** 缴费详情 **/
	public RequestParams paydetail(String schoolid, String memberid, String payid, String studentid);

	/** 学生奖励列表 **/
	public RequestParams studentaward(String schoolid, String memberid, String studentid, int pagenumber);

	/** 学生奖励审批列表 **/
	public RequestParams studentAwardApprove(String schoolid, String memberid, String studentid, int pagenumber);
	
	/**
	 * Takes the same three identifiers as payrecord and prtCpicPay, in the same order: schoolid,
	 * memberid, studentid.
	 */
	public RequestParams synNewsNumber(String schoolid, String memberid, String studentid);
	
	/** 积分奖励详情 **/
	public RequestParams awarddetail(String schoolid, String memberid, String awardrecordid, String detailtype, String studentid);

	/** 在线缴费 **/
	public RequestParams onlinepay(String schoolid, String memberid, String payid, String studentid);

	/** 通知详情 **/
	public RequestParams noticedetail(String schoolid, String memberid, String noticeid, String studentid);
	
	/**新通知详情-新**/
	public RequestParams prtNoticeDetail(String schoolid, String memberid, String noticeid, String studentid, String moduleid);

	/** 回复通知 **/
	public RequestParams prtReplayNotice(String schoolid, String memberid, String noticeid, String studentid, String content);

	/** 最新通知 **/
	public RequestParams getNewNotice(String schoolid, String memberid, String studentid, String moduleid);

	/** 微信支付 **/
	public RequestParams eduPayWeiXinLatestOrder(String schoolid, String memberid, String payrecordid, String secrect);

	/** 退选课程 **/
	public RequestParams dropcourse(String schoolid, String memberid, String studentid);

	/** 查询支付宝签名 **/
	public RequestParams eduPayZhifubaoSign(String payrecordid, String totalfee);

	/** 获取支付宝URL **/
	public RequestParams eduPayZhifubaoUrl(String schoolid, String memberid, String studentid);

	/** 支付宝支付成功验证调用 **/
	public RequestParams eduPayZhifubaoCheck(String orderno, String batchno, String successdetail, String userid, String is_success, String notify_time,
			String total_fee, String trade_no, String trade_status, String subject, String payrecordid, String schoolid);

	/** 支付宝签约下单 **/
	public RequestParams addAliPaySignOrder(String schoolid, String memberid, String studentid, String payrecordid, String totalfee, String subject, String moduleid);

	/** 支付宝签约下单 **/
	public RequestParams addSignOrderAlipay(String schoolid, String memberid, String studentid, String payrecordid, String totalfee, String subject);

	/** 微信签约下单 **/
	public RequestParams addWXSignOrder(String schoolid, String memberid, String studentid, String payrecordid, String totalfee, String subject);

	/** 微信签约下单 **/
	public RequestParams addWeiPaySignOrderV460(String schoolid, String memberid, String studentid, String payrecordid, String totalfee, String subject, String moduleid);

	/** 版本更新 **/
	public RequestParams versionupdate(String requesttype);

	/**
	 * Both electivecoruseclassid and classcourseid are Strings placed side by side, so swapping
	 * them compiles silently; keep the declared order.
	 */
	public RequestParams pitchelectivecourselist(String schoolid, String memberid, String moduleid, String studentid, String electivecoruseclassid, String classcourseid);

	/** 图片一级列表 **/
	public RequestParams photoList(String schoolid, String memberid, String studentid, int pagenumber);

	/** 相册点赞 **/
	public RequestParams clickPraise(String studentid, String schoolid, String photoid, String memberid, String flag);

	/** 取消点赞 **/
	public RequestParams cancelPraise(String praiseid, String schoolid, String flag);

	/** 图片二级列表 **/
	public RequestParams photoGrid(String folderid, String schoolid, String flag, int pagenumber);

	/** 点赞列表 **/
	public RequestParams praiseList(String photoid, String schoolid, String flag, int pagenumber);

	/** 保存头像 **/
	public RequestParams uploadhead(String studentid, String memberid, String imageurl);

	/** 获取内外网通道 **/
	public RequestParams getlogo(String schoolid, String memberid);

	/** 获取用户信息 **/
	public RequestParams getMemberInfo(String schoolid, String phoneno, String memberid);

	/** 获取用户手机号 **/
	public RequestParams getUserPhone(String schoolid, String memberid, String studentid);

	/** 历史轨迹 **/
	public RequestParams historicaltrack(String schoolid, String memberid, String locationid, String locationcardid);

	/** 紧急联系电话 **/
	public RequestParams contactinformation(String schoolid, String memberid, String locationcardid);

	/** 联系人列表 **/
	public RequestParams contactlist(String memberid, String locationcardid, String studentid);

	/** 保存电话及SOS**/
	public RequestParams savesosnumber(String schoolid, String memberid, String locationcardid, String para);

	/** 查询电话**/
	public RequestParams sosnumberlist(String schoolid, String memberid);

	/** 删除通知**/
	public RequestParams deleteNotice(String notifyid, String memberid);
	/**
	 * Has exactly the same parameter list as deleteNotice, so only the method name picks between
	 * the two; an overload could not be used here because the signatures would clash.
	 */
	public RequestParams deleteNotices(String notifyid, String memberid);

	/** 关闭定位卡**/
	public RequestParams closelocationcard(String schoolid, String memberid);

	/** 密码设置 **/
	public RequestParams modifypassword(String phoneno, String validatecode, String password, String memberid);

	/** 卡初始化 **/
	public RequestParams initlocationcard(String phoneno, String schoolid, String memberid, String locationcordno);

	/** 静音模式**/
	public RequestParams nodisturb(String memberid, String locationcardid);

	/** 获取验证码 **/
	public RequestParams getverifycode(String phoneno, String memberid, String locationcardid);

	/** 修改短号 **/
	public RequestParams modifyphoneno(String innnerphoneno, String schoolid, String memberid, String locationcardid);

	/** 解除禁言 **/
	public RequestParams prohibitSpeech(String memberid, String locationcardid, String flag);

	/** 短号修改获取验证码 **/
	public RequestParams modifyphonenogetcode(String memberid, String locationcardid);

	/** 启动通话 **/
	public RequestParams voipLogin(String schoolid, String memberid, String phoneno);

	/** 解除禁用 **/
	public RequestParams releaseButton(String schoolid, String memberid);

	/** 修改手机号 **/
	public RequestParams updateinnerphone(String schoolid, String memberid, String locationcardid, String schoolno);

	/** voip相关 **/
	public ContentValues voipLoginService(String pushid, String deviceno, String deviceversion);

	/** voip管理 **/
	public RequestParams voipManage(String schoolid, String memberid, String phoneno, String flag);

	/** 保存voip记录 **/
	public RequestParams saveVoipPhoneRecord(String schoolid, String memberid, String pushid, String phoneno, String phonetype,
			String phonestatus, String missflag, String missfrom, String tone, String inschool);

	/** 获取voip记录 **/
	public RequestParams getVoipPhoneRecord(String schoolid, String memberid, String phoneno, String phonetype);

	/** 获取voip详情 **/
	public RequestParams getVoipPhoneRecordDetail(String schoolid, String memberid, String voiprecordid, String phoneno);

	/** 家庭成员 优+ **/
	public RequestParams inclassgroupmemberlist(String schoolid, String memberid, String locationcard);

	/** 老师列表 优+**/
	public RequestParams inclassteacherlist(String schoolid, String memberid, String studentid);

	/** 作息表 **/
	public RequestParams getdaytimetable(String schoolid, String memberid, String moduleid, String locationcardid);

	/**家校通知**/
	public RequestParams noticereceived(String schoolid, String memberid, String studentid, int pagenumber, String moduleid);

	/**删除家校通知**/
	public RequestParams prtDelClassNews(String schoolid, String memberid, String newsInfoID);

	/**当前系统通知列表**/
	public RequestParams curSysNoticeListV490(String schoolid, String memberid, String moduleid, String studentid);

	/**获取绑定地址**/
	public RequestParams getChanmingBindingUrlV490(String schoolid, String memberid, String studentid);

	/**是否显示入口**/
	public RequestParams isShowChanmingV490(String schoolid, String memberid);

	/**乘车签到 优+**/
	public RequestParams prtTaskSignV490(String schoolid, String memberid, String locationid, String signflag, String coords, String signid);

	/** 获取移动端菜单**/
	public RequestParams prtAppMenu(String schoolid, String memberid);

	/** -----------老师评价我的---------- **/
	/** 老师评价我的 -> 老师列表 **/
	public RequestParams teachAssessListV360(String schoolid, String memberid, String studentid, String moduleid, int number);

	/** -----------更多评价---------- **/
	/** 更多评价 **/
	public RequestParams teacherevaluationV360(String schoolid, String memberid, String studentid, String imgtype, int pagenumber);

	/** 模块服务器 **/
	public RequestParams moduleServerV360(String schoolid, String moduleid);

	/** 个人信息 **/
	public RequestParams personalinformationV360(String schoolid, String studentid, String memberid, String moduleid);

	/** 一号多码 **/
	public RequestParams indexV300(String memberid, String studentid, String key, String schoolno, String usertype, String schoolid);

	/** 心理评估指导项目详情 **/
	public RequestParams assessGuideDetailV360(String schoolid, String moduleid, String guideid);

	/** 心理评估测试 列表 **/
	public RequestParams assessQuestionListV360(String schoolid, String moduleid, String studentid, String memberid, String guideid, String guidecode);

	/** 心理测评信息提交 **/
	public RequestParams assessSubmitV360(String schoolid, String moduleid, String studentid, String memberid, String guideid, String questionid, String resultitem);

	/** 心理评估老师列表 **/
	public RequestParams assessTeacherListV360(String schoolid, String moduleid, String studentid, String memberid, String guideid);

	/** 心理评估测试结果 详情 **/
	public RequestParams evaluationdetailV360(String schoolid, String moduleid, String studentid, String paperevaluateid);

	/** -----------扫码签到---------- **/
	/** 学生签到 **/
	public RequestParams locationmain(String studentid, String memberid, String locationcardid);

	/** 点位签到 **/
	public RequestParams locationintime(String schoolid, String memberid, String cardid);

	/** 签到列表 **/
	public RequestParams checkmark(String schoolid, String memberid, String moduleid, int pagenumber);

	/** 课表 **/
	public RequestParams getClassTimeTable(String studentid, String schoolid, String moduleid);

	/** -----------地理围网---------- **/
	/**获取围网信息**/
	public RequestParams getFenceList(String schoolid, String memberid, String moduleid);

	/**修改围网信息**/
	public RequestParams updateFenceFlag(String schoolid, String memberid, String mygpsfenceid);
	
	/**编辑围网信息**/
	public RequestParams editFence(String schoolid, String mygpsfenceid, String memberid, String cardid, String fencename, String longitude, String latitude, String addr, String fenceradius, String imgpath);
	
	/**新增围网信息**/
	public RequestParams addFence(String memberid, String schoolid, String moduleid, String fencename, String locationlongitude, String locationlatitude, String addr, String fenceradius, String imgpath);
	
	/**删除围网信息**/
	public RequestParams deleteFence(String schoolid, String mygpsfenceid);
	
	
	/** -----------来访---------- **/
	/** 来访类型 **/
	public RequestParams visitorTypeV360(String schoolid, String moduleid, String studentid, String memberid);

	/** 来访列表 **/
	public RequestParams visitorListV360(String schoolid, String moduleid, String memberid, int pagenumber);

	/** 来访详情 **/
	public RequestParams visitorDetailV360(String schoolid, String moduleid, String visitorid);

	/** 来访详情取消 **/
	public RequestParams cancelleave(String visitorid, String studentid, String memberid, String schoolid);

	/** 来访列表 **/
	public RequestParams prtVisitorListV620(String schoolid, String memberid, String studentid, String pagenumber);

	/** 撤销来访 **/
	public RequestParams prtVisitorUndoV620(String schoolid, String memberid, String visitorid);

	/** 搜索老师 **/
	public RequestParams prtSearchTeacherV620(String schoolid, String memberid, String keyword);

	/** 保存来访 **/
	public RequestParams resSaveVisitorV620(String schoolid, String memberid, String moduleid, String studentid, String visitorname, String visitorphone,
			String idcardno, String visitortypeid, String visitreason, String visitstarttime, String visitendtime, String visitornum, String carno,
			String interviewerid, String interviewername, String interviewertype, String headimg, String remark, String terminaltype);

	/** 常用访客 **/
	public RequestParams resVisitorFrequenterV620(String schoolid, String memberid, String moduleid, String usertype, String keyword, String pagesize, String pagenumber);

	/** 刷新来访二维码 **/
	public RequestParams resVisitorRefreshQrcodeV620(String schoolid, String memberid, String visitorid, String usertype);

	/** 违规详情 **/
	public RequestParams breakRuleDetailV340(String schoolid, String moduleid, String memberid,String smsid);

	/** 违规列表 **/
	public RequestParams breakRules(String schoolid, String moduleid, String studentid, int pagenumber);

	/** 请假列表 **/
	public RequestParams leavelist(String schoolid, String moduleid, String studentid, int pagenumber);

	/** 申请请假 **/
	public RequestParams applyforleave(String schoolid, String moduleid, String memberid, String studentid, String vacateid, String reason, String leavetypeid, String specialtype, String concretetype, String starttime,
			String endtime, String starttimetype, String endtimetype);

	/** 请假详情 **/
	public RequestParams leavedetail(String schoolid, String moduleid, String memberid, String studentid, String vacateid);

	/** 确认离校 **/
	public RequestParams prtConfirmOutSchool(String schoolid, String memberid, String studentid, String recordid);

	/** 教务缴费 **/
	public RequestParams eduPayList(String moduleid, String schoolid, String memberid, String studentid, int pageindex);// 列表

	/**
	 * Unlike eduPayList just above, which pages with an int pageindex, this takes a payrecordid
	 * String to pick one record, with moduleid first in both.
	 */
	public RequestParams eduPayListDetails(String moduleid, String schoolid, String memberid, String studentid, String payrecordid);// 列表详情

	/** 课堂评价 **/
	public RequestParams submitForCardEvaluate(String schoolid, String moduleid, String memberid, String gradeid, String inclassdetailid, String evaluatecontent, String replyid, String status, String iscanepuse, String iscanechsee, String teacherid, String inclasstime);

	/** 开始课堂评价 **/
	public RequestParams prtBeginCardEvaluate(String schoolid, String memberid, String studentid);

	/** C73 菜单列表 **/
	public RequestParams chooseCourseC73(String schoolid, String moduleid, String memberid, String studentid);

	/** C73 课程列表 **/
	public RequestParams chooseCourseC73Submit(String schoolid, String moduleid, String memberid, String studentid, String typeid);

	/** 缴费提示 **/
	public RequestParams prtCpicPay(String schoolid, String memberid, String studentid);

	/** 缴费提示背后 **/
	public RequestParams prtCpicBackPolV(String schoolid, String memberid, String studentid);

	/** 缴费提示说明 **/
	public RequestParams prtCpicNeedKnowList(String schoolid, String memberid, String studentid);

	/** 缴费提示取消 **/
	public RequestParams prtCpicCancelPay(String schoolid, String memberid, String studentid);

	/** 保存缴费提示 **/
	public RequestParams prtCpicSave(String counterid, String acid, String schoolid, String memberid, String studentid, String policyholder, String insured, String idcardno, String phoneno, String planid, String amount, String paytype);

	/** 我的缴费订单列表 **/
	public RequestParams prtCpicList(String schoolid, String moduleid, String memberid, int pagenumber);

	/** 缴费提示详情 **/
	public RequestParams prtCpicDetail(String schoolid, String memberid, String counterid);

	/** 主页 **/
	public RequestParams prtCpicZhuye(String counterid, String memberid, String schoolid);

	/** 微信取消订单 **/
	public RequestParams weipayCancelNotice(String orderNo, String intdata2, String customerSign);

	/** 支付宝取消订单 **/
	public RequestParams alipayCancelNotice(String orderNo, String customerSign, String AccountId);

	/**获取订餐状态**/
	public RequestParams getlatestorder(String schoolid, String memberid, String flag);

	/**保存订餐数据**/
	public RequestParams saveDinnerOrder(String schoolid, String memberid, String studentid, String month, String weekindex, String datetime, String result, String studentname);

	/**获取轮播图**/
	public RequestParams getHome(String schoolid);

	/**获取日历**/
	public RequestParams getMonthList(String memberid, String vusername);

	/**获取就餐状态**/
	public RequestParams getOrderIndex(String studentid, String year, String month);


	/** 作业 **/
	public RequestParams homeworklist(String schoolid, String moduleid, String userid, int pagenumber);

	/** 作业 **/
	public RequestParams homeworkdetail(String schoolid, String moduleid, String memberid, String studenthomeworkid);

	/** 作业 **/
	public RequestParams homeworksigned(String schoolid, String moduleid, String memberid, String flag, String studenthomeworkid);

	/** 意见反馈 **/
	public RequestParams feedback(String schoolid, String moduleid, String memberid, String content);

	/** 反馈回复列表 **/
	public RequestParams tFeedReplyList(String schoolid, String memberid, String feedbackid, int pagenumber);

	/** 保存反馈回复 **/
	public RequestParams tFeedReplySave(String schoolid, String memberid, String feedbackid, String content);

	/** 打卡 **/
	public RequestParams attendancelist(String schoolid, String moduleid, String studentid, int pagenumber);

	/** 打卡详情 **/
	public RequestParams attendancedetail(String schoolid, String moduleid, String memberid);

	/**
	 * The start and stop times are plain Strings, so their format is not checked here and must
	 * match what the implementation sends; action is passed through the same way.
	 */
	public RequestParams serverstatistics(String schoolid, String moduleid, String typeid, String studentid, String datetimestart, String datetimestop, String action);

	/**
	 * Takes both phoneno and bindingphoneno together with checkcode, so the caller supplies the
	 * current and the new number in that declared order.
	 */
	public RequestParams modifyPhoneNum(String phoneno, String checkcode, String bindingphoneno, String studentid, String memberid);

	/** 选课详情 **/
	public RequestParams electivecoursedetail(String schoolid, String studentid, String electivecourseid);// 选课详情

	/** 用户选课 **/
	public RequestParams addelectivecourse(String schoolid, String moduleid, String studentid, String electivecourseid);// 用户选课

	
	/**
	 * Takes fkey first, before schoolid, unlike most methods here, which start with schoolid;
	 * prtGetQualityListV440 uses the same leading fkey.
	 */
	public RequestParams pLookForGradeType(String fkey,String schoolid,String studentid);

	/**老师评版接口**/
	public RequestParams prtGetEvaluateList(String gradeclassid, String studentid,String memberid, String moduleid, String schoolid,int pagenumber);

	/**老师评版接口**/
	public RequestParams prtGetMyEvaluateListV440(String gradeclassid, String studentid,String memberid, String moduleid, String schoolid);

	/**班主任评版接口 app**/
	public RequestParams tchBeginEvaluate(String gradeclassid, String studentid,String memberid, String moduleid, String schoolid,String devicetype);

	/**班主任评版接口 app**/
	public RequestParams tchBeginEvaluateUpdate(String recordid, String gradeclassid, String studentid,String memberid, String moduleid, String schoolid,String devicetype);


	/**班主任评版接口 app**/
	public RequestParams prtReplayEvaluate(String myevaluationlistid, String recordid, String operationerid, String schoolid,String evaluetecontent);

	/**
	 * Mixes String identifiers with an int pagenumber in the last position, so callers page with a
	 * number and not with a text value.
	 */
	public RequestParams pLookForGradeV480(String schoolid, String memberid, String studentid, String phoneno, String terminalno,int pagenumber);

	/** -----------德育---------- **/
	public RequestParams getMoralListByRoleV490(String schoolid, String memberid, String studentid, String moduleid);

	/**
	 * pagenumber is a String here, while prtMoralityAssessList below takes an int; callers in this
	 * group must convert to match each signature.
	 */
	public RequestParams getHistoryListByRoleV490(String schoolid, String memberid, String studentid, String moduleid, String pagenumber);

	/**
	 * Takes year, month and week as separate Strings rather than one date, so a caller can pass
	 * any one or all three in the declared order.
	 */
	public RequestParams pGetMoralTotalV490(String schoolid, String memberid, String studentid, String moduleid, String year, String month, String week);

	/**
	 * Takes only four arguments, without moduleid, unlike its neighbours in this group.
	 */
	public RequestParams prtMoralityAssessList(String schoolid, String memberid, String studentid, int pagenumber);

	/**
	 * Same four-argument shape as prtMoralityHello, so the two can be called with the same values.
	 */
	public RequestParams prtMoralityAssessRedPoints(String schoolid, String memberid, String studentid, String moduleid);

	/**
	 * Same parameter list as MoralityAssessContentDetail; both single out one record by assessid
	 * after the shared identifiers.
	 */
	public RequestParams prtMoralityAssessStuDetail(String schoolid, String memberid, String studentid, String moduleid, String assessid);

	/**
	 * Needs only the four shared identifiers and no item id.
	 */
	public RequestParams prtMoralityHello(String schoolid, String memberid, String studentid, String moduleid);

	/**
	 * Adds gradeclassid and newstype before an int pagenumber, so this list is paged by number and
	 * filtered by class and type.
	 */
	public RequestParams prtMoralityNews(String schoolid, String memberid, String studentid, String moduleid, String gradeclassid, String newstype, int pagenumber);

	/**
	 * Picks one item by qualityid after the four shared identifiers.
	 */
	public RequestParams prtMoralityTree(String schoolid, String memberid, String studentid, String moduleid, String qualityid);

	/**
	 * Has the same parameter list as prtMoralityAssessStuDetail, so only the method name separates
	 * the two requests.
	 */
	public RequestParams MoralityAssessContentDetail(String schoolid, String memberid, String studentid, String moduleid, String assessid);

	/**
	 * Filters by a month String; its format is not set by this declaration.
	 */
	public RequestParams MoralityAssessContentList(String schoolid, String memberid, String studentid, String moduleid, String month);

	/**
	 * The image is passed as an imgpath String inside the request, unlike saveMoralityImg, which
	 * returns ContentValues for a local imgPath.
	 */
	public RequestParams SaveMoralityAssess(String schoolid, String memberid, String studentid, String moduleid, String content, String imgpath);

	/**
	 * Returns ContentValues instead of RequestParams and needs timestamp and uuid next to the ids,
	 * so the caller must create those values before calling.
	 */
	public ContentValues saveMoralityImg(String imgPath, String schoolid, String memberid, String timestamp, String uuid);

	/**
	 * Needs only the local imgPath and schoolid, fewer values than saveMoralityImg.
	 */
	public ContentValues uploadMoralityImg(String imgPath, String schoolid);

	/** -----------视频监控---------- **/
	public RequestParams monitorLogin(String schoolid, String memberid, String moduleid);

	/**
	 * Narrows the request by orgid after the three shared identifiers.
	 */
	public RequestParams monitorOrgList(String schoolid, String memberid, String moduleid, String orgid);

	/**
	 * Combines an orgid, a keyword filter and an int pagenumber, so a search result is requested
	 * one page at a time.
	 */
	public RequestParams monitorPointList(String schoolid, String memberid, String moduleid, String orgid, String keyword, int pagenumber);

	/**
	 * Unlike the other monitor methods, also needs studentid and a pointid before moduleid.
	 */
	public RequestParams monitorCanView(String schoolid, String memberid, String studentid, String pointid, String moduleid);

	/** -----------志愿者---------- **/
	public RequestParams volunteerType(String schoolid, String memberid);

	/**
	 * Pages the list with an int pagenumber, while the V610 volunteer lists below use String
	 * pagesize and pagenumber.
	 */
	public RequestParams volunteerList(String schoolid, String memberid, String studentid, int pagenumber);

	/**
	 * This three-argument form is overloaded by the four-argument one below; since every parameter
	 * is a String, the count of arguments alone picks which runs.
	 */
	public RequestParams volunteerDetail(String schoolid, String memberid, String volunteerid);

	/**
	 * Adds studentid as a fourth argument; calling with three Strings picks the overload above.
	 */
	public RequestParams volunteerDetail(String schoolid, String memberid, String volunteerid, String studentid);

	/**
	 * Takes eleven Strings with imgpath last; starttime and endtime sit next to each other, so
	 * swapping them compiles silently.
	 */
	public RequestParams saveVolunteer(String schoolid, String memberid, String moduleid, String volunteertypeid, String title, String content,
			String address, String starttime, String endtime, String peoplenum, String imgpath);

	/**
	 * A separate method, not an overload, with twenty-one String parameters: besides the fields of
	 * saveVolunteer it takes volunteerid, longitude, latitude, signup times, objecttype,
	 * objectids, contact details and usertype, and the order must match exactly.
	 */
	public RequestParams saveVolunteer610(String schoolid, String memberid, String moduleid, String volunteerid, String volunteertypeid, String title,
			String content, String address, String longitude, String latitude, String starttime, String endtime, String signupstarttime,
			String signupendtime, String peoplenum, String objecttype, String objectids, String contactname, String contactphone, String imgpath,
			String usertype);

	/**
	 * Returns ContentValues and needs only imgPath, schoolid and memberid, without the timestamp
	 * or uuid that saveMoralityImg takes.
	 */
	public ContentValues saveVolunteerImg(String imgPath, String schoolid, String memberid);

	/**
	 * Same two-argument shape as uploadMoralityImg and the other upload methods: a local imgPath
	 * and schoolid.
	 */
	public ContentValues uploadVolunteerImg(String imgPath, String schoolid);

	/**
	 * Pages with pagesize and pagenumber as Strings and filters by statusid and usertype; callers
	 * convert numbers to text first.
	 */
	public RequestParams parVolunteerListV610(String schoolid, String memberid, String studentid, String moduleid, String statusid, String usertype, String pagesize, String pagenumber);

	/**
	 * Picks one item by volunteerid after schoolid, memberid and studentid.
	 */
	public RequestParams parVolunteerDetailV610(String schoolid, String memberid, String studentid, String volunteerid);

	/**
	 * Sends name, phoneno and remark as free Strings after the ids, so any checks on their content
	 * fall to the implementation or the server.
	 */
	public RequestParams parVolunteerSignUpV610(String schoolid, String memberid, String studentid, String moduleid, String volunteerid, String name, String phoneno, String remark);

	/**
	 * Same four-argument shape as parVolunteerDetailV610, in the same order.
	 */
	public RequestParams parVolunteerUndoSignUpV610(String schoolid, String memberid, String studentid, String volunteerid);

	/**
	 * Same paging style as parVolunteerListV610 but without statusid.
	 */
	public RequestParams parVolunteerJoinListV610(String schoolid, String memberid, String studentid, String moduleid, String usertype, String pagesize, String pagenumber);

	/**
	 * Adds evaluatecontent after volunteerid.
	 */
	public RequestParams parVolunteerEvaluationV610(String schoolid, String memberid, String studentid, String volunteerid, String evaluatecontent);

	/**
	 * Pages with String pagesize and pagenumber, and takes no studentid.
	 */
	public RequestParams resVolunteerPublishListV610(String schoolid, String memberid, String moduleid, String statusid, String pagesize, String pagenumber);

	/**
	 * Same shape as resVolunteerApplyDetailV610, resVolunteerUndoV610 and resVolunteerRemindV610:
	 * schoolid, memberid, volunteerid, usertype.
	 */
	public RequestParams resVolunteerDetailV610(String schoolid, String memberid, String volunteerid, String usertype);

	/**
	 * Same parameter list as resVolunteerDetailV610; only the method name separates them.
	 */
	public RequestParams resVolunteerApplyDetailV610(String schoolid, String memberid, String volunteerid, String usertype);

	/**
	 * Same parameter list as resVolunteerDetailV610.
	 */
	public RequestParams resVolunteerUndoV610(String schoolid, String memberid, String volunteerid, String usertype);

	/**
	 * Same parameter list as resVolunteerDetailV610.
	 */
	public RequestParams resVolunteerRemindV610(String schoolid, String memberid, String volunteerid, String usertype);

	/**
	 * Pages with String pagesize and pagenumber and takes no usertype.
	 */
	public RequestParams resVolunteerStudentListV610(String schoolid, String memberid, String volunteerid, String pagesize, String pagenumber);

	/**
	 * Picks one student by studentid within one volunteerid.
	 */
	public RequestParams resVolunteerStudentDetailV610(String schoolid, String memberid, String volunteerid, String studentid);

	/**
	 * studentids is a single String, so how several ids are joined is settled by the caller and
	 * the implementation, not by this type; status is sent with them.
	 */
	public RequestParams resVolunteerCallNamesV610(String schoolid, String memberid, String volunteerid, String studentids, String status);

	/**
	 * Combines moduleid, volunteerid and studentid with String paging.
	 */
	public RequestParams resVolunteerEvaluationLookV610(String schoolid, String memberid, String moduleid, String volunteerid, String studentid, String pagesize, String pagenumber);

	/**
	 * Needs only schoolid and memberid, as does resScreenStatusListV610.
	 */
	public RequestParams resVolunteerObjectsV610(String schoolid, String memberid);

	/**
	 * Same two-argument shape as resVolunteerObjectsV610.
	 */
	public RequestParams resScreenStatusListV610(String schoolid, String memberid);

	/**
	 * Adds usertype to the two shared identifiers.
	 */
	public RequestParams resGradeAndClassListV610(String schoolid, String memberid, String usertype);

	/**
	 * Filters by gradeclassid and keyword and also passes volunteerid.
	 */
	public RequestParams resSearchStudentListV610(String schoolid, String memberid, String gradeclassid, String keyword, String volunteerid);

	/**
	 * Like resVolunteerCallNamesV610, passes many ids packed into one studentids String.
	 */
	public RequestParams resAddStudentListV610(String schoolid, String memberid, String volunteerid, String studentids, String usertype);

	/**
	 * Removes one studentid from one volunteerid; usertype comes last.
	 */
	public RequestParams resDeleteVolunteerStudentV610(String schoolid, String memberid, String volunteerid, String studentid, String usertype);


	/**
	 * Returns ContentValues rather than RequestParams and takes an email and a token after
	 * schoolid, with no memberid.
	 */
	public ContentValues prtXuankeIndexV500(String schoolid, String email, String token);
	/**
	 * Identifies the target with relatedid and plattype rather than a module id.
	 */
	public RequestParams getOrderEvaList(String schoolid, String memberid, String relatedid, String plattype);
	/**
	 * Same shape as saveVolunteerImg: a local imgPath, schoolid and memberid, returning
	 * ContentValues.
	 */
	public ContentValues saveOrderEvaImg(String imgPath, String schoolid, String memberid);
	/**
	 * reviewid, relatedid and prtid are adjacent Strings, so their order must match exactly.
	 */
	public RequestParams saveOrderEva(String schoolid, String memberid, String reviewid,String relatedid, String prtid, String content, String plattype);
	/**
	 * Same two-argument shape as the other upload methods.
	 */
	public ContentValues uploadOrderEvaImg(String imgPath, String schoolid);

	/**
	 * Identifies the user by userid and usertype, not memberid, and adds terminaltype.
	 */
	public RequestParams sysNoticeListV490(String schoolid, String moduleid, String userid, String usertype, String terminaltype);
	/**
	 * Takes navmessageid first and schoolid second, the reverse of the usual schoolid-first order.
	 */
	public RequestParams sysNoticeDetailV490(String navmessageid, String schoolid);
	/**
	 * Takes pagewidth then pageheight, but winheight then winwidth, so the two size pairs come in
	 * opposite orders and are easy to swap.
	 */
	public RequestParams sysAdvertiseV490(String schoolid, String moduleid, String usertype, String pagewidth, String pageheight, String winheight, String winwidth);
	/**
	 * Records one view of advertiseid with usertype and terminaltype.
	 */
	public RequestParams advertiseViewRecordV460(String schoolid, String memberid, String advertiseid, String usertype, String terminaltype);
	/**
	 * Takes schoolid, studentid, memberid, with studentid before memberid, unlike many methods
	 * here.
	 */
	public RequestParams mainreddot(String schoolid, String studentid, String memberid);
	/**
	 * Returns ContentValues without any image path or schoolid, taking studentid, memberid and
	 * relationType.
	 */
	public ContentValues saveJobFeedbackV490(String studentid, String memberid, String relationType);
	/**
	 * Same two-argument upload shape: imgPath and schoolid.
	 */
	public ContentValues uploadJobFeedbackV490(String imgPath, String schoolid);
	/**
	 * The parameter is spelled timestemp; callers pass a time value there next to content and
	 * classbrandid.
	 */
	public RequestParams saveClassbrandMessage(String schoolid, String memberid, String timestemp, String content, String classbrandid);
	/**
	 * Pages with an int pagenumber.
	 */
	public RequestParams getClassbrandMessage(String schoolid, String studentid, String memberid, int pagenumber);
	/**
	 * Pages with a String pagenumber.
	 */
	public RequestParams stuWarnList(String schoolid, String memberid, String usertype, String pagenumber);
	/**
	 * Nine String parameters, including several ids, pagenumber, warncardsid and logflag, in that
	 * order.
	 */
	public RequestParams stuWarnDetailList(String schoolid, String memberid, String usertype, String personattendanceid, String personalbehaviorid, String classbrandid, String pagenumber, String warncardsid, String logflag);
	/**
	 * Returns ContentValues for a local imgPath with schoolid and memberId.
	 */
	public ContentValues getServerPic(String imgPath, String schoolid, String memberId);
	/**
	 * Passes warnbalance and schoolbind as Strings.
	 */
	public RequestParams saveWarnBalanceV635(String schoolid, String memberid, String warnbalance, String schoolbind);
	/**
	 * Orders its ids schoolid, studentid, memberid.
	 */
	public RequestParams getReportListV480(String schoolid, String studentid, String memberid);
	/**
	 * Uses userid and utype rather than memberid, and adds soft and dtype.
	 */
	public RequestParams getVisitorDetailV620(String schoolid, String visitorid, String userid, String utype, String soft, String dtype);
	/**
	 * Takes an appkey after the usual ids.
	 */
	public RequestParams getNoFinishedListV634(String schoolid, String studentid, String memberid, String appkey);
	/**
	 * Takes yearcode, termid, datestr and issue as separate Strings.
	 */
	public RequestParams getDailyRecordListV634(String schoolid, String yearcode, String termid, String studentid, String memberid, String datestr, String issue);
	/**
	 * Sends score as a String together with content and imgpath.
	 */
	public RequestParams saveAssessV634(String schoolid, String memberid, String studentid, String moduleid, String assessid, String content, String score, String imgpath);
	/**
	 * Takes endDate before startDate; since both are Strings, passing them in start-then-end order
	 * compiles but sends them swapped.
	 */
	public RequestParams getStatistical(String url, String endDate, String startDate);
	/**
	 * Pages with an int pageindex and adds push_oo_sign.
	 */
	public RequestParams prtCheckListV641(String schoolid, String memberid, String studentid, int pageindex,String push_oo_sign);
	/**
	 * Takes startday then endday, in that order, unlike getStatistical, and ends with pushoo_flag.
	 */
	public RequestParams getDayStatisticDetailV635(String schoolid, String studentid, String memberid, String caspparam, String startday, String endday, String pushoo_flag);
	/**
	 * Combines yearcode, term, issue and month as separate Strings.
	 */
	public RequestParams getDetailV634(String schoolid, String studentid, String memberid, String yearcode, String term, String issue, String month);
	/**
	 * Takes caspparam and one month String.
	 */
	public RequestParams getMonthStatisticDetail(String schoolid, String studentid, String memberid, String caspparam, String month);
	/**
	 * Splits the period into data_type, year, month and issue.
	 */
	public RequestParams getMonthStatisticDetailV635(String schoolid, String studentid, String memberid, String caspparam, String data_type, String year, String month, String issue );
	/**
	 * Identifies the target by class_id and examtype.
	 */
	public RequestParams getAllResultDetailV620(String schoolid, String studentid, String class_id, String examtype);
	/**
	 * Pages with an int pageIndex, while getConsumeListV635 uses String page_size and page_number.
	 */
	public RequestParams getConsumeList(String schoolid, String memberId, String study_id, int pageIndex);
	/**
	 * Same shape as getRechargeDetail, with consumeId in the third position.
	 */
	public RequestParams getConsumeDetail(String schoolid,String studentId,String consumeId,String moduleid);
	/**
	 * Same shape as getConsumeDetail, with rechargeId in the third position.
	 */
	public RequestParams getRechargeDetail(String schoolid,String studentId,String rechargeId,String moduleid);
	/**
	 * Overloads the two-argument getMonthList(memberid, vusername); as all are Strings, only the
	 * number of arguments picks the overload.
	 */
	public RequestParams getMonthList(String schoolid, String memberId,String XH_ID);
	/**
	 * Takes only caspparam after the ids, while getMonthStatisticV635 names its last argument
	 * param.
	 */
	public RequestParams getMonthStatistic(String schoolid, String studentid, String memberid, String caspparam);
	/**
	 * Needs only schoolid.
	 */
	public RequestParams getCurWeekDetail(String schoolid);
	/**
	 * Orders its ids schoolid, studentid, memberid.
	 */
	public RequestParams getUserInfoV630(String schoolid, String studentid, String memberid);

	/**
	 * Needs only schoolid and memberid.
	 */
	public RequestParams orderOption(String schoolid, String memberid);
	/**
	 * Adds student and currency Strings after the two ids.
	 */
	public RequestParams orderList(String schoolid, String memberid, String student,String currency);
	/**
	 * Picks one order by schhome_orderid.
	 */
	public RequestParams orderDetailList(String schoolid, String memberid, String schhome_orderid);
	/**
	 * Takes moduleId and studentId before flag, with memberid last.
	 */
	public RequestParams getParentHealthReportListV630(String schoolid, String moduleId, String studentId, String flag, String memberid);
	/**
	 * Takes moduleid last, after the three usual ids.
	 */
	public RequestParams getHealthyUrl(String schoolid, String memberid, String studentid, String moduleid);
	/**
	 * Needs only a studentId.
	 */
	public RequestParams getCurGradeAndTerm(String studentId);
	/**
	 * Passes studentname along with the ids and gradeclassid.
	 */
	public RequestParams getStuReportV480(String schoolid, String memberid, String studentid, String gradeclassid, String studentname);
	/**
	 * Like getXpxWebUrl, the caller supplies the moduleserverurl as an argument.
	 */
	public RequestParams chooseCourse(String moduleserverurl, String schoolid, String memberid, String studentId);
	/**
	 * Sends type and data as opaque Strings; their content is not shaped by this declaration.
	 */
	public RequestParams addDinnerOrder(String schoolid, String memberid, String type, String data);
	/**
	 * Pages with String page_size and page_number and also takes departmentId and moduleId.
	 */
	public RequestParams getConsumeListV635(String schoolid,  String memberId, String study_id, String page_size, String page_number, String departmentId, String moduleId);
	/**
	 * Has the same parameter list as getConsumeListV635, so only the name picks between them.
	 */
	public RequestParams getRechargeListV635(String schoolid,  String memberId, String study_id, String page_size, String page_number, String departmentId, String moduleId);

	/**
	 * Mixes an int page with String filters such as month, week, grades and yearAndMonth, with
	 * moduleid second to last.
	 */
	public RequestParams getDailyEvaluateListV440(String schoolid, String userid, String studentid, String teacherid, String month, String week,int page, String grades, String moduleid, String yearAndMonth);

	/**
	 * Takes year, student_id and stimu_id after schoolid and memberid.
	 */
	public RequestParams getEvaluateTypeInAuthorityV440(String schoolid, String memberid, String year, String student_id, String stimu_id);
	/**
	 * Starts with fkey, like pLookForGradeType.
	 */
	public RequestParams prtGetQualityListV440(String fkey, String schoolid, String memberid);
	/**
	 * appraiserId, qualityId, gradeclassId and itemdetailId are adjacent Strings, followed by
	 * month.
	 */
	public RequestParams prtOprationV440(String schoolid, String memberid, String moduleid, String appraiserId,String qualityId,String gradeclassId,String itemdetailId,String month);
	/**
	 * Eleven String parameters; SaveAssessUpdate440 takes the same eleven in the same order plus
	 * content.
	 */
	public RequestParams tchBeginEvaluateUpdate440(String schoolid, String memberid, String moduleid, String gradeclassid,String studentid,String stimu0id,String relation_type,String choosetime,String month,String quality_id,String item_detail);
	/**
	 * Takes timestr and month after moduleid.
	 */
	public RequestParams saveAwardQrCodeRecord(String schoolid, String memberid, String moduleid,String timestr,String month);
	/**
	 * Takes email and usertype with AccountId, unlike alipayCancelNotice, which takes orderNo.
	 */
	public RequestParams alipayCancelNoticeV460(String email, String usertype, String AccountId);
	/**
	 * Mirrors alipayCancelNoticeV460 but ends with customerSign instead of AccountId.
	 */
	public RequestParams weipayCancelNoticeV460(String email, String usertype, String customerSign);
	/**
	 * Needs only schoolid and memberid.
	 */
	public RequestParams resultTypeV460(String schoolid, String memberid);

	/**
	 * Names its last argument param, where getMonthStatistic names it caspparam.
	 */
	public RequestParams getMonthStatisticV635(String schoolid, String studentid,String memberid,String param);

    /**
     * Picks one record by chargeId.
     */
    public RequestParams getChargeDetail(String schoolid, String memberId,String chargeId);
	/**
	 * Takes time, type and modular_id after the two ids.
	 */
	public RequestParams applyTime(String schoolid, String memberid,String time,String type,String modular_id);
	/**
	 * Needs only schoolid and memberid.
	 */
	public RequestParams applytype(String schoolid, String memberid);



	/**
	 * Takes no schoolid or memberid, only gradeClassId and time.
	 */
	public RequestParams getAwardLevel(String gradeClassId, String time);
    /**
     * Takes gradeClassId and resultId only.
     */
    public RequestParams getAwardTitles(String gradeClassId, String resultId);
	/**
	 * Spells the module argument modularid and places locationcard before memberid.
	 */
	public RequestParams getApprover(String schoolid, String modularid,String locationcard,String memberid);

    /**
     * Takes award_id then scoreid after the ids.
     */
    public RequestParams getApproveAwardDetail(String schoolid, String memberid, String award_id, String scoreid);



	/**
	 * Unlike the other save image methods, takes an imgName rather than an imgPath, and puts
	 * schoolid first.
	 */
	public ContentValues saveAwardImg(String schoolid, String memberid, String timestamp, String imgName, String uuid);
	/**
	 * Same two-argument upload shape: imgPath and schoolid.
	 */
	public ContentValues uploadAwardImg(String imgPath, String schoolid);
	/**
	 * Identifies the result by courseid and examid.
	 */
	public RequestParams getResultAnalysisDetailV620(String schoolid, String studentid, String courseid, String examid);
	/**
	 * Takes locationcardid, scoreapplyid, scoreresultid and approverid in that order.
	 */
	public RequestParams getDefaultApproveListV480(String schoolid, String memberid, String locationcardid, String scoreapplyid, String scoreresultid, String approverid);


    /**
     * courseId, comid and examId are adjacent Strings in that order.
     */
    public RequestParams getSingleResultDetailV620(String schoolid, String studentId, String courseId, String comid, String examId);

    /**
     * Same first five arguments as getSingleResultDetailV620, plus an obj String at the end.
     */
    public RequestParams getSingleCourseResultAnalysisDetailV620(String schoolid, String studentId, String courseId, String comid, String examId,String obj);
    /**
     * Takes only studentId and gradeid.
     */
    public RequestParams getNowQualityId(String studentId, String gradeid);

	/**
	 * Takes modularid after the two ids.
	 */
	public RequestParams getApproveEnableAndDots(String schoolid, String memberid, String modularid);



	/**
	 * Returns ContentValues and takes a timestamp but no uuid, unlike saveMoralityImg.
	 */
	public ContentValues saveAssessImg(String imgPath, String schoolid, String memberid, String timestamp);

	/**
	 * Same two-argument upload shape as the other upload methods.
	 */
	public ContentValues uploadAssessImg(String imgPath, String schoolid);

	/**
	 * Needs only schoolId and studentId.
	 */
	public RequestParams getFaceInfoV600(String schoolId, String studentId);

	/**
	 * Same first eleven arguments as tchBeginEvaluateUpdate440, with content appended last.
	 */
	public RequestParams SaveAssessUpdate440(String schoolid, String memberid, String moduleid, String gradeclassid,String studentid,String stimu0id,String relation_type,String choosetime,String month,String quality_id,String item_detail,String content);

    /**
     * Needs only schoolid and memberid.
     */
    public RequestParams prtFaceEntryFlagV620(String schoolid, String memberid);
    /**
     * Takes nineteen Strings starting with module_id rather than schoolid; since every one is a
     * String, a shifted argument still compiles, so the declared order must be followed exactly.
     */
    public RequestParams prtSaveAward(String module_id, String schoolid, String memberid,
                                  String appraiser_id, String quality_id, String gradeclass_id, String award_user_id,
                                  String award_user_type, String award_level1, String award_title, String award_emblem,
                                  String award_type, String award_value, String stimu_id, String stimu_type,
                                  String student_id, String award_time,
                                  String year_code, String commend_time);

	/**
	 * Takes a token first, then schoolid, studentid, modularid, term_code and type.
	 */
	public RequestParams pGetResultViewListV620(String token, String schoolid, String studentid, String modularid, String term_code,String type);

    /**
     * Returns ContentValues built from settime, tokentime and token, with no school or member id.
     */
    public ContentValues get7c3Status(String settime,String tokentime,String token);

}
