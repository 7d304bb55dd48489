/*
 * Forwards a ResourceContract.View's single resource request, with its param string unchanged, to
 * a ResourceModel built from the activity and the view.
 */
package com.zenreren.remoteconference.presenter;

import android.app.Activity;

import com.zenreren.remoteconference.contract.ResourceContract;
import com.zenreren.remoteconference.model.ResourceModel;

public class ResourcePresenter implements ResourceContract.Presenter
{
    private final ResourceModel model;
    private final Activity mActivity;
    private final ResourceContract.View mView;

    public ResourcePresenter(Activity context, ResourceContract.View view) {
        mActivity = context;
        mView = view;
        model = new ResourceModel(context, mView);
    }

    @Override
    public void getResource(String param) {
        // getResource maps onto the model's getData with no change to the param.
        model.getData(param);
    }
}
