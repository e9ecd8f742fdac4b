/*
 * Holds string constants (relative service paths, request parameter key names and result code
 * strings), a few int codes, and a helper that resolves and creates a local image directory. Every
 * field is static final and set from a literal, so each is a compile-time constant that javac
 * copies into the classes that read it. After changing a value, those classes must be recompiled
 * too. The class keeps no mutable state. picPath is the only public method: it calls getRootPath
 * to choose between external storage and the app cache, then appends a fixed subfolder and creates
 * it when absent.
 */
package com.xiao.parent.http;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 接口地址请求常量
 */
public class HttpRequestConstant {
    // 接口返回成功
    public static final String RESULT_OK = "1";
    /**
     * Holds the same string "0" as RESULT_FAIL just below, so a response code of "0" equals both
     * this success value and the failure value. Which meaning applies depends only on which
     * constant a caller compares against, so the two must not be swapped.
     */
    public static final String RESULT_OK_new_v1 = "0";
    /**
     * With RESULT_OK set to "1", a code such as "2" fails both equality tests. Testing against one
     * of these constants therefore says nothing about the other.
     */
    public static final String RESULT_FAIL = "0";
    // 选择数据类型
    public static final int CHOOSE_TYPE_APPROVER = 1001;
    /**
     * The two selection codes are distinct ints, 1001 and 1002, so an equality test or switch can
     * tell them apart. Any new code added beside them needs a value unequal to both.
     */
    public static final int CHOOSE_TYPE_COPY_TEACHER = 1002;
    // 选择老师的情况
    public static final String FROM_PAGE = "fromPage";

    /**
     * These two values are key strings spelled like field names, not paths. Only the quoted value
     * matters at run time, so renaming the constant is harmless, but editing the quoted text
     * changes the key itself.
     */
    public static final String CHOOSE_mListShield = "mListShield";
    public static final String CHOOSE_mListBoth = "mListBoth";

    /**
     * Most paths here follow one pattern: a leading slash, an /API/ folder, a subfolder such as
     * parent, teacher or resource, and a final segment ending in a V-number and .do. None carries
     * a scheme or host, so each is only a path to be joined with a base address.
     */
    public static final String aboutus = "/API/parent/aboutUsV460.do"; // 关于我们
    public static final String user_agreement = "/API/parent/userAgreementV460.do"; // 用户协议
    public static final String get_validate_code = "/API/parent/pGetValidateCodeV460.do"; // 找回密码获取验证码
    public static final String modify_password = "/API/parent/pModifyPasswordV460.do"; // 找回密码
    /**
     * The path above ends in pGetValidateCodeV460.do and this one ends in
     * getPhoneValidateCodeV460.do, so they are two separate paths despite the similar purpose.
     */
    public static final String get_validate_codeV400 = "/API/parent/getPhoneValidateCodeV460.do"; // 绑定手机号获取验证码
    public static final String modifyphone = "/API/parent/pModifyPhoneV460.do"; // 修改绑定手机号
    /**
     * Holds exactly the same path as get_validate_codeV400 two lines up, so both names reach one
     * endpoint. Editing one value leaves the other unchanged; both need updating to keep them
     * equal.
     */
    public static final String getverifycodebymodifyphone = "/API/parent/getPhoneValidateCodeV460.do";

    /**
     * The number in a constant's name need not match the one in its path: this name ends in V380
     * while the path ends in V634. Only the quoted value matters at run time, so trust the path
     * when tracing which endpoint is called.
     */
    public static final String indexV380 = "/API/parent/parentNewPointV634.do"; // 获取首页信息
    public static final String serverstatistics = "/API/parent/loginfoV460.do"; // 记录登录日志信息
    /**
     * The final segment personalInfoV634.do also appears under /API/teacher/ in contactinformation
     * further down. The folder before it is what keeps the two paths apart.
     */
    public static final String personalinformationV360 = "/API/parent/personalInfoV634.do"; // 个人信息
    public static final String uploadhead = "/API/parent/headPortraitV634.do"; // 上传头像
    public static final String teachAssessListV360 = "/API/parent/prtAssessListV460.do"; // 评测列表

    /**
     * CHOOSE_IdAndName sits among the paths but is a key string like FROM_PAGE. Paths and keys are
     * mixed without grouping, so look at the value, not the position, to tell which is which.
     */
    public static final String CHOOSE_IdAndName = "IdAndName";

    /**
     * The location group that follows shares the /API/parent/ folder and a V460 suffix. The fence
     * paths use LocationRail in their segments while the constant names say fence.
     */
    public static final String locationmain = "/API/parent/mainPageV460.do"; // 获取首页位置信息
    public static final String locationsosnumberlist = "/API/parent/sosNumberListV460.do"; // SOS号码列表
    public static final String historicaltrack = "/API/parent/historicalTrackV460.do"; // 历史轨迹信息
    public static final String getfencelist = "/API/parent/locationRailListV460.do"; // 获取围栏列表
    public static final String savesosnumber = "/API/parent/saveSosNumberV460.do"; // 保存SOS号码
    public static final String initlocationcard = "/API/parent/initLocationCardV460.do"; // 开通定位卡
    public static final String closelocationcard = "/API/parent/closeLocationCardV460.do"; // 关闭定位卡
    public static final String helpoflocationcard = "/API/parent/helpOfLocationCardV460.do"; // 定位卡帮助
    public static final String addfence = "/API/parent/saveLocationRailV460.do"; // 3添加围栏
    public static final String deletefence = "/API/parent/deleteLocationRailV460.do"; // 4删除围栏
    public static final String updatefenceflag = "/API/parent/updateLocationRailFlagV460.do"; // 5修改围栏状态
    public static final String locationintime = "/API/parent/locationInTimeV460.do"; // 定位时间和频率
    public static final String nodisturb = "/API/parent/noDisturbListV460.do"; // 10设置为免打扰时段
    /**
     * editfence points at updateLocationRailV460.do while updatefenceflag points at
     * updateLocationRailFlagV460.do. The segments differ only by Flag, so a slip between them
     * selects the other endpoint.
     */
    public static final String editfence = "/API/parent/updateLocationRailV460.do"; // 围栏更新

    /**
     * breakRules ends in getPrtRuleListV460.do, whereas breakRuleDetailV340 uses
     * breakRuleDetailV634.do. The list and detail paths follow different naming and version
     * patterns, so one cannot be derived from the other.
     */
    public static final String breakRules = "/API/parent/getPrtRuleListV460.do"; // 违纪规则

    /**
     * These two album paths sit under /API/teacher/ although most nearby paths sit under
     * /API/parent/. The folder is part of the value and must be kept as written.
     */
    public static final String photolist = "/API/teacher/clsPhotoListV634.do"; // 老师个人风采专辑列表
    public static final String photogridV340 = "/API/teacher/clsPhotoDetListV634.do"; // 老师个人风采专辑相片列表

    public static final String breakRuleDetailV340 = "/API/parent/breakRuleDetailV634.do"; // 违纪规则详情
    public static final String getAllClassList = "/API/resource/getAllClassListV470.do"; // 获取所有班级


    /**
     * These two result paths carry an extra /result/ folder after /API/parent/, unlike
     * pLookForGradeTypeV480 right after them.
     */
    public static final String pGetResultViewListV620 = "/API/parent/result/pGetResultViewListV620.do"; // 家长版：考试列表
    public static final String getAllResultDetailV620 = "/API/parent/result/getAllResultDetailV620.do"; // 成绩分析
    public static final String pLookForGradeTypeV480 = "/API/parent/pLookForGradeTypeV480.do"; // 获取科目

