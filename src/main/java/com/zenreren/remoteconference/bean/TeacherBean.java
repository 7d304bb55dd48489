/*
 * Read-only holder for one teacher's id and name, with the name still URL-encoded.
 */
package com.zenreren.remoteconference.bean;

/**
 * 教师（GetMobileTeacherInfo 的一项）：{"ID":"...","Name":"..."}，Name 为 URL 编码的文本
 */
public class TeacherBean {

    private String ID;
    private String Name;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
