package com.example.multichatroom.model;

/**
 * 一条聊天记录
 */
public class ChatItem {
    //0 单聊  1 群聊
    public int chatType;
    //会话名（房间名或对方用户名）
    public String chatName;
    public String username;
    //头像地址
    public String head;
    //文本内容，图片和语音为本地文件路径
    public String msg;
    public String sendDate;
    //0 收到  1 发出
    public int inOrOut;
    //0 发送中  1 成功  2 失败
    public int sendState;
    //语音时长（秒）
    public int voicetime;
    public String fileName;
    public String fileUrl;
    //消息类型 normal/like/audio/picture/file...
    private String msgType;

    public ChatItem(int chatType, String chatName, String username, String head, String msg, String sendDate, int inOrOut, int sendState) {
        this.chatType = chatType;
        this.chatName = chatName;
        this.username = username;
        this.head = head;
        this.msg = msg;
        this.sendDate = sendDate;
        this.inOrOut = inOrOut;
        this.sendState = sendState;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setVoicetime(int voicetime) {
        this.voicetime = voicetime;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
