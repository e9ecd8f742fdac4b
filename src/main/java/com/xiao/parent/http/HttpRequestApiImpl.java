/*
 * Turns each server call of the app into an xUtils RequestParams, or for a smaller group an
 * Android ContentValues, ready to send. Every RequestParams builder first resets the shared params
 * field through addOnlyUrl, addOnlyUrlForNewV1 or addCommon. Those helpers join a
 * HttpRequestConfig base address to the relative url, and addCommon also puts a non-empty schoolId
 * in the body. The builder then appends form body fields named after the server keys and returns
 * that same object. The ContentValues builders follow the same shape through addCommonPic and the
 * shared content field, while getToken and refreshToken instead send a JSON body, getToken using
 * the talkId loaded from the saved login in the constructor.
 */
package com.xiao.parent.http;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.xiao.parent.api.HttpRequestApi;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.bean.LoginBean;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Builders on one instance must run one at a time. Each one reassigns params or content and then
 * keeps writing through that field, so an overlapping call on another thread would send the rest
 * of the first call's fields into the second call's object.
 */
public class HttpRequestApiImpl implements HttpRequestApi {

    /**
     * Request under construction. addOnlyUrl, addOnlyUrlForNewV1 and addCommon each assign a new
     * object here, and every RequestParams builder then appends to whatever this field holds and
     * returns it. An object returned earlier is not touched again, because later calls replace the
     * field rather than clear it.
     */
    private RequestParams params;
    /**
     * Saved login restored once in the constructor. It is null when nothing was stored under
     * "loginmodel", and then talkId, schoolId and username also stay null for the life of the
     * instance.
     */
    private LoginBean mLoginModel;//登录信息
    /**
     * Login talk id taken from the saved LoginBean. Of all the builders, only getToken reads this
     * field; every other talkId use is a method parameter of the same name that shadows it.
     */
    private String talkId;
    /**
     * Copied from the login's studentSchoolId. Every builder takes its own schoolId parameter,
     * which shadows this field inside those methods, so changing this field does not change what
     * those builders send.
     */
    private String schoolId;
    /**
     * Holds the same value as talkId, because the constructor fills both from mLoginModel.talkId;
     * it is not a separate account name.
     */
    private String username;//用户名
    /**
     * Key-name constants whose values equal their names after the key_ prefix, for example
     * key_visitorId is "visitorId". Some builders pass these instead of string literals, so
     * editing a value renames the field the server receives in every builder that uses it.
     */
    private final String key_personId = "personId";
    private final String key_cancelReason = "cancelReason";
    private final String key_awardScore = "awardScore";
    private final String key_signUpId = "signUpId";
    private final String key_studentList = "studentList";
    private final String key_singUpStartdDate = "singUpStartdDate";
    private final String key_singUpEndDate = "singUpEndDate";
    private final String key_attendList = "attendList";
    private final String key_applyType = "applyType";
    private final String key_source = "source";
    private final String key_searchName = "searchName";
    private final String key_searchParam = "searchParam";
    private final String key_faceEntry = "faceEntry";
    private final String key_visitorCreatorName = "visitorCreatorName";
    private final String key_visitorCreatorId = "visitorCreatorId";
    private final String key_visitorTypeName = "visitorTypeName";
    private final String key_visitorTypeId = "visitorTypeId";
    private final String key_visitObjPhone = "visitObjPhone";
    private final String key_visitObj = "visitObj";
    private final String key_visitObjId = "visitObjId";
    private final String key_visitorIdNum = "visitorIdNum";
    private final String key_visitorId = "visitorId";
    private final String key_regularFlag = "regularFlag";
    private final String key_monitorCode = "monitorCode";
    private final String key_regularName = "regularName";
    private final String key_regularPhone = "regularPhone";
    private final String key_resultType = "resultType";
    private final String key_resultId = "resultId";
    private final String key_resultCourseId = "resultCourseId";
    private final String key_lookSameType = "lookSameType";
    private final String key_username = "username";
    private final String key_passwordMd5 = "passwordMd5";
    private final String key_platform = "platform";
    private final String key_loginType = "loginType";

    /**
     * Reads the object stored under "loginmodel" and casts it to LoginBean. If a value of another
     * type were stored under that name, the cast would throw ClassCastException and construction
     * would fail.
     */
    public HttpRequestApiImpl(Context context) {
        mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(context, "loginmodel");
        // With no saved login, all three fields keep their default null. getToken then puts a null
        // username, and org.json's put removes a key whose value is null, so the JSON body would
        // have no username entry.
        if (mLoginModel != null) {
            this.talkId = mLoginModel.talkId;
            this.schoolId = mLoginModel.studentSchoolId;
            this.username = mLoginModel.talkId;
        }
    }

    /**
     * Plain string concatenation with no separator handling, so url must fit directly after
     * BASEURL. The new object both replaces params and is returned; builders here ignore the
     * return value and keep writing through params.
     */
    @Override
    public RequestParams addOnlyUrl(String url) {
        params = new RequestParams(HttpRequestConfig.BASEURL + url);
        return params;
    }

    /**
     * Same as addOnlyUrl but against BASEURL_NEW_V1. In this class it is used by the two token
     * builders and by getCurGradeAndTerm, getHome, getStatistical and getCurWeekDetail.
     */
    @Override
    public RequestParams addOnlyUrlForNewV1(String url) {
        params = new RequestParams(HttpRequestConfig.BASEURL_NEW_V1 + url);
        return params;
    }

    /**
     * Base for most builders. TextUtils.isEmpty is true for both null and "", so either value
     * leaves schoolId out of the body instead of sending an empty field. For example, schoolId
     * "12" adds schoolId=12, while "" adds nothing at all.
     */
    @Override
    public RequestParams addCommon(String url, String schoolId) {
        params = new RequestParams(HttpRequestConfig.BASEURL + url);
        if (!TextUtils.isEmpty(schoolId))
            params.addBodyParameter("schoolId", schoolId);
        return params;
    }

