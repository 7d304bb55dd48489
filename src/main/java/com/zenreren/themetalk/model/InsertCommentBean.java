/*
 * Holds the two values returned for a newly inserted comment or reply and exposes them read-only;
 * toString prints both.
 */
package com.zenreren.themetalk.model;

/**
 * 新增评论或回复的返回：新记录的 ID 和 OrderNo
 */
public class InsertCommentBean {
    private String ID;
    private String OrderNo;

    public String getID() {
        return ID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    @Override
    public String toString() {
        return "InsertCommentBean{ID='" + ID + "', OrderNo='" + OrderNo + "'}";
    }
}
