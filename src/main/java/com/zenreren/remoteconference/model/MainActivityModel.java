/*
 * Fetches data for the main screen and hands it to MainActivityContract.View: live conference
 * lists, on-demand (bod) lists for a date, and server-status flags. Each request goes through
 * RxHttpUtils.getSInstance() with an ApiService, switches schedulers, and reports back through
 * DataObserver or CommonObserver callbacks, so every result arrives asynchronously. Several
 * methods write process-wide statics in ConstDefine (isInternet, the live and bod CDN fields) that
 * other code reads later. getLocalIp leads into analyseIsInternet, which sets isInternet. The list
 * requests call finishRefresh on both success and failure.
 */
package com.zenreren.remoteconference.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.observer.DataObserver;
import com.blankj.utilcode.util.ToastUtils;
import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.BodCdnBean;
import com.zenreren.remoteconference.bean.CdnBean;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.bean.SubSystemStateResult;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.contract.MainActivityContract;
import com.zenreren.remoteconference.util.MD5Util;
import com.zenreren.remoteconference.util.ToolUtil;
import com.socks.library.KLog;

import java.util.List;

public class MainActivityModel implements MainActivityContract.Model {

    private static final String TAG = "MainActivityModel";

    /**
     * Used only by getSubSystemsState, which needs it to build an AddressOperater and read the
     * configured base address.
     */
    private final Activity mActivity;
    /**
     * Receives every list result, refresh-state change and subsystem warning from the request
     * callbacks.
     */
    private final MainActivityContract.View mView;

    public MainActivityModel(Activity activity, MainActivityContract.View view) {
        mActivity = activity;
        mView = view;
    }

    /**
     * Picks one of four endpoints. ConstDefine.V1 selects the V1 or non-V1 API.
     * CurrentUser.UserType 1 or 2 asks only for conferences joined by that user or group; any
     * other type asks for all conferences with argument 1. On success, every branch goes through
     * getLiveInfoSuccess; on error, every branch calls finishRefresh. selectDate is never sent to
     * the server and is only passed through to showLiveList.
     */
    @Override
    public void getLive(String selectDate) {
        if (ConstDefine.V1) {
            if (CurrentUser.UserType==2||CurrentUser.UserType == 1) {
                //选择组或个人
                String userOrGroID = "";
                // Type 2 queries by GroupID and type 1 by UserID. The empty initial value is
                // always overwritten, because this block runs only for those two types.
                if (CurrentUser.UserType == 2) {
                    userOrGroID = CurrentUser.GroupID;
                } else {
                    userOrGroID = CurrentUser.UserID;
                }
                RxHttpUtils
                        .getSInstance()
                        .baseUrl(ConstDefine.WebUrl)
                        .createSApi(ApiService.class)
                        .getJoinObjectConferenceV1(userOrGroID)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(new DataObserver<List<LiveBodBean>>() {
                            @Override
                            protected void onError(String errorMsg) {
                                KLog.w(errorMsg);
                                mView.finishRefresh();
                            }

                            @Override
                            protected void onSuccess(List<LiveBodBean> data) {
                                KLog.w(data);
                                getLiveInfoSuccess(data, selectDate);
                            }

                            // Returning true keeps the observer from showing its own error toast,
                            // so a failure here is only logged and ends the refresh.
                            @Override
                            protected boolean isHideToast() {
                                return true;
                            }
                        });
            } else {
                RxHttpUtils
                        .getSInstance()
                        .baseUrl(ConstDefine.WebUrl)
                        .createSApi(ApiService.class)
                        .getAllConferenceV1(1)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(new DataObserver<List<LiveBodBean>>() {
                            @Override
                            protected void onError(String errorMsg) {
                                mView.finishRefresh();
                            }

                            @Override
                            protected void onSuccess(List<LiveBodBean> data) {
                                getLiveInfoSuccess(data, selectDate);
                            }
                        });
            }
        } else {
            if (CurrentUser.UserType==2||CurrentUser.UserType == 1) {
                //选择组或个人
                String userOrGroID = "";
                if (CurrentUser.UserType == 2) {
                    userOrGroID = CurrentUser.GroupID;
                } else {
                    userOrGroID = CurrentUser.UserID;
                }
                RxHttpUtils
                        .getSInstance()
                        .baseUrl(ConstDefine.WebUrl)
                        .createSApi(ApiService.class)
                        .getJoinObjectConference(userOrGroID)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(new DataObserver<List<LiveBodBean>>() {
                            @Override
                            protected void onError(String errorMsg) {
                                mView.finishRefresh();
                                KLog.w(errorMsg);
                            }

                            @Override
                            protected void onSuccess(List<LiveBodBean> data) {
                                KLog.w(data);
                                getLiveInfoSuccess(data, selectDate);
                            }

                            @Override
                            protected boolean isHideToast() {
                                return true;
                            }
                        });
            } else {
                // This non-V1 all-conference branch takes its base URL from
                // ConstDefine.getBaseUrl(), unlike the other three branches, which use WebUrl
                // directly.
                String webUrl = ConstDefine.getBaseUrl();
                RxHttpUtils
                        .getSInstance()
                        .baseUrl(webUrl)
                        .createSApi(ApiService.class)
                        .getAllConference(1)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(new DataObserver<List<LiveBodBean>>() {
                            @Override
                            protected void onError(String errorMsg) {
                                mView.finishRefresh();
                            }

                            @Override
                            protected void onSuccess(List<LiveBodBean> data) {
                                getLiveInfoSuccess(data, selectDate);
                            }
                        });
            }
        }

    }

