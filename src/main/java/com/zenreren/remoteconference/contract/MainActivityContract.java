/*
 * Declares model, view and presenter roles for a main screen that lists live and Bod entries by
 * date. The presenter's getLiveBod takes one date, while the model offers separate getLive and
 * getBod. Results reach the view through showLiveList, which also carries the date, and
 * showBodList. An entry opens through goToLive or goToBod.
 */
package com.zenreren.remoteconference.contract;

import com.zenreren.remoteconference.bean.LiveBodBean;

import java.util.List;

public interface MainActivityContract {
    interface Model {
        void getLive(String date);

        void getBod(String date);

        void getSubSystemsState();

        void getLiveCdnInfo();

        void getLocalIp();

        void analyseIsInternet(String info);
    }

    interface View {
        void showProgress(boolean show);

        void finishRefresh();

        boolean isToday();

        void setCalendaerTopView(String currentDate);

        void showPadDatePickerList();

        void hideCusCalendarView(boolean hide);

        void goToSearch();

        void goToLive(LiveBodBean liveBodBean);

        void goToBod(LiveBodBean liveBodBean);

        void showLiveList(List<LiveBodBean> liveBodBeans, String currentDate);

        void showBodList(List<LiveBodBean> liveBodBeans);

        void clearList();

        void showSubSystemExit();
    }

    interface Presenter {
        void getLiveBod(String date);

        void getSubSystemsState();

        void getLocalip();
    }
}
