/*
 * Loads vote-submit data and submits through a VoteSubmitModel built with the view; the presenter
 * reads submit parameters from the view rather than storing them.
 */
package com.zenreren.remoteconference.presenter;

import android.app.Activity;

import com.zenreren.remoteconference.contract.VoteSubmitContract;
import com.zenreren.remoteconference.model.VoteSubmitModel;

public class VoteSubmitPresenter implements VoteSubmitContract.Presenter
{
    private final VoteSubmitModel model;
    private final Activity mActivity;
    private final VoteSubmitContract.View mView;

    public VoteSubmitPresenter(Activity context, VoteSubmitContract.View view) {
        mActivity = context;
        mView = view;
        model = new VoteSubmitModel(mView);
    }

    @Override
    public void getData(String param) {
        model.getData(param);
    }

    @Override
    public void submit() {

        // Parameters are fetched from the view at the moment of submit, so whatever the view holds
        // then is what the model receives.
        model.submit(mView.getSubmitParams());
    }
}
