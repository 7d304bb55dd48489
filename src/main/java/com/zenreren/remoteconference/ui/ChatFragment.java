/*
 * Chat panel shown inside a parent LiveFragment: it lists a room's message history from the local
 * database and lets the user send text, GIF expressions, voice clips and photos over XMPP, where
 * photos are first uploaded by FTP and then sent as an HTTP URL. The input widgets come from a
 * BottomChatView handed to setMessage, and init runs from whichever of onViewCreated or setMessage
 * comes second, since each checks the state the other sets. init starts three async server
 * requests for FTP details, the HTTP base address and the mute list, which later sends depend on.
 * A send that throws is retried once a second by a Timer and, after the ninth failed run, saved to
 * the database with an isSend of 2.
 */
package com.zenreren.remoteconference.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.observer.DataObserver;
import com.blankj.utilcode.util.ToastUtils;
import com.example.multichatroom.activity.CropImageActivity;
import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.activity.PicSrcPickerActivity;
import com.example.multichatroom.adapter.ChatAdapter;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.db.MsgDbHelper;
import com.example.multichatroom.expression.ExpressionListener;
import com.example.multichatroom.expression.ExpressionView;
import com.example.multichatroom.model.ChatItem;
import com.example.multichatroom.model.NoticeEvent;
import com.example.multichatroom.utils.DateUtil;
import com.example.multichatroom.utils.FileUtil;
import com.example.multichatroom.utils.ImageUtil;
import com.example.multichatroom.utils.JsonUtil;
import com.example.multichatroom.utils.SoftKeyBoardListener;
import com.example.multichatroom.utils.Tool;
import com.example.multichatroom.view.MyListView;
import com.example.multichatroom.view.RecordButton;
import com.example.multichatroom.xmpp.XmppMsgType;
import com.example.multichatroom.xmpp.XmppTool;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.FtpBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.model.BlackBean;
import com.zenreren.remoteconference.ui.fragment.PreviewFileFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewMusicFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewPhotoFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewVideoFragment;
import com.zenreren.remoteconference.ui.fragment.TakePhotoFragment;
import com.zenreren.remoteconference.util.FileType;
import com.zenreren.remoteconference.util.SensWordsUtil;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.util.ftp.FTPManager;
import com.zenreren.remoteconference.util.ftp.FtpUpload;
import com.zenreren.remoteconference.view.BottomChatView;
import com.zenreren.remoteconference.view.BottomPhotoDialog;
import com.zenreren.remoteconference.view.MarqueeTextView;
import com.socks.library.KLog;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.julian.appchooser.AppChooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TakePhotoFragment so that getTakePhoto() results come back through takeSuccess, which
 * starts the photo upload.
 */