    /**
     * pLookForGradeV480 and checkmark further down share the base segment pLookForGrade but end in
     * V480 and V460 respectively. They are two distinct paths on the same base.
     */
    public static final String pLookForGradeV480 = "/API/parent/pLookForGradeV480.do"; // 查看考试成绩（接口修改）
    public static final String ModifyPhoneAndPwd = "/API/parent/pModifyPhoneAndPwdV460.do"; // 修改手机号、密码
    /**
     * Several login-style paths exist side by side: this one, checkCodeLogin, voipLoginV460,
     * loginV630 and tokenLoginV1. Each value is distinct, so no two of these names can be merged
     * without changing what is requested.
     */
    public static final String login = "/API/parent/pLoginV634.do"; // 登录
    public static final String GotoJkgjHome = "/API/parent/prtGotoJkgjHomeV460.do"; // 健康管家扫码二维码
    public static final String StudentWarnList = "/API/parent/prtStudentWarnListV460.do"; // 预警通知
    public static final String StudentWarnInfo = "/API/parent/prtStudentWarnInfoV460.do"; // 预警记录
    public static final String DictionaryType = "/API/resource/resSaveVolDictionaryTypeV460.do";

    /**
     * The constant is named ListDinnerOrder, yet its path segment is prtAddDinnerOrderV460.do. Go
     * by the value when reading which endpoint a call reaches.
     */
    public static final String ListDinnerOrder = "/API/parent/prtAddDinnerOrderV460.do"; // 食堂订餐平台订单列表
    public static final String SaveDinnerOrder = "/API/parent/prtSaveDinnerOrderV460.do"; // 生成订单接口
    public static final String DishList = "/API/parent/prtDishListV634.do"; // 超市订单菜单列表
    /**
     * Three order-list paths coexist. This one is under /order/ with V634, OrderListV380 is under
     * /appfee/ with V460, and payrecord is under /wpay/ with the segment wpOrderListV460.do. They
     * differ in folder as well as suffix.
     */
    public static final String OrderList = "/API/parent/order/prtOrderListV634.do"; // 订单历史列表
    /**
     * GetOrderDetail (prtGetOrderDetailV460) and OrderDetailV380 (prtOrderDetailV460) differ only
     * by the Get in the segment, which is easy to mistype when editing either one.
     */
    public static final String GetOrderDetail = "/API/parent/prtGetOrderDetailV460.do"; // 订单详情
    public static final String ConfirmHolidayNotice = "/API/parent/prtConfirmHolidayNoticeV460.do"; // 请假通知确认
    public static final String NewReceivedNotice = "/API/parent/prtNewReceivedNoticeV460.do"; // 新收件箱
    public static final String deleteNotice = "/API/parent/deleteReceivedNoticeV460.do"; // 删除收件箱
    public static final String deleteNotices = "/API/parent/deleteBatchReceivedNoticeV460.do"; // 批量删除收件箱
    public static final String GetOrderEvaluationOption = "/API/parent/prtGetOrderEvaluationOptionV460.do"; // 订单评价选项
    public static final String SaveOrderEvaluation = "/API/parent/prtSaveOrderEvaluationV460.do"; // 订单评价提交
    public static final String EvaluationList = "/API/parent/prtGetOrderEvaluationListV634.do"; // 订单评价列表

    public static final String addSignOrderV380 = "/API/parent/alipay/addSignOrderV460.do"; // 支付宝签约订单
    /**
     * Holds the same path as addSignOrderV380 above, so both names point to one endpoint. The same
     * final segment addSignOrderV460.do also appears under /API/ECard/alipay/ and
     * /API/ECard/weipay/ further down, where only the folder separates them.
     */
    public static final String addSignOrderCheckV380 = "/API/parent/alipay/addSignOrderV460.do";
    public static final String wpLatestOrderV380 = "/API/parent/wpay/wpLatestOrderV460.do"; // 获取最新的未完成订单信息
    public static final String ISVOutLinkUrlV380 = "/API/parent/alipay/ISVOutLinkUrlV460.do"; // ISVOutLinkUrl签约链接申请

    public static final String OrderListV380 = "/API/parent/appfee/prtOrderListV460.do"; // 订单列表
    public static final String OrderDetailV380 = "/API/parent/prtOrderDetailV460.do"; // 订单详情

    public static final String teacherevaluationV360 = "/API/parent/prtEvaluateListV460.do"; // 老师点评列表
    public static final String evaluationdetailV360 = "/API/parent/prtEvaluateDetailV634.do"; // 老师点评列表-点击老师点评详情

    // 考勤
    public static final String attendanceListV300 = "/API/parent/prtCheckListV460.do"; // 考勤列表
    /**
     * checkDetailV620 and attendancedetailtotheclass near the end hold the same path,
     * /API/parent/checkDetailV634.do. The name's V620 again differs from the path's V634.
     */
    public static final String checkDetailV620 = "/API/parent/checkDetailV634.do"; // 学生到校情况

    public static final String assessGuideDetailV360 = "/API/parent/prtAssessGuideDetailV460.do"; // 评测导语
    public static final String assessQuestionListV360 = "/API/parent/prtAssessDetailV460.do"; // 评测题目列表
    public static final String assessTeacherListV360 = "/API/parent/prtAssessTeacherListV460.do"; // 评测选择老师列表
    public static final String assessSubmitV360 = "/API/parent/prtSaveAssessV460.do"; // 评测提交

    public static final String menuContentDetail = "/API/parent/prtLookmenuContentDetailV634.do"; // 家长版莫蜂说-长按点击详情
    public static final String cancelleave = "/API/parent/leaveTerminateV460.do";
    /**
     * The homework paths appear twice: this V460 trio and the V490 trio further down. The list and
     * sign paths differ between the trios, but both detail constants hold
     * /API/parent/prtTaskDetailV634.do.
     */
    public static final String homeworklist = "/API/parent/prtTasklistV460.do"; // 家庭作业列表
    public static final String homeworkdetail = "/API/parent/prtTaskDetailV634.do"; // 家庭作业详情
    public static final String homeworksigned = "/API/parent/prtTaskSignV460.do"; // 家庭作业-签名
    /**
     * studentaward sits directly under /API/parent/, while prtAwardListV460 further down has the
     * same final segment under /API/parent/award/. The extra folder makes them two different
     * paths.
     */
    public static final String studentaward = "/API/parent/prtAwardListV460.do"; // 获得的奖励
    public static final String checkmark = "/API/parent/pLookForGradeV460.do"; // 查看考试成绩详情
    /**
     * These records paths live under /API/resource/voip/. voipManage and saveVoipPhoneRecordV460
     * use /API/parent/voip/ instead, and the signing paths near the end use /API/voip/.
     */
    public static final String chargeRecord = "/API/resource/voip/chargeRecordV460.do"; // 充值记录
    public static final String getUserPhone = "/API/resource/voip/getUserPhoneV460.do"; // 获取当前账号的绑定手机号
    public static final String getVoipPhoneRecord = "/API/resource/voip/getVoipPhoneRecordV460.do"; //查看日常电话记录
    public static final String getVoipPhoneRecordDetail = "/API/resource/voip/getVoipPhoneRecordDetailV460.do"; //查看日常电话记录详情
    public static final String getChargeDetail = "/API/resource/voip/getChargeDetailV460.do"; //查看充值详情

