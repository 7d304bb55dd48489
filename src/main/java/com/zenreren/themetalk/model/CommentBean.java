/*
 * Holds one comment parsed from server JSON, with its attachments and replies as nested lists
 * whose field names keep the server's capitalisation. Only ReplyCount and ReplyInfo have setters,
 * so those are the parts callers can change after parsing, for example after adding a reply.
 */
package com.zenreren.themetalk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一条评论（OC_GetComment 返回的一项），字段名与服务端 JSON 相同；按 CommentID 判断相等，
 * 所以经 Intent 序列化后的副本仍能在列表中找到原评论。
 */
public class CommentBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String CommentID;
    private String UserID;
    private String UserName;
    private String PhotoUrl;
    private String CreatedTime;
    private String CommentContent;
    /**
     * A server-supplied count kept apart from ReplyInfo, so it can differ from the list's size and
     * is changed only through setReplyCount.
     */
    private int ReplyCount;
    private String OrderNo;
    /**
     * No default is assigned, so these lists stay null unless parsing or setReplyInfo fills them.
     */
    private List<CommentFileBean> CommentFile;
    private List<ReplyInfoBean> ReplyInfo;

    public String getCommentID() {
        return CommentID;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public String getCommentContent() {
        return CommentContent;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int replyCount) {
        ReplyCount = replyCount;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public List<CommentFileBean> getCommentFile() {
        return CommentFile;
    }

    public List<ReplyInfoBean> getReplyInfo() {
        return ReplyInfo;
    }

    public void setReplyInfo(List<ReplyInfoBean> replyInfo) {
        ReplyInfo = replyInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommentBean)) return false;
        CommentBean that = (CommentBean) o;
        // Only CommentID is compared: two beans with the same id are equal whatever their content
        // or reply count, and two beans with null ids are equal too.
        return CommentID == null ? that.CommentID == null : CommentID.equals(that.CommentID);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same CommentID gives the same hash and a null id gives 0, so
        // beans work as HashMap or HashSet keys.
        return CommentID == null ? 0 : CommentID.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the id, the user name and the reply count, leaving out the content and the
        // lists.
        return "CommentBean{CommentID='" + CommentID + "', UserName='" + UserName + "', ReplyCount=" + ReplyCount + "}";
    }

    /**
     * 一条回复（OC_GetReply 返回的一项，也随评论一起返回）。OrderNo 为6位时是对评论的回复，更长时是对回复的回复。
     */
    public static class ReplyInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String ReplyID;
        private String CommentID;
        private String CourseID;
        private String UserID;
        private String UserName;
        private String PhotoUrl;
        private String CreatedTime;
        private String ReplyContent;
        /**
         * Kept as a String, so its length, which marks the reply level, stays exactly as sent.
         */
        private String OrderNo;
        /**
         * Of the three fields describing the replied-to target, only BeRepliedUserName has a
         * setter. A reply built locally can name whom it answers but cannot set the ids.
         */
        private String BeRepliedID;
        private String BeRepliedUserID;
        private String BeRepliedUserName;

        public String getReplyID() {
            return ReplyID;
        }

        public void setReplyID(String replyID) {
            ReplyID = replyID;
        }

        public String getCommentID() {
            return CommentID;
        }

        public void setCourseID(String courseID) {
            CourseID = courseID;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getPhotoUrl() {
            return PhotoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            PhotoUrl = photoUrl;
        }

        public String getCreatedTime() {
            return CreatedTime;
        }

        public void setCreatedTime(String createdTime) {
            CreatedTime = createdTime;
        }

        public String getReplyContent() {
            return ReplyContent;
        }

        public void setReplyContent(String replyContent) {
            ReplyContent = replyContent;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String orderNo) {
            OrderNo = orderNo;
        }

        public String getBeRepliedID() {
            return BeRepliedID;
        }

        public String getBeRepliedUserID() {
            return BeRepliedUserID;
        }

        public String getBeRepliedUserName() {
            return BeRepliedUserName;
        }

        public void setBeRepliedUserName(String beRepliedUserName) {
            BeRepliedUserName = beRepliedUserName;
        }

        @Override
        public String toString() {
            // Prints only ReplyID, UserName and OrderNo, leaving out the reply content.
            return "ReplyInfoBean{ReplyID='" + ReplyID + "', UserName='" + UserName + "', OrderNo='" + OrderNo + "'}";
        }
    }

    /**
     * 评论的附件：FileType 1 图片、2 语音，Duration 为语音秒数，HttpUrl 为下载地址
     */
    public static class CommentFileBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Stays 0 when not filled in, which matches neither the image code nor the voice code.
         */
        private int FileType;
        private int Duration;
        private String HttpUrl;

        public int getFileType() {
            return FileType;
        }

        public int getDuration() {
            return Duration;
        }

        public String getHttpUrl() {
            return HttpUrl;
        }
    }
}
