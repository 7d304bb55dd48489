package com.zenreren.themetalk.model;

/**
 * GetFtpServerInfo 返回的一项（Url、WANUrl、UserName、UserPwd），与 remoteconference.bean.FtpBean 的项相同
 */
public class FtpBean extends com.zenreren.remoteconference.bean.FtpBean.DataBean {
}