    /**
     * A second path style begins here: lowercase /api/, a service folder, a v1 folder, and neither
     * .do nor a V-number. These six values follow that style only, so the /API/...V460.do pattern
     * does not hold for them.
     */
    public static final String tokenRefreshV1 = "/api/tms-auth-center/v1/common/refresh/token";//刷新token
    public static final String getNewAttendHome = "/api/campus-attendance/v1/data/parent/getHome";//获取首页信息
    public static final String getCurWeekDetail = "/api/campus-attendance/v1/data/parent/getCurWeekDetail";//获取当前时间的考勤周
    public static final String getCurGradeAndTerm = "/api/tms-data-center/v1/base/common/getCurGradeAndTerm";//获取当前年级和当前考勤学期
    public static final String getStatistical = "/api/campus-attendance/v1/data/parent/getStatistical";//获取班级学生考勤统计信息
    /**
     * tokenLoginV1 lies under /inner/ while tokenRefreshV1 lies under /common/, both within the
     * same tms-auth-center/v1 prefix. They differ in folder as well as final segment.
     */
    public static final String tokenLoginV1 = "/api/tms-auth-center/v1/inner/login";//获取token

    /**
     * getMemberInfo uses the /API/ECard/ folder and a V635 suffix. The wallet statistics, consume
     * and recharge paths further down sit one level deeper, in /API/parent/ECard/.
     */
    public static final String getMemberInfo = "/API/ECard/getMemberInfoV635.do"; // 绑定会员
    public static final String getVisitorDetailV620 = "/API/resource/getVisitorDetailV620.do"; // 访客详情
    public static final String circleDynamicV460 = "/API/parent/prtClassNewsListV634.do"; // 班级圈
    public static final String circleInformation = "/API/newsSchool/schoolNewsListV634.do"; // 校园资讯

    public static final String getClassbrandMessage = "/API/parent/getClassbrandMessageV470.do"; // 获取专属祝福列表
    public static final String saveClassbrandMessage = "/API/parent/saveClassbrandMessageV470.do"; // 保存专属祝福



    /**
     * The volunteer application group uses /API/resource/ with res-prefixed segments. Several
     * names end in V610 while their paths end in V634, for instance resVolunteerPublishListV610
     * and resVolunteerDetailV610.
     */
    public static final String resSearchStudentListV610 = "/API/resource/resSearchStudentListV610.do"; // 志愿申请-学生查询
    public static final String resAddStudentListV610 = "/API/resource/resAddStudentListV610.do"; // 志愿申请-学生名单
    public static final String resDeleteVolunteerStudentV610 = "/API/resource/resDeleteVolunteerStudentV610.do"; // 志愿申请-删除学生
    public static final String resVolunteerApplySubmitV610 = "/API/resource/resVolunteerApplySubmitV610.do"; // 志愿申请提交
    public static final String resVolunteerCallNamesV610 = "/API/resource/resVolunteerCallNamesV610.do"; // 志愿申请-点名
    public static final String resVolunteerObjectsV610 = "/API/resource/resVolunteerObjectsV610.do"; // 志愿申请-收到与转发对象
    public static final String resVolunteerPublishListV610 = "/API/resource/resVolunteerPublishListV634.do"; // 志愿发布列表
    public static final String resVolunteerDetailV610 = "/API/resource/resVolunteerDetailV634.do"; // 志愿详情
    public static final String resVolunteerRemindV610 = "/API/resource/resVolunteerRemindV610.do"; // 提醒家长
    public static final String resVolunteerApplyDetailV610 = "/API/resource/resVolunteerApplyDetailV634.do"; // 志愿申请详情
    public static final String resVolunteerEvaluationLookV610 = "/API/resource/resVolunteerEvaluationLookV634.do"; // 转发报名者点评
    public static final String resGradeAndClassListV610 = "/API/resource/resGradeAndClassListV610.do"; // 年级班级列表
    public static final String resScreenStatusListV610 = "/API/resource/resScreenStatusListV610.do"; // 志愿发布-筛选状态
    public static final String resVolunteerStudentListV610 = "/API/resource/resVolunteerStudentListV634.do"; // 志愿申请-列表
    public static final String resVolunteerStudentDetailV610 = "/API/resource/resVolunteerStudentDetailV634.do"; // 志愿申请-详情
    public static final String resVolunteerUndoV610 = "/API/resource/resVolunteerUndoV610.do"; // 志愿-撤销
    public static final String prtFaceEntryFlagV620 = "/API/parent/prtFaceEntryFlagV620.do"; // 人脸经管录入
    /**
     * The name says prtSaveVisitorV510, yet the value is /API/resource/resSaveVisitorV620.do. The
     * parent path /API/parent/prtSaveVisitorV460.do is held by visitorAddV360 instead, so the two
     * visitor-saving constants are not interchangeable.
     */
    public static final String prtSaveVisitorV510 = "/API/resource/resSaveVisitorV620.do"; // 预约参观
    /**
     * prtVisitorListV620 and visitorListV480 share the prtVisitorList base under /API/parent/ but
     * end in V620 and V480.
     */
    public static final String prtVisitorListV620 = "/API/parent/prtVisitorListV620.do"; // 家长端-访客列表
    public static final String prtVisitorUndoV620 = "/API/parent/prtVisitorUndoV620.do"; // 家长端-访客撤销预约
    public static final String resVisitorFrequenterV620 = "/API/resource/resVisitorFrequenterV620.do"; // 教师端-常见访客人员
    public static final String resVisitorRefreshQrcodeV620 = "/API/resource/resVisitorRefreshQrcodeV620.do"; // 教师端-查看访客二维码

    public static final String prtTaskSignV490 = "/API/parent/prtTaskSignV490.do"; // 提交作业签名
    public static final String prtTasklistV490 = "/API/parent/prtTasklistV490.do"; // 作业列表
    public static final String prtTaskDetailV490 = "/API/parent/prtTaskDetailV634.do"; // 作业详情
    /**
     * curSysNoticeListV490 and sysNoticeListV490 both sit in /API/resource/ with V490. Their
     * segments differ only by the cur prefix.
     */
    public static final String curSysNoticeListV490 = "/API/resource/curSysNoticeListV490.do";
    public static final String getParentHealthReportListV630 = "/API/parent/getParentHealthReportListV630.do"; // 家长端-获取晨检报告列表
    public static final String uploadJobFeedbackV490 = "/API/parent/uploadJobFeedbackV490.do"; // 上传作业语音
    /**
     * Upload and save constants come in pairs: job feedback, award images, quality images,
     * morality images, volunteer images, news images and sanitation images. In each pair the save
     * path ends in V634, while the upload path ends in V460, or V490 for this pair.
     */
    public static final String saveJobFeedbackV490 = "/API/parent/saveJobFeedbackV634.do"; // 提交作业
    /**
     * These award paths use /API/resource/award/, whereas the parent award list, detail and
     * approval paths further down use /API/parent/award/. The folder tells the two groups apart.
     */
    public static final String getAwardLevels = "/API/resource/award/getAwardLevelsV460.do";//获取颁奖级别
    public static final String getAwardTitles = "/API/resource/award/getAwardTitlesV460.do";//获取颁奖类型
    public static final String uploadAwardImgs = "/API/resource/award/uploadAwardImgsV460.do";//上传颁奖图片
    public static final String saveAwardImgs = "/API/resource/award/saveAwardImgsV634.do";//保存颁奖图片
    /**
     * Points at getApproveAwardDetailV634.do under /award/. It does not point at
     * getAwardDetailV460.do, which awarddetail holds directly under /API/resource/.
     */
    public static final String tchAwardDetailV460 = "/API/resource/award/getApproveAwardDetailV634.do"; //我的审批-详情
    public static final String sysNoticeListV490 = "/API/resource/sysNoticeListV490.do"; //收件箱-列表
    public static final String sysNoticeDetailV490 = "/API/resource/sysNoticeDetailV490.do"; //收件箱-详情
    /**
     * The name begins tGetMoralData, but the segment is pGetMoralTotalV490.do under /API/parent/,
     * so match this constant by its value.
     */
    public static final String tGetMoralDataV490 = "/API/parent/pGetMoralTotalV490.do"; //总德育分
    public static final String prtSearchTeacherV620 = "/API/parent/prtSearchTeacherV620.do";
    public static final String getMoralListByRoleV490 = "/API/resource/getMoralListByRoleV490.do"; //获取德育记录列表
    public static final String getHistoryListByRoleV490 = "/API/resource/getHistoryListByRoleV490.do"; //获取成绩记录列表

