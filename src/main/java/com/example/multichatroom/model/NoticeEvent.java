package com.example.multichatroom.model;

/**
 * 收到的公告，通过EventBus分发
 */
public class NoticeEvent {
    private String msg;

    public NoticeEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
