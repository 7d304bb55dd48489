/*
 * Implements VoteDeatilsContract.Presenter with a getInfo that performs no work and holds no
 * state.
 */
package com.zenreren.remoteconference.presenter;

import com.zenreren.remoteconference.contract.VoteDeatilsContract;

public class VoteDeatilsPresenter implements VoteDeatilsContract.Presenter
{
    @Override
    public void getInfo() {

    }
}
