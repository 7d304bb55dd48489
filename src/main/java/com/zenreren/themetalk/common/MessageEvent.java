/*
 * Carries a message type string with an arbitrary payload; the public fields and setters let both
 * change after construction.
 */
package com.zenreren.themetalk.common;

public class MessageEvent {

    public String messageType;
    public Object mobject;

    public MessageEvent(String messageType, Object object) {
        this.messageType = messageType;
        mobject = object;
    }

    public String getMsgType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Object getObject() {
        return mobject;
    }

    public void setMobject(Object mobject) {
        this.mobject = mobject;
    }
}
