/*
 * Holds one server's descriptive and connection fields as plain strings, with a getter and setter
 * for each. No method validates, converts or combines them, so null or empty values pass through
 * unchanged. The object is mutable and has no synchronization, so an instance shared across
 * threads needs outside coordination.
 */
package com.zenreren.remoteconference.zmq;

public class ServerBean {

    /**
     * Each setter assigns a capitalized field from a lowercase parameter, so field and parameter
     * differ only in case. If a parameter were given the field's exact name, the assignment would
     * target the parameter and the field would stay unchanged.
     */
    private String ServerID;
    private String ServerNo;
    private String ServerName;
    private String ServerIP;
    /**
     * The port is kept as text. Nothing here parses or range-checks it.
     */
    private String ServerPort;
    private String VirtualDirName;
    private String UserName;
    private String UserPwd;
    private String PhyPath;
    private String Flag;
    private String MacAddr;

    public String getServerID() {
        return ServerID;
    }

    public void setServerID(String serverID) {
        ServerID = serverID;
    }

    public String getServerNo() {
        return ServerNo;
    }

    public void setServerNo(String serverNo) {
        ServerNo = serverNo;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getServerIP() {
        return ServerIP;
    }

    public void setServerIP(String serverIP) {
        ServerIP = serverIP;
    }

    public String getServerPort() {
        return ServerPort;
    }

    public void setServerPort(String serverPort) {
        ServerPort = serverPort;
    }

    public String getVirtualDirName() {
        return VirtualDirName;
    }

    public void setVirtualDirName(String virtualDirName) {
        VirtualDirName = virtualDirName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPwd() {
        return UserPwd;
    }

    public void setUserPwd(String userPwd) {
        UserPwd = userPwd;
    }

    public String getPhyPath() {
        return PhyPath;
    }

    public void setPhyPath(String phyPath) {
        PhyPath = phyPath;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public String getMacAddr() {
        return MacAddr;
    }

    public void setMacAddr(String macAddr) {
        MacAddr = macAddr;
    }
}
