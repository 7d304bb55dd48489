/*
 * Relays question loading, FTP info setup and answer submission from a QuestionContract.View to a
 * QuestionModel, choosing between a plain answer send and an image upload based on the attached
 * items.
 */
package com.zenreren.remoteconference.presenter;

import androidx.fragment.app.FragmentActivity;

import com.zenreren.remoteconference.contract.QuestionContract;
import com.zenreren.remoteconference.model.QuestionModel;

import me.drakeet.multitype.Items;

public class QuestionPresenter implements QuestionContract.Presenter
{
    private final QuestionModel model;
    private final FragmentActivity mActivity;
    private final QuestionContract.View mView;

    public QuestionPresenter(FragmentActivity context, QuestionContract.View view) {
        mActivity = context;
        mView = view;
        model = new QuestionModel(mActivity, mView);
    }

    @Override
    public void getConferenceQuestion(String param1, String param2) {
        model.getConferenceQuestion(param1,param2);
    }

    @Override
    public void sendAnswer() { mView.sendAnswer(); }

    @Override
    public void init(String param) {
        model.getFtpInfo(param);
    }

    @Override
    public void insertAnswer(String conferQuestionId, String answer, Items items) {
        // Null and empty items take the same branch, which sends only the question id and drops
        // the answer text. With one or more items, uploadImages receives the id, the answer and
        // the items.
        if (items == null || items.isEmpty()) {
            model.sendAnswer(conferQuestionId);
        } else {
            model.uploadImages(conferQuestionId, answer, items);
        }
    }
}
