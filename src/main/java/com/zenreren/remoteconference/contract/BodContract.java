/*
 * Declares presenter, model and view roles for a course screen. Presenter and model both load a
 * course's material list and toggle its collection and thumb-up. The view receives each outcome.
 * BodModel implements Model and reports to View through setBodDataSuccess, setVideoError and the
 * four insert…Success callbacks.
 */
package com.zenreren.remoteconference.contract;

import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.bean.MaterialBean;

import java.util.List;

public interface BodContract {
    interface Presenter {
        void getBodData(LiveBodBean liveBodBean);

        void insertCollection(String courseId);

        void insertCourseThumbUp(String courseId);
    }

    interface Model {
        void getBodCourseRes(LiveBodBean liveBodBean);

        void insertCollection(String courseId);

        void insertCourseThumbUp(String courseId);
    }

    interface View {
        void showHud(String msg, boolean isShow);

        void setBodDataSuccess(List<MaterialBean> materialBeans);

        void setVideoError();

        List<MaterialBean> getVideo();

        void insertCollectionSuccess();

        void insertNotCollectionSuccess();

        void insertCourseThumbUpSuccess();

        void insertNotCourseThumbUpSuccess();
    }
}
