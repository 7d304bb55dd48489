/*
 * Describes one material resource as an entry in a list. It holds IDs and a name, a size as a
 * long, type and flag codes as ints, FTP and HTTP addresses, and times and counters as strings,
 * plus a bclicked flag. It is Serializable, so a ConferenceMaterialBean holding a list of these
 * can be serialized as a whole.
 */
package com.zenreren.remoteconference.bean;

import java.io.Serializable;

public class MaterialBean implements Serializable{

    /**
     * No serialVersionUID is declared, so the computed id changes whenever the class's members
     * change, and older serialized copies stop loading.
     */
    private String ResID;
    private String ResName;
    private long ResSize;
    private int ResType;
    private String ShareFlag;
    private String FtpUrl;
    private String HttpUrl;
    private String WANHttpUrl;
    private String CreatedTime;
    private String StartTime;
    private String EndTime;
    private String ScanNum;
    private String DownloadNum;
    /**
     * RecommendNum is a String here but an int in LiveBodBean, so moving a count between the two
     * needs parsing.
     */
    private String RecommendNum;
    private int ResFlag;

    /**
     * bclicked defaults to false and is declared after its accessors, which Java resolves the same
     * way regardless of position. Because it is not transient, it is part of the serialized state.
     */
    public boolean isBclicked() {
        return bclicked;
    }

    public void setBclicked(boolean bclicked) {
        this.bclicked = bclicked;
    }

    private boolean bclicked = false;


    public String getResID() {
        return ResID;
    }

    public void setResID(String ResID) {
        this.ResID = ResID;
    }

    /**
     * ResType and ResFlag are int codes that default to 0; this class does not interpret them.
     */
    public int getResFlag() {
        return ResFlag;
    }

    public void setResFlag(int resFlag) {
        ResFlag = resFlag;
    }

    public String getResName() {
        return ResName;
    }

    public void setResName(String ResName) {
        this.ResName = ResName;
    }

    public long getResSize() {
        return ResSize;
    }

    public void setResSize(long ResSize) {
        this.ResSize = ResSize;
    }

    public int getResType() {
        return ResType;
    }

    public void setResType(int ResType) {
        this.ResType = ResType;
    }

    public String getShareFlag() {
        return ShareFlag;
    }

    public void setShareFlag(String ShareFlag) {
        this.ShareFlag = ShareFlag;
    }

    public String getFtpUrl() {
        return FtpUrl;
    }

    public void setFtpUrl(String FtpUrl) {
        this.FtpUrl = FtpUrl;
    }

    public String getHttpUrl() {
        return HttpUrl;
    }

    public void setHttpUrl(String HttpUrl) {
        this.HttpUrl = HttpUrl;
    }

    public String getWANHttpUrl() {
        return WANHttpUrl;
    }

    public void setWANHttpUrl(String WANHttpUrl) {
        this.WANHttpUrl = WANHttpUrl;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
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

    public String getScanNum() {
        return ScanNum;
    }

    public void setScanNum(String ScanNum) {
        this.ScanNum = ScanNum;
    }

    public String getDownloadNum() {
        return DownloadNum;
    }

    public void setDownloadNum(String DownloadNum) {
        this.DownloadNum = DownloadNum;
    }

    public String getRecommendNum() {
        return RecommendNum;
    }

    public void setRecommendNum(String RecommendNum) {
        this.RecommendNum = RecommendNum;
    }
}
