/*
 * Serializable data holders for a class-circle post: the outer type carries counts, author,
 * message, flags and its images. Nested types describe an information notice, an image entry with
 * display and real URLs, and one comment with its reply target.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

public class CircleDynamicBean implements Serializable {
    public String commentNum;
    public String createDate;
    public String greatId;
    public String greatNum;
    public String headUrl;
    public String isCanDel;
    public String isGiveGreat;
    public String msg;
    public String newFlag;
    /**
     * An int defaulting to 0, while _CommentDetail keeps newsClassId as a String.
     */
    public int newsClassId;
    /**
     * Starts true for every new instance; only setNet can clear it, and it is the only private
     * field in the outer type.
     */
    private boolean isNet = true;
    public String newsTeacherId;
    public String newsTeacherName;
    public List<_DynamicImages> urlList;

    public boolean isNet() {
        return this.isNet;
    }

    public void setNet(boolean net) {
        this.isNet = net;
    }

    public class _CircleInformation implements Serializable {
        public String msg;
        public String newsSchoolId;
        public String status;
        public String title;
        public String type;

        public _CircleInformation() {
        }
    }

    /**
     * Static nested, so images can be created without an enclosing post; the other nested types
     * are inner classes needing one.
     */
    public static class _DynamicImages implements Serializable {
        public String realUrl;
        public String url;
    }

    /**
     * Unlike the other nested types, this one does not implement Serializable.
     */
    public class _CommentDetail {
        public String belongComment;
        public String commentId;
        public String commentMsg;
        public String commentName;
        public String commentTalkId;
        public String commentType;
        public String createDate;
        public String headUrl;
        public String isCanDel;
        public String newsClassId;
        public String replyName;
        public String replyTalkId;

        public _CommentDetail() {
        }
    }
}
