/*
 * Represents one conference or class session, live or recorded, as a Serializable set of fields.
 * These cover conference and schedule IDs, teacher and classroom data, start and end times, server
 * details, stream URLs, resource fields, and flags such as isLive, isSelected, bcheck, playtype
 * and the type flag. The copy constructor builds a live copy that carries the session, server and
 * stream fields and leaves resource and flag state at defaults. Teacher and lecturer data sit in
 * separate fields, while the class-name accessors share CourseName with the course-name accessors.
 * JoinObjectBean is a nested value type holding a join type, an object ID and a name.
 */
package com.zenreren.remoteconference.bean;

import java.io.Serializable;

public class LiveBodBean implements Serializable {

    /**
     * The explicit id keeps the serialized class identity fixed, so adding fields does not by
     * itself stop older serialized instances from loading. Changing a field's type still breaks
     * compatibility.
     */
    private static final long serialVersionUID = 1L;

    private int ControlVersion;

    /**
     * Within this class, only setLive and the copy constructor change isLive. Its accessor pair
     * exposes it as a bean property named live.
     */
    private boolean isLive = false;
    //归属类型标志, 默认为-1
    private int mTypeFlag = -1;
    private String TeacherID;
    private String TeacherName;
    private String ClassroomID;
    private String ClassroomName;
    private String RecordType;
    private String EndTime;
    private int LiveStatus;
    private int RoomType;
    private String PhotoUrl;
    private String DataPath;
    private String ServerDeployFlag;
    private int RecommendNum;
    private String ServerIP;
    /**
     * isSelected and bcheck are independent booleans that default to false; nothing in this class
     * ties one to the other.
     */
    private boolean isSelected;
    private int ThumbupFlag;

    private String ConferenceID;
    private String ScheduleID;
    private String ConferenceName;
    private int CollectionFlag;
    private String StartTime;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getThumbupFlag() {
        return ThumbupFlag;
    }

    public void setThumbupFlag(int thumbupFlag) {
        ThumbupFlag = thumbupFlag;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    /**
     * Runs only the field initializers. mTypeFlag becomes -1, and every other field keeps its Java
     * default (null, 0 or false).
     */
    public LiveBodBean() {
    }

    /**
     * Copies the conference, teacher, classroom, time, status, server and stream URL fields, and
     * always marks the copy as live. Resource fields, RecordType, RollcallType, mTypeFlag, isSelected
     * and bcheck keep their defaults. A null source throws NullPointerException.
     */
    public LiveBodBean(LiveBodBean liveBean) {
        // The source's private fields are read directly, which Java allows because the source is
        // the same class. The String values are shared rather than duplicated, which causes no
        // coupling since Strings are immutable.
        ConferenceID = liveBean.ConferenceID;
        ScheduleID = liveBean.ScheduleID;
        ConferenceName = liveBean.ConferenceName;
        CollectionFlag = liveBean.getCollectionFlag();
        ThumbupFlag = liveBean.getThumbupFlag();
        TeacherID = liveBean.TeacherID;
        TeacherName = liveBean.TeacherName;
        ClassroomID = liveBean.ClassroomID;
        ClassroomName = liveBean.ClassroomName;
        StartTime = liveBean.StartTime;
        EndTime = liveBean.EndTime;
        ControlVersion = liveBean.ControlVersion;
        LiveStatus = liveBean.LiveStatus;
        RoomType = liveBean.RoomType;
        PhotoUrl = liveBean.PhotoUrl;
        DataPath = liveBean.DataPath;
        ServerDeployFlag = liveBean.ServerDeployFlag;
        RecommendNum = liveBean.getRecommendNum();
        ServerIP = liveBean.ServerIP;
        TchUrl = liveBean.TchUrl;
        StuUrl = liveBean.StuUrl;
        ScrUrl = liveBean.ScrUrl;
        ComposeUrl = liveBean.ComposeUrl;
        X86Url = liveBean.X86Url;
        ThumbupFlag = liveBean.ThumbupFlag;
        // CourseName is the only course or lecturer field carried over. On the copy, getClassName
        // matches the source, while getLecturerName, getLecturerID, getSubject, getLiveUrl and
        // getLiveID return null.
        CourseName = liveBean.CourseName;
        isLive = true;

    }

    public String getConferenceID() {
        return ConferenceID;
    }

    public void setConferenceID(String ConferenceID) {
        this.ConferenceID = ConferenceID;
    }

    public String getConferenceName() {
        return ConferenceName;
    }

    public void setConferenceName(String ConferenceName) {
        this.ConferenceName = ConferenceName;
    }

    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String TeacherID) {
        this.TeacherID = TeacherID;
    }

