/*
 * Shows a downloadable file's title and type icon with one button that either queues its download
 * or, once a local copy is found, opens it. onViewCreated reads the arguments written by
 * newInstance and runs the URL and title through ToolUtil decoding. A click with no local copy
 * builds a DownloadEntry, hands it to DownloadManager and registers dataWatcher. When the manager
 * reports that same entry done, setPreView switches the button to its open state. Views must be
 * bound in onCreateView before onViewCreated touches them, and onDestroyView removes the watcher
 * and then unbinds.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadStatus;
import com.zenreren.download.notify.DataWatcher;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.util.CommonUtil;
import com.zenreren.remoteconference.util.ToolUtil;

public class PreviewFileFragment extends BaseFragment {

    @BindView(R.id.iv_return)
    ImageView mIvReturn;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.cl_top)
    ConstraintLayout mClTop;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_download)
    TextView mTvDownload;
    @BindView(R.id.iv_download)
    ImageView mIvDownload;
    @BindView(R.id.tv_load)
    TextView mTvLoad;
    @BindView(R.id.ll_download)
    LinearLayout mLlDownload;

    private String mUrl;
    private String mTitle;
    private int mResType;
    private long mResSize;
    Unbinder unbinder;
    /**
     * Set only when this fragment queues a download; while it is null, dataWatcher ignores every
     * event.
     */
    private DownloadEntry entry;

    /**
     * Stores the still-encoded URL and title plus size and type under the four keys that
     * onViewCreated reads back.
     */
    public static PreviewFileFragment newInstance(String data, String title, long resSize, int resType) {

        Bundle args = new Bundle();

        PreviewFileFragment fragment = new PreviewFileFragment();
        args.putString("data", data);
        args.putString("title", title);
        args.putLong("resSize", resSize);
        args.putInt("resType", resType);

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Called for entries the manager reports, not only this one; only an event whose Id matches
     * the queued entry and whose status is done switches the view.
     */
    private DataWatcher dataWatcher = new DataWatcher() {
        @Override
        public void onDataChanged(DownloadEntry e) {
            if (entry != null) {
                if (e.Id.equals(entry.Id)) {
                    if (e.status == DownloadStatus.done) {
                        setPreView();
                    }
                }

            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_preview_file, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * Hides the download arrow and relabels both texts for opening; it runs when the file is
     * already present at start and when the watched download finishes.
     */
    private void setPreView() {
        mIvDownload.setVisibility(View.GONE);
        mTvDownload.setText("预览");
        mTvLoad.setText("查看");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The URL is decoded and then re-encoded before it picks the icon, fills the download
        // entry and is opened; the title is only decoded.
        mUrl = ToolUtil.decodeJson(getArguments().getString("data"));
        mUrl = ToolUtil.transEncodeUrl(mUrl);

        mResSize = getArguments().getLong("resSize");
        mTitle = getArguments().getString("title");
        mResType = getArguments().getInt("resType");

        mTitle = ToolUtil.decodeJson(mTitle);

        mIvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        mTvTitle.setText(mTitle);

        mIvIcon.setImageResource(CommonUtil.getResIconByUrl(mUrl));

        // Presence is checked by title, the same name the download entry is saved under, so an
        // already fetched file starts in the open state.
        if (CommonUtil.isFileExit(mTitle)) {
            setPreView();
        }

        mLlDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked again on every click, so a download that finished after the view was
                // built opens instead of being queued again.
                if (!CommonUtil.isFileExit(mTitle)) {
                    entry = new DownloadEntry();
                    entry.userId = CurrentUser.UserID;
                    entry.name = mTitle;
                    entry.fileType = mResType;
                    entry.url = mUrl;
                    entry.totalLength = (int) mResSize;
                    // The Id joins the URL and the current user ID; dataWatcher matches events on
                    // exactly this value.
                    entry.Id = entry.url + CurrentUser.UserID;
                    DownloadManager.getInstance(getActivity().getApplication()).add(entry);
                    // The watcher is added on each click that queues a download and removed once
                    // in onDestroyView.
                    DownloadManager.getInstance(getActivity().getApplication()).addObserver(dataWatcher);
                } else {
                    // Opening requires one specific app package; without it only a short toast is
                    // shown.
                    if (ToolUtil.isAppInstalled(getContext(), "cn.wps.moffice_eng")) {
                        // mUrl is decoded once more before being passed to ToolUtil.openfile.
                        ToolUtil.openfile(ToolUtil.decodeJson(mUrl), getContext());
                    } else {
                        Toast.makeText(getContext(), "请安装WPS后进行查看", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the watcher before unbinding, so a later done event cannot call setPreView
        // on cleared view fields.
        DownloadManager.getInstance(getActivity().getApplication()).removeObserver(dataWatcher);
        unbinder.unbind();
    }
}