    /**
     * Pages a class's photos. pageIndex becomes text by concatenation with "", so 3 is sent as
     * "3", and zero or a negative value is sent unchanged, as "0" or "-1", with no range check
     * here.
     */
    @Override
    public RequestParams photoList(String url, String schoolId, String classId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    /**
     * Same paging scheme as photoList, but it is keyed by photoId rather than classId, so it walks
     * the items of one entry instead of a class's list.
     */
    @Override
    public RequestParams photoGrid(String url, String schoolId, String photoId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("photoId", photoId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    /**
     * Needs nothing beyond addCommon, so the body carries at most schoolId; an empty schoolId
     * yields an empty body.
     */
    @Override
    public RequestParams shoolprofile(String url, String schoolId) {
        addCommon(url, schoolId);
        return params;
    }

    /**
     * Received-notice paging for one student as seen by one parent. studentId and parentId go
     * through with none of the emptiness check that addCommon applies to schoolId.
     */
    @Override
    public RequestParams noticereceived(String url, String schoolId, String studentId, int pageIndex, String parentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        params.addBodyParameter("parentId", parentId);
        return params;
    }

    /**
     * Built on addOnlyUrl, so no schoolId is sent even if the caller has one; the single
     * noticeStudentId alone identifies the record to remove.
     */
    @Override
    public RequestParams deleteNotice(String url, String noticeStudentId) {
        addOnlyUrl(url);
        params.addBodyParameter("noticeStudentId", noticeStudentId);
        return params;
    }

    /**
     * Plural variant of deleteNotice. noticeStudentIds travels as one string, so any joining of
     * several ids must already be done by the caller in the format the endpoint reads.
     */
    @Override
    public RequestParams deleteNotices(String url, String noticeStudentIds) {
        addOnlyUrl(url);
        params.addBodyParameter("noticeStudentIds", noticeStudentIds);
        return params;
    }

    /**
     * Looks up one notice for one student. Unlike prtNoticeDetail, it sends no parentId.
     */
    @Override
    public RequestParams noticedetail(String url, String schoolId, String studentId, String noticeId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("noticeId", noticeId);
        return params;
    }

    /**
     * Sends only schoolId and studentId; what comes back is decided entirely by the endpoint url
     * the caller passes.
     */
    @Override
    public RequestParams mainreddot(String url, String schoolId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    /**
     * Sends phone and a talkId with no schoolId. The talkId here is the caller's argument, not the
     * field loaded in the constructor.
     */
    @Override
    public RequestParams getverifycode(String url, String phone, String talkId) {
        addOnlyUrl(url);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    /**
     * Adds parentId and studentId on top of the optional schoolId, so one parent's view of one
     * child can be selected.
     */
    @Override
    public RequestParams personalinformationV360(String url, String schoolId, String parentId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    /**
     * Sets only schoolId and parentId. No file part is added here, so any upload content has to be
     * attached to the returned params by the caller.
     */
    @Override
    public RequestParams uploadhead(String url, String schoolId, String parentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        return params;
    }

    /**
     * School-independent call built on addOnlyUrl; only phone goes in the body.
     */
    @Override
    public RequestParams modifyphonenogetcode(String url, String phone) {
        addOnlyUrl(url);
        params.addBodyParameter("phone", phone);
        return params;
    }

    /**
     * newPhone, code and the data string are passed through unchanged. modifyPhoneNum is the
     * variant that also carries newPassword.
     */
    @Override
    public RequestParams modifyphoneno(String url, String newPhone, String code, String data) {
        addOnlyUrl(url);
        params.addBodyParameter("newPhone", newPhone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("data", data);
        return params;
    }

    /**
     * Bare request: the url is joined to BASEURL and the body stays empty.
     */
    @Override
    public RequestParams versionupdate(String url) {
        addOnlyUrl(url);
        return params;
    }

    /**
     * The body holds only schoolId, and only when it is non-empty.
     */
    @Override
    public RequestParams banner(String url, String schoolId) {
        addCommon(url, schoolId);
        return params;
    }

    /**
     * Homework paging per student; pageIndex is converted to text the same way as in photoList.
     */
    @Override
    public RequestParams homeworklist(String url, String schoolId, String studentId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    /**
     * Selects one homework item by jobCourseId for one student.
     */
    @Override
    public RequestParams homeworkdetail(String url, String schoolId, String studentId, String jobCourseId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("jobCourseId", jobCourseId);
        return params;
    }

    /**
     * signMessage is sent as given, without the ISO-8859-1 re-encoding that applyforleave applies
     * to free text. prtTaskSignV490 is the variant that also carries deleteImgs.
     */
    @Override
    public RequestParams homeworksigned(String url, String schoolId, String studentId, String jobCourseId, String signMessage) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("jobCourseId", jobCourseId);
        params.addBodyParameter("signMessage", signMessage);
        return params;
    }

    /**
     * Adds classId to the optional schoolId; no paging field is sent, so the endpoint returns its
     * full list in one response.
     */
    @Override
    public RequestParams contactlist(String url, String schoolId, String classId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        return params;
    }

    /**
     * Selects one teacher by teacherId within the optional school scope.
     */
    @Override
    public RequestParams contactinformation(String url, String schoolId, String teacherId) {
        addCommon(url, schoolId);
        params.addBodyParameter("teacherId", teacherId);
        return params;
    }

    /**
     * Attendance paging per student; pageIndex is turned into text the same way as in the other
     * paged builders.
     */
    @Override
    public RequestParams attendancelist(String url, String schoolId, String studentId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    /**
     * The detail is keyed by chkStudentId alone; no plain studentId is sent.
     */
    @Override
    public RequestParams attendancedetail(String url, String schoolId, String chkStudentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("chkStudentId", chkStudentId);
        return params;
    }

    /**
     * Leave-list paging per student; the page number is sent as decimal text.
     */
    @Override
    public RequestParams leavelist(String url, String schoolId, String studentId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    /**
     * relateId together with orderType selects the record, and parentId identifies the viewer.
     */
    @Override
    public RequestParams leavedetail(String url, String schoolId, String relateId, String orderType, String parentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("relateId", relateId);
        params.addBodyParameter("orderType", orderType);
        params.addBodyParameter("parentId", parentId);
        return params;
    }

    /**
     * reason is sent as plain text here, unlike applyforleave, which re-encodes its reason through
     * ISO-8859-1.
     */
    @Override
    public RequestParams cancelleave(String url, String schoolId, String leaveId, String reason) {
        addCommon(url, schoolId);
        params.addBodyParameter("leaveId", leaveId);
        params.addBodyParameter("reason", reason);
        return params;
    }

    /**
     * Same body as contactlist: schoolId when non-empty, plus classId.
     */
    @Override
    public RequestParams inclassteacherlist(String url, String schoolId, String classId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        return params;
    }

    /**
     * No fields beyond the optional schoolId.
     */
    @Override
    public RequestParams applytype(String url, String schoolId) {
        addCommon(url, schoolId);
        return params;
    }

    /**
     * The body is filled in the order classId, studentId, leaveType, which differs from the
     * parameter order of the signature.
     */
    @Override
    public RequestParams applyTime(String url, String schoolId, String studentId, String classId,String leaveType) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("leaveType", leaveType);
        return params;
    }

    /**
     * Builds a leave application from caller-prepared strings. approveList and copyList are single
     * strings, so any lists must already be serialized, and leaveDays and leaveHours arrive as
     * text rather than numbers.
     */
    @Override
    public RequestParams applyforleave(String url, String schoolId, String studentId, String parentId, String talkId, String leaveType,
                                       String startTime, String endTime, String leaveDays, String leaveHours, String reason, String approveList, String copyList) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("leaveType", leaveType);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        params.addBodyParameter("leaveDays", leaveDays);
        params.addBodyParameter("leaveHours", leaveHours);
        try {
            // getBytes() encodes reason with the platform default charset, which is UTF-8 on
            // Android, and decoding those bytes as ISO-8859-1 maps each byte to one char. So a
            // two-character Chinese reason of 6 UTF-8 bytes becomes a 6-char string whose Latin-1
            // encoding yields the same 6 bytes. A null reason throws NullPointerException, which
            // this catch does not handle.
            params.addBodyParameter("reason", new String(reason.getBytes(), "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this branch is not
            // expected to run. If it did, reason would be left out while approveList and copyList
            // are still added.
            e.printStackTrace();
        }
        params.addBodyParameter("approveList", approveList);
        params.addBodyParameter("copyList", copyList);
        return params;
    }

    /**
     * Sends only studentId beyond the optional schoolId.
     */
    @Override
    public RequestParams getlatestorder(String url, String schoolId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    /**
     * Sends orderNo as given, with studentId, so one order of one student is addressed.
     */
    @Override
    public RequestParams onlinepay(String url, String schoolId, String studentId, String orderNo) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("orderNo", orderNo);
        return params;
    }

    /**
     * Has no paging field; the whole record set for studentId is requested at once.
     */
    @Override
    public RequestParams payrecord(String url, String schoolId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    /**
     * Same fields as onlinepay; the two differ only in the endpoint url the caller passes.
     */
    @Override
    public RequestParams paydetail(String url, String schoolId, String studentId, String orderNo) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("orderNo", orderNo);
        return params;
    }

    /**
     * Paged by pageIndex, converted to decimal text like the other list builders.
     */
    @Override
    public RequestParams checkmark(String url, String schoolId, String studentId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    /**
     * Sends parentId only; no studentId is involved.
     */
    @Override
    public RequestParams getApproveEnableAndDots(String url, String schoolId, String parentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        return params;
    }

    /**
     * Award paging per student; the page number goes as text.
     */
    @Override
    public RequestParams studentaward(String url, String schoolId, String studentId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    /**
     * Same paging as studentaward, but it is keyed by parentId instead of studentId.
     */
    @Override
    public RequestParams studentAwardApprove(String url, String schoolId, String parentId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    /**
     * awardId selects the item; studentId and classId go along with it.
     */
    @Override
    public RequestParams awarddetail(String url, String schoolId, String awardId, String studentId, String classId) {
        addCommon(url, schoolId);
        params.addBodyParameter("awardId", awardId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("classId", classId);
        return params;
    }

    @Override
    public RequestParams teacherevaluationV360(String url, String schoolId, String parentId, String studentId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams evaluationdetailV360(String url, String schoolId, String parentId, String evaluateId) {
        addCommon(url, schoolId);
        params.addBodyParameter("evaluateId", evaluateId);
        params.addBodyParameter("parentId", parentId);
        return params;
    }

    @Override
    public RequestParams breakRules(String url, String schoolId, String studentId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams breakRuleDetailV340(String url, String schoolId, String ruleId, String talkId) {
        addCommon(url, schoolId);
        params.addBodyParameter("ruleId", ruleId);
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    @Override
    public RequestParams login(String url, String account, String password) {
        addOnlyUrl(url);
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        return params;
    }

    @Override
    public RequestParams inclassgroupmemberlist(String url, String schoolId, String classId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        return params;
    }

    @Override
    public RequestParams serverstatistics(String url, String schoolId, String talkId, String pmode, String ver, String os, String uuid) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("Pmode", pmode);
        params.addBodyParameter("ver", ver);
        params.addBodyParameter("os", os);
        params.addBodyParameter("uuid", uuid);
        return params;
    }

    @Override
    public RequestParams getvalidatecode(String url, String phone) {
        addOnlyUrl(url);
        params.addBodyParameter("phone", phone);
        return params;
    }

    @Override
    public RequestParams modifypassword(String url, String phone, String newPassword, String code) {
        addOnlyUrl(url);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("newPassword", newPassword);
        params.addBodyParameter("code", code);
        return params;
    }

    @Override
    public RequestParams getlogo(String url, String schoolId) {
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams feedback(String url, String schoolId, String parentId, String content) {
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("content", content);
        return params;
    }

    @Override
    public RequestParams getClassTimeTable(String url, String schoolId, String classId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        return params;
    }

    @Override
    public RequestParams getdaytimetable(String url, String weekday, String schoolId, String classId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("weekday", weekday);
        return params;
    }

    @Override
    public RequestParams aboutus(String url) {
        addOnlyUrl(url);
        return params;
    }

    @Override
    public RequestParams mycourselist(String url, String schoolId, String studentId, String grade, String term) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("grade", grade);
        params.addBodyParameter("term", term);
        return params;
    }

    @Override
    public RequestParams electivecoursedetail(String url, String schoolId, String classEleId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classEleId", classEleId);
        return params;
    }

    @Override
    public RequestParams dropcourse(String url, String schoolId, String eleStuId) {
        addCommon(url, schoolId);
        params.addBodyParameter("eleStuId", eleStuId);
        return params;
    }

    @Override
    public RequestParams pitchelectivecourselist(String url, String schoolId, String studentId, String pitchId, String grade, String term) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pitchId", pitchId);
        params.addBodyParameter("grade", grade);
        params.addBodyParameter("term", term);
        return params;
    }

    @Override
    public RequestParams addelectivecourse(String url, String schoolId, String studentId, String classEleId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("classEleId", classEleId);
        return params;
    }

    @Override
    public RequestParams locationmain(String url, String schoolId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams locationintime(String url, String schoolId, String imeiNo) {
        addCommon(url, schoolId);
        params.addBodyParameter("imeiNo", imeiNo);
        return params;
    }

    @Override
    public RequestParams historicaltrack(String url, String schoolId, String imeiNo, String date) {
        addCommon(url, schoolId);
        params.addBodyParameter("imeiNo", imeiNo);
        params.addBodyParameter("date", date);
        return params;
    }

    @Override
    public RequestParams getFenceList(String url, String imeiNo, String schoolId) {
        addOnlyUrl(url);
        params.addBodyParameter("imeiNo", imeiNo);
        params.addBodyParameter("schoolId", schoolId);
        return params;
    }

    @Override
    public RequestParams addFence(String url, String imeiNo, String railName, String railTime, String railLatitude, String railLongitude, String railRadius, String locationAddress, String schoolId) {
        addOnlyUrl(url);
        params.addBodyParameter("imeiNo", imeiNo);
        params.addBodyParameter("railName", railName);
        params.addBodyParameter("railTime", railTime);
        params.addBodyParameter("railLatitude", railLatitude);
        params.addBodyParameter("railLongitude", railLongitude);
        params.addBodyParameter("railRadius", railRadius);
        params.addBodyParameter("locationAddress", locationAddress);
        params.addBodyParameter("schoolId", schoolId);
        return params;
    }

    @Override
    public RequestParams editFence(String url, String id, String imeiNo, String railName, String railTime, String railLatitude, String railLongitude, String railRadius, String locationAddress, String schoolId) {
        addOnlyUrl(url);
        params.addBodyParameter("id", id);
        params.addBodyParameter("imeiNo", imeiNo);
        params.addBodyParameter("railName", railName);
        params.addBodyParameter("railTime", railTime);
        params.addBodyParameter("railLatitude", railLatitude);
        params.addBodyParameter("railLongitude", railLongitude);
        params.addBodyParameter("railRadius", railRadius);
        params.addBodyParameter("locationAddress", locationAddress);
        params.addBodyParameter("schoolId", schoolId);
        return params;
    }

    @Override
    public RequestParams deleteFence(String url, String id) {
        addOnlyUrl(url);
        params.addBodyParameter("id", id);
        return params;
    }

    @Override
    public RequestParams updateFenceFlag(String url, String id, String flag) {
        addOnlyUrl(url);
        params.addBodyParameter("id", id);
        params.addBodyParameter("flag", flag);
        return params;
    }

    @Override
    public RequestParams closelocationcard(String url, String imeiNo) {
        addOnlyUrl(url);
        params.addBodyParameter("imeiNo", imeiNo);
        return params;
    }

    @Override
    public RequestParams sosnumberlist(String url, String imeiNo) {
        addOnlyUrl(url);
        params.addBodyParameter("imeiNo", imeiNo);
        return params;
    }

    @Override
    public RequestParams savesosnumber(String url, String imeiNo, String sosNumber, String sosIndex) {
        addOnlyUrl(url);
        params.addBodyParameter("imeiNo", imeiNo);
        params.addBodyParameter("sosNumber", sosNumber);
        params.addBodyParameter("sosIndex", sosIndex);
        return params;
    }

    @Override
    public RequestParams nodisturb(String url, String schoolId) {
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams initlocationcard(String url, String imeiNo, String studentId, String schoolId) {
        addCommon(url, schoolId);
        params.addBodyParameter("imeiNo", imeiNo);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams updateinnerphone(String url, String innerPhone, String studentId, String schoolId) {
        addCommon(url, schoolId);
        params.addBodyParameter("innerPhone", innerPhone);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams circleDynamic(String url, String schoolId, String classId, String talkId, int pageIndex, String userId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("pageIndex", ("" + pageIndex));
        return params;
    }

    @Override
    public RequestParams circleCommentList(String url, String schoolId, String newsClassId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("newsClassId", newsClassId);
        params.addBodyParameter("pageIndex", ("" + pageIndex));
        return params;
    }

    @Override
    public RequestParams circleComment(String url, String schoolId, String talkId, String newsClassId,
                                       String commentId, String belongComment, String commentTalkId, String commentMsg) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("newsClassId", newsClassId);
        params.addBodyParameter("commentId", commentId);
        params.addBodyParameter("belongComment", belongComment);
        params.addBodyParameter("commentTalkId", commentTalkId);
        params.addBodyParameter("commentMsg", commentMsg);
        return params;
    }

    @Override
    public RequestParams circleInformation(String url, String schoolId, String searchMsg, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("searchMsg", searchMsg);
        params.addBodyParameter("pageIndex", ("" + pageIndex));
        return params;
    }

    @Override
    public RequestParams indexV300(String url, String schoolId, String classId, String studentId, String newsClassId, String parentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("newsClassId", newsClassId);
        params.addBodyParameter("parentId", parentId);
        return params;
    }

    @Override
    public RequestParams monitorPointList(String url, String schoolId, String talkId, String flag, String orgCode, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("orgCode", orgCode);
        params.addBodyParameter("pageIndex", ("" + pageIndex));
        return params;
    }

    @Override
    public RequestParams monitorOrgList(String url, String schoolId, String talkId, String flag) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("flag", flag);
        return params;
    }

    @Override
    public RequestParams monitorLogin(String url, String schoolId, String monitorCode) {
        addCommon(url, schoolId);
        params.addBodyParameter("monitorCode", monitorCode);
        return params;
    }

    @Override
    public RequestParams monitorCanView(String url, String schoolId, String talkId, String flag, String monitorCode) {
        addCommon(url, schoolId);
        params.addBodyParameter("monitorCode", monitorCode);
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    @Override
    public RequestParams chooseCourse(String url, String schoolId, String classId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams chooseCourseC73(String url, String schoolId, String studentId, String xuankeId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("xuankeId", xuankeId);
        return params;
    }

    @Override
    public RequestParams chooseCourseC73Submit(String url, String schoolId, String studentId, String xuankeId, String itemsId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("xuankeId", xuankeId);
        params.addBodyParameter("itemsId", itemsId);
        return params;
    }

    @Override
    public RequestParams getXpxWebUrl(String url, String classId, String studentId, String schoolId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams moduleServerV360(String url, String schoolId) {
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams teachAssessListV360(String url, String schoolId, String classId, String studentId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", ("" + pageIndex));
        return params;
    }

    @Override
    public RequestParams assessTeacherListV360(String url, String schoolId, String classId, String studentId, String assessId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("assessId", assessId);
        return params;
    }

    @Override
    public RequestParams assessGuideDetailV360(String url, String schoolId, String assessId) {
        addCommon(url, schoolId);
        params.addBodyParameter("assessId", assessId);
        return params;
    }

    @Override
    public RequestParams assessQuestionListV360(String url, String schoolId, String studentId, String assessId, String evalModelId, String evalTeacherId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("assessId", assessId);
        params.addBodyParameter("evalModelId", evalModelId);
        params.addBodyParameter("evalTeacherId", evalTeacherId);
        return params;
    }

    @Override
    public RequestParams assessSubmitV360(String url, String schoolId, String studentId, String assessId,
                                          String evalModelId, String evalTeacherId, String data) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("assessId", assessId);
        params.addBodyParameter("evalModelId", evalModelId);
        params.addBodyParameter("evalTeacherId", evalTeacherId);
        params.addBodyParameter("data", data);
        return params;
    }

    @Override
    public RequestParams visitorListV360(String url, String schoolId, String talkId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams visitorDetailV360(String url, String schoolId, String id) {
        addCommon(url, schoolId);
        params.addBodyParameter("id", id);
        return params;
    }

    @Override
    public RequestParams visitorTypeV360(String url, String schoolId, String talkId, String type) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("type", type);
        return params;
    }

    @Override
    public RequestParams resSaveVisitorV620(String url, String id, String schoolId, String type,
                                            String visitorId, String visitorName, String visitorPhone,
                                            String visitorIdNum, String visitObjId, String visitObj,
                                            String visitObjPhone, String visitorTypeId, String visitorTypeName,
                                            String visitorTime, String visitorCreatorId, String visitorCreatorName,
                                            String visitorCause, String faceEntry, String studentName) {
        addCommon(url, schoolId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("id", id);
        params.addBodyParameter(key_visitorId, visitorId);
        try {
            // These six text fields go through the same UTF-8 bytes to ISO-8859-1 re-reading as
            // applyforleave's reason. If any of them is null, getBytes throws
            // NullPointerException, which escapes this catch, and every field from that point on
            // is never added.
            params.addBodyParameter("visitorName", new String(visitorName.getBytes(), "ISO-8859-1"));
            params.addBodyParameter(key_visitorTypeName, new String(visitorTypeName.getBytes(), "ISO-8859-1"));
            params.addBodyParameter(key_visitorCreatorName, new String(visitorCreatorName.getBytes(), "ISO-8859-1"));
            params.addBodyParameter("visitorCause", new String(visitorCause.getBytes(), "ISO-8859-1"));
            params.addBodyParameter("studentName", new String(studentName.getBytes(), "ISO-8859-1"));
            params.addBodyParameter(key_visitObj, new String(visitObj.getBytes(), "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            // Not expected to run, since ISO-8859-1 is always supported. If it did, whichever of
            // the six text fields had not yet been added would be missing.
            e.printStackTrace();
        }
        // Phone, id number, target ids, time and faceEntry are sent without re-encoding.
        params.addBodyParameter("visitorPhone", visitorPhone);
        params.addBodyParameter("visitorIdNum", visitorIdNum);
        params.addBodyParameter(key_visitObjId, visitObjId);
        params.addBodyParameter(key_visitObjPhone, visitObjPhone);
        params.addBodyParameter(key_visitorTypeId, visitorTypeId);
        params.addBodyParameter("visitorTime", visitorTime);
        params.addBodyParameter(key_visitorCreatorId, visitorCreatorId);
        params.addBodyParameter(key_faceEntry, faceEntry);
        return params;
    }

    @Override
    public RequestParams addDinnerOrder(String url, String schoolId, String talkId, String orderId) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("orderId", orderId);
        return params;
    }

    @Override
    public RequestParams saveDinnerOrder(String url, String schoolId, String talkId, String orderId, String menuId,
                                         String price, String data, String status) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("menuId", menuId);
        params.addBodyParameter("price", price);
        params.addBodyParameter("data", data);
        params.addBodyParameter("status", status);
        return params;
    }

    @Override
    public RequestParams dishList(String url, String schoolId, String dayDate, String timeTypeId, String menuId) {
        addCommon(url, schoolId);
        params.addBodyParameter("dayDate", dayDate);
        params.addBodyParameter("timeTypeId", timeTypeId);
        params.addBodyParameter("menuId", menuId);
        return params;
    }

    @Override
    public RequestParams dishDetail(String url, String schoolId, String menuId, String menuContentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("menuId", menuId);
        params.addBodyParameter("menuContentId", menuContentId);
        return params;
    }

    @Override
    public RequestParams orderOption(String url, String schoolId) {
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams saveOrderEva(String url, String schoolId, String orderId, String stars,
                                      String optionIds, String msg, String anonymous) {
        addCommon(url, schoolId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("stars", stars);
        params.addBodyParameter("optionIds", optionIds);
        params.addBodyParameter("msg", msg);
        params.addBodyParameter("anonymous", anonymous);
        return params;
    }

    /**
     * Map under construction for the ContentValues builders. addCommonPic replaces it, and the
     * builders then put into it and return it; it is separate from params.
     */
    private ContentValues content;

    /**
     * ContentValues counterpart of addCommon: a new map replaces content, and schoolId is put only
     * when it is neither null nor empty. A later put of the same key overwrites the earlier value,
     * since ContentValues is a key-value map.
     */
    @Override
    public ContentValues addCommonPic(String schoolId) {
        content = new ContentValues();
        if (!TextUtils.isEmpty(schoolId))
            content.put("schoolId", schoolId);
        return content;
    }

    @Override
    public ContentValues addCommonPicTeacher(String schoolId, String teacherId) {
        addCommonPic(schoolId);
        content.put("teacherId", teacherId);
        return content;
    }

    @Override
    public ContentValues uploadOrderEvaImg(String schoolId, String evaluationId) {
        addCommonPic(schoolId);
        content.put("evaluationId", evaluationId);
        return content;
    }

    @Override
    public ContentValues saveOrderEvaImg(String schoolId, String evaluationId, String imgNames) {
        addCommonPic(schoolId);
        content.put("evaluationId", evaluationId);
        content.put("imgNames", imgNames);
        return content;
    }

    @Override
    public RequestParams orderList(String url, String schoolId, String talkId, String pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("pageIndex", pageIndex);
        return params;
    }

    @Override
    public RequestParams orderDetailList(String url, String schoolId, String orderId) {
        addCommon(url, schoolId);
        params.addBodyParameter("orderId", orderId);
        return params;
    }

    @Override
    public RequestParams getOrderIndex(String url, String schoolId, String talkId) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    @Override
    public RequestParams getOrderEvaList(String url, String schoolId, String talkId, String pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("pageIndex", pageIndex);
        return params;
    }

    @Override
    public RequestParams stuWarnList(String url, String schoolId, String talkId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams stuWarnDetailList(String url, String schoolId, String studentId, String talkId, String warnId, String warnGrade,
                                           String warnDate, String warnTypeId, String warnLevel) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("warnId", warnId);
        params.addBodyParameter("warnGrade", warnGrade);
        params.addBodyParameter("warnDate", warnDate);
        params.addBodyParameter("warnTypeId", warnTypeId);
        params.addBodyParameter("warnLevel", warnLevel);
        return params;
    }

    @Override
    public RequestParams eduPayList(String url, String studentId, String orderStatus, String schoolId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("orderStatus", orderStatus);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams eduPayListDetails(String url, String studentId, String orderId, String paySource, String schoolId) {
        addCommon(url, schoolId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("paySource", paySource);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams eduPayZhifubaoUrl(String url, String schoolId, String outTradeNo) {
        addCommon(url, schoolId);
        params.addBodyParameter("outTradeNo", outTradeNo);
        return params;
    }

    @Override
    public RequestParams eduPayZhifubaoSign(String url, String outTradeNo) {
        addOnlyUrl(url);
        params.addBodyParameter("outTradeNo", outTradeNo);
        return params;
    }

    @Override
    public RequestParams eduPayZhifubaoCheck(String url, String outTradeNo, String tradeNo,
                                             String appId, String totalAmount, String sellerId,
                                             String msg, String charset, String timestamp, String code,
                                             String sign, String signType) {
        // Every key in this builder is snake_case (out_trade_no, trade_no, app_id and so on)
        // rather than the camelCase used elsewhere. Values such as sign and timestamp are
        // forwarded unchanged, so the caller must pass them exactly as received.
        addOnlyUrl(url);
        params.addBodyParameter("out_trade_no", outTradeNo);
        params.addBodyParameter("trade_no", tradeNo);
        params.addBodyParameter("app_id", appId);
        params.addBodyParameter("total_amount", totalAmount);
        params.addBodyParameter("seller_id", sellerId);
        params.addBodyParameter("msg", msg);
        params.addBodyParameter("charset", charset);
        params.addBodyParameter("timestamp", timestamp);
        params.addBodyParameter("code", code);
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("sign_type", signType);
        return params;
    }

    @Override
    public RequestParams eduPayWeiXinLatestOrder(String url, String studentId, String orderNo, String schoolId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("orderNo", orderNo);
        return params;
    }

    @Override
    public RequestParams getMonthList(String url, String schoolId, String code) {
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        return params;
    }

    @Override
    public RequestParams getMonthStatistic(String url, String schoolId, String code, String month) {
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("month", month);
        return params;
    }

    @Override
    public RequestParams getMonthStatisticDetail(String url, String schoolId, String code, String address, String month) {
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("address", address);
        params.addBodyParameter("month", month);
        return params;
    }

    @Override
    public RequestParams addSignOrderAlipay(String url, String schoolId, String memberId, String memberType, String memberCode, String amount) {
        addCommon(url, schoolId);
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("memberType", memberType);
        params.addBodyParameter("memberCode", memberCode);
        params.addBodyParameter("amount", amount);
        return params;
    }

    @Override
    public RequestParams alipayCancelNotice(String url, String schoolId, String outTradeNo) {
        addCommon(url, schoolId);
        params.addBodyParameter("out_trade_no", outTradeNo);
        return params;
    }

    @Override
    public RequestParams addWXSignOrder(String url, String schoolId, String memberId, String memberType, String memberCode, String amount) {
        addCommon(url, schoolId);
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("memberType", memberType);
        params.addBodyParameter("memberCode", memberCode);
        params.addBodyParameter("amount", amount);
        return params;
    }

    @Override
    public RequestParams weipayCancelNotice(String url, String schoolId, String outTradeNo) {
        addCommon(url, schoolId);
        params.addBodyParameter("out_trade_no", outTradeNo);
        return params;
    }

    @Override
    public RequestParams getMemberInfo(String url, String schoolId, String memberCode) {
        addCommon(url, schoolId);
        params.addBodyParameter("memberCode", memberCode);
        return params;
    }

    @Override
    public RequestParams getConsumeList(String url, String schoolId, String code, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams getRechargeDetail(String url, String schoolId, String code, String id) {
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("id", id);
        return params;
    }

    @Override
    public RequestParams getConsumeDetail(String url, String schoolId, String code, String id) {
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("id", id);
        return params;
    }

    @Override
    public RequestParams getHealthyUrl(String url, String schoolId, String studentId, String parentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("parentId", parentId);
        return params;
    }

    @Override
    public RequestParams prtCpicZhuye(String url, String schoolId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams prtCpicNeedKnowList(String url, String schoolId, String planCode) {
        addCommon(url, schoolId);
        params.addBodyParameter("planCode", planCode);
        return params;
    }

    @Override
    public RequestParams prtCpicSave(String url, String schoolId, String studentId, String planCode, String policyName, String policyCardId, String policyPhone, String policyEmail, String insurerName, String insurerCardId, String effDate, String endDate) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("planCode", planCode);
        params.addBodyParameter("policyName", policyName);
        params.addBodyParameter("policyCardId", policyCardId);
        params.addBodyParameter("policyPhone", policyPhone);
        params.addBodyParameter("policyEmail", policyEmail);
        params.addBodyParameter("insurerName", insurerName);
        params.addBodyParameter("insurerCardId", insurerCardId);
        params.addBodyParameter("effDate", effDate);
        params.addBodyParameter("endDate", endDate);
        return params;
    }

    @Override
    public RequestParams prtCpicDetail(String url, String schoolId, String id) {
        addCommon(url, schoolId);
        params.addBodyParameter("id", id);
        return params;
    }

    @Override
    public RequestParams prtCpicList(String url, String schoolId, String studentId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams prtCpicPay(String url, String schoolId, String id) {
        addCommon(url, schoolId);
        params.addBodyParameter("id", id);
        return params;
    }

    @Override
    public RequestParams prtCpicCancelPay(String url, String schoolId, String id) {
        addCommon(url, schoolId);
        params.addBodyParameter("id", id);
        return params;
    }

    @Override
    public RequestParams prtCpicBackPolV(String url, String schoolId, String id) {
        addCommon(url, schoolId);
        params.addBodyParameter("id", id);
        return params;
    }

    @Override
    public RequestParams prtMoralityHello(String url, String schoolId, String talkId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams prtMoralityTree(String url, String schoolId, String talkId, String studentId, String opCode) {
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("opCode", opCode);
        return params;
    }

    @Override
    public RequestParams prtMoralityAssessRedPoints(String url, String classId, String schoolId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams prtMoralityAssessList(String url, String schoolId, String studentId, int pageIndex) {
        // addCommon already puts schoolId when non-empty, and this line adds it again
        // unconditionally. So an empty schoolId still appears in the body as an empty field.
        addCommon(url, schoolId);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams getMonthList(String url, String schoolId) {
        addCommon(url, schoolId);
        params.addBodyParameter("schoolId", schoolId);
        return params;
    }

    @Override
    public RequestParams prtMoralityNews(String url, String trunkId, String studentId, String yearAndMonth, String classId, String schoolId, int pageIndex) {
        // schoolId is sixth in the signature and is also added unconditionally near the end.
        // pageIndex is an int converted to text.
        addCommon(url, schoolId);
        params.addBodyParameter("trunkId", trunkId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("yearAndMonth", yearAndMonth);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams prtMoralityAssessStuDetail(String url, String classId, String studentId, String announceId, String schoolId) {
        // Also adds schoolId unconditionally after addCommon, so the key is present even when
        // empty.
        addCommon(url, schoolId);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("announceId", announceId);
        return params;
    }

    @Override
    public RequestParams MoralityAssessContentList(String url, String viewType, String announceId, String schoolId, String markerId) {
        addCommon(url, schoolId);
        params.addBodyParameter("viewType", viewType);
        params.addBodyParameter("announceId", announceId);
        params.addBodyParameter("markerId", markerId);
        return params;
    }

    @Override
    public RequestParams SaveMoralityAssess(String url, String schoolId, String markerId, String studentId, String announceId, String data) {
        addCommon(url, schoolId);
        params.addBodyParameter("markerId", markerId);
        params.addBodyParameter("announceId", announceId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("data", data);
        return params;
    }

    @Override
    public ContentValues uploadMoralityImg(String schoolId, String announceId) {
        addCommonPic(schoolId);
        content.put("announceId", announceId);
        return content;
    }

    @Override
    public ContentValues saveMoralityImg(String schoolId, String studentId, String announceId, String markerId, String data) {
        addCommonPic(schoolId);
        content.put("studentId", studentId);
        content.put("announceId", announceId);
        content.put("markerId", markerId);
        content.put("data", data);
        return content;
    }

    @Override
    public RequestParams MoralityAssessContentDetail(String url, String viewType, String announceId, String schoolId, String markerId) {
        addCommon(url, schoolId);
        params.addBodyParameter("viewType", viewType);
        params.addBodyParameter("announceId", announceId);
        params.addBodyParameter("markerId", markerId);
        return params;
    }

    @Override
    public RequestParams prtAppMenu(String url, String schoolId) {
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams prtGetEvaluateList(String url, String schoolId, String studentId, String titleId, String yearAndMonth, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("titleId", titleId);
        params.addBodyParameter("yearAndMonth", yearAndMonth);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams getDailyEvaluateListV440(String url, String schoolId, String studentId, String titleId, String qualityId,
                                                  String role, int pageIndex, String classId, String qType, String yearAndMonth) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("titleId", titleId);
        params.addBodyParameter("qualityId", qualityId);
        params.addBodyParameter("role", role);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("q_type", qType);
        params.addBodyParameter("yearAndMonth", yearAndMonth);
        return params;
    }

    @Override
    public RequestParams tchBeginEvaluate(String url, String schoolId, String studentId, String typeId,
                                          String answerType, String evaluateId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("answerType", answerType);
        params.addBodyParameter("evaluateId", evaluateId);
        return params;
    }

    @Override
    public RequestParams tchBeginEvaluateUpdate(String url, String schoolId, String studentId, String typeId, String answerType
            , String evaluateId, String classId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("answerType", answerType);
        params.addBodyParameter("evaluateId", evaluateId);
        params.addBodyParameter("classId", classId);
        return params;
    }

    @Override
    public RequestParams prtNoticeDetail(String url, String schoolId, String studentId, String noticeId, String parentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("noticeId", noticeId);
        params.addBodyParameter("parentId", parentId);
        return params;
    }

    @Override
    public RequestParams prtReplayNotice(String url, String schoolId, String replayId, String noticeId, String content) {
        addCommon(url, schoolId);
        params.addBodyParameter("replayId", replayId);
        params.addBodyParameter("noticeId", noticeId);
        params.addBodyParameter("content", content);
        return params;
    }

    @Override
    public RequestParams tFeedReplyList(String url, String parentId, String schoolId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams tFeedReplySave(String url, String parentId, String schoolId, String content) {
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("content", content);
        return params;
    }

    @Override
    public RequestParams modifyPhoneNum(String url, String newPhone, String newPassword, String code, String data) {
        addOnlyUrl(url);
        params.addBodyParameter("newPhone", newPhone);
        params.addBodyParameter("newPassword", newPassword);
        params.addBodyParameter("code", code);
        params.addBodyParameter("data", data);
        return params;
    }

    @Override
    public RequestParams getNewNotice(String url, String schoolId, String parentId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams clickPraise(String url, String schoolId, String newsClassId, String talkId, String userType) {
        addCommon(url, schoolId);
        params.addBodyParameter("newsClassId", newsClassId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("userType", userType);
        return params;
    }

    @Override
    public RequestParams cancelPraise(String url, String newsClassId, String greatId) {
        addOnlyUrl(url);
        params.addBodyParameter("newsClassId", newsClassId);
        params.addBodyParameter("greatId", greatId);
        return params;
    }

    @Override
    public RequestParams praiseList(String url, String schoolId, String newsClassId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("newsClassId", newsClassId);
        params.addBodyParameter("pageIndex", ("" + pageIndex));
        return params;
    }

    @Override
    public RequestParams synNewsNumber(String url, String schoolId, String newsClassId) {
        addCommon(url, schoolId);
        params.addBodyParameter("newsClassId", newsClassId);
        return params;
    }

    @Override
    public RequestParams volunteerList(String url, String schoolId, String studentId, int pageIndex) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams volunteerDetail(String url, String schoolId, String volunteerId) {
        addCommon(url, schoolId);
        params.addBodyParameter("volunteerId", volunteerId);
        return params;
    }

    @Override
    public RequestParams volunteerType(String url, String schoolId) {
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams resVolunteerObjectsV610(String url, String schoolId) {
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams saveVolunteer(String url, String schoolId, String classId, String typeId, String startTime, String endTime,
                                       String durationHour, String durationMin, String content, String initiatorId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        params.addBodyParameter("durationHour", durationHour);
        params.addBodyParameter("durationMin", durationMin);
        params.addBodyParameter("content", content);
        params.addBodyParameter("initiatorId", initiatorId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams saveVolunteer610(String url, String schoolId, String applyId, String applyName, String typeId, String typeName,
                                          String name, String place, String content, String minNum, String maxNum, String startDate,
                                          String endDate, String signUpStartDate, String signUpEndDate, String durationHour, String durationMin,
                                          String dutyName, String dutyTel, String allSchool, String objectList) {
        // Twenty caller values are passed through, and applyType is always fixed to "0" regardless
        // of the caller. objectList is one serialized string.
        addCommon(url, schoolId);
        params.addBodyParameter("typeName", typeName);
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("applyId", applyId);
        params.addBodyParameter("applyType", "0");
        params.addBodyParameter("applyName", applyName);
        params.addBodyParameter("name", name);
        params.addBodyParameter("place", place);
        params.addBodyParameter("content", content);
        params.addBodyParameter("minNum", minNum);
        params.addBodyParameter("maxNum", maxNum);
        params.addBodyParameter("startDate", startDate);
        params.addBodyParameter("endDate", endDate);
        params.addBodyParameter("signUpStartDate", signUpStartDate);
        params.addBodyParameter("signUpEndDate", signUpEndDate);
        params.addBodyParameter("durationHour", durationHour);
        params.addBodyParameter("durationMin", durationMin);
        params.addBodyParameter("dutyName", dutyName);
        params.addBodyParameter("dutyTel", dutyTel);
        params.addBodyParameter("allSchool", allSchool);
        params.addBodyParameter("objectList", objectList);
        return params;
    }

    @Override
    public ContentValues uploadVolunteerImg(String schoolId, String volunteerId) {
        addCommonPic(schoolId);
        content.put("volunteerId", volunteerId);
        return content;
    }

    @Override
    public ContentValues saveVolunteerImg(String schoolId, String volunteerId, String imgNames) {
        addCommonPic(schoolId);
        content.put("volunteerId", volunteerId);
        content.put("imgNames", imgNames);
        return content;
    }

    @Override
    public RequestParams volunteerDetail(String url, String schoolId, String volunteerId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams prtGetQualityListV440(String url, String schoolId, String studentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams prtGetMyEvaluateListV440(String url, String schoolId, String studentId, String classId, String parentId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("q_type", "0");
        return params;
    }

    @Override
    public RequestParams prtOprationV440(String url, String schoolId, String evaluateId, String qualityId,
                                         String typeId, String studentId, String parentId, String opCode) {
        addCommon(url, schoolId);
        params.addBodyParameter("evaluateId", evaluateId);
        params.addBodyParameter("qualityId", qualityId);
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("opCode", opCode);
        return params;
    }

    @Override
    public RequestParams getNowQualityId(String url, String schoolId) {
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams getEvaluateTypeInAuthorityV440(String url, String schoolId, String classId, String qualityId, String role) {
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("qualityId", qualityId);
        params.addBodyParameter("role", role);
        return params;
    }

    @Override
    public RequestParams prtConfirmOutSchool(String url, String schoolId, String studentId, String noticeId) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("noticeId", noticeId);
        return params;
    }

    @Override
    public RequestParams SaveAssessUpdate440(String url, String schoolId, String data, String qType, String studentId, String qualityId, String typeId, String classId, String evaluateId,
                                             String parentId, String parentName, String scoreType) {
        addCommon(url, schoolId);
        params.addBodyParameter("data", data);
        params.addBodyParameter("q_type", qType);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("qualityId", qualityId);
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("evaluateId", evaluateId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("parentName", parentName);
        params.addBodyParameter("scoreType", scoreType);
        return params;
    }

    @Override
    public RequestParams tchBeginEvaluateUpdate440(String url, String schoolId, String studentId, String qualityId, String classId, String typeId,
                                                   String answerType, String evaluateId, String dataFrom, String role, String qType) {
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("qualityId", qualityId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("answerType", answerType);
        params.addBodyParameter("evaluateId", evaluateId);
        params.addBodyParameter("dataFrom", dataFrom);
        params.addBodyParameter("role", role);
        params.addBodyParameter("q_type", qType);
        return params;
    }

    @Override
    public ContentValues uploadAssessImg(String schoolId, String evaluateId) {
        addCommonPic(schoolId);
        content.put("evaluateId", evaluateId);
        return content;
    }

    @Override
    public ContentValues saveAssessImg(String schoolId, String evaluateId, String studentIds, String data) {
        addCommonPic(schoolId);
        content.put("evaluateId", evaluateId);
        content.put("studentIds", studentIds);
        content.put("data", data);
        return content;
    }

    @Override
    public RequestParams prtBeginCardEvaluate(String url, String content, String classId) {
        addOnlyUrl(url);
        params.addBodyParameter("content", content);
        params.addBodyParameter("classId", classId);
        return params;
    }

    @Override
    public RequestParams submitForCardEvaluate(String url, String schoolId, String qrcodeId, String msg, String titleIds,
                                               String score, String classId, String parentId, String parentName, String studentId,
                                               String typeId, String bankTitleId) {
        // The plain fields go first; msg and parentName then pass through the ISO-8859-1 step
        // below.
        addCommon(url, schoolId);
        params.addBodyParameter("qrcodeId", qrcodeId);
        params.addBodyParameter("titleIds", titleIds);
        params.addBodyParameter("score", score);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("parentName", parentName);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("typeId", typeId);
        try {
            // This uses the same default-charset bytes read as ISO-8859-1 as applyforleave.
            // parentName was already added in plain form above, and this adds it again re-encoded.
            // A null msg or parentName throws NullPointerException, which escapes the catch.
            params.addBodyParameter("msg", new String(msg.getBytes(), "ISO-8859-1"));
            params.addBodyParameter("parentName", new String(parentName.getBytes(), "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            // Not expected to run, since ISO-8859-1 is always supported.
            e.printStackTrace();
        }
        // bankTitleId is added after the re-encoded fields, so it is skipped if msg or parentName
        // is null and throws.
        params.addBodyParameter("bankTitleId", bankTitleId);
        return params;
    }

    @Override
    public RequestParams voipLogin(String url, String talkId, String schoolId) {
        // userType is always "0"; talkId is the caller's value.
        addCommon(url, schoolId);
        params.addBodyParameter("userType", "0");
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    @Override
    public ContentValues voipLoginService(String url, String talkId, String schoolId) {
        // ContentValues twin of voipLogin, with the same fixed userType "0" put into
        // addCommonPic's map.
        addCommonPic(schoolId);
        content.put("userType", "0");
        content.put("talkId", talkId);
        return content;
    }

    @Override
    public RequestParams saveVoipPhoneRecord(String url, String studentId, String startTime, String callTimes,
                                             String calledPhone, String voipType, String callType, String talkId, String relTalkId, String schoolId) {
        // userType is fixed to "0", and schoolId is added unconditionally after addCommon, so it
        // is present even when empty.
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("callTimes", callTimes);
        params.addBodyParameter("calledPhone", calledPhone);
        params.addBodyParameter("voipType", voipType);
        params.addBodyParameter("callType", callType);
        params.addBodyParameter("relTalkId", relTalkId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("userType", "0");
        return params;
    }

    @Override
    public RequestParams addAliPaySignOrder(String url, String schoolId, String memberId, String memberType, String memberCode, String amount, String phoneTimes) {
        addCommon(url, schoolId);
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("memberType", memberType);
        params.addBodyParameter("memberCode", memberCode);
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("phoneTimes", phoneTimes);
        return params;
    }

    @Override
    public RequestParams alipayCancelNoticeV460(String url, String schoolId, String outTradeNo) {
        addCommon(url, schoolId);
        params.addBodyParameter("out_trade_no", outTradeNo);
        return params;
    }

    @Override
    public RequestParams addWeiPaySignOrderV460(String url, String schoolId, String memberId, String memberType, String memberCode, String amount, String phoneTimes) {
        addCommon(url, schoolId);
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("memberType", memberType);
        params.addBodyParameter("memberCode", memberCode);
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("phoneTimes", phoneTimes);
        return params;
    }

    @Override
    public RequestParams weipayCancelNoticeV460(String url, String schoolId, String outTradeNo) {
        addCommon(url, schoolId);
        params.addBodyParameter("out_trade_no", outTradeNo);
        return params;
    }

    @Override
    public RequestParams getVoipPhoneRecord(String url, String schoolId, String talkId, String pageIndex) {
        // pageIndex arrives as a String and is sent unconverted.
        addCommon(url, schoolId);

        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("pageIndex", pageIndex);
        return params;
    }

    @Override
    public RequestParams getUserPhone(String url, String schoolId, String talkId) {
        // talkId only.
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    @Override
    public RequestParams getVoipPhoneRecordDetail(String url, String schoolId, String talkId, String relTalkId) {
        // talkId and relTalkId together select one pair's records.
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("relTalkId", relTalkId);
        return params;
    }

    @Override
    public RequestParams voipManage(String url, String schoolId, String studentId, String parentId) {
        // studentId and parentId only.
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("parentId", parentId);
        return params;
    }

    @Override
    public RequestParams chargeRecord(String url, String schoolId, String userType, String talkId) {
        // userType is passed through here rather than fixed.
        addCommon(url, schoolId);
        params.addBodyParameter("userType", userType);
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    @Override
    public RequestParams getChargeDetail(String url, String schoolId, String id) {
        // id only.
        addCommon(url, schoolId);
        params.addBodyParameter("id", id);
        return params;
    }

    @Override
    public RequestParams releaseButton(String url, String schoolId) {
        // The body is the optional schoolId only.
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams prohibitSpeech(String url, String schoolId, String talkId) {
        // talkId only.
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    @Override
    public RequestParams addNewsClass(String url, String schoolId, String talkId, String usertype, String userId, String msg, String data) {
        // The key is lowercase "usertype", unlike the "userType" used by other builders; keys are
        // case-sensitive.
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("usertype", usertype);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("msg", msg);
        params.addBodyParameter("data", data);
        return params;
    }

    @Override
    public ContentValues uploadLocalPic(String schoolId, String newsClassId) {
        // The map holds the optional schoolId plus newsClassId.
        addCommonPic(schoolId);
        content.put("newsClassId", newsClassId);
        return content;
    }

    @Override
    public ContentValues getServerPic(String schoolId, String newsClassId, String imgNames) {
        // imgNames is one joined string.
        addCommonPic(schoolId);
        content.put("newsClassId", newsClassId);
        content.put("imgNames", imgNames);
        return content;
    }

    @Override
    public RequestParams prtDelClassNews(String url, String schoolId, String newsClassId) {
        // newsClassId alone selects the post.
        addCommon(url, schoolId);
        params.addBodyParameter("newsClassId", newsClassId);
        return params;
    }

    /**
     * 获取登录验证码
     */
    @Override
    public RequestParams getLoginCheckCode(String url, String phone) {
        // School-independent, with only phone in the body; it has the same shape as
        // getvalidatecode and getLoginCheckCodeForOnline.
        addOnlyUrl(url);
        params.addBodyParameter("phone", phone);
        return params;
    }

    @Override
    public RequestParams checkCodeLogin(String url, String phone, String code, String parentId, String ver, String os, String uuid) {
        // ver, os and uuid describe the client; parentId is passed through as given, with no
        // school scope.
        addOnlyUrl(url);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("ver", ver);
        params.addBodyParameter("os", os);
        params.addBodyParameter("uuid", uuid);
        return params;
    }

    @Override
    public RequestParams getApproveAwardDetail(String url, String schoolId, String awardId, String type) {
        // awardId and type are passed through unchanged.
        addCommon(url, schoolId);
        params.addBodyParameter("awardId", awardId);
        params.addBodyParameter("type", type);
        return params;
    }

    @Override
    public RequestParams getAwardLevel(String url, String schoolId) {
        // The body is the optional schoolId only.
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams getApprover(String url, String schoolId, String classId, String studentId) {
        // classId and studentId only.
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams prtSaveAward(String url, String saveType, String awardId, String parentId, String parentName, String studentId,
                                      String studentName, String classId, String className, String schoolId, String approverId,
                                      String approverName, String awardDate, String awardLevel, String awardRank, String awardType,
                                      String issuedCompany, String msg, String data) {
        // schoolId is tenth in the signature but goes through addCommon. Names and msg are sent
        // without ISO-8859-1 re-encoding, and data is opaque.
        addCommon(url, schoolId);
        params.addBodyParameter("saveType", saveType);
        params.addBodyParameter("awardId", awardId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("parentName", parentName);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("studentName", studentName);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("className", className);
        params.addBodyParameter("approverId", approverId);
        params.addBodyParameter("approverName", approverName);
        params.addBodyParameter("awardDate", awardDate);
        params.addBodyParameter("awardLevel", awardLevel);
        params.addBodyParameter("awardRank", awardRank);
        params.addBodyParameter("awardType", awardType);
        params.addBodyParameter("issuedCompany", issuedCompany);
        params.addBodyParameter("msg", msg);
        params.addBodyParameter("data", data);
        return params;
    }

    @Override
    public RequestParams getAwardTitles(String url, String schoolId) {
        // The body is the optional schoolId only.
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public ContentValues uploadAwardImg(String schoolId, String awardId) {
        // The map holds the optional schoolId plus awardId.
        addCommonPic(schoolId);
        content.put("awardId", awardId);
        return content;
    }

    @Override
    public ContentValues saveAwardImg(String schoolId, String awardId, String imgNames, String delAwardImgIds, String oldAwardImgIds) {
        // delAwardImgIds and oldAwardImgIds are joined strings listing the images to drop and to
        // keep.
        addCommonPic(schoolId);
        content.put("awardId", awardId);
        content.put("imgNames", imgNames);
        content.put("delAwardImgIds", delAwardImgIds);
        content.put("oldAwardImgIds", oldAwardImgIds);
        return content;
    }

    @Override
    public RequestParams prtReplayEvaluate(String url, String schoolId, String evaluateId, String content, String parentId) {
        // content here is the parameter, which shadows the content field.
        addCommon(url, schoolId);
        params.addBodyParameter("evaluateId", evaluateId);
        params.addBodyParameter("content", content);
        params.addBodyParameter("parentId", parentId);
        return params;
    }

    @Override
    public RequestParams getClassbrandMessage(String url, String parentId, String schoolId, int pageIndex) {
        // parentId comes before schoolId; pageIndex is an int turned into text.
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams saveClassbrandMessage(String url, String parentId, String schoolId, String content, String studentId) {
        // content is the parameter; the content field is not touched.
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("content", content);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams saveAwardQrCodeRecord(String url, String parentId, String schoolId, String studentId, String content) {
        // The same fields as saveClassbrandMessage, but in a different signature order.
        addCommon(url, schoolId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("content", content);
        return params;
    }

    @Override
    public RequestParams pLookForGradeType(String url, String schoolId, String classId) {
        // classId only.
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        return params;
    }

    @Override
    public RequestParams pLookForGradeV480(String url, String schoolId, String studentId, String courseId, String typeName, int pageIndex) {
        // typeName is passed through as given; pageIndex is an int.
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("courseId", courseId);
        params.addBodyParameter("typeName", typeName);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams getDefaultApproveListV480(String url, String schoolId, String classId, String startTime, String endTime, String leaveType) {
        // startTime and endTime are opaque strings, sent with classId and leaveType.
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        params.addBodyParameter("leaveType", leaveType);
        return params;
    }

    @Override
    public RequestParams getReportListV480(String url, String schoolId, String classId) {
        // classId only.
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        return params;
    }

    @Override
    public RequestParams getStuReportV480(String url, String schoolId, String classId, String studentId, String grade) {
        // grade is an opaque string.
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("grade", grade);
        return params;
    }

    @Override
    public RequestParams advertiseViewRecordV460(String url, String schoolId, String type, String userId, String advertiseId) {
        // type, userId and advertiseId only.
        addCommon(url, schoolId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("advertiseId", advertiseId);
        return params;
    }

    /**
     * 获取品德评价类型
     */
    @Override
    public RequestParams getMoralListByRoleV490(String url, String schoolId, String flag, String id) {
        // flag and id are passed through as given.
        addCommon(url, schoolId);
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("id", id);
        return params;
    }

    /**
     * 获取品德评价历史记录
     */
    @Override
    public RequestParams getHistoryListByRoleV490(String url, String schoolId, String flag, String id, String moralId) {
        // Adds moralId to the getMoralListByRoleV490 fields.
        addCommon(url, schoolId);
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("id", id);
        params.addBodyParameter("moralId", moralId);
        return params;
    }

    /**
     * 拿到总体信息
     */
    @Override
    public RequestParams pGetMoralTotalV490(String url, String schoolId, String historyId, String isHistory, String moralId, String studentId, String curDate) {
        // isHistory and curDate are strings, so flag values and date format come from the caller.
        addCommon(url, schoolId);
        params.addBodyParameter("historyId", historyId);
        params.addBodyParameter("isHistory", isHistory);
        params.addBodyParameter("moralId", moralId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("curDate", curDate);
        return params;
    }

    @Override
    public RequestParams curSysNoticeListV490(String url, String schoolId, String appVersion, String loginVersion) {
        // appVersion and loginVersion are sent as given.
        addCommon(url, schoolId);
        params.addBodyParameter("appVersion", appVersion);
        params.addBodyParameter("loginVersion", loginVersion);
        return params;
    }

    @Override
    public RequestParams sysNoticeListV490(String url, String schoolId, String appVersion, String loginVersion, String pageIndex) {
        // pageIndex arrives as a String here and is sent unconverted.
        addCommon(url, schoolId);
        params.addBodyParameter("appVersion", appVersion);
        params.addBodyParameter("loginVersion", loginVersion);
        params.addBodyParameter("pageIndex", pageIndex);
        return params;
    }

    @Override
    public RequestParams sysNoticeDetailV490(String url, String id) {
        // Built on addOnlyUrl; id alone selects the item.
        addOnlyUrl(url);
        params.addBodyParameter("id", id);
        return params;
    }

    @Override
    public ContentValues uploadJobFeedbackV490(String schoolId, String jobStuId) {
        // The map holds the optional schoolId plus jobStuId.
        addCommonPic(schoolId);
        content.put("jobStuId", jobStuId);
        return content;
    }

    @Override
    public ContentValues saveJobFeedbackV490(String schoolId, String jobStuId, String imgNames) {
        // imgNames is one joined string.
        addCommonPic(schoolId);
        content.put("jobStuId", jobStuId);
        content.put("imgNames", imgNames);
        return content;
    }

    @Override
    public RequestParams prtTaskSignV490(String url, String schoolId, String studentId, String jobCourseId, String signMessage, String deleteImgs) {
        // Like homeworksigned plus deleteImgs, a joined string.
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("jobCourseId", jobCourseId);
        params.addBodyParameter("signMessage", signMessage);
        params.addBodyParameter("deleteImgs", deleteImgs);
        return params;
    }

    @Override
    public RequestParams sysAdvertiseV490(String url, String schoolId, String pmode, String vtype, String ver, String os, String talkId) {
        // The client field is "pmode" in lowercase, unlike serverstatistics' "Pmode".
        addCommon(url, schoolId);
        params.addBodyParameter("pmode", pmode);
        params.addBodyParameter("vtype", vtype);
        params.addBodyParameter("ver", ver);
        params.addBodyParameter("os", os);
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    @Override
    public RequestParams isShowChanmingV490(String url, String schoolId) {
        // The body is the optional schoolId only.
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams getChanmingBindingUrlV490(String url, String schoolId, String studentId) {
        // studentId only.
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public ContentValues prtXuankeIndexV500(String schoolId, String studentId, String classId) {
        // A ContentValues map with studentId and classId over addCommonPic.
        addCommonPic(schoolId);
        content.put("studentId", studentId);
        content.put("classId", classId);
        return content;
    }

    @Override
    public ContentValues get7c3Status(String schoolId, String studentId, String classId) {
        // Identical fields to prtXuankeIndexV500.
        addCommonPic(schoolId);
        content.put("studentId", studentId);
        content.put("classId", classId);
        return content;
    }

    @Override
    public RequestParams saveAwardMsgV510(String url, String schoolId, String awardId, String msg) {
        // schoolId is added unconditionally after addCommon, so it is present even when empty.
        addCommon(url, schoolId);
        params.addBodyParameter("awardId", awardId);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("msg", msg);
        return params;
    }

    @Override
    public RequestParams getFaceInfoV600(String url, String schoolId) {
        // The body is the optional schoolId only.
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams resScreenStatusListV610(String url, String source) {
        // Built on addOnlyUrl; source is the only field.
        addOnlyUrl(url);
        params.addBodyParameter("source", source);
        return params;
    }

    @Override
    public RequestParams parVolunteerListV610(String url, String schoolId, String studentId, String classId, String pageIndex,
                                              String typeId, String status, String flag) {
        // pageIndex is already a String; typeId, status and flag are passed through as given.
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("pageIndex", pageIndex);
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("status", status);
        params.addBodyParameter("flag", flag);
        return params;
    }

    @Override
    public RequestParams parVolunteerJoinListV610(String url, String schoolId, String studentId, String classId, String pageIndex,
                                                  String typeId, String status) {
        // The same as parVolunteerListV610 minus flag.
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("pageIndex", pageIndex);
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("status", status);
        return params;
    }

    @Override
    public RequestParams resVolunteerPublishListV610(String url, String schoolId, String studentId, String pageIndex,
                                                     String typeId, String status) {
        // The caller's studentId is sent under the key "initiatorId", and type is fixed to "0".
        addCommon(url, schoolId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("initiatorId", studentId);
        params.addBodyParameter("pageIndex", pageIndex);
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("status", status);
        return params;
    }

    @Override
    public RequestParams resVolunteerDetailV610(String url, String schoolId, String personId, String volunteerId) {
        // type is fixed to "0"; personId and volunteerId select the view.
        addCommon(url, schoolId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("personId", personId);
        params.addBodyParameter("volunteerId", volunteerId);
        return params;
    }

    @Override
    public RequestParams parVolunteerDetailV610(String url, String schoolId, String studentId, String volunteerId) {
        // Unlike the res-prefixed builders, no fixed type field is added here.
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("volunteerId", volunteerId);
        return params;
    }

    @Override
    public RequestParams resVolunteerApplyDetailV610(String url, String schoolId, String studentId, String volunteerId) {
        // studentId is again sent as "initiatorId", with type "0".
        addCommon(url, schoolId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("initiatorId", studentId);
        params.addBodyParameter("volunteerId", volunteerId);
        return params;
    }

    @Override
    public RequestParams resVolunteerRemindV610(String url, String schoolId, String personId, String volunteerId) {
        // The body is type "0" plus volunteerId and personId.
        addCommon(url, schoolId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter("personId", personId);
        return params;
    }

    @Override
    public RequestParams resVolunteerUndoV610(String url, String schoolId, String cancelReason, String volunteerId) {
        // cancelReason goes through key_cancelReason, which sends "cancelReason".
        addCommon(url, schoolId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter(key_cancelReason, cancelReason);
        return params;
    }

    @Override
    public RequestParams parVolunteerEvaluationV610(String url, String schoolId, String studentId, String volunteerId, String content) {
        // content is sent as given, without re-encoding.
        addCommon(url, schoolId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("content", content);
        return params;
    }

    @Override
    public RequestParams resVolunteerEvaluationLookV610(String url, String schoolId, String volunteerId, String source, String studentId, String personId, String pageIndex) {
        // source and personId follow the paging fields; pageIndex is a String.
        addCommon(url, schoolId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", pageIndex);
        params.addBodyParameter("source", source);
        params.addBodyParameter("personId", personId);
        return params;
    }

    @Override
    public RequestParams resDeleteVolunteerStudentV610(String url, String schoolId, String volunteerId, String signUpId, String personId) {
        // signUpId goes under key_signUpId, which equals "signUpId".
        addCommon(url, schoolId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter(key_signUpId, signUpId);
        params.addBodyParameter("personId", personId);
        return params;
    }

    @Override
    public RequestParams resVolunteerStudentListV610(String url, String schoolId, String volunteerId, String studentName, String personId) {
        // studentName is sent under "searchName" through key_searchName.
        addCommon(url, schoolId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter(key_searchName, studentName);
        params.addBodyParameter("personId", personId);
        return params;
    }

    @Override
    public RequestParams resVolunteerCallNamesV610(String url, String schoolId, String volunteerId, String attendList, String personId) {
        // attendList is one serialized string, sent under key_attendList.
        addCommon(url, schoolId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter(key_attendList, attendList);
        params.addBodyParameter("personId", personId);
        return params;
    }

    @Override
    public RequestParams resGradeAndClassListV610(String url, String schoolId, String volunteerId) {
        // volunteerId only; no fixed type field is added.
        addCommon(url, schoolId);
        params.addBodyParameter("volunteerId", volunteerId);
        return params;
    }

    @Override
    public RequestParams resAddStudentListV610(String url, String schoolId, String volunteerId, String studentList, String personId) {
        // studentList is one serialized string, and type is fixed to "0".
        addCommon(url, schoolId);
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter(key_studentList, studentList);
        params.addBodyParameter("personId", personId);
        return params;
    }

    @Override
    public RequestParams resSearchStudentListV610(String url, String schoolId, String volunteerId, String classId, String studentName) {
        // studentName goes under the literal "searchName", the same key
        // resVolunteerStudentListV610 reaches through its constant.
        addCommon(url, schoolId);
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("searchName", studentName);
        return params;
    }

    @Override
    public RequestParams prtSearchTeacherV620(String url, String schoolId, String teacherId) {
        // The teacherId argument is sent under "searchParam".
        addCommon(url, schoolId);
        params.addBodyParameter(key_searchParam, teacherId);
        return params;
    }

    @Override
    public RequestParams parVolunteerSignUpV610(String url, String schoolId, String volunteerId, String parentId, String studentId, String studentName, String classId, String className) {
        // The body order is volunteerId, parentId, classId, className, studentName, studentId,
        // which differs from the signature.
        addCommon(url, schoolId);
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("className", className);
        params.addBodyParameter("studentName", studentName);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams parVolunteerUndoSignUpV610(String url, String schoolId, String volunteerId, String studentId) {
        // volunteerId and studentId only.
        addCommon(url, schoolId);
        params.addBodyParameter("volunteerId", volunteerId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams resVolunteerStudentDetailV610(String url, String schoolId, String classId, String studentId) {
        // classId and studentId only.
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams prtVisitorListV620(String url, String schoolId, String talkId, String pageIndex) {
        // pageIndex is a String sent as given.
        addCommon(url, schoolId);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("pageIndex", pageIndex);
        return params;
    }

    @Override
    public RequestParams prtFaceEntryFlagV620(String url, String schoolId) {
        // The body is the optional schoolId only.
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams getVisitorDetailV620(String url, String schoolId, String id, String talkId, String type, String regularFlag) {
        // regularFlag is passed through as an opaque string.
        addCommon(url, schoolId);
        params.addBodyParameter("id", id);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("regularFlag", regularFlag);
        return params;
    }

    @Override
    public RequestParams prtVisitorUndoV620(String url, String schoolId, String id) {
        // id only.
        addCommon(url, schoolId);
        params.addBodyParameter("id", id);
        return params;
    }

    @Override
    public RequestParams resVisitorFrequenterV620(String url, String schoolId, String id, String talkId, String type, String regularName, String regularPhone) {
        // regularName and regularPhone come through their key_ constants.
        addCommon(url, schoolId);
        params.addBodyParameter("id", id);
        params.addBodyParameter("talkId", talkId);
        params.addBodyParameter("type", type);
        params.addBodyParameter(key_regularName, regularName);
        params.addBodyParameter(key_regularPhone, regularPhone);
        return params;
    }

    @Override
    public RequestParams resVisitorRefreshQrcodeV620(String url, String schoolId, String id, String talkId) {
        // id and talkId only.
        addCommon(url, schoolId);
        params.addBodyParameter("id", id);
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    @Override
    public RequestParams resultTypeV460(String url, String schoolId) {
        // The body is the optional schoolId only.
        addCommon(url, schoolId);
        return params;
    }

    @Override
    public RequestParams pGetResultViewListV620(String url, String schoolId, String classId, String studentId, String pageIndex, String resultType) {
        // resultType goes under key_resultType; pageIndex is a String.
        addCommon(url, schoolId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("pageIndex", pageIndex);
        params.addBodyParameter(key_resultType, resultType);
        return params;
    }

    @Override
    public RequestParams getSingleResultDetailV620(String url, String schoolId, String resultId, String resultCourseId, String studentId) {
        // resultId and resultCourseId come through their key_ constants.
        addCommon(url, schoolId);
        params.addBodyParameter(key_resultId, resultId);
        params.addBodyParameter(key_resultCourseId, resultCourseId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams getAllResultDetailV620(String url, String schoolId, String resultId, String studentId) {
        // resultId plus studentId.
        addCommon(url, schoolId);
        params.addBodyParameter(key_resultId, resultId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams getResultAnalysisDetailV620(String url, String schoolId, String resultId, String studentId) {
        // The same two fields as getAllResultDetailV620.
        addCommon(url, schoolId);
        params.addBodyParameter(key_resultId, resultId);
        params.addBodyParameter("studentId", studentId);
        return params;
    }

    @Override
    public RequestParams getSingleCourseResultAnalysisDetailV620(String url, String schoolId, String resultId, String studentId,
                                                                 String courseId, String lookSameType) {
        // lookSameType goes under key_lookSameType; courseId is a literal key.
        addCommon(url, schoolId);
        params.addBodyParameter(key_resultId, resultId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("courseId", courseId);
        params.addBodyParameter(key_lookSameType, lookSameType);
        return params;
    }

    @Override
    public RequestParams getLoginCheckCodeForOnline(String url, String phone) {
        // Built on addOnlyUrl with phone only, like getLoginCheckCode.
        addOnlyUrl(url);
        params.addBodyParameter("phone", phone);
        return params;
    }

    @Override
    public RequestParams getUserInfoV630(String url, String schoolId, String talkId) {
        // schoolId is added again after addCommon, so the key is present even when empty.
        addCommon(url, schoolId);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    @Override
    public RequestParams checkCodeLoginForOnline(String url, String schoolId, String phone, String code, String userType,
                                                 String type, String talkId) {
        // Unlike checkCodeLogin, this goes through addCommon and sends userType and type.
        addCommon(url, schoolId);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("userType", userType);
        params.addBodyParameter("type", type);
        params.addBodyParameter("talkId", talkId);
        return params;
    }

    @Override
    public RequestParams getParentHealthReportListV630(String url, String schoolId, String studentId, String classId, String pageIndex) {
        // pageIndex is a String passed through.
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("pageIndex", pageIndex);
        return params;
    }

    @Override
    public RequestParams getNoFinishedListV634(String url, String schoolId, String userId, String pageIndex) {
        // type is always "stu".
        addCommon(url, schoolId);
        params.addBodyParameter("type", "stu");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("pageIndex", pageIndex);
        return params;
    }

    @Override
    public RequestParams getDetailV634(String url, String schoolId, String userId, String evalTeacherId,
                                       String date, String assessId, String evalModelId) {
        // type is fixed to "stu" and source to "write"; neither can be changed by callers.
        addCommon(url, schoolId);
        params.addBodyParameter("type", "stu");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("evalModelId", evalModelId);
        params.addBodyParameter("evalTeacherId", evalTeacherId);
        params.addBodyParameter("assessId", assessId);
        params.addBodyParameter("date", date);
        params.addBodyParameter("source", "write");
        return params;
    }

    @Override
    public RequestParams saveAssessV634(String url, String schoolId, String userId, String evalTeacherId,
                                        String date, String assessId, String evalModelId, String data) {
        // type is fixed to "stu", and data is an opaque string.
        addCommon(url, schoolId);
        params.addBodyParameter("type", "stu");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("evalModelId", evalModelId);
        params.addBodyParameter("evalTeacherId", evalTeacherId);
        params.addBodyParameter("assessId", assessId);
        params.addBodyParameter("date", date);
        params.addBodyParameter("data", data);
        return params;
    }

    @Override
    public RequestParams getDailyRecordListV634(String url, String schoolId, String userId, String evalTeacherId,
                                                String assessId, String evalModelId, String yearAndMonth) {
        // type is fixed to "stu"; yearAndMonth is sent as given.
        addCommon(url, schoolId);
        params.addBodyParameter("type", "stu");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("evalModelId", evalModelId);
        params.addBodyParameter("evalTeacherId", evalTeacherId);
        params.addBodyParameter("assessId", assessId);
        params.addBodyParameter("yearAndMonth", yearAndMonth);
        return params;
    }

    @Override
    public RequestParams getConsumeListV635(String url, String schoolId, String code, String month, String startTime, String endTime, String pageIndex) {
        // month and the startTime and endTime range are all opaque strings.
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("month", month);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        params.addBodyParameter("pageIndex", pageIndex);
        return params;
    }

    @Override
    public RequestParams getMonthStatisticV635(String url, String schoolId, String code, String month) {
        // Same fields as getMonthStatistic.
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("month", month);
        return params;
    }

    @Override
    public RequestParams getMonthStatisticDetailV635(String url, String schoolId, String code, String month, String startTime, String endTime, String pageIndex, String address) {
        // address is added after the paging fields.
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("month", month);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        params.addBodyParameter("pageIndex", pageIndex);
        params.addBodyParameter("address", address);
        return params;
    }

    @Override
    public RequestParams getDayStatisticDetailV635(String url, String schoolId, String code, String month, String startTime, String endTime, String pageIndex) {
        // Same as getConsumeListV635 in fields.
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("month", month);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        params.addBodyParameter("pageIndex", pageIndex);
        return params;
    }

    @Override
    public RequestParams saveWarnBalanceV635(String url, String schoolId, String code, String warnBalance) {
        // warnBalance is a string, so its numeric format is the caller's choice.
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("warnBalance", warnBalance);
        return params;
    }

    @Override
    public RequestParams getRechargeListV635(String url, String schoolId, String code, String month, String startTime, String endTime, String pageIndex) {
        // Same field set as getConsumeListV635.
        addCommon(url, schoolId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("month", month);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        params.addBodyParameter("pageIndex", pageIndex);
        return params;
    }

    @Override
    public RequestParams getCurGradeAndTerm(String url) {
        // Bare request on BASEURL_NEW_V1 with an empty body.
        addOnlyUrlForNewV1(url);
        return params;
    }

    @Override
    public RequestParams getHome(String url) {
        // Bare request on BASEURL_NEW_V1.
        addOnlyUrlForNewV1(url);
        return params;
    }

    @Override
    public RequestParams getStatistical(String url, String endDate, String startDate) {
        // endDate is added before startDate, reversed from natural order but matched by key.
        addOnlyUrlForNewV1(url);
        params.addBodyParameter("endDate", endDate);
        params.addBodyParameter("startDate", startDate);
        return params;
    }

    @Override
    public RequestParams getCurWeekDetail(String url) {
        // Bare request on BASEURL_NEW_V1.
        addOnlyUrlForNewV1(url);
        return params;
    }

    @Override
    public RequestParams prtCheckListV641(String url, String schoolId, String studentId, int pageIndex, String flag) {
        // flag is added before the page number; pageIndex is an int.
        addCommon(url, schoolId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        return params;
    }

    @Override
    public RequestParams getToken(String url, String passwordMd5) {
        addOnlyUrlForNewV1(url);
        // This switches params to a JSON request, and setBodyContent below then supplies the whole
        // body, so no form fields are added.
        params.setAsJsonContent(true);
        try {
            JSONObject object = new JSONObject();
            object.put(key_passwordMd5, passwordMd5);
            // The talkId field comes from the saved login. When no login was saved it is null, and
            // org.json drops the username key.
            object.put(key_username, talkId);
            // These three values are fixed literals sent unchanged on every call.
            object.put("userType", "P");
            object.put(key_platform, "1");
            object.put(key_loginType, "TALKID");
            params.setBodyContent(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public RequestParams refreshToken(String url, String userType) {
        addOnlyUrlForNewV1(url);
        // This sets JSON mode before the body so the object is sent as the request content.
        params.setAsJsonContent(true);
        try {
            JSONObject object = new JSONObject();
            object.put("userType", userType);
            // The same fixed platform value as getToken; userType comes from the caller.
            object.put(key_platform, "1");
            params.setBodyContent(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
