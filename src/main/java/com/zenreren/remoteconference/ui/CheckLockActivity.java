/*
 * Decides whether the signed-in user may enter the app, then opens either the main screen or the
 * login screen. After `onCreate` it checks the user type and fetches the subsystem server address
 * over SOAP. It stores that address and goes to `AppActivity`. A second chain of checks, entered
 * through `checkV2` or `checkOldCompat`, works out which server interface is present and asks
 * whether live and on-demand features are locked. The answers go into static `ConstDefine` fields
 * that other screens read. Each step is an asynchronous request whose callback starts the next, so
 * call order comes from this nesting, not from activity state.
 */
package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ab.soap.AbSoapParams;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.observer.DataObserver;
import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.authentication.utils.EncryptUtil;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.BodCdnBean;
import com.zenreren.remoteconference.bean.CdnBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.util.MD5Util;
import com.zenreren.remoteconference.util.SoapUtil;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.webservice.DataFormat;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 描述：校验资源是否加锁
 */
public class CheckLockActivity extends FragmentActivity {
    private final static String TAG = "CheckLockActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check starts straight after the layout is set, so this activity only serves as a
        // waiting screen until a request callback navigates away.
        setContentView(R.layout.activity_check_lock);
        checkUserPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading dialog is shown on each resume, not just once; `onDestroy` removes it when a
        // navigation path finishes the activity.
        AbDialogUtil.showProgressDialog(this, 0, "正在加载");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AbDialogUtil.removeDialog(this);
    }

    /**
     * Only user types 0, 1 and 2 go on to the server lookup; any other value logs out, shows a
     * no-permission message and opens `LoginActivity`.
     */
    public void checkUserPermission() {
        Log.i(TAG, "checkUserPermission: CurrentUser.UserType "+CurrentUser.UserType);
        if(CurrentUser.UserType == 0||CurrentUser.UserType == 1||CurrentUser.UserType == 2){
                getServerInfo();
        } else {
            // The session is logged out before the login screen opens, and `finish()` drops this
            // activity so that back from the login screen does not return here.
            new LoginOperate(getApplicationContext()).logOut();
            AbToastUtil.showToast(getApplicationContext(), "该账号没有登录权限");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Asks the basic web service for the subsystem server address, stores it in
     * `ConstDefine.WebUrl` and then opens the main screen.
     */
    private void getServerInfo() {
        // For a base address B the URL is B followed by
        // `Base/WS/Service_Basic.asmx?=WS_G_GetSubSystemServerInfo`, so no separator is added and
        // B has to end with one.
        String baseUrl = new AddressOperater(getApplicationContext()).getBaseAddress() + "Base/WS/Service_Basic.asmx?=" + "WS_G_GetSubSystemServerInfo";
        final AbSoapParams params = new AbSoapParams();
        // The system ID is a fixed value and the subject ID is sent empty.
        params.put("sysID", "D00");
        params.put("subjectID", "");

        Observable.create(new ObservableOnSubscribe<SoapObject>() {
            @Override
            public void subscribe(ObservableEmitter<SoapObject> e) {
                // The blocking SOAP call sits inside `subscribe`, so it runs only when the chain
                // is subscribed. The namespace and method name passed here must match the method
                // named in the URL.
                e.onNext(SoapUtil.getWebServiceResult("http://LGCPWS_Basic.org/", "WS_G_GetSubSystemServerInfo", baseUrl, params));
            }
        }).compose(Transformer.<SoapObject>switchSchedulers()).subscribe(new Consumer<SoapObject>() {
            @Override
            public void accept(SoapObject soapObject) {
                KLog.w(soapObject);
                Log.i(TAG, "onSuccess: " + soapObject.toString());
                // `WebUrl` is written before navigating because `checkV2`, `checkOldCompat` and
                // the old-interface branches of the lock checks use it as their base URL.
                ConstDefine.WebUrl = DataFormat.getInstance().getServerInfo(soapObject);
                gotoMainActivity();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure is only printed, so no navigation happens and the activity stays on
                // its loading screen.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Common end of the success paths. Some callers reach it while requests they started are still
     * running, so those finish after this activity has closed.
     */
    private void gotoMainActivity() {
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }

    /**
     * Probes the server to choose between the V1 and V2 interfaces, records the choice in
     * `ConstDefine.V1`, then runs `checkLiveLock` either way.
     */
    private void checkV2() {
        // This request alone sets timeouts of 2, which keeps the probe short, because a failure is
        // itself read as an answer.
        RxHttpUtils.getSInstance().
                connectTimeout(2).
                readTimeout(2).
                writeTimeout(2).
                baseUrl(ConstDefine.WebUrl).
                createSApi(ApiService.class).
                getOpenfireServerInfo("OPenfire").
                compose(Transformer.<String>switchSchedulers()).
                subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w("当前是V1环境");
                        // Any error, including a network failure, is taken to mean V1.
                        ConstDefine.V1 = true;
                        checkLiveLock();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        KLog.w("当前是V2环境");
                        ConstDefine.V1 = false;
                        checkLiveLock();
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }

    /**
     * Sets `ConstDefine.OLD_COMPAT` from the lock-info query with code 33 against `WebUrl`, then
     * runs `checkLiveLock`. An error clears the flag, which sends `checkLiveLock` down the newer
     * signed request instead.
     */
    private void checkOldCompat() {
        //老接口请求
        RxHttpUtils.getSInstance().
                baseUrl(ConstDefine.WebUrl).
                createSApi(ApiService.class).
                getLockInfo(33).
                compose(Transformer.<String>switchSchedulers()).
                subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.e(errorMsg);
                        ConstDefine.OLD_COMPAT = false;
                        checkLiveLock();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        KLog.w(data);
                        // The flag comes from parsing the response body, so a successful response
                        // can still set it to false.
                        ConstDefine.OLD_COMPAT = DataFormat.getInstance().getOldCompatFlag(data);
                        checkLiveLock();
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }

    /**
     * Chooses among three live-lock queries. When `OLD_COMPAT` is set, `V1` selects the V1 or
     * plain lock-info call with code 78 against `WebUrl`. Otherwise a signed request with code 78
     * goes to the base address. A request error or a locked answer ends in logout and the login
     * screen.
     */
    private void checkLiveLock() {
        if (ConstDefine.OLD_COMPAT) {
            if (ConstDefine.V1) {
                RxHttpUtils.getSInstance().
                        baseUrl(ConstDefine.WebUrl).
                        createSApi(ApiService.class).
                        getLockInfoV1(78).
                        compose(Transformer.<String>switchSchedulers()).
                        subscribe(new CommonObserver<String>() {
                            @Override
                            protected void onError(String errorMsg) {
                                KLog.e(errorMsg);
                                failLock();
                            }

                            @Override
                            protected void onSuccess(String data) {
                                KLog.w(data);
                                // With the V1 interface an open master switch leads to the V1
                                // on-demand check, not straight to the main screen.
                                if (DataFormat.getInstance().getOldLockFlag(data)) {
                                    //总开关没加锁，继续校验V1点播
                                    checkCloudBodLock();
                                } else {
                                    //加锁，不允许登录
                                    new LoginOperate(getApplicationContext()).logOut();
                                    AbToastUtil.showToast(getApplicationContext(), "锁控已失效，请联系管理员");
                                    startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
                                    finish();
                                }
                            }
                        });
            } else {
                RxHttpUtils.getSInstance().
                        baseUrl(ConstDefine.WebUrl).
                        createSApi(ApiService.class).
                        getLockInfo(78).
                        compose(Transformer.<String>switchSchedulers()).
                        subscribe(new CommonObserver<String>() {
                            @Override
                            protected void onError(String errorMsg) {
                                KLog.e(errorMsg);
                                failLock();
                            }

                            @Override
                            protected void onSuccess(String data) {
                                KLog.w(data);
                                // On the non-V1 old interface an open switch skips every on-demand
                                // check and goes straight to the main screen.
                                if (DataFormat.getInstance().getOldLockFlag(data)) {
                                    //总开关没加锁，继续走老接口
                                    gotoMainActivity();
                                } else {
                                    //加锁，不允许登录
                                    new LoginOperate(getApplicationContext()).logOut();
                                    AbToastUtil.showToast(getApplicationContext(), "锁控已失效，请联系管理员");
                                    startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
                                    finish();
                                }
                            }
                        });
            }

        } else {
            // The request time is JSON-encoded by `ToolUtil` before it is used in both the
            // signature and the parameter, so both carry the same text.
            String timeStr = ToolUtil.encodeJson(ToolUtil.getRequestTime());
            // The signature is the MD5 of the code followed by the time, with its characters
            // reversed. With time text T it is MD5 of `78T` read backwards, while the parameter
            // below becomes `78|T`.
            String secStr = new StringBuffer(MD5Util.getMD5("78" + timeStr)).reverse().toString();
            String param = String.format("%s|%s", "78", timeStr);
            // This branch uses the base address from `AddressOperater`, not `WebUrl`.
            String baseUrl = new AddressOperater(getApplicationContext()).getBaseAddress();
            RxHttpUtils.getSInstance().
                    baseUrl(baseUrl).
                    createSApi(ApiService.class).
                    getSubSystemLockerInfoByID(param, secStr).
                    compose(Transformer.<String>switchSchedulers()).
                    subscribe(new CommonObserver<String>() {
                        @Override
                        protected void onError(String errorMsg) {
                            KLog.e(errorMsg);
                            // A request error here is handled as an invalid lock, not as a network
                            // failure, so it shows a different message from `failLock`.
                            new LoginOperate(getApplicationContext()).logOut();
                            AbToastUtil.showToast(getApplicationContext(), "锁控已失效，请联系管理员");
                            startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
                            finish();
                        }

                        @Override
                        protected void onSuccess(String data) {
                            KLog.w(data);
                            // A true flag means the live lock is open, so the user-count check
                            // follows.
                            if (DataFormat.getInstance().getLockFlag(data)) {
                                //直播锁，没有加锁
                                checkLiveNumLock();
                            } else {
                                //加锁，不允许登录
                                new LoginOperate(getApplicationContext()).logOut();
                                AbToastUtil.showToast(getApplicationContext(), "亲，当前应用未授权开放，请联系管理员!");
                                startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
                            }
                            // `finish()` runs for both outcomes, including the path that has just
                            // started `checkLiveNumLock`.
                            finish();
                        }
                    });
        }
    }

    /**
     * Registers a usage point for the current user and acts on the returned status. Status 1
     * continues to the V1 on-demand check or to the CDN check, depending on `ConstDefine.V1`. Any
     * other status logs out.
     */
    private void checkLiveNumLock() {
        //使用人数检验是否加锁
        String userid = CurrentUser.UserID;
        // For user ID `u1` the parameter is `000|u1` and the signature is MD5 of `000u1` reversed.
        String secCode = new StringBuffer(MD5Util.getMD5("000" + userid)).reverse().toString();
        //如果没有加锁，再请求网管校验直播锁号
        String baseUrl = new AddressOperater(getApplicationContext()).getBaseAddress();
        RxHttpUtils.getSInstance().
                baseUrl(baseUrl).
                createSApi(ApiService.class).
                SetNewLockPoint("000|" + userid, secCode).
                compose(Transformer.<String>switchSchedulers()).
                subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.e(errorMsg);
                        failLock();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        KLog.w(data);
                        // The status is compared as a string, so `1` and `0` must arrive exactly
                        // as those characters.
                        String type = DataFormat.getInstance().getLockFlagNum(data);
                        switch (type) {
                            case "1":
                                if (ConstDefine.V1) {
                                    //未加锁，继续，校验V1点播
                                    checkCloudBodLock();
                                } else {
                                    //如果没有加锁，继续校验V2点播
                                    checkCdnLock();
                                }
                                break;
                            // This case has no break and falls into `default`, so status 0 shows
                            // the user-count message and then takes the shared logout steps.
                            case "0":
                                AbToastUtil.showToast(getApplicationContext(), "亲，当前应用使用人数操作限制，请联系管理员！");
                            default:
                                // This test stops the second, on-demand message from also showing
                                // when status 0 fell through.
                                if (!type.equals("0")) {
                                    AbToastUtil.showToast(getApplicationContext(), "亲，当前应用点播锁控问题，请联系管理员!");
                                }
                                new LoginOperate(getApplicationContext()).logOut();
                                startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
                                finish();
                                break;
                        }
                    }
                });
    }

    /**
     * Queries the lock with code 111, signed the same way as the live lock, and records the answer
     * in `ConstDefine.CDN_HAS_LOCK`. Every outcome ends on the main screen.
     */
    private void checkCdnLock() {
        String requestTime = ToolUtil.encodeJson(ToolUtil.getRequestTime());
        String sign = new StringBuffer(MD5Util.getMD5("111" + requestTime)).reverse().toString();
        String param = String.format("%s|%s", "111", requestTime);
        String baseUrl = new AddressOperater(getApplicationContext()).getBaseAddress();
        RxHttpUtils.getSInstance().
                baseUrl(baseUrl).
                createSApi(ApiService.class).
                getSubSystemLockerInfoByID(param, sign).
                compose(Transformer.<String>switchSchedulers()).
                subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.e(errorMsg);
                        // A request error is treated as no CDN lock and does not log out.
                        ConstDefine.CDN_HAS_LOCK = false;
                        gotoMainActivity();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        KLog.w(data);
                        if (DataFormat.getInstance().getLockFlag(data)) {
                            //有锁
                            ConstDefine.CDN_HAS_LOCK = true;
                            // The cloud address fetch starts here, but `gotoMainActivity` below
                            // runs at once. Its results reach `ConstDefine` only when its
                            // callbacks complete later.
                            getCloudBaseServerAddr();
                        } else {
                            //无锁
                            ConstDefine.CDN_HAS_LOCK = false;
                        }
                        gotoMainActivity();
                    }
                });
    }

    /**v1云点播的权限校验
     */
    private void checkCloudBodLock() {
        // On the old interface only `cloudbodHasLock` is set, from the code 79 query on the same
        // interface the live lock used. On the newer interface a locked answer leads on to
        // `checkBodNumLock`. Request errors in every branch go to `failLock`.
        if (ConstDefine.OLD_COMPAT) {
            //校验中控下发的点播锁
            if (ConstDefine.V1) {
                RxHttpUtils.getSInstance().
                        baseUrl(ConstDefine.WebUrl).
                        createSApi(ApiService.class).
                        getLockInfoV1(79).
                        compose(Transformer.<String>switchSchedulers()).
                        subscribe(new CommonObserver<String>() {
                            @Override
                            protected void onError(String errorMsg) {
                                KLog.e(errorMsg);
                                failLock();
                            }

                            @Override
                            protected void onSuccess(String data) {
                                KLog.w(data);
                                // The parsed flag is stored as it is, and the user continues to
                                // the main screen whatever its value.
                                if (DataFormat.getInstance().getOldLockFlag(data)) {
                                    //加锁
                                    ConstDefine.cloudbodHasLock = true;
                                } else {
                                    //没加锁
                                    ConstDefine.cloudbodHasLock = false;
                                }
                                gotoMainActivity();
                            }
                        });
            } else {
                RxHttpUtils.getSInstance().
                        baseUrl(ConstDefine.WebUrl).
                        createSApi(ApiService.class).
                        getLockInfo(79).
                        compose(Transformer.<String>switchSchedulers()).
                        subscribe(new CommonObserver<String>() {
                            @Override
                            protected void onError(String errorMsg) {
                                KLog.e(errorMsg);
                                failLock();
                            }

                            @Override
                            protected void onSuccess(String data) {
                                KLog.w(data);
                                if (DataFormat.getInstance().getOldLockFlag(data)) {
                                    //加锁
                                    ConstDefine.cloudbodHasLock = true;
                                } else {
                                    //没加锁
                                    ConstDefine.cloudbodHasLock = false;
                                }
                                gotoMainActivity();
                            }
                        });
            }
        } else {
            // Same signing scheme as the live lock, with code 79; for time text T the parameter is
            // `79|T`.
            String timeStr = ToolUtil.encodeJson(ToolUtil.getRequestTime());
            String secStr = new StringBuffer(MD5Util.getMD5("79" + timeStr)).reverse().toString();
            String param = String.format("%s|%s", "79", timeStr);
            String baseUrl = new AddressOperater(getApplicationContext()).getBaseAddress();
            RxHttpUtils.getSInstance().
                    baseUrl(baseUrl).
                    createSApi(ApiService.class).
                    getSubSystemLockerInfoByID(param, secStr).
                    compose(Transformer.<String>switchSchedulers()).
                    subscribe(new CommonObserver<String>() {
                        @Override
                        protected void onError(String errorMsg) {
                            KLog.e(errorMsg);
                            failLock();
                        }

                        @Override
                        protected void onSuccess(String data) {
                            KLog.w(data);
                            // A true flag here sets `cloudbodHasLock` and adds a user-count check
                            // before the main screen; false goes straight there.
                            if (DataFormat.getInstance().getLockFlag(data)) {
                                //加锁，继续校验使用人数
                                ConstDefine.cloudbodHasLock = true;
                                checkBodNumLock();
                            } else {
                                //没加锁
                                ConstDefine.cloudbodHasLock = false;
                                gotoMainActivity();
                            }
                        }
                    });
        }
    }

    /**
     * Shared exit for failed lock requests: logs out, shows a network-error message, opens
     * `LoginActivity` and finishes this activity.
     */
    private void failLock() {
        new LoginOperate(getApplicationContext()).logOut();
        AbToastUtil.showToast(getApplicationContext(), "获取锁控信息失败，请检查网络连接!");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**v2 点播的权限校验
     */
    private void checkBodNumLock() {
        // Sends the same usage-point request as `checkLiveNumLock` but never logs out. Status 1
        // sets `cloudbodHasLock` and any other status clears it; the main screen opens in both
        // cases.
        String userid = CurrentUser.UserID;
        String secCode = new StringBuffer(MD5Util.getMD5("000" + userid)).reverse().toString();
        String baseUrl = new AddressOperater(getApplicationContext()).getBaseAddress();
        RxHttpUtils.getSInstance().
                baseUrl(baseUrl).
                createSApi(ApiService.class).
                SetNewLockPoint("000|" + userid, secCode).
                compose(Transformer.<String>switchSchedulers()).
                subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.e(errorMsg);
                        failLock();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        KLog.w(data);
                        if (DataFormat.getInstance().getLockFlagNum(data).equals("1")) {
                            //加锁
                            ConstDefine.cloudbodHasLock = true;
                        } else {
                            //没加锁
                            ConstDefine.cloudbodHasLock = false;
                        }
                        gotoMainActivity();
                    }
                });
    }

    /**v2 CDN点播地址以及参数
     */

    public void getCloudBaseServerAddr() {
        // The URL follows the same base-plus-path pattern as the server info lookup, with the
        // cloud-address method name.
        String baseUrl = new AddressOperater(this).getBaseAddress() + "Base/WS/Service_Basic.asmx?=" + "WS_G_GetCloudBaseServerAddr";
        long currentTimeMillis = System.currentTimeMillis();
        // `secCode` is derived from the same millisecond string that is sent as `requestTime`, so
        // both parameters must come from this one reading.
        String secCode = EncryptUtil.reverseMD5(currentTimeMillis + "");
        final AbSoapParams params = new AbSoapParams();
        params.put("requestTime", currentTimeMillis + "");
        params.put("secCode", secCode);
        Observable.create(new ObservableOnSubscribe<SoapObject>() {
            @Override
            public void subscribe(ObservableEmitter<SoapObject> e) {
                e.onNext(SoapUtil.getWebServiceResult("http://LGCPWS_Basic.org/", "WS_G_GetCloudBaseServerAddr", baseUrl, params));
            }
        }).compose(Transformer.<SoapObject>switchSchedulers()).subscribe(new Consumer<SoapObject>() {
            @Override
            public void accept(SoapObject soapObject) {
                KLog.w(soapObject);
                Log.i(TAG, "onSuccess: " + soapObject.toString());
                // The first property of the SOAP result is decrypted by `ToolUtil` to give the
                // cloud address.
                String keyWeb = ToolUtil.lgMgr_ParamDecrypt(soapObject.getProperty(0).toString());
                KLog.w(TAG, "云端地址为-->" + keyWeb);
                // `CloudWebUrl` must be set before the two fetches below, since both read it as
                // their base URL. An empty result starts neither fetch and leaves the previous
                // address in place.
                if (!TextUtils.isEmpty(keyWeb)) {
                    ConstDefine.CloudWebUrl = keyWeb;
                    getLiveCdnInfo();
                    getBodCDNSetting();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    public void getLiveCdnInfo() {
        // The sign comes from a fixed text, so it is the same on every call.
        String code = MD5Util.getMD5("livesetting");
        String sign = new StringBuilder(code).reverse().toString();
        String cloudUrl = ConstDefine.CloudWebUrl;
        KLog.w("getLiveCdnInfo-->start" + System.currentTimeMillis());
        // Response caching is switched on for this request only.
        RxHttpUtils.getSInstance().
                cache(true).
                baseUrl(cloudUrl).
                createSApi(ApiService.class).
                getCdnSetting(sign).
                compose(Transformer.<CdnBean>switchSchedulers()).
                subscribe(new DataObserver<CdnBean>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                    }

                    @Override
                    protected void onSuccess(CdnBean data) {
                        KLog.w("getLiveCdnInfo-->end" + System.currentTimeMillis());
                        KLog.w(data);
                        if (data != null) {
                            if (!TextUtils.isEmpty(data.getDomainName())) {
                                // Each field is first decoded by `ToolUtil.decodeJson`, then
                                // Base64-decoded into a string; empty fields leave the earlier
                                // `ConstDefine` value unchanged.
                                byte[] bytes2 = Base64.decode(ToolUtil.decodeJson(data.getDomainName()), Base64.DEFAULT);
                                ConstDefine.LIVE_CDN_DORMAIN = new String(bytes2);
                            }
                            if (!TextUtils.isEmpty(data.getKey())) {
                                byte[] bytes2 = Base64.decode(ToolUtil.decodeJson(data.getKey()), Base64.DEFAULT);
                                ConstDefine.LIVE_CDN_KEY = new String(bytes2);
                            }
                            if (!TextUtils.isEmpty(data.getValidTime())) {
                                byte[] bytes2 = Base64.decode(ToolUtil.decodeJson(data.getValidTime()), Base64.DEFAULT);
                                // The decoded valid time must be a decimal integer, or
                                // `Integer.parseInt` throws `NumberFormatException`.
                                ConstDefine.LIVE_CDN_VALIDTIME = Integer.parseInt(new String(bytes2));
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

    private void getBodCDNSetting() {
        // The sign is the reversed MD5 of the school ID, and the ID itself is sent Base64-encoded
        // with the DEFAULT flags.
        String code = MD5Util.getMD5(CurrentUser.SchoolID);
        String sign = new StringBuilder(code).reverse().toString();
        String schoolID = Base64.encodeToString(CurrentUser.SchoolID.getBytes(), Base64.DEFAULT);
        String cloudUrl = ConstDefine.CloudWebUrl;
        RxHttpUtils.getSInstance().
                baseUrl(cloudUrl).
                createSApi(ApiService.class).
                getvodsetting(sign, schoolID).
                compose(Transformer.<List<BodCdnBean>>switchSchedulers()).
                subscribe(new DataObserver<List<BodCdnBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                    }

                    @Override
                    protected void onSuccess(List<BodCdnBean> data) {
                        if (data != null && !data.isEmpty()) {
                            // Only the first setting in the list is used, and an empty or null
                            // list changes nothing.
                            BodCdnBean bodCdn = data.get(0);
                            if (!TextUtils.isEmpty(bodCdn.getValidTime())) {
                                byte[] bytes2 = Base64.decode(ToolUtil.decodeJson(bodCdn.getValidTime()), Base64.DEFAULT);
                                ConstDefine.BOD_VALID_TIME = Integer.parseInt(new String(bytes2));
                            }
                            if (!TextUtils.isEmpty(bodCdn.getAuthKey())) {
                                byte[] bytes2 = Base64.decode(ToolUtil.decodeJson(bodCdn.getAuthKey()), Base64.DEFAULT);
                                ConstDefine.BOD_PRIVATEKEY = new String(bytes2);
                            }
                            // The key is stored reversed. This test reads the shared field, not
                            // the new key, so when the response has no key a value left from an
                            // earlier call gets reversed again.
                            if (!TextUtils.isEmpty(ConstDefine.BOD_PRIVATEKEY)) {
                                ConstDefine.BOD_PRIVATEKEY = new StringBuffer(ConstDefine.BOD_PRIVATEKEY).reverse().toString();
                            }
                            if (!TextUtils.isEmpty(bodCdn.getDomainName())) {
                                // The domain goes through the same two decoding steps as the other
                                // fields and is kept unchanged when empty.
                                byte[] bytes2 = Base64.decode(ToolUtil.decodeJson(bodCdn.getDomainName()), Base64.DEFAULT);
                                ConstDefine.BOD_DOMAIN_NAME = new String(bytes2);
                            }
                        }
                    }
                });
    }
}
