/*
 * Declares the model, view and presenter roles for a live screen. LiveFragmentModel implements
 * Model: it turns the server time into setLiveTime and the chat server info into joinChatRoom,
 * after calling setChatBottomLayoutEnable(false).
 */
package com.zenreren.remoteconference.contract;

public interface LiveActivityContract {
    interface Model {
        void getOpenfireServerInfo();

        void getSystemTime();
    }

    interface View {
        void setLiveTime(long time);

        void finish();

        void joinChatRoom();

        void setChatBottomLayoutEnable(boolean enable);

        void switchFullScreen();

        void showQues(String title, String time, String content);

        void showVote(String title, String time, String content);

        void muteAudio(boolean isMute);
    }

    interface Presenter {
        void getOpenfireInfo();

        void init();
    }
}