    public static final String prtAppMenu = "/API/parent/prtAppMenuV460.do"; // 晨检出缺勤开关
    public static final String addNewsClass = "/API/resource/addNewsClassV460.do";//创建班级圈
    public static final String prtAwardListV460 = "/API/parent/award/prtAwardListV460.do";//获取列表
    public static final String prtAwardDetailV460 = "/API/parent/award/prtAwardDetailV460.do";//获取详情
    public static final String saveAwardQrCodeRecord = "/API/parent/award/saveAwardQrCodeRecordV470.do";//颁奖跳到微信扫码
    public static final String prtAwardApproveListV460 = "/API/parent/award/prtAwardApproveListV460.do";//颁奖审批列表
    public static final String prtSaveAward = "/API/parent/award/prtSaveAwardV460.do";//颁奖审批提交
    /**
     * bannerV490 and advertiseViewRecordV460 are the only paths in the /API/advertise/ folder.
     */
    public static final String bannerV490 = "/API/advertise/sysAdvertiseV490.do";//首页轮播广告
    public static final String advertiseViewRecordV460 = "/API/advertise/advertiseViewRecordV460.do";//广告记录
    public static final String xpxGetUrl = "/API/parent/prtStuInsuranceV460.do";//学平险h5地址

    public static final String saveAwardMsgV510 = "/API/parent/award/saveAwardMsgV510.do";//保存荣誉消息
    public static final String saveWarnBalanceV635 = "/API/parent/ECard/saveWarnBalanceV635.do";//保存余额预警值
    /**
     * getStuReportV480 lives under /API/teacher/physical/ and its path ends in V634, not the V480
     * of its name. getReportListV480 keeps V480 in both name and path.
     */
    public static final String getStuReportV480 = "/API/teacher/physical/getStuReportV634.do";//教师端-晨检出缺勤状况
    public static final String getReportListV480 = "/API/teacher/physical/getReportListV480.do";//晨检出缺勤列表
    public static final String getDailyRecordListV634 = "/API/resource/dailyHealth/getDailyRecordListV634.do";//日常健康检查
    public static final String getNoFinishedListV634 = "/API/resource/dailyHealth/getNoFinishedListV634.do";//日常健康检查-未完成体检
    public static final String getHadFinishedListV634 = "/API/resource/dailyHealth/getHadFinishedListV634.do";//日常健康检查-已完成体检
    public static final String getDetailV634 = "/API/resource/dailyHealth/getDetailV634.do";//日常健康检查-获取老师评估详情
    public static final String saveAssessV634 = "/API/resource/dailyHealth/saveAssessV634.do";//日常健康检查-老师评估学生
    public static final String getApproveEnableAndDotsV460 = "/API/parent/award/getApproveEnableAndDotsV460.do";//获取审批权限和圆点
    /**
     * The name ends in V440 while the path ends in V460. The folder is /API/quality/resource/,
     * with resource after quality, as getNowQualityV440 also uses.
     */
    public static final String getEvaluateTypeInAuthorityV440 = "/API/quality/resource/getEvaluateTypeInAuthorityV460.do";//教师端-获取选择的评测类型
    public static final String prtBeginCardEvaluate = "/API/parent/quality/prtBeginCardEvaluateV460.do";//开始本人/老板评测
    /**
     * prtGetEvaluateDetail440 and prtGetEvaluateDetail further down share a segment base under
     * /API/parent/quality/ but end in V634 and V460, so they are two paths.
     */
    public static final String prtGetEvaluateDetail440 = "/API/parent/quality/prtGetEvaluateDetailV634.do";//开始老师/员工评测
    /**
     * Ends in /API/parent/ECard/getMonthListV460.do, while getMonthList further down ends in
     * /API/teacher/morality/getMonthListV460.do. They share a final segment but sit in different
     * folders.
     */
    public static final String getMonthListV380 = "/API/parent/ECard/getMonthListV460.do";//获取有消费记录统计的月份
    public static final String getDailyEvaluateListV440 = "/API/teacher/quality/getDailyEvaluateListV460.do";//获取日常评测标准列表
    public static final String tchUploadQualityImg = "/API/teacher/quality/tchUploadQualityImgV460.do";//老师批量上传评测照片
    public static final String prtSaveCardEvaluate = "/API/parent/quality/prtSaveCardEvaluateV460.do";//本人评测
    public static final String tchSaveQualityImg = "/API/teacher/quality/tchSaveQualityImgV634.do";//老师，员工评测
    /**
     * The wallet statistics come in two sets: the V380-named constants point at V460 paths, and
     * the V635-named ones at V635 paths. getConsumeList and getConsumeListV635 follow the same
     * split.
     */
    public static final String getMonthStatisticV380 = "/API/parent/ECard/getMonthStatisticV460.do";//获取零钱包统计信息
    public static final String getMonthStatisticDetailV380 = "/API/parent/ECard/getMonthStatisticDetailV460.do";//获取零钱包-月统计详情数据
    public static final String getMonthStatisticV635 = "/API/parent/ECard/getMonthStatisticV635.do";//获取零钱包统计信息(按天统计)
    public static final String getMonthStatisticDetailV635 = "/API/parent/ECard/getMonthStatisticDetailV635.do";//获取零钱包-月统计详情数据(按天）
    public static final String getConsumeList = "/API/parent/ECard/getConsumeListV460.do";//获取消费金额列表
    public static final String getConsumeListV635 = "/API/parent/ECard/getConsumeListV635.do";//获取消费金额列表(按天)
    public static final String getConsumeDetail = "/API/parent/ECard/getConsumeDetailV460.do";//获取消费的详情和总金额
    public static final String getDayStatisticDetailV635 = "/API/parent/ECard/getDayStatisticDetailV635.do";//获取统计详情(按天统计)
    public static final String getRechargeListV635 = "/API/parent/ECard/getRechargeListV635.do";//获取充值记录列表(按天统计)
    public static final String getRechargeDetail = "/API/parent/ECard/getRechargeDetailV460.do";//获取充值详情(按天统计)
    /**
     * The Cpic group, from prtCpicSave to prtCpicCancelPay, sits directly in /API/parent/. Only
     * prtCpicZhuye ends in V634; the other seven end in V460.
     */
    public static final String prtCpicSave = "/API/parent/prtCpicSaveV460.do";//保存报单
    public static final String prtCpicDetail = "/API/parent/prtCpicDetailV460.do";//订单详情
    public static final String prtCpicZhuye = "/API/parent/prtCpicZhuyeV634.do";//首页信息内容
    public static final String prtCpicNeedKnowList = "/API/parent/prtCpicNeedKnowListV460.do";//投保须知列表
    public static final String prtCpicList = "/API/parent/prtCpicListV460.do";//报单列表
    public static final String prtCpicPay = "/API/parent/prtCpicPayV460.do";//报单支付
    public static final String prtCpicBackPol = "/API/parent/prtCpicBackPolV460.do";//退保
    public static final String prtCpicCancelPay = "/API/parent/prtCpicCancelPayV460.do";//撤回保单
    /**
     * This path and triggerAutoLeaveTime use /API/leave/parent/, a folder order reversed from the
     * usual /API/parent/. myLeaveApplyV480 between them uses /API/parent/ directly.
     */
    public static final String getStudentLeaveListV440 = "/API/leave/parent/getStudentLeaveListV460.do";//我的请假列表
    public static final String myLeaveApplyV480 = "/API/parent/myLeaveApplyV480.do";//我的请假列表-详情
    public static final String triggerAutoLeaveTime = "/API/leave/parent/triggerAutoLeaveTimeV460.do";//用户退出登录
    public static final String getCanViewV634 = "/API/resource/getCanViewV634.do";//是否可以查看他人信息
    public static final String voipLoginV460 = "/API/resource/login/voipLoginV460.do";//登录
    public static final String voipManage = "/API/parent/voip/voipManageV460.do";
    public static final String saveVoipPhoneRecordV460 = "/API/parent/voip/saveVoipPhoneRecordV460.do";//保存日常电话记录

