/*
 * Runs one live conference screen: it plays a live stream picked by camera view and definition,
 * lets the user switch to a list of meeting materials shown in a right-hand drawer and a WebView,
 * and keeps an XMPP group chat joined for chat, likes and roll calls. onCreate reads and
 * URL-decodes the LiveBodBean extra, init wires the player, broadcast receivers, material list and
 * timers, and the live status then decides between playback and the material view. The one
 * Handler, mhandler, runs all delayed work on the main thread: panel auto-hide, progress ticks,
 * delayed login and room join, and a 60-second check that the conference still exists. Chat setup
 * goes from joinChatRoom to createAccount or buildConnected, then to JOIN_GROUP_CHAT and
 * joinMultiRoom, whose outcome in mjoinroomstate gates the chat and like buttons. Broadcasts for
 * roll calls, conference start, change or deletion, and new chat messages drive the rest, and
 * finishLive closes the related screens when the conference ends.
 */
package com.zenreren.remoteconference.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.observer.DataObserver;
import com.bumptech.glide.Glide;
import com.cylavik.smartplayer.DaniuVideoView;
import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.activity.RoomChatActivity;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.model.Room;
import com.example.multichatroom.model.User;
import com.example.multichatroom.utils.MyAndroidUtil;
import com.example.multichatroom.utils.Tool;
import com.example.multichatroom.xmpp.XmppLoadThread;
import com.example.multichatroom.xmpp.XmppTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.db.DBController;
import com.zenreren.download.util.Trace;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.LiveMaterialAdapter;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.app.BaseApplication;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.bean.MaterialBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.common.OnItemClickListener;
import com.zenreren.remoteconference.util.CommonUtil;
import com.zenreren.remoteconference.util.DaniuPlayer;
import com.zenreren.remoteconference.util.EventThing;
import com.zenreren.remoteconference.util.FileType;
import com.zenreren.remoteconference.util.TakePhotoActivity;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.DefinitionPop;
import com.zenreren.remoteconference.view.MarqueeTextView;
import com.zenreren.remoteconference.view.ScreenPop;
import com.mylhyl.circledialog.CircleDialog;
import com.socks.library.KLog;

