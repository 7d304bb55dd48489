/*
 * Retrofit interface declaring the app's HTTP endpoints, each returning an RxJava Observable. Most
 * calls hit a handler URL with the operation fixed as method=… and pack all arguments into one
 * query value named "Params" or "params", sent with exactly that casing. Many operations come in
 * pairs: an IClassroom/WebApi path and a CourseCenter/MCC variant with a V1 suffix. Methods typed
 * Observable<String> receive the raw body for the caller to parse. BaseData and other bean types
 * are built by Gson, using the converters registered in BaseApplication.
 */
package com.zenreren.remoteconference.app;

import com.allen.library.bean.BaseData;
import com.zenreren.remoteconference.bean.BodCdnBean;
import com.zenreren.remoteconference.bean.CdnBean;
import com.zenreren.remoteconference.bean.ConferenceMaterialBean;
import com.zenreren.remoteconference.bean.FtpBean;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.bean.MaterialBean;
import com.zenreren.remoteconference.bean.QuestionBean;
import com.zenreren.remoteconference.bean.SignStatusResult;
import com.zenreren.remoteconference.bean.SubSystemStateResult;
import com.zenreren.remoteconference.bean.TeacherBean;
import com.zenreren.remoteconference.bean.VoteBean;
import com.zenreren.remoteconference.bean.VoteInfo;
import com.zenreren.remoteconference.model.BlackBean;
import com.zenreren.remoteconference.zmq.ServerBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    //获取版本名
    @GET("api/home/versions")
    Observable<BaseData<String>> getVersions();

    /**
     * Because the path starts with "/", Retrofit resolves it against the host root of the base
     * URL. The url value is percent-encoded as a path segment, since encoded is not set.
     */
    @GET("/{url}")
    Observable<String> randomHttp(@Path("url") String url, @Query("method") String method, @Query("Params") String params);


    /**
     * Takes an int and sends it as lowercase "params". The V1 variant below sends the same kind of
     * value as "Params" to the CourseCenter handler.
     */
    @GET("IClassroom/WebAPI/Conference.ashx?method=GetAllConference")
    Observable<BaseData<List<LiveBodBean>>> getAllConference(@Query("params") int params);

    @GET("CourseCenter/MCC/LiveConference.ashx?method=GetAllConference")
    Observable<BaseData<List<LiveBodBean>>> getAllConferenceV1(@Query("Params") int params);

    /**
     * Conferences a user (UserType 1: UserID) or a class (UserType 2: GroupID) takes part in.
     */
    @GET("IClassroom/WebAPI/Conference.ashx?method=GetJoinObjectConference")
    Observable<BaseData<List<LiveBodBean>>> getJoinObjectConference(@Query("params") String params);

    /**
     * Same operation as getJoinObjectConference, but on the CourseCenter path and with the
     * argument named "Params".
     */
    @GET("CourseCenter/MCC/LiveConference.ashx?method=GetJoinObjectConference")
    Observable<BaseData<List<LiveBodBean>>> getJoinObjectConferenceV1(@Query("Params") String params);

    /**
     * Paths here spell the folder WebApi while others use WebAPI. Each is sent exactly as written,
     * so keep the spelling when editing.
     */
    @GET("IClassroom/WebApi/Conference.ashx?method=GetMobileTeacherInfo")
    Observable<BaseData<List<TeacherBean>>> getMobileTeacherInfo(@Query("Params") String params);


    /**
     * Returns the raw response text, so the caller decodes the result. Unlike the typed conference
     * lists, the body is not mapped to LiveBodBean here.
     */
    @GET("IClassroom/WebApi/Conference.ashx?method=SearchAllConference")
    Observable<String> searchAllConference(@Query("Params") String params);

    /**
     * CourseCenter counterpart of searchAllConference, although the server method name differs:
     * GetConferenceBySearch.
     */
    @GET("CourseCenter/MCC/LiveConference.ashx?method=GetConferenceBySearch")
    Observable<String> searchAllConferenceV1(@Query("Params") String params);


    /**
     * Calls GetCollectedConference, which is a different server method from
     * GetCollectionConference below.
     */
    @GET("IClassroom/WebAPI/Conference.ashx?method=GetCollectedConference")
    Observable<BaseData<List<LiveBodBean>>> getFav(@Query("params") String params);


    /**
     * Same URL and argument as getCollectionConferenceBod. This one yields the raw body, while the
     * next parses it into BaseData<List<LiveBodBean>>.
     */
    @GET("IClassroom/WebApi/Conference.ashx?method=GetCollectionConference")
    Observable<String> getCollectionConference(@Query("Params") String params);

    /**
     * Typed twin of getCollectionConference. Both call GetCollectionConference with "Params".
     */
    @GET("IClassroom/WebApi/Conference.ashx?method=GetCollectionConference")
    Observable<BaseData<List<LiveBodBean>>> getCollectionConferenceBod(@Query("Params") String params);

    /**
     * Paged variant. Any page arguments travel inside the single Params string.
     */
    @GET("IClassroom/WebApi/Conference.ashx?method=GetPageCollectionConference")
    Observable<BaseData<List<LiveBodBean>>> getPageCollectionConference(@Query("Params") String params);


    /**
     * Raw-text result. The CourseCenter version follows with the same argument name.
     */
    @GET("IClassroom/WebApi/Conference.ashx?method=IsConferenceExist")
    Observable<String> isConferenceExist(@Query("Params") String params);

    @GET("CourseCenter/MCC/LiveConference.ashx?method=IsConferenceExist")
    Observable<String> isConferenceExistV1(@Query("Params") String params);

    /**
     * 获取源配置
     *
     * @param params
     * @return
     */
    @GET("SysMgr/CDNSetting/Api/Service_CDNSetting.ashx?method=getlivesetting")
    Observable<BaseData<CdnBean>> getCdnSetting(@Query("seccode") String params);

    /**
     * Takes two values: the security code as "seccode" and the request arguments as "Params". The
     * live-setting call above sends only seccode, under the Java name params.
     */
    @GET("SysMgr/CDNSetting/Api/Service_CDNSetting.ashx?method=getvodsetting")
    Observable<BaseData<List<BodCdnBean>>> getvodsetting(@Query("seccode") String seccode, @Query("Params") String params);


    /**
     * The ip argument is sent as the Params query value.
     */
    @GET("IClassroom/WebApi/Common.ashx?method=getlocalip")
    Observable<BaseData<String>> getLocalIp(@Query("Params") String ip);


    /**
     * Returns FtpBean directly instead of a BaseData wrapper, so the whole body is mapped onto
     * that bean. The int argument is sent as lowercase "params".
     */
    @GET("IClassroom/WebAPI/Server.ashx?method=GetFtpServerInfo")
    Observable<FtpBean> getFtpInfo(@Query("params") int sectcode);


    /**
     * Raw-text result. The V1 variant below calls the same method name under CourseCenter/MCC.
     */
    @GET("IClassroom/WebApi/Server.ashx?method=GetOpenfireServerInfo")
    Observable<String> getOpenfireServerInfo(@Query("Params") String params);

    @GET("CourseCenter/MCC/Server.ashx?method=GetOpenfireServerInfo")
    Observable<String> getOpenfireServerInfoV1(@Query("Params") String params);


    /**
     * The server time arrives as a String inside BaseData, so parsing it is left to the caller.
     */
    @GET("IClassroom/WebApi/Common.ashx?method=GetSystemTime")
    Observable<BaseData<String>> getSystemTime(@Query("Params") String params);

    //获取ip，端口号
    @GET("IClassroom/WebAPI/Server.ashx?method=GetHttpServerInfo")
    Observable<String> getHttpInfo(@Query("params") int params);

    /**
     * Server list parsed into ServerBean objects from the zmq package.
     */
    @GET("IClassroom/WebApi/Server.ashx?method=GetServerInfo")
    Observable<BaseData<List<ServerBean>>> getServerInfo(@Query("params") String params);

    /**
     * Both lock-info variants take an int under "Params" and return raw text.
     */
    @GET("IClassroom/WebApi/Common.ashx?method=GetLockInfo")
    Observable<String> getLockInfo(@Query("Params") int params);

    @GET("CourseCenter/MCC/Common.ashx?method=GetLockInfo")
    Observable<String> getLockInfoV1(@Query("Params") int params);

    /**
     * Blacklist entries are parsed into BlackBean under lowercase "params".
     */
    @GET("IClassroom/WebApi/Course.ashx?method=GetBlacklist")
    Observable<BaseData<List<BlackBean>>> getBlacklist(@Query("params") String params);


    // 获取投票
    @GET("IClassroom/WebAPI/ConferenceVote.ashx?method=GetMobileVoteIntro")
    Observable<BaseData<List<VoteBean>>> getMobileVoteIntro(@Query("Params") String params);

    // 获取投票内容
    @GET("IClassroom/WebAPI/ConferenceVote.ashx?method=GetMobileVoteInfo")
    Observable<BaseData<List<VoteInfo>>> getMobileVoteInfo(@Query("Params") String params);

    /**
     * Single ConferenceMaterialBean rather than a list, unlike getConferenceRes.
     */
    @GET("IClassroom/WebAPI/Resource.ashx?method=GetBodConferenceRes")
    Observable<BaseData<ConferenceMaterialBean>> getBodConferenceRes(@Query("params") String params);

    //提交答题
    @Multipart
    @POST("IClassroom/WebApi/ConferenceQuestion.ashx")
    Observable<BaseData<String>> insertAnswer(@Part("method") RequestBody info, @Part("Params") RequestBody params);

    // 获取课件
    @GET("IClassroom/WebAPI/Resource.ashx?method=GetConferenceRes")
    Observable<BaseData<List<MaterialBean>>> getConferenceRes(@Query("params") String params);

    // 获取课件
    @GET("CourseCenter/MCC/Resource.ashx?method=GetConferenceResByDirID")
    Observable<String> getConferenceResByDirID(@Query("Params") String params);

    // 提交投票
    @Multipart
    @POST("IClassroom/WebAPI/ConferenceVote.ashx")
    Observable<BaseData<String>> insertVoteRecordList(@Part("method") RequestBody info, @Part("Params") RequestBody params);


    // 获取问题
    @GET("IClassroom/WebApi/ConferenceQuestion.ashx?method=GetConferenceQuestion")
    Observable<BaseData<List<QuestionBean>>> getConferenceQuestion(@Query("params") String params);


    //点赞课程
    @GET("IClassroom/WebApi/Course.ashx?method=InsertCourseThumbUp")
    Observable<BaseData<String>> insertCourseThumbUp(@Query("Params") String params);

    /**
     * Follows the one-Params GET pattern and returns a BaseData<String> result.
     */
    @GET("IClassroom/WebApi/Conference.ashx?method=InsertCollection")
    Observable<BaseData<String>> insertCollection(@Query("Params") String params);


    //根据课程id，获取课程的资源
    @GET("CourseCenter/MCC/TeleEducation.ashx?method=GetShareData")
    Observable<BaseData<List<MaterialBean>>> getShareData(@Query("Params") String params);


    /**
     * All four locker calls send the same pair of values: the arguments as "Params" and a ticket
     * as "SecCode". They all return raw text.
     */
    @GET("LockerMgr/API/Service_LockerMgr.ashx?method=GetSubSystemLockerInfoByID")
    Observable<String> getSubSystemLockerInfoByID(@Query("Params") String params, @Query("SecCode") String ticket);

    /**
     * Method name starts with a capital letter, unlike its siblings. Callers must use it as
     * spelled.
     */
    @GET("LockerMgr/API/Service_LockerMgr.ashx?method=SetNewLockPoint")
    Observable<String> SetNewLockPoint(@Query("Params") String params, @Query("SecCode") String ticket);

    /**
     * Same inputs as SetNewLockPoint, on the FreeLockPoint server method.
     */
    @GET("LockerMgr/API/Service_LockerMgr.ashx?method=FreeLockPoint")
    Observable<String> freeLockPoint(@Query("Params") String params, @Query("SecCode") String ticket);

    /**
     * Same inputs, on the RefreshLockPoint server method.
     */
    @GET("LockerMgr/API/Service_LockerMgr.ashx?method=RefreshLockPoint")
    Observable<String> refreshLockPoint(@Query("Params") String params, @Query("SecCode") String ticket);

    //获取签到状态
    @GET("api/conference/signStutus")
    Observable<BaseData<SignStatusResult>> getSignStutus(@Query("conferenceid") String conferenceid, @Query("userid") String userid);

    // 格式如下： appid 应用程序ID。
    //access_token 访问Token。
    //sysIDs      子系统编码，多个用逗号分割， 如SCC_NEW,CDN_NEW 等 。
    @GET("BaseApi/Global/GetSubSystemsState")
    Observable<SubSystemStateResult> getSubSystemsState(@Query("appid") String appid, @Query("access_token") String access_token
            , @Query("sysIDs") String sysids, @Query("schoolId") String schoolId);

}
