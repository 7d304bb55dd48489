/*
 * Pairs an event name with an untyped payload; both fields are public and can be changed.
 */
package com.zenreren.remoteconference.event;

/**
 * EventBus 事件：name 为事件名，object 为随事件传递的数据（由接收方按事件名转换）
 */
public class MessageEvent {
    public String name;
    public Object object;

    public MessageEvent(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }
}
