/*
 * Immutable pair posted as an event, made of a title and an untyped payload, both set once in the
 * constructor.
 */
package com.zenreren.remoteconference.util;

/**
 * EventBus 事件：title 为事件名（如 "naming" 点名），msg 为数据（点名时间）
 */
public class EventThing {
    private final String title;
    private final Object msg;

    public EventThing(String title, Object msg) {
        this.title = title;
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public Object getMsg() {
        return msg;
    }
}
