/*
 * Loads the vote list for a meeting and the current user from ConstDefine.getBaseUrl() and hands
 * it to VoteContract.View. The refresh indicator is closed whether the request succeeds or fails.
 */
package com.zenreren.remoteconference.model;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.VoteBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.contract.VoteContract;
import com.socks.library.KLog;

import java.util.List;

public class VoteModel implements VoteContract.Model {


    private final VoteContract.View mView;

    public VoteModel(VoteContract.View view) {
        mView = view;
    }


    @Override
    public void getData(String meetingId) {
        String webUrl = ConstDefine.getBaseUrl();
        // Meeting and user are joined with a bar; meeting m1 and user u1 give 'm1|u1'.
        String jsonVar = meetingId + "|" + CurrentUser.UserID;
        RxHttpUtils
                .getSInstance()
                .baseUrl(webUrl)
                .createSApi(ApiService.class)
                .getMobileVoteIntro(jsonVar)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<VoteBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // Errors are only logged; the view learns of the failure only through the
                        // stopped refresh.
                        KLog.w(errorMsg);
                        mView.finishRefresh();
                    }

                    @Override
                    protected void onSuccess(List<VoteBean> data) {
                        mView.finishRefresh();
                        mView.showList(data);
                    }
                });
    }

}