public class ChatFragment extends TakePhotoFragment implements View.OnClickListener {
    private static final String TAG = "RoomChatActivity";
    /**
     * These input widgets are not bound by ButterKnife; setMessage copies them from the
     * BottomChatView, and init must not run before that.
     */
    ImageView mVoice;
    TextView mTvSend;
    RecordButton mRecordBtn;
    EditText mMsgText;
    ImageView mExpBtn;
    RelativeLayout mEdictingLayout;
    ImageView mIvImage;
    ExpressionView mExpView;
    /**
     * Static, so it is shared by all instances; the retry timers in autoSendIfFail skip the send
     * attempt while it is true but still count the run.
     */
    public static boolean isLeaving = false;  //变量表示是否已离开群聊天
    /**
     * Passed to every XmppTool send call and stored in each ChatItem built by sendBoardToRoom.
     */
    private int chatType = 0;    //0表示单人聊天  1表示多人聊天
    /**
     * ButterKnife views are valid only between bind in onCreateView and unbind in onDestroyView;
     * setMessage tests mListView to tell whether they are bound yet.
     */
    @BindView(R.id.rightBtn)
    ImageView mRightBtn;
    @BindView(R.id.leftBtn)
    ImageView mLeftBtn;
    @BindView(R.id.titleView)
    MarqueeTextView mTitleView;
    @BindView(R.id.listView)
    MyListView mListView;
    @BindView(R.id.circle_progress)
    CircularProgressBar mCircleProgress;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.tv_no_resource)
    TextView mTvNoResource;
    @BindView(R.id.titlebar)
    FrameLayout mTitlebar;
    @BindView(R.id.iv_upvoteoption)
    ImageView mIvUpvoteoption;
    private String chatName;
    private String liveId;
    private String topickName;
    private String mCourseID;
    private String chatRoomID;
    private ChatAdapter adapter;
    private UpMessageReceiver mUpMessageReceiver;
    private boolean isupvote;
    /**
     * Starts empty so isBlack returns false until getBlackList succeeds; each success clears it
     * and refills it.
     */
    private List<BlackBean> mBlackList = new ArrayList<>();
    // 访问http地址
    private String mhttpAddress;
    //FTP相关
    private String endFix;
    private String mWanUrl;
    /**
     * Host and port come from the LAN url, or from mWanUrl when that is set and
     * ConstDefine.isInternet is true.
     */
    private String mftpIP;
    private int mftpPort;
    /**
     * Always "/OnlineClass/chat" once getFtpInfo succeeds; it is used both in the FTP directory
     * and in the public HTTP URL, so the two stay in step.
     */
    private String mUploadPath;
    /**
     * Kept whole because uploadPhoto reads the user name and password from its first data entry at
     * upload time.
     */
    private FtpBean mFtpBean;
    //图片上传的进度
    private KProgressHUD mImagehud;
    private String mnamedTime;

    /**
     * Backing list for the adapter: initData swaps in a fresh list from the database,
     * sendBoardToRoom appends to it, and the refresh handler inserts older items at the front.
     */
    private List<ChatItem> chatItems = new ArrayList<>();

    /**
     * Handler() binds to the looper of the thread that creates it, here the one building the
     * fragment, so messages posted from the refresh thread are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes from the pull-to-refresh listener; it ends the refresh animation and
            // then loads older messages.
            if (msg.what == 0) {//下拉 加载更多聊天记录刷新列表
                mListView.onRefreshComplete();
                MsgDbHelper helper = MsgDbHelper.getInstance(getContext());
                // The list's current row count minus one is passed as the starting point of the
                // older-page query for this room.
                List<ChatItem> chatItemList = helper.getChatMsgMore(mListView.getCount() - 1, chatName);
                // Inserting at index i keeps the fetched order at the top, e.g. fetched [a, b]
                // before existing [c, d] gives [a, b, c, d].
                for (int i = 0; i < chatItemList.size(); i++) {
                    chatItems.add(i, chatItemList.get(i));
                }
                adapter.initDataSource(chatItems);
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Creates the fragment with no arguments; the room details arrive later through setMessage.
     */
    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView; it lets receiveNotiveEvent get NoticeEvent
        // posts.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // sendBoardToRoom reads JsonUtil.HEADER_IMG when it builds local items, so it must hold
        // the current user's photo before anything is sent.
        JsonUtil.HEADER_IMG = CurrentUser.PhotoPath;
        // mExpBtn is set only by setMessage, so init runs here only if setMessage came first;
        // otherwise setMessage runs it once mListView is bound.
        if (mExpBtn != null) {
            init();
        }
    }

    /**
     * initView must come first because it creates the adapter that initData fills. The three
     * requests after it are async, so the mute check and the photo upload can run before their
     * results arrive.
     */
    private void init() {
        initView();
        // History is loaded only when a room name is set; otherwise the adapter keeps the current
        // chatItems.
        if (!TextUtils.isEmpty(chatName)) {
            initData();
        }
        mTitleView.setText(topickName);
        getFtpInfo();
        getHttpServerInfo();
        getBlackList();
        mIvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mute check runs before any dialog opens, so a muted user never reaches the
                // camera or the gallery.
                if (isBlack()) {
                    ToastUtils.showShort("你已被禁言!");
                    return;
                }
                // The camera writes to a file named by the current millisecond under external
                // storage's temp folder; the folder is created on first use.
                final File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                final Uri imageUri = Uri.fromFile(file);
                BottomPhotoDialog dialog = new BottomPhotoDialog(new BottomPhotoDialog.OnClickItemListener() {
                    @Override
                    public void onClickTakePhoto() {
                        // Each option checks the XMPP connection first, because the picked image
                        // is sent to the room once its upload ends.
                        if (!XmppTool.getInstance().isconnected()) {
                            ToastUtils.showShort("与聊天室失去连接");
                            return;
                        }
                        // Compresses to at most 200 * 1024 bytes and 1200 pixels; the compressed
                        // path is what uploadPhoto reads in takeSuccess.
                        CompressConfig config = new CompressConfig.Builder()
                                .setMaxSize(200 * 1024)
                                .setMaxPixel(1200)
                                .create();
                        getTakePhoto().onEnableCompress(config, true);
                        getTakePhoto().onPickFromCapture(imageUri);
                    }

                    @Override
                    public void onClickSelectPhoto() {
                        if (!XmppTool.getInstance().isconnected()) {
                            ToastUtils.showShort("与聊天室失去连接");
                            return;
                        }
                        CompressConfig config = new CompressConfig.Builder()
                                .setMaxSize(200 * 1024)
                                .setMaxPixel(1200)
                                .create();
                        getTakePhoto().onEnableCompress(config, true);
                        getTakePhoto().onPickFromGallery();
                    }
                });
                dialog.show(getFragmentManager(), "photo");
            }
        });
        mTvSend.setOnClickListener(new View.OnClickListener() {
            //单击发送文字消息
            public void onClick(View v) {
                if (isBlack()) {
                    ToastUtils.showShort("你已被禁言!");
                    return;
                }
                // Empty text is ignored without a message; text with a bad word returns before the
                // field is cleared, so the user can edit it.
                String text = mMsgText.getText().toString();
                if (!text.isEmpty()) {
                    if (SensWordsUtil.isContaintBadWord(text, 1)) {
                        ToastUtils.showShort("内容包含敏感词，请修改!");
                        return;
                    }
                    try {
                        if (XmppTool.getInstance().isconnected()) {
                            // The message is added to the local list before the network send, so
                            // it shows even if sendMsg throws and the retry timer takes over.
                            sendBoardToRoom(text, 0);
                            XmppTool.getInstance().sendMsg(text, chatType);
                            //隐藏输入法
                            InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mMsgText.getWindowToken(), 0);
                            mExpView.setVisibility(View.GONE);
                        } else {
                            ToastUtils.showShort("与聊天室失去连接");
                            return;
                        }
                    } catch (Exception e) {
                        // A throw from the send starts the background retry; the field is still
                        // cleared below, since the retry holds its own copy of the text.
                        autoSendIfFail(text);
                        e.printStackTrace();
                    }
                    // Reached after a normal send or a throw, but not after the disconnected
                    // return, so text typed while offline stays in the box.
                    mMsgText.setText("");
                }
            }
        });
    }

    /**
     * Returns true only when some entry matches both the current user's ID and this fragment's
     * course ID; a null or empty list gives false.
     */
    private boolean isBlack() {
        if (mBlackList != null && !mBlackList.isEmpty()) {
            for (BlackBean bean : mBlackList) {
                if (CurrentUser.UserID.equals(bean.getStudentID()) && mCourseID.equals(bean.getCourseID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Expects a JSON body whose "data" string is the HTTP base address; on a parse error or
     * request error mhttpAddress stays as it was.
     */
    private void getHttpServerInfo() {
        RxHttpUtils.getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getHttpInfo(0)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        Log.i(TAG, "getHttpServerInfo onError: ");
                    }

                    @Override
                    protected void onSuccess(String data) {
                        Log.i(TAG, "onSuccess: data");
                        try {
                            JSONObject object = new JSONObject(data);
                            mhttpAddress = object.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Skipped when no course ID is set. On error the old list is kept; on success it is replaced
     * and the user is told if now muted.
     */
    private void getBlackList() {
        if (TextUtils.isEmpty(mCourseID)) return;
        RxHttpUtils.getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getBlacklist(mCourseID)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<BlackBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        ToastUtils.showShort("获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected void onSuccess(List<BlackBean> list) {
                        mBlackList.clear();
                        if (list != null && !list.isEmpty()) {
                            mBlackList.addAll(list);
                        }
                        if (isBlack()) {
                            ToastUtils.showShort("你已被禁言!");
                        }
                    }
                });
    }

    /**
     * Reads only the first FTP entry. Its url and WAN url are decoded with ToolUtil.decodeJson
     * before host, port and path are parsed from them.
     */
    private void getFtpInfo() {
        RxHttpUtils.getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getFtpInfo(0)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<FtpBean>() {
                    // On error the FTP fields stay unset, so uploadPhoto returns early at its
                    // address check.
                    @Override
                    protected void onError(String errorMsg) {
                    }

                    @Override
                    protected void onSuccess(FtpBean ftpBean) {
                        Log.i(TAG, "onSuccess: data");
                        mFtpBean = ftpBean;
                        String url = ToolUtil.decodeJson(ftpBean.getData().get(0).getUrl());
                        mWanUrl = ToolUtil.decodeJson(ftpBean.getData().get(0).getWANUrl());
                        mftpIP = ToolUtil.analysisDomainname(url);
                        mftpPort = ToolUtil.analysisDomainPort(url);
                        // The WAN address overrides the LAN host and port only when it is
                        // non-empty and ConstDefine.isInternet is true.
                        if (!TextUtils.isEmpty(mWanUrl) && ConstDefine.isInternet) {
                            mftpIP = ToolUtil.analysisDomainname(mWanUrl);
                            mftpPort = ToolUtil.analysisDomainPort(mWanUrl);
                        }
                        endFix = "";
                        if (url.contains("//")) {
                            url = url.split("//")[1];
                        }
                        if (url.contains("/")) {
                            String s = url.split("/")[0];
                            endFix = url.substring(s.length());
                        }
                        mUploadPath = "/OnlineClass/chat";
                    }
                });
    }

    /**
     * Called after a capture or gallery pick succeeds; the image's compressed path is uploaded.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        uploadPhoto(result.getImage());
    }

    /**
     * The public URL is fixed before uploading: mhttpAddress + "/OnlineClass/chat/" + the name
     * ToolUtil.getFileName gives for the compressed path, so it must match where FTP puts the
     * file.
     */
    private void uploadPhoto(final TImage image) {
        final String url = mhttpAddress + mUploadPath + "/" + ToolUtil.getFileName(image.getCompressPath());
        if (mImagehud == null) {
            mImagehud = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请等待")
                    .setDetailsLabel("正在上传图片...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        // This returns before the HUD is shown, so no spinner is left open when FTP or HTTP server
        // info has not arrived yet.
        if (TextUtils.isEmpty(mftpIP) || TextUtils.isEmpty(mhttpAddress)) {
            KLog.e("FTP 的地址为null");
            return;
        }
        // The FTP transfer runs on a new thread; the activity is captured first so progress
        // callbacks can post to the UI thread.
        mImagehud.show();
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The remote directory is endFix + mUploadPath, e.g. "/base/OnlineClass/chat", and
                // the credentials are decoded from the first FTP entry.
                FtpUpload.uploadFile(mftpIP, mftpPort, ToolUtil.decodeJson(mFtpBean.getData().get(0).getUserName()),
                        ToolUtil.decodeJson(mFtpBean.getData().get(0).getUserPwd()), endFix + mUploadPath, image.getCompressPath(), true, new FTPManager.UploadProgressListener() {
                            @Override
                            public void onUploadProgress(final String status, long progress, final File file) {
                                activity.runOnUiThread(new Runnable() {//这个方法是子线程中更新主线程UI的方法
                                    @Override
                                    public void run() {
                                        // Status strings are compared exactly; any other status
                                        // leaves the HUD showing. On success the URL and local
                                        // path go out over XMPP, with no retry if that throws.
                                        if (status.equals("ftp文件上传成功")) {
                                            mImagehud.dismiss();
                                            try {
                                                XmppTool.getInstance().sendImage(url, image.getCompressPath(), chatType);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ToastUtils.showShort("发送失败");
                                            }
                                        } else if (status.equals("ftp文件上传失败")) {
                                            mImagehud.dismiss();
                                            ToastUtils.showShort("图片上传失败");
                                        }
                                    }
                                });
                            }
                        });
            }
        }).start();
    }


    /**
     * Replaces chatItems with the room's full history from the database, so items only in memory
     * are dropped. It runs from init and on each "ChatNewMsg" broadcast.
     */
    private void initData() {
        MsgDbHelper helper = MsgDbHelper.getInstance(getContext());
        chatItems = helper.getChatMsg(chatName);
        if (chatItems == null || chatItems.isEmpty()) {
            // The empty-state label shows for a null or empty result.
            mTvNoResource.setVisibility(View.VISIBLE);
        } else {
            mTvNoResource.setVisibility(View.INVISIBLE);
        }
        adapter.initDataSource(chatItems);
        adapter.notifyDataSetChanged();
        // Asks for a position past the last row so the newest message is in view.
        mListView.setSelection(adapter.getCount() + 1);
    }

    /**
     * Wires the views and creates the adapter; it needs the widgets from setMessage and a host
     * activity that is an AppCompatActivity because of the cast below.
     */
    private void initView() {
        //绑定点击事件
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        mExpBtn.setOnClickListener(this);
        mIvUpvoteoption.setOnClickListener(this);
        mRecordBtn.setActivity((AppCompatActivity) getActivity());
        // While the adapter plays a chat voice clip, the parent LiveFragment's audio is muted, and
        // it is unmuted when playback completes.
        adapter = new ChatAdapter(getContext(), chatName, getFragmentManager(), new ChatAdapter.OnAudioPlayListener() {
            @Override
            public void prepare() {
                LiveFragment parentFragment = (LiveFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.muteAudio(true);
                }
            }

            @Override
            public void complete() {
                LiveFragment parentFragment = (LiveFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.muteAudio(false);
                }
            }
        }, new ChatAdapter.OnFileClickListener() {
            @Override
            public void onCLick(String url) {
                // The decoded URL picks the preview: type 1 video, 3 music, 4 photo, anything else
                // the generic file preview. Each is pushed on the parent LiveFragment.
                url = ToolUtil.decodeJson(url);
                int fileType = FileType.getFileType(url);
                String fileName = ToolUtil.getFileName(url);
                if (fileType == 1) {
                    ((LiveFragment) getParentFragment()).start(PreviewVideoFragment.newInstance(url, fileName, 0L));
                } else if (fileType == 3) {
                    ((LiveFragment) getParentFragment()).start(PreviewMusicFragment.newInstance(url, fileName, 0L));

                } else if (fileType == 4) {
                    ((LiveFragment) getParentFragment()).start(PreviewPhotoFragment.newInstance(url, fileName, 0L));
                } else {
                    ((LiveFragment) getParentFragment()).start(PreviewFileFragment.newInstance(url, fileName, 0L, 2));
                }
            }
        });
        adapter.initDataSource(chatItems);
        mListView.setAdapter(adapter);
        // The thread only posts message 0; the database read and list update run in the handler.
        mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }
        });

        // Any focus change, gained or lost, hides the expression panel.
        mMsgText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mExpBtn != null) {
                    mExpView.setVisibility(View.GONE);
                }
            }
        });
        mMsgText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starting a recording stops clip playback and mutes the parent's audio so neither plays
        // into the recording.
        mRecordBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onStartRecord() {
                adapter.stopPlayer();
                LiveFragment parentFragment = (LiveFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.muteAudio(true);
                }
            }

            @Override
            public void onFinishedRecord(String audioUrl, int secs) {
                if (isBlack()) {
                    ToastUtils.showShort("你已被禁言!");
                    return;
                }
                LiveFragment parentFragment = (LiveFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.muteAudio(false);
                }
                if (!XmppTool.getInstance().isconnected()) {
                    ToastUtils.showShort("与聊天室失去连接");
                    return;
                }
                // The local item shows the clip as a path under Constants.SAVE_SOUND_PATH, while
                // the network message carries the file name plus the file as base64 and its length
                // in seconds under "imgData" and "Duration".
                if (audioUrl != null) {
                    try {
                        sendBoardToRoom(Constants.SAVE_SOUND_PATH + "/" + FileUtil.getFileName(audioUrl), 0);
                        XmppTool.getInstance().sendMsgWithParms(FileUtil.getFileName(audioUrl), new String[]{"imgData", "Duration"},
                                new Object[]{ImageUtil.getBase64StringFromFile(audioUrl), secs}, chatType, XmppMsgType.AUDIO);
                    } catch (Exception e) {
                        // The retry reads the file into base64 again and sends the same AUDIO
                        // payload.
                        autoSendIfFail(FileUtil.getFileName(audioUrl), new String[]{"imgData", "Duration"},
                                new Object[]{ImageUtil.getBase64StringFromFile(audioUrl), secs}, XmppMsgType.AUDIO);
                        e.printStackTrace();
                    }
                } else {
                    // A null recording path only shows a failure toast.
                    Tool.initToast(getActivity(), "发送失败");
                }
            }
        });
        // Lets the expression view type emoji into the message box.
        mExpView.setEditText(mMsgText);
        mExpView.setGifListener(new ExpressionListener() {
            @Override
            public void clickGif(String name) {
                // Unlike text, the GIF is sent before it is added to the list, so after a throw it
                // is not shown locally; the retry stores it in the database only if all attempts
                // fail.
                try {
                    XmppTool.getInstance().sendMsg(name, chatType);
                    sendBoardToRoom(name, 0);
                } catch (Exception e) {
                    autoSendIfFail(name);
                    e.printStackTrace();
                }
            }
        });

        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Guards against the keyboard callback arriving before setMessage has supplied the
                // widgets.
                if (mExpView == null) {
                    return;
                }
                // Showing the keyboard closes the expression panel and switches from record mode
                // back to the text box.
                mExpView.setVisibility(View.GONE);
                if (mMsgText.getVisibility() == View.GONE) {
                    mMsgText.setVisibility(View.VISIBLE);
                    mRecordBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
        // The receiver is created once and registered for both "ChatNewMsg" and "LeaveRoom";
        // onDestroyView unregisters it.
        if (mUpMessageReceiver == null) {
            mUpMessageReceiver = new UpMessageReceiver();
        }
        getActivity().registerReceiver(mUpMessageReceiver, new IntentFilter("ChatNewMsg"));
        getActivity().registerReceiver(mUpMessageReceiver, new IntentFilter("LeaveRoom"));
    }

    /**
     * Opens a local file through an app chooser.
     */
    private void showFile(String url) {
        AppChooser.from(getActivity())
                .file(new File(url))
                .load();
    }

    /**
     * Dispatches clicks by view id; the buttons in initView and the widgets from BottomChatView
     * share this one listener.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.rightBtn) {
            // Only shows a toast with a class name, for a one-to-one chat or for a room.
            if (chatType == 0) {
                Tool.initToast(getActivity(), "FriendActivity.class");
            } else if (chatType == 1) {
                Tool.initToast(getActivity(), "RoomMemActivity.class");
            }
        } else if (v.getId() == R.id.sendBtn) {
            //单击时隐藏输入框，显示录音按钮 点击切换录音状态
            if (mRecordBtn.getVisibility() == View.GONE) {
                mMsgText.setVisibility(View.GONE);
                mRecordBtn.setVisibility(View.VISIBLE);
                //隐藏输入法
                InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mMsgText.getWindowToken(), 0);
                mExpView.setVisibility(View.GONE);
                mVoice.setImageResource(R.drawable.icon_keyboard);
            } else if (mMsgText.getVisibility() == View.GONE) {
                mMsgText.setVisibility(View.VISIBLE);
                mRecordBtn.setVisibility(View.GONE);
                mVoice.setImageResource(R.drawable.icon_chat_voice);
            }
        } else if (v.getId() == R.id.msgText) {//点击输入文本框 隐藏表情布局
            // Closes the expression panel and scrolls to the last row.
            mExpView.setVisibility(View.GONE);
            mListView.setSelection(adapter.getCount());
        } else if (v.getId() == R.id.takePicBtn) {
            Intent intent = new Intent();
            // CropImageActivity.isAutoSend is a static flag set before each launch; the picker
            // opens with type 1 or 2 and request code 3.
            CropImageActivity.isAutoSend = true;
            intent.setClass(getContext(), PicSrcPickerActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 3);
        } else if (v.getId() == R.id.chosePicBtn) {
            Intent intent = new Intent();
            CropImageActivity.isAutoSend = true;
            intent.setClass(getContext(), PicSrcPickerActivity.class);
            intent.putExtra("type", 2);
            startActivityForResult(intent, 3);
        } else if (v.getId() == R.id.expBtn) {//选择表情的布局
            // Opening the panel hides the keyboard only when a view has focus; either way, the
            // text box is restored if record mode was on.
            if (mExpView.getVisibility() == View.GONE) {
                //隐藏输入法
                InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                if (getActivity().getCurrentFocus() != null) {
                    // 隐藏键盘
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                mExpView.setVisibility(View.VISIBLE);
            } else {
                mExpView.setVisibility(View.GONE);
            }
            if (mMsgText.getVisibility() == View.GONE) {
                mMsgText.setVisibility(View.VISIBLE);
                mRecordBtn.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.iv_upvoteoption) {
            // The like state is kept per liveId. It is sent as "like" or "unlike" and, when the
            // send does not throw, flipped and written back.
            if (Constants.voteState.get(liveId)) {
                try {
                    // On a throw, the method returns before the flag, the icon or voteState
                    // change.
                    XmppTool.getInstance().sendLikeMsg("unlike", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Constants.isupvote = false;
                mIvUpvoteoption.setBackgroundResource(R.drawable.chat_upvote_not);
            } else {
                try {
                    XmppTool.getInstance().sendLikeMsg("like", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Constants.isupvote = true;
                mIvUpvoteoption.setBackgroundResource(R.drawable.chat_upvote_has);
            }
            Constants.voteState.put(liveId, Constants.isupvote);
        }
    }

    @Subscribe
    public void receiveNotiveEvent(NoticeEvent noticeEvent) {
        // Any NoticeEvent with a non-empty message reloads the mute list; with a plain @Subscribe
        // this runs on the posting thread.
        if (!TextUtils.isEmpty(noticeEvent.getMsg())) {
            //重新获取禁言名单
            getBlackList();
        }
    }

    //isSend为0时直接显示在列表，否则存入数据库并发送广播
    public void sendBoardToRoom(String gif, int isSend) {
        // The room JID is chatName + "@conference." + Constants.SERVER_HOST, e.g.
        // "room1@conference." followed by the host.
        String chatJid = chatName + "@conference." + Constants.SERVER_HOST;
        ChatItem item = new ChatItem(chatType, chatName, chatJid, JsonUtil.HEADER_IMG, gif, DateUtil.now_MM_dd_HH_mm_ss(), 1, isSend);
        // isSend 0 shows the item at once in memory; any other value, e.g. 2 from a failed retry,
        // saves it and broadcasts "ChatNewMsg", which reloads the list through initData.
        if (isSend == 0) {//发送的消息直接显示再列表
            chatItems.add(item);
            adapter.initDataSource(chatItems);
            adapter.notifyDataSetChanged();
            mListView.setSelection(adapter.getCount() + 1);
        } else {
            MsgDbHelper.getInstance(MyApplication.getInstance()).saveChatMsg(item);
            MyApplication.getInstance().sendBroadcast(new Intent("ChatNewMsg"));
        }
    }

    /**
     * Retries on a Timer thread: the first try comes after 1000 ms, then one every 1000 ms. A try
     * that does not throw cancels the timer; the ninth run without a send gives up.
     */
    public void autoSendIfFail(final String name) {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            int count = 0;

            @Override
            public void run() {
                boolean sent = false;
                try {
                    count++;
                    if (!isLeaving) {
                        // Before each try, XmppTool is pointed at this room and chat type again.
                        XmppTool.getInstance().setRecevier(chatName, chatType);
                        XmppTool.getInstance().sendMsg(name, chatType);
                        sent = true;
                        timer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Log.e("muc", "autosend      " + count);
                    if (count > 8 && !sent) {
                        // With isSend 2 the item is saved to the database and shown after the
                        // broadcast reload, not only added in memory.
                        sendBoardToRoom(name, 2);
                        Tool.initToast(MyApplication.getInstance(), "发送失败");
                        timer.cancel();
                    }
                }
            }
        };
        timer.schedule(task, 1000, 1000);

    }

    /**
     * Same retry timing as the text version, but it resends a message with parameters and, on
     * giving up, stores a local path picked by the name's ending.
     */
    public void autoSendIfFail(final String name, final String[] msgKeys, final Object[] msgValues, final XmppMsgType msgType) {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            int count = 0;

            @Override
            public void run() {
                boolean sent = false;
                try {
                    count++;
                    if (!isLeaving) {
                        XmppTool.getInstance().setRecevier(chatName, chatType);
                        XmppTool.getInstance().sendMsgWithParms(name, msgKeys, msgValues, chatType, msgType);
                        sent = true;
                        timer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Log.e("muc", "autosend      " + count);
                    if (count > 8 && !sent) {
                        // ".jpg" names are saved under the image folder; ".amr" names or any
                        // ending in "aec" go under the sound folder. Other names save nothing but
                        // still show the toast.
                        if (name.endsWith(".jpg")) {
                            sendBoardToRoom(Constants.SAVE_IMG_PATH + "/" + name, 2);
                        } else if (name.endsWith(".amr") || name.endsWith("aec")) {
                            sendBoardToRoom(Constants.SAVE_SOUND_PATH + "/" + name, 2);
                        }
                        Tool.initToast(MyApplication.getInstance(), "发送失败");
                        timer.cancel();
                    }
                }
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * "ChatNewMsg" reloads history from the database; "LeaveRoom" does nothing here.
     */
    private class UpMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("LeaveRoom")) {

            } else if (intent.getAction().equals("ChatNewMsg")) {
                initData();
            }
        }
    }

    /**
     * Stores the room details and takes the input widgets from the BottomChatView. If the views
     * are already bound, it hides the progress spinner and runs init now; otherwise onViewCreated
     * runs init because mExpBtn is now set.
     */
    public void setMessage(String mCourseID, String chatRoomID, String topickName, String chatName, String liveId,
                           int chatType,
                           BottomChatView view) {
        this.mCourseID = mCourseID;
        this.chatRoomID = chatRoomID;
        this.topickName = topickName;
        this.chatName = chatName;
        this.liveId = liveId;
        this.chatType = chatType;
        mExpBtn = view.getExpBtn();
        mMsgText = view.getMsgText();
        mRecordBtn = view.getRecordBtn();
        mVoice = view.getVoice();
        mEdictingLayout = view.getEdictingLayout();
        mIvImage = view.getIvImage();
        mExpView = view.getExpView();
        mTvSend = view.getTvSend();
        if (mListView != null) {
            showSuccess(true);
            init();
        }
    }

    /**
     * true hides the spinner and label but keeps their space; false removes the spinner and shows
     * a failure text.
     */
    public void showSuccess(boolean success) {
        if (success) {
            mCircleProgress.setVisibility(View.INVISIBLE);
            mTvProgress.setVisibility(View.INVISIBLE);
        } else {
            mCircleProgress.setVisibility(View.GONE);
            mTvProgress.setText("加入课堂交流失败");
        }
    }

    /**
     * Undoes onCreateView and initView: unbinds views and unregisters from EventBus and the
     * broadcast receiver, the last only while an activity is attached.
     */
    @Override
    public void onDestroyView() {
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        if (mUpMessageReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mUpMessageReceiver);
        }
        super.onDestroyView();
    }
}
