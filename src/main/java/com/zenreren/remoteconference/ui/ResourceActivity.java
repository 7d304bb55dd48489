/*
 * Lists course materials for download. The "resource" extra holds MaterialBean items, and init
 * turns each one into a DownloadEntry. For any file already on disk it swaps in the stored
 * database record, then hands the list to a ResourceAdapter. A DataWatcher registered with
 * DownloadManager from onCreate to onDestroy puts each update in place of the matching entry and
 * refreshes the rows. The adapter and the watcher both work on mDownloadList.
 */
package com.zenreren.remoteconference.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.db.DBController;
import com.zenreren.download.notify.DataWatcher;
import com.zenreren.download.util.Trace;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.ResourceAdapter;
import com.zenreren.remoteconference.app.BaseApplication;
import com.zenreren.remoteconference.bean.MaterialBean;
import com.zenreren.remoteconference.util.ToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程资料 - 课程学习
 */
public class ResourceActivity extends BaseActivity {
    private static final String TAG = "ResourceActivity";
    public static ResourceActivity mInstance;
    @BindView(R.id.iv_download_return)
    ImageView ivDownloadReturn;
    @BindView(R.id.listView)
    ListView mListView;

    /**
     * Built in init in the order of the "resource" extra, then changed in place by dataWatcher.
     */
    private ArrayList<DownloadEntry> mDownloadList = new ArrayList<>();
    private ResourceAdapter resourceAdapter;
    private List<MaterialBean> mMaterialBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        ButterKnife.bind(this);
        mInstance = this;
        mMaterialBeanList = (List<MaterialBean>) getIntent().getSerializableExtra("resource");
        init();

        DownloadManager.getInstance(this).addObserver(dataWatcher);
    }

    private void init() {
        // With no materials the adapter is never created. dataWatcher stays harmless then, because
        // indexOf on the empty list gives -1.
        if (mMaterialBeanList == null || mMaterialBeanList.isEmpty()) {
            return;
        }

        for (MaterialBean materialBean : mMaterialBeanList) {
            DownloadEntry downloadEntry = new DownloadEntry();

            String encodeFileName = materialBean.getResName();
            String originalFileName = ToolUtil.decodeJson(encodeFileName);
            downloadEntry.name = originalFileName;
            downloadEntry.fileType = materialBean.getResType();     //文件类型

            String encodeUrlPath = materialBean.getHttpUrl();
            String originalUrlPath = ToolUtil.decodeJson(encodeUrlPath);
            downloadEntry.url = originalUrlPath;    // 网络下载资源地址
            downloadEntry.totalLength = (int) materialBean.getResSize();      // 文件大小
            // Id holds the same decoded HTTP url that is stored in url.
            downloadEntry.Id = ToolUtil.decodeJson(materialBean.getHttpUrl());    // 文件下载地址转码（非URL转码）

            mDownloadList.add(downloadEntry);
        }

        // A file counts as present whether whole or as a .tmp partial. For such a file, the record
        // saved under the same url replaces the fresh entry, so the row shows its stored state.
        // Without a record, the fresh entry stays.
        for (int i = 0; i < mDownloadList.size(); i++) {
            if (isfileExist(mDownloadList.get(i))) {
                DownloadEntry downedEntry = DBController.getInstance(this).queryByUrl(mDownloadList.get(i).url);

                if (downedEntry != null) {
                    // Removing and then adding at i keeps the position, so the loop index stays
                    // valid.
                    mDownloadList.remove(i);
                    mDownloadList.add(i, downedEntry);
                }
            }
        }
        resourceAdapter = new ResourceAdapter(mDownloadList, this);
        resourceAdapter.setActivity(this);
        mListView.setAdapter(resourceAdapter);
    }

    private DataWatcher dataWatcher = new DataWatcher() {
        @Override
        public void onDataChanged(DownloadEntry data) {
            // Only updates for entries already in the list are shown; others are ignored.
            int index = mDownloadList.indexOf(data);
            if (index != -1) {
                mDownloadList.remove(index);
                mDownloadList.add(index, data);
                resourceAdapter.notifyDataSetChanged();
            }
        }
    };

    @OnClick(R.id.iv_download_return)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_download_return:
                finish();
                break;
        }
    }

    /**
     * 本地已经下载了该资源 @param dId
     */
    private boolean isfileExist(DownloadEntry dId) {
        Trace.d("DownloadService==>checkDownloadPath()");
        // The name is appended straight to the download path string. A file with the same name
        // plus ".tmp" also counts as present.
        File file = new File(BaseApplication.getInstance().getDownloadPath() + dId.name);
        File file_temp = new File(BaseApplication.getInstance().getDownloadPath() + dId.name + ".tmp");

        if (file.exists() || file_temp.exists()) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops download callbacks from reaching this finished activity.
        DownloadManager.getInstance(this).removeObserver(dataWatcher);
        mInstance = null;
    }
}
