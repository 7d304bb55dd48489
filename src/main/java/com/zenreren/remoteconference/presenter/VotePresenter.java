/*
 * Passes a VoteContract.View's vote-list request, param untouched, to a VoteModel that is given
 * only the view.
 */
package com.zenreren.remoteconference.presenter;

import android.app.Activity;

import com.zenreren.remoteconference.contract.VoteContract;
import com.zenreren.remoteconference.model.VoteModel;

public class VotePresenter implements VoteContract.Presenter
{
    private final VoteModel model;
    private final Activity mActivity;
    private final VoteContract.View mView;

    public VotePresenter(Activity context, VoteContract.View view) {
        mActivity = context;
        mView = view;
        model = new VoteModel(mView);
    }

    @Override
    public void getVoteList(String param) {
        // The presenter's getVoteList maps onto the model's getData with the same param.
        model.getData(param);
    }
}
