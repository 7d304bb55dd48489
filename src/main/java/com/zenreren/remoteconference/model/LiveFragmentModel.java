/*
 * Fetches the server time and the chat server address for a live screen and reports both to the
 * view. getSystemTime turns the server's time string into seconds for setLiveTime.
 * getOpenfireServerInfo disables the chat input, reads the chat host and port from a JSON reply
 * into the static Constants of the multichatroom library, and only then asks the view to join the
 * chat room. Both requests run asynchronously through RxHttpUtils with scheduler switching, and
 * network errors are only logged and toasted.
 */
package com.zenreren.remoteconference.model;

import android.text.TextUtils;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.observer.DataObserver;
import com.blankj.utilcode.util.ToastUtils;
import com.example.multichatroom.constants.Constants;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.contract.LiveActivityContract;
import com.zenreren.remoteconference.util.ToolUtil;
import com.socks.library.KLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragmentModel implements LiveActivityContract.Model {
    private final LiveActivityContract.View mView;

    public LiveFragmentModel(LiveActivityContract.View view) {
        this.mView = view;
    }

    @Override
    public void getSystemTime() {
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getSystemTime("1")
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        ToastUtils.showShort("获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected void onSuccess(String data) {
                        KLog.w(data);
                        // Parses the reply as yyyy-MM-dd HH:mm:ss in the device's default time
                        // zone, since the format sets no zone.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Stays 0 if parsing fails, and 0 is still passed to setLiveTime.
                        long time = 0;
                        try {
                            // Integer division turns milliseconds into whole seconds; for example,
                            // 1,500,999 ms becomes 1500.
                            time = format.parse(data).getTime() / 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mView.setLiveTime(time);
                    }
                });
    }


    @Override
    public void getOpenfireServerInfo() {
        // Turned off before the request so the chat input is unavailable while the chat address is
        // being fetched.
        mView.setChatBottomLayoutEnable(false);
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getOpenfireServerInfo("OPenfire")
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // On failure no view method is called, so the chat input stays disabled as
                        // set above.
                        KLog.w(errorMsg);
                        ToastUtils.showShort("获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected void onSuccess(String result) {
                        KLog.w(result);
                        try {
                            // A reply that is not a JSON object throws JSONException, which is
                            // only printed, so the view gets no call.
                            JSONObject resultObj = new JSONObject(result);
                            // optString returns an empty string for a missing key, so this test
                            // covers both a missing and an empty data field before getString is
                            // called.
                            if (!TextUtils.isEmpty(resultObj.optString("data"))) {
                                String data = resultObj.getString("data");
                                // Host and port go into static fields shared with the chat
                                // library, so they must be set before joinChatRoom is called.
                                Constants.SERVER_HOST = ToolUtil.analysisDomainname(data);
                                Constants.SERVER_PORT = ToolUtil.analysisDomainPort(data);

                                mView.joinChatRoom();
                            }else{
                                // Without data, only the host is set, from ConstDefine.WebUrl. The
                                // port keeps its previous value and joinChatRoom is not called.
                                Constants.SERVER_HOST = ToolUtil.analysisDomainname(ConstDefine.WebUrl);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
