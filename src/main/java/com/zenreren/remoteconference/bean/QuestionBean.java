/*
 * Holds one question raised in a conference as plain mutable properties: who asked it, who
 * replied, when it was created, and a list of attached files. Each getter returns the field as
 * stored and each setter replaces it without checks, so any field stays null until set. Each
 * attachment is a QuestionFileBean, which carries a file name, a size and three URL strings.
 */
package com.zenreren.remoteconference.bean;

import java.util.List;

public class QuestionBean {

    /**
     * Conference and question identifiers are kept as Strings, so no numeric format is enforced
     * here.
     */
    private String ConferenceID;
    private String QuestionID;
    private String QuestionName;
    private String QuestionContent;
    private String UserID;
    private String UserName;
    /**
     * Creation time is a raw String; nothing in this class parses or orders it.
     */
    private String CreatedTime;
    /**
     * The replier fields are kept apart from the asker fields UserID and UserName, so one question
     * carries both people.
     */
    private String ReplyUserID;
    private String ReplyUserName;
    /**
     * The getter returns this same list reference, so changes made to the returned list also
     * change this bean.
     */
    private List<QuestionFileBean> QuestionFile;

    public String getConferenceID() {
        return ConferenceID;
    }

    public void setConferenceID(String ConferenceID) {
        this.ConferenceID = ConferenceID;
    }

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String QuestionID) {
        this.QuestionID = QuestionID;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public void setQuestionName(String QuestionName) {
        this.QuestionName = QuestionName;
    }

    public String getQuestionContent() {
        return QuestionContent;
    }

    public void setQuestionContent(String QuestionContent) {
        this.QuestionContent = QuestionContent;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getReplyUserID() {
        return ReplyUserID;
    }

    public void setReplyUserID(String ReplyUserID) {
        this.ReplyUserID = ReplyUserID;
    }

    public String getReplyUserName() {
        return ReplyUserName;
    }

    public void setReplyUserName(String ReplyUserName) {
        this.ReplyUserName = ReplyUserName;
    }

    public List<QuestionFileBean> getQuestionFile() {
        return QuestionFile;
    }

    public void setQuestionFile(List<QuestionFileBean> QuestionFile) {
        this.QuestionFile = QuestionFile;
    }

    /**
     * As a non-static inner class, each instance is tied to an enclosing QuestionBean and cannot
     * be created without one.
     */
    public class QuestionFileBean {
        private String FileName;
        /**
         * Size is held as text rather than a number, so callers must parse it before doing any
         * arithmetic.
         */
        private String FileSize;
        /**
         * Three URL strings are kept side by side; nothing here chooses between them or checks
         * that any is set.
         */
        private String WANHttpUrl;
        private String FtpUrl;
        private String HttpUrl;

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }

        public String getFileSize() {
            return FileSize;
        }

        public void setFileSize(String fileSize) {
            FileSize = fileSize;
        }

        public String getWANHttpUrl() {
            return WANHttpUrl;
        }

        public void setWANHttpUrl(String WANHttpUrl) {
            this.WANHttpUrl = WANHttpUrl;
        }

        public String getFtpUrl() {
            return FtpUrl;
        }

        public void setFtpUrl(String ftpUrl) {
            FtpUrl = ftpUrl;
        }

        public String getHttpUrl() {
            return HttpUrl;
        }

        public void setHttpUrl(String httpUrl) {
            HttpUrl = httpUrl;
        }
    }
}
