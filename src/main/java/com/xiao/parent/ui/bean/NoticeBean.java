/*
 * Models a notice for one pupil: ids, title, message, range, type, time, read flag, reply count
 * and sender position, plus flags for delete selection, issuing type and receipt confirmation.
 * Most notice fields are public and have no accessors, while replayNum, isDelChecked, type and
 * confirmFlag are private with getters and setters. NoticeDetail holds a notice's full content
 * with its file list and a reply list of NoticeDetailReplyBean, and NoticeFile describes one
 * attachment. Both are non-static inner classes, so each needs a NoticeBean instance to be
 * created.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/*
* 通知*/
public class NoticeBean {
    public String noticeId;
    /**
     * Id of this pupil's copy of the notice; the deletes send it.
     */
    public String noticeStudentId;
    public String noticeTitle;
    public String noticeMsg;
    public String noticeRang;
    public String noticeType;
    public String noticeTime;//最近通知时间
    /**
     * isRead is a public String with no accessor, so callers read and write it directly and
     * compare its text.
     */
    public String isRead;
    private String replayNum;//回复条数
    public String releasePosition;//发通知老师的职位
    /**
     * Starts false, and only setDelChecked changes it. Nothing in this class ties it to isRead or
     * any other field.
     */
    private boolean isDelChecked; //消息是否被选中(删除消息)
    private String type; //类型 (教育局下发标识)
    /**
     * A String code. A value such as null or " 1" is not equal to "1", so callers must match the
     * text exactly.
     */
    private String confirmFlag; //是否需要确定已收到 0:不需要 1:需要

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public boolean isDelChecked() {
        return isDelChecked;
    }

    public String getReplayNum() {
        return replayNum;
    }

    public void setReplayNum(String replayNum) {
        this.replayNum = replayNum;
    }

    public void setDelChecked(boolean delChecked) {
        isDelChecked = delChecked;
    }

    public class NoticeDetail{
        public String noticeMsg;
        public String noticeRang;
        public String noticeTime;
        public String noticeTitle;
        public String noticeType;
        public String releaseName;
        public String releasePosition;
        public String noticeUrl;//通知网页链接
        /**
         * replayFlag is private but set by the full constructor. startDate and endDate are not
         * constructor arguments, so after that constructor they stay null until their setters run.
         */
        private String replayFlag;//是否允许回复
        private String startDate;//开始时间
        private String endDate;//结束时间

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        /**
         * fileList and replayList are public and also have accessors. The constructor and setters
         * store the lists passed in as they are.
         */
        public List<NoticeFile> fileList;//文件
        public List<NoticeDetailReplyBean> replayList;//回复列表

        /**
         * Empty constructor: every field, both lists included, starts null.
         */
        public NoticeDetail() {
        }

        /**
         * Takes eleven values in an order that differs from the field declarations: noticeMsg
         * comes first and noticeTitle fourth. Adjacent String arguments are easy to swap without a
         * compile error.
         */
        public NoticeDetail(String noticeMsg, String noticeRang, String noticeTime, String noticeTitle, String noticeType, String releaseName, String releasePosition,
                            String noticeUrl, String replayFlag, List<NoticeFile> fileList, List<NoticeDetailReplyBean> replayList) {
            this.noticeMsg = noticeMsg;
            this.noticeRang = noticeRang;
            this.noticeTime = noticeTime;
            this.noticeTitle = noticeTitle;
            this.noticeType = noticeType;
            this.releaseName = releaseName;
            this.releasePosition = releasePosition;
            this.noticeUrl = noticeUrl;
            this.replayFlag = replayFlag;
            this.fileList = fileList;
            this.replayList = replayList;
        }

        public String getNoticeMsg() {
            return noticeMsg;
        }

        public void setNoticeMsg(String noticeMsg) {
            this.noticeMsg = noticeMsg;
        }

        public String getNoticeRang() {
            return noticeRang;
        }

        public void setNoticeRang(String noticeRang) {
            this.noticeRang = noticeRang;
        }

        public String getNoticeTime() {
            return noticeTime;
        }

        public void setNoticeTime(String noticeTime) {
            this.noticeTime = noticeTime;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }

        public String getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(String noticeType) {
            this.noticeType = noticeType;
        }

        public String getReleaseName() {
            return releaseName;
        }

        public void setReleaseName(String releaseName) {
            this.releaseName = releaseName;
        }

        public String getReleasePosition() {
            return releasePosition;
        }

        public void setReleasePosition(String releasePosition) {
            this.releasePosition = releasePosition;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }

        public void setNoticeUrl(String noticeUrl) {
            this.noticeUrl = noticeUrl;
        }

        public String getReplayFlag() {
            return replayFlag;
        }

        public void setReplayFlag(String replayFlag) {
            this.replayFlag = replayFlag;
        }

        public List<NoticeFile> getFileList() {
            return fileList;
        }

        public void setFileList(List<NoticeFile> fileList) {
            this.fileList = fileList;
        }

        public List<NoticeDetailReplyBean> getReplayList() {
            return replayList;
        }

        public void setReplayList(List<NoticeDetailReplyBean> replayList) {
            this.replayList = replayList;
        }
    }

    /**
     * Only public fields and no methods. size is kept as text, so any arithmetic on it needs
     * parsing first.
     */
    public class NoticeFile{
        public String fileName;
        public String size;//文件大小
        public String type;//文件类型
        public String url;//文件路径
    }

}
