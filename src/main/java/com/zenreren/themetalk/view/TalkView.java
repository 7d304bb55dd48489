/*
 * Runs a course comment thread inside a FrameLayout: it inflates a pull-to-refresh comment list,
 * loads comments from a web service, and lets the user post text, image or recorded-audio
 * comments, reply to comments or replies, and delete them. Typed text flows from the input bar or
 * its popup into sendComment, which picks one of three insert requests by whether a reply target
 * (mreplyInfoBean) or comment target (mcommentBean) is set. Media takes a longer path: uploadFile
 * sends the files over FTP on a worker thread, then InsertCommentData posts the comment with a
 * JSON list of the stored paths. The two target fields, mcommentBeanList and the progress HUD are
 * shared by all these handlers. The constructor must be followed by initView (and optionally
 * initLayout) before use, and releaseAudio at teardown.
 */
package com.zenreren.themetalk.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.themetalk.R;
import com.zenreren.themetalk.adapter.CommentAdapter;
import com.zenreren.themetalk.adapter.CommentDetailAdapter;
import com.zenreren.themetalk.api.ApiService;
import com.zenreren.themetalk.common.KeyboardCallback;
import com.zenreren.themetalk.common.KeybordStateable;
import com.zenreren.themetalk.common.PopuKeyboardCallback;
import com.zenreren.themetalk.common.SoftKeyBoardListener;
import com.zenreren.themetalk.common.TalkCallback;
import com.zenreren.remoteconference.util.ftp.FTPManager;
import com.zenreren.remoteconference.util.ftp.FtpUpload;
import com.zenreren.themetalk.helper.DisplayKeyboardUtils;
import com.zenreren.themetalk.helper.InputMethodUtils;
import com.zenreren.themetalk.model.CommentBean;
import com.zenreren.themetalk.model.FtpBean;
import com.zenreren.themetalk.model.InsertCommentBean;
import com.zenreren.themetalk.model.UserModel;
import com.zenreren.themetalk.ui.ReplayDetailActivity;
import com.zenreren.themetalk.utils.DisplayUtils;
import com.zenreren.themetalk.utils.EmoticonsKeyboardUtils;
import com.zenreren.themetalk.utils.ForbidWordsUtil;
import com.zenreren.themetalk.utils.InputPopuwindow;
import com.zenreren.themetalk.common.MessageEvent;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.themetalk.utils.URIEncoder;
import com.zenreren.themetalk.voice.RecordButton;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

public class TalkView extends FrameLayout {
    private static final String TAG = TalkView.class.getSimpleName();
    private EditText editText, editTextReplay;
    private RecyclerView mRecyclerView, mdetailRecycleview;
    private Drawable mExampleDrawable;
    private float mTextHeight;
    private float mTextWidth;
    private TextPaint mTextPaint;
    private ConstraintLayout llinput, llroot;
    private ImageView iv_switcher, ivaddImage, ivvoiceSwitcher;
    private TextView btnsend, tvreplayDetailTotal, tvempty;
    private SmartRefreshLayout mRefreshLayout;
    private EmotionView mEmotionView;
    private String mremotePath;
    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0;
    private String mExampleString;
    private Context context;
    private Activity mActivity;
    private int emotion_map_type = 1;
    private UserModel muserModel;
    private KProgressHUD mKProgressHUD;
    /**
     * Request kinds; each insert or delete method stores its kind in HTTP_MODEL before building
     * its request.
     */
    private final int INSERT_COMMENT_INFO = 2, INSERT_Reply_INFO = 3, DELETE_COMMENT_INFO = 4, DELETE_Reply_INFO = 5;
    private List<CommentBean> mcommentBeanList = new ArrayList<>();
    private List<CommentBean.ReplyInfoBean> mReplayDetailBeanList = new ArrayList<>();
    private CommentAdapter mcommentAdapter;
    private CommentDetailAdapter mcommentDetailAdapter;
    /**
     * Target of the next send or delete: mcommentBean is the comment being answered or deleted,
     * mreplyInfoBean the reply. sendComment posts a top-level comment only while both are null,
     * and several handlers reset both once an action ends or the input is left empty.
     */
    private CommentBean mcommentBean;
    private CommentBean.ReplyInfoBean mreplyInfoBean;
    private String mcontent;
    private String msendContent;
    private KeybordStateable mKeybordStateable;
    private boolean iscancelReply = false, bKeyboardShowing = false, istouchoutside = false, isinitPopu = true, mislandscape = false;
    /**
     * Pixel heights and one duration: sKeyBoardHeight is the last soft-keyboard height,
     * llinputHeight the input bar's laid-out height read 500 ms after setup, and maudioSenconds
     * the length of the last recording, which InsertCommentData writes into every file entry of
     * the next post.
     */
    private int sKeyBoardHeight = 0, llinputHeight = 0, memotionHeight = 0, maudioSenconds = 0;
    private int screenHeight, HTTP_MODEL;
    private RecordButton mAudioRecorderButton;
    private PopupWindow popupWindowDetail, popupWindowcomment, popupWindowemotion, mpopwindowImage;
    private DeletePop mDeletePop;
    /**
     * uploadFile reads host, credentials and URLs from whatever this holds; getFtpServer replaces
     * it with the first server entry, so an upload started before that reply arrives works from
     * this default instance.
     */
    private FtpBean mFtpBean = new FtpBean();
    private ArrayList<String> mRemotePaths = new ArrayList<>();
    private ArrayList<String> mlocalFiles;
    private List<CommentBean.CommentFileBean> commentFileBeanList = new ArrayList<>();
    private RxPermissions rxPermissions;

    private ArrayList<String> uploadPPhotoPath;

    private InputPopuwindow mInputPopuwindow;
    /**
     * Bridge from the input popup back to the bar. Its voice and image buttons replay clicks on
     * the bar's own buttons, so mOnClickListener applies the same permission and reply checks;
     * send goes through sendComment with the text as given, not trimmed; dismissing the popup
     * shows the bar again.
     */
    private PopuKeyboardCallback mPopuKeyboardCallback = new PopuKeyboardCallback() {
        @Override
        public void voiceClick() {
            ivvoiceSwitcher.performClick();
        }

        @Override
        public void imageClick() {
            ivaddImage.performClick();
        }

        @Override
        public void sendClick(String msg) {
            Log.i(TAG, "sendClick: " + msg);
            msendContent = msg;
            sendComment(msendContent);
        }

        @Override
        public void popuDismiss() {
            llinput.setVisibility(VISIBLE);
        }
    };

    private KeyboardCallback keyboardCallback = new KeyboardCallback() {
        @Override
        public boolean isKeyboradShowing() {
            return bKeyboardShowing;
        }

        @Override
        public boolean isEmotionPanelShowing() {
            return mEmotionView.getVisibility() == View.VISIBLE;
        }

        @Override
        public void hideEmotionPanel() {
            if (mEmotionView.getVisibility() != View.GONE) {
                mEmotionView.setVisibility(View.GONE);
                InputMethodUtils.updateSoftInputMethod(mActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                if (mreplyInfoBean != null || mcommentBean != null) {
                    editText.setHint("评论");
                    mcommentBean = null;
                    mreplyInfoBean = null;
                }
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.deletepupu_out);
                mEmotionView.startAnimation(animation);
                iv_switcher.setImageResource(R.drawable.topic_e_normal);
            }
        }

        @Override
        public boolean isTouchKeyboardOutside(int y) {
            memotionHeight = mEmotionView.getHeight();
            int keyheight = sKeyBoardHeight == 0 ? memotionHeight : sKeyBoardHeight;
            //键盘外部点击的时候隐藏键盘
            istouchoutside = InputMethodUtils.isTouchKeyboardOutside(llinputHeight + keyheight, screenHeight, y);
            if (istouchoutside) {
                if (editText.getText().toString().equals("")) {
                    mcommentBean = null;
                    mreplyInfoBean = null;
                }
                editText.setHint("发表点评...");
            }
            Log.i(TAG, "isTouchKeyboardOutside: " + istouchoutside);
            return istouchoutside;
        }

        @Override
        public void touchedOutside() {
            Log.i(TAG, "touchedOutside: ");
            mKeybordStateable.keybordHide();
        }
    };

