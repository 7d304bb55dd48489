package com.zenreren.remoteconference.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Conference materials together with the school and VOD settings they share. Serializable, so
 * every element in ResInfo must be serializable too.
 */
public class ConferenceMaterialBean implements Serializable{

    private String SchoolID;
    private String SchoolName;
    private String AuthKey;
    private String DomainName;
    private String ValidTime;
    private String VodServer;
    /**
     * The list must be a serializable implementation, such as ArrayList, or writing the bean
     * fails.
     */
    private List<MaterialBean> ResInfo;


    /**
     * Returns the stored list itself rather than a copy, so changes through it alter this bean. It
     * is null until set.
     */
    public List<MaterialBean> getResInfo() {
        return ResInfo;
    }

    public void setResInfo(List<MaterialBean> resInfo) {
        ResInfo = resInfo;
    }

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String SchoolID) {
        this.SchoolID = SchoolID;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String SchoolName) {
        this.SchoolName = SchoolName;
    }

    public String getAuthKey() {
        return AuthKey;
    }

    public void setAuthKey(String AuthKey) {
        this.AuthKey = AuthKey;
    }

    public String getDomainName() {
        return DomainName;
    }

    public void setDomainName(String DomainName) {
        this.DomainName = DomainName;
    }

    public String getValidTime() {
        return ValidTime;
    }

    public void setValidTime(String ValidTime) {
        this.ValidTime = ValidTime;
    }

    public String getVodServer() {
        return VodServer;
    }

    public void setVodServer(String VodServer) {
        this.VodServer = VodServer;
    }

}
