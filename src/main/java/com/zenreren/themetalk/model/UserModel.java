/*
 * A value set once through the constructor and read only through getters, since there are no
 * setters. Because it is Serializable, the whole object can be put in an Intent extra or a Bundle.
 */
package com.zenreren.themetalk.model;

import java.io.Serializable;

/**
 * 评论界面的当前用户与课程：用户id、姓名、头像、课程（会议）id 和平台地址
 */
public class UserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String curUserID;
    private String curUserName;
    private String curUserPhotoUrl;
    private String courseID;
    /**
     * Stored exactly as given; no slash or format handling happens here.
     */
    private String webUrl;

    public UserModel(String curUserID, String curUserName, String curUserPhotoUrl, String courseID, String webUrl) {
        this.curUserID = curUserID;
        this.curUserName = curUserName;
        this.curUserPhotoUrl = curUserPhotoUrl;
        this.courseID = courseID;
        this.webUrl = webUrl;
    }

    public String getCurUserID() {
        return curUserID;
    }

    public String getCurUserName() {
        return curUserName;
    }

    public String getCurUserPhotoUrl() {
        return curUserPhotoUrl;
    }

    public String getCourseID() {
        return courseID;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