    /**
     * releaseButton and releaseButtonV480 share the base segment and differ only in the V460 and
     * V480 suffixes.
     */
    public static final String releaseButton = "/API/parent/releaseButtonV460.do";//获取对讲机管理员身份
    public static final String releaseButtonV480 = "/API/parent/releaseButtonV480.do";//获取对讲机群信息
    public static final String chooseCourse = "/API/parent/prtXuankeListV500.do";//选课
    public static final String mycourse = "/API/parent/prtPitchlistV500.do";//我的课程
    public static final String pitchelectivecourselist = "/API/parent/prtPitchElectiveCourselistV460.do";//获取已报选修课
    public static final String electivecoursedetail = "/API/parent/prtElectiveCourseDetailV634.do";//获取选修课详情
    public static final String monitorLoginDH = "/API/resource/monitorLoginInfoV460.do";//监控，设备管理(大华接口)
    /**
     * Holds the same path as monitorLoginDH just above, so the two names reach one endpoint.
     */
    public static final String monitorLogin = "/API/resource/monitorLoginInfoV460.do";

    public static final String prtMoralityAssessList = "/API/parent/prtMoralityAssessListV460.do";//目标评价列表
    public static final String MoralityAssessContentList = "/API/parent/prtMoralityAssessContentListV634.do";//目标评价详情列表
    public static final String prtMoralityAssessStuDetail = "/API/parent/prtMoralityAssessStuDetailV460.do";//目标评价-学生获奖列表

    public static final String prtMoralityAssessRedPoints = "/API/parent/prtMoralityAssessRedPointsV460.do";//目标评价红点
    public static final String SaveMoralityAssess = "/API/parent/prtSaveMoralityAssessV460.do";//目标评价-保存多项评价
    /**
     * prtMoralityHello, prtMoralityNews and prtMoralityTree go through /API/parent/morality/. The
     * assess paths around them sit directly in /API/parent/.
     */
    public static final String prtMoralityHello = "/API/parent/morality/prtMoralityHelloV460.do";//晓德行初次打开广场
    public static final String UploadMoralityAssessImg = "/API/parent/prtUploadMoralityAssessImgV460.do";//目标评价-上传图片
    public static final String SaveMoralityAssessImg = "/API/parent/prtSaveMoralityAssessImgV634.do";//目标评价保存上传的图片
    public static final String prtMoralityNews = "/API/parent/morality/prtMoralityNewsV460.do";//新晓德行首页圆点
    public static final String prtMoralityTree = "/API/parent/morality/prtMoralityTreeV460.do";//新晓德行树木显示
    public static final String pFeedReplyList = "/API/parent/pFeedReplyListV460.do";//反馈回复列表
    public static final String pFeedReplySave = "/API/parent/pFeedReplySaveV460.do";//学生回复反馈信息
    public static final String getLoginCheckCode = "/API/parent/getLoginCheckCodeV460.do";//获取验证码
    public static final String checkCodeLogin = "/API/parent/checkCodeLoginV460.do";//验证码登录
    // 家长请假
    public static final String applyforleave = "/API/teacher/askingLeaveV460.do"; // 申请请假
    // 请假类型列表
    public static final String applytype = "/API/teacher/getLeaveTypesV460.do"; // 获取请假类型

    /**
     * Course selection spreads over several bases: prtXuankeListV500, prtXuankePageV460,
     * prtXuankeHelpV460, prtXuankeIndexV500 and prtSaveItemsV460. The C73 names carry no V-number,
     * so read the suffix from the value.
     */
    public static final String chooseCourseC73 = "/API/parent/prtXuankePageV460.do";//选课学期列表
    public static final String chooseCourseC73College = "/API/parent/prtXuankeHelpV460.do";//选课说明
    public static final String prtXuankeIndexV500 = "/API/parent/prtXuankeIndexV500.do";//新选课