    @Subscribe
    public void updateData(MessageEvent messageEvent) {
        Log.i(TAG, "updateData: ");
        if (messageEvent.getMsgType().equals("DELETE_REPLY")) {
            CommentBean commentBean = (CommentBean) messageEvent.getObject();
            int index = mcommentBeanList.indexOf(commentBean);
            mcommentBeanList.get(index).setReplyCount(mcommentBeanList.get(index).getReplyCount() - 1);
            mcommentAdapter.updateData(mcommentBeanList);
            mcommentAdapter.notifyDataSetChanged();
        } else if (messageEvent.getMsgType().equals("DELETE_COMMENT")) {
            CommentBean commentBean = (CommentBean) messageEvent.getObject();
            mcommentBeanList.remove(commentBean);
            mcommentAdapter.updateData(mcommentBeanList);
            mcommentAdapter.notifyDataSetChanged();
        }
        if (messageEvent.getMsgType().equals("ADD_REPLY")) {
            CommentBean commentBean = (CommentBean) messageEvent.getObject();
            int index = mcommentBeanList.indexOf(commentBean);
            mcommentBeanList.get(index).setReplyCount(mcommentBeanList.get(index).getReplyCount() + 1);
            mcommentAdapter.updateData(mcommentBeanList);
            mcommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When true and the FTP record has a WAN URL, uploadFile connects to the WAN host and port
     * instead of those of the main URL.
     */
    public void setIsInternet(boolean isInternet) {
        this.mIsInternet = isInternet;
    }

    private boolean mIsInternet;

    public void showInputBottom() {
        popupWindowcomment.showAtLocation(llroot, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each constructor ends in init, which inflates the layout and registers with EventBus;
     * initView must still be called before the view handles input.
     */
    public TalkView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TalkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Entry point for picked images: the paths are uploaded and, once every file reports success,
     * the comment is posted with content as its text.
     */
    public void setUploadPFilePath(ArrayList<String> strings, String content) {
        uploadPPhotoPath = strings;
        uploadFile(uploadPPhotoPath, content);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int getVirtualBarHeigh() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * Second setup step, after construction. The activity must be an AppCompatActivity because
     * RxPermissions is built from that cast. muserModel is set before getFtpServer and autoRefresh
     * because both requests read its web URL, and autoRefresh fires onRefresh, which calls
     * getCommentData. The progress HUD is created only once, and uploads, inserts and
     * hideProgressHud all depend on it existing.
     */
    public void initView(Activity activity, UserModel userModel, KeybordStateable keybordStateable) {
        this.mActivity = activity;
        this.muserModel = userModel;
        this.mKeybordStateable = keybordStateable;
        Fresco.initialize(mActivity);
        ForbidWordsUtil.init(context); //初始化屏蔽字
        rxPermissions = new RxPermissions((AppCompatActivity) mActivity);
        mInputPopuwindow = new InputPopuwindow(context, mActivity, mPopuKeyboardCallback);
        getFtpServer();
        mcommentAdapter.setReplayCallback(replayCallback, muserModel.getCurUserID());
        mRefreshLayout.autoRefresh();
        if (mKProgressHUD == null) {
            mKProgressHUD = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请等待")
                    .setDetailsLabel("正在发表评论...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        // Runs after 500 ms so the input bar has been laid out; getHeight read before layout would
        // give 0. The value is kept in llinputHeight.
        llinput.postDelayed(new Runnable() {
            @Override
            public void run() {
                llinput.measure(0, 0);
                llinputHeight = llinput.getHeight();
                Log.i(TAG, "init: llinput.getHeight()" + llinput.getHeight());
            }
        }, 500);
    }


    public void setisLandscape(boolean islandscape) {
        mislandscape = islandscape;
    }

    /**
     * One listener for all four bar buttons, dispatched by view id; the same instance is attached
     * to the inflated widgets in init and again to the activity's widgets in initLayout, so both
     * sets behave alike.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.iv_add_image) {
                // A set mcommentBean means a reply is being written, and replies carry only text,
                // so image picking is refused. Otherwise the emotion panel and keyboard are closed
                // before the host handles the pick through addImageCallback.
                if (mcommentBean != null) {
                    ToastUtils.showShort("暂不支持语音和图片回复!");
                } else {
                    hideEmotionPanel();
                    iv_switcher.setImageResource(R.drawable.topic_e_normal);
                    InputMethodUtils.hideKeyboard(mActivity.getCurrentFocus());
                    mKeybordStateable.addImageCallback(v);
                }
            } else if (v.getId() == R.id.iv_switch_voice) {
                // Without the recording permission the click only asks for it; the switch to
                // recording then happens in requestPermission's result through
                // setAudioPerssionGranted, not here.
                if (!hasPermission()) {
                    requestPermission();
                } else {
                    if (mcommentBean != null) {
                        ToastUtils.showShort("暂不支持语音和图片回复!");
                        return;
                    }
                    // A GONE recorder means text mode, so the recorder is shown, the field hidden
                    // and keyboard and emotion panel closed; otherwise the field comes back and
                    // takes focus.
                    if (mAudioRecorderButton.getVisibility() == View.GONE) {
                        ivvoiceSwitcher.setImageResource(R.drawable.topic_t_normal);
                        iv_switcher.setImageResource(R.drawable.topic_e_normal);
                        mAudioRecorderButton.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.GONE);
                        InputMethodUtils.hideKeyboard(mActivity.getCurrentFocus());
                        hideEmotionPanel();
                    } else {
                        ivvoiceSwitcher.setImageResource(R.drawable.voice_icon);
                        mAudioRecorderButton.setVisibility(View.GONE);
                        editText.setVisibility(View.VISIBLE);
                        editText.requestFocus();
                    }
                }
            } else if (v.getId() == R.id.btn_keyboard_send) {
                // Text is trimmed first, so input of only spaces reaches sendComment as empty and
                // is refused with a toast.
                sendComment(editText.getEditableText().toString().trim());
            } else if (v.getId() == R.id.iv_show_emotion) {
                mInputPopuwindow.show(v, false);
            }
        }
    };


    public void requestPermission() {
        // requestEach emits one result per permission, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE.
        // Only a granted RECORD_AUDIO switches to recording. A refusal that may still be asked
        // again shows a toast for either permission; a permanent refusal shows the settings hint
        // only for RECORD_AUDIO. A granted storage permission has the rationale flag false, so it
        // falls into the last branch and is only logged.
        rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.name.equals(Manifest.permission.RECORD_AUDIO) && permission.granted) {
                        Log.i(TAG, "requestPermission: ");
                        setAudioPerssionGranted();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        Toast.makeText(context, "录音权限未开启!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        Log.i(TAG, "requestPermission: ask never again");
                        if (permission.name.equals(Manifest.permission.RECORD_AUDIO)) {
                            Toast.makeText(context, "录音权限未开启,请到设置里授权", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Called from the permission result so the bar lands in recording mode right after access is
     * granted: voice icon swapped, recorder shown, text field hidden.
     */
    public void setAudioPerssionGranted() {
        ivvoiceSwitcher.setImageResource(R.drawable.topic_t_normal);
        mAudioRecorderButton.setVisibility(VISIBLE);
        editText.setVisibility(GONE);
    }

    /**
     * Runtime permissions exist only from API 23, so older systems count as granted.
     */
    private boolean hasPermission() {
        return Build.VERSION.SDK_INT < 23 || mActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Teardown. Stops playback in both adapters, destroys the input popup and drops the activity
     * and host references; with mActivity null, upload progress callbacks return early instead of
     * touching views. It unregisters from EventBus before posting FINISH_ACTIVITY, so updateData
     * no longer receives events and this view does not get its own message.
     */
    public void releaseAudio() {
        mcommentAdapter.releaseAudio();
        if (mcommentDetailAdapter != null) {
            mcommentDetailAdapter.releaseAudio();
        }
        if (this.mInputPopuwindow != null) {
            mInputPopuwindow.destory();
            this.mInputPopuwindow = null;
        }
        this.rxPermissions = null;
        this.mActivity = null;
        this.mcontent = null;
        this.mKeybordStateable = null;
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new MessageEvent("FINISH_ACTIVITY", null));
    }

    public void pauseAudio() {
        mcommentAdapter.pauseAudio();
    }

    /**
     * Routes one piece of text by the current target: a selected reply goes to InsertReplyData, a
     * comment without a reply to InsertCommentOtherData, and no target to InsertCommentData. The
     * text is kept in mcontent because the reply callbacks put it into the reply they build
     * locally. Empty text only shows a toast.
     */
    private void sendComment(String content) {
        if (content.equals("")) {
            Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
        } else {
            mcontent = content;
            if (mreplyInfoBean != null || mcommentBean != null) {
                if (mreplyInfoBean != null) {
                    InsertReplyData(content);
                } else if (mcommentBean != null) {
                    InsertCommentOtherData(content);
                }
            } else {
                InsertCommentData(content);
            }
        }
    }

    /**
     * Sets the shared ImageLoader singleton with memory and disk caching, MD5 cache file names,
     * lowered thread priority and LIFO order, so the most recently requested image is loaded
     * first.
     */
    private void initImageLoader(Context context) {
        // 创建默认的ImageLoader配置参数
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)  //后进先出
                .build();
        // 初始化ImageLoader
        ImageLoader.getInstance().init(config);
    }

    /**
     * Optional step that moves input handling to widgets in the activity's own layout: the fields
     * are repointed to those views, which get the same click, touch and recording listeners. From
     * then on sendComment, hint changes and visibility toggles act on the activity's widgets, not
     * the inflated ones.
     */
    public void initLayout(Activity activity) {
        iv_switcher = activity.findViewById(R.id.iv_show_emotion);
        editText = activity.findViewById(R.id.et_input);
        btnsend = activity.findViewById(R.id.btn_keyboard_send);
        llinput = activity.findViewById(R.id.cl_input_root);
        mAudioRecorderButton = activity.findViewById(R.id.record_button);
        ivvoiceSwitcher = activity.findViewById(R.id.iv_switch_voice);
        ivaddImage = activity.findViewById(R.id.iv_add_image);
        ivvoiceSwitcher.setOnClickListener(mOnClickListener);
        ivaddImage.setOnClickListener(mOnClickListener);
        btnsend.setOnClickListener(mOnClickListener);
        iv_switcher.setOnClickListener(mOnClickListener);
        initKeyboard();
        mAudioRecorderButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onStartRecord() {
            }

            @Override
            public void onFinishedRecord(String audioPath, int secs) {
                Log.i(TAG, "onFinish: " + audioPath + "  seconds " + secs);
                maudioSenconds = secs;
                ArrayList<String> path = new ArrayList<>();
                path.add(audioPath);
                uploadFile(path, "");
            }
        });
        // Runs after 500 ms, once the activity layout has been applied: the bar's height is kept
        // in llinputHeight and the hint is set on the repointed field.
        llinput.postDelayed(new Runnable() {
            @Override
            public void run() {
                llinput.measure(llinput.getWidth(), llinput.getHeight());
                llinputHeight = llinput.getHeight();
                editText.setHint("输入文字参与互动...");

                Log.i(TAG, "init: llinput.getHeight()" + llinput.getHeight());
            }
        }, 500);
    }

    /**
     * Builds the view: registers with EventBus, prepares the image loader and keyboard helper,
     * inflates talkview and binds its widgets, then adds it filling this frame. The comment
     * adapter is created here but set on the RecyclerView only after a successful load in
     * getCommentData.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        EventBus.getDefault().register(this);
        initImageLoader(context);
        this.context = context;
        DisplayKeyboardUtils.init(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.talkview, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tvempty = view.findViewById(R.id.tv_talk_empty);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.talk_recyclerview);
        llroot = view.findViewById(R.id.ll_keyboard_root);
        mEmotionView = view.findViewById(R.id.emotionview);
        iv_switcher = view.findViewById(R.id.iv_show_emotion);
        editText = view.findViewById(R.id.et_input);
        btnsend = view.findViewById(R.id.btn_keyboard_send);
        llinput = view.findViewById(R.id.cl_input_root);
        mAudioRecorderButton = view.findViewById(R.id.record_button);
        ivvoiceSwitcher = view.findViewById(R.id.iv_switch_voice);
        ivaddImage = view.findViewById(R.id.iv_add_image);
        ivvoiceSwitcher.setOnClickListener(mOnClickListener);
        ivaddImage.setOnClickListener(mOnClickListener);
        btnsend.setOnClickListener(mOnClickListener);
        iv_switcher.setOnClickListener(mOnClickListener);
        // With TYPE_NULL the field does not open the soft keyboard itself; initKeyboard sends its
        // touches to the input popup instead.
        editText.setInputType(InputType.TYPE_NULL);
        initKeyboard();
        initDeletePopu();
        initDetailPopu();
        addView(view, params);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mcommentAdapter = new CommentAdapter(mcommentBeanList, context);
        // Pull-to-refresh reloads the whole list and loading more is turned off, so every refresh
        // replaces mcommentBeanList rather than appending to it.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getCommentData();
            }
        });
        mRefreshLayout.setFooterTriggerRate(0.1f);   // 触发加载距离  0.1 底部完全露出开始加载
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableLoadMore(false);
        // Usable screen height: full screen height in pixels minus the status bar.
        screenHeight = DisplayUtils.getScreenHeightPixels(context) - DisplayKeyboardUtils.getStatusBarHeight();
        editText.setHint("输入文字参与互动...");
        // A finished recording is uploaded as a single file with empty text; its length in seconds
        // is kept in maudioSenconds for the Duration field that InsertCommentData writes.
        mAudioRecorderButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onStartRecord() {
            }

            @Override
            public void onFinishedRecord(String audioPath, int secs) {
                Log.i(TAG, "onFinish: " + audioPath + "  seconds " + secs);
                maudioSenconds = secs;
                ArrayList<String> path = new ArrayList<>();
                path.add(audioPath);
                uploadFile(path, "");
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addKeyboardGolbalListener() {
        SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.i(TAG, "onLayoutChange: 弹出 " + height);
                if (sKeyBoardHeight != height && !mislandscape) {
                    sKeyBoardHeight = height;
                    memotionHeight = height;
                    EmoticonsKeyboardUtils.setDefKeyboardHeight(context, height);
                    updateEmotionPanelHeight(sKeyBoardHeight);
                }
                bKeyboardShowing = true;
                iv_switcher.setImageResource(R.drawable.topic_e_normal);
            }

            @Override
            public void keyBoardHide(int height) {
                if (mEmotionView.getVisibility() == View.VISIBLE){
                    iv_switcher.setImageResource(R.drawable.topic_t_normal);
                } else {
                    iv_switcher.setImageResource(R.drawable.topic_e_normal);
                }
                bKeyboardShowing = false;
                mEmotionView.getVisibility();
                if (popupWindowDetail.isShowing()) {
                    mreplyInfoBean = null;
                    editTextReplay.setHint("输入文字参与互动...");
                } else {
                    if ((mreplyInfoBean != null || mcommentBean != null) && mEmotionView.getVisibility() == View.GONE) {
                        Log.i(TAG, "keyBoardHide: ");
                        editText.setHint("输入文字参与互动...");
                        if (editText.getText().toString().equals("")) {
                            mcommentBean = null;
                            mreplyInfoBean = null;
                        }
                    }
                }
                Log.i(TAG, "onLayoutChange: 隐藏 " + mEmotionView.getVisibility());
            }
        });
    }

    /**
     * Builds the confirm dialog once. Confirm picks the request by target: a set reply means
     * DeleteReplyData, otherwise a set comment means DeleteCommentData, and neither set does
     * nothing.
     */
    private void initDeletePopu() {
        if (mDeletePop == null) {
            mDeletePop = new DeletePop(getContext());
            mDeletePop.setOnDeletePopListener(new DeletePop.OnDeletePopListener() {
                @Override
                public void onDelete() {
                    if (mreplyInfoBean != null) {
                        DeleteReplyData();
                    } else if (mcommentBean != null) {
                        DeleteCommentData();
                    }
                }

                @Override
                public void onCancel() {
                    mDeletePop.dismiss();
                }
            });
            // On dismiss the reply target is always cleared, but the comment target only while the
            // detail popup is closed, so an open detail view keeps the comment it shows for
            // further replies.
            mDeletePop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!popupWindowDetail.isShowing()) {
                        mcommentBean = null;
                    }
                    mreplyInfoBean = null;
                }
            });
        }
    }

