/*
 * Describes one classroom and its session as a flat Serializable record: stream URLs for several
 * views, room type and live status codes, schedule, resource and live IDs, and lecturer and course
 * data. Most members are simple field accessors. The teacher-name and class-name accessors,
 * however, are aliases that read and write LecturerName and CourseName. The lowercase classroom
 * and liveTime fields and playtype are separate values, and nothing in this class keeps them in
 * step with ClassroomName or the other fields.
 */
package com.zenreren.remoteconference.bean;

import java.io.Serializable;

/**
 * ClassroomInfo :   教室信息封装
 */
public class ClassroomInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing
     * or retyping a member changes it, and previously serialized instances then fail to load.
     */
    private String CreatedTime;
    private String DirID;
    private String LANIP;
    private String TchUrl;
    private String StuUrl;
    private String ScrUrl;
    private String ComposeUrl;
    /**
     * RoomType and LiveStatus are int codes that default to 0; this class does not interpret them.
     */
    private int RoomType;
    private String ScheduleID;
    private String ResID;//录播资源Id
    private String ResName;//资源名称
    private String ClassroomName;//教室名称
    private String ClassroomID;
    private String Duration;
    private String LecturerName;
    private String CourseName;
    private String LiveID;
    private String LecturerID;
    private int LiveStatus;
    private String ListenClass;
    private String LiveUrl;
    /**
     * ControlVersion is a String here, while LiveBodBean stores it as an int, so moving the value
     * between the two classes needs an explicit conversion.
     */
    private String ControlVersion;
    /** 教室X86盒子URL */
    private String X86Url;
    /** 科目 */
    private String Subject;

    //数据其他用来封装转换
    private String classroom;
    private String liveTime;

    /**
     * 播放状态
     * 用于区分当前的播放的是什么
     */
    private int playtype = 0;

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getDirID() {
        return DirID;
    }

    public void setDirID(String dirID) {
        DirID = dirID;
    }

    public String getLANIP() {
        return LANIP;
    }

    public void setLANIP(String LANIP) {
        this.LANIP = LANIP;
    }

    public String getTchUrl() {
        return TchUrl;
    }

    public void setTchUrl(String tchUrl) {
        TchUrl = tchUrl;
    }

    public String getStuUrl() {
        return StuUrl;
    }

    public void setStuUrl(String stuUrl) {
        StuUrl = stuUrl;
    }

    public String getScrUrl() {
        return ScrUrl;
    }

    public void setScrUrl(String scrUrl) {
        ScrUrl = scrUrl;
    }

    public String getComposeUrl() {
        return ComposeUrl;
    }

    public void setComposeUrl(String composeUrl) {
        ComposeUrl = composeUrl;
    }

    public int getRoomType() {
        return RoomType;
    }

    public void setRoomType(int roomType) {
        RoomType = roomType;
    }

    public String getScheduleID() {
        return ScheduleID;
    }

    public void setScheduleID(String scheduleID) {
        ScheduleID = scheduleID;
    }

    public String getResID() {
        return ResID;
    }

    public void setResID(String resID) {
        ResID = resID;
    }

    public String getResName() {
        return ResName;
    }

    public void setResName(String resName) {
        ResName = resName;
    }

    public String getClassroomName() {
        return ClassroomName;
    }

    public void setClassroomName(String classroomName) {
        ClassroomName = classroomName;
    }

    public String getClassroomID() {
        return ClassroomID;
    }

    public void setClassroomID(String classroomID) {
        ClassroomID = classroomID;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
    }

    public String getLecturerName() {
        return LecturerName;
    }

    public void setLecturerName(String lecturerName) {
        LecturerName = lecturerName;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getLiveID() {
        return LiveID;
    }

    public void setLiveID(String liveID) {
        LiveID = liveID;
    }

    public String getLecturerID() {
        return LecturerID;
    }

    public void setLecturerID(String lecturerID) {
        LecturerID = lecturerID;
    }

    public int getLiveStatus() {
        return LiveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        LiveStatus = liveStatus;
    }

    public String getListenClass() {
        return ListenClass;
    }

    public void setListenClass(String listenClass) {
        ListenClass = listenClass;
    }

    public String getLiveUrl() {
        return LiveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        LiveUrl = liveUrl;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    /**
     * Alias for LecturerName: getTeacherName and getLecturerName always return the same value, and
     * setting either one replaces it for both.
     */
    public String getTeacherName(){
        return LecturerName;
    }

    public void setTeacherName(String teacherName) {
        LecturerName = teacherName;
    }

    public String getClassroom() {
        return classroom;
    }

    /**
     * classroom is independent of ClassroomName; setting one leaves the other as it was.
     */
    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public int getPlaytype() {
        return playtype;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }

    /**
     * Alias for CourseName, like the teacher-name pair: after setClassName("Math"),
     * getCourseName() also returns "Math".
     */
    public String getClassName() {
        return CourseName;
    }

    public void setClassName(String className) {
        CourseName = className;
    }

    public String getX86Url() {
        return X86Url;
    }

    public void setX86Url(String x86Url) {
        X86Url = x86Url;
    }

    public String getControlVersion() {
        return ControlVersion;
    }

    public void setControlVersion(String controlVersion) {
        ControlVersion = controlVersion;
    }
}