    public static final String chooseCourseC73Submit = "/API/parent/prtSaveItemsV460.do";//选课提交
    /**
     * Parameter keys start here and then mix with further paths down to the sorted block. A key's
     * value is the literal parameter name, so its spelling, including case, is what must match.
     */
    public static final String key_menuId = "menuId";
    public static final String SaveVolunteerImgs = "/API/resource/resSaveVolunteerImgsV634.do";
    public static final String UploadVolunteerImg = "/API/resource/resUploadVolunteerImgV460.do";
    public static final String key_menuContentId = "menuContentId";
    public static final String COPY_IMAGE = "EASEMOBIMG";
    public static final String isNeedShield = "isNeedShield";//是否为多选
    public static final String isNeedBoth = "isNeedBoth";//是否从多选变单选
    /**
     * This group of keys uses snake_case values such as app_id and out_trade_no, unlike the
     * camelCase keys elsewhere. key_out_trade_no ("out_trade_no") and key_outTradeNo
     * ("outTradeNo") in the sorted block are different strings.
     */
    public static final String key_app_id = "app_id";
    public static final String key_imgNames = "imgNames";
    public static final String key_deleteImgs = "deleteImgs";
    public static final String TITLE = "title";
    public static final String key_pmode = "pmode";
    public static final String key_seller_id = "seller_id";
    public static final String key_total_amount = "total_amount";
    public static final String key_out_trade_no = "out_trade_no";
    public static final String key_sign = "sign";
    public static final String key_code = "code";
    public static final String key_msg = "msg";
    public static final String key_sign_type = "sign_type";
    public static final String key_charset = "charset";
    public static final String key_timestamp = "timestamp";
    /**
     * Holds "Pmode" while key_pmode above holds "pmode". String.equals and HashMap lookups are
     * case-sensitive, so these are separate keys, and using the wrong one misses the value.
     */
    public static final String key_Pmode = "Pmode";
    /**
     * An int, 11, placed among the String keys. It can only be compared with other ints such as
     * the 1001 and 1002 selection codes, from which it differs.
     */
    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
    public static final String key_signMessage = "signMessage";
    /**
     * Holds all-lowercase "usertype", whereas key_userType in the sorted block holds "userType".
     * As with pmode and Pmode, they are different keys.
     */
    public static final String key_usertype = "usertype";
    public static final String key_vtype = "vtype";
    public static final String key_studentId = "studentId";
    public static final String key_chkStudentId = "chkStudentId";
    public static final String key_price = "price";
    public static final String key_orderNo = "orderNo";
    public static final String key_typeId = "typeId";
    public static final String key_approve = "approve";
    public static final String key_copyList = "copyList";
    public static final String key_status = "status";
    public static final String key_date = "date";
    public static final String key_startTime = "startTime";
    public static final String key_endTime = "endTime";
    public static final String key_callType = "callType";
    public static final String key_callTimes = "callTimes";
    public static final String key_maxNum = "maxNum";
    public static final String key_minNum = "minNum";
    public static final String key_announceId = "announceId";
    public static final String key_parentName = "parentName";
    public static final String key_relationId = "relationId";
    public static final String key_weekday = "weekday";
    public static final String key_pitchId = "pitchId";
    public static final String key_courseId = "courseId";
    public static final String IS_SINGLE = "isSingle";
    public static final String key_xuankeId = "xuankeId";
    public static final String key_itemsId = "itemsId";
    public static final String key_visitorName = "visitorName";
    public static final String key_visitorIdNumber = "visitorIdNumber";
    public static final String key_visitorPhone = "visitorPhone";
    public static final String key_visitorType = "visitorType";
    public static final String key_visitorTypeCode = "visitorTypeCode";
    public static final String key_visitorTime = "visitorTime";
    public static final String key_visitorPersonId = "visitorPersonId";
    public static final String key_visitorPersonName = "visitorPersonName";
    public static final String key_visitorCause = "visitorCause";
    public static final String key_classEleId = "classEleId";
    public static final String key_startDate = "startDate";
    public static final String key_endDate = "endDate";
    public static final String key_bankTitleId = "bankTitleId";
    public static final String key_score = "score";
    public static final String key_belongComment = "belongComment";
    public static final String key_commentTalkId = "commentTalkId";
    public static final String key_newPhone = "newPhone";
    /**
     * The news-image pair and prtDelClassNews are paths placed inside the key block. They follow
     * the /API/parent/ path pattern, not the key pattern.
     */
    public static final String prtSaveNewsImgs = "/API/parent/prtSaveNewsImgsV634.do";
    public static final String prtUploadNewsImg = "/API/parent/prtUploadNewsImgV460.do";
    public static final String key_content = "content";
    public static final String key_newPassword = "newPassword";
    public static final String prtDelClassNews = "/API/parent/prtDelClassNewsV460.do";
    public static final String key_historyId = "historyId";
    public static final String key_isHistory = "isHistory";
    public static final String key_orgCode = "orgCode";
    public static final String key_name = "name";
    public static final String key_role = "role";
    public static final String key_memberType = "memberType";
    public static final String key_memberCode = "memberCode";
    public static final String key_noticeId = "noticeId";
    public static final String key_approveList = "approveList";
    public static final String key_approverId = "approverId";
    public static final String key_planCode = "planCode";
    public static final String key_phone = "phone";
    public static final String key_relateId = "relateId";
    public static final String key_initiatorId = "initiatorId";
    public static final String key_flag = "flag";
    public static final String key_dutyName = "dutyName";
    public static final String key_dutyTel = "dutyTel";
    public static final String key_talkId = "talkId";
    public static final String key_relTalkId = "relTalkId";
    public static final String key_evaluateId = "evaluateId";
    public static final String key_grade = "grade";
    public static final String key_pageIndex = "pageIndex";
    public static final String key_dataFrom = "dataFrom";
    public static final String key_data = "data";
    public static final String key_scoreType = "scoreType";
    public static final String key_id = "id";
    public static final String key_viewType = "viewType";
    public static final String key_parentId = "parentId";
    /**
     * Both are String constants, so swapping the two at a use site compiles without complaint and
     * silently exchanges longitude and latitude.
     */
    public static final String key_railLongitude = "railLongitude";
    public static final String key_railLatitude = "railLatitude";
    public static final String key_answerType = "answerType";

    /**
     * These three use the /API/parent/result/ folder with V620, like pGetResultViewListV620 and
     * getAllResultDetailV620 near the top.
     */
    public static final String getSingleResultDetailV620 = "/API/parent/result/getSingleResultDetailV620.do";//获取单门成绩课程成绩
    public static final String getResultAnalysisDetailV620 = "/API/parent/result/getResultAnalysisDetailV620.do";//获取学生单门/总成绩分析
    public static final String getSingleCourseResultAnalysisDetailV620 = "/API/parent/result/getSingleCourseResultAnalysisDetailV620.do";//获取学科分析

    public static final String key_noticeStudentId = "noticeStudentId";
    public static final String key_noticeStudentIds = "noticeStudentIds";
    public static final String key_replayId = "replayId";
    public static final String key_evalModelId = "evalModelId";
    public static final String key_evalTeacherId = "evalTeacherId";
    public static final String key_objectList = "objectList";
    public static final String key_optionIds = "optionIds";
    public static final String key_qualityId = "qualityId";
    public static final String key_locationAddress = "locationAddress";
    public static final String getDefaultApproveListV480 = "/API/resource/getDefaultApproveListV480.do";
    /**
     * The ECard signing paths split by folder: /API/ECard/alipay/ and /API/ECard/weipay/ each hold
     * an addSignOrderV460.do and a cancel path. The voip cancel paths near the end repeat those
     * cancel segments under /API/voip/.
     */
    public static final String addSignOrderAlipay = "/API/ECard/alipay/addSignOrderV460.do";//支付宝提现签约
    public static final String alipayCancelNotice = "/API/ECard/alipay/alipayCancelNoticeV460.do";//支付宝解约
    public static final String addSignOrderWX = "/API/ECard/weipay/addSignOrderV460.do";//微信提现签约
    public static final String weipayCancelNotice = "/API/ECard/weipay/weipayCancelNoticeV460.do";//微信解约
    public static final String getChanmingBindingUrlV490 = "/API/parent/getChanmingBindingUrlV490.do";//获取畅行无阻认证url
    public static final String isShowChanmingV490 = "/API/parent/isShowChanmingV490.do";//是否显示畅行无阻按钮
    public static final String key_amount = "amount";
    public static final String key_signUpStartDate = "signUpStartDate";//可发布活动-开始日期
    public static final String key_type = "type";
    public static final String key_place = "place";
    public static final String awarddetail = "/API/resource/getAwardDetailV460.do";
    public static final String shoolprofile = "/API/schoolDetail/getSchoolInfoV634.do";//校情排名接口
    /**
     * prtNoticeDetailHoliday and prtNoticeDetail below share prtHolidayNoticeDetail as the segment
     * base and differ only in V460 versus V634.
     */
    public static final String prtNoticeDetailHoliday = "/API/parent/prtHolidayNoticeDetailV460.do";//放假通知
    public static final String studentinclassteacherlist = "/API/parent/clsTeacherListV460.do";
    public static final String synNewsNumber = "/API/resource/synNewsNumberV460.do";
    public static final String studentinclassgroupmemberlist = "/API/parent/getClassGroupMemberV634.do";
    public static final String prtNoticeDetail = "/API/parent/prtHolidayNoticeDetailV634.do";// 放假通知（加班回调）
    public static final String visitorAddV360 = "/API/parent/prtSaveVisitorV460.do";
    public static final String visitorListV480 = "/API/parent/prtVisitorListV480.do";// 访客列表
    /**
     * The name ends in V380, but the path ends in V620, and its segment, prtVisitorObjAndType,
     * differs from the name.
     */
    public static final String visitorTypeV380 = "/API/parent/prtVisitorObjAndTypeV620.do";// 访客类型
    public static final String prtReplayEvalute = "/API/parent/prtReplayEvaluteV634.do";//点评回复
    public static final String payrecord = "/API/parent/wpay/wpOrderListV460.do"; // 订单列表
    public static final String paydetail = "/API/parent/wpay/wpOrderDetailV460.do"; // 订单详情
    public static final String resultTypeV460 = "/API/teacher/resultTypeV460.do";// 成绩类型
    public static final String updateinnerphone = "/API/parent/saveInnerPhoneV460.do";// 定位卡电话号码
    public static final String getlatestversion = "/API/teacher/pversionupdateV460.do"; // 获取最新版本