    private void initImageCommentPopu() {
        View contentPopView = LayoutInflater.from(context).inflate(R.layout.popu_comment_image, null, false);
        mpopwindowImage = new PopupWindow(contentPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mpopwindowImage.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mpopwindowImage.setOutsideTouchable(true);
        mpopwindowImage.setTouchable(true);
        mpopwindowImage.setAnimationStyle(R.style.animTranslate);
    }

    private void initCommentPopu() {
        View contentPopView = LayoutInflater.from(context).inflate(R.layout.popu_input, null, false);
        popupWindowcomment = new PopupWindow(contentPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindowcomment.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindowcomment.setOutsideTouchable(false);
        popupWindowcomment.setTouchable(true);
        popupWindowcomment.setFocusable(true);
        iv_switcher = contentPopView.findViewById(R.id.iv_show_emotion);
        editText = contentPopView.findViewById(R.id.et_input);
        btnsend = contentPopView.findViewById(R.id.btn_keyboard_send);
        llinput = contentPopView.findViewById(R.id.cl_input_root);
        mAudioRecorderButton = contentPopView.findViewById(R.id.record_button);
        ivvoiceSwitcher = contentPopView.findViewById(R.id.iv_switch_voice);
        ivvoiceSwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudioRecorderButton.getVisibility() == View.GONE) {
                    ivvoiceSwitcher.setImageResource(R.drawable.topic_t_normal);
                    mAudioRecorderButton.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);
                    InputMethodUtils.hideKeyboard(mActivity.getCurrentFocus());
                    hideEmotionPanel();
                } else {
                    ivvoiceSwitcher.setImageResource(R.drawable.voice_icon);
                    mAudioRecorderButton.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                }
            }
        });

        popupWindowcomment.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.i(TAG, "onDismiss: " + isinitPopu);
            }
        });
    }

    private void initEmotionPopu() {
        View emotionView = LayoutInflater.from(context).inflate(R.layout.popu_emotion, null, false);
        popupWindowemotion = new PopupWindow(emotionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindowemotion.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindowemotion.setOutsideTouchable(false);
        popupWindowemotion.setTouchable(true);
        popupWindowemotion.setFocusable(false);
    }

    /**
     * Full-screen popup for one comment and its replies, with its own send field editTextReplay
     * whose trimmed text goes through sendComment just like the bar's.
     */
    private void initDetailPopu() {
        View detailView = LayoutInflater.from(context).inflate(R.layout.popu_comment_detail, null, false);
        popupWindowDetail = new PopupWindow(detailView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindowDetail.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindowDetail.setOutsideTouchable(true);
        popupWindowDetail.setTouchable(true);
        popupWindowDetail.setAnimationStyle(R.style.animTranslate);
        mdetailRecycleview = detailView.findViewById(R.id.talk_detail_recyclerview);
        tvreplayDetailTotal = detailView.findViewById(R.id.tv_replay_detail_total);
        mdetailRecycleview.setLayoutManager(new LinearLayoutManager(context));
        ImageView imageView = detailView.findViewById(R.id.iv_comment_detail_return);
        TextView textView = detailView.findViewById(R.id.tv_replay_detail_send);
        editTextReplay = detailView.findViewById(R.id.et_replay_detail);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowDetail.dismiss();
                mcommentAdapter.notifyDataSetChanged();
            }
        });
        // On dismiss the comment's ReplyCount in the main list is set to the size of
        // mReplayDetailBeanList, so replies added or removed in the popup show in the list; when
        // indexOf gives -1 that step is skipped. Both targets are cleared so the next send from
        // the bar is a new comment.
        popupWindowDetail.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                int index = mcommentBeanList.indexOf(mcommentBean);
                if (index != -1) {
                    mcommentBeanList.get(index).setReplyCount(mReplayDetailBeanList.size());
                    mcommentAdapter.notifyDataSetChanged();
                }
                mcommentBean = null;
                mreplyInfoBean = null;
                popupWindowDetail.dismiss();
                mcommentAdapter.notifyDataSetChanged();
            }
        });
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(editTextReplay.getText().toString().trim());
            }
        });
    }

    /**
     * Actions coming from the adapters' rows. Reply sets both targets; hint and keyboard appear
     * only while the detail popup is showing, with the user name passed through
     * ToolUtil.decodeJson. The two detail callbacks open ReplayDetailActivity with the comment and
     * user model, differing only in keyboardflag.
     */
    private TalkCallback replayCallback = new TalkCallback() {
        @Override
        public void callbackReply(CommentBean.ReplyInfoBean replyInfoBean, CommentBean commentBean) {
            mreplyInfoBean = replyInfoBean;
            mcommentBean = commentBean;
            if (popupWindowDetail.isShowing()) {
                editTextReplay.setHint("回复 " + ToolUtil.decodeJson(replyInfoBean.getUserName()) + " :");
                editTextReplay.requestFocus();
                InputMethodUtils.showKeyboard(editTextReplay);
            }
        }

        @Override
        public void callbackCommentOther(CommentBean commentBean) {
            Log.i(TAG, "callbackCommentOther 1: " + llinput.getVisibility());
            Intent intent = new Intent(mActivity, ReplayDetailActivity.class);
            intent.putExtra("data", commentBean);
            intent.putExtra("usermodel", muserModel);
            intent.putExtra("keyboardflag", true);
            mActivity.startActivity(intent);
        }

        @Override
        public void callbackDeleteComment(CommentBean commentBean) {
            // A whole-comment delete clears mreplyInfoBean so the dialog's confirm routes to
            // DeleteCommentData; emotion panel and keyboard are closed so the dialog is not
            // covered.
            mreplyInfoBean = null;
            mcommentBean = commentBean;
            mDeletePop.showPopupWindow();
            hideEmotionPanel();
            InputMethodUtils.hideKeyboard(mActivity.getCurrentFocus());
        }

        @Override
        public void callbackDeleteReply(CommentBean.ReplyInfoBean replyInfoBean, CommentBean commentBean) {
            // Setting both targets routes confirm to DeleteReplyData, and keeps the parent comment
            // so the reply can be found in its list after the server agrees.
            mreplyInfoBean = replyInfoBean;
            mcommentBean = commentBean;
            mDeletePop.showPopupWindow();
            hideEmotionPanel();
            InputMethodUtils.hideKeyboard(mActivity.getCurrentFocus());
        }

        @Override
        public void callbalkIntoReplayDetail(CommentBean commentBean) {
            Intent intent = new Intent(mActivity, ReplayDetailActivity.class);
            intent.putExtra("data", commentBean);
            intent.putExtra("usermodel", muserModel);
            intent.putExtra("keyboardflag", false);
            mActivity.startActivity(intent);
        }
    };

    public boolean isEmotionPanelShowing() {
        return mEmotionView.getVisibility() == VISIBLE;
    }

    /**
     * Swaps the keyboard for the emotion panel. Any pending hide task is cancelled first so it
     * cannot close the panel just shown, and the window is set to ADJUST_NOTHING so hiding the
     * keyboard does not resize the layout under the panel. bKeyboardShowing is cleared here
     * because the keyboard is hidden directly.
     */
    public void showEmotionPanel() {
        Log.i(TAG, "showEmotionPanel: ");
        mEmotionView.removeCallbacks(mHideEmotionPanelTask);
        InputMethodUtils.hideKeyboard(editText);
        InputMethodUtils.updateSoftInputMethod(mActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mEmotionView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.deletepupu_in);
        mEmotionView.startAnimation(animation);
        bKeyboardShowing = false;
    }

    private Runnable mHideEmotionPanelTask = new Runnable() {
        @Override
        public void run() {
            hideEmotionPanel();
        }
    };

    /**
     * Does nothing when the panel is already GONE; otherwise hides it with the exit animation and
     * restores ADJUST_RESIZE, undoing showEmotionPanel's setting.
     */
    private void hideEmotionPanel() {
        Log.i(TAG, "hideEmotionPanel: ");
        if (mEmotionView.getVisibility() != View.GONE) {
            mEmotionView.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.deletepupu_out);
            mEmotionView.startAnimation(animation);
            InputMethodUtils.updateSoftInputMethod(mActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void initKeyboard() {
        Log.i(TAG, "initKeyboard: ");
        // On finger lift the input popup opens at the field; returning false still lets the field
        // handle the touch. mInputPopuwindow is created in initView, so this relies on initView
        // having run before the first touch.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mInputPopuwindow.show(v, true);
                }
                return false;
            }
        });
    }

    private void initPhotoWindow() {

    }

    private void getReplayDetail() {
        RxHttpUtils
                .getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .GetReply(mcommentBean.getCommentID())
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<CommentBean.ReplyInfoBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<CommentBean.ReplyInfoBean> commentBeans) {
                        Log.i(TAG, "onSuccess: " + commentBeans);
                        mReplayDetailBeanList = addReplayToData(commentBeans);
                        mcommentBean.setReplyInfo(mReplayDetailBeanList);
                        List<CommentBean> commentBean = new ArrayList<>();
                        commentBean.add(mcommentBean);
                        popupWindowDetail.showAtLocation(llroot, Gravity.BOTTOM, 0, getVirtualBarHeigh());
                        mcommentDetailAdapter = new CommentDetailAdapter(commentBean, mActivity);
                        mcommentDetailAdapter.setReplayCallback(replayCallback, muserModel.getCurUserID());
                        mcommentDetailAdapter.setParentView(llroot);
                        mdetailRecycleview.setAdapter(mcommentDetailAdapter);
                        tvreplayDetailTotal.setText(mReplayDetailBeanList.size() + "条回复");
                    }
                });
    }

    /**
     * Incremented only inside runOnUiThread in uploadFile's progress callback, so the count and
     * its comparison happen on one thread.
     */
    private int mFtpUploadSuccessNum = 0;

    /**
     * Uploads local files over FTP, then posts a comment once all have arrived. Host and port come
     * from the decoded URL, or from the WAN URL when it is set and setIsInternet(true) was called.
     * Credentials are decoded with ToolUtil.decodeJson just before the transfer.
     */
    private void uploadFile(ArrayList<String> localfilePath, String content) {
        // The HUD appears before the upload and stays up through InsertCommentData, which shows it
        // only if not already showing; it closes on upload failure or when the post answers.
        mKProgressHUD.show();
        if (mFtpBean != null) {
            mlocalFiles = localfilePath;
            String url = ToolUtil.decodeJson(mFtpBean.getUrl());
            mWanUrl = ToolUtil.decodeJson(mFtpBean.getWANUrl());
            String hostname = ToolUtil.analysisDomainHost(url);
            int port = ToolUtil.analysisDomainPort(url);
            if (!TextUtils.isEmpty(mWanUrl) && mIsInternet) {
                hostname = ToolUtil.analysisDomainHost(mWanUrl);
                port = ToolUtil.analysisDomainPort(mWanUrl);
            }
            final String hName = hostname;
            final int hPort = port;
            String endFix = "";
            // Date and time are read once per call, so every file of one batch shares the
            // directory /remoteconference/<date>/<course>/<time>/.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String startTime = sdf.format(new Date());

            SimpleDateFormat sdff = new SimpleDateFormat("HH-mm-ss");
            String currentTime = sdff.format(new Date());

            // Derives the server-side prefix: the text before the first // is dropped, then
            // everything from the first / onward becomes finalEndFix. For a host part followed by
            // /base the prefix is /base, so files go under /base/remoteconference/...; a URL with
            // no path leaves the prefix empty.
            if (url.contains("//")) {
                String[] temp = url.split("//");
                url = temp[1];
            }
            if (url.contains("/")) {
                String[] temp1 = url.split("/");
                endFix = url.substring(temp1[0].length());
            }
            final String finalEndFix = endFix;
            // Each file goes into the same batch directory, and mremotePath keeps it so
            // InsertCommentData can build every StoragePath from it and the file name.
            for (String localF : localfilePath) {
                this.mremotePath = "/remoteconference/" + startTime + "/" + muserModel.getCourseID() + "/" + currentTime + "/"; //在网盘上的存储路徑和文件名
                String path = ToolUtil.getFileName(localF);
                mRemotePaths.add(mremotePath + path);
            }

            // count successful uploads of this batch only
            mFtpUploadSuccessNum = 0;
            // The FTP transfer runs on its own thread; only the progress callbacks touch views,
            // and they go through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FtpUpload.uploadFiles(hName, hPort,
                            ToolUtil.decodeJson(mFtpBean.getUserName()),
                            ToolUtil.decodeJson(mFtpBean.getUserPwd()), finalEndFix + mremotePath,
                            localfilePath,
                            true, new FTPManager.UploadProgressListener() {
                                @Override
                                public void onUploadProgress(final String currentStep, final long uploadSize, final File file) {
                                    Activity activity = mActivity;
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Success steps are counted against the batch size:
                                            // with three images the third success posts the
                                            // comment. A failure step ends the attempt: HUD off,
                                            // recordings deleted, and both file fields cleared so
                                            // the next text comment carries no attachments.
                                            if (currentStep.equals("ftp文件上传成功")) {
                                                mFtpUploadSuccessNum++;
                                                if (mFtpUploadSuccessNum == localfilePath.size()) {
                                                    InsertCommentData(content);
                                                }
                                            } else if (currentStep.equals("ftp文件上传失败")) {
                                                mKProgressHUD.dismiss();
                                                ToastUtils.showShort("发表评论失败，请检查网络连接!");
                                                deleteAudioFile();
                                                mremotePath = null;
                                                mlocalFiles = null;
                                            }
                                        }
                                    });
                                }
                            });
                }
            }).start();
        }
    }

    /**
     * Fetches FTP settings with GetFtpServerInfo(0) and keeps the first entry in mFtpBean for
     * uploadFile; a failure only ends the refresh animation and shows a toast.
     */
    private void getFtpServer() {
        RxHttpUtils
                .getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .GetFtpServerInfo(0)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<FtpBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        mRefreshLayout.finishRefresh();
                        Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<FtpBean> ftpBeans) {
                        Log.i(TAG, "onSuccess: " + ftpBeans);
                        mFtpBean = ftpBeans.get(0);
                    }
                });
    }

    private String mWanUrl;

    /**
     * Loads every comment of the course and replaces mcommentBeanList with a new list; the empty
     * notice follows whether that list has entries.
     */
    private void getCommentData() {
        RxHttpUtils
                .getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .getMultiComment(muserModel.getCourseID())
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<CommentBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        mRefreshLayout.finishRefresh();
                        Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<CommentBean> commentBeans) {
                        Log.i(TAG, "onSuccess: " + commentBeans);
                        mRefreshLayout.finishRefresh();
                        // addToData reverses the server order and a non-empty result is reversed
                        // again below, so the final order matches the server's: [A, B, C] becomes
                        // [C, B, A] and then [A, B, C].
                        mcommentBeanList = addToData(commentBeans);
                        if (mcommentBeanList != null && mcommentBeanList.size() > 0) {
                            tvempty.setVisibility(View.GONE);
                            Collections.reverse(mcommentBeanList);
                        } else {
                            tvempty.setVisibility(View.VISIBLE);
                        }
                        // The new list is handed to the adapter on each load, since the list
                        // passed to its constructor in init is no longer the one held here.
                        mcommentAdapter.updateData(mcommentBeanList);
                        mRecyclerView.setAdapter(mcommentAdapter);
                    }
                });
    }

    /**
     * Posts a top-level comment, with any files from the last upload batch. Text with a forbidden
     * word is refused before any request, the HUD shown by uploadFile is closed, and mremotePath
     * is cleared so uploaded files are not attached to a later comment.
     */
    private void InsertCommentData(String Content) {
        HTTP_MODEL = INSERT_COMMENT_INFO;
        if (ForbidWordsUtil.isContaintBadWord(Content, 1)) {
            ToastUtils.showShort("内容包含敏感词，请修改!");
            hideProgressHud();
            mremotePath = null;
            return;
        }
        String audiofiles = "";
        Log.i(TAG, "InsertCommentData: " + mremotePath);
        // File entries are added only when an upload batch set both mremotePath and mlocalFiles.
        // Each entry has FileType 2 for a .aac recording and 1 otherwise, the last recording's
        // length as Duration, and StoragePath made of the batch directory and file name.
        // mremotePath is cleared afterwards so the next post has no files.
        if (mremotePath != null && mlocalFiles != null) {
            JSONArray jsonArray = new JSONArray();
            for (String localF : mlocalFiles) {
                int filetype = localF.substring(localF.lastIndexOf(".")).equals(".aac") ? 2 : 1;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("CommentID", "");
                    jsonObject.put("FileType", filetype);
                    jsonObject.put("Duration", maudioSenconds);
                    jsonObject.put("StoragePath", mremotePath + ToolUtil.getFileName(localF));
                    jsonArray.put(jsonObject);
                    audiofiles = jsonArray.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mremotePath = null;
        }

        String content = URIEncoder.encodeURIComponent(Content);

        // Fields joined by |: course id, an empty second field, the encoded text, user id, user
        // name, photo URL, and the file JSON array, which is empty text when no files were
        // uploaded.
        String data = muserModel.getCourseID() + "||" + content + "|" + muserModel.getCurUserID() + "|" + muserModel.getCurUserName() + "|"
                + muserModel.getCurUserPhotoUrl() + "|" + audiofiles;
        if (!mKProgressHUD.isShowing()) {
            mKProgressHUD.show();
        }

        Log.i(TAG, "InsertCommentData: " + data);
        RxHttpUtils
                .getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .InsertMultiComment(data)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<InsertCommentBean>>() {
                    // A failed post still ends any refresh, closes the HUD and deletes the .aac
                    // recordings.
                    @Override
                    protected void onError(String errorMsg) {
                        mRefreshLayout.finishRefresh();
                        if (mKProgressHUD.isShowing()) {
                            mKProgressHUD.dismiss();
                        }
                        deleteAudioFile();
                        Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<InsertCommentBean> insertCommentBeans) {
                        Log.i(TAG, "onSuccess: " + insertCommentBeans);
                        if (insertCommentBeans == null) {
                            Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                        } else {
                            getCommentData();
                            tvempty.setVisibility(View.GONE);
                            hideEmotionPanel();
                            mKeybordStateable.keybordHide();
                            iv_switcher.setImageResource(R.drawable.topic_e_normal);
                            Toast.makeText(context, "评论成功!", Toast.LENGTH_SHORT).show();
                            handleSuccessResult();
                        }
                        if (mKProgressHUD.isShowing()) {
                            mKProgressHUD.dismiss();
                            InputMethodUtils.hideKeyboard(mActivity.getCurrentFocus());
                        }
                        deleteAudioFile();
                    }
                });
    }

    /**
     * Resets input after a successful action. With the detail popup open only its reply field is
     * emptied and the targets stay set for the open comment; otherwise the main list is redrawn
     * and both targets and the bar's field are reset, so the next send is a new comment.
     */
    private void handleSuccessResult() {
        if (popupWindowDetail.isShowing()) {
            editTextReplay.setText("");
            editTextReplay.setHint("");
            mcommentDetailAdapter.notifyDataSetChanged();
        } else {
            mcommentAdapter.updateData(mcommentBeanList);
            mcommentAdapter.notifyDataSetChanged();
            mcommentBean = null;
            mreplyInfoBean = null;
            editText.setHint("输入文字参与互动...");
            editText.setText("");
        }
    }

    /**
     * Deletes only the .aac entries of mlocalFiles, the recorded audio; picked images stay on
     * disk. A path whose file no longer exists is skipped, so calling this again for the same
     * batch has no effect.
     */
    private void deleteAudioFile() {
        if (mlocalFiles != null && !mlocalFiles.isEmpty()) {
            for (String localF : mlocalFiles) {
                if (localF != null) {
                    int filetype = localF.substring(localF.lastIndexOf(".")).equals(".aac") ? 2 : 1;
                    if (filetype == 2) {
                        File file = new File(localF);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts a reply to a comment itself (comment target set, no reply target). Fields joined by |:
     * course id, comment id, empty, encoded text, current user id and name, the comment author's
     * id, two empty fields, the comment's OrderNo, photo URL, and a trailing empty field.
     */
    private void InsertCommentOtherData(String Content) {
        if (ForbidWordsUtil.isContaintBadWord(Content, 1)) {
            ToastUtils.showShort("内容包含敏感词，请修改!");
            return;
        }
        HTTP_MODEL = INSERT_Reply_INFO;
        String content = URIEncoder.encodeURIComponent(Content);
        String data = muserModel.getCourseID() + "|" + mcommentBean.getCommentID() + "||" + content + "|" +
                muserModel.getCurUserID() + "|" + muserModel.getCurUserName() + "|" + mcommentBean.getUserID() + "||" + "|" + mcommentBean.getOrderNo() + "|" + muserModel.getCurUserPhotoUrl() + "|";
        Log.i(TAG, "InsertCommentOtherData: " + data);
        if (!mKProgressHUD.isShowing()) {
            mKProgressHUD.show();
        }
        RxHttpUtils
                .getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .InsertMultiReply(data)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<InsertCommentBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        mRefreshLayout.finishRefresh();
                        if (mKProgressHUD.isShowing()) {
                            mKProgressHUD.dismiss();
                        }
                        Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<InsertCommentBean> insertCommentBeans) {
                        Log.i(TAG, "onSuccess: " + insertCommentBeans);
                        hideProgressHud();
                        if (insertCommentBeans != null && !insertCommentBeans.isEmpty()) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String createTime = sdf.format(new Date());
                            InsertCommentBean insertCommentBean = insertCommentBeans.get(0);
                            CommentBean.ReplyInfoBean replyInfoBean = new CommentBean.ReplyInfoBean();
                            replyInfoBean.setCourseID(muserModel.getCourseID());
                            replyInfoBean.setReplyID(insertCommentBean.getID());
                            replyInfoBean.setReplyContent(mcontent);
                            replyInfoBean.setUserID(muserModel.getCurUserID());
                            replyInfoBean.setUserName(muserModel.getCurUserName());
                            replyInfoBean.setCreatedTime(createTime);
                            replyInfoBean.setOrderNo(insertCommentBean.getOrderNo());
                            replyInfoBean.setPhotoUrl(muserModel.getCurUserPhotoUrl());
                            if (mreplyInfoBean != null) {
                                replyInfoBean.setBeRepliedUserName(mreplyInfoBean.getUserName());
                            } else {
                                replyInfoBean.setBeRepliedUserName(mcommentBean.getUserName());
                            }
                            // The comment is found with indexOf(mcommentBean), so the target must
                            // be in mcommentBeanList or equal to an entry there; the new reply
                            // goes first in its list and ReplyCount rises by one.
                            int index = mcommentBeanList.indexOf(mcommentBean);
                            if (mcommentBeanList.get(index).getReplyInfo() != null) {
                                mcommentBeanList.get(index).getReplyInfo().add(0, replyInfoBean);
                            }
                            mKeybordStateable.keybordHide();
                            hideEmotionPanel();
                            iv_switcher.setImageResource(R.drawable.topic_e_normal);
                            mcommentBeanList.get(index).setReplyCount(mcommentBeanList.get(index).getReplyCount() + 1);
                            mcommentAdapter.notifyDataSetChanged();
                            Toast.makeText(context, "评论成功!", Toast.LENGTH_SHORT).show();
                            handleSuccessResult();
                        } else {
                            Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Deletes the comment in mcommentBean; the service answers with a string, and only "True"
     * counts as success. On success the comment leaves mcommentBeanList; inside the detail popup
     * that popup's adapter is emptied too, and in the main list the empty notice appears once no
     * comment is left.
     */
    private void DeleteCommentData() {
        HTTP_MODEL = DELETE_COMMENT_INFO;
        String commentId = mcommentBean.getCommentID();
        Log.i(TAG, "DeleteCommentData: " + commentId);
        RxHttpUtils
                .getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .DeleteComment(commentId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        mRefreshLayout.finishRefresh();
                        mDeletePop.dismiss();
                        Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG, "onSuccess: " + result);
                        hideProgressHud();
                        if ("True".equals(result)) {
                            Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
                            if (popupWindowDetail.isShowing()) {
                                ArrayList<CommentBean> commentBeans = new ArrayList<>();
                                mcommentDetailAdapter.updateData(commentBeans);
                                mcommentDetailAdapter.notifyDataSetChanged();
                                mcommentBeanList.remove(mcommentBean);
                            } else {
                                mcommentBeanList.remove(mcommentBean);
                                if (mcommentBeanList.size() == 0) {
                                    tvempty.setVisibility(View.VISIBLE);
                                }
                            }
                            handleSuccessResult();
                        } else {
                            Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is closed on every outcome, which runs its dismiss listener
                        // and clears the reply target and, outside the detail popup, the comment
                        // target.
                        mDeletePop.dismiss();
                    }
                });
    }

    /**
     * Deletes the reply in mreplyInfoBean. On "True", inside the detail popup the reply is removed
     * from the open comment's list; otherwise it is removed from that comment in the main list and
     * ReplyCount drops by one. The popup's count reaches the main list when it closes, through the
     * dismiss listener in initDetailPopu.
     */
    private void DeleteReplyData() {
        HTTP_MODEL = DELETE_Reply_INFO;
        String replyId = mreplyInfoBean.getReplyID();
        RxHttpUtils
                .getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .DeleteReply(replyId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        mRefreshLayout.finishRefresh();
                        mDeletePop.dismiss();
                        Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG, "onSuccess: " + result);
                        hideProgressHud();
                        if ("True".equals(result)) {
                            Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
                            if (popupWindowDetail.isShowing()) {
                                int index = mcommentBean.getReplyInfo().indexOf(mreplyInfoBean);
                                if (index != -1) {
                                    mcommentBean.getReplyInfo().remove(index);
                                }
                                mcommentDetailAdapter.notifyDataSetChanged();
                            } else {
                                int commentIndex = mcommentBeanList.indexOf(mcommentBean);
                                CommentBean commentBean = mcommentBeanList.get(commentIndex);
                                if (commentBean.getReplyInfo() != null) {
                                    commentBean.getReplyInfo().remove(mreplyInfoBean);
                                }
                                commentBean.setReplyCount(commentBean.getReplyCount() - 1);
                                mcommentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
                        }
                        mDeletePop.dismiss();
                    }
                });
    }

    /**
     * Posts a reply to a reply. A forbidden word only shows a toast; the HUD is shown only after
     * this check, so nothing needs undoing.
     */
    private void InsertReplyData(String Content) {
        if (ForbidWordsUtil.isContaintBadWord(Content, 1)) {
            ToastUtils.showShort("内容包含敏感词，请修改!");
            return;
        }
        HTTP_MODEL = INSERT_Reply_INFO;
        String content = URIEncoder.encodeURIComponent(Content);
        // For a reply to a reply, the comment id, the seventh slot's id and OrderNo come from the
        // selected reply, and its author's name fills the ninth slot.
        String data = muserModel.getCourseID() + "|" + mreplyInfoBean.getCommentID() + "||" + content + "|" +
                muserModel.getCurUserID() + "|" + muserModel.getCurUserName() + "|" + mreplyInfoBean.getReplyID() + "||" + mreplyInfoBean.getUserName() + "|" + mreplyInfoBean.getOrderNo() + "|" + muserModel.getCurUserPhotoUrl() + "|";
        Log.i(TAG, "InsertReplyData: " + data);
        if (!mKProgressHUD.isShowing()) {
            mKProgressHUD.show();
        }
        RxHttpUtils
                .getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .InsertMultiReply(data)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<InsertCommentBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        mRefreshLayout.finishRefresh();
                        if (mKProgressHUD.isShowing()) {
                            mKProgressHUD.dismiss();
                        }
                        Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<InsertCommentBean> insertCommentBeans) {
                        Log.i(TAG, "onSuccess: " + insertCommentBeans);
                        hideProgressHud();
                        if (insertCommentBeans != null && !insertCommentBeans.isEmpty()) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String createTime = sdf.format(new Date());
                            InsertCommentBean insertCommentBean = insertCommentBeans.get(0);
                            CommentBean.ReplyInfoBean replyInfoBean = new CommentBean.ReplyInfoBean();
                            replyInfoBean.setCourseID(muserModel.getCourseID());
                            replyInfoBean.setReplyID(insertCommentBean.getID());
                            replyInfoBean.setReplyContent(mcontent);
                            replyInfoBean.setUserID(muserModel.getCurUserID());
                            replyInfoBean.setUserName(muserModel.getCurUserName());
                            replyInfoBean.setCreatedTime(createTime);
                            replyInfoBean.setOrderNo(insertCommentBean.getOrderNo());
                            replyInfoBean.setPhotoUrl(muserModel.getCurUserPhotoUrl());
                            if (mreplyInfoBean != null) {
                                replyInfoBean.setBeRepliedUserName(mreplyInfoBean.getUserName());
                            } else {
                                replyInfoBean.setBeRepliedUserName(mcommentBean.getUserName());
                            }
                            int index = mcommentBeanList.indexOf(mcommentBean);
                            if (mcommentBeanList.get(index).getReplyInfo() != null) {
                                mcommentBeanList.get(index).getReplyInfo().add(0, replyInfoBean);
                            }
                            mKeybordStateable.keybordHide();
                            hideEmotionPanel();
                            iv_switcher.setImageResource(R.drawable.topic_e_normal);
                            mcommentBeanList.get(index).setReplyCount(mcommentBeanList.get(index).getReplyCount() + 1);
                            mcommentAdapter.notifyDataSetChanged();
                            Toast.makeText(context, "评论成功!", Toast.LENGTH_SHORT).show();
                            handleSuccessResult();
                        } else {
                            Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void disposeUserOption(String dataString) {
        try {
            if (dataString == null && dataString == "") {
                Toast.makeText(context, "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
            } else {
                if (HTTP_MODEL == DELETE_COMMENT_INFO) {
                    Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
                    if (popupWindowDetail.isShowing()) {
                        ArrayList<CommentBean> commentBeans = new ArrayList<>();
                        mcommentDetailAdapter.updateData(commentBeans);
                        mcommentDetailAdapter.notifyDataSetChanged();
                        mcommentBeanList.remove(mcommentBean);
                    } else {
                        mcommentBeanList.remove(mcommentBean);
                        if (mcommentBeanList.size() == 0) {
                            tvempty.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (HTTP_MODEL == DELETE_Reply_INFO) {
                    Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
                    if (popupWindowDetail.isShowing()) {
                        int index = mcommentBean.getReplyInfo().indexOf(mreplyInfoBean);
                        if (index != -1) {
                            mcommentBean.getReplyInfo().remove(index);
                        }
                        mcommentDetailAdapter.notifyDataSetChanged();
                    } else {
                        int commentIndex = mcommentBeanList.indexOf(mcommentBean);
                        mcommentBeanList.get(commentIndex).getReplyInfo().remove(mreplyInfoBean);
                    }
                } else if (HTTP_MODEL == INSERT_COMMENT_INFO) {
                    getCommentData();
                    tvempty.setVisibility(View.GONE);
                    hideEmotionPanel();
                    mKeybordStateable.keybordHide();
                    iv_switcher.setImageResource(R.drawable.topic_e_normal);
                    Toast.makeText(context, "评论成功!", Toast.LENGTH_SHORT).show();
                } else if (HTTP_MODEL == INSERT_Reply_INFO) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String createTime = sdf.format(new Date());
                    JSONArray jsonArray = new JSONArray(dataString);
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    CommentBean.ReplyInfoBean replyInfoBean = new CommentBean.ReplyInfoBean();
                    replyInfoBean.setCourseID(muserModel.getCourseID());
                    replyInfoBean.setReplyID(jsonObject.getString("ID"));
                    replyInfoBean.setReplyContent(mcontent);
                    replyInfoBean.setUserID(muserModel.getCurUserID());
                    replyInfoBean.setUserName(muserModel.getCurUserName());
                    replyInfoBean.setCreatedTime(createTime);
                    replyInfoBean.setOrderNo(jsonObject.getString("OrderNo"));
                    replyInfoBean.setPhotoUrl(muserModel.getCurUserPhotoUrl());
                    if (mreplyInfoBean != null) {
                        replyInfoBean.setBeRepliedUserName(mreplyInfoBean.getUserName());
                    } else {
                        replyInfoBean.setBeRepliedUserName(mcommentBean.getUserName());
                    }
                    int index = mcommentBeanList.indexOf(mcommentBean);
                    if (mcommentBeanList.get(index).getReplyInfo() != null) {
                        mcommentBeanList.get(index).getReplyInfo().add(0, replyInfoBean);
                    }
                    mKeybordStateable.keybordHide();
                    hideEmotionPanel();
                    iv_switcher.setImageResource(R.drawable.topic_e_normal);
                    mcommentBeanList.get(index).setReplyCount(mcommentBeanList.get(index).getReplyCount() + 1);
                    mcommentAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "评论成功!", Toast.LENGTH_SHORT).show();
                }
                if (popupWindowDetail.isShowing()) {
                    editTextReplay.setText("");
                    editTextReplay.setHint("");
                    mcommentDetailAdapter.notifyDataSetChanged();
                } else {
                    mcommentAdapter.updateData(mcommentBeanList);
                    mcommentAdapter.notifyDataSetChanged();
                    mcommentBean = null;
                    mreplyInfoBean = null;
                    editText.setHint("输入文字参与互动...");
                    editText.setText("");
                }
            }
            if (mKProgressHUD.isShowing()) {
                mKProgressHUD.dismiss();
                InputMethodUtils.hideKeyboard(mActivity.getCurrentFocus());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for null because mKProgressHUD exists only after initView; closing it also hides the
     * keyboard of the focused view.
     */
    private void hideProgressHud() {
        if (mKProgressHUD != null && mKProgressHUD.isShowing()) {
            mKProgressHUD.dismiss();
            InputMethodUtils.hideKeyboard(mActivity.getCurrentFocus());
        }
    }

    /**
     * Copies the result into a new list, so null or empty input gives an empty list rather than
     * null, then reverses it: [A, B, C] comes back as [C, B, A].
     */
    private List<CommentBean> addToData(List<CommentBean> result) {
        List<CommentBean> mcommentBeanList = new ArrayList<>();
        if (result != null && !result.isEmpty()) {
            mcommentBeanList.addAll(result);
        }
        Collections.reverse(mcommentBeanList);
        return mcommentBeanList;
    }

    /**
     * Same copy-and-reverse as addToData for replies; getReplayDetail keeps the result as
     * mReplayDetailBeanList, whose size later becomes the comment's ReplyCount.
     */
    private List<CommentBean.ReplyInfoBean> addReplayToData(List<CommentBean.ReplyInfoBean> result) {
        List<CommentBean.ReplyInfoBean> mcommentBeanList = new ArrayList<>();
        if (result != null && !result.isEmpty()) {
            mcommentBeanList.addAll(result);
        }
        Collections.reverse(mcommentBeanList);
        return mcommentBeanList;
    }

    /**
     * Sizes the emotion panel to the given pixel height, normally the measured keyboard height.
     * Layout params are set only when the height differs, avoiding a needless relayout, and a view
     * without params is left alone.
     */
    public void updateEmotionPanelHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mEmotionView.getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams.height != height) {
                layoutParams.height = height;
                mEmotionView.setLayoutParams(layoutParams);
            }
        }
    }

    private void invalidateTextPaintAndMeasurements() {
        mTextPaint.setTextSize(mExampleDimension);
        mTextPaint.setColor(mExampleColor);
        mTextWidth = mTextPaint.measureText(mExampleString);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        mTextHeight = fontMetrics.bottom;
    }
}
