/*
 * Read-only holder for the FTP server reply: a list of entries, each with an address, a WAN
 * address, a user name and a password. The values come only through getters and are still
 * URL-encoded as received.
 */
package com.zenreren.remoteconference.bean;

import java.util.List;

/**
 * FTP 服务器信息（GetFtpServerInfo 的回复，不包在 BaseData 中）：
 * {"data":[{"Url":"ftp://host:port/OrgDir","WANUrl":"...","UserName":"...","UserPwd":"..."}]}
 * 各值为 URL 编码的文本，使用前经 ToolUtil.decodeJson 解码。
 */
public class FtpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String Url;
        private String WANUrl;
        private String UserName;
        private String UserPwd;

        public String getUrl() {
            return Url;
        }

        public String getWANUrl() {
            return WANUrl;
        }

        public String getUserName() {
            return UserName;
        }

        public String getUserPwd() {
            return UserPwd;
        }
    }
}
