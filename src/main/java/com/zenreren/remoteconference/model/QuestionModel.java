/*
 * Serves a conference question screen: it loads one question by ID, submits answers, and uploads
 * answer images over FTP before submitting. getFtpInfo must succeed first, because it fills the
 * FTP bean, host, port, path prefix and upload folder that uploadImages reads. uploadImages builds
 * a JSON list of file records, runs the FTP upload on a background thread, and posts progress back
 * to the UI thread. Once every file reports success, the answer text plus that JSON goes to
 * sendAnswer. A failure or the 20-second Handler timeout reports upload failure to the view
 * instead.
 */
package com.zenreren.remoteconference.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.observer.DataObserver;
import com.google.gson.Gson;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.AnswerFileBean;
import com.zenreren.remoteconference.bean.FtpBean;
import com.zenreren.remoteconference.bean.QuestionBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.contract.QuestionContract;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.util.ftp.FTPManager;
import com.zenreren.remoteconference.util.ftp.FtpUpload;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.devio.takephoto.model.TImage;

public class QuestionModel implements QuestionContract.Model {

    private static final String TAG = "QuestionModel";
    private final Activity mActivity;
    private final QuestionContract.View mView;
    /**
     * Remote folder '/H1/MeetingQuestion/<meetingId>/', appended after endFix; it stays null until
     * getFtpInfo succeeds.
     */
    private String mUploadPath;
    private FtpBean mFtpBean;
    private String mftpIP;
    private int mftpPort;
    private String mWanUrl;
    /**
     * Path part of the FTP URL after host and port, placed in front of mUploadPath to form the
     * remote directory.
     */
    private String endFix;
    /**
     * Number of files reported uploaded in the current uploadImages call; reset at its start and
     * compared with the file count.
     */
    private int mFtpUploadSuccessNum = 0;
    private int MESSAGE_SEND_IMAGE_FAIL = 1;
    /**
     * Set by the timeout message and reset by uploadImages. While it is true, later progress
     * callbacks are ignored, so a late success cannot send the answer after failure was shown.
     */
    private boolean mUploadTimedOut = false;

