/*
 * Describes one media resource as a set of string fields (times, directory, lecturer, course, FTP
 * and HTTP addresses, counters) that Android can pass between components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the same eighteen strings in the same sequence.
 * CREATOR is the entry point Android uses to rebuild instances. The one derived value is the
 * classroom name: getClassroomName takes it from an explicit field or cuts it out of the directory
 * name, and caches it in classRoomName.
 */
package com.zenreren.remoteconference.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BodRes implements Parcelable {
    /**
     * 资源的创建时间
     */
    private String CreatedTime;

    /**
     * 资源的目录ID
     */
    private String DirID;
    /**
     * 课程名称
     */
    private String CourseName;
    /**
     * 教师姓名
     */
    private String LecturerName;
    /**
     * ftp链接地址
     */
    private String FtpUrl;
    /**
     * http播放地址
     */
    private String HttpUrl;
    /**
     * 学科信息
     */
    private String Subject;

    /**
     * 录播教室
     */
    private String ClassroomName;

    /**
     * 外网的http地址
     */
    private String WANHttpUrl;

    /**
     * 播放时间
     */
    private String LiveTime;

    /**
     * 资源ID
     */
    private String ResID;

    /**
     * 资源名称
     */
    private String ResName;

    /**
     * 教室信息
     */
    private String classRoomName = "";

    /**
     * 资源的目录名称,教室名称也在这个字段里面
     */
    private String DirName;
    /**
     * 针对录播资源,是下载次数
     */
    private String DownloadNum;
    /**
     * 针对录播资源,是讲者ID
     */
    private String LecturerID;
    /**
     * 排序号
     */
    private String OrderNo;
    /**
     * 浏览次数
     */
    private String ScanNum;

    /**
     * Leaves every field null except classRoomName, which its initializer sets to the empty
     * string.
     */
    public BodRes() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (CreatedTime, DirID, DirName
     * and so on up to classRoomName), not in declaration order. A read placed out of sequence
     * would shift every later value into the wrong field. A field written as null comes back as
     * null, so classRoomName can be null after unparcelling even though it defaults to empty.
     */
    protected BodRes(Parcel in) {
        CreatedTime = in.readString();
        DirID = in.readString();
        DirName = in.readString();
        DownloadNum = in.readString();
        LecturerID = in.readString();
        LecturerName = in.readString();
        OrderNo = in.readString();
        ScanNum = in.readString();
        CourseName = in.readString();
        FtpUrl = in.readString();
        HttpUrl = in.readString();
        Subject = in.readString();
        ClassroomName = in.readString();
        WANHttpUrl = in.readString();
        LiveTime = in.readString();
        ResID = in.readString();
        ResName = in.readString();
        classRoomName = in.readString();
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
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

    public String getWANHttpUrl() {
        return WANHttpUrl;
    }

    public void setWANHttpUrl(String WANHttpUrl) {
        this.WANHttpUrl = WANHttpUrl;
    }

    public String getLiveTime() {
        return LiveTime;
    }

    public void setLiveTime(String liveTime) {
        LiveTime = liveTime;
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

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    /**
     * Resolves the classroom name in three steps. With DirName null or empty, it returns the
     * cached classRoomName and never looks at ClassroomName. Otherwise a non-empty ClassroomName
     * wins. Failing that, the text between the last '(' and the last ')' of DirName is stored in
     * classRoomName and returned; for "Physics(Room 204)" that is "Room 204". Only ASCII
     * parentheses match. Without them the previously cached value is returned unchanged.
     */
    public String getClassroomName() {
        if (TextUtils.isEmpty(DirName)){
            return classRoomName;
        }
        if (!TextUtils.isEmpty(ClassroomName)){
            return ClassroomName;
        }else if (DirName.contains("(") && DirName.contains(")")){
            //取目录名称中最后一对英文括号内的内容作为教室名称
            classRoomName = DirName.substring(DirName.lastIndexOf("(") + 1,DirName.lastIndexOf(")"));
        }
        return classRoomName;
    }

    public void setClassroomName(String classroomName) {
        ClassroomName = classroomName;
    }

    /**
     * Static accessor for the same CREATOR instance that Android finds by its field name.
     */
    public static Creator<BodRes> getCREATOR() {
        return CREATOR;
    }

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

    public String getDirName() {
        return DirName;
    }

    public void setDirName(String dirName) {
        DirName = dirName;
    }

    public String getDownloadNum() {
        return DownloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        DownloadNum = downloadNum;
    }

    public String getLecturerID() {
        return LecturerID;
    }

    public void setLecturerID(String lecturerID) {
        LecturerID = lecturerID;
    }

    public String getLecturerName() {
        return LecturerName;
    }

    public void setLecturerName(String lecturerName) {
        LecturerName = lecturerName;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getScanNum() {
        return ScanNum;
    }

    public void setScanNum(String scanNum) {
        ScanNum = scanNum;
    }

    @Override
    public int describeContents() {
        // Zero means no flattened field is a file descriptor, which is the only content flag
        // Parcelable defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CreatedTime);
        dest.writeString(DirID);
        dest.writeString(DirName);
        dest.writeString(DownloadNum);
        dest.writeString(LecturerID);
        dest.writeString(LecturerName);
        dest.writeString(OrderNo);
        dest.writeString(ScanNum);
        dest.writeString(CourseName);
        dest.writeString(FtpUrl);
        dest.writeString(HttpUrl);
        dest.writeString(Subject);
        dest.writeString(ClassroomName);
        dest.writeString(WANHttpUrl);
        dest.writeString(LiveTime);
        dest.writeString(ResID);
        dest.writeString(ResName);
        dest.writeString(classRoomName);
    }

    /**
     * Android requires a public static final field named CREATOR to rebuild a Parcelable.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<BodRes> CREATOR = new Creator<BodRes>() {
        @Override
        public BodRes createFromParcel(Parcel in) {
            return new BodRes(in);
        }

        @Override
        public BodRes[] newArray(int size) {
            return new BodRes[size];
        }
    };
}