    /**
     * Holds the same path as getlatestversion just above, so editing one of them does not change
     * the other.
     */
    public static final String GETVERSION = "/API/teacher/pversionupdateV460.do";// 获取版本
    /**
     * VolunteerList and VolunteerDetail equal parVolunteerListV610 and parVolunteerDetailV610 a
     * few lines down, character for character, so each pair reaches one endpoint.
     */
    public static final String VolunteerList = "/API/parent/parVolunteerListV634.do";// 公益活动列表
    public static final String VolunteerDetail = "/API/parent/parVolunteerDetailV634.do";// 公益活动详情
    public static final String VolunteerSave = "/API/parent/parVolunteerSaveV460.do";// 公益活动-志愿和撤销

    public static final String contactinformation = "/API/teacher/personalInfoV634.do";//老师个人信息
    public static final String contactlist = "/API/parent/teacherContactListV634.do";//老师通讯录


    public static final String parVolunteerListV610 = "/API/parent/parVolunteerListV634.do";// 公益活动列表

    public static final String parVolunteerDetailV610 = "/API/parent/parVolunteerDetailV634.do";// 公益活动详情

    /**
     * In the par-volunteer group, the list, detail and join-list paths end in V634. Sign-up, undo
     * and evaluation keep V610, as their names do.
     */
    public static final String parVolunteerSignUpV610 = "/API/parent/parVolunteerSignUpV610.do";// 公益活动报名

    public static final String parVolunteerJoinListV610 = "/API/parent/parVolunteerJoinListV634.do";// 公益活动参加人员查询

    public static final String parVolunteerUndoSignUpV610 = "/API/parent/parVolunteerUndoSignUpV610.do";// 公益活动撤销报名

    public static final String parVolunteerEvaluationV610 = "/API/parent/parVolunteerEvaluationV610.do";// 公益活动评价


    /**
     * An action name, not a path. The success and failure values that follow are "1" and "0", the
     * same strings as RESULT_OK and RESULT_FAIL, so an equality test against either pair gives the
     * same outcome.
     */
    public static final String c_action_uploadpic = "uploadpic";
    public static final String c_uploadpic_SUCCESS = "1";
    public static final String c_uploadpic_FAIL = "0";

    public static final String dropcourse = "/API/parent/prtRemoveElectiveCourseV460.do";//取消关注或者退选
    public static final String addelectivecourse = "/API/parent/prtAddElectiveCourseV460.do";//关注或者选课



    public static final String key_loginVersion = "loginVersion";

    public static final String SCHEDULENEW = "/API/parent/schedulenewV460.do";
    /**
     * These hold key names, userPwd and userName, not credentials. Changing the strings changes
     * only the name under which a value is filed.
     */
    public static final String SHARE_PASSWORD = "userPwd";
    public static final String SHARE_USERNAME = "userName";
    /**
     * Named for orders, but the segments are prtSaveSanitationImgsV634.do and
     * prtUploadSanitationImgsV460.do, so use the value to see which endpoint is reached.
     */
    public static final String SaveOrderImgs = "/API/parent/prtSaveSanitationImgsV634.do";
    public static final String UploadOrderImgs = "/API/parent/prtUploadSanitationImgsV460.do";
    public static final String addAliPaySignOrderV460 = "/API/voip/alipay/addAliPaySignOrderV460.do";
    public static final String addWeiPaySignOrderV460 = "/API/voip/weipay/addWeiPaySignOrderV460.do";
    public static final String alipayCancelNoticeV460 = "/API/voip/alipay/alipayCancelNoticeV460.do";
    public static final String weipayCancelNoticeV460 = "/API/voip/weipay/weipayCancelNoticeV460.do";
    /**
     * Reaches chkPassDetailV634.do. The next constant repeats checkDetailV634.do, which
     * checkDetailV620 already holds.
     */
    public static final String attendancedetailgettoschool = "/API/parent/chkPassDetailV634.do";
    public static final String attendancedetailtotheclass = "/API/parent/checkDetailV634.do";
    /**
     * cancelGreat and saveGreat end in V460, whereas praiseList points at greatListV634.do.
     */
    public static final String cancelGreat = "/API/resource/cancelGreatV460.do";
    public static final String saveGreat = "/API/resource/saveGreatV460.do";
    public static final String praiseList = "/API/resource/greatListV634.do";
    /**
     * These four are the only paths in /API/resource/online/, and all of them end in V630.
     */
    public static final String checkUserV630 = "/API/resource/online/checkUserV630.do";
    public static final String getCheckCodeV630 = "/API/resource/online/getCheckCodeV630.do";
    public static final String getUserInfoV630 = "/API/resource/online/getUserInfoV630.do";
    public static final String loginV630 = "/API/resource/online/loginV630.do";
    public static final String circleComment = "/API/parent/prtSaveCommentV460.do";
    public static final String circleCommentList = "/API/parent/prtClassNewsCommentListV634.do";
    /**
     * Lacks the /API/ prefix and any V-number, so the usual path pattern does not apply to it.
     */
    public static final String circleInformationDetail = "/newsSchool/schoolNewsDetail.do";
    /**
     * These two values end in .png under /StudyTeach/images/. They are image locations rather than
     * .do endpoints, though written as relative paths the same way.
     */
    public static final String circleInformationTypeIconEdu = "/StudyTeach/images/newsSchoolEdu.png";
    public static final String circleInformationTypeIconSafe = "/StudyTeach/images/newsSchoolSecurity.png";
    public static final String getApprover = "/API/parent/award/getApproverV460.do";
    public static final String getFaceInfoV600 = "/API/resource/getFaceInfoV600.do";
    public static final String getMonthList = "/API/teacher/morality/getMonthListV460.do";
    public static final String getNowQualityV440 = "/API/quality/resource/getNowQualityV460.do";
    /**
     * Ends in plain .do with no V-number, unlike most /API/ paths here.
     */
    public static final String getStsOssToken = "/API/resource/getStsOssToken.do";
    /**
     * monitorOrgList points at monitorOrgTreeV460.do and monitorPointList at monitorListV460.do,
     * so neither segment matches its constant name.
     */
    public static final String monitorOrgList = "/API/resource/monitorOrgTreeV460.do";
    public static final String monitorPointList = "/API/resource/monitorListV460.do";
    public static final String myApproveDetailV480 = "/API/resource/myApproveDetailV634.do";
    public static final String noticereceived = "/API/parent/prtReceivedNoticesV460.do";
    public static final String onlinepay = "/API/parent/wpay/wpUnfiedOrderV460.do";
    public static final String orderEntrance = "/API/parent/prtEntranceV460.do";
    public static final String prohibitSpeech = "/API/resource/prohibitSpeechV460.do";
    public static final String prtCheckListV641 = "/API/parent/prtCheckListV641.do";
    public static final String prtGetEvaluateDetail = "/API/parent/quality/prtGetEvaluateDetailV460.do";
    public static final String prtGetEvaluateList = "/API/parent/quality/prtGetEvaluateListV460.do";
    public static final String prtGetMyEvaluateListV440 = "/API/parent/quality/prtGetMyEvaluateListV460.do";
    public static final String prtGetQualityListV440 = "/API/parent/quality/prtGetQualityListV460.do";
    public static final String prtOprationV440 = "/API/parent/quality/prtOprationV460.do";
    public static final String prtReplayNotice = "/API/parent/prtReplayNoticeV460.do";
    public static final String prtSaveQualityV440 = "/API/parent/quality/prtSaveQualityV460.do";

