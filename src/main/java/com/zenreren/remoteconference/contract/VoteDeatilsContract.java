/*
 * Declares argument-free presenter, model and view roles; no data passes between them.
 */
package com.zenreren.remoteconference.contract;

public interface VoteDeatilsContract {
    interface Presenter {
        void getInfo();
    }

    interface Model {
        void getData();
    }

    interface View {
        void showInfo();

        void showOtherUsers();

    }
}
