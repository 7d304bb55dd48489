/*
 * Declares roles for answering a conference question. Presenter and model load a question by
 * conference and question ID. The model also fetches FTP info and uploads selected images, passed
 * as a multitype Items list, to an upload URL. The view shows the question, a HUD and success
 * flags.
 */
package com.zenreren.remoteconference.contract;

import com.zenreren.remoteconference.bean.QuestionBean;

import me.drakeet.multitype.Items;

public interface QuestionContract {
    interface Model {
        void getConferenceQuestion(String conferenceID, String questionId);

        void sendAnswer(String content);

        void getFtpInfo(String conferenceID);

        void uploadImages(String mUploadUrl, String mCualtiesUrl, Items selectImages);
    }

    interface View {
        void showHud(boolean isShow);

        void showQuestion(QuestionBean questionBean);

        void showSuccess(boolean isSuccess);

        void sendAnswer();

        void showUploadSuccess(boolean isSuccess);
    }

    interface Presenter {
        void getConferenceQuestion(String conferenceID, String questionId);

        void init(String conferenceId);

        void sendAnswer();

        void insertAnswer(String mutilChoiceContent, String singChoiceContent, Items selectList);
    }
}
