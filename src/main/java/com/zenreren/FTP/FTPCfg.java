package com.zenreren.FTP;

/**
 * FTP连接配置
 */

public class FTPCfg {
    public String address ; // ftp服务器地址
    /**
     * Defaults to 0 when unset; openConnect passes it unchanged to connect.
     */
    public int port ;       // ftp服务器端口号
    public String user ;    // ftp登录用户名
    public String pass ;  // ftp登录密码
    public int bufferSize = 1024;
}
