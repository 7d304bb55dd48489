/*
 * Row actions for comments and replies: delete, reply, other action and opening reply detail.
 * Reply methods also receive the owning comment, which ReplyDetailAdapter passes as null.
 */
package com.zenreren.themetalk.common;

import com.zenreren.themetalk.model.CommentBean;

public interface TalkCallback {
    void callbackDeleteComment(CommentBean commentBean);

    void callbackCommentOther(CommentBean commentBean);

    void callbackDeleteReply(CommentBean.ReplyInfoBean replyInfoBean, CommentBean commentBean);

    void callbalkIntoReplayDetail(CommentBean commentBean);

    void callbackReply(CommentBean.ReplyInfoBean replyInfoBean, CommentBean commentBean);
}
