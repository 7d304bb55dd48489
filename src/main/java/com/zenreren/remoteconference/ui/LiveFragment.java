/*
 * Runs a live conference screen. It plays an RTMP stream picked from the conference bean, shows
 * resource, chat and vote pages in a pager, and logs into the conference's XMPP group chat. Setup
 * runs from onCreateView through init, which reads the bean from the arguments, starts playback or
 * a waiting view, builds the pager and registers two broadcast receivers; onDestroyView undoes
 * this. One main-thread Handler drives all timed work: hiding the title panels, ticking the
 * elapsed-live label, polling whether the conference still exists, and moving the chat login chain
 * from account creation to login to room join. Broadcast payloads become vote or question popups,
 * the roll-call camera flow, a stream start, a resource refresh or leaving the screen.
 */
package com.zenreren.remoteconference.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.observer.DataObserver;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cylavik.smartplayer.DaniuVideoView;
import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.model.Room;
import com.example.multichatroom.model.User;
import com.example.multichatroom.utils.MyAndroidUtil;
import com.example.multichatroom.utils.Tool;
import com.example.multichatroom.xmpp.XmppLoadThread;
import com.example.multichatroom.xmpp.XmppTool;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.MyPagerAdapter;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.bean.SignStatusResult;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.contract.LiveActivityContract;
import com.zenreren.remoteconference.presenter.LiveActivityPresenter;
import com.zenreren.remoteconference.ui.fragment.PreviewMusicFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewPhotoFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewVideoFragment;
import com.zenreren.remoteconference.ui.fragment.VoteSubmitFragment;
import com.zenreren.remoteconference.util.CommonUtil;
import com.zenreren.remoteconference.util.DaniuPlayer;
import com.zenreren.remoteconference.util.EventThing;
import com.zenreren.remoteconference.util.InputManagerHelper;
import com.zenreren.remoteconference.util.SensWordsUtil;
import com.zenreren.remoteconference.util.TimeUtil;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.BottomChatView;
import com.zenreren.remoteconference.view.DefinitionPop;
import com.zenreren.remoteconference.view.MyTabView;
import com.zenreren.remoteconference.view.NoScrollViewPager;
import com.zenreren.remoteconference.view.PopParperTips;
import com.zenreren.remoteconference.view.ScreenPop;
import com.zenreren.remoteconference.view.VideoStateView;
import com.mylhyl.circledialog.CircleDialog;
import com.socks.library.KLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the presenter's view, answering for full screen, popups, live time, chat enablement
 * and chat joining, and as the touch listener of the two title panels only.
 */
public class LiveFragment extends SupportFragment implements LiveActivityContract.View, View.OnTouchListener {


