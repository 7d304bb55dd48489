/*
 * Loads the shared materials for one conference and passes them to ResourceContract.View.
 * ConstDefine.V1 chooses between the share-data endpoint on WebUrl, answered through showListV1,
 * and the conference-resource endpoint on ConstDefine.getBaseUrl(), answered through showList. In
 * either path an error is only logged, so the view gets no callback on failure.
 */
package com.zenreren.remoteconference.model;

import android.app.Activity;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.MaterialBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.contract.ResourceContract;
import com.socks.library.KLog;

import java.util.List;

public class ResourceModel implements ResourceContract.Model {
    private final Activity mActivity;
    private final ResourceContract.View mView;
    private String conferenceId;

    public ResourceModel(Activity activity, ResourceContract.View view) {
        mActivity = activity;
        mView = view;
    }

    @Override
    public void getData(String conferenceId) {
        this.conferenceId = conferenceId;
        // The flag is read on each call, so a change to ConstDefine.V1 applies from the next
        // getData onward.
        if (ConstDefine.V1) {
            RxHttpUtils.getSInstance()
                    .baseUrl(ConstDefine.WebUrl)
                    .createSApi(ApiService.class)
                    .getShareData(conferenceId)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new DataObserver<List<MaterialBean>>() {
                        @Override
                        protected void onError(String errorMsg) {
                            KLog.w(errorMsg);
                        }

                        @Override
                        protected void onSuccess(List<MaterialBean> data) {
                            mView.showListV1(data);
                        }
                    });

        } else {

            // This path resolves its base URL through ConstDefine.getBaseUrl() rather than using
            // WebUrl directly.
            String webUrl = ConstDefine.getBaseUrl();
            RxHttpUtils
                    .getSInstance()
                    .baseUrl(webUrl)
                    .createSApi(ApiService.class)
                    .getConferenceRes(conferenceId)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new DataObserver<List<MaterialBean>>() {
                        @Override
                        protected void onError(String errorMsg) {
                            KLog.w(errorMsg);
                        }

                        @Override
                        protected void onSuccess(List<MaterialBean> data) {
                            mView.showList(data);
                        }
                    });
        }
    }

}
