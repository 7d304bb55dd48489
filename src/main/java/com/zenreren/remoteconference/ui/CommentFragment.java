/*
 * Comment page for an on-demand course. onCreateView reads the LiveBodBean from the arguments and
 * builds a TalkView. onViewCreated then initialises the TalkView with the current user, the bean's
 * conference id and the web address, passing this fragment as its callback. When TalkView asks for
 * an image, a bottom dialog offers camera or gallery through the inherited TakePhoto with
 * compression turned on. Audio is paused in onPause and released in onDestroyView; after that
 * mTalkView is null and setUploadPFilePath does nothing.
 */
package com.zenreren.remoteconference.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.ui.fragment.TakePhotoFragment;
import com.zenreren.remoteconference.view.BottomPhotoDialog;
import com.zenreren.themetalk.common.KeybordStateable;
import com.zenreren.themetalk.helper.InputMethodUtils;
import com.zenreren.themetalk.model.UserModel;
import com.zenreren.themetalk.view.TalkView;

import java.io.File;
import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TResult;

/**
 * 点播课程的评论页：承载 TalkView（评论列表、文字/表情/语音评论、回复与删除）。
 * 添加图片时先拍照或从相册选一张，再由父页面 BodFragment 以请求码3打开 ImageCommentFragment，
 * 选好的图片和文字经 BodFragment.onFragmentResult 回到 setUploadPFilePath 上传并发表。
 */
public class CommentFragment extends TakePhotoFragment implements KeybordStateable {

    /**
     * Request code for the image comment page, which is started through the parent fragment rather
     * than this one.
     */
    private static final int REQUEST_IMAGE_COMMENT = 3;

    private LiveBodBean mLiveBodBean;
    private TalkView mTalkView;

    /**
     * Stores the bean under "data", where onCreateView reads it back. A fragment created any other
     * way has null arguments, and onCreateView throws.
     */
    public static CommentFragment newInstance(LiveBodBean liveBodBean) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", liveBodBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLiveBodBean = (LiveBodBean) getArguments().getSerializable("data");
        mTalkView = new TalkView(getActivity());
        return mTalkView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on mLiveBodBean from onCreateView. The user fields are read from the static
        // CurrentUser at this moment, so they must already be set.
        UserModel userModel = new UserModel(CurrentUser.UserID, CurrentUser.UserName, CurrentUser.PhotoPath,
                mLiveBodBean.getConferenceID(), ConstDefine.WebUrl);
        mTalkView.setIsInternet(ConstDefine.isInternet);
        mTalkView.initView(getActivity(), userModel, this);
    }

    /**
     * 上传图片并以 content 为文字发表评论
     */
    public void setUploadPFilePath(ArrayList<String> filePaths, String content) {
        // mTalkView is null before onCreateView and after onDestroyView, and the call is dropped
        // in either case.
        if (mTalkView != null) {
            mTalkView.setUploadPFilePath(filePaths, content);
        }
    }

    @Override
    public void keybordHide() {
        // getActivity is null once the fragment is detached, so there is no focus to hide the
        // keyboard from.
        if (getActivity() != null) {
            InputMethodUtils.hideKeyboard(getActivity().getCurrentFocus());
        }
    }

    @Override
    public void addImageCallback(View view) {
        BottomPhotoDialog dialog = new BottomPhotoDialog(new BottomPhotoDialog.OnClickItemListener() {
            @Override
            public void onClickTakePhoto() {
                // The file is named after the current time in milliseconds under a temp folder on
                // external storage. Its parent folder is created first so the capture has
                // somewhere to write.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                // Compression is set before each pick, with a 200 * 1024 = 204800 byte size limit
                // and a 1200 pixel limit.
                getTakePhoto().onEnableCompress(getCompressConfig(), true);
                getTakePhoto().onPickFromCapture(Uri.fromFile(file));
            }

            @Override
            public void onClickSelectPhoto() {
                getTakePhoto().onEnableCompress(getCompressConfig(), true);
                getTakePhoto().onPickFromGallery();
            }
        });
        dialog.show(getFragmentManager(), "photo");
    }

    @Override
    public void Clickcomment() {
        // TalkView 不会调用
    }

    private CompressConfig getCompressConfig() {
        return new CompressConfig.Builder()
                .setMaxSize(200 * 1024)
                .setMaxPixel(1200)
                .create();
    }

    /**
     * 选到第一张图片后打开图片评论页，结果（请求码3）回到 BodFragment.onFragmentResult
     */
    @Override
    public void takeSuccess(TResult result) {
        // super.takeSuccess only logs the compressed path. Only result.getImage() is passed on,
        // and the parent must be a SupportFragment or the cast throws.
        super.takeSuccess(result);
        ((SupportFragment) getParentFragment()).startForResult(ImageCommentFragment.newInstance(result.getImage()), REQUEST_IMAGE_COMMENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTalkView != null) {
            // Stops TalkView's audio whenever the fragment leaves the foreground.
            mTalkView.pauseAudio();
        }
    }

    @Override
    public void onDestroyView() {
        // Audio is released and the view reference dropped before super runs, so any later
        // setUploadPFilePath call is ignored.
        if (mTalkView != null) {
            mTalkView.releaseAudio();
            mTalkView = null;
        }
        super.onDestroyView();
    }
}
