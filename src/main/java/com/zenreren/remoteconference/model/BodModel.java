/*
 * Sends the course requests of a Bod screen and turns each response into calls on the view. Every
 * request builds an ApiService against ConstDefine.WebUrl, switches schedulers through Transformer
 * and handles the reply in an anonymous DataObserver, so results arrive after the method has
 * returned. Collection and thumb-up share one request format, the course ID and current user ID
 * joined by a pipe. They also share one reply code scheme: 1 and 2 report that adding or removing
 * succeeded, and -1 and -2 report that it failed.
 */
package com.zenreren.remoteconference.model;

import android.app.Activity;
import android.text.TextUtils;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.utils.ToastUtils;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.bean.MaterialBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.contract.BodContract;

import java.util.List;

public class BodModel implements BodContract.Model {
    private static final String TAG = "BodModel";
    private final Activity mActivity;
    /**
     * Receives every result. It is fixed at construction, so the null checks in the callbacks only
     * matter if null was passed to the constructor.
     */
    private final BodContract.View mView;


    public BodModel(Activity activity, BodContract.View view) {
        this.mActivity = activity;
        this.mView = view;
    }


    @Override
    public void getBodCourseRes(LiveBodBean liveBodBean) {
        // liveBodBean must not be null; only its conference ID is used, as the key for the
        // material list.
        String conferenceID = liveBodBean.getConferenceID();

        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getConferenceRes(conferenceID)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<MaterialBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // On failure the HUD is hidden (empty message, isShow false) before the
                        // view is told the video could not load.
                        mView.showHud("", false);
                        mView.setVideoError();
                    }

                    @Override
                    protected void onSuccess(List<MaterialBean> data) {
                        // The received list is passed to the view unchanged.
                        mView.setBodDataSuccess(data);
                    }
                });
    }

    @Override
    public void insertCollection(String courseId) {
        // Example: course ID 42 and user ID 7 give "42|7". The reply code, not the request, tells
        // whether the course was added or removed.
        String requestParam = courseId + "|" + CurrentUser.UserID;
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .insertCollection(requestParam)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // A network failure only shows a toast; the view is not called, so its
                        // collection state stays as it was.
                        ToastUtils.showToast("获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected void onSuccess(String data) {
                        if (mView == null) return;
                        // A null or empty reply is treated like a network failure.
                        if (!TextUtils.isEmpty(data)) {
                            // Only codes 1 and 2 reach the view. Codes -1 and -2 only show a
                            // toast, and any other non-empty reply does nothing at all.
                            if (data.equals("1")) {
                                ToastUtils.showToast("收藏成功");
                                mView.insertCollectionSuccess();
                            } else if (data.equals("-1")) {
                                ToastUtils.showToast("收藏失败");
                            } else if (data.equals("2")) {
                                ToastUtils.showToast("取消收藏成功");
                                mView.insertNotCollectionSuccess();
                            } else if (data.equals("-2")) {
                                ToastUtils.showToast("取消收藏失败");
                            }
                        } else {
                            ToastUtils.showToast("获取数据失败，请检查网络连接!");
                        }
                    }
                });

    }

    @Override
    public void insertCourseThumbUp(String courseId) {
        // Uses the same pipe-joined format as insertCollection, for example "42|7".
        String requestParam = courseId + "|" + CurrentUser.UserID;
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .insertCourseThumbUp(requestParam)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // As with collection, a failed request leaves the view's thumb-up state
                        // untouched.
                        ToastUtils.showToast("获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected void onSuccess(String data) {
                        if (mView == null) return;
                        if (!TextUtils.isEmpty(data)) {
                            // Uses the same code scheme as insertCollection: 1 means liked and 2
                            // means the like was removed, and only these two call the view. -1 and
                            // -2 only show a toast.
                            if (data.equals("1")) {
                                ToastUtils.showToast("点赞成功");
                                mView.insertCourseThumbUpSuccess();
                            } else if (data.equals("-1")) {
                                ToastUtils.showToast("点赞失败");
                            } else if (data.equals("2")) {
                                ToastUtils.showToast("取消点赞成功");
                                mView.insertNotCourseThumbUpSuccess();
                            } else if (data.equals("-2")) {
                                ToastUtils.showToast("取消点赞失败");
                            }
                        } else {
                            ToastUtils.showToast("获取数据失败，请检查网络连接!");
                        }
                    }
                });
    }
}