    // 上传超时 20 秒
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler was built with no explicit Looper, so it runs on the thread that created
            // the model. Only the delayed message from uploadImages is acted on.
            if (msg.what == MESSAGE_SEND_IMAGE_FAIL){
                mUploadTimedOut = true;
                mView.showUploadSuccess(false);
                mView.showHud(false);
            }
        }
    };

    public QuestionModel(Activity activity, QuestionContract.View view) {
        mActivity = activity;
        mView = view;
    }


    /**
     * Downloads every question of the conference and shows the first one whose ID equals
     * questionId. If the list is empty or nothing matches, the view is not called, and errors are
     * only logged.
     */
    @Override
    public void getConferenceQuestion(String conferenceID, String questionId) {
        String webUrl = ConstDefine.getBaseUrl();
        RxHttpUtils
                .getSInstance()
                .baseUrl(webUrl)
                .createSApi(ApiService.class)
                .getConferenceQuestion(conferenceID)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<QuestionBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                    }

                    @Override
                    protected void onSuccess(List<QuestionBean> data) {
                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        for (int i = 0; i < data.size(); i++) {
                            QuestionBean questionBean = data.get(i);
                            if (questionBean.getQuestionID().equals(questionId)) {
                                mView.showQuestion(questionBean);
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Posts two multipart parts: the action name "InsertAnswer" and the answer text. An empty
     * reply or "-1" counts as failure, any other string as success, and a network error also
     * reports failure. Empty answerInfo returns without telling the view.
     */
    @Override
    public void sendAnswer(String answerInfo) {
        if (TextUtils.isEmpty(answerInfo)) {
            return;
        }
        String webUrl = ConstDefine.getBaseUrl();
        RequestBody actionEntity = RequestBody.create(MediaType.parse("multipart/form-data"), "InsertAnswer");
        RequestBody answerEntity = RequestBody.create(MediaType.parse("multipart/form-data"), answerInfo);
        RxHttpUtils
                .getSInstance()
                .baseUrl(webUrl)
                .createSApi(ApiService.class)
                .insertAnswer(actionEntity, answerEntity)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        mView.showSuccess(false);

                    }

                    @Override
                    protected void onSuccess(String data) {
                        if (TextUtils.isEmpty(data) || data.equals("-1")) {
                            mView.showSuccess(false);
                        } else {
                            mView.showSuccess(true);
                        }
                    }
                });

    }

    /**
     * meetingId is not sent to the server; it only names the upload folder. Host, port, WAN URL
     * and path prefix all come from the first FTP entry after decodeJson.
     */
    @Override
    public void getFtpInfo(String meetingId) {
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getFtpInfo(0)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<FtpBean>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(TAG, errorMsg);
                    }

                    @Override
                    protected void onSuccess(FtpBean ftpBean) {
                        Log.i(TAG, "onSuccess: data");
                        mFtpBean = ftpBean;
                        String ftpUrl = ToolUtil.decodeJson(ftpBean.getData().get(0).getUrl());
                        mWanUrl = ToolUtil.decodeJson(ftpBean.getData().get(0).getWANUrl());
                        mftpIP = ToolUtil.analysisDomainHost(ftpUrl);
                        mftpPort = ToolUtil.analysisDomainPort(ftpUrl);

                        //外网时使用WAN地址
                        if (!TextUtils.isEmpty(mWanUrl) && ConstDefine.isInternet) {
                            // When analyseIsInternet has marked the device as outside the LAN and
                            // a WAN URL exists, the WAN host and port replace the LAN ones. endFix
                            // below is still taken from the LAN URL.
                            mftpIP = ToolUtil.analysisDomainname(mWanUrl);
                            mftpPort = ToolUtil.analysisDomainPort(mWanUrl);
                        }


                        if (ftpUrl.contains("//")) {
                            String[] split = ftpUrl.split("//");
                            ftpUrl = split[1];
                        }
                        endFix = "";
                        if (ftpUrl.contains("/")) {
                            String[] split = ftpUrl.split("/");
                            endFix = ftpUrl.substring(split[0].length());
                        }
                        mUploadPath = String.format("/H1/MeetingQuestion/%s/", meetingId);
                    }
                });

    }

    @Override
    public void uploadImages(String answerInfo, String answerId, Items items) {
        // Without a prior successful getFtpInfo, the view is told the upload failed and nothing is
        // sent.
        if (mFtpBean == null) {
            mView.showUploadSuccess(false);
            return;
        }
        mView.showHud(true);
        mFtpUploadSuccessNum = 0;
        mUploadTimedOut = false;
        List<String> list = new ArrayList<>();
        List<AnswerFileBean> imgList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Every item is cast to TImage, so items must hold only TImage entries. The compressed
            // file is the one uploaded and measured.
            TImage tImage = (TImage) items.get(i);
            list.add(tImage.getCompressPath());
            String fileName = ToolUtil.getFileName(tImage.getCompressPath());
            long fileSize = ToolUtil.getFileSize(tImage.getCompressPath());
            // Each record pairs the answer ID with the file name, its remote path (mUploadPath
            // plus the name) and its size. The list is serialized once and appended to the answer
            // on success.
            imgList.add(new AnswerFileBean(answerId, fileName, mUploadPath + fileName, fileSize));
        }

        Gson gson = new Gson();
        String strAnswerFileListJson = gson.toJson(imgList);

        // Arms the 20-second timeout. Any success or failure callback removes all pending Handler
        // messages, so once the first file succeeds the timeout no longer covers the remaining
        // files.
        mHandler.sendEmptyMessageDelayed(MESSAGE_SEND_IMAGE_FAIL,20 * 1000);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Credentials are decoded from the first FTP entry, and the remote directory is
                // endFix followed by mUploadPath.
                FtpUpload.uploadFiles(mftpIP, mftpPort, ToolUtil.decodeJson(mFtpBean.getData().get(0).getUserName()), ToolUtil.decodeJson(mFtpBean.getData().get(0).getUserPwd()),
                        endFix + mUploadPath, list, true, new FTPManager.UploadProgressListener() {
                            @Override
                            public void onUploadProgress(String currentStep, long uploadSize, File file) {
                                // Progress arrives on the upload thread, so the counter update and
                                // the view calls are posted to the UI thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mUploadTimedOut) {
                                            return;
                                        }
                                        // Step names are matched by exact text, and any other step
                                        // string is ignored. The answer is sent only when the
                                        // success count reaches the file count, with the JSON list
                                        // concatenated directly after answerInfo.
                                        if (currentStep.equals("ftp文件上传成功")) {
                                            mHandler.removeCallbacksAndMessages(null);
                                            mFtpUploadSuccessNum++;
                                            if (mFtpUploadSuccessNum == list.size()) {
                                                mView.showHud(false);
                                                //发送答案信息
                                                sendAnswer(answerInfo + strAnswerFileListJson);
                                            }
                                        } else if (currentStep.equals("ftp文件上传失败")) {
                                            mHandler.removeCallbacksAndMessages(null);
                                            mView.showUploadSuccess(false);
                                            mView.showHud(false);
                                        }
                                    }
                                });
                            }
                        });
            }
        }).start();


    }





}
