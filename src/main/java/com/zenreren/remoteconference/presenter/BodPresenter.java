/*
 * Passes course-related requests from a BodContract.View straight to a BodModel; besides the
 * model, it holds only the activity and the view given at construction.
 */
package com.zenreren.remoteconference.presenter;

import android.app.Activity;

import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.contract.BodContract;
import com.zenreren.remoteconference.model.BodModel;

public class BodPresenter implements BodContract.Presenter
{
    private final BodModel model;
    private final Activity mActivity;
    private final BodContract.View mView;

    public BodPresenter(Activity context, BodContract.View view) {
        mActivity = context;
        mView = view;
        // The model is handed the view itself, and none of this presenter's methods touch the view
        // afterwards.
        model = new BodModel(context, mView);
    }

    @Override
    public void getBodData(LiveBodBean param) {
        model.getBodCourseRes(param);
    }

    @Override
    public void insertCollection(String courseId) {
        model.insertCollection(courseId);
    }

    @Override
    public void insertCourseThumbUp(String courseId)
    {
        model.insertCourseThumbUp(courseId);
    }
}
