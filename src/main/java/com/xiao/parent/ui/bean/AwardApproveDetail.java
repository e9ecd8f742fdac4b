/*
 * Holds one award application as parsed for its review screen: who applied and when, the award's
 * date, level, rank, type and issuer, its theme groups, its certificate photos and the review
 * result. Every type here implements Serializable, so the whole record can be serialized in one
 * piece as long as the lists it holds are serializable too. Only the photo type has setters; the
 * rest are read-only after parsing.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 奖励申请的审核详情：申请内容、主题、证书照片与审核结果。
 */
public class AwardApproveDetail implements Serializable {

    private String studentName;
    private String adder;
    /**
     * Dates are kept as the strings received; nothing here parses or formats them.
     */
    private String createDate;
    private String awardDate;
    /**
     * The level comes both as an id and as its display text in awardLevel.
     */
    private String awardLevelId;
    private String awardLevel;
    private String awardRank;
    private String awardType;
    private String issuedCompany;
    private String msg;
    /**
     * Two-level theme structure: each group holds its themes in childs. A field never set stays
     * null, so readers should check before looping.
     */
    private List<AwardApproveDetailTitles> titles;
    private List<AwardApproveDetailUrl> urlList;
    /**
     * A single review result, not a list.
     */
    private AwardApproveDetailApprove approve;

    public String getStudentName() {
        return studentName;
    }

    public String getAdder() {
        return adder;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getAwardDate() {
        return awardDate;
    }

    public String getAwardLevelId() {
        return awardLevelId;
    }

    public String getAwardLevel() {
        return awardLevel;
    }

    public String getAwardRank() {
        return awardRank;
    }

    public String getAwardType() {
        return awardType;
    }

    public String getIssuedCompany() {
        return issuedCompany;
    }

    public String getMsg() {
        return msg;
    }

    public List<AwardApproveDetailTitles> getTitles() {
        return titles;
    }

    public List<AwardApproveDetailUrl> getUrlList() {
        return urlList;
    }

    public AwardApproveDetailApprove getApprove() {
        return approve;
    }

    /**
     * 主题分组（titleType "0" 类别，"1" 标题）及其主题。
     */
    public static class AwardApproveDetailTitles implements Serializable {

        private String name;
        private String titleType;
        private List<AwardApproveDetailTitlesChild> childs;

        public String getName() {
            return name;
        }

        public String getTitleType() {
            return titleType;
        }

        public List<AwardApproveDetailTitlesChild> getChilds() {
            return childs;
        }
    }

    /**
     * 一个主题：titleType "2" 为自定义主题，mark 为加分。
     */
    public static class AwardApproveDetailTitlesChild implements Serializable {

        private String titleId;
        private String titleName;
        private String titleType;
        /**
         * The mark is a string, so any score arithmetic needs parsing by the caller.
         */
        private String mark;

        public String getTitleId() {
            return titleId;
        }

        public String getTitleName() {
            return titleName;
        }

        public String getTitleType() {
            return titleType;
        }

        public String getMark() {
            return mark;
        }
    }

    /**
     * 一张证书照片：服务器上的照片有 awardImgId，net 在手机上标记是否为服务器照片。
     */
    public static class AwardApproveDetailUrl implements Serializable {

        private String awardImgId;
        private String url;
        /**
         * Defaults to false, so a photo built on the phone counts as local until setNet(true) is
         * called.
         */
        private boolean net;

        public String getAwardImgId() {
            return awardImgId;
        }

        public void setAwardImgId(String awardImgId) {
            this.awardImgId = awardImgId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isNet() {
            return net;
        }

        public void setNet(boolean net) {
            this.net = net;
        }
    }

    /**
     * 审核结果：status "0" 待审核、"1" 通过、"2" 驳回，审核人、时间与意见。
     */
    public static class AwardApproveDetailApprove implements Serializable {

        /**
         * Status codes are strings, so they must be compared with equals rather than ==.
         */
        private String status;
        private String name;
        private String time;
        private String advice;

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getAdvice() {
            return advice;
        }
    }
}
