/*
 * Two int status codes with plain getters and setters; their values are not interpreted here.
 */
package com.zenreren.remoteconference.bean;

/**
 * 用户签到信息验证返回结果
 */
public class SignStatusResult {

    /**
     * Unset int fields read as 0, which cannot be told apart from a real 0 code.
     */
    private int conferenceSignStatus;
    private int conferenceUserAttendStatus;

    public int getConferenceSignStatus() {
        return conferenceSignStatus;
    }

    public void setConferenceSignStatus(int conferenceSignStatus) {
        this.conferenceSignStatus = conferenceSignStatus;
    }

    public int getConferenceUserAttendStatus() {
        return conferenceUserAttendStatus;
    }

    public void setConferenceUserAttendStatus(int conferenceUserAttendStatus) {
        this.conferenceUserAttendStatus = conferenceUserAttendStatus;
    }
}