import io.julian.appchooser.AppChooser;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class LiveActivityV3 extends TakePhotoActivity implements View.OnTouchListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "LiveActivity";
    private static final int UPDATE_MEDIA_TIME = 1; //更新音视频进度
    /**
     * The single player instance, created in initPlayer before any other use; finishActivity
     * destroys it and sets it to null, which is why onResume, onPause and onDestroy test it for
     * null first.
     */
    private DaniuPlayer mGiraffePlayer;
    private SmackAndroid mSmack;
    /**
     * True between onResume and onPause; setChartRedDot returns early while it is false, so chat
     * broadcasts that arrive in the background leave the badge as it was.
     */
    private boolean mIsFront;
    /**
     * Set on the first pause and never cleared, so onResume restarts the stream only after the
     * activity has been paused at least once, not on the first resume that follows onCreate.
     */
    private boolean mHasPaused = false;

    /**
     * These three views live inside the layout inflated from mview_stub in init and are filled in
     * by setProgress and the seek listener.
     */
    private SeekBar mplayseekbar;
    private TextView tvcurrentTime;
    private TextView tvtotalTime;
    /**
     * Incremented on every player error and reset to zero each time analysePlayurlAndPlay builds a
     * new stream address.
     */
    private int reconectCount = 0;


    /**
     * Message codes for mhandler. UPDATE_VIDEO_TIME reposts itself every 500 ms and
     * CHECK_OPENFIRE_CONNECT every 3000 ms once either has been posted, while CHECK_LIVE_EXIST is
     * reposted from the response handlers of checkLiveIsExist.
     */
    private static final int HIDLE_PANEL = 0;
    private static final int UPDATE_VIDEO_TIME = 1; //更新音视频进度
    private static final int JOIN_GROUP_CHAT = 2; //加入到直播间
    private static final int REMOVE_DIALOG = 3;
    private static final int LOGIN_ACCOUNT = 4;
    private static final int CHECK_LIVE_EXIST = 5; //定时检查直播间是否存在
    private static final int CHECK_OPENFIRE_CONNECT = 6; //测试openFire是否在连接

    /**
     * Filled by buildConnected with the rooms the logged-in account belongs to, only after a login
     * that reports a non-empty user.
     */
    private List<Room> rooms;
    /**
     * XMPP account name read from shared preferences in onCreate; joinChatRoom compares it with
     * the lowercased user ID to choose between registering and logging in, and createAccount
     * overwrites it after a successful registration.
     */
    private String mUser_name;
    /**
     * Password for the XMPP login; onCreate assigns the same value that joinChatRoom passes to
     * createAccount, so a freshly registered account and a later login use matching credentials.
     */
    private String pwd;

    /**
     * Set when the chat button is tapped while no room is joined; joinMultiRoom's result clears it
     * and opens the chat screen, so only a join the user asked for leads straight into chat.
     */
    private boolean ischeckOpenfireByUser = false;//是否在openfire断开的情况下，由用户触发的检查Openfire以及进入聊天室

    /**
     * Registered in init for the "ChatNewMsg" action and unregistered in onDestroy.
     */
    private UpMessageReceiver mUpMessageReceiver;

    /**
     * Last control-panel visibility reported by the player through
     * onControlPanelVisibilityChangeListener.
     */
    private boolean mIsShowing = false;

    /**
     * Whether the last group-chat join succeeded; written in joinMultiRoom's load step and again
     * in its result step, and read by the chat and like buttons before acting.
     */
    private boolean mjoinroomstate = false;

    /**
     * Definition picked in DefinitionPop. In the V1 branch it selects element 0 (480P) or 1
     * (1080P) of a comma-separated URL pair; otherwise it selects the server and stream suffix.
     */
    public enum ScreenType {
        SCREEN_480P,//标清
        SCREEN_1080P //高清
    }

    /**
     * Camera view picked in ScreenPop; setRecyclerViewListener maps each popup label to one of
     * these values and analysePlayurlAndPlay turns it into a stream address.
     */
    public enum PlayType {
        TEACHAER, //教师画面
        STUDENT, //学生画面
        SCR,//电脑屏幕
        THREE//三分屏
    }


    /**
     * ButterKnife fills these fields when bind runs in onCreate, which must happen before init
     * touches any of them.
     */
    @BindView(R.id.iv_live_return)
    ImageView ivlivereturn;
    @BindView(R.id.tv_switch_res)
    TextView mTvSwitchRes;
    @BindView(R.id.iv_live_takephoto)
    ImageView ivLiveTakephoto;
    @BindView(R.id.iv_live_thumbup)
    ImageView ivLiveThumbup;
    @BindView(R.id.tv_live_title)
    MarqueeTextView tvLiveTitle;
    @BindView(R.id.cl_live_title)
    LinearLayout clLiveTitle;
    @BindView(R.id.iv_live_download)
    ImageView mIvLiveDownload;
    @BindView(R.id.iv_takepic)
    ImageView ivTakepic;

    @BindView(R.id.tv_live_switch)
    TextView tvLiveSwitch;
    @BindView(R.id.tv_res_num)
    TextView mTvResNum;
    @BindView(R.id.sp_definition_choice)
    TextView spDefinitionChoice;
    @BindView(R.id.sp_live_choice)
    TextView spLiveChoice;
    @BindView(R.id.tv_drawer_open)
    TextView mTvDrawerOpen;
    @BindView(R.id.cl_right_layout)
    ConstraintLayout mClRightLayout;
    @BindView(R.id.drawable_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.rl_live_material)
    RecyclerView mRecyclerView;
    /**
     * Constraint layout whose video_view child receives the stream's aspect ratio from the
     * player's size callback in initPlayer.
     */
    @BindView(R.id.app_video_box)
    ConstraintLayout mAppVideoBox;//视频播放窗口
    /**
     * Assigned by findViewById in initView and bound again by ButterKnife; it is also the target
     * that the chat badge attaches to.
     */
    @BindView(R.id.iv_liveplay_fedback)
    ImageView mIvLiveplayFedback;

    /**
     * Created lazily by the first call to setChartRedDot that runs while the activity is in front.
     */
    private Badge mBadge;

    private LiveMaterialAdapter madapter;

    /**
     * The selected material, kept in step with mfocusPostion; the list click handler looks up its
     * index to clear the old highlight before setting the new one.
     */
    private MaterialBean mfocusItem;//当前点击的item

    @BindView(R.id.webview)
    WebView mwebview;
    /**
     * Inflated once in init; after inflation a ViewStub forwards setVisibility to the inflated
     * progress layout, which is how setLookState, initMaterial and hideInfo show or hide it.
     */
    private ViewStub mview_stub;//视音频界面

    /**
     * Conference description from the "data" extra; IDs, stream URLs, room type and live status
     * are all read from it, and onCreate must set it before init runs.
     */
    private LiveBodBean mLiveBean;
    /**
     * NamedTime from the most recent roll-call broadcast, passed on to CameraActivity and to the
     * "naming" EventBus event.
     */
    private String mnamedTime;

    /**
     * Same list instance the adapter was built with; getData clears and refills it in place rather
     * than replacing it, so the adapter keeps seeing the current contents.
     */
    private List<MaterialBean> mMaterialBeanList = new ArrayList<>();

    /**
     * Index of the selected material; getData resets it to 0 on every load.
     */
    private int mfocusPostion = 0;

    /**
     * Category codes compared with the result of FileType.getFileType in initMaterial;
     * mcurFileType stays -1 until a material has been inspected, which matches none of them.
     */
    private final int VIDEO = 1;
    private final int DOCMENT = 2;
    private final int AUDIO = 3;
    private final int IMAGE = 4;

    /**
     * The two values of mShowState; onViewClicked compares mShowState with the literal 0, which is
     * LOOK_LIVE.
     */
    private final int LOOK_LIVE = 0;
    private final int LOOK_MATERIAL = 1;

    private final int ARM = 1;
    private final int X86 = 2;
    private int mcurFileType = -1;
    /**
     * Replaced in init by the lowercased conference ID before joinChatRoom runs, so every join and
     * the leaveMuc call in onDestroy use the conference ID.
     */
    private String mRoomName = "123456789";
    /**
     * Stream address built by analysePlayurlAndPlay; it stays null until that method succeeds,
     * which onResume checks before replaying.
     */
    private String mRtmpPath;//流地址
    private int mShowState;
    /**
     * The defaults THREE and 1080P agree with the initial selector texts "特写" and "1080P" set in
     * setRecyclerViewListener.
     */
    private PlayType mPlayType = PlayType.THREE;//正在播放的 流类型
    private ScreenType mScreenType = ScreenType.SCREEN_1080P;//正在播放的 流模式
    private int mRoomType;
    private int mControlType;
    private DefinitionPop mDefinitionPop;
    private ScreenPop mScreenPop;

    private String[] reslist = {"2.flv", "4.html", "1.mp4", "1.mp3", "3.rmvb"};
    private String[] reslisturl = {"http://203.0.113.10:50/2.flv", "http://203.0.113.10:50/4.html", "http://203.0.113.10:50/1.mp4", "http://203.0.113.10:50/1.mp3", "http://203.0.113.10:50/3.rmvb"};

    /**
     * Numeric room kinds compared with mLiveBean.getRoomType(); in stream selection 1 and 3 are
     * treated as common rooms and 2 and 4 as quality rooms.
     */
    public enum RoomType {
        CommonRoom(1), QualityRoom(2), CommonRoomOther(3), QualityRoomOther(4);

        private int value;

        RoomType(int value) {
            this.value = value;
        }
    }

    /**
     * True while the user drags the seek bar; setProgress returns early during that time so
     * progress ticks do not move the thumb under the finger.
     */
    private boolean isDragging;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial only shows a toast; the roll-call dialog can appear later only when a new
        // roll-call broadcast calls requiresPermission and finds both permissions granted.
        Toast.makeText(getApplicationContext(), "没有拍照和存储权限", Toast.LENGTH_SHORT).show();
    }


    /**
     * Created without a Looper argument in a field initializer, so it is bound to the main thread
     * that constructs the activity; messages posted from buildConnected's worker thread are
     * therefore handled on the main thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted 5 seconds after showInfo while watching live, so the title bar hides
                // itself unless showInfo runs again and restarts the delay.
                case HIDLE_PANEL:
                    clLiveTitle.setVisibility(View.GONE);
                    break;
                case JOIN_GROUP_CHAT:
                    // Constants.USER_NAME is set by buildConnected just before it posts this
                    // message, so the nickname is ready by the time the join runs.
                    joinMultiRoom(Constants.USER_NAME, mRoomName);
                    break;
                case REMOVE_DIALOG:
                    AbDialogUtil.removeDialog(LiveActivityV3.this);
                    break;
                case UPDATE_VIDEO_TIME:
                    Log.i(TAG, "handleMessage: 1");
                    // Refreshes the seek bar and time labels, then reposts itself; the loop runs
                    // until setLookState, initMaterial or finishActivity removes the pending
                    // message.
                    setProgress();
                    sendEmptyMessageDelayed(UPDATE_VIDEO_TIME, 500);
                    break;
                case LOGIN_ACCOUNT:
                    // Posted by createAccount after a successful registration or after a 409
                    // conflict that shows the account already exists; the login uses the
                    // lowercased user ID and the current pwd.
                    buildConnected(CurrentUser.UserID.toLowerCase(), pwd);
                    break;
                case CHECK_LIVE_EXIST:
                    // checkLiveIsExist reschedules itself from its callbacks, so this case does
                    // not repost anything.
                    checkLiveIsExist();
                    break;
                case CHECK_OPENFIRE_CONNECT:
                    // Reposted unconditionally, so once started this member query repeats every 3
                    // seconds until the handler's messages are removed in onDestroy.
                    reconnect();
                    sendEmptyMessageDelayed(CHECK_OPENFIRE_CONNECT, 3000);

                    break;

            }
        }
    };

    /**
     * Only issues XmppTool's member query; the CHECK_OPENFIRE_CONNECT case calls it every 3
     * seconds.
     */
    private void reconnect() {
        XmppTool.getInstance().getMembers();
    }

    /**
     * Asks the server whether the conference still exists, using the V1 endpoint when
     * ConstDefine.V1 is set and the other one otherwise, both keyed by the conference ID. A
     * network error retries in 60 seconds; a response goes to judgeLiveExist, which decides
     * between ending the screen and retrying. The null checks on mhandler matter because
     * finishActivity sets it to null while a request can still be in flight.
     */
    private void checkLiveIsExist() {
        if (ConstDefine.V1) {
            RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class).isConferenceExistV1(mLiveBean.getConferenceID())
                    .compose(Transformer.switchSchedulers()).subscribe(new CommonObserver<String>() {
                @Override
                protected void onError(String errorMsg) {
                    KLog.w(errorMsg);
                    if (mhandler != null) {
                        mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 60 * 1000);
                    }
                }

                @Override
                protected void onSuccess(String response) {
                    KLog.w(response);
                    judgeLiveExist(response);
                }
            });
        } else {
            RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class).isConferenceExist(mLiveBean.getConferenceID())
                    .compose(Transformer.switchSchedulers()).subscribe(new CommonObserver<String>() {
                @Override
                protected void onError(String errorMsg) {
                    KLog.w(errorMsg);
                    if (mhandler != null) {
                        mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 60 * 1000);
                    }
                }

                @Override
                protected void onSuccess(String response) {
                    KLog.w(response);
                    judgeLiveExist(response);
                }
            });
        }

    }

    /**
     * Expects a JSON body with a boolean "data" field. For {"data":false} the conference is gone
     * and finishLive closes the screen; {"data":true} schedules the next check in 60 seconds. A
     * body that is not JSON, lacks "data" or holds a non-boolean value throws JSONException, which
     * also schedules a retry instead of ending the screen.
     */
    private void judgeLiveExist(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean data = jsonObject.getBoolean("data");
            if (!data) {
                finishLive();
            } else {
                if (mhandler != null) {
                    mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 60 * 1000);
                }
            }
        } catch (JSONException e) {
            if (mhandler != null) {
                mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 60 * 1000);
            }
        }

    }

    /**
     * XmppLoadThread calls load() and then passes its return value to result(); here load joins
     * the group chat named by roomID (the lowercased conference ID) with the given nickname and
     * returns whether the join worked.
     */
    public void joinMultiRoom(final String user, final String roomID) {
        Log.i(TAG, "joinMultiRoom: user " + user);
        new XmppLoadThread(LiveActivityV3.this) {

            @Override
            protected Object load() {
                boolean result = XmppTool.getInstance().joinMultiUserChat(user,
                        roomID, false);
                mjoinroomstate = result;
                return result;
            }

            @Override
            protected void result(Object data) {
                boolean result = (Boolean) data;
                // Removes any progress dialog shown for the join before reporting the outcome.
                AbDialogUtil.removeDialog(LiveActivityV3.this);
                if (result) {
                    mjoinroomstate = true;
                    // Only a join the user triggered from the chat button opens the chat screen
                    // here; clearing the flag keeps later automatic joins from doing so.
                    if (ischeckOpenfireByUser) {
                        ischeckOpenfireByUser = false;
                        // These extras match the ones the chat button passes in onViewClicked, so
                        // the chat screen opens the same way from either path.
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), RoomChatActivity.class);
                        intent.putExtra("chatName", mRoomName);
                        intent.putExtra("topickName", mLiveBean.getConferenceName() + "讨论组");
                        intent.putExtra("roomId", mLiveBean.getConferenceID().toLowerCase());
                        intent.putExtra("liveId", mLiveBean.getConferenceID().toLowerCase());
                        intent.putExtra("chatType", 1);
                        startActivity(intent);
                    }
                } else {
                    mjoinroomstate = false;
                    Toast.makeText(getApplicationContext(), "进入聊天室失败",
                            Toast.LENGTH_SHORT).show();
                }
            }

        };
    }

    /**
     * Runs before ButterKnife.bind; bind then assigns the same field again from the same view ID.
     */
    private void initView() {
        mIvLiveplayFedback = (ImageView) findViewById(R.id.iv_liveplay_fedback);
    }

    /**
     * Shows or hides a dot on the chat button. It does nothing while the activity is not in front,
     * creates the badge on first use bound to the chat button with count 0, shows a dot by setting
     * empty text, and hides it with hide(true).
     */
    public void setChartRedDot( boolean isShow) {
        if( !mIsFront){
            return;
        }
        if (mBadge == null) {
            mBadge = new QBadgeView(LiveActivityV3.this)
                    .bindTarget(mIvLiveplayFedback)
                    .setBadgeNumber(0);
        }
        if (isShow) {
            mBadge.setBadgeText("");
        } else {
            mBadge.hide(true);
        }

    }

    /**
     * Connects, logs in and announces presence on a new Thread because the Smack calls block. When
     * a connection is already up it skips login and goes straight to presence and the delayed room
     * join. A null connection shows a toast and stops; an XMPPException shows a toast and closes
     * the connection; other exceptions are only printed.
     */
    private void buildConnected(final String userName, final String pwd) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Log.i(TAG, "buildConnected: userName " + userName + "  SERVER_HOST " +
                            Constants.SERVER_HOST);
                    // Connection and login happen only when XmppTool reports no live connection,
                    // so a repeated call does not log in twice.
                    if (!XmppTool.getInstance().isconnected()) {
                        XMPPConnection connection = XmppTool.getInstance()
                                .getConnection();

                        if (connection == null) {
                            Tool.initToast(getApplicationContext(), "连接服务器失败！");
                            return;
                        }
                        connection.login(userName, pwd);

                        String userInfo = XmppTool.getInstance()
                                .getConnection().getUser();
                        Log.i("XMPPClient",
                                "Logged in as =============userInfo================="
                                        + userInfo);

                        // The room list is fetched only when the connection reports a non-empty
                        // user after login.
                        if (!"".equalsIgnoreCase(userInfo)) {
                            rooms = XmppTool.getInstance().getMyRooms();
                            Log.i("XMPPClient",
                                    "Logged in as =============rooms.size()================="
                                            + rooms.size());
                        }

                    }
                    Log.i(TAG, "buildConnected: isConnected " + XmppTool.getInstance().isconnected());

                    // Sending available presence marks the user online; then USER_NAME is built as
                    // the lowercased user ID, "&" and the display name, which the JOIN_GROUP_CHAT
                    // case later uses as the chat nickname.
                    Presence presence = new Presence(Presence.Type.available);
                    XmppTool.getInstance().getConnection().sendPacket(presence);
                    //登录成功
                    // 更新用户信息
                    Constants.USER_NAME = CurrentUser.UserID.toLowerCase() + "&" + CurrentUser.UserName;
                    Constants.PWD = pwd;
                    // 保存用户信息到xml
                    MyAndroidUtil.editXmlByString("account", userName);
                    // Saving account and pwd to preferences lets the next onCreate read the
                    // account back, so joinChatRoom can log in directly instead of registering
                    // again.
                    MyAndroidUtil.editXmlByString("pwd", pwd);
                    Log.i(TAG, "buildConnected run: login success");
                    // The join is posted one second later to the main-thread handler; if the
                    // activity has already cleared mhandler, this call throws and lands in the
                    // generic catch below.
                    mhandler.sendEmptyMessageDelayed(JOIN_GROUP_CHAT, 1000);
                } catch (XMPPException e) {
                    Tool.initToast(getApplicationContext(), "连接服务器失败！");
                    XmppTool.getInstance().closeConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * The order matters: the layout must be set before initView and ButterKnife.bind, SmackAndroid
     * must be initialised before any XMPP use, and mLiveBean must be read and decoded before init,
     * which reads the conference ID from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_v3);
        initView();
        ButterKnife.bind(this);
        // The returned object is kept so onDestroy can release it with mSmack.onDestroy().
        mSmack = SmackAndroid.init(LiveActivityV3.this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mUser_name = MyApplication.sharedPreferences.getString("account", null);
        pwd = "123456";
        // The bean is round-tripped through Gson: serialized to JSON, URL-decoded as one string
        // and parsed back, which decodes every percent-encoded field at once; for example a value
        // "a%2Fb" comes back as "a/b", and a "+" in any field becomes a space.
        mLiveBean = (LiveBodBean) getIntent().getSerializableExtra("data");
        String json = new Gson().toJson(mLiveBean);
        KLog.json(json);
        json = URLDecoder.decode(json);
        mLiveBean = new Gson().fromJson(json, new TypeToken<LiveBodBean>() {
        }.getType());
        tvLiveTitle.setText(mLiveBean.getConferenceName());
        // Live view is the starting state, so setLookState inside init first lays out the live
        // view; the not-started case below switches away from it.
        mShowState = LOOK_LIVE;
        mRoomType = mLiveBean.getRoomType();
        mControlType = mLiveBean.getControlVersion();
        init();
        // 未开播时直接进入资料界面
        if (mLiveBean.getLiveStatus() == 0) {
            // Live status 0 means the conference has not started: the screen goes straight to the
            // material view, the player is stopped and both stream selectors are hidden; any other
            // status builds the stream address and plays it.
            mhandler.removeMessages(HIDLE_PANEL);
            mShowState = LOOK_MATERIAL;
            tvLiveSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.live_switch), null);
            tvLiveSwitch.setCompoundDrawablePadding(10);//图片距离文字的间距
            setLookState();
            mTvDrawerOpen.setVisibility(View.INVISIBLE);
            mGiraffePlayer.stop();
            spLiveChoice.setVisibility(View.GONE);
            spDefinitionChoice.setVisibility(View.GONE);
        } else {
            analysePlayurlAndPlay();
        }
    }

    /**
     * Hides ScreenPop options whose stream URL is empty. The three-screen option is hidden only
     * when both the x86 and compose URLs are empty, because analysePlayurlAndPlay reads the x86
     * URL for common rooms and the compose URL for the others.
     */
    private void showSwitchSPV1() {
        if (TextUtils.isEmpty(mLiveBean.getTchUrl())) {
            mScreenPop.hideTeacher();
        }
        if (TextUtils.isEmpty(mLiveBean.getStuUrl())) {
            mScreenPop.hideStudent();
        }
        if (TextUtils.isEmpty(mLiveBean.getScrUrl()))
        {
            mScreenPop.hideScr();
        }
        if (TextUtils.isEmpty(mLiveBean.getX86Url()) && TextUtils.isEmpty(mLiveBean.getComposeUrl()))
        {
            mScreenPop.hideThree();
        }
    }


    /**
     * Replays the stream only when the activity comes back from a pause in live view with a known
     * address, since onPause stopped playback. The like icon is then set from Constants.voteState
     * for this conference; any exception from the lookup, such as a missing entry, is caught and
     * leaves the icon unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsFront = true;
        if (mGiraffePlayer != null && mHasPaused && mShowState == LOOK_LIVE && mRtmpPath != null) {
            mGiraffePlayer.play(mRtmpPath);
        }

        try {
            boolean b = Constants.voteState.get(mLiveBean.getConferenceID().toLowerCase());
            if (!b) {
                ivLiveThumbup.setImageResource(R.drawable.upvote_common);
            } else {
                ivLiveThumbup.setImageResource(R.drawable.upvote_focus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback is stopped rather than paused, so onResume reopens the stream from mRtmpPath.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsFront = false;
        mHasPaused = true;
        if (mGiraffePlayer != null) {
            mGiraffePlayer.stop();
        }
    }

    /**
     * Moves the seek bar and time labels to the player's position. The percentage is computed in
     * long arithmetic before the int cast, for example position 90000 ms of 360000 ms gives 100 *
     * 90000 / 360000 = 25. A duration of zero or less leaves the bar where it is but still updates
     * both labels; during a drag nothing changes and 0 is returned.
     */
    private long setProgress() {
        if (isDragging) {
            return 0;
        }
        long position = mGiraffePlayer.getCurrentPosition();
        long duration = mGiraffePlayer.getDuration();
        if (mplayseekbar != null) {
            if (duration > 0) {
                int pos = (int) (100 * position / duration);
                mplayseekbar.setProgress(pos);
            }
        }
        tvcurrentTime.setText(generateTime(position));
        tvtotalTime.setText(generateTime(duration));
        return position;
    }

    /**
     * Formats milliseconds as hours, minutes and seconds, truncating partial seconds: 3725000 ms
     * gives 3725 s, which prints as 01:02:05. Hours are not wrapped, so 100 hours prints as
     * 100:00:00.
     */
    private String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }


    /**
     * Clears the keep-screen-on flag, resets the global like and roll-call flags so the next live
     * screen starts fresh, stops the player, unregisters both receivers, drops every pending
     * handler message, leaves the chat room and releases Smack.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Constants.isupvote = false;
        if (mGiraffePlayer != null) {
            mGiraffePlayer.stop();
        }

        if( mUpMessageReceiver != null ){
            unregisterReceiver(mUpMessageReceiver);
        }
        try {
            // Wrapped in a try because finishActivity may already have unregistered this receiver,
            // and unregistering one that is not registered throws IllegalArgumentException.
            unregisterReceiver(ClassMessageReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (mhandler != null) {
            // A null token removes every pending message and callback, including the 60-second
            // existence check and any repeating progress or member-query loop.
            mhandler.removeCallbacksAndMessages(null);
        }
        ConstDefine.hasReceiveNamed = false;
        ConstDefine.hasReceiveRenamed = false;
        ConstDefine.IsOpendCamera = false;
        XmppTool.getInstance().leaveMuc(mRoomName);
        try {
            mSmack.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Sets up everything after the bean is known. initPlayer must run first because setLookState
     * below calls play, and mRoomName must be set before joinChatRoom; the view stub must be
     * inflated before its child views are looked up.
     */
    private void init() {
        initPlayer();//初始化播放器
        mRoomName = mLiveBean.getConferenceID().toLowerCase();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LiveNewMsg");
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from inside the app.
        ContextCompat.registerReceiver(this, ClassMessageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        //绑定播放的ui布局视图
        mview_stub = (ViewStub) findViewById(R.id.view_stub);
        // A ViewStub can be inflated only once; a second inflate throws because the stub has
        // already been replaced in the hierarchy.
        mview_stub.inflate();
        View inflatedView = findViewById(R.id.playstate_id_after_inflate);
        tvcurrentTime = inflatedView.findViewById(R.id.tv_current_time);
        tvtotalTime = inflatedView.findViewById(R.id.tv_total_time);
        mplayseekbar = inflatedView.findViewById(R.id.seekBar_play);
        mplayseekbar.setOnSeekBarChangeListener(mSeekListener);

        //资料
        madapter = new LiveMaterialAdapter(mMaterialBeanList, getApplicationContext());
        // The adapter is built over mMaterialBeanList itself, so later in-place changes to the
        // list reach it when notified.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setAdapter(madapter);

        // All three views route touches to onTouch, which toggles the title bar and drawer on a
        // tap.
        clLiveTitle.setOnTouchListener(LiveActivityV3.this);
        mwebview.setOnTouchListener(this);
        mDrawerLayout.setOnTouchListener(LiveActivityV3.this);
        // A transparent scrim keeps the video or WebView behind the open drawer from being dimmed.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        // The drawer listener keeps the open-drawer button visible only while the drawer is
        // closed.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mTvDrawerOpen.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mTvDrawerOpen.setVisibility(View.VISIBLE);
            }
        });
        mTvDrawerOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
        // getData loads materials asynchronously, so setLookState here can run before the list
        // arrives; initMaterial simply returns while the list is empty.
        setScrollListener();
        setRecyclerViewListener();
        setLookState();
        getData();

        // Starts the chat login chain; just after it, the first conference-existence check is
        // scheduled 60 seconds out.
        joinChatRoom();

        //1分钟后开始检查直播间是否存在
        mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 60 * 1000);

        // The chat-message receiver is created once and registered for "ChatNewMsg" so new chat
        // traffic can show the dot on the chat button.
        if( mUpMessageReceiver == null ){
            mUpMessageReceiver = new UpMessageReceiver();
        }
        IntentFilter filter = new IntentFilter("ChatNewMsg");
        ContextCompat.registerReceiver(this, mUpMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Stops progress ticks, then lays out one of two modes. Live view hides the materials, drawer
     * and download button, shows both stream selectors and plays mRtmpPath. Material view shows
     * the list and WebView, opens the drawer, refreshes the selected row and loads the current
     * material with isclickcall false, so no viewer activity is launched.
     */
    private void setLookState() {
        mhandler.removeMessages(UPDATE_VIDEO_TIME);
        if (mShowState == LOOK_LIVE) {
            mRecyclerView.setVisibility(View.GONE);
            mwebview.setVisibility(View.GONE);
            mview_stub.setVisibility(View.GONE);
            mGiraffePlayer.play(mRtmpPath);
            mDrawerLayout.setVisibility(View.GONE);
            mTvSwitchRes.setVisibility(View.GONE);
            spDefinitionChoice.setVisibility(View.VISIBLE);
            spLiveChoice.setVisibility(View.VISIBLE);
            mIvLiveDownload.setVisibility(View.GONE);
            mTvDrawerOpen.setVisibility(View.GONE);
            mClRightLayout.setVisibility(View.GONE);
        } else if (mShowState == LOOK_MATERIAL) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mwebview.setVisibility(View.VISIBLE);
            madapter.notifyItemChanged(mfocusPostion);
            mDrawerLayout.setVisibility(View.VISIBLE);
            mDrawerLayout.openDrawer(Gravity.END);
            initMaterial(mfocusPostion, false);
            mTvSwitchRes.setVisibility(View.VISIBLE);
            spDefinitionChoice.setVisibility(View.GONE);
            spLiveChoice.setVisibility(View.GONE);
            mIvLiveDownload.setVisibility(View.VISIBLE);
            mTvDrawerOpen.setVisibility(View.VISIBLE);
            mClRightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops and destroys the player, drops the player and handler references, unregisters the
     * class receiver and finishes. Because mhandler becomes null, network callbacks that are still
     * in flight skip their rescheduling, and onDestroy later tolerates the receiver already being
     * unregistered.
     */
    private void finishActivity() {
        if (mhandler != null){
            mhandler.removeMessages(UPDATE_VIDEO_TIME);
        }
        mGiraffePlayer.stop();
        mGiraffePlayer.onDestroy();
        mGiraffePlayer = null;
        mhandler = null;
        unregisterReceiver(ClassMessageReceiver);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; finishActivity then releases the
        // player and receiver as well.
        finishActivity();
    }

    /**
     * Installs three listeners: material row clicks, the camera-view picker and the definition
     * picker.
     */
    private void setRecyclerViewListener() {
        madapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Log.i(TAG, "onClick: position " + position);
                // The old selection is found by indexOf on mfocusItem, which getData sets to the
                // first item. For example, tapping row 3 while row 0 is selected clears row 0's
                // flag, sets row 3's, refreshes the whole list and then opens row 3 as a user
                // click.
                int index = mMaterialBeanList.indexOf(mfocusItem);
                mMaterialBeanList.get(index).setBclicked(false);
                mMaterialBeanList.get(position).setBclicked(true);
                madapter.updateData(mMaterialBeanList);
                madapter.notifyDataSetChanged();
                mfocusItem = mMaterialBeanList.get(position);
                mfocusPostion = position;
                initMaterial(position, true);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        spLiveChoice.setText("特写");
        spLiveChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The popup is built once; in V1 the options without a stream URL are hidden only
                // at that moment, while the selection listener is replaced on each tap.
                if (mScreenPop == null) {
                    mScreenPop = new ScreenPop(LiveActivityV3.this);
                    if (ConstDefine.V1) {
                        showSwitchSPV1();
                    }
                }

                mScreenPop.setOnItemSelected(new ScreenPop.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        if (TextUtils.isEmpty(item)) {
                            return;
                        }
                        spLiveChoice.setText(item);
                        // Each label maps to a PlayType and replays with the new address; "特写"
                        // selects THREE. An unrecognised label changes the selector text but not
                        // the stream.
                        switch (item) {
                            case "教师画面":
                                mPlayType = PlayType.TEACHAER;
                                analysePlayurlAndPlay();
                                break;
                            case "特写":
                                mPlayType = PlayType.THREE;
                                analysePlayurlAndPlay();
                                break;
                            case "电脑屏幕":
                                mPlayType = PlayType.SCR;
                                analysePlayurlAndPlay();
                                break;
                            case "学生画面":
                                mPlayType = PlayType.STUDENT;
                                analysePlayurlAndPlay();
                                break;
                            default:
                                break;
                        }
                    }
                });
                mScreenPop.setPopupGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                mScreenPop.setBackgroundColor(Color.TRANSPARENT);
                mScreenPop.showPopupWindow(spLiveChoice);
            }
        });
        spDefinitionChoice.setText("1080P");
        spDefinitionChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built once like the camera picker; choosing 480P or 1080P rebuilds the address
                // with the current camera view and replays it.
                if (mDefinitionPop == null) {
                    mDefinitionPop = new DefinitionPop(LiveActivityV3.this);
                }
                mDefinitionPop.setOnItemSelected(new DefinitionPop.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        if (TextUtils.isEmpty(item)) {
                            return;
                        }
                        spDefinitionChoice.setText(item);
                        switch (item) {
                            case "480P":
                                mScreenType = ScreenType.SCREEN_480P;
                                analysePlayurlAndPlay();
                                break;
                            case "1080P":
                                mScreenType = ScreenType.SCREEN_1080P;
                                analysePlayurlAndPlay();
                                break;
                            default:
                                break;
                        }
                    }
                });
                mDefinitionPop.setPopupGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                mDefinitionPop.setBackgroundColor(Color.TRANSPARENT);
                mDefinitionPop.showPopupWindow(spDefinitionChoice);
            }
        });
    }


    /**
     * isclickcall: true 为点击事件调用，false 为初始化默认调用
     */
    private void initMaterial(int position, boolean isclickcall) {
        // Cancels progress ticks and returns on an empty list. The file category comes from the
        // decoded URL's file name in V1 and from the resource name otherwise; any playing stream
        // is stopped. Video and audio open CloudBodPlayActivity, images open PreviewPhotoActivity
        // and non-HTML documents go to an external viewer, all only when isclickcall is true; HTML
        // documents load in the WebView either way, and a category matching none of the four does
        // nothing.
        mhandler.removeMessages(UPDATE_VIDEO_TIME);
        if (mMaterialBeanList == null || mMaterialBeanList.isEmpty()) {
            return;
        }
        if (ConstDefine.V1) {
            mcurFileType = FileType.getFileType(ToolUtil.getFileName(ToolUtil.decodeJson(mMaterialBeanList.get(position).getHttpUrl())));
        } else {
            mcurFileType = FileType.getFileType(mMaterialBeanList.get(position).getResName());
        }
        if (mGiraffePlayer.isPlaying()) {
            mGiraffePlayer.stop();
        }
        switch (mcurFileType) {
            case VIDEO:
                mwebview.loadUrl("");
                mwebview.setBackgroundColor(Color.TRANSPARENT);
                mwebview.setBackgroundResource(R.mipmap.zenreren_welcome_icon);

                if (isclickcall) {
                    Intent intent = new Intent(LiveActivityV3.this, CloudBodPlayActivity.class);
                    intent.putExtra("data", mMaterialBeanList.get(position).getHttpUrl());
                    intent.putExtra("title", ToolUtil.getFileName(ToolUtil.decodeJson(mMaterialBeanList.get(position).getHttpUrl())));
                    startActivity(intent);

                }

                break;
            case DOCMENT:
                mwebview.setVisibility(View.VISIBLE);
                mview_stub.setVisibility(View.GONE);
                String decodeJson = ToolUtil.decodeJson(mMaterialBeanList.get(position).getHttpUrl());
                // The file name is the last path segment after decoding. For a URL ending in
                // "/doc/report.htm" it is "report.htm", which matches the "htm" check; any name
                // containing "html" also contains "htm".
                String[] split = ToolUtil.decodeJson(decodeJson).split("/");
                String filename = split[split.length - 1];
                if (filename.contains("html") || filename.contains("htm")) {
                    mwebview.setBackgroundResource(R.mipmap.lanoo_white_bg);
                    mwebview.loadUrl(ToolUtil.decodeJson(mMaterialBeanList.get(position).getHttpUrl()));
                } else {
                    mwebview.loadUrl("");
                    mwebview.setBackgroundColor(Color.TRANSPARENT);
                    mwebview.setBackgroundResource(R.mipmap.zenreren_welcome_icon);
                    if (isclickcall) {
                        // The external viewer is tried only when the given package is installed;
                        // otherwise a toast asks the user to install it.
                        if (ToolUtil.isAppInstalled(LiveActivityV3.this, "cn.wps.moffice_eng")) {
                            ToolUtil.openfile(ToolUtil.decodeJson(decodeJson), LiveActivityV3.this);
                        } else {
                            Toast.makeText(LiveActivityV3.this, "请安WPS后进行预览", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
            case AUDIO:
                mwebview.loadUrl("");
                mwebview.setBackgroundColor(Color.TRANSPARENT);
                mwebview.setBackgroundResource(R.mipmap.zenreren_welcome_icon);
                if (isclickcall) {
                    Intent intent = new Intent(LiveActivityV3.this, CloudBodPlayActivity.class);
                    intent.putExtra("data", mMaterialBeanList.get(position).getHttpUrl());
                    intent.putExtra("title", ToolUtil.getFileName(ToolUtil.decodeJson(mMaterialBeanList.get(position).getHttpUrl())));
                    startActivity(intent);
                }
                break;
            case IMAGE:
                mwebview.loadUrl("");
                mwebview.setBackgroundColor(Color.TRANSPARENT);
                mwebview.setBackgroundResource(R.mipmap.zenreren_welcome_icon);
                if (isclickcall) {
                    Intent intent = new Intent(LiveActivityV3.this, PreviewPhotoActivity.class);
                    intent.putExtra("PicturePath", ToolUtil.decodeJson(mMaterialBeanList.get(position).getHttpUrl()));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Lets AppChooser offer the apps able to open the local file at filepath.
     */
    private void showFile(String filepath) {
        AppChooser.from(this).file(new File(filepath)).load();
    }


    /**
     * Re-binds the selected row when it scrolls back into view after being off screen. For
     * example, with rows 0 to 5 visible and row 8 selected, going idle marks an update as needed;
     * when a later drag brings row 8 on screen, notifyItemChanged(8) runs once and the flag is
     * cleared. isdragging is reset only at idle, so the fling that follows a drag also counts.
     */
    private void setScrollListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean isneedupdate = false;
            private int firstVisibleItemPosition;
            private int lastpostion;


            private int state;

            private boolean isdragging = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i(TAG, "onScrollStateChanged: newState " + newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isdragging = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isdragging = false;
                    if (mfocusPostion < firstVisibleItemPosition || mfocusPostion > lastpostion) {
                        isneedupdate = true;
                    } else {
                        isneedupdate = false;
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisibleItemPosition = lm.findFirstVisibleItemPosition();
                lastpostion = lm.findLastVisibleItemPosition();
                if (mfocusPostion >= firstVisibleItemPosition && mfocusPostion <= lastpostion) {
                    if (isneedupdate && isdragging) {
                        Log.i(TAG, "onScrolled: stop");
                        isneedupdate = false;
                        madapter.notifyItemChanged(mfocusPostion);

                    }
                }

            }
        });
    }


    /**
     * Builds the player with chained listeners: errors increment reconectCount, size reports
     * reshape the video box, and control-panel visibility goes to
     * onControlPanelVisibilityChangeListener; the info and completion callbacks do nothing.
     */
    private void initPlayer() {
        mGiraffePlayer = new DaniuPlayer(this, null, false);
        mGiraffePlayer.onError(new DaniuPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                reconectCount++;
            }
        }).onInfo(new DaniuPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
            }
        }).onSizeInfo(new DaniuVideoView.OnSizeInfoListener() {
            @Override
            public void size(final long width, final long height) {
                // ConstraintSet.applyTo changes the views, so the work is posted with
                // runOnUiThread. The video view is pinned to all four sides, centred with 0.5
                // biases and given the stream's ratio; a 1920 by 1080 stream yields "1920:1080".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KLog.w(String.format("长宽%d--%d", width, height));
                        ConstraintSet set = new ConstraintSet();
                        set.clone(mAppVideoBox);
                        set.connect(R.id.video_view, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
                        set.connect(R.id.video_view, ConstraintSet.START, 0, ConstraintSet.START);
                        set.connect(R.id.video_view, ConstraintSet.TOP, 0, ConstraintSet.TOP);
                        set.connect(R.id.video_view, ConstraintSet.END, 0, ConstraintSet.END);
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
     * The seek bar runs from 0 to 100 percent. onProgressChanged ignores updates made by
     * setProgress and turns user drags into milliseconds: with a 360000 ms duration, progress 25
     * gives 90000 ms and the label shows 00:01:30. processpercent holds that millisecond target,
     * not a percent.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        private int processpercent;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (!fromUser) {
                return;
            }
            int newPosition = (int) (mGiraffePlayer.getDuration() * progress * 1.0 / 100);
            processpercent = newPosition;
            String time = generateTime(newPosition);
            tvcurrentTime.setText(time);
            Log.i(TAG, "onProgressChanged: newPosition " + newPosition + " progress  "
                    + progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing and setting isDragging keep the progress ticks from fighting the drag, and
            // removing HIDLE_PANEL keeps the panel from hiding mid-drag.
            isDragging = true;
            mhandler.removeMessages(HIDLE_PANEL);
            mGiraffePlayer.pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i(TAG, "onStopTrackingTouch: processpercent " + processpercent);
            // Seeks to the last dragged position, resumes playback, re-enables progress ticks and
            // calls showInfo, which restarts the 5-second auto-hide in live view.
            mGiraffePlayer.seekTo(processpercent, false);

            mGiraffePlayer.start();
            isDragging = false;
            showInfo();
        }
    };
    /**
     * When the player shows its controls, the title bar and drawer show too; when it hides them,
     * they are hidden only in live view, so the material view keeps its panel.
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
     * On a touch down, the title bar consumes the event so taps on it do not toggle anything,
     * while taps on the WebView or drawer toggle the panel based on whether the title bar is
     * currently hidden. The WebView is also made non-focusable on each tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i(TAG, "onTouch: " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.equals(clLiveTitle)) {
                return true;
            } else if (v.equals(mwebview)) {
                mwebview.setFocusable(false);
                if (clLiveTitle.getVisibility() == View.GONE) {
                    showInfo();
                } else {
                    hideInfo();
                }
            } else if (v.equals(mDrawerLayout)) {
                if (clLiveTitle.getVisibility() == View.GONE) {
                    showInfo();
                } else {
                    hideInfo();
                }
            }
        }
        // Any event not consumed above returns whatever the activity's own onTouchEvent reports.
        return super.onTouchEvent(event);
    }

    /**
     * Hides the title bar and drawer, hides the progress layout only while an audio or video
     * material is current, and closes any open picker popup.
     */
    private void hideInfo() {
        clLiveTitle.setVisibility(View.GONE);
        mDrawerLayout.setVisibility(View.GONE);
        if (mcurFileType == VIDEO || mcurFileType == AUDIO) {
            mview_stub.setVisibility(View.GONE);
        }
        if (mDefinitionPop != null && mDefinitionPop.isShowing()) {
            mDefinitionPop.dismiss();
        }
        if( mScreenPop != null && mScreenPop.isShowing()){
            mScreenPop.dismiss();
        }
    }

    /**
     * Restarts the auto-hide delay, which applies only in live view, then shows the title bar and
     * drawer.
     */
    private void showInfo() {
        mhandler.removeMessages(HIDLE_PANEL);
        if (mShowState == LOOK_LIVE) {
            mhandler.sendEmptyMessageDelayed(HIDLE_PANEL, 5000);
        }
        clLiveTitle.setVisibility(View.VISIBLE);
        mDrawerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * Shows the last image of the result in ivTakepic, loaded from its original path with Glide.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        TImage timage = images.get(images.size() - 1);
        String originalPath = timage.getOriginalPath();
        Log.i(TAG, "takeSuccess: " + originalPath);
        Glide.with(this).load(new File(originalPath)).into(ivTakepic);
    }

    /**
     * Needs camera and storage permission; without them it requests both with request code 1, and
     * EasyPermissions reports back through the callbacks above. The global flags hasReceiveNamed
     * and IsOpendCamera let only one roll-call dialog appear per round: the first call shows it
     * and sets both flags, later calls post a "naming" EventBus event with mnamedTime instead.
     * onDestroy resets all three flags.
     */
    private void requiresPermission(boolean renamed) {
        String[] perm = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(LiveActivityV3.this, perm)) {
            if (!ConstDefine.hasReceiveNamed && !ConstDefine.IsOpendCamera) {
                ConstDefine.hasReceiveNamed = true;
                ConstDefine.IsOpendCamera = true;
                new CircleDialog.Builder().setTitle("点名").setSubTitle("老师开始点名了，请确认").setCanceledOnTouchOutside(false).setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LiveActivityV3.this, CameraActivity.class);
                        intent.putExtra("conferenceid", mLiveBean.getConferenceID());
                        intent.putExtra("nametime", mnamedTime);
                        startActivity(intent);
                    }
                }).show(getSupportFragmentManager());
            }else{
                EventBus.getDefault().post(new EventThing("naming",mnamedTime));
            }

            // A re-roll-call shows its own dialog only if IsOpendCamera has been cleared by then
            // and no re-roll-call dialog has been shown yet; confirming either dialog opens
            // CameraActivity with the conference ID and roll-call time.
            if (renamed && !ConstDefine.IsOpendCamera && !ConstDefine.hasReceiveRenamed) {
                ConstDefine.IsOpendCamera = true;
                ConstDefine.hasReceiveRenamed = true;
                new CircleDialog.Builder().setTitle("点名").setSubTitle("老师开始点名了，请确认").setCanceledOnTouchOutside(false).setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LiveActivityV3.this, CameraActivity.class);
                        intent.putExtra("conferenceid", mLiveBean.getConferenceID());
                        intent.putExtra("nametime", mnamedTime);
                        startActivity(intent);
                    }
                }).show(getSupportFragmentManager());
            }

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(LiveActivityV3.this, "应用需要拍照和存储权限，请点击确定", 1, perm);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * ButterKnife routes clicks on these six views here.
     */
    @OnClick({R.id.iv_live_return, R.id.iv_live_takephoto, R.id.iv_live_thumbup, R.id.tv_live_switch, R.id.iv_live_download, R.id.iv_liveplay_fedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_live_return:
                finishActivity();
                break;
            case R.id.iv_live_takephoto:
                requiresPermission(false);

                break;
            case R.id.iv_liveplay_fedback:
                // Opening chat clears the new-message dot first. With a joined room the chat
                // screen opens at once; otherwise the flag makes the next successful join open it.
                setChartRedDot(false);
                if (mjoinroomstate) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), RoomChatActivity.class);
                    intent.putExtra("chatName", mRoomName);
                    intent.putExtra("topickName", mLiveBean.getConferenceName() + "讨论组");
                    intent.putExtra("roomId", mLiveBean.getConferenceID().toLowerCase());
                    intent.putExtra("chatType", 1);
                    intent.putExtra("liveId", mLiveBean.getConferenceID().toLowerCase());
                    startActivity(intent);
                } else {
                    ischeckOpenfireByUser = true;
                    joinChatRoom();
                }
                break;
            case R.id.iv_live_thumbup:

                // Liking needs a joined room; without one it only starts a join, and the flag
                // stays unset so chat does not open afterwards.
                if (mjoinroomstate) {
                    updateUpvoteState();
                } else {
                    joinChatRoom();
                }
                break;

            //切换直播画面与资料界面
            case R.id.tv_live_switch:
                // Switching to materials needs a non-empty list, and switching to live needs a
                // started conference (live status not 0); either failure shows a toast and keeps
                // the current view.
                mhandler.removeMessages(HIDLE_PANEL);
                if (mShowState == 0) {//当前为直播画面，切换到资料界面
                    if (mMaterialBeanList == null || mMaterialBeanList.size() == 0) {
                        BaseApplication.showToast("没有会议资料~");
                        return;
                    }
                    mShowState = LOOK_MATERIAL;
                } else {
                    if (mLiveBean.getLiveStatus() == 0) {
                        AbToastUtil.showToast(LiveActivityV3.this, "未开播");
                        return;
                    }
                    mShowState = LOOK_LIVE;
                }
                tvLiveSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.live_switch), null);
                tvLiveSwitch.setCompoundDrawablePadding(10);//图片距离文字的间距
                setLookState();
                break;

            case R.id.iv_live_download:
                if (mMaterialBeanList == null || mMaterialBeanList.isEmpty()) {
                    BaseApplication.showToast("没有会议资料~");
                    return;
                }
                // Downloads the selected material. The entry's Id is the re-encoded URL plus the
                // user ID, so each user tracks downloads separately; in V1 the name and type come
                // from the URL, otherwise from the resource name and type.
                MaterialBean materialBean = mMaterialBeanList.get(mfocusPostion);
                String url = ToolUtil.decodeJson(materialBean.getHttpUrl());
                DownloadEntry entry = new DownloadEntry();
                entry.userId = CurrentUser.UserID;
                if (ConstDefine.V1){
                    entry.name = ToolUtil.getFileName(ToolUtil.decodeJson(materialBean.getHttpUrl()));
                    entry.fileType = ToolUtil.whatFileType(ToolUtil.decodeJson(materialBean.getHttpUrl()));
                }else{
                    entry.name = ToolUtil.decodeJson(materialBean.getResName());
                    entry.fileType = materialBean.getResType();
                }
                entry.url = ToolUtil.transEncodeUrl(url);
                entry.totalLength = (int) materialBean.getResSize();
                entry.Id = entry.url + CurrentUser.UserID;
                // When the file or its ".tmp" partial is on disk, the download database decides: a
                // row for the same key means it was already downloaded, while a file with no row
                // is queued again.
                boolean fileExist = isfileExist(entry);
                if (!fileExist) {
                    DownloadManager.getInstance(getApplicationContext()).add(entry);
                    BaseApplication.showToast("文件开始下载~");
                } else {
                    //判断该资源是否在数据库中
                    DownloadEntry entry1 = DBController.getInstance(getApplicationContext()).queryByUrl(entry.url + CurrentUser.UserID);
                    //如果在，弹出提示
                    if (entry1 != null) {
                        BaseApplication.showToast("文件已经下载过了~");
                    } else {
                                DownloadManager.getInstance(getApplicationContext()).add(entry);
                                BaseApplication.showToast("文件开始下载~");
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Flips this conference's like state: a stored true sends "unlike", otherwise "like". If
     * sending throws, the method returns before touching the icon or the stored state, so they
     * stay as they were; on success the new state goes into Constants.isupvote and
     * Constants.voteState.
     */
    private void updateUpvoteState() {
        if (Constants.voteState.get(mLiveBean.getConferenceID().toLowerCase())) {
            try {
                XmppTool.getInstance().sendLikeMsg("unlike", 1);
                AbToastUtil.showToast(LiveActivityV3.this, "取消点赞");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Constants.isupvote = false;
            ivLiveThumbup.setImageResource(R.drawable.upvote_common);

        } else {
            try {
                XmppTool.getInstance().sendLikeMsg("like", 1);
                AbToastUtil.showToast(LiveActivityV3.this, "点赞成功");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Constants.isupvote = true;
            ivLiveThumbup.setImageResource(R.drawable.upvote_focus);

        }
        Constants.voteState.put(mLiveBean.getConferenceID().toLowerCase(), Constants.isupvote);
    }


    /**
     * Does nothing when no user ID is known.
     */
    private void joinChatRoom() {
        Log.i(TAG, "jionChatRoom: ");
        String account = CurrentUser.UserID;
        if (!TextUtils.isEmpty(account)) {
            // An account name that is missing from preferences or differs from the lowercased user
            // ID leads to registration first; a matching one goes straight to login.
            if (mUser_name == null || !mUser_name.equals(account.toLowerCase())) {
                //创建账户
                createAccount(account.toLowerCase(), "123456");

            } else {

                buildConnected(account.toLowerCase(), pwd);
                Log.i(TAG, "jionChatRoom: mUser_name " + mUser_name);
            }

        }
    }

    /**
     * Registers the account in load; on a RESULT reply it closes the registration connection and
     * records the user. In result, a null reply shows a service toast, a 409 conflict means the
     * account exists, so it closes the connection and logs in after one second, any other error
     * shows a failure toast, and success saves the credentials and logs in right away.
     */
    private void createAccount(final String userName, final String passWord) {
        Log.i(TAG, "createAccount: userName " + userName);
        new XmppLoadThread(LiveActivityV3.this) {
            @Override
            protected Object load() {
                IQ regist = null;
                try {
                    regist = XmppTool.getInstance().regist(userName, passWord);
                    if (regist != null && regist.getType() == IQ.Type.RESULT) {
                        XmppTool.getInstance().closeConnection();
                        // 保存用户信息
                        Constants.loginUser = new User();
                        // Only the name is recorded here; the saved preferences and the mUser_name
                        // and pwd fields are updated in result.
                        Constants.loginUser.username = userName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return regist;
            }

            @Override
            protected void result(Object data) {
                IQ iq = (IQ) data;
                if (iq == null) {
                    Tool.initToast(getApplicationContext(),
                            getString(R.string.service_result));
                    return;
                } else if (iq.getType() == IQ.Type.ERROR) {
                    if (iq.getError().toString()
                            .equalsIgnoreCase("conflict(409)")) {
                        Log.i(TAG, "result: 账号已经存在");
                        XmppTool.getInstance().closeConnection();
                        mhandler.sendEmptyMessageDelayed(LOGIN_ACCOUNT, 1000);
                    } else {
                        Tool.initToast(getApplicationContext(),
                                getString(R.string.register_fail));
                    }
                } else if (iq.getType() == IQ.Type.RESULT) {
                    KLog.w("xmpp注册成功");
                    // 保存用户信息到xml
                    MyAndroidUtil.editXmlByString("account", userName);
                    // Saving these lets the next onCreate find the account, and the "check" flag
                    // is stored as true alongside them.
                    MyAndroidUtil.editXmlByString("pwd", passWord);
                    MyAndroidUtil.editXml("check", true);
                    mUser_name = userName;
                    pwd = passWord;
                    mhandler.sendEmptyMessage(LOGIN_ACCOUNT);
                }
            }
        };
    }

    /**
     * Reports true when either the finished file or its ".tmp" partial exists. The name is
     * appended straight to getDownloadPath with no separator, so that path must already end with
     * one.
     */
    private boolean isfileExist(DownloadEntry downloadInfo) {
        Trace.d("DownloadService==>checkDownloadPath()");
        File file = new File(BaseApplication.getInstance().getDownloadPath() + downloadInfo.name);
        File file1 = new File(BaseApplication.getInstance().getDownloadPath() + downloadInfo.name + ".tmp");
        if (file.exists() || file1.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Loads materials only in V1; otherwise the list stays empty. Success clears and refills the
     * shared list, selects the first item, resets the index to 0 and updates the count label; an
     * error is only logged and the previous list stays. A "modify" broadcast calls this again.
     */
    private void getData() {
        if (ConstDefine.V1) {
            RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class).getShareData(mLiveBean.getConferenceID())
                    .compose(Transformer.switchSchedulers()).subscribe(new DataObserver<List<MaterialBean>>() {
                @Override
                protected void onError(String errorMsg) {
                    KLog.w(errorMsg);
                }

                @Override
                protected void onSuccess(List<MaterialBean> data) {
                    mMaterialBeanList.clear();
                    if (data != null && !data.isEmpty()) {
                        mMaterialBeanList.addAll(data);
                    }
                    mfocusPostion = 0;
                    if (mMaterialBeanList != null && mMaterialBeanList.size() > 0) {
                        mMaterialBeanList.get(0).setBclicked(true);
                        mfocusItem = mMaterialBeanList.get(0);
                        madapter.updateData(mMaterialBeanList);
                        setResNum(mMaterialBeanList.size());
                    } else {
                        setResNum(0);
                    }
                    madapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Writes the material count into the header, for example 3 gives "资料列表(3)".
     */
    public void setResNum(int size) {
        mTvResNum.setText(String.format("资料列表(%d)", size));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, LiveActivityV3.this);
    }


    /**
     * 根据画面类型和清晰度解析流地址并播放
     */
    public void analysePlayurlAndPlay() {
        // Builds mRtmpPath from mPlayType, mScreenType and the room type, then plays it, resetting
        // the error count first; a null bean throws IllegalArgumentException. When no address can
        // be chosen, it logs and returns without touching the player.
        reconectCount = 0;
        if (mLiveBean == null){
            throw new IllegalArgumentException("liveBean为null");
        }
        String serverIp = null;
        String streamPostfix = null;
        if (ConstDefine.V1) {
            // V1 URLs hold a comma-separated pair, element 0 for 480P and element 1 for 1080P; for
            // "u480,u1080" with 1080P selected the stream is "u1080". The screen view uses one
            // URL, and the three-screen view uses the x86 URL for common rooms and the compose URL
            // for the rest.
            if (mPlayType == PlayType.TEACHAER) {//1080P
                if (mScreenType == ScreenType.SCREEN_480P) {
                    streamPostfix = mLiveBean.getTchUrl().split(",")[0];
                } else if (mScreenType == ScreenType.SCREEN_1080P) {
                    streamPostfix = mLiveBean.getTchUrl().split(",")[1];
                }
            } else if (mPlayType == PlayType.STUDENT) {//1080P
                if (mScreenType == ScreenType.SCREEN_480P) {
                    streamPostfix = mLiveBean.getStuUrl().split(",")[0];
                } else if (mScreenType == ScreenType.SCREEN_1080P) {
                    streamPostfix = mLiveBean.getStuUrl().split(",")[1];
                }
            } else if (mPlayType == PlayType.SCR) {//640*480
                streamPostfix = mLiveBean.getScrUrl();
            } else if (mPlayType == PlayType.THREE) {
                if (mRoomType == RoomType.CommonRoom.value || mRoomType == RoomType.CommonRoomOther.value) {//1080P
                    if (mScreenType == ScreenType.SCREEN_480P) {//640*480
                        streamPostfix = mLiveBean.getX86Url().split(",")[0];
                    } else if (mScreenType == ScreenType.SCREEN_1080P) {
                        streamPostfix = mLiveBean.getX86Url().split(",")[1];
                    }

                } else {//640*480
                    if (mScreenType == ScreenType.SCREEN_480P) {
                        streamPostfix = mLiveBean.getComposeUrl().split(",")[0];
                    } else if (mScreenType == ScreenType.SCREEN_1080P) {
                        streamPostfix = mLiveBean.getComposeUrl().split(",")[1];
                    }
                }
            }
            if (streamPostfix == null) {
                KLog.e("scr 为空");
                return;
            }
            // The screen stream has a single definition, so the definition selector is hidden for
            // it and shown for every other view.
            if (mPlayType == PlayType.SCR) {
                spDefinitionChoice.setVisibility(View.GONE);
            } else {
                spDefinitionChoice.setVisibility(View.VISIBLE);
            }
            // On the internet, CommonUtil.analyseInternetIp builds the address from the app name
            // and the stream value; otherwise the V1 URL is used as is.
            if( ConstDefine.isInternet ){
                KLog.w("是外网");
                mRtmpPath = CommonUtil.analyseInternetIp(ConstDefine.APP_NAME,streamPostfix);
            } else {
                mRtmpPath = streamPostfix;
            }
            KLog.w(TAG,"播放路径: mRtmpPath "+mRtmpPath);
        } else {
            // ServerIP separates hosts with "$": "hostA$hostB" becomes ["hostA", "hostB"], so 480P
            // uses hostA and 1080P hostB, and a single host serves both. A value made only of
            // separators, such as "$", splits to nothing and the method returns.
            String[] split = mLiveBean.getServerIP().replace("$", " ").split(" ");
            if (split.length == 0) return;
            if (mScreenType == ScreenType.SCREEN_480P) {
                serverIp = split[0];
            } else if (mScreenType == ScreenType.SCREEN_1080P) {
                serverIp = split.length > 1 ? split[1] : split[0];
            }
            if (serverIp == null) {
                KLog.e("serveIp 为空");
                return;
            }

            // Teacher and student views append the definition to "tch_" or "stu_"; the screen view
            // always uses the second host if there is one, with "scr".
            if (mPlayType == PlayType.TEACHAER) {
                if (mScreenType == ScreenType.SCREEN_480P) {
                    streamPostfix = "tch_480P";
                } else if (mScreenType == ScreenType.SCREEN_1080P) {
                    streamPostfix = "tch_1080P";
                }
            } else if (mPlayType == PlayType.STUDENT) {
                if (mScreenType == ScreenType.SCREEN_480P) {
                    streamPostfix = "stu_480P";
                } else if (mScreenType == ScreenType.SCREEN_1080P) {
                    streamPostfix = "stu_1080P";
                }
            } else if (mPlayType == PlayType.SCR) {
                serverIp = split.length > 1 ? split[1] : split[0];
                streamPostfix = "scr";
            } else if (mPlayType == PlayType.THREE) {
                // The three-screen view uses "cmb_" with the definition in quality rooms and
                // "scr-sub" or "scr-cmp" in common rooms; a room type outside 1 to 4 leaves the
                // stream unset, and the method returns below.
                if (mRoomType == RoomType.QualityRoom.value || mRoomType == RoomType.QualityRoomOther.value) {//高配教室
                    if (mScreenType == ScreenType.SCREEN_480P) {
                        streamPostfix = "cmb_480P";
                    } else if (mScreenType == ScreenType.SCREEN_1080P) {
                        streamPostfix = "cmb_1080P";
                    }
                } else if (mRoomType == RoomType.CommonRoom.value || mRoomType == RoomType.CommonRoomOther.value) {//非高配教室
                    if (mScreenType == ScreenType.SCREEN_480P) {
                        streamPostfix = "scr-" + "sub";
                    } else if (mScreenType == ScreenType.SCREEN_1080P) {
                        streamPostfix = "scr-" + "cmp";
                    }
                }
                // From ENV_VERSION 5300 on, the three-screen view always uses the 1080P combined
                // stream whatever the room type or definition.
                if (ConstDefine.ENV_VERSION >= 5300) {
                    streamPostfix = "cmb_1080P";
                }
            }
            if (streamPostfix == null) {
                KLog.e("scr 为空");
                return;
            }
            if (mPlayType == PlayType.SCR) {
                spDefinitionChoice.setVisibility(View.GONE);
            } else {
                spDefinitionChoice.setVisibility(View.VISIBLE);
            }

            if (ConstDefine.isInternet) {
                KLog.w("是外网");
                mRtmpPath = CommonUtil.analyseInternetIp(ConstDefine.APP_NAME, streamPostfix);
            } else {
                mRtmpPath = "rtmp://" + serverIp + "/live/" + mLiveBean.getClassroomID() + streamPostfix;
            }
            KLog.w(TAG, "播放路径: mRtmpPath " + mRtmpPath);
        }
        mGiraffePlayer.play(mRtmpPath);
    }

    /**
     * Closes every related screen whose static instance is set and clears those references, then
     * finishes with result code 1 and a toast. It runs when the existence check returns false or a
     * "delete" broadcast arrives for this conference.
     */
    private void finishLive() {
        if( RoomChatActivity.instance != null ){
            RoomChatActivity.instance.finish();
            RoomChatActivity.instance = null;
        }
        if( CloudBodPlayActivity.mInstance != null ){
            CloudBodPlayActivity.mInstance.finish();
            CloudBodPlayActivity.mInstance = null;
        }
        if( PreviewPhotoActivity.mInstance != null){
            PreviewPhotoActivity.mInstance.finish();
            PreviewPhotoActivity.mInstance = null;
        }
        if( ResourceActivity.mInstance != null ){
            ResourceActivity.mInstance.finish();
            ResourceActivity.mInstance = null;
        }
        if( CameraActivity.mInstance != null ){
            CameraActivity.mInstance.finish();
            CameraActivity.mInstance = null;
        }
        setResult(1);
        finish();
        AbToastUtil.showToast(getApplicationContext(), "直播结束!");
    }

    /**
     * Handles "LiveNewMsg" broadcasts. A class_info extra carries a roll call and takes precedence
     * over a manage_info extra, which carries conference lifecycle changes. A JSON field missing
     * from either payload throws JSONException, which is printed and the message ignored.
     */
    private final BroadcastReceiver ClassMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: " + intent.getStringExtra("class_info"));
            if (action.equals("LiveNewMsg")) {
                String classinfo = intent.getStringExtra("class_info");
                String manageinfo = intent.getStringExtra("manage_info");

                if (!TextUtils.isEmpty(classinfo)) {
                    try {
                        JSONObject object = new JSONObject(classinfo);
                        String conferenceID = object.getString("ConferenceID");
                        // The roll-call time is stored before the conference check, so it changes
                        // even when the message is for another conference.
                        mnamedTime = object.getString("NamedTime");
                        Log.i(TAG, "onReceive: ConferenceID " + conferenceID);
                        String operation = object.getString("Operation");
                        if (mLiveBean.getConferenceID().equals(conferenceID) && CurrentUser.UserType != 0) {
                            // A roll call applies only to this conference and only when UserType
                            // is not 0; "renamed" in any letter case is a re-roll-call, and any
                            // other operation is a first roll call.
                            if ("renamed".equalsIgnoreCase(operation)) {
                                //重新点名
                                requiresPermission(true);
                            } else {
                                //点名
                                requiresPermission(false);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(manageinfo)) {
                    try {
                        JSONObject object = new JSONObject(manageinfo);
                        String conferenceID = object.getString("ConferenceID");
                        String operation = object.getString("Operation");
                        Log.i(TAG, "onReceive: ConferenceID " + conferenceID);
                        // "delete" ends the screen, "start" marks the conference live (status 1)
                        // and shows the stream selectors without starting playback, and "modify"
                        // reloads the materials; other operations or other conferences are
                        // ignored.
                        if (mLiveBean.getConferenceID().equals(conferenceID) && operation.equals("delete")) {
                            //操作类型为删除时
                            finishLive();
                        } else if (mLiveBean.getConferenceID().equals(conferenceID) && operation.equals("start")) {
                            AbToastUtil.showToast(LiveActivityV3.this, "直播开始");
                            spLiveChoice.setVisibility(View.VISIBLE);
                            spDefinitionChoice.setVisibility(View.VISIBLE);
                            mLiveBean.setLiveStatus(1);
                        } else if (mLiveBean.getConferenceID().equals(conferenceID) && operation.equals("modify")) {
                            getData();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    };

    /**
     * Shows the chat dot for "ChatNewMsg" broadcasts; setChartRedDot ignores them while the
     * activity is not in front.
     */
    private class UpMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if( action.equals("ChatNewMsg")){
                setChartRedDot(true);
            }
        }
    }
}
