/*
 * Declares roles for one vote, loaded by vote ID. Presenter.submit takes no arguments, while
 * Model.submit takes a query string that View.getSubmitParams can supply.
 */
package com.zenreren.remoteconference.contract;

import com.zenreren.remoteconference.bean.VoteInfo;

import java.util.List;

public interface VoteSubmitContract {
    interface Presenter {
        void getData(String voteId);

        void submit();
    }

    interface Model {
        void getData(String voteId);

        void submit(String queryPars);
    }

    interface View {
        void showInfo(VoteInfo voteInfo);

        void setChoices(List<VoteInfo.ChoicesBean> choices);

        void setSelected(int selectId);

        String getSubmitParams();

        void showFail();

        void showSuccess();


    }
}