    /**
     * Shared success path for all four getLive branches. It stops the refresh indicator first,
     * then hands over the list along with the caller's date unchanged.
     */
    private void getLiveInfoSuccess(List<LiveBodBean> data, String selectDate) {
        mView.finishRefresh();
        mView.showLiveList(data, selectDate);
    }

    /**
     * An empty or null date returns at once without touching the view, so finishRefresh is not
     * called on that path.
     */
    @Override
    public void getBod(String selectDate) {
        if (TextUtils.isEmpty(selectDate)) {
            return;
        }
        String filterDate = selectDate.replace("-", "");
        // Dashes are stripped and the same date is used as both ends of the range. For user u1 and
        // a 'YYYY-MM-DD' date, the query becomes 'u1|||YYYYMMDD|YYYYMMDD|'.
        String jsonVar = CurrentUser.UserID + "|||" + filterDate + "|" + filterDate + "|";
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getCollectionConferenceBod(jsonVar)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<LiveBodBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        mView.finishRefresh();
                        // Unlike getLive, this failure path shows a network-error toast to the
                        // user as well as ending the refresh.
                        ToastUtils.showShort("获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected void onSuccess(List<LiveBodBean> data) {
                        KLog.w(data);
                        mView.finishRefresh();
                        mView.showBodList(data);

                    }
                });
    }

    /**
     * Asks the server at WebUrl for a local IP string. A non-empty answer starts
     * analyseIsInternet. An empty answer or an error only shows a toast and leaves
     * ConstDefine.isInternet as it was.
     */
    @Override
    public void getLocalIp() {
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getLocalIp("1")
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        ToastUtils.showShort("获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected void onSuccess(String localIp) {
                        if (!TextUtils.isEmpty(localIp)) {
                            analyseIsInternet(localIp);
                        } else {
                            ToastUtils.showShort("获取内网地址失败");
                        }
                    }
                });
    }

    /**
     * Probes the same endpoint through a LAN address: the text that ToolUtil.analysisDomainHost
     * finds in WebUrl is replaced by localIp. A non-empty reply means the LAN address answered, so
     * isInternet becomes false. An error, a timeout or an empty reply sets it true.
     * QuestionModel.getFtpInfo reads this flag to choose between the LAN and WAN FTP addresses.
     */
    @Override
    public void analyseIsInternet(String localIp) {
        String wanUrlHost = ToolUtil.analysisDomainHost(ConstDefine.WebUrl);
        String lanUrl = ConstDefine.WebUrl.replace(wanUrlHost, localIp);

        // Two-second connect, read and write timeouts keep the probe short when the LAN address
        // cannot be reached.
        RxHttpUtils
                .getSInstance()
                .connectTimeout(2)
                .readTimeout(2)
                .writeTimeout(2)
                .baseUrl(lanUrl)
                .createSApi(ApiService.class)
                .getLocalIp("1")
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        KLog.w("Current Time:" + +System.currentTimeMillis());
                        ConstDefine.isInternet = true;
                    }

                    @Override
                    protected void onSuccess(String localIp) {
                        if (!TextUtils.isEmpty(localIp)) {
                            ConstDefine.isInternet = false;
                        } else {
                            ConstDefine.isInternet = true;
                        }
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });

    }


    /**
     * Loads live-stream CDN settings from CloudWebUrl. The request key is the MD5 of the literal
     * 'livesetting' with its characters reversed. Each non-empty response field is passed through
     * ToolUtil.decodeJson, then Base64-decoded, and stored in a ConstDefine static. An empty field
     * keeps the previous static value; a null body or an error changes nothing.
     */
    @Override
    public void getLiveCdnInfo() {
        String cdnKey = MD5Util.getMD5("livesetting");
        cdnKey = new StringBuilder(cdnKey).reverse().toString();
        String webUrl = ConstDefine.CloudWebUrl;
        KLog.w("getLiveCdnInfo-->start" + System.currentTimeMillis());
        RxHttpUtils
                .getSInstance()
                .cache(Boolean.TRUE)
                .baseUrl(webUrl)
                .createSApi(ApiService.class)
                .getCdnSetting(cdnKey)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<CdnBean>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                    }

                    @Override
                    protected void onSuccess(CdnBean data) {
                        KLog.w("getLiveCdnInfo-->end" + System.currentTimeMillis());
                        if (data != null) {
                            if (!TextUtils.isEmpty(data.getDomainName())) {
                                String domainName = ToolUtil.decodeJson(data.getDomainName());
                                domainName = new String(Base64.decode(domainName, Base64.DEFAULT));
                                ConstDefine.LIVE_CDN_DORMAIN = domainName;
                            }

                            if (!TextUtils.isEmpty(data.getKey())) {
                                String key = ToolUtil.decodeJson(data.getKey());
                                key = new String(Base64.decode(key, Base64.DEFAULT));
                                ConstDefine.LIVE_CDN_KEY = key;
                            }

                            if (!TextUtils.isEmpty(data.getValidTime())) {
                                String valid = ToolUtil.decodeJson(data.getValidTime());
                                valid = new String(Base64.decode(valid, Base64.DEFAULT));
                                // The decoded valid time must be a decimal integer string, since
                                // Integer.parseInt throws NumberFormatException for anything else.
                                ConstDefine.LIVE_CDN_VALIDTIME = Integer.parseInt(valid);
                            }
                        }

                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }

                    @Override
                    protected String setTag() {
                        return "getCdnSetting";
                    }
                });
    }


    /**
     * Checks subsystem D65 for the current school against the base address configured in
     * AddressOperater. The security code is the reversed MD5 of the system ID, and the system ID
     * is passed both first and third. showSubSystemExit runs only when the first entry matches D65
     * and its state is not 1. A null body, a status other than "200", an empty list or a different
     * first ID all end silently.
     */
    @Override
    public void getSubSystemsState() {
        String mBaseAddress = new AddressOperater(mActivity).getBaseAddress();
        String mSysID = "D65";
        String code = mSysID;
        String securityCode = MD5Util.getMD5(code);
        securityCode = new StringBuilder(securityCode).reverse().toString();
        RxHttpUtils
                .getSInstance()
                .cache(Boolean.TRUE)
                .baseUrl(mBaseAddress)   //这里取自配置地址
                .createSApi(ApiService.class)
                .getSubSystemsState(mSysID, securityCode, mSysID, CurrentUser.SchoolID)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<SubSystemStateResult>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.i(errorMsg);
                    }

                    @Override
                    protected void onSuccess(SubSystemStateResult data) {
                        if (data == null) {
                            return;
                        }


                        if (!data.getStatusCode().equals("200")) {
                            return;
                        }

                        List<SubSystemStateResult.DataBean> dataBeanList = data.getData();
                        if (!dataBeanList.isEmpty()) {
                            // Only the first entry is examined; any further entries are ignored.
                            SubSystemStateResult.DataBean dataBean = dataBeanList.get(0);
                            if (dataBean.getSysID().equals(mSysID)) {
                                if (dataBean.getSysState() == 1) {
                                    KLog.w("子系统正常");
                                    //子系统处于正常状态
                                } else {
                                    mView.showSubSystemExit();
                                }
                            }
                        }
                    }
                });
    }


    //获取点播回看CDN配置信息
    private void getBodCDNSetting() {
        //获取加密的schoolId
        String schoolId = CurrentUser.SchoolID;
        // The security code is the reversed MD5 of the school ID, while the school ID itself is
        // sent Base64-encoded with the DEFAULT flag.
        String securityCode = MD5Util.getMD5(schoolId);
        securityCode = new StringBuilder(securityCode).reverse().toString();
        schoolId = new String(android.util.Base64.encode(schoolId.getBytes(), android.util.Base64.DEFAULT));

        String webUrl = ConstDefine.CloudWebUrl;
        RxHttpUtils
                .getSInstance()
                .baseUrl(webUrl)
                .createSApi(ApiService.class)
                .getvodsetting(securityCode, schoolId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<BodCdnBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                    }

                    @Override
                    protected void onSuccess(List<BodCdnBean> data) {

                        if (data == null || data.isEmpty()) {
                            return;
                        }

                        // Only the first CDN entry is used. Its valid time, auth key and domain
                        // each pass through decodeJson and then Base64 decoding, as in
                        // getLiveCdnInfo, and land in the BOD_* statics. Unlike there, no field is
                        // checked for emptiness first.
                        BodCdnBean bodCdnBean = data.get(0);

                        String cdnValidTime = ToolUtil.decodeJson(bodCdnBean.getValidTime());
                        cdnValidTime = new String(Base64.decode(cdnValidTime, Base64.DEFAULT));
                        int validTime = Integer.parseInt(cdnValidTime);
                        ConstDefine.BOD_VALID_TIME = validTime;

                        String cdnPrivateKey = ToolUtil.decodeJson(bodCdnBean.getAuthKey());
                        cdnPrivateKey = new String(Base64.decode(cdnPrivateKey, Base64.DEFAULT));
                        ConstDefine.BOD_PRIVATEKEY = cdnPrivateKey;

                        String cdnDomain = ToolUtil.decodeJson(bodCdnBean.getDomainName());
                        cdnDomain = new String(Base64.decode(cdnDomain, Base64.DEFAULT));
                        ConstDefine.BOD_DOMAIN_NAME = cdnDomain;

                    }
                });
    }



}
