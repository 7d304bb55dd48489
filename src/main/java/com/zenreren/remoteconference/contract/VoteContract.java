/*
 * Declares roles for a conference's vote list. Presenter and model take a conference ID, and the
 * view shows VoteBean lists.
 */
package com.zenreren.remoteconference.contract;

import com.zenreren.remoteconference.bean.VoteBean;

import java.util.List;

public interface VoteContract {
    interface Presenter {
        void getVoteList(String conferenceId);
    }

    interface Model {
        void getData(String conferenceId);
    }

    interface View {
        void showList(List<VoteBean> list);

        void finishRefresh();


    }
}
