/*
 * Lists the current user's finished downloads and opens a tapped entry in a preview screen or an
 * outside app, chosen by its file type. The list is loaded from the database in onCreate. It grows
 * when a DownloadEntry event arrives on EventBus, which DownloadingFragment posts once a task
 * reaches the done state. The parent fragment must implement EditInface and switches edit mode
 * through setEditMode. In edit mode the select-all and delete buttons act on the adapter's per-row
 * isSelected flags, which must stay index-aligned with downloadlist. onAttach has to run before
 * onCreate because the query uses the context stored there.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.zenreren.download.db.DBController;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.DownloadedAdapter;
import com.zenreren.remoteconference.common.EditInface;
import com.zenreren.remoteconference.common.SelectCallback;
import com.zenreren.remoteconference.util.FileType;
import com.zenreren.remoteconference.util.StorageUtil;

import io.julian.appchooser.AppChooser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadedFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "**DownloadedFragment**";
    /**
     * Replaced by the query result in onCreate, which may be null, and set to null in onDestroy.
     */
    private ArrayList<DownloadEntry> downloadlist=new ArrayList<DownloadEntry>(); // 已经下载完成的文件记录。
    private ListView mListView;   // 用于显示已下载的listview
    private TextView ivempty;   //空文件显示提示
    private EditInface mActivity;
    private DownloadedAdapter mdownloadAdapter;
    private Context mContext;
    private StorageUtil mStorageUtil;// 本地存储管理工具，用于获取内部存储，外部储存路径，计算储存空间等
    private boolean mbIsEditMode;//判断是否为编辑模式，进行隐藏编辑
    private LinearLayout mEditLayout;
    private TextView mSelectAll;//全选；
    private TextView mDelete;//删除；
    /**
     * Result of FileType.getFileType for the last tapped row, compared with the constants below.
     */
    private int mcurFileType;

    /**
     * Values matched against FileType.getFileType: VIDEO 1, DOCMENT 2, AUDIO 3, IMAGE 4. Any other
     * value falls through to the app chooser.
     */
    private final int VIDEO = 1;
    private final int DOCMENT = VIDEO + 1;
    private final int AUDIO = VIDEO + 2;
    private final int IMAGE = VIDEO + 3;
    /**
     * The adapter calls this when row checks change, so the select-all label and isAllSelected
     * follow individual checks as well as the select-all button.
     */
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
     * Decides whether the next select-all tap checks or clears every row; setEditMode resets it to
     * false.
     */
    private boolean isAllSelected = false;

    /**
     * Loads the records once per fragment instance; mContext is already set because onAttach runs
     * before onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        //查询已经下载完成的文件记录，点击item，进入相应的预览页面或打开文件。
        downloadlist = DBController.getInstance(mContext).querydownloaded(CurrentUser.UserID);
        //反转链表，降序排列
        if (downloadlist != null){
            // Reversing matches notfiDownloadCompeleted, which inserts new completions at index 0.
            Collections.reverse(downloadlist);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The parent fragment must implement EditInface or this cast throws ClassCastException.
        // mContext is the application context, used for the query, the adapter and the toasts.
        mActivity = (EditInface) getParentFragment();
        mContext = getActivity().getApplicationContext();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        // onCreateView can run again when the view is rebuilt while the fragment lives, and
        // EventBus refuses to register the same subscriber twice, so registration is guarded. It
        // is undone only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //获取本地存储管理工具
        mStorageUtil = StorageUtil.getInstance(mContext);
        return CreateView();
    }

    /**
     * 创建视图，完成数据填写，设置listview的item click方法。将下载完成的记录转入Adapter显示。
     */
    private View CreateView() {
        // Inflated with no parent; the fragment system attaches the returned view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_downloaded, null);
        //空项提示
        ivempty = view.findViewById(R.id.iv_downloaded_empty);
        //已下载文件ListView
        mListView = view.findViewById(R.id.id_home_downloaded_list);
        mEditLayout = view.findViewById(R.id.id_home_downloaded_edit_layout);
        //全选，删除控件。
        mSelectAll = view.findViewById(R.id.id_home_downlaoded_select_all);
        mSelectAll.setOnClickListener(this);
        mDelete = view.findViewById(R.id.id_home_downlaoded_delete);
        mDelete.setOnClickListener(this);
        //添加item点击事件。
        mListView.setOnItemClickListener(this);
        //设置Adapter数据
        mdownloadAdapter = new DownloadedAdapter(downloadlist, mContext,this);
        mdownloadAdapter.setActivity(getActivity());
        mListView.setAdapter(mdownloadAdapter);
        //设置选择回调接口
        mdownloadAdapter.setSelectCallback(mSelectCallback);
        //初始化时隐藏编辑按钮
        if (downloadlist == null || downloadlist.size() == 0){
            ivempty.setVisibility(View.VISIBLE);
            mActivity.hideEdit();
        }
        return view;
    }

    //接收下载完成的Event消息，加入列表并刷新Adapter
    @Subscribe
    public void notfiDownloadCompeleted(DownloadEntry notfiDownloadInfo){
        // Runs for each DownloadEntry posted to the default EventBus, including the one
        // DownloadingFragment posts when a task finishes. Inserting at 0 keeps the reversed order
        // from onCreate. The adapter's updateData runs before the redraw is requested, and the
        // empty hint is hidden because the list now has at least one row.
        Log.i(TAG, "notfiDownloadCompeleted: ");
        downloadlist.add(0, notfiDownloadInfo);
        mdownloadAdapter.updateData();
        mdownloadAdapter.notifyDataSetChanged();
        ivempty.setVisibility(View.GONE);
    }

    /**
     * 点击事件，按文件类型打开文件：视频，音频，文档，图片，其他文件交由第三方应用打开。
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored in edit mode.
        if (!mbIsEditMode) {
            // 单击事件，执行文件加载打开
            mcurFileType = FileType.getFileType(downloadlist.get(position).url); //判断当前文件类型
            // The parent must be a SupportFragment, since the preview fragments are started from
            // it rather than from this child fragment.
            SupportFragment parentFragment = (SupportFragment) getParentFragment();
            // Video and audio previews receive the local downloadpath, images receive the entry's
            // url, documents go to WPS through openfile, and any other type goes to the app
            // chooser.
            if (mcurFileType == VIDEO) {
                //单击事件，执行视频播放预览方法
                parentFragment.start(PreviewVideoFragment.newInstance(downloadlist.get(position).downloadpath, downloadlist.get(position).name, 0L));
            } else if (mcurFileType == AUDIO) {
                //单击事件，执行音频播放预览方法
                parentFragment.start(PreviewMusicFragment.newInstance(downloadlist.get(position).downloadpath, downloadlist.get(position).name, 0L));
            } else if (mcurFileType == DOCMENT) {
                //单击事件，执行文档预览显示方法，使用wps
                openfile(downloadlist.get(position).downloadpath);
            } else if (mcurFileType == IMAGE) {
                //单击事件，执行图片预览方法
                parentFragment.start(PreviewPhotoFragment.newInstance(downloadlist.get(position).url, downloadlist.get(position).name, 0L));
            } else {
                //单击事件，执行指定文件显示方式
                showFile(downloadlist.get(position).downloadpath);
            }
        }
    }

    /**
     * 根据当前文件路径弹出第三方打开
     * @param path
     */
    private void showFile(String path){
        //弹出应用选择器打开文件
        AppChooser.from(getActivity()).file(new File(path)).load();

    }

    //编辑模式下全选删除按钮显示
    @Override
    public void onClick(View v) {
        // The buttons do nothing outside edit mode, where setEditMode also hides the layout
        // holding them.
        if (mbIsEditMode) {
            if (v.equals(mSelectAll)) {
                if (!isAllSelected){
                    // Assumes the adapter holds a flag for every row. Setting the adapter again
                    // afterwards makes the ListView rebuild its rows so the checks redraw.
                    for (int i = 0; i < downloadlist.size(); i++) {
                        mdownloadAdapter.isSelected.set(i, true);
                    }
                    mSelectAll.setText("取消全选");
                    isAllSelected = true;
                }else {
                    for (int i = 0; i < downloadlist.size(); i++) {
                        mdownloadAdapter.isSelected.set(i, false);
                    }
                    mSelectAll.setText("全 选");
                    isAllSelected = false;
                }
                mListView.setAdapter(mdownloadAdapter);
            }else if(v.equals(mDelete)){
                deleteFile();
            }
        }
    }

    //使用wps打开文档记录
    private void openfile(String path){
        // Builds an explicit view intent for the WPS activity, carrying the read-only options
        // bundle and the document URI.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("OpenMode", "ReadOnly"); // 打开模式
        mBundle.putBoolean("SendCloseBroad", true); // 关闭时是否发送广播
        mBundle.putString("ThirdPackage", "com.zenreren.conferencedemand"); // 第三方应用的包名，用于对改应用合法性的验证
        mBundle.putBoolean("ClearBuffer", true); // 清除本地缓存，这里指清除OpenMode = OpenModeValue.NORMAL的文件缓存
        mBundle.putBoolean("ClearTrace", true);// 清除打开记录
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // The explicit component means only this WPS activity can receive the intent. If it is
        // absent, startActivity throws and the catch below tells the user.
        intent.setClassName("cn.wps.moffice_eng","cn.wps.moffice.documentmanager.PreStartActivity2");

        if(path.contains("http://")){
            intent.setData(Uri.parse(path));
        }else {
            File file = new File(path);
            if (!file.exists()) { // 如果文件不存在
                return;
            }
            intent.setData(Uri.fromFile(file));
        }
        intent.putExtras(mBundle);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "未找到可打开该文档的应用", Toast.LENGTH_SHORT).show();
        }
    }
    //删除文件记录
    private void deleteFile(){
        // For each checked row this deletes the file, drops the database record keyed by url plus
        // the user id, and removes both the record and its flag at the same index so the two lists
        // stay aligned.
        if (downloadlist == null || downloadlist.size() == 0){
            Toast.makeText(mContext, "已下载记录为空～！！", Toast.LENGTH_SHORT).show();
            return;
        }
        int n = 0;
        for (int i = 0; i < downloadlist.size(); i ++){
            if (mdownloadAdapter.isSelected.get(i)){
                DownloadEntry info = downloadlist.get(i);
                File file = new File(info.downloadpath);
                n ++;
                file.delete();
                //删除已下载记录表中内容
                DBController.getInstance(mContext).deleteByUrl(info.url+CurrentUser.UserID);
                downloadlist.remove(i);
                mdownloadAdapter.isSelected.remove(i);
                // Stepping i back re-checks the slot the next record shifted into. With rows A, B,
                // C and both B and C checked, B is removed at i=1, C moves to 1, and i returns to
                // 1 so C is removed too.
                i--;
            }
        }
        // n counts the removed rows; zero means nothing was checked, so only a toast is shown.
        if( n == 0 ){
            Toast.makeText(mContext, "未选择删除项，请选择删除～！！", Toast.LENGTH_SHORT).show();
        } else {
            // After a deletion the parent is told through downloadFileEdit. A new adapter over the
            // shrunk list is installed, and the select callback is attached again because it
            // belongs to the adapter instance.
            mActivity.downloadFileEdit();
            mdownloadAdapter = new DownloadedAdapter(downloadlist, getActivity(),this);
            mListView.setAdapter(mdownloadAdapter);
            //设置选择回调接口
            mdownloadAdapter.setSelectCallback(mSelectCallback);
            if (downloadlist.size() == 0){
                ivempty.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Clears every flag first, so switching mode in either direction starts with nothing selected.
     * It then shows or hides the select-all/delete bar, passes the mode to the adapter, and sets
     * the adapter again so the rows redraw.
     */
    public void setEditMode(boolean mbIsEditMode) {
        this.mbIsEditMode = mbIsEditMode;
        for (int i = 0; i < downloadlist.size(); i ++) {
            mdownloadAdapter.isSelected.set(i, false);
        }
        mSelectAll.setText("全 选");
        isAllSelected = false;
        if(this.mbIsEditMode) {
            setupEditMode();
        } else {
            cancelEditMode();
        }
        mdownloadAdapter.setEditMode(this.mbIsEditMode);
        mListView.setAdapter(mdownloadAdapter);
    }

    /**
     * Returns the live list itself, so later inserts and deletions show through it; after
     * onDestroy it is null.
     */
    public ArrayList<DownloadEntry> getDownloadlist() {
        return downloadlist;
    }

    private void setupEditMode() {
        mEditLayout.setVisibility(View.VISIBLE);
    }

    private void cancelEditMode() {
        mEditLayout.setVisibility(View.GONE);
    }
    @Override
    public void onDestroy() {
        // Empties and drops the list, releases the adapter, and ends the EventBus registration
        // made in onCreateView.
        Log.i(TAG, "onDestroy: ");
        downloadlist.clear();
        downloadlist = null;
        if(mdownloadAdapter != null) {
            mdownloadAdapter.destory();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
