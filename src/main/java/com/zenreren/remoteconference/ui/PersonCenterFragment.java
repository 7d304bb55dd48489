/*
 * Shows the signed-in user's profile page (name, number, group, avatar and the size of downloaded
 * files) and sends each menu tap to another fragment or activity, a cache clear, or logout.
 * Profile data comes from static session state in CurrentUser and ConstDefine. onCreateView must
 * bind the views before init fills them, and onDestroyView unbinds them. Clearing the cache runs
 * as an AbTask with a progress dialog. Logout first asks the server to free the user's lock and
 * then returns to LoginActivity, whether that request succeeds or fails.
 */
package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ab.cache.image.AbImageBaseCache;
import com.ab.http.AbRequestParams;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbToastUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.utils.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.db.DBController;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.app.AppManager;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.mqtt.MqttReceive;
import com.zenreren.remoteconference.ui.fragment.BaseFragment;
import com.zenreren.remoteconference.util.FileSize;
import com.zenreren.remoteconference.util.MD5Util;
import com.zenreren.remoteconference.util.TDevice;
import com.zenreren.remoteconference.view.HomeItemView;
import com.zenreren.useraccount.activity.AccountSettingActivity;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.socks.library.KLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class PersonCenterFragment extends BaseFragment {
    private static final String TAG = "PersonCenterActivity";
    @BindView(R.id.iv_userhead)
    de.hdodenhof.circleimageview.CircleImageView ivUserhead;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_usernumber)
    TextView tvUsernumber;
    @BindView(R.id.tv_usergrade)
    TextView tvUsergrade;
    @BindView(R.id.id_home_my_download)
    HomeItemView idHomeMyDownload;
    @BindView(R.id.id_home_security_setup)
    HomeItemView idHomeSecuritySetup;
    @BindView(R.id.id_home_clear_cache)
    HomeItemView idHomeClearCache;
    @BindView(R.id.id_home_about_system)
    HomeItemView idHomeAboutSystem;
    @BindView(R.id.tv_exit)
    TextView tvExit;
    private Unbinder unbinder;
    @BindView(R.id.tv_mCacheSize)
    TextView tv_mCacheSize;
    @BindView(R.id.id_home_mycollect)
    HomeItemView idHomeMycollect;
    @BindView(R.id.id_home_myvideo)
    HomeItemView idHomeMyvideo;
    @BindView(R.id.view_touchDetailInfo)
    View viewTouchDetailInfo;
    /**
     * Base server address, read once in init and passed to the user-info and account-setting
     * screens.
     */
    private String address;
    @BindView(R.id.iv_personcenter_return)
    View ivpersoncenterreturn;

    /**
     * Created in init, which runs before any click can arrive, so returnToLoginActivity can call
     * logOut on it.
     */
    private LoginOperate mOperate; // 登陆服务对象

    private Personalset mPersonalset;

    public static PersonCenterFragment newInstance() {
        return new PersonCenterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment host attaches the returned
        // view.
        View view = inflater.inflate(R.layout.activity_person_center, container, false);
        // Binding has to come before init, because init writes to every bound field; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        ScreenUtils.setPortrait(getActivity());
        init();
        return view;
    }

    private void init() {
        tvUsername.setText(CurrentUser.UserName);
        // UserType 1 adds a group suffix and UserType 2 a class label; any other type shows the
        // raw group name. For example, type 1 with GroupName "数学" shows "组别: 数学教研组".
        if (CurrentUser.UserType == 1) {
            tvUsergrade.setText("组别: " + CurrentUser.GroupName + "教研组");
        } else if (CurrentUser.UserType == 2) {
            tvUsergrade.setText("班级: " + CurrentUser.GroupName);
        } else {
            tvUsergrade.setText(CurrentUser.GroupName);
        }
        if (mOperate == null) {
            mOperate = new LoginOperate(getContext());
        }
        address = new AddressOperater(getContext()).getBaseAddress();
        mPersonalset = new Personalset();
        // getFileSize walks both download directories, and this branch calls it twice. A result of
        // 0, which is also what an exception returns, is shown as "0KB".
        if (getFileSize() > 0) {
            tv_mCacheSize.setText(FileSize.getInstance().FormentFileSize(getFileSize()));
        } else {
            tv_mCacheSize.setText("0KB");
        }
        // A photo URL stored in ConstDefine by onActivityResult takes priority over the session's
        // PhotoPath. If both are empty, nothing is loaded and the layout's default image stays.
        if (TextUtils.isEmpty(ConstDefine.photoUrl)) {
            if(!TextUtils.isEmpty(CurrentUser.PhotoPath)){
                // The "?t=" timestamp and the NO_CACHE policies make Picasso fetch the avatar
                // again, so a photo changed under the same URL does not show a stale copy.
                Picasso.get().load(CurrentUser.PhotoPath + "?t=" + System.currentTimeMillis()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivUserhead);
            }
        } else {
            Picasso.get().load(ConstDefine.photoUrl + "?t=" + System.currentTimeMillis()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivUserhead);
        }

        // Students (type 2) see collections and a student number, and teachers (type 1) see videos
        // and a job number. Other types keep the layout's default visibility and number text.
        if (CurrentUser.UserType == 2) {
            //我的视频功能被隐藏
            idHomeMyvideo.setVisibility(View.GONE);
            //我的收藏显示
            idHomeMycollect.setVisibility(View.VISIBLE);
            tvUsernumber.setText("学号: " + CurrentUser.UserID);
        } else if (CurrentUser.UserType == 1) {
            //我的视频显示
            idHomeMyvideo.setVisibility(View.VISIBLE);
            //我的收藏隐藏
            idHomeMycollect.setVisibility(View.GONE);
            tvUsernumber.setText("工号: " + CurrentUser.UserID);
        }
        idHomeAboutSystem.setTextStr("关于示例远程会议");
        Log.i(TAG, "init: " + TDevice.isTablet());
    }

    /**
     * 获取下载文件的缓存大小
     */
    private long getFileSize() {
        // Sums the sizes of the cache-download and file-download directories.
        String cachePath = AbFileUtil.getCacheDownloadDir(getContext());
        String filePath = AbFileUtil.getFileDownloadDir(getContext());
        File cacheFile = new File(cachePath);
        File fileFile = new File(filePath);
        long size = 0;
        try {
            // Both sizes are added before the assignment, so if either call throws, the method
            // returns 0 even when the other part was readable.
            size = FileSize.getInstance().getFileSize(cacheFile) + FileSize.getInstance().getFileSize(fileFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * One handler serves every clickable view. Each id listed here gets its listener in
     * PersonCenterFragment_ViewBinding.
     */
    @OnClick({R.id.id_home_myvideo, R.id.id_home_mycollect, R.id.id_home_my_download, R.id.id_home_security_setup, R.id.id_home_clear_cache, R.id.id_home_about_system, R.id.tv_exit, R.id.view_touchDetailInfo,R.id.iv_personcenter_return, R.id.iv_userhead})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_personcenter_return:
                pop();
                break;
            case R.id.id_home_myvideo:
                TeacherCourseFragment teacherCourseFragment = TeacherCourseFragment.newInstance();
                start(teacherCourseFragment);
                break;
            case R.id.view_touchDetailInfo:
                //跳转到个人信息界面
                mPersonalset.goToUserInfoActivity(getActivity(), address,
                        CurrentUser.Token, CurrentUser.UserID);
                break;
            case R.id.id_home_mycollect:
                CollectFragment collectFragment = CollectFragment.newInstance();
                start(collectFragment);
                break;
            case R.id.id_home_my_download:
                DownloadFragment downloadFragment = DownloadFragment.newInstance();
                start(downloadFragment);
                break;
            case R.id.id_home_security_setup:
                AccountSettingActivity.launch(getContext(), address, CurrentUser.Token, CurrentUser.UserID, CurrentUser.UserName);
                break;
            case R.id.id_home_clear_cache:
                // The confirmation dialog appears only when there is something to delete; with an
                // empty cache the tap does nothing.
                if (getFileSize() > 0) {
                    showDialog("清除本地缓存同时将删除所有已下载文件，确定清除？");
                }
                break;
            case R.id.id_home_about_system:
                Intent intentAbout = new Intent(getContext(), AboutActivity.class);
                startActivity(intentAbout);
                break;
            case R.id.tv_exit:
                showExitDialog("確定要退出登录吗？");
                break;
        }
    }

    /**
     * Shows the shared two-button dialog with the given text. The left button only closes it; the
     * right button closes it and then starts clearCache.
     */
    private void showDialog(String string) {
        View mView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_clearcache, null);
        // The dialog is shown before the listeners are attached; this works because they are set
        // on the same view objects that were shown.
        AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
                R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
        TextView leftTX = (TextView) mView.findViewById(R.id.left_btn);
        TextView rightTX = (TextView) mView.findViewById(R.id.right_btn);
        TextView titleTX = (TextView) mView.findViewById(R.id.choice_one_text);
        titleTX.setText(string);
        leftTX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbDialogUtil.removeDialog(getContext());
            }
        });
        rightTX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbDialogUtil.removeDialog(getContext());
                clearCache();
            }
        });
    }

    /**
     * Uses the same dialog layout as showDialog, but the confirm button starts logout.
     */
    private void showExitDialog(String string) {
        View mView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_clearcache, null);
        AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
                R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
        TextView leftTX = (TextView) mView.findViewById(R.id.left_btn);
        TextView rightTX = (TextView) mView.findViewById(R.id.right_btn);
        TextView titleTX = (TextView) mView.findViewById(R.id.choice_one_text);
        titleTX.setText(string);
        leftTX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbDialogUtil.removeDialog(getContext());
            }
        });
        rightTX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbDialogUtil.removeDialog(getContext());
                //退出登录
                if (!ConstDefine.OLD_COMPAT) {
                    if (!ConstDefine.V1) {
                        freeLockPoint();
                    } else {
                        //支持点播时需要同时释放点播占用的资源
                        freeLockPoint();
                        if (ConstDefine.cloudbodHasLock) {
                            freeLockBodPoint();
                        }
                    }
                } else {
                    //退出到登录界面
                    returnToLoginActivity();
                }
            }
        });
    }

    private void freeLockBodPoint() {
        String userId = CurrentUser.UserID;
        String pcId = "000";
        // The security code is the MD5 of pcId followed by userId, with its characters reversed.
        // The request sends it together with "pcId|userId".
        StringBuffer sb = new StringBuffer(MD5Util.getMD5(pcId + userId));
        String secCode = sb.reverse().toString();
        String address  = new AddressOperater(getContext()).getBaseAddress();
        RxHttpUtils.getSInstance()
                .baseUrl(address)
                .createSApi(ApiService.class)
                .freeLockPoint(pcId + "|" + userId, secCode)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.e(errorMsg);
                        ToastUtils.showToast("获取数据失败，请检查网络连接!");
                        returnToLoginActivity();
                    }

                    @Override
                    protected void onSuccess(String result) {
                        KLog.w(result);
                        freeLockPoint();
                    }
                });
    }

    /**
     * Ends the session and shows login. logOut and the MQTT disconnect run before the try block,
     * so they happen even if navigation throws.
     */
    private void returnToLoginActivity() {
        mOperate.logOut();
        MqttReceive.getInstance().disconnect();
        try {
            startActivity(new Intent(getContext(), LoginActivity.class));
            // getActivity() returns null once the fragment is detached. The catch block prints
            // that or any other exception and continues, instead of crashing a late network
            // callback.
            getActivity().finish();
            AppManager.getAppManager().finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void freeLockPoint() {
        AbRequestParams params = new AbRequestParams();
        String methodNmae = "FreeLockPoint";
        params.put("method", methodNmae);
        String userId = CurrentUser.UserID;
        String pcId = "000";
        // Same derivation as in freeLockBodPoint: the reversed MD5 of pcId + userId.
        StringBuffer sb = new StringBuffer(MD5Util.getMD5(pcId + userId));
        String secCode = sb.reverse().toString();
        params.put("Params", pcId + "|" + userId);
        params.put("SecCode", secCode);
        String address  = new AddressOperater(getContext()).getBaseAddress();
        // Sends "pcId|userId" and secCode through ApiService. Both outcomes end in
        // returnToLoginActivity, with a toast on error.
        RxHttpUtils.getSInstance()
                .baseUrl(address)
                .createSApi(ApiService.class)
                .freeLockPoint(pcId + "|" + userId, secCode)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.e(errorMsg);
                        ToastUtils.showToast("获取数据失败，请检查网络连接!");
                        returnToLoginActivity();
                    }

                    @Override
                    protected void onSuccess(String result) {
                        KLog.w(result);
                        //退出到登录界面
                        returnToLoginActivity();
                    }
                });
    }

    /**
     * Shows a progress dialog, then hands the work to an AbTask. The listener's get() holds the
     * deletions and update() holds the UI reset that closes the dialog.
     */
    private void clearCache() {
        AbDialogUtil.showProgressDialog(getContext(), 0, "正在清空缓存...");
        AbTask mAbTask = AbTask.newInstance();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {

            @Override
            public void update() {
                // The fragment's view may already be unbound, which nulls tv_mCacheSize, if the
                // user leaves before the task ends.
                if (tv_mCacheSize != null) {
                    // The label is cleared rather than set to "0KB"; onResume later recomputes it
                    // from disk.
                    tv_mCacheSize.setText("");
                }
                AbDialogUtil.removeDialog(getContext());
                ToastUtils.showToast("缓存已清空完成");
            }

            @Override
            public void get() {
                try {
                    // Deletes downloaded files and cached bitmaps, resets DownloadManager state
                    // and removes the downloaded records from the database. An exception stops the
                    // remaining steps and its message is shown through showToastInThread.
                    AbFileUtil.clearDownloadFile();
                    AbImageBaseCache.getInstance().clearBitmap();
                    DownloadManager.getInstance(getContext()).recoverAll();
                    DBController.getInstance(getContext()).deleteDownlaoded();
                } catch (Exception e) {
                    AbToastUtil.showToastInThread(getContext(), e.getMessage());
                }
            }
        });
        mAbTask.execute(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 101 with result code 2 and non-null data.
        if (requestCode == 101 && resultCode == 2 && data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("photopath"))) {
                // The path is stored in ConstDefine so that later init calls prefer it over
                // CurrentUser.PhotoPath. An empty extra leaves the earlier value in place.
                ConstDefine.photoUrl = data.getStringExtra("photopath");
            }
            if (!ConstDefine.photoUrl.equals("")) {
                Picasso.get().load(ConstDefine.photoUrl + "?t=" + System.currentTimeMillis()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivUserhead);
            }

        }
    }

    @Override
    public void onResume() {
        // Recomputes the size each time the fragment resumes, so downloads made or removed on
        // other screens are reflected.
        super.onResume();
        //实时获取文件大小
        if (getFileSize() > 0) {
            tv_mCacheSize.setText(FileSize.getInstance().FormentFileSize(getFileSize()));
        } else {
            tv_mCacheSize.setText("0KB");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references and click listeners. A second unbind on the same Unbinder
        // throws IllegalStateException.
        unbinder.unbind();
    }

}
