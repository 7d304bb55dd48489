/*
 * Implements VoteDeatilsContract.Model with a getData whose body is empty, so calling it does
 * nothing.
 */
package com.zenreren.remoteconference.model;

import com.zenreren.remoteconference.contract.VoteDeatilsContract;

public class VoteDeatilsModel implements VoteDeatilsContract.Model {
    @Override
    public void getData() {

    }
}