    /**
     * TeacherName is a field of its own, not an alias of LecturerName as in ClassroomInfo, so
     * setTeacherName leaves getLecturerName unchanged.
     */
    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String TeacherName) {
        this.TeacherName = TeacherName;
    }

    public String getClassroomID() {
        return ClassroomID;
    }

    public void setClassroomID(String ClassroomID) {
        this.ClassroomID = ClassroomID;
    }

    public String getClassroomName() {
        return ClassroomName;
    }

    public void setClassroomName(String ClassroomName) {
        this.ClassroomName = ClassroomName;
    }

    public String getRecordType() {
        return RecordType;
    }

    public void setRecordType(String RecordType) {
        this.RecordType = RecordType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public int getControlVersion() {
        return ControlVersion;
    }

    public void setControlVersion(int ControlVersion) {
        this.ControlVersion = ControlVersion;
    }

    public int getLiveStatus() {
        return LiveStatus;
    }

    public void setLiveStatus(int LiveStatus) {
        this.LiveStatus = LiveStatus;
    }

    public int getRoomType() {
        return RoomType;
    }

    public void setRoomType(int RoomType) {
        this.RoomType = RoomType;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String PhotoUrl) {
        this.PhotoUrl = PhotoUrl;
    }

    public String getDataPath() {
        return DataPath;
    }

    public void setDataPath(String DataPath) {
        this.DataPath = DataPath;
    }

    public String getRollcallType() {
        return RollcallType;
    }

    public void setRollcallType(String rollcallType) {
        RollcallType = rollcallType;
    }

    private String RollcallType;

    public String getServerDeployFlag() {
        return ServerDeployFlag;
    }

    public void setServerDeployFlag(String ServerDeployFlag) {
        this.ServerDeployFlag = ServerDeployFlag;
    }


    public String getServerIP() {
        return ServerIP;
    }

    public void setServerIP(String ServerIP) {
        this.ServerIP = ServerIP;
    }


    public int getCollectionFlag() {
        return CollectionFlag;
    }

    public void setCollectionFlag(int CollectionFlag) {
        this.CollectionFlag = CollectionFlag;
    }

    /**
     * Being static, it holds no reference to an outer LiveBodBean, so it can be created and
     * serialized on its own. Its three strings default to null.
     */
    public static class JoinObjectBean implements Serializable {

        private String JoinType;
        private String JoinObjectID;
        private String JoinObjectName;

        public String getJoinType() {
            return JoinType;
        }

        public void setJoinType(String JoinType) {
            this.JoinType = JoinType;
        }

        public String getJoinObjectID() {
            return JoinObjectID;
        }

        public void setJoinObjectID(String JoinObjectID) {
            this.JoinObjectID = JoinObjectID;
        }

        public String getJoinObjectName() {
            return JoinObjectName;
        }

        public void setJoinObjectName(String JoinObjectName) {
            this.JoinObjectName = JoinObjectName;
        }
    }


    /**
     * The flag stays -1 until setTypeFlag is called, and callers cannot tell that default apart
     * from an explicit -1.
     */
    public void setTypeFlag(int typeFlag) {
        mTypeFlag = typeFlag;
    }

    public int getTypeFlag() {
        return mTypeFlag;
    }


    public void setRecommendNum(int recommendNum) {
        this.RecommendNum = recommendNum;
    }

    public int getRecommendNum() {
        return RecommendNum;
    }

    /**
     * 针对录播资源,是下载次数
     */
    private String DownloadNum;

    public void setDownloadNum(String downloadNum) {
        DownloadNum = downloadNum;
    }

    public String getDownloadNum() {
        return DownloadNum;
    }

    private boolean bcheck;

    public boolean isBcheck() {
        return bcheck;
    }

    public void setBcheck(boolean bcheck) {
        this.bcheck = bcheck;
    }

    /**
     * 资源的创建时间
     */
    private String CreatedTime;

    /**
     * 资源的目录ID
     */
    private String DirID;
    /**
     * 直播/录播教室的ip地址
     */
    private String LANIP;
    /**
     * 直播/录播教师看到的分屏
     */
    private String TchUrl;
    /**
     * 直播/录播学生看到的分屏
     */
    private String StuUrl;
    /**
     * 直播/录播场景看到的分屏
     */
    private String ScrUrl;
    /**
     * 直播/录播合屏
     */
    private String ComposeUrl;
    /**
     * 资源ID
     */
    private String ResID;
    /**
     * 资源名称
     */
    private String ResName;
    /**
     * 课程时长
     */
    private String Duration;
    /**
     * 讲者名称
     */
    private String LecturerName;
    /**
     * 课程名称
     */
    private String CourseName;
    private String LiveID;
    private String LecturerID;
    private String ListenClass;
    private String LiveUrl;
    /**
     * 教室X86盒子URL
     */
    private String X86Url;
    /**
     * 科目
     */
    private String Subject;

    //数据其他用来封装转换
    private String classroom;
    /**
     * liveTime, like classroom above it, is separate from StartTime, EndTime and ClassroomName; no
     * method here derives one from another.
     */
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

    /**
     * LANIP is not copied by the copy constructor, unlike ServerIP, so a copied bean has a null
     * LANIP even when the source had one.
     */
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

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    /**
     * playtype defaults to 0 and is not carried by the copy constructor, so a copied bean starts
     * at 0 whatever the source held.
     */
    public int getPlaytype() {
        return playtype;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }

    /**
     * Alias of CourseName: setClassName and setCourseName overwrite the same value, so the last
     * call wins.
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
}
