/*
 * Loads one vote's details and submits the current user's choices through ApiService calls on the
 * configured base URL. Each request is composed with Transformer.switchSchedulers. Results reach
 * the user only through the view: showInfo with the first loaded item, or showSuccess or showFail
 * after a submission. A failed load is only logged.
 */
package com.zenreren.remoteconference.model;

import android.text.TextUtils;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.VoteInfo;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.contract.VoteSubmitContract;
import com.socks.library.KLog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Loads one vote's details and submits the current user's choices.
 */
public class VoteSubmitModel implements VoteSubmitContract.Model {

    /**
     * Kept for the model's lifetime; replies that arrive later still call it.
     */
    private final VoteSubmitContract.View mView;

    public VoteSubmitModel(VoteSubmitContract.View view) {
        mView = view;
    }

    /**
     * GetMobileVoteInfo with Params "<VoteID>|<UserID>"; the first item of the reply is shown.
     */
    @Override
    public void getData(String voteId) {
        String webUrl = ConstDefine.getBaseUrl();
        // For example, vote "12" and user "34" give "12|34". The user id is read from CurrentUser
        // at the moment of the call.
        String params = voteId + "|" + CurrentUser.UserID;
        RxHttpUtils
                .getSInstance()
                .baseUrl(webUrl)
                .createSApi(ApiService.class)
                .getMobileVoteInfo(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<VoteInfo>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // The view is not told about a failed load.
                        KLog.w(errorMsg);
                    }

                    @Override
                    protected void onSuccess(List<VoteInfo> data) {
                        // A null or empty list leaves the view unchanged.
                        if (data != null && !data.isEmpty()) {
                            mView.showInfo(data.get(0));
                        }
                    }
                });
    }

    /**
     * Posts method "InsertVoteRecordList" with the JSON record list as Params. queryPars is null
     * when nothing is selected (the view has already said so). An empty reply or "-1" is a failure.
     */
    @Override
    public void submit(String queryPars) {
        // An empty or null query returns without any view callback.
        if (TextUtils.isEmpty(queryPars)) {
            return;
        }
        String webUrl = ConstDefine.getBaseUrl();
        // The method name goes as a form part alongside the params part.
        RequestBody method = RequestBody.create(MediaType.parse("multipart/form-data"), "InsertVoteRecordList");
        RequestBody params = RequestBody.create(MediaType.parse("multipart/form-data"), queryPars);
        RxHttpUtils
                .getSInstance()
                .baseUrl(webUrl)
                .createSApi(ApiService.class)
                .insertVoteRecordList(method, params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        // Network and parse errors are shown to the user the same way as a
                        // rejected submission.
                        mView.showFail();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        // Only an empty reply or exactly "-1" counts as failure; any other text is
                        // success.
                        if (TextUtils.isEmpty(data) || data.equals("-1")) {
                            mView.showFail();
                        } else {
                            mView.showSuccess();
                        }
                    }
                });
    }
}