    /**
     * From key_account down to key_yearAndMonth the keys are sorted by name in plain character
     * order, where uppercase sorts before lowercase. For example, key_appVersion precedes
     * key_applyId because V comes before l. New keys in this block should follow the same order.
     */
    public static final String key_account = "account";
    public static final String key_address = "address";
    public static final String key_advertiseId = "advertiseId";
    public static final String key_allSchool = "allSchool";
    public static final String key_anonymous = "anonymous";
    public static final String key_appVersion = "appVersion";
    public static final String key_applyId = "applyId";
    public static final String key_applyName = "applyName";
    public static final String key_applyType = "applyType";
    public static final String key_approverName = "approverName";
    public static final String key_assessId = "assessId";
    public static final String key_awardDate = "awardDate";
    public static final String key_awardId = "awardId";
    public static final String key_awardLevel = "awardLevel";
    public static final String key_awardRank = "awardRank";
    public static final String key_awardType = "awardType";
    public static final String key_calledPhone = "calledPhone";
    public static final String key_cause = "cause";
    public static final String key_classId = "classId";
    public static final String key_className = "className";
    public static final String key_commentId = "commentId";
    public static final String key_commentMsg = "commentMsg";
    public static final String key_curDate = "curDate";
    public static final String key_dayDate = "dayDate";
    public static final String key_delAwardImgIds = "delAwardImgIds";
    public static final String key_durationHour = "durationHour";
    public static final String key_durationMin = "durationMin";
    public static final String key_effDate = "effDate";
    public static final String key_eleStuId = "eleStuId";
    public static final String key_evaluationId = "evaluationId";
    public static final String key_greatId = "greatId";
    public static final String key_imeiNo = "imeiNo";
    public static final String key_innerPhone = "innerPhone";
    public static final String key_insurerBirth = "insurerBirth";
    public static final String key_insurerCardId = "insurerCardId";
    public static final String key_insurerName = "insurerName";
    public static final String key_insurerSex = "insurerSex";
    public static final String key_issuedCompany = "issuedCompany";
    public static final String key_jobCourseId = "jobCourseId";
    public static final String key_jobStuId = "jobStuId";
    public static final String key_leaveDays = "leaveDays";
    public static final String key_leaveHours = "leaveHours";
    public static final String key_leaveId = "leaveId";
    public static final String key_leaveType = "leaveType";
    public static final String key_markerId = "markerId";
    public static final String key_memberId = "memberId";
    public static final String key_month = "month";
    public static final String key_moralId = "moralId";
    public static final String key_newsClassId = "newsClassId";
    public static final String key_oldAwardImgIds = "oldAwardImgIds";
    public static final String key_opCode = "opCode";
    public static final String key_orderId = "orderId";
    public static final String key_orderStatus = "orderStatus";
    public static final String key_orderType = "orderType";
    public static final String key_os = "os";
    public static final String key_outTradeNo = "outTradeNo";
    public static final String key_password = "password";
    public static final String key_paySource = "paySource";
    public static final String key_phoneTimes = "phoneTimes";
    public static final String key_photoId = "photoId";
    public static final String key_policyCardId = "policyCardId";
    public static final String key_policyEmail = "policyEmail";
    public static final String key_policyName = "policyName";
    public static final String key_policyPhone = "policyPhone";
    public static final String key_q_type = "q_type";
    public static final String key_qrcodeId = "qrcodeId";
    public static final String key_railName = "railName";
    public static final String key_railRadius = "railRadius";
    public static final String key_railTime = "railTime";
    public static final String key_reason = "reason";
    public static final String key_ruleId = "ruleId";
    public static final String key_saveType = "saveType";
    public static final String key_schoolId = "schoolId";
    public static final String key_searchMsg = "searchMsg";
    public static final String key_signUpEndDate = "signUpEndDate";
    public static final String key_sosIndex = "sosIndex";
    public static final String key_sosNumber = "sosNumber";
    public static final String key_stars = "stars";
    public static final String key_studentIds = "studentIds";
    public static final String key_studentName = "studentName";
    /**
     * Holds "code", the same string as key_code, so both constants name one parameter. The
     * underscore sorts it after key_studentName because _ follows N.
     */
    public static final String key_student_code = "code";
    public static final String key_teacherId = "teacherId";
    public static final String key_term = "term";
    public static final String key_timeTypeId = "timeTypeId";
    public static final String key_titleId = "titleId";
    public static final String key_titleIds = "titleIds";
    /**
     * A snake_case key like those in the payment group, distinct from both key_outTradeNo and
     * key_out_trade_no.
     */
    public static final String key_trade_no = "trade_no";
    public static final String key_trunkId = "trunkId";
    public static final String key_typeName = "typeName";
    public static final String key_userId = "userId";
    public static final String key_userType = "userType";
    public static final String key_uuid = "uuid";
    public static final String key_ver = "ver";
    public static final String key_voipType = "voipType";
    public static final String key_volunteerId = "volunteerId";
    public static final String key_warnBalance = "warnBalance";
    public static final String key_warnDate = "warnDate";
    public static final String key_warnGrade = "warnGrade";
    public static final String key_warnId = "warnId";
    public static final String key_warnLevel = "warnLevel";
    public static final String key_warnTypeId = "warnTypeId";
    public static final String key_yearAndMonth = "yearAndMonth";

    /**
     * 图片存放目录
     */
    public static String picPath(Context context) {
        // With a root R, this builds R + "/zxjy/ZXImages/". File normalises away the trailing
        // separator, so a root of /x yields a File for /x/zxjy/ZXImages.
        String rootPath = getRootPath( context );
        File directory = new File( rootPath + "/zxjy/" + "ZXImages" + "/" );
        // mkdirs also creates the zxjy parent when it is missing; once the folder exists, later
        // calls skip creation. The boolean mkdirs returns is not read, so the path is returned
        // whether or not creation succeeded.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // getAbsolutePath gives the normalised path without a trailing slash, so one is appended.
        // For root /x the result is /x/zxjy/ZXImages/, ready for a file name to be added directly.
        return directory.getAbsolutePath() + "/";
    }

    /**
     * Chooses the storage root for picPath by reading the external storage state on every call.
     * The returned root can change between calls when media is mounted or removed.
     */
    private static String getRootPath(Context context) {
        // 有SD卡使用SD卡
        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
            // The state string is compared with MEDIA_MOUNTED, so any other state, read-only
            // mounting included, falls through to the cache branch.
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // Falls back to the app's internal cache directory, whose files Android may delete
            // when storage runs low.
            return context.getCacheDir().getAbsolutePath();
        }
    }
}
