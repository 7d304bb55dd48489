/*
 * Shows the shareable materials of one course and opens a preview of the tapped one. newInstance
 * stores the course id, onCreateView builds the list, and onViewCreated creates a
 * ResourcePresenter and requests the materials. The presenter answers through showList or
 * showListV1, which filter the items and refresh the adapter. A "REFESH_BOD_MATERIAL" event,
 * received only between onStart and onStop, or a call to refreshData asks again. Tapping a row
 * runs previewFile, which opens a finished document download in an outside office app or starts a
 * preview fragment on the parent fragment.
 */
package com.zenreren.remoteconference.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadStatus;
import com.zenreren.download.db.DBController;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.ClassMaterialAdapter;
import com.zenreren.remoteconference.bean.MaterialBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.common.OnItemClickListener;
import com.zenreren.remoteconference.contract.ResourceContract;
import com.zenreren.remoteconference.event.MessageEvent;
import com.zenreren.remoteconference.presenter.ResourcePresenter;
import com.zenreren.remoteconference.ui.fragment.PreviewFileFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewMusicFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewPhotoFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewVideoFragment;
import com.zenreren.remoteconference.util.TDevice;
import com.zenreren.remoteconference.util.ToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ResourceFragment extends SupportFragment implements ResourceContract.View {
    private static final String TAG = "ResourceFragment";
    @BindView(R.id.tv_class_material_empty)
    TextView mTvClassMaterialEmpty;
    @BindView(R.id.rv_class_material)
    RecyclerView mRvClassMaterial;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView; after that the bound view fields
     * are null.
     */
    Unbinder unbinder;

    /**
     * Given to the adapter in init and cleared and refilled by each showList call, so a click
     * position indexes into it.
     */
    private List<MaterialBean> mMaterialBeanList = new ArrayList<>();
    private ClassMaterialAdapter mclassMaterialAdapter;
    private ResourcePresenter mPresenter;
    private String mCourseId;

    public static ResourceFragment newInstance(String courseId) {
        ResourceFragment newsFragment = new ResourceFragment();
        Bundle args = new Bundle();
        args.putString("CourseID", courseId);
        newsFragment.setArguments(args);
        return newsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart, which comes after onViewCreated has created mPresenter, so
        // updateData never meets a null presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void updateData(MessageEvent event) {
        Log.i(TAG, "updateData: ");
        // A refresh is only requested once ConstDefine.WebUrl is set, and it uses the course id
        // from the arguments.
        if (event.getName().equals("REFESH_BOD_MATERIAL")) {
            if (ConstDefine.WebUrl != null) {
                mPresenter.getResource(mCourseId);
            }

        }
    }

    private void init() {
        // The arguments come from newInstance; a fragment made without them fails here.
        mCourseId = getArguments().getString("CourseID");
        mRvClassMaterial.setLayoutManager(new LinearLayoutManager(getActivity()));
        mclassMaterialAdapter = new ClassMaterialAdapter(mMaterialBeanList);
        mRvClassMaterial.setAdapter(mclassMaterialAdapter);

        mclassMaterialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Log.i(TAG, "onClick: " + position);
                // The position comes from the adapter and indexes mMaterialBeanList, so the
                // adapter must show this list in its order.
                previewFile(mMaterialBeanList.get(position));
            }

            @Override
            public void onLongClick(int position) {
            }
        });
    }

    @Override
    public void previewFile(MaterialBean materialBean) {
        int type = materialBean.getResType();
        String url = materialBean.getHttpUrl();
        String netUrl = materialBean.getWANHttpUrl();
        long size = materialBean.getResSize();

        // The limit is 200 * 1024 * 1024 = 209,715,200 bytes, and a file of exactly that size is
        // already refused.
        if (materialBean.getResSize() >= 200 * 1024 * 1024) {    // 200M的文件过大，暂不支持查看
            Toast.makeText(getActivity(), "文件过大，暂不支持查看", Toast.LENGTH_SHORT).show();
            return;
        }

        // When ConstDefine.isInternet is set and a WAN url exists, that url replaces the HTTP url
        // for every step below.
        if (ConstDefine.isInternet && !TextUtils.isEmpty(netUrl)) {
            url = netUrl;
        }

        // Types 3, 5, 6, 7, 8 and 9 take the document path. Type 2 opens the music preview, 1 the
        // video preview and 4 the photo preview. Any other type does nothing.
        if (type == 3 || type == 8 || type == 9 || type == 6 || type == 5 || type == 7) {
            // 文档类：已下载完成则用WPS打开，否则进入文件预览
            DownloadEntry downedEntry = DBController.getInstance(getContext()).queryByUrl(ToolUtil.transEncodeUrl(ToolUtil.decodeJson(url)) + CurrentUser.UserID);

            // The record is looked up by the url-encoded, decoded url with CurrentUser.UserID
            // appended. Only a finished download (status done) opens locally; a missing or
            // unfinished one goes to PreviewFileFragment.
            if (downedEntry != null && downedEntry.status == DownloadStatus.done) {
                // If the office app is missing, a toast is shown and the store page for that
                // package opens instead of the file.
                if (ToolUtil.isAppInstalled(getContext(), "cn.wps.moffice_eng")) {
                    openfile(downedEntry.downloadpath, getContext());
                } else {
                    Toast.makeText(getContext(), "请安WPS后进行预览", Toast.LENGTH_SHORT).show();
                    TDevice.gotoMarket(getContext(), "cn.wps.moffice_eng");
                }

                return;
            } else {
                // getParentFragment must be a SupportFragment, because the preview starts on the
                // parent's stack and not on this fragment's.
                PreviewFileFragment previewFileFragment = PreviewFileFragment.newInstance(ToolUtil.decodeJson(url), ToolUtil.decodeJson(materialBean.getResName()), size, type);
                ((SupportFragment) getParentFragment()).start(previewFileFragment);
            }
        } else if (type == 2) {
            PreviewMusicFragment previewMusicFragment = PreviewMusicFragment.newInstance(ToolUtil.decodeJson(url), ToolUtil.decodeJson(materialBean.getResName()), size);
            ((SupportFragment) getParentFragment()).start(previewMusicFragment);
        } else if (type == 1) {
            PreviewVideoFragment previewVideoFragment = PreviewVideoFragment.newInstance(ToolUtil.decodeJson(url), ToolUtil.decodeJson(materialBean.getResName()), size);
            ((SupportFragment) getParentFragment()).start(previewVideoFragment);
        } else if (type == 4) {
            PreviewPhotoFragment previewPhotoFragment = PreviewPhotoFragment.newInstance(ToolUtil.decodeJson(url), ToolUtil.decodeJson(materialBean.getResName()), size);
            ((SupportFragment) getParentFragment()).start(previewPhotoFragment);
        }
    }

    /**
     * 利用wps以只读模式打开文件
     */

    private void openfile(String path, Context context) {

        // The extras ask the app to open read-only, send a close broadcast, name the calling
        // package, and clear earlier reading state and traces for the file.
        Intent openFileIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", "ReadOnly");
        bundle.putBoolean("SendCloseBroad", true);
        bundle.putString("ThirdPackage", "com.zenreren.conferencedemand");
        bundle.putBoolean("ClearBuffer", true);// 是否删除文件原来的记录（阅读位置、草稿、书签等）
        bundle.putBoolean("ClearTrace", true);
        // NEW_TASK lets the start work from a Context that is not an Activity.
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openFileIntent.setAction(android.content.Intent.ACTION_VIEW);
        openFileIntent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        File file = new File(path);
        // A database record can outlive its file; in that case this check stops the launch and
        // shows a toast.
        if (!file.exists()) {
            Toast.makeText(context, "该文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.fromFile(file);
        openFileIntent.setData(uri);
        openFileIntent.putExtras(bundle);
        // If the target activity cannot be found, the error is only printed and nothing opens.
        try {
            context.startActivity(openFileIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after onCreateView, so init never touches the presenter.
        mPresenter = new ResourcePresenter(getActivity(), this);
        mPresenter.getResource(mCourseId); // 获取课程资料 - 课程学习
    }

    @Override
    public void showList(List<MaterialBean> list) {
        mMaterialBeanList.clear();
        // When the view has already been unbound, a late presenter answer stops here after
        // emptying the list.
        if(mTvClassMaterialEmpty ==null){
            return;
        }

        mTvClassMaterialEmpty.setVisibility(View.VISIBLE);

        if (null != list && !list.isEmpty()) {
            for (MaterialBean mainMaterial : list) {
                // An item is kept only if ToolUtil does not mark it as a video-conference resource
                // and its share flag equals "1".
                if (!ToolUtil.isVideoConferenceRes(ToolUtil.decodeJson(mainMaterial.getHttpUrl()), mainMaterial.getResFlag())) {
                    if (mainMaterial.getShareFlag().equals("1")) {
                        mMaterialBeanList.add(mainMaterial);
                    }
                }
            }
        }

        // The first item starts selected. With nothing kept, only the empty label shows and the
        // rows of an earlier load are taken off.
        if (mMaterialBeanList != null && mMaterialBeanList.size() > 0) {
            mTvClassMaterialEmpty.setVisibility(View.INVISIBLE);
            mMaterialBeanList.get(0).setBclicked(true);
            mclassMaterialAdapter.updateData(mMaterialBeanList);
        }
        mclassMaterialAdapter.notifyDataSetChanged();
    }

    @Override
    public void showListV1(List<MaterialBean> list) {
        // Applies the same filtering as showList, without the check for an unbound view.
        mMaterialBeanList.clear();

        mTvClassMaterialEmpty.setVisibility(View.VISIBLE);

        if (null != list && !list.isEmpty()) {
            for (MaterialBean mainMaterial : list) {
                if (!ToolUtil.isVideoConferenceRes(ToolUtil.decodeJson(mainMaterial.getHttpUrl()), mainMaterial.getResFlag())) {
                    if (mainMaterial.getShareFlag().equals("1")) {
                        mMaterialBeanList.add(mainMaterial);
                    }
                }
            }
        }

        if (mMaterialBeanList != null && mMaterialBeanList.size() > 0) {
            mTvClassMaterialEmpty.setVisibility(View.INVISIBLE);
            mMaterialBeanList.get(0).setBclicked(true);
            mclassMaterialAdapter.updateData(mMaterialBeanList);
        }
        mclassMaterialAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void refreshData(String courseId) {
        // Does nothing until onViewCreated has created the presenter. The given id is used for
        // this request only, and mCourseId stays unchanged.
        if (mPresenter != null) {
            mPresenter.getResource(courseId);
        }
    }
}
