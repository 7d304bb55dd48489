/*
 * Declares roles for a conference's material list. Presenter and model take a conference ID, and
 * the view receives MaterialBean lists through showList or showListV1.
 */
package com.zenreren.remoteconference.contract;

import com.zenreren.remoteconference.bean.MaterialBean;

import java.util.List;

public interface ResourceContract {
    interface Presenter {
        void getResource(String conferenceId);
    }

    interface Model {
        void getData(String conferenceId);
    }

    interface View {
        void showList(List<MaterialBean> list);

        void previewFile(MaterialBean materialBean);

        void showListV1(List<MaterialBean> list);


    }
}
