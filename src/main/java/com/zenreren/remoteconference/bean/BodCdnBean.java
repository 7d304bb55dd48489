/*
 * Plain mutable holder for six strings per school: SchoolID, SchoolName, DomainName, AuthKey,
 * ValidTime and VodServer. There is no validation, default or derived value, so each field stays
 * null until its setter runs.
 */
package com.zenreren.remoteconference.bean;

public class BodCdnBean {

    private String SchoolID;
    private String SchoolName;
    private String DomainName;
    private String AuthKey;
    private String ValidTime;
    private String VodServer;

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String SchoolID) {
        // The parameter has the same name as the field, so the this. qualifier is what makes the
        // value reach the field. Without it the parameter would be assigned to itself and the
        // field would stay unchanged.
        this.SchoolID = SchoolID;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String SchoolName) {
        this.SchoolName = SchoolName;
    }

    public String getDomainName() {
        return DomainName;
    }

    public void setDomainName(String DomainName) {
        this.DomainName = DomainName;
    }

    public String getAuthKey() {
        return AuthKey;
    }

    public void setAuthKey(String AuthKey) {
        this.AuthKey = AuthKey;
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
