/*
 * Forwards a LiveActivityContract.View's two requests, the initial system-time fetch and the
 * server info fetch, to a LiveFragmentModel built with that view.
 */
package com.zenreren.remoteconference.presenter;

import android.app.Activity;

import com.zenreren.remoteconference.contract.LiveActivityContract;
import com.zenreren.remoteconference.model.LiveFragmentModel;

public class LiveActivityPresenter implements LiveActivityContract.Presenter
{
    private final LiveFragmentModel model;
    private final Activity         mActivity;
    private final LiveActivityContract.View mView;

    public LiveActivityPresenter(Activity context, LiveActivityContract.View view) {
        mView = view;
        mActivity = context;
        // The model is given only the view; the activity stays in this presenter.
        model = new LiveFragmentModel(mView);
    }

    @Override
    public void init()
    {
        // init maps onto a system-time request only, and nothing else is loaded here.
        model.getSystemTime();
    }

    @Override
    public void getOpenfireInfo()
    {
        model.getOpenfireServerInfo();
    }
}
