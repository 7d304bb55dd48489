/*
 * Holds a domain name, its key and a validity time as three strings. Nothing here checks or parses
 * them, so ValidTime keeps whatever format its source supplies.
 */
package com.zenreren.remoteconference.bean;

public class CdnBean {
    /**
     * 域名
     */
    private String DomainName;
    /**
     * 鉴权码
     */
    private String Key;

    /**
     * 失效时间
     */
    private String ValidTime;

    public String getDomainName() {
        return DomainName;
    }

    public void setDomainName(String domainName) {
        DomainName = domainName;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValidTime() {
        return ValidTime;
    }

    public void setValidTime(String validTime) {
        ValidTime = validTime;
    }
}
