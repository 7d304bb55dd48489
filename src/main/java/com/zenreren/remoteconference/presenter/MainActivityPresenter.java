/*
 * Drives the main screen by relaying requests for live and Bod listings, the local IP and
 * subsystem states to a MainActivityModel that holds both the activity and the view.
 */
package com.zenreren.remoteconference.presenter;

import android.app.Activity;

import com.zenreren.remoteconference.contract.MainActivityContract;
import com.zenreren.remoteconference.model.MainActivityModel;

public class MainActivityPresenter implements MainActivityContract.Presenter
{
    private final MainActivityModel model;
    private final Activity mActivity;
    private final MainActivityContract.View mView;

    public MainActivityPresenter(Activity context, MainActivityContract.View view) {
        mView = view;
        mActivity = context;
        model = new MainActivityModel(context,mView);
    }

    @Override
    public void getLiveBod(String param) {
        // The view's list is cleared first, so it is emptied before getLive and then getBod are
        // called with the same param.
        mView.clearList();
        model.getLive(param);
        model.getBod(param);
    }

    @Override
    public void getLocalip() {
        model.getLocalIp();
    }

    @Override
    public void getSubSystemsState() {
        model.getSubSystemsState();
    }
}