    /**
     * ButterKnife fills every bound view in onCreateView and clears them on unbind in
     * onDestroyView, so network and timer callbacks that may arrive later test a view for null
     * before using it.
     */
    @BindView(R.id.view_back)
    View mViewBack;
    @BindView(R.id.app_video_box)
    ConstraintLayout mAppVideoBox;
    @BindView(R.id.app_video_status)
    LinearLayout mAppVideoStatus;
    @BindView(R.id.app_video_status_text)
    TextView mAppVideoStatusText;
    @BindView(R.id.app_video_loading)
    ProgressBar mAppVideoLoading;
    @BindView(R.id.app_video_fastForward_box)
    LinearLayout mAppVideoFastForwardBox;
    @BindView(R.id.app_video_fastForward)
    TextView mAppVideoFastForward;
    @BindView(R.id.app_video_fastForward_all)
    TextView mAppVideoFastForwardAll;
    @BindView(R.id.app_video_fastForward_target)
    TextView mAppVideoFastForwardTarget;
    @BindView(R.id.app_video_volume_icon)
    ImageView mAppVideoVolumeIcon;
    @BindView(R.id.app_video_volume_box)
    LinearLayout mAppVideoVolumeBox;
    @BindView(R.id.app_video_volume)
    TextView mAppVideoVolume;
    @BindView(R.id.app_video_brightness_icon)
    ImageView mAppVideoBrightnessIcon;
    @BindView(R.id.app_video_brightness_box)
    LinearLayout mAppVideoBrightnessBox;
    @BindView(R.id.app_video_brightness)
    TextView mAppVideoBrightness;
    @BindView(R.id.app_video_center_box)
    FrameLayout mAppVideoCenterBox;
    @BindView(R.id.app_video_title)
    TextView mAppVideoTitle;
    @BindView(R.id.app_video_top_box)
    LinearLayout mAppVideoTopBox;
    @BindView(R.id.app_video_finish)
    ImageView mAppVideoFinish;
    @BindView(R.id.app_video_currentTime)
    TextView mAppVideoCurrentTime;
    @BindView(R.id.app_video_endTime)
    TextView mAppVideoEndTime;
    @BindView(R.id.app_video_seekBar)
    SeekBar mAppVideoSeekBar;
    @BindView(R.id.app_video_fullscreen)
    ImageView mAppVideoFullscreen;
    @BindView(R.id.app_video_bottom_box)
    RelativeLayout mAppVideoBottomBox;
    @BindView(R.id.app_video_replay_icon)
    ImageView mAppVideoReplayIcon;
    @BindView(R.id.app_video_replay)
    LinearLayout mAppVideoReplay;
    @BindView(R.id.app_video_play)
    ImageView mAppVideoPlay;
    @BindView(R.id.tv_switch_screen)
    TextView mTvSwitchScreen;
    @BindView(R.id.tv_switch_definition)
    TextView mTvSwitchDefinition;
    @BindView(R.id.view_divider)
    View mViewDivider;
    @BindView(R.id.tab_resource)
    MyTabView mTabResource;
    @BindView(R.id.tab_chat)
    MyTabView mTabChat;
    @BindView(R.id.tab_class)
    MyTabView mTabClass;
    @BindView(R.id.view_pager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.bottom_chat_view)
    BottomChatView mBottomChatView;
    @BindView(R.id.iv_live_return)
    ImageView mIvLiveReturn;
    @BindView(R.id.tv_course_name)
    TextView mTvConferenceName;
    @BindView(R.id.tv_teacher_name)
    TextView mTvTeacherName;
    @BindView(R.id.tv_class_room_name)
    TextView mTvRoom;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_live_title)
    TextView mTvLiveTitle;
    @BindView(R.id.tv_live_time)
    TextView mTvLiveTime;
    @BindView(R.id.iv_fullscreen)
    ImageView mIvFullscreen;
    /**
     * Waiting overlay, shown when the start time is still ahead or the conference has not started;
     * showPreview supplies its countdown text.
     */
    @BindView(R.id.video_wait_view)
    VideoStateView mVideoStateView;
    @BindView(R.id.cl_live_title)
    ConstraintLayout mClLiveTitle;
    @BindView(R.id.cl_title_bottom)
    ConstraintLayout mClTitleBottom;
    /**
     * The size listener in initPlayer rewrites this view's constraints inside mAppVideoBox to
     * match the stream's aspect ratio.
     */
    @BindView(R.id.video_view)
    DaniuVideoView mVideoView;
    @BindView(R.id.rl_video_reply)
    RelativeLayout mRlVideoReply;
    @BindView(R.id.divider)
    LinearLayout mDivider;
    /**
     * Root whose constraint set switchFullScreen rewrites; the keyboard helper in init also binds
     * to it.
     */
    @BindView(R.id.cons_root)
    ConstraintLayout mConsRoot;
    /**
     * Its id is the one switchFullScreen constrains, so this is the area that grows to fill the
     * screen or shrinks back to 16:9.
     */
    @BindView(R.id.constraintLayout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.layout_bottom)
    ConstraintLayout mLayoutBottom;
    @BindView(R.id.frameLayout)
    ConstraintLayout mFrameLayout;
    @BindView(R.id.view_gradient)
    View mViewGradient;
    /**
     * Tab strip of the pager; setLookState hides it while only waiting material is shown.
     */
    @BindView(R.id.rl_tab)
    LinearLayout mRlTab;

    private Unbinder unbinder;
    private DefinitionPop mDefinitionPop;
    private ScreenPop mScreenPop;
    /**
     * True while in landscape full screen; back, the return icon and onSupportVisible all branch
     * on it.
     */
    private boolean mIsfull = false;
    private static final String TAG = "LiveFragment";
    private ArrayList<Fragment> fragments;
    /**
     * Index of the selected pager page, one of the PAGE_* constants; setPage reads it to highlight
     * a tab.
     */
    private int mCurrentPage = 0;
    /**
     * Copied from the bean in init; chooses the multi-stream source in analysePlayurlAndPlay.
     */
    private int mRoomType;
    private LiveActivityPresenter mPresenter;
    /**
     * Created in initPlayer before anything else in init, because setLookState's callers and
     * analysePlayurlAndPlay call stop and play on it.
     */
    private DaniuPlayer mGiraffePlayer;
    /**
     * Written by both the load and result steps of the group-chat join.
     */
    private boolean mjoinroomstate = false;
    /**
     * Chat account name saved in shared preferences; joinChatRoom compares it with the lowercased
     * user id to choose login or registration.
     */
    private String mUser_name;
    private String mRoomName;
    /**
     * Chat password, set in init and replaced after a registration succeeds; buildConnected sends
     * it and stores it in preferences.
     */
    private String pwd;
    /**
     * Rooms the logged-in user belongs to, filled after login in buildConnected.
     */
    private List<Room> rooms;
    /**
     * Smack Android context, created in init and destroyed in onDestroyView.
     */
    private SmackAndroid mSmack;
    /**
     * Kept so onDestroyView can cancel a pending registration or room join.
     */
    private XmppLoadThread createThread;
    private XmppLoadThread joinThread;
    /**
     * Last stream URL built by analysePlayurlAndPlay; onSupportVisible replays it when the
     * fragment returns.
     */
    private String mRtmpPath;
    /**
     * Set when the fragment becomes invisible so onSupportVisible knows the player was stopped.
     */
    private boolean mHasPaused;
    /**
     * Starts at THREE, which matches the initial tab label set in setSwitchChoice.
     */
    private int mPlayType = 4;
    /**
     * Starts at 480P, which matches the initial definition label.
     */
    private int mScreenType = 0;

    /**
     * Values for mPlayType; each has its own branch in analysePlayurlAndPlay, and 3 is not used.
     */
    public static final int TEACHAER = 0;//老师画面
    public static final int STUDENT = 1;//学生画面
    public static final int SCR = 2;//电脑屏幕
    public static final int THREE = 4;//多流

    /**
     * Values for mScreenType; in V1 mode they are also indexes into the comma-separated URL lists.
     */
    public static final int SCREEN_480P = 0;
    public static final int SCREEN_1080P = 1;

    /**
     * Room types as read from the bean; types 1 and 3 take one multi-stream source, types 2 and 4
     * the other.
     */
    public static final int CommonRoom = 1;//1-录播班级 平台/x86
    public static final int QualityRoom = 2;//2-精品录播教室 平台
    public static final int CommonRoomOther = 3;//3-录播班级 其他平台。
    public static final int QualityRoomOther = 4;//4-精品录播教室 其他平台（通用模式）。
    /**
     * Records the player's last reported control-panel visibility.
     */
    private boolean mIsShowing = false;
    private LiveBodBean mLiveBodBean;
    private PopParperTips mPopVote;
    private PopParperTips mPopQues;
    /**
     * LOOK_LIVE or LOOK_MATERIAL; decides which panels setLookState shows and whether showInfo and
     * the panel listener show or hide the bottom title.
     */
    private int mShowState;
    /**
     * Roll-call time handed to CameraActivity and to the naming event; it comes from a broadcast's
     * NamedTime or from today's date in getSignStatus.
     */
    private String mnamedTime;

    /**
     * Lets lint check that only the four play-type constants are assigned where this annotation is
     * used.
     */
    @IntDef({TEACHAER, STUDENT, SCR, THREE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayType {

    }

    @IntDef({SCREEN_480P, SCREEN_1080P})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenType {

    }

    @IntDef({CommonRoom, QualityRoom, CommonRoomOther, QualityRoomOther})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RoomType {

    }

    /**
     * What-codes for mhandler; they only need to be distinct from one another.
     */
    private static final int REMOVE_DIALOG = 3;
    private static final int JOIN_GROUP_CHAT = 2;
    private static final int HIDLE_PANEL = 0;
    private static final int LOGIN_ACCOUNT = 4;
    private static final int CHECK_LIVE_EXIST = 5;
    private static final int SET_LIVE_TIME = 6;
    /**
     * Must match the order in which init adds pages, since they are used both as pager positions
     * and as indexes into fragments.
     */
    private static final int PAGE_RESOURCE = 0;
    private static final int PAGE_CHAT = 1;
    private static final int PAGE_CLASS = 2;

    /**
     * Main-thread dispatcher for all delayed and cross-thread work here; onDestroyView empties it
     * and sets it to null, which the null checks below rely on to stop self-rescheduling loops.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message paramMessage) {
            super.handleMessage(paramMessage);
            switch (paramMessage.what) {
                case REMOVE_DIALOG://取消提示
                    ToastUtils.cancel();
                    break;
                case JOIN_GROUP_CHAT:
                    // Last step of the chat chain: buildConnected posts this after login, and by
                    // then Constants.USER_NAME holds the lowercased id joined with the user name
                    // by an ampersand.
                    joinMultiRoom(Constants.USER_NAME, mRoomName);
                    break;
                // Posted five seconds after the panel is shown; the title goes GONE but the bottom
                // title only INVISIBLE, so the layout below it keeps its place.
                case HIDLE_PANEL://隐藏面板
                    mClLiveTitle.setVisibility(View.GONE);
                    mClTitleBottom.setVisibility(View.INVISIBLE);
                    break;
                case LOGIN_ACCOUNT:
                    // Posted after registration succeeds or finds the account already there; it
                    // logs in with the lowercased user id.
                    buildConnected(CurrentUser.UserID.toLowerCase(), pwd);
                    break;
                case CHECK_LIVE_EXIST:
                    checkLiveIsExist();
                    break;
                case SET_LIVE_TIME:
                    // Ticks once a second: each run updates the label and then queues the next
                    // run, so the loop stops only when the handler is cleared.
                    setLiveTime();
                    // The handler field is null once the view is destroyed, and this check ends
                    // the loop then.
                    if (mhandler != null) {
                        mhandler.sendEmptyMessageDelayed(SET_LIVE_TIME, 1000);
                    }
                default:
                    break;
            }
        }
    };
    /**
     * Incremented by the player error callback and reset to zero each time a new stream URL is
     * played.
     */
    private int reconectCount;
    /**
     * Server time in seconds, first set by the presenter and then advanced by one on each tick.
     */
    private long mServerTime;

    /**
     * Asks the server whether the conference still exists; ConstDefine.V1 chooses the API version,
     * and both versions handle the answer the same way.
     */
    private void checkLiveIsExist() {
        if (ConstDefine.V1) {
            RxHttpUtils.getSInstance()
                    .baseUrl(ConstDefine.WebUrl)
                    .createSApi(ApiService.class)
                    .isConferenceExistV1(mLiveBodBean.getConferenceID())
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new CommonObserver<String>() {
                        @Override
                        protected void onError(String s) {
                            // A failed request ends nothing; it only queues another check in sixty
                            // seconds, so polling goes on until the server says the conference is
                            // gone.
                            KLog.w(s);
                            if (mhandler != null) {
                                mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 1000 * 60);
                            }

                        }

                        @Override
                        protected void onSuccess(String s) {
                            KLog.w(s);
                            judgeLiveExist(s);
                        }
                    });
        } else {
            RxHttpUtils.getSInstance()
                    .baseUrl(ConstDefine.WebUrl)
                    .createSApi(ApiService.class)
                    .isConferenceExist(mLiveBodBean.getConferenceID())
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new CommonObserver<String>() {
                        @Override
                        protected void onError(String s) {
                            KLog.w(s);
                            if (mhandler != null) {
                                mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 1000 * 60);
                            }

                        }

                        @Override
                        protected void onSuccess(String s) {
                            KLog.w(s);
                            judgeLiveExist(s);
                        }
                    });
        }
    }

    /**
     * Expects a JSON body with a boolean "data". False closes the screen. True, or a body that
     * fails to parse, including a missing "data" key, queues the next check a minute later.
     */
    private void judgeLiveExist(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            boolean exist = jsonObject.getBoolean("data");
            if (!exist) {
                finishLive();
            } else {
                if (mhandler != null) {
                    mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 1000 * 60);
                }
            }
        } catch (JSONException e) {
            if (mhandler != null) {
                mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 1000 * 60);
            }
        }
    }

    private UpMessageReceiver mUpMessageReceiver;
    /**
     * Handles "LiveNewMsg" broadcasts. Only the first non-empty extra is acted on, checked in this
     * order: vote, question, roll call, management.
     */
    private final BroadcastReceiver ClassMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LiveNewMsg")) {
                String vote_info = intent.getStringExtra("vote_info");
                String question_info = intent.getStringExtra("question_info");
                String class_info = intent.getStringExtra("class_info");
                String manage_info = intent.getStringExtra("manage_info");
                if (!TextUtils.isEmpty(vote_info)) {
                    try {
                        JSONObject jsonObject = new JSONObject(vote_info);
                        String conferenceID_vote = jsonObject.getString("ConferenceID");
                        // Payloads for other conferences are ignored, so one receiver can serve
                        // whichever conference is open.
                        if (!mLiveBodBean.getConferenceID().equals(conferenceID_vote)) {
                            KLog.w(TAG, "收到投票--》不是同一个会议");
                            return;
                        } else {
                            KLog.w(TAG, "收到投票--》同一个会议");
                        }
                        // The vote id is passed to showVote in its operation parameter, and from
                        // there into VoteSubmitFragment.
                        String voteID = jsonObject.getString("VoteID");
                        String voteName = jsonObject.getString("VoteName");
                        Log.i(TAG, "onReceive: ConferenceID " + conferenceID_vote + " Operation" + voteID + " VoteName" + voteName);
                        showVote(conferenceID_vote, voteID, voteName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(question_info)) {
                    try {
                        JSONObject jsonObject = new JSONObject(question_info);
                        String conferenceID_que = jsonObject.getString("ConferenceID");
                        String operationque = jsonObject.getString("Operation");
                        // Only the "question" operation is handled, and it is tested before the
                        // conference id.
                        if (!"question".equals(operationque)) {
                            return;
                        }
                        if (!mLiveBodBean.getConferenceID().equals(conferenceID_que)) {
                            KLog.w(TAG, "收到提问--》不是同一个会议");
                            return;
                        } else {
                            KLog.w(TAG, "收到提问--》同一个会议");
                        }
                        String questionID = jsonObject.getString("questionID");
                        String questionName = jsonObject.getString("questionName");
                        String answerID = jsonObject.getString("AnswerUserID");
                        // A question pops up only for the user named in AnswerUserID; other
                        // attendees of the same conference get nothing.
                        if (answerID.equals(CurrentUser.UserID)) {
                            Log.i(TAG, "onReceive: ConferenceID " + conferenceID_que + " questionID" + questionID + " questionName" + questionName);
                            showQues(conferenceID_que, questionID, questionName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(class_info)) {
                    try {
                        JSONObject jsonObject = new JSONObject(class_info);
                        String conferenceID_class = jsonObject.getString("ConferenceID");
                        // Stored before the conference check, so a roll call for another
                        // conference still overwrites the saved roll-call time.
                        mnamedTime = jsonObject.getString("NamedTime");
                        Log.i(TAG, "onReceive: ConferenceID " + conferenceID_class);
                        String Operation = jsonObject.getString("Operation");
                        if (mLiveBodBean.getConferenceID().equals(conferenceID_class)) {
                            // A user type of 0 means teacher, and teachers get no roll-call
                            // prompt; every other type gets requiresPermission.
                            if (CurrentUser.UserType == 0) {//老师

                            } else {//学生
                                // A "renamed" operation, matched ignoring case, asks for the extra
                                // second prompt; any other operation does not.
                                if ("renamed".equalsIgnoreCase(Operation)) {
                                    requiresPermission(true);
                                } else {
                                    requiresPermission(false);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(manage_info)) {
                    try {
                        JSONObject jsonObject = new JSONObject(manage_info);
                        String conferenceID_manage = jsonObject.getString("ConferenceID");
                        //delete start modify
                        String Operation = jsonObject.getString("Operation");
                        Log.i(TAG, "onReceive: ConferenceID " + conferenceID_manage);
                        // "delete" closes the screen. "start" switches from waiting material to
                        // live. "modify" reloads the resource page. Other operations are ignored.
                        if (mLiveBodBean.getConferenceID().equals(conferenceID_manage) && Operation.equals("delete")) {
                            finishLive();
                        } else if (mLiveBodBean.getConferenceID().equals(conferenceID_manage) && Operation.equals("start")) {
                            //课程开启
                            //如果从未开始 变成开始了的话，需要显示清晰度切换和看屏按钮，去请求追取流
                            ToastUtils.showShort("直播开始");
                            // A conference that was waiting had no stream yet, so the view and
                            // definition switches appear now, the state becomes live and the URL
                            // is built and played.
                            mTvSwitchDefinition.setVisibility(View.VISIBLE);
                            mTvSwitchScreen.setVisibility(View.VISIBLE);
                            mLiveBodBean.setLiveStatus(1);
                            mShowState = 0;
                            setLookState();
                            analysePlayurlAndPlay();
                        } else if (mLiveBodBean.getConferenceID().equals(conferenceID_manage) && Operation.equals("modify")) {
                            // The resource page is looked up among child fragments and may be
                            // absent, so a null result is skipped.
                            ResourceFragment fragment = SupportHelper.findFragment(getChildFragmentManager(), ResourceFragment.class);
                            if (fragment != null) {
                                fragment.refreshData(mLiveBodBean.getConferenceID());
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Closes any preview pages opened from this screen, then the roll-call and question activities
     * through their static instance fields, which it also clears, and finally pops this fragment.
     */
    private void finishLive() {
        PreviewVideoFragment findFragment = findFragment(PreviewVideoFragment.class);
        if (findFragment != null) {
            findFragment.pop();
        }
        PreviewMusicFragment musicFragment = findFragment(PreviewMusicFragment.class);
        if (musicFragment != null) {
            musicFragment.pop();
        }
        PreviewPhotoFragment photoFragment = findFragment(PreviewPhotoFragment.class);
        if (photoFragment != null) {
            photoFragment.pop();
        }
        if (CameraActivity.mInstance != null) {
            CameraActivity.mInstance.finish();
            CameraActivity.mInstance = null;
        }
        if (QuestionActivity.mInstance != null) {
            QuestionActivity.mInstance.finish();
            QuestionActivity.mInstance = null;
        }
        ToastUtils.showShort("直播结束");
        pop();

    }

    /**
     * 查看直播状态
     */
    private final int LOOK_LIVE = 0;
    /**
     * Values for mShowState: live video with tabs, or only the waiting view with material.
     */
    private final int LOOK_MATERIAL = 1;

    /**
     * Request code shared by the permission request and the AfterPermissionGranted annotation.
     */
    private final static int RC_CAMERA_AND_LOCATION = 1;

    /**
     * Needs camera and storage permission before the roll-call dialog can lead to CameraActivity;
     * without it a rationale request is shown instead.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_LOCATION)
    private void requiresPermission(boolean needTips) {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            //已经打开权限
            if (!ConstDefine.hasReceiveNamed && !ConstDefine.IsOpendCamera) {

                ConstDefine.hasReceiveNamed = true;
                ConstDefine.IsOpendCamera = true;
                new CircleDialog.Builder()
                        .setTitle("点名")
                        .setSubTitle("老师开始点名了，请确认")
                        .setCanceledOnTouchOutside(false)
                        .setPositive("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), CameraActivity.class);
                                intent.putExtra("conferenceid", mLiveBodBean.getConferenceID());
                                intent.putExtra("nametime", mnamedTime);
                                startActivity(intent);
                            }
                        }).show(getActivity().getSupportFragmentManager());
            } else {
                EventBus.getDefault().post(new EventThing("naming", mnamedTime));
            }
            // The second prompt needs the camera flag still clear, which after the block above
            // happens only when a roll call had already been received without the camera flag
            // being set. onDestroyView does not reset hasReceiveRenamed.
            if (needTips) {
                if (!ConstDefine.IsOpendCamera && !ConstDefine.hasReceiveRenamed) {
                    ConstDefine.IsOpendCamera = true;
                    ConstDefine.hasReceiveRenamed = true;
                    new CircleDialog.Builder()
                            .setTitle("点名")
                            .setSubTitle("老师开始点名了，请确认")
                            .setCanceledOnTouchOutside(false)
                            .setPositive("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(getContext(), CameraActivity.class);
                                    intent.putExtra("conferenceid", mLiveBodBean.getConferenceID());
                                    intent.putExtra("nametime", mnamedTime);
                                    startActivity(intent);
                                }
                            }).show(getActivity().getSupportFragmentManager());
                }
            }
        } else {
            // EasyPermissions shows the rationale and asks for both permissions under
            // RC_CAMERA_AND_LOCATION.
            EasyPermissions.requestPermissions(this, "应用需要拍照和存储权限，请点击确定", RC_CAMERA_AND_LOCATION, perms);
        }
    }

    /**
     * The bean travels in the arguments under "data", which init reads, so it must be Serializable
     * and this factory should be used instead of the constructor.
     */
    public static LiveFragment newInstance(LiveBodBean bean) {
        LiveFragment liveFragment = new LiveFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("data", bean);
        liveFragment.setArguments(arg);
        return liveFragment;
    }

    /**
     * Always consumes back: in full screen it returns to portrait, otherwise it pops this
     * fragment.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mIsfull) {
            switchFullScreen();
        } else {
            finish();
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binding comes first because init and the presenter touch bound views.
        View inflate = inflater.inflate(R.layout.fragment_live, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Portrait is the starting layout, and switchFullScreen assumes it.
        ScreenUtils.setPortrait(getActivity());
        // The presenter is made before init so that getSignStatus, called at the end of init, can
        // hand off to it.
        mPresenter = new LiveActivityPresenter(getActivity(), this);
        mPresenter.init();
        init(inflate);
        return inflate;
    }

    /**
     * LOOK_LIVE shows tabs, the bottom title and the live time, hides the waiting view and lets
     * the pager swipe. LOOK_MATERIAL does the reverse.
     */
    private void setLookState() {
        if (mShowState == LOOK_LIVE) {
            mViewPager.setScroll(true);
            mRlTab.setVisibility(View.VISIBLE);
            mClTitleBottom.setVisibility(View.VISIBLE);
            mTvLiveTime.setVisibility(View.VISIBLE);
            mVideoStateView.hide();
        } else if (mShowState == LOOK_MATERIAL) {
            mViewPager.setScroll(false);
            mVideoStateView.showView();
            mTvLiveTime.setVisibility(View.GONE);
            mClTitleBottom.setVisibility(View.GONE);
            mRlTab.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the player on the inflated view and chains its listeners; the error, info and
     * completion listeners do no more than count reconnects.
     */
    private void initPlayer(View inflate) {
        mGiraffePlayer = new DaniuPlayer(getActivity(), inflate, false);
        mGiraffePlayer.onError(new DaniuPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                reconectCount = reconectCount + 1;
            }
        }).onInfo(new DaniuPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
            }
        }).onSizeInfo(new DaniuVideoView.OnSizeInfoListener() {
            @Override
            public void size(final long width, final long height) {
                // Size reports may come off the main thread, and ConstraintSet changes must be
                // applied on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KLog.w(String.format("长宽%d--%d", width, height));
                        ConstraintSet set = new ConstraintSet();
                        set.clone(mAppVideoBox);
                        set.connect(R.id.video_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                        set.connect(R.id.video_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                        set.connect(R.id.video_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                        set.connect(R.id.video_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                        // The ratio uses the reported width and height, for example 1920 by 1080
                        // gives "1920:1080"; with all four edges tied to the parent and 0.5
                        // biases, the video is centered and letterboxed in its box.
                        set.setDimensionRatio(R.id.video_view, String.format("%d:%d", width, height));
                        set.setVerticalBias(R.id.video_view, 0.5f);
                        set.setHorizontalBias(R.id.video_view, 0.5f);
                        set.applyTo(mAppVideoBox);
                    }
                });
            }
        }).onControlPanelVisibilityChange(onControlPanelVisibilityChangeListener).onComplete(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Player panel visibility drives the title overlay: showing always shows it, while hiding
     * removes it only in live mode so the waiting screen keeps its title.
     */
    private DaniuPlayer.OnControlPanelVisibilityChangeListener onControlPanelVisibilityChangeListener = new DaniuPlayer.OnControlPanelVisibilityChangeListener() {
        @Override
        public void change(boolean isShowing) {
            Log.i(TAG, "change: isShowing " + isShowing);
            mIsShowing = isShowing;
            if (isShowing) {
                showInfo();
            } else {
                if (mShowState == LOOK_LIVE) {
                    hideInfo();
                }
            }
        }
    };

    /**
     * Any pending hide is removed before a new one is queued, so the panel disappears five seconds
     * after the last show, not after the first.
     */
    private void showInfo() {
        mhandler.removeMessages(HIDLE_PANEL);
        if (mShowState == LOOK_LIVE) {
            mhandler.sendEmptyMessageDelayed(HIDLE_PANEL, 5000);
            if (mClLiveTitle != null) {
                mClLiveTitle.setVisibility(View.VISIBLE);
                mClTitleBottom.setVisibility(View.VISIBLE);
            }
        } else {
            mClLiveTitle.setVisibility(View.VISIBLE);
            mhandler.sendEmptyMessageDelayed(HIDLE_PANEL, 5000);
        }
    }

    /**
     * Also dismisses the definition and view popups, which are anchored to controls in the hidden
     * panel.
     */
    private void hideInfo() {
        if (mClLiveTitle != null) {
            mClLiveTitle.setVisibility(View.GONE);
        }

        if (mDefinitionPop != null && mDefinitionPop.isShowing()) {
            mDefinitionPop.dismiss();
        }
        if (mScreenPop != null && mScreenPop.isShowing()) {
            mScreenPop.dismiss();
        }
    }

    /**
     * Order matters. The player must exist before playback decisions, the bean must be read before
     * anything uses it, and receivers are registered last, after the views they update are set up.
     */
    private void init(View inflate) {
        initPlayer(inflate);
        mSmack = SmackAndroid.init(getContext());
        mLiveBodBean = (LiveBodBean) getArguments().getSerializable("data");
        mRoomType = mLiveBodBean.getRoomType();
        SensWordsUtil.init(getContext());
        mBottomChatView.setVisibility(View.INVISIBLE);
        mClLiveTitle.setOnTouchListener(this);
        mClTitleBottom.setOnTouchListener(this);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Null when no chat account has been saved yet, which makes joinChatRoom register a new
        // account.
        mUser_name = MyApplication.sharedPreferences.getString("account", null);
        pwd = "123456";
        // The chat room name is the lowercased conference id; it is also what onDestroyView
        // leaves.
        mRoomName = mLiveBodBean.getConferenceID().toLowerCase();
        // The title panel starts visible and hides itself after five seconds.
        mhandler.sendEmptyMessageDelayed(HIDLE_PANEL, 5000);
        setConferenceInfo();
        showPreview();

        mShowState = LOOK_LIVE;

        // Live status 0 means not started: only waiting material is shown and the player is
        // stopped. Any other status builds the URL and plays at once.
        if (mLiveBodBean.getLiveStatus() == 0) {
            mShowState = LOOK_MATERIAL;
            setLookState();
            mGiraffePlayer.stop();
        } else {
            analysePlayurlAndPlay();
        }
        // Added in PAGE_RESOURCE, PAGE_CHAT, PAGE_CLASS order; joinMultiRoom casts index 1 to
        // ChatFragment.
        fragments = new ArrayList<>();
        ResourceFragment resourceFragment = ResourceFragment.newInstance(mLiveBodBean.getConferenceID());
        fragments.add(resourceFragment);
        ChatFragment chatFragment = ChatFragment.newInstance();
        fragments.add(chatFragment);
        VoteFragment voteFragment = VoteFragment.newInstance(mLiveBodBean.getConferenceID());
        // The vote page keeps a reference back to this fragment.
        voteFragment.setLiveFragment(this);
        fragments.add(voteFragment);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps all three pages alive, so chat state and its list are not rebuilt when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        setPage();
        // Each tab click sets the page, clears that tab's unread dot and then moves the pager;
        // onPageSelected repeats the highlight.
        mTabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = PAGE_CHAT;
                mTabChat.showDot(false);
                setPage();
                mViewPager.setCurrentItem(PAGE_CHAT);
            }
        });
        mTabResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = PAGE_RESOURCE;
                mTabResource.showDot(false);
                setPage();
                mViewPager.setCurrentItem(PAGE_RESOURCE);
            }
        });
        mTabClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = PAGE_CLASS;
                mTabClass.showDot(false);
                setPage();
                mViewPager.setCurrentItem(PAGE_CLASS);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The chat input bar is visible only on the chat page, and selecting a page clears
                // its unread dot.
                mCurrentPage = position;
                if (position == PAGE_RESOURCE) {
                    mBottomChatView.setVisibility(View.INVISIBLE);
                    mTabResource.showDot(false);
                } else if (PAGE_CHAT == position) {
                    mBottomChatView.setVisibility(View.VISIBLE);
                    mTabChat.showDot(false);
                } else if (PAGE_CLASS == position) {
                    mBottomChatView.setVisibility(View.INVISIBLE);
                    mTabClass.showDot(false);
                }
                setPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Gives the view and definition switch labels their defaults, which match the initial
        // mPlayType and mScreenType.
        setSwitchChoice();
        // The first conference check runs one minute after opening; judgeLiveExist and the error
        // paths keep it going.
        mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 1000 * 60);
        // Lets the chat input bar move with the soft keyboard inside the root layout.
        InputManagerHelper.attachToActivity(getActivity())
                .bind(mConsRoot, mBottomChatView, mViewBack);

        IntentFilter intent_filter = new IntentFilter();
        intent_filter.addAction("LiveNewMsg");
        // The receiver is not exported, so only broadcasts from inside this app arrive.
        ContextCompat.registerReceiver(getActivity(), ClassMessageReceiver, intent_filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Created lazily and kept, so the same instance is the one unregistered in onDestroyView.
        if (mUpMessageReceiver == null) {
            mUpMessageReceiver = new UpMessageReceiver();
        }
        ContextCompat.registerReceiver(getActivity(), mUpMessageReceiver, new IntentFilter("ChatNewMsg"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Starts the sign-status request, which on either outcome hands off to the presenter for
        // chat server details.
        getSignStatus();
    }

    /**
     * Fetches this user's sign and attendance status for the conference, so someone who opens the
     * screen after a roll call has started still gets the prompt.
     */
    private void getSignStatus() {
        RxHttpUtils.getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getSignStutus(mLiveBodBean.getConferenceID(), CurrentUser.UserID)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<SignStatusResult>() {
                    @Override
                    protected void onError(String s) {
                        KLog.w(s);
                        // A null bound view means the fragment view was destroyed while the
                        // request was running, so nothing is done.
                        if (mBottomChatView == null) {
                            return;
                        }
                        mPresenter.getOpenfireInfo();
                    }

                    @Override
                    protected void onSuccess(SignStatusResult signStatusResult) {
                        if (mBottomChatView == null) {
                            return;
                        }
                        if (signStatusResult != null) {
                            // Sign status 1 with attend status 0 means a roll call is open and
                            // this user has not checked in; non-teachers are prompted with today's
                            // date as the roll-call time.
                            if (signStatusResult.getConferenceSignStatus() == 1 && signStatusResult.getConferenceUserAttendStatus() == 0) {
                                if (CurrentUser.UserType != 0) {
                                    mnamedTime = CommonUtil.getyyyyMMdd();
                                    requiresPermission(false);
                                }

                            }
                        }
                        // Chat setup goes on whatever the sign status, as it does in onError.
                        mPresenter.getOpenfireInfo();
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }

    /**
     * Sets up the two popups under the video. Each choice updates its label and the matching
     * field, then rebuilds and plays the URL.
     */
    private void setSwitchChoice() {
        mTvSwitchScreen.setText("特写");
        mTvSwitchScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScreenPop == null) {
                    mScreenPop = new ScreenPop(getContext());
                }
                // The listener is set again on each click, so only one is ever attached to the
                // popup that is reused.
                mScreenPop.setOnItemSelected(new ScreenPop.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, String choice) {
                        if (TextUtils.isEmpty(choice)) {
                            return;
                        }
                        mTvSwitchScreen.setText(choice);
                        // Choices are matched on their display text: student view, teacher view,
                        // computer screen and close-up; text with no match changes only the label.
                        switch (choice) {
                            case "学生画面":
                                mPlayType = STUDENT;
                                analysePlayurlAndPlay();
                                break;
                            case "教师画面":
                                mPlayType = TEACHAER;
                                analysePlayurlAndPlay();
                                break;
                            case "电脑屏幕":
                                mPlayType = SCR;
                                analysePlayurlAndPlay();
                                break;
                            case "特写":
                                mPlayType = THREE;
                                analysePlayurlAndPlay();
                                break;
                        }
                    }
                });
                mScreenPop.setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                mScreenPop.setBackgroundColor(Color.TRANSPARENT);
                mScreenPop.showPopupWindow(mTvSwitchScreen);

            }
        });
        mTvSwitchDefinition.setText("480P");
        mTvSwitchDefinition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDefinitionPop == null) {
                    mDefinitionPop = new DefinitionPop(getContext());
                }
                // Only "1080P" and "480P" change mScreenType; in V1 mode they pick the second or
                // first comma-separated URL.
                mDefinitionPop.setOnItemSelected(new DefinitionPop.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, String choice) {
                        if (TextUtils.isEmpty(choice)) {
                            return;
                        }
                        mTvSwitchDefinition.setText(choice);
                        switch (choice) {
                            case "1080P":
                                mScreenType = SCREEN_1080P;
                                analysePlayurlAndPlay();
                                break;
                            case "480P":
                                mScreenType = SCREEN_480P;
                                analysePlayurlAndPlay();
                                break;
                        }
                    }
                });
                mDefinitionPop.setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                mDefinitionPop.setBackgroundColor(Color.TRANSPARENT);
                mDefinitionPop.showPopupWindow(mTvSwitchDefinition);
            }
        });
    }

    /**
     * Shows how long the conference has been live, as server time minus the bean's start time in
     * seconds. For example, a 10:00 start and a server time of 10:05:30 give 330 seconds,
     * formatted by getDuration.
     */
    private void setLiveTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long startTime = 0;
        try {
            // The start time holds minutes only, so elapsed time counts from the start of that
            // minute; if parsing fails, startTime stays 0 and the raw server time is shown.
            startTime = format.parse(ToolUtil.decodeJson(mLiveBodBean.getStartTime())).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String duration = ToolUtil.getDuration((int) (mServerTime - startTime));
        mTvLiveTime.setText(" 已直播 " + duration);
        // Advances the local clock by one second per tick instead of asking the server again.
        mServerTime = mServerTime + 1;
    }


    /**
     * Restores the orientation that matches mIsfull, since another fragment may have changed it.
     */
    @Override
    public void onSupportVisible() {

        super.onSupportVisible();
        if (mIsfull) {
            ScreenUtils.setLandscape(getActivity());
        } else {
            ScreenUtils.setPortrait(getActivity());
        }

        // Plays again only when the player was stopped by onSupportInvisible and a URL has already
        // been built; a conference that has not started stays silent.
        if (mGiraffePlayer != null && !TextUtils.isEmpty(mRtmpPath) && mHasPaused) {
            mGiraffePlayer.play(mRtmpPath);
        }
    }

    /**
     * The stream is stopped while another fragment covers this one, and onSupportVisible plays it
     * again.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        mHasPaused = true;
        if (mGiraffePlayer != null) {
            mGiraffePlayer.stop();
        }
    }

    /**
     * Claims ACTION_DOWN on the two title panels, so the gesture ends there and is not passed to
     * views behind them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Log.i(TAG, "onTouch: " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.equals(mClLiveTitle) || v.equals(mClTitleBottom)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears every tab and then selects the one for mCurrentPage; a value outside the three pages
     * leaves none selected.
     */
    private void setPage() {
        mTabResource.setSelected(false);
        mTabChat.setSelected(false);
        mTabClass.setSelected(false);
        if (mCurrentPage == PAGE_RESOURCE) {
            mTabResource.setSelected(true);
        } else if (mCurrentPage == PAGE_CHAT) {
            mTabChat.setSelected(true);
        } else if (mCurrentPage == PAGE_CLASS) {

            mTabClass.setSelected(true);
        }
    }

    /**
     * Bean texts are passed through decodeJson before display; the teacher, room and time icons
     * are sized to 12dp.
     */
    private void setConferenceInfo() {
        mTvConferenceName.setText(ToolUtil.decodeJson(mLiveBodBean.getConferenceName()));
        int dp2px = ToolUtil.dp2px(getContext(), 12);
        mTvTeacherName.setText(ToolUtil.decodeJson(mLiveBodBean.getTeacherName()));
        ToolUtil.setLeftDrawableWidth(getContext(), R.drawable.icon_person, mTvTeacherName, dp2px);
        mTvRoom.setText(ToolUtil.decodeJson(mLiveBodBean.getClassroomName()));
        ToolUtil.setLeftDrawableWidth(getContext(), R.drawable.icon_location, mTvRoom, dp2px);
        // The scheduled time is shown as start~end, decoded as one string.
        mTvTime.setText(ToolUtil.decodeJson(String.format("%s~%s", mLiveBodBean.getStartTime(), mLiveBodBean.getEndTime())));
        ToolUtil.setLeftDrawableWidth(getContext(), R.drawable.icon_time, mTvTime, dp2px);
        mTvLiveTitle.setText(ToolUtil.decodeJson(mLiveBodBean.getConferenceName()));
    }

    /**
     * 显示预览图
     */
    private void showPreview() {
        // Before the start time, the waiting view counts down; afterwards it is hidden and the
        // live state decides what shows.
        if (TimeUtil.isAfterNow(ToolUtil.decodeJson(mLiveBodBean.getStartTime()))) {
            mVideoStateView.showView();
            TimeUtil.countDown(ToolUtil.decodeJson(mLiveBodBean.getStartTime()), new TimeUtil.TimeBean(), new TimeUtil.ConutDownCallback() {
                @Override
                public void countDown(long stamp) {
                    // A stamp of 0 ends the countdown and shows the please-wait text; other ticks
                    // show the time left followed by "starts after".
                    if (stamp == 0) {
                        // The countdown can outlast the view, and the null check stops it from
                        // writing to an unbound view.
                        if (mVideoStateView != null) {
                            mVideoStateView.initData("请稍等",
                                    ToolUtil.decodeJson(mLiveBodBean.getConferenceName()),
                                    String.format("(会议负责人:%s)", ToolUtil.decodeJson(mLiveBodBean.getTeacherName())));
                        }
                    } else {
                        String diffTime = TimeUtil.diffTime(ToolUtil.decodeJson(mLiveBodBean.getStartTime()));
                        if (mVideoStateView != null) {
                            mVideoStateView.initData(diffTime + "后开始",
                                    ToolUtil.decodeJson(mLiveBodBean.getConferenceName()),
                                    String.format("(会议负责人:%s)", ToolUtil.decodeJson(mLiveBodBean.getTeacherName())));
                        }
                    }
                }
            });
        } else {
            mVideoStateView.hide();
        }
    }

    /**
     * The return icon first leaves full screen and only then closes, the same as back; the
     * fullscreen icon toggles.
     */
    @OnClick({R.id.iv_live_return, R.id.iv_fullscreen})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_live_return:
                if (mIsfull) {
                    switchFullScreen();
                } else {
                    finish();
                }
                break;
            case R.id.iv_fullscreen:
                switchFullScreen();
                break;
            default:
                break;
        }
    }

    /**
     * Releases everything init started: bindings, the keep-screen-on flag, queued handler work,
     * Smack, the chat worker threads, both receivers and the chat room. It also clears two static
     * roll-call flags so the next conference can prompt again.
     */
    @Override
    public void onDestroyView() {
        unbinder.unbind();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Removing every message and setting the field to null ends the one-second timer and the
        // one-minute existence polls.
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
            mhandler = null;
        }
        if (mSmack != null) {
            try {
                mSmack.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (createThread != null) {
            createThread.cancel();
            createThread = null;
        }
        if (joinThread != null) {
            joinThread.cancel();
            joinThread = null;
        }
        // Both receivers are registered in init, so they are unregistered from the same activity.
        if (ClassMessageReceiver != null) {
            getActivity().unregisterReceiver(this.ClassMessageReceiver);
        }
        if (mUpMessageReceiver != null) {
            getActivity().unregisterReceiver(mUpMessageReceiver);
        }
        // Leaves the room by the same lowercased conference id used to join it.
        XmppTool.getInstance().leaveMuc(mRoomName);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ConstDefine.hasReceiveNamed = false;
        ConstDefine.IsOpendCamera = false;
        super.onDestroyView();
    }


    /**
     * 加入多人聊天
     *
     * @param userName
     * @param jid
     */
    public void joinMultiRoom(final String userName, final String jid) {
        // load() joins the room and returns the outcome as a Boolean, and result() receives it. A
        // successful join enables the chat bar and binds the chat page to the room; a failure
        // makes the page show that it failed.
        Log.i(TAG, "joinMultiRoom: user " + userName);
        // The worker is kept in joinThread so onDestroyView can cancel it if the view goes away
        // first.
        joinThread = new XmppLoadThread(getActivity()) {

            @Override
            protected Object load() {
                boolean joinstate = XmppTool.getInstance().joinMultiUserChat(userName, jid, false);
                mjoinroomstate = joinstate;
                return joinstate;
            }

            @Override
            protected void result(Object m) {
                boolean state = (Boolean) m;
                // The room receiver is registered with type 1 whether or not the join succeeded.
                XmppTool.getInstance().setRecevier(mRoomName, 1);
                if (state) {
                    mjoinroomstate = true;
                    setChatBottomLayoutEnable(true);
                    // Index 1 is the chat page because of the order in init; the room and subject
                    // ids are the lowercased conference id, and the title is the course name plus
                    // "discussion group".
                    ChatFragment fragment = (ChatFragment) fragments.get(1);
                    fragment.setMessage(mLiveBodBean.getConferenceID(), mLiveBodBean.getConferenceID().toLowerCase(), mLiveBodBean.getCourseName() + "讨论组", mRoomName, mLiveBodBean.getConferenceID().toLowerCase(),
                            1, mBottomChatView);
                } else {
                    mjoinroomstate = false;
                    ChatFragment fragment = (ChatFragment) fragments.get(1);
                    fragment.showSuccess(false);
                }

            }
        };
    }

    /**
     * 连接并登录聊天服务器
     *
     * @param userName
     * @param pwd
     */
    private void buildConnected(final String userName, final String pwd) {
        // Network login cannot run on the main thread, so it runs on a new thread and hands back
        // to the main thread by posting JOIN_GROUP_CHAT.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "buildConnected: userName " + userName + "  SERVER_HOST " + Constants.SERVER_HOST);
                    // Login is attempted only when no connection exists yet; an already open
                    // session skips straight to presence and the room join.
                    if (!XmppTool.getInstance().isconnected()) {
                        XMPPConnection connection = XmppTool.getInstance().getConnection();
                        if (connection == null) {
                            Tool.initToast(getActivity(), "连接服务器失败！");
                            return;
                        }
                        connection.login(userName, pwd);
                        String userInfo = XmppTool.getInstance().getConnection().getUser();
                        Log.i("XMPPClient", "Logged in as =============userInfo=================" + userInfo);
                        if (!"".equalsIgnoreCase(userInfo)) {
                            rooms = XmppTool.getInstance().getMyRooms();
                            Log.i("XMPPClient", "Logged in as =============rooms.size()=================" + rooms.size());
                        }

                    }
                    Log.i(TAG, "buildConnected: isConnected " + XmppTool.getInstance().isconnected());
                    // 更改用户在线状态
                    Presence presence = new Presence(Presence.Type.available);
                    // Sends available presence so other members see this user as online.
                    XmppTool.getInstance().getConnection().sendPacket(presence);
                    // This combined name is what JOIN_GROUP_CHAT passes to joinMultiRoom as the
                    // nickname.
                    Constants.USER_NAME = CurrentUser.UserID.toLowerCase() + "&" + CurrentUser.UserName;
                    Constants.PWD = pwd;
                    MyAndroidUtil.editXmlByString("account", userName);
                    MyAndroidUtil.editXmlByString("pwd", pwd);
                    Log.i(TAG, "buildConnected run: login success");
                    // Queues the room join on the main-thread handler, so the joining worker is
                    // created from the main thread.
                    mhandler.sendEmptyMessage(JOIN_GROUP_CHAT);
                } catch (XMPPException e) {
                    Tool.initToast(getActivity(), "连接服务器失败！");
                    XmppTool.getInstance().closeConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * Closing this screen means popping this fragment off the Fragmentation stack.
     */
    @Override
    public void finish() {
        pop();
    }

    /**
     * 全屏/半屏切换
     */
    @Override
    public void switchFullScreen() {

        // Toggles between portrait, where the video area is pinned to the top at 16:9 with the
        // tabs below, and landscape, where the video area fills the screen and the tabs and chat
        // bar are gone.
        if (mIsfull) {
            mIsfull = false;

            // Clones and reapplies the bottom title's current constraints unchanged in both
            // directions.
            ConstraintSet set = new ConstraintSet();
            set.clone(mClTitleBottom);
            set.applyTo(mClTitleBottom);

            mIvFullscreen.setImageResource(R.drawable.icon_full);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ConstraintSet set1 = new ConstraintSet();
            set1.clone(mConsRoot);
            set1.connect(R.id.constraintLayout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set1.connect(R.id.constraintLayout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set1.connect(R.id.constraintLayout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set1.connect(R.id.constraintLayout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            // "H,16:9" makes the height follow the width, and a vertical bias of 0 pins the area
            // to the top.
            set1.setDimensionRatio(R.id.constraintLayout, "H,16:9");
            set1.setVerticalBias(R.id.constraintLayout, 0.0f);
            set1.applyTo(mConsRoot);
            mLayoutBottom.setVisibility(View.VISIBLE);

            // The chat bar comes back only when the chat page is current, which matches what
            // onPageSelected shows.
            if (mViewPager.getCurrentItem() == 1) {
                mBottomChatView.setVisibility(View.VISIBLE);
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            mIsfull = true;

            ConstraintSet set = new ConstraintSet();
            set.clone(mClTitleBottom);
            set.applyTo(mClTitleBottom);

            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //全屏后只剩下一个视频控制条，且控制条可以显示与隐藏
            ConstraintSet set1 = new ConstraintSet();
            mIvFullscreen.setImageResource(R.drawable.full_return);
            set1.clone(mConsRoot);
            set1.connect(R.id.constraintLayout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set1.connect(R.id.constraintLayout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set1.connect(R.id.constraintLayout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set1.connect(R.id.constraintLayout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            // Drops the 16:9 ratio used in portrait so the area can stretch to all four parent
            // edges.
            set1.setDimensionRatio(R.id.constraintLayout, "0");
            set1.setHorizontalBias(R.id.constraintLayout, 0.0f);
            set1.applyTo(mConsRoot);
            mLayoutBottom.setVisibility(View.GONE);
            mBottomChatView.setVisibility(View.GONE);
            // Also hides the status bar; the portrait branch clears this flag again.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }

    /**
     * Popup with "view later" and "vote now". Confirming opens the vote form over this fragment
     * and leaves the stream running; cancel only closes the popup.
     */
    @Override
    public void showVote(final String conferenceID, final String operation, String vote) {
        // 弹窗，立即投票按钮，稍后查看按钮
        mPopVote = new PopParperTips(getContext(), "收到一个投票", vote,
                "稍后查看", "立即投票", new PopParperTips.PopCallBack() {
            @Override
            public void clickConfirm() {
                VoteSubmitFragment submitFragment = VoteSubmitFragment.newInstance(conferenceID, operation, true);
                LiveFragment.this.start(submitFragment);
            }

            @Override
            public void clickCancel() {
            }
        });
        // Centered on the activity's decor view, so it shows above the whole screen, full screen
        // or not.
        mPopVote.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Popup with only an "answer now" button, since the cancel label is empty. Confirming opens
     * QuestionActivity for that question and stops the stream.
     */
    @Override
    public void showQues(final String conferenceID, final String questionId, String questionName) {
        // 弹窗，立即回答按钮
        mPopQues = new PopParperTips(getContext(), "收到一个提问", questionName,
                "", "立即回答", new PopParperTips.PopCallBack() {
            @Override
            public void clickConfirm() {
                Intent intent = new Intent(getActivity(), QuestionActivity.class);
                intent.putExtra("conferenceID", conferenceID);
                intent.putExtra("questionId", questionId);
                startActivity(intent);
                // The stream is stopped when the question screen opens; onSupportVisible does not
                // restart it, because that covers fragments and this is an activity.
                if (mGiraffePlayer != null) {
                    mGiraffePlayer.stop();
                }
            }

            @Override
            public void clickCancel() {
            }
        });
        mPopQues.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void analysePlayurlAndPlay() {
        // A new URL starts a new error count.
        reconectCount = 0;

        String scr = null;
        if (mLiveBodBean == null) {
            throw new IllegalArgumentException("liveBean为null");
        }
        if (ConstDefine.V1) {
            if (mPlayType == TEACHAER) {
                if (mScreenType == SCREEN_480P) {
                    // V1 URL fields are comma-separated with the 480P URL first and the 1080P URL
                    // second, so 1080P needs at least two entries.
                    scr = mLiveBodBean.getTchUrl().split(",")[0];
                } else if (mScreenType == SCREEN_1080P) {
                    scr = mLiveBodBean.getTchUrl().split(",")[1];
                }
            } else if (mPlayType == STUDENT) {
                if (mScreenType == SCREEN_480P) {
                    scr = mLiveBodBean.getStuUrl().split(",")[0];
                } else if (mScreenType == SCREEN_1080P) {
                    scr = mLiveBodBean.getStuUrl().split(",")[1];
                }
            } else if (mPlayType == SCR) {
                // The screen source has a single URL, so no definition index applies.
                scr = mLiveBodBean.getScrUrl();
            } else if (mPlayType == THREE) {
                // Room types 1 and 3 take the multi-stream URL from the x86 field; types 2 and 4,
                // or any other value, take it from the compose field.
                if (mRoomType == CommonRoom || mRoomType == CommonRoomOther) {
                    if (mScreenType == SCREEN_480P) {
                        scr = mLiveBodBean.getX86Url().split(",")[0];
                    } else if (mScreenType == SCREEN_1080P) {
                        scr = mLiveBodBean.getX86Url().split(",")[1];
                    }
                } else {
                    if (mScreenType == SCREEN_480P) {
                        scr = mLiveBodBean.getComposeUrl().split(",")[0];
                    } else if (mScreenType == SCREEN_1080P) {
                        scr = mLiveBodBean.getComposeUrl().split(",")[1];
                    }
                }
            }
            // No URL chosen, for example an unknown play or screen type, means nothing is played
            // and the previous path is kept.
            if (scr == null) {
                KLog.e("scr 为空");
                return;
            }
            if (mPlayType == SCR) {
                mTvSwitchDefinition.setVisibility(View.GONE);
            } else {
                mTvSwitchDefinition.setVisibility(View.VISIBLE);
            }
            mRtmpPath = scr;
            // Off the local network, the URL is passed to analyseInternetIp with the app name to
            // get the path used instead.
            if (ConstDefine.isInternet) {
                KLog.w("是外网");
                mRtmpPath = CommonUtil.analyseInternetIp(ConstDefine.APP_NAME, scr);
            }
            KLog.w(TAG, "播放路径: mRtmpPath " + mRtmpPath);
        } else {
            // Server IPs arrive as one string separated by "$"; each "$" becomes a space before
            // the split. For example "hostA$hostB" gives ["hostA","hostB"], and 480P picks hostA
            // while 1080P picks hostB.
            String ip = ToolUtil.decodeJson(mLiveBodBean.getServerIP());
            String scrIP = ip.replace("$", " ");
            String[] scrIPs = scrIP.split(" ");
            if (scrIPs.length == 0) {
                return;
            }
            String serverIP = null;
            if (mScreenType == SCREEN_480P) {
                serverIP = scrIPs[0];
            } else if (mScreenType == SCREEN_1080P) {
                // With a single server listed, 1080P falls back to the only server.
                if (scrIPs.length > 1) {
                    serverIP = scrIPs[1];
                } else {
                    serverIP = scrIPs[0];
                }
            }
            if (serverIP == null) {
                KLog.e("serveIp 为空");
                return;
            }
            if (mPlayType == TEACHAER) {
                if (mScreenType == SCREEN_480P) {
                    scr = "tch_480P";
                } else if (mScreenType == SCREEN_1080P) {
                    scr = "tch_1080P";
                }
            } else if (mPlayType == STUDENT) {
                if (mScreenType == SCREEN_480P) {
                    scr = "stu_480P";
                } else if (mScreenType == SCREEN_1080P) {
                    scr = "stu_1080P";
                }
            } else if (mPlayType == SCR) {
                // The screen stream always uses the second server when there is one, whatever the
                // definition.
                if (scrIPs.length > 1) {
                    serverIP = scrIPs[1];
                } else {
                    serverIP = scrIPs[0];
                }
                scr = "scr";

            } else if (mPlayType == THREE) {
                // Room types 1 and 3 use the "scr-sub" stream, types 2 and 4 use "cmb_480P", and
                // any other type leaves scr null unless the version check below sets it.
                switch (mRoomType) {
                case CommonRoom:
                case CommonRoomOther:
                    scr = "scr-sub";
                    break;
                case QualityRoom://2-精品录播教室 平台
                case QualityRoomOther:
                    scr = "cmb_480P";
                    break;
                }
                // At environment version 5300 or above, the multi-stream always becomes
                // "cmb_1080P", overriding the room type choice.
                if (ConstDefine.ENV_VERSION >= 5300) {
                    scr = "cmb_1080P";
                }
            }
            if (scr == null) {
                KLog.e("scr 为空");
                return;
            }
            // Screen and multi-stream suffixes come in a single quality here, so the definition
            // switch is hidden for them.
            if (mPlayType == SCR || mPlayType == THREE) {
                mTvSwitchDefinition.setVisibility(View.GONE);
            } else {
                mTvSwitchDefinition.setVisibility(View.VISIBLE);
            }
            mRtmpPath = "rtmp://" + serverIP + "/live/" + mLiveBodBean.getClassroomID() + scr;
            if (ConstDefine.isInternet) {
                KLog.w("是外网");
                // Off the local network, the path is rewritten with the school id and the lhd
                // definition.
                mRtmpPath = CommonUtil.analyseInternetIp(CurrentUser.SchoolID, mRtmpPath, CommonUtil.Definition.lhd);
            }
            KLog.w(TAG, "播放路径: mRtmpPath " + mRtmpPath);
        }
        // Every successful branch ends here, and the player is asked to play the new path.
        mGiraffePlayer.play(mRtmpPath);
    }


    /**
     * 设置播放状态
     *
     * @param isOnLive 是否开始直播
     * @param hasSet
     */
    private void setIsOnLive(boolean isOnLive, boolean hasSet) {
        // Shows the elapsed-live label when live; otherwise hides it and stops the player.
        if (isOnLive) {
            mTvLiveTime.setVisibility(View.VISIBLE);
        } else {
            mTvLiveTime.setVisibility(View.INVISIBLE);
            if (mGiraffePlayer != null) {
                mGiraffePlayer.stop();
            }
        }
    }

    @Override
    public void muteAudio(boolean isMute) {
        // Mute is passed straight to the player without any state kept here.
        mGiraffePlayer.muteAudio(isMute);
    }

    /**
     * The presenter supplies server time in seconds; posting SET_LIVE_TIME starts the one-second
     * loop that ticks it forward.
     */
    @Override
    public void setLiveTime(long serverTime) {
        mServerTime = serverTime;
        if (mhandler != null) {
            mhandler.sendEmptyMessage(SET_LIVE_TIME);
        }
    }


    /**
     * Enabling depends on the room join; joinMultiRoom turns it on after a successful join.
     */
    @Override
    public void setChatBottomLayoutEnable(boolean enable) {
        mBottomChatView.setEnabled(enable);
    }

    /**
     * Starts the chat chain. A saved account that matches the lowercased user id logs in directly;
     * anything else registers first, and registration then posts LOGIN_ACCOUNT. An empty user id
     * does nothing.
     */
    @Override
    public void joinChatRoom() {
        Log.i(TAG, "jionChatRoom: ");
        String userName = CurrentUser.UserID;
        if (!TextUtils.isEmpty(userName)) {
            if (mUser_name != null && mUser_name.equals(userName.toLowerCase())) {
                buildConnected(userName.toLowerCase(), pwd);
                Log.i(TAG, "jionChatRoom: mUser_name " + mUser_name);
            } else {
                String pwd = "123456";
                createAccount(userName.toLowerCase(), pwd);
            }
        }
    }

    /**
     * 创建openfire账号
     *
     * @param userName
     * @param pwd
     */
    private void createAccount(final String userName, final String pwd) {
        // Registers the lowercased user id on the chat server. load() returns the registration
        // reply or null on failure, and result() turns it into a toast or a login.
        Log.i(TAG, "createAccount: userName " + userName);
        createThread = new XmppLoadThread(getActivity()) {

            @Override
            protected Object load() {
                IQ registerIQ = null;
                try {
                    registerIQ = XmppTool.getInstance().regist(userName, pwd);
                    // After a successful registration, the registration connection is closed so
                    // that login builds a new one, and the global login user is set.
                    if (null != registerIQ && registerIQ.getType() == IQ.Type.RESULT) {
                        XmppTool.getInstance().closeConnection();
                        Constants.loginUser = new User();
                        Constants.loginUser.username = userName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null here means the request threw or got no reply, which result() reports with
                // the service-error toast.
                return registerIQ;
            }

            @Override
            protected void result(Object m) {
                IQ registerIQ = (IQ) m;
                if (registerIQ == null) {
                    Tool.initToast(getActivity(), getString(R.string.service_result));
                } else if (registerIQ.getType() == IQ.Type.ERROR) {
                    // A 409 conflict means the account already exists, so it is treated like
                    // success: the connection is closed and login goes ahead.
                    if (registerIQ.getError().toString().equalsIgnoreCase("conflict(409)")) {
                        Log.i(TAG, "result: 账号已经存在");
                        XmppTool.getInstance().closeConnection();
                        mhandler.sendEmptyMessage(LOGIN_ACCOUNT);
                    } else {
                        Tool.initToast(getActivity(), getString(R.string.register_fail));
                    }
                } else if (registerIQ.getType() == IQ.Type.RESULT) {
                    // The new credentials are saved and copied into the fields, so the next
                    // joinChatRoom logs in directly.
                    MyAndroidUtil.editXmlByString("account", userName);
                    MyAndroidUtil.editXmlByString("pwd", pwd);
                    MyAndroidUtil.editXml("check", true);
                    mUser_name = userName;
                    LiveFragment.this.pwd = pwd;
                    mhandler.sendEmptyMessage(LOGIN_ACCOUNT);
                }
            }
        };
    }

    /**
     * Handles "ChatNewMsg" broadcasts by marking the chat tab with an unread dot.
     */
    private class UpMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ChatNewMsg")) {
                // No dot while the chat page is open, since the message is already in view;
                // onPageSelected and the tab click clear it.
                if (PAGE_CHAT != mViewPager.getCurrentItem()) {//不在聊天页时显示小红点
                    mTabChat.showDot(true);
                }
            }
        }
    }


}
