/*
 * Shows one image in a zoomable view under a title bar and lets the user queue that image for
 * download. newInstance packs the image location, title and size into the arguments, and
 * onViewCreated reads them back. If the location starts with "http", Picasso loads the image from
 * the network; otherwise it loads a local file. onViewCreated also wires the return and download
 * buttons. ButterKnife binds the views in onCreateView and releases them in onDestroyView, so the
 * Picasso callbacks check for a null progress bar before touching any view.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.util.CommonUtil;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.MarqueeTextView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PreviewPhotoFragment extends BaseFragment {
    private Unbinder unbinder;
    @BindView(R.id.iv_live_return)
    ImageView mIvLiveReturn;
    @BindView(R.id.tv_title)
    MarqueeTextView mTvTitle;
    @BindView(R.id.iv_error)
    ImageView mIvError;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.iv_preivew_take)
    PhotoView ivTakepic;
    @BindView(R.id.iv_cloudbod_download)
    ImageView mIvCloudbodDownload;

    /**
     * These are read from the arguments in onViewCreated. mUrl may be rewritten there, and the
     * download button later queues the rewritten value.
     */
    private String mUrl;
    private String mTitle;
    private long mResSize;

    /**
     * The keys "data", "title" and "resSize" must match the ones read in onViewCreated. data is
     * either a network URL or a local file path.
     */
    public static PreviewPhotoFragment newInstance(String data, String title,long resSize) {
        PreviewPhotoFragment fragment = new PreviewPhotoFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("title", title);
        args.putLong("resSize", resSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_preivew_photo, container, false);

        // The Unbinder is kept so onDestroyView can clear the bound fields; those fields stay null
        // until this line runs.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUrl = getArguments().getString("data");
        mTitle = getArguments().getString("title");
        mResSize = getArguments().getLong("resSize");

        // Only network locations pass through decodeJson and then transEncodeUrl; local paths are
        // used as given.
        if (mUrl.startsWith("http")) {
            mUrl =  ToolUtil.transEncodeUrl(ToolUtil.decodeJson(mUrl));
        }

        // The emptiness test runs after that rewrite, so it sees the final value. When the value
        // is empty, no load starts and only the error icon and text are shown.
        if (!TextUtils.isEmpty(mUrl)) {
            if (mUrl.startsWith("http")) {
                mProgress.setVisibility(View.VISIBLE);
                // NO_CACHE on both policies makes Picasso skip its memory cache and the HTTP
                // cache, so reopening the same URL fetches the image again.
                Picasso.get().load(mUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(ivTakepic, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                // After onDestroyView the unbinder has set the views to null, so a
                                // load that finishes late returns here instead of throwing.
                                if (mProgress == null) {
                                    return;
                                }
                                mProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                // A failed load hides the spinner and shows the error icon and
                                // text, leaving the photo view as it is.
                                if (mProgress == null) {
                                    return;
                                }
                                mProgress.setVisibility(View.GONE);
                                mIvError.setVisibility(View.VISIBLE);
                                mTvError.setVisibility(View.VISIBLE);
                            }

                        });
            } else {
                // For a local file the spinner is set INVISIBLE rather than VISIBLE: it keeps its
                // space but is not shown. The callbacks then set it to GONE.
                mProgress.setVisibility(View.INVISIBLE);
                Picasso.get().load(new File(mUrl))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(ivTakepic, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                if (mProgress == null) {
                                    return;
                                }
                                mProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                if (mProgress == null) {
                                    return;
                                }
                                mProgress.setVisibility(View.GONE);
                                mIvError.setVisibility(View.VISIBLE);
                                mTvError.setVisibility(View.VISIBLE);
                            }

                        });

                // A local file is already on the device, so the download button is hidden.
                // INVISIBLE keeps the title bar layout unchanged.
                mIvCloudbodDownload.setVisibility(View.INVISIBLE);
            }
        } else {
            mIvError.setVisibility(View.VISIBLE);
            mTvError.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mTitle)) {
            // The title is decoded with the same ToolUtil.decodeJson used for network URLs before
            // it is displayed.
            mTvTitle.setText(ToolUtil.decodeJson(mTitle));
        }

        //图片点击不做任何处理
        ivTakepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mIvLiveReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return button closes this preview through the base fragment's pop().
                pop();
            }
        });
        mIvCloudbodDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The existence check uses the title, not the URL. When CommonUtil.isFileExit
                // reports a match, the button shows a short toast and queues nothing.
                if (CommonUtil.isFileExit(mTitle)) {
                    ToastUtils.showShort("已下载");
                    return;
                }

                DownloadEntry entry = new DownloadEntry();
                entry.userId = CurrentUser.UserID;
                entry.name = mTitle;
                entry.fileType = 4;
                entry.url = mUrl;
                // Narrowing the long size to int keeps only the low 32 bits; for example,
                // 3000000000 becomes -1294967296.
                entry.totalLength = (int) mResSize;
                // The id joins the URL and the user id, so one user queuing the same image twice
                // produces the same id both times.
                entry.Id = entry.url + CurrentUser.UserID;
                DownloadManager.getInstance(getActivity().getApplication()).add(entry);

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the view fields and throws if called a second time, so it must pair with
        // the single bind in onCreateView.
        unbinder.unbind();
    }
}
