/*
 * Retrofit declarations for the comment and server endpoints. Each is a GET whose method is fixed
 * in the path and whose arguments travel as one params query value, and each returns an RxJava
 * Observable of a BaseData wrapper.
 */
package com.zenreren.themetalk.api;

import com.allen.library.bean.BaseData;
import com.zenreren.themetalk.model.CommentBean;
import com.zenreren.themetalk.model.FtpBean;
import com.zenreren.themetalk.model.InsertCommentBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("IClassroom/WebApi/Comment.ashx?method=OC_GetReply")
    Observable<BaseData<List<CommentBean.ReplyInfoBean>>> GetReply(@Query("params") String params);

    @GET("IClassroom/WebApi/Comment.ashx?method=OC_GetComment")
    Observable<BaseData<List<CommentBean>>> getMultiComment(@Query("params") String params);

    /**
     * Inserting a comment or a reply both yield a list of InsertCommentBean.
     */
    @GET("IClassroom/WebApi/Comment.ashx?method=OC_InsertComment")
    Observable<BaseData<List<InsertCommentBean>>> InsertMultiComment(@Query("params") String params);

    @GET("IClassroom/WebApi/Comment.ashx?method=OC_InsertReply")
    Observable<BaseData<List<InsertCommentBean>>> InsertMultiReply(@Query("params") String params);
    /**
     * Both deletions carry a plain String payload.
     */
    @GET("IClassroom/WebApi/Comment.ashx?method=DeleteComment")
    Observable<BaseData<String>> DeleteComment(@Query("params") String params);
    @GET("IClassroom/WebApi/Comment.ashx?method=DeleteReply")
    Observable<BaseData<String>> DeleteReply(@Query("params") String params);
    /**
     * Unlike the others, params here is an int.
     */
    @GET("IClassroom/WebApi/Server.ashx?method=GetFtpServerInfo")
    Observable<BaseData<List<FtpBean>>> GetFtpServerInfo(@Query("params") int parames);

}
