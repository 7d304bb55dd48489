/*
 * Shows the current user's unfinished downloads and keeps them current through a DataWatcher
 * registered with DownloadManager from onCreate until onDestroy. When a watched entry reaches the
 * done state it leaves this list and is posted on EventBus, where DownloadedFragment adds it to
 * the finished list. Edit mode, select-all and delete mirror DownloadedFragment. Here, though, the
 * per-row flags are DownloadingAdapter's static isSelected, shared by every adapter instance and
 * index-aligned with downloadlist. Deleting a row discards its download, deletes its .tmp file and
 * removes its database record.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadStatus;
import com.zenreren.download.db.DBController;
import com.zenreren.download.notify.DataWatcher;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.DownloadingAdapter;
import com.zenreren.remoteconference.common.EditInface;
import com.zenreren.remoteconference.common.SelectCallback;
import com.zenreren.remoteconference.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载Fragment，负责显示正在下载或者暂停中的任务。
 */
public class DownloadingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "**DownloadedFragment**";
    /**
     * Loaded in onCreate, then updated in place by dataWatcher and by deleteFile.
     */
    private ArrayList<DownloadEntry> downloadlist=new ArrayList<DownloadEntry>(); // 未下载完成的文件记录。
    private ListView mListView;   // 用于显示下载的listview
    private EditInface mActivity;//编辑接口（父Fragment）
    /**
     * Replaced by a new DownloadingAdapter after each deletion that removes at least one row.
     */
    private DownloadingAdapter DownloadedItemAdapter;
    private Context mContext;
    private TextView ivempty;   //空文件显示提示
    private StorageUtil mStorageUtil;// 本地存储管理工具，用于获取内部存储，外部储存路径，计算储存空间等
    private boolean mbIsEditMode;//判断是否为编辑模式，进行隐藏编辑
    private LinearLayout mEditLayout;
    private TextView mSelectAll;//全选；
    private TextView mDelete;//删除；
    private SelectCallback mSelectCallback = new SelectCallback() {
        @Override
        public void switchSelectState(boolean checked) {
            Log.i(TAG, "switchSelectState: ");
            if(checked) {
                mSelectAll.setText("取消全选");
                isAllSelected = true;
            } else {
                mSelectAll.setText("全 选");
                isAllSelected = false;
            }
        }
    };
    /**
     * Entries are found with indexOf, so matching depends on DownloadEntry's equals, and entries
     * not in the list are ignored. A change that is not done puts the new object back at the same
     * index. A done entry is dropped from the list and from the static flags, posted on EventBus,
     * and may bring back the empty hint.
     */
    private DataWatcher dataWatcher = new DataWatcher() {
        @Override
        public void onDataChanged(DownloadEntry downloadInfo) { //任务状态有改变就会触发
            int index = downloadlist.indexOf(downloadInfo); //不存在则return -1
            if (index != -1) {
                downloadlist.remove(index);
                if (downloadInfo.status != DownloadStatus.done) {
                    downloadlist.add(index, downloadInfo);
                }else if (downloadInfo.status == DownloadStatus.done) {
                    downloadlist.remove(downloadInfo);
                    // Flags are added as rows are bound, so a row never shown has none.
                    if (index < DownloadingAdapter.isSelected.size()) {
                        DownloadingAdapter.isSelected.remove(index);
                    }
                    EventBus.getDefault().post(downloadInfo);
                    if (downloadlist.size() == 0){
                        ivempty.setVisibility(View.VISIBLE);
                    }
                }
                DownloadedItemAdapter.notifyDataSetChanged();
            }
        }
    };
    private boolean isAllSelected = false;

    /**
     * The watcher is added here and removed in onDestroy, so it spans every view rebuild in
     * between; mContext is already set by onAttach.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //查询未下载完成的文件记录
        downloadlist = DBController.getInstance(mContext).querydownloadnotCompelete(CurrentUser.UserID);
        //使用正在下载数据监控
        DownloadManager.getInstance(mContext).addObserver(dataWatcher);
    }


    @Override
    public void onAttach(Activity activity) {
        // The parent fragment must implement EditInface or this cast throws ClassCastException.
        mActivity = (EditInface) getParentFragment();
        mContext = getActivity().getApplicationContext();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取本地存储管理工具
        mStorageUtil = StorageUtil.getInstance(mContext);
        return CreateView();
    }

    private View CreateView() {
        // Reuses the finished-downloads layout and its view ids.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_downloaded, null);
        ivempty = view.findViewById(R.id.iv_downloaded_empty);
        //下载文件ListView
        mListView =view.findViewById(R.id.id_home_downloaded_list);
        mEditLayout = view.findViewById(R.id.id_home_downloaded_edit_layout);
        //全选，删除控件。
        mSelectAll = view.findViewById(R.id.id_home_downlaoded_select_all);
        mSelectAll.setOnClickListener(this);
        mDelete = view.findViewById(R.id.id_home_downlaoded_delete);
        mDelete.setOnClickListener(this);
        //设置Adapter数据
        DownloadedItemAdapter = new DownloadingAdapter(downloadlist, mContext);
        mListView.setAdapter(DownloadedItemAdapter);
        //设置选择回调接口
        DownloadedItemAdapter.setSelectCallback(mSelectCallback);
        //无记录时显示空项提示
        if (downloadlist == null || downloadlist.size() == 0){
            ivempty.setVisibility(View.VISIBLE);
        }
        return view;
    }

    //编辑模式下全选删除按钮显示
    @Override
    public void onClick(View v) {
        if (mbIsEditMode) {
            if (v.equals(mSelectAll)) {
                if (!isAllSelected){
                    // Writes the static flag list shared by every DownloadingAdapter. Setting the
                    // adapter again then makes the rows redraw their checks.
                    for (int i = 0; i < downloadlist.size(); i++) {
                        DownloadingAdapter.isSelected.set(i, true);
                    }
                    mSelectAll.setText("取消全选");
                    isAllSelected = true;
                }else {
                    for (int i = 0; i < downloadlist.size(); i++) {
                        DownloadingAdapter.isSelected.set(i, false);
                    }
                    mSelectAll.setText("全 选");
                    isAllSelected = false;
                }
                mListView.setAdapter(DownloadedItemAdapter);
            }else if(v.equals(mDelete)){
                deleteFile();
            }
        }
    }

    //删除记录
    private void deleteFile(){
        if (downloadlist == null || downloadlist.size() == 0){
            Toast.makeText(mContext, "已下载记录为空～！！", Toast.LENGTH_SHORT).show();
            return;
        }
        int n = 0;
        // When the adapter reports every row selected, all downloads are discarded at once before
        // the loop. The loop still discards each checked entry and removes its file and record.
        if (DownloadedItemAdapter.getAllSelectState()) {
            DownloadManager.getInstance(mContext).discardAll();
        }
        for (int i = 0; i < downloadlist.size(); i ++){
            if (DownloadingAdapter.isSelected.get(i)){
                DownloadEntry info = downloadlist.get(i);
                DownloadManager.getInstance(mContext).discardDownload(info);
                n ++;
                // The partial file deleted is downloadpath with ".tmp" appended; the database key
                // is url plus the user id.
                File file = new File(info.downloadpath+".tmp");
                file.delete();
                //删除下载记录表中内容
                DBController.getInstance(mContext).deleteByUrl(info.url+CurrentUser.UserID);
                downloadlist.remove(i);
                DownloadingAdapter.isSelected.remove(i);
                // Stepping back re-examines the index the next entry shifted into, so consecutive
                // checked rows are all removed.
                i--;
                Log.i(TAG, "deleteFile: over "+info.downloadpath+".tmp");
            }
        }
        if( n == 0 ){
            Toast.makeText(mContext, "未选择删除项，请选择删除～！！", Toast.LENGTH_SHORT).show();
        } else {
            // After deletion the hint reappears if nothing is left, the parent is told, and the
            // edit bar is hidden. The new adapter sees whatever static flags remain after the
            // removals.
            if (downloadlist.size() == 0){
                ivempty.setVisibility(View.VISIBLE);
            }
            mActivity.downloadFileEdit();
            cancelEditMode();//删除列表项之后，同时取消编辑模式；
            //删除之后，刷新列表内容，清除列表项的勾选状态；
            DownloadedItemAdapter = new DownloadingAdapter(downloadlist, getActivity());
            mListView.setAdapter(DownloadedItemAdapter);
            //设置选择回调接口
            DownloadedItemAdapter.setSelectCallback(mSelectCallback);
        }
    }

    /**
     * Clears every shared flag and resets the select-all label before switching, so each mode
     * change starts with nothing selected.
     */
    public void setEditMode(boolean mbIsEditMode) {
        this.mbIsEditMode = mbIsEditMode;
        for (int i = 0; i < downloadlist.size(); i ++) {
            DownloadingAdapter.isSelected.set(i, false);
        }
        mSelectAll.setText("全 选");
        isAllSelected = false;
        if(this.mbIsEditMode) {
            setupEditMode();
        } else {
            cancelEditMode();
        }
        DownloadedItemAdapter.setEditMode(this.mbIsEditMode);
        mListView.setAdapter(DownloadedItemAdapter);
    }
    private void setupEditMode() {
        mEditLayout.setVisibility(View.VISIBLE);
    }

    private void cancelEditMode() {
        mEditLayout.setVisibility(View.GONE);
    }

    public ArrayList<DownloadEntry> getDownloadlist() {
        return downloadlist;
    }

    @Override
    public void onDestroy() {
        // Only the watcher is removed, which stops further list updates after the fragment is
        // gone.
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        DownloadManager.getInstance(mContext).removeObserver(dataWatcher);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
