/*
 * Plays a recorded conference video on demand, with the conference details, like and collection
 * buttons, and a resource/comment pager below the player. On view creation it fills the header
 * from the LiveBodBean passed in the arguments, wires the GiraffePlayer callbacks and asks
 * BodPresenter for the material list. setBodDataSuccess then filters the video items, picks the
 * first one and starts playback. mHandler ties the pieces together: a once-a-second
 * UPDATE_VIDEO_TIME loop drives the seek bar and time text, and REPLAY_VIDEO retries the current
 * mvideoPath after an error. The view-switch popup and analysePlayurlAndPlay move between video
 * items by matching url substrings, and switchfullscreen swaps the player between a 16:9 portrait
 * box and a full-window landscape layout.
 */
package com.zenreren.remoteconference.ui;

import android.content.pm.ActivityInfo;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.MyPagerAdapter;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.bean.MaterialBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.contract.BodContract;
import com.zenreren.remoteconference.presenter.BodPresenter;
import com.zenreren.remoteconference.util.CommonUtil;
import com.zenreren.remoteconference.util.GiraffePlayer;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.MarqueeTextView;
import com.zenreren.remoteconference.view.MyTabView;
import com.zenreren.remoteconference.view.NoScrollViewPager;
import com.zenreren.remoteconference.view.ScreenBodPop;
import com.zenreren.remoteconference.view.VideoStateView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Serves as the view side of BodContract: the presenter calls back setBodDataSuccess,
 * setVideoError and the like and collection success methods. The fragment is also the touch
 * listener for both the player overlay and the control bar.
 */
public class BodFragment extends SupportFragment implements View.OnTouchListener, BodContract.View {

    private static final String TAG = "BodFragment";

    //播放类型 0老师，1学生 2电脑屏幕 4特写
    private int mPlayType = 1;

    @BindView(R.id.video_view)
    BaseVideoView mVideoView;

    /**
     * Holds the two child pages, resources at index 0 and comments at index 1; the tab click
     * handlers and mCurrentPage rely on this order.
     */
    private ArrayList<Fragment> mFragmentList;

    //当前显示的是资源还是评论界面 0资源 1评论
    private static final int PAGE_RESOURCE = 0;
    private static final int PAGE_REMARK = 1;

    /**
     * Built lazily on the first tap of the view switcher and reused afterwards, so the url maps
     * below are filled on that first open only.
     */
    private ScreenBodPop mScreenPop;

    @BindView(R.id.tv_fav)
    TextView mTvFav;
    @BindView(R.id.tv_like)
    TextView mTvLike;
    @BindView(R.id.iv_fav)
    ImageView mIvFav;
    @BindView(R.id.iv_like)
    ImageView mIvLike;
    @BindView(R.id.frameLayout)
    ConstraintLayout mFrameLayout;
    @BindView(R.id.seekbar)
    SeekBar mSeekbar;
    @BindView(R.id.tv_currentTime)
    TextView mTvCurrentTime;
    @BindView(R.id.tv_totalTime)
    TextView mTvTotalTime;
    @BindView(R.id.tv_screen)
    TextView mTvScreen;
    @BindView(R.id.iv_fullscreen)
    ImageView mIvFullscreen;
    @BindView(R.id.iv_playstate)
    ImageView mIvPlaystate;
    @BindView(R.id.layout_bottom)
    ConstraintLayout mLayoutBottom;
    @BindView(R.id.cl_videocontroll)
    ConstraintLayout mClVideocontroll;

    @BindView(R.id.tab_resource)
    MyTabView mTabResource;
    @BindView(R.id.tab_remark)
    MyTabView mTabRemark;

    @BindView(R.id.view_pager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.tv_course_name)
    TextView mTvCourseName;
    @BindView(R.id.tv_class_room_name)
    TextView mTvClassRoomName;
    @BindView(R.id.tv_time)
    MarqueeTextView mTvTime;
    @BindView(R.id.tv_teacher_name)
    TextView mTvTeacherName;
    @BindView(R.id.rl_tab)
    LinearLayout mRlTab;
    @BindView(R.id.iv_return)
    ImageView mIvReturn;
    @BindView(R.id.view_gradient)
    View mViewGradient;
    @BindView(R.id.iv_videotouch)
    ConstraintLayout mIvVideotouch;
    @BindView(R.id.divider)
    LinearLayout mDivider;
    @BindView(R.id.view_divider)
    View mViewDivider;
    @BindView(R.id.view_videoscrentouch)
    View mViewVideoscrentouch;
    @BindView(R.id.cl_bodplay_root)
    ConstraintLayout mClBodplayRoot;
    @BindView(R.id.tv_switch_clarity)
    TextView mTvSwitchClarity;
    @BindView(R.id.app_video_currentTime)
    TextView mAppVideoCurrentTime;
    @BindView(R.id.app_video_endTime)
    TextView mAppVideoEndTime;
    @BindView(R.id.app_video_seekBar)
    SeekBar mAppVideoSeekBar;
    @BindView(R.id.app_video_play)
    ImageView mAppVideoPlay;
    @BindView(R.id.app_video_fullscreen)
    ImageView mAppVideoFullscreen;
    @BindView(R.id.app_video_bottom_box)
    RelativeLayout mAppVideoBottomBox;
    @BindView(R.id.app_video_finish)
    ImageView mAppVideoFinish;
    @BindView(R.id.app_video_title)
    TextView mAppVideoTitle;
    @BindView(R.id.app_video_top_box)
    LinearLayout mAppVideoTopBox;
    @BindView(R.id.app_video_fastForward_box)
    LinearLayout mAppVideoFastForwardBox;
    @BindView(R.id.app_video_fastForward)
    TextView mAppVideoFastForward;
    @BindView(R.id.app_video_fastForward_target)
    TextView mAppVideoFastForwardTarget;
    @BindView(R.id.app_video_fastForward_all)
    TextView mAppVideoFastForwardAll;
    @BindView(R.id.app_video_volume_icon)
    ImageView mAppVideoVolumeIcon;
    @BindView(R.id.app_video_volume)
    TextView mAppVideoVolume;
    @BindView(R.id.app_video_volume_box)
    LinearLayout mAppVideoVolumeBox;
    @BindView(R.id.app_video_brightness_icon)
    ImageView mAppVideoBrightnessIcon;
    @BindView(R.id.app_video_brightness)
    TextView mAppVideoBrightness;
    @BindView(R.id.app_video_brightness_box)
    LinearLayout mAppVideoBrightnessBox;
    @BindView(R.id.app_video_center_box)
    FrameLayout mAppVideoCenterBox;
    @BindView(R.id.app_video_replay_icon)
    ImageView mAppVideoReplayIcon;
    @BindView(R.id.app_video_replay)
    LinearLayout mAppVideoReplay;
    @BindView(R.id.app_video_loading)
    ProgressBar mAppVideoLoading;
    @BindView(R.id.app_video_status_text)
    TextView mAppVideoStatusText;
    @BindView(R.id.app_video_status)
    LinearLayout mAppVideoStatus;
    @BindView(R.id.app_video_box)
    RelativeLayout mAppVideoBox;
    @BindView(R.id.view_show_small_video)
    View mViewShowSmallVideo;
    @BindView(R.id.video_wait_view)
    VideoStateView mVideoWaitView;

    /**
     * Created on the first showHud call and reused for every later show or dismiss.
     */
    private KProgressHUD hud;
    private int mpageSelected;
    private int whichway_into;

    //清晰度弹窗
    private PopupWindow mclarityPopu;

    private int mpopupWidth;
    private int mpopupHeight;

    private boolean misfullScreen = false;
    private boolean misShowing = true;

    /**
     * What codes for mHandler: UPDATE_VIDEO_TIME reschedules itself every second, and REPLAY_VIDEO
     * replays mvideoPath after a player error.
     */
    private final int HIDLE_PANEL = 0;
    private final int UPDATE_VIDEO_TIME = 1;
    private final int REPLAY_VIDEO = 2;

    /**
     * Total length in milliseconds, cached from the player once it reports a positive value; it
     * stays 0 until then, and setProgress skips the division while it does.
     */
    private long mduration = 0;

    Unbinder unbinder;

    private LiveBodBean mLiveBodBean;

    private Map<String, Object> headerMaps = new HashMap<>();

    /**
     * Offset in milliseconds that setProgress adds to the player position before drawing progress.
     */
    private long mcurrentTime = 0L;
    /**
     * Counts errors since the last successful render; mOnInfoListener resets it, and the fourth
     * error without a reset shows the error view instead of retrying.
     */
    private int mreconnectTime = 0;//重连次数

    private List<String> mlist_Title = new ArrayList<>();
    /**
     * The url last handed to the player; REPLAY_VIDEO replays exactly this value.
     */
    private String mvideoPath = null;
    private long starttime = 0;
    private boolean misexit = false;


    private List<MaterialBean> mMaterialBeanList;//资料列表
    /**
     * The subset of mMaterialBeanList that getVideo accepts as video; the same list instance is
     * cleared and refilled on each getVideo call.
     */
    private List<MaterialBean> mVideoBeanList = new ArrayList<>();
    /**
     * Keys are the four labels 屏幕, 学生, 教师 and 特写, assigned from url substrings when the popup is
     * first built; analysePlayurlAndPlay reads them back by mPlayType.
     */
    private Map<String, String> mVideoBeanMap = new HashMap<>();//(画面类型,url)
    private Map<String, String> mWanVideoBeanMap = new HashMap<>();//(画面类型,外网url)


    /**
     * Stores the bean under "data", which init reads back during onCreateView, so the fragment
     * needs that argument before it is shown.
     */
    public static BodFragment newInstance(LiveBodBean liveBodBean) {
        BodFragment fragment = new BodFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", liveBodBean);
        fragment.setArguments(args);
        return fragment;
    }

    public BodFragment() {
    }

    private BodPresenter mPresenter;

    /**
     * Views are bound before onViewCreated uses them, and the presenter is created here so the
     * click listeners and the getBodData call in onViewCreated find it set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bod, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Starts in portrait; switchfullscreen and onSupportVisible change the orientation
        // afterwards.
        ScreenUtils.setPortrait(getActivity());

        init();

        mPresenter = new BodPresenter(getActivity(), this);

        return view;
    }

    private void init() {
        //防止息屏
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // mLiveBodBean must be set here because onViewCreated reads it right away for the header
        // texts and child pages.
        mLiveBodBean = (LiveBodBean) getArguments().getSerializable("data");
    }

    private GiraffePlayer mGiraffePlayer;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //课程名称设置
        mTvCourseName.setText(ToolUtil.decodeJson(mLiveBodBean.getConferenceName()));

        mTvClassRoomName.setText(ToolUtil.decodeJson(mLiveBodBean.getClassroomName()));

        mTvTime.setText(ToolUtil.decodeJson(mLiveBodBean.getStartTime()) + "~" + ToolUtil.decodeJson(mLiveBodBean.getEndTime()));

        mTvTeacherName.setText(ToolUtil.decodeJson(mLiveBodBean.getTeacherName()));

        mVideoWaitView.initData("", ToolUtil.decodeJson(mLiveBodBean.getConferenceName()),
                ToolUtil.decodeJson(mLiveBodBean.getTeacherName()));

        //设置辅助图标
        int padding = ToolUtil.dp2px(getContext(), 12);
        ToolUtil.setLeftDrawableWidth(getContext(), R.drawable.icon_person, mTvTeacherName, padding);
        mTvClassRoomName.setText(ToolUtil.decodeJson(mLiveBodBean.getClassroomName()));
        ToolUtil.setLeftDrawableWidth(getContext(), R.drawable.icon_location, mTvClassRoomName, padding);
        mTvTime.setText(ToolUtil.decodeJson(String.format("%s~%s", mLiveBodBean.getStartTime(), mLiveBodBean.getEndTime())));
        ToolUtil.setLeftDrawableWidth(getContext(), R.drawable.icon_time, mTvTime, padding);

        mIvLike.setVisibility(View.VISIBLE);
        mTvLike.setVisibility(View.VISIBLE);
        mTvFav.setVisibility(View.VISIBLE);

        // The collection icon is shown only when CurrentUser.UserType is 2, while the like and
        // collection texts are shown for everyone.
        if (CurrentUser.UserType == 2)
            mIvFav.setVisibility(View.VISIBLE);


        // A flag of 1 shows the filled icon; any other value shows the empty one.
        if (mLiveBodBean.getThumbupFlag() == 1)
            mIvLike.setImageResource(R.drawable.icon_like);
        else
            mIvLike.setImageResource(R.drawable.icon_like_not);

        mTvLike.setText(mLiveBodBean.getRecommendNum() + "");

        if (mLiveBodBean.getCollectionFlag() == 1) {
            mIvFav.setImageResource(R.drawable.icon_fav);
        } else {
            mIvFav.setImageResource(R.drawable.icon_fav_not);
        }

        // A tap only asks the presenter; the icon, flag and count change later in the matching
        // success callback.
        mIvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.insertCourseThumbUp(ToolUtil.decodeJson(mLiveBodBean.getConferenceID()));
            }
        });

        mIvFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.insertCollection(ToolUtil.decodeJson(mLiveBodBean.getConferenceID()));
            }
        });

        initTableLayout();

        // Built over this fragment's view; the touch, error, complete and info registrations below
        // need it to exist first.
        mGiraffePlayer = new GiraffePlayer(getActivity(), view, false);

        mViewVideoscrentouch.setOnTouchListener(this);
        mClVideocontroll.setOnTouchListener(this);

        // The controls stay hidden and the seek bar locked until playback is under way: onInfo
        // shows the bar and setBodDataSuccess enables seeking. Progress runs from 0 to 1000, in
        // thousandths of the duration.
        mClVideocontroll.setVisibility(View.GONE);
        mSeekbar.setEnabled(false);
        mSeekbar.setMax(1000);

        mSeekbar.setOnSeekBarChangeListener(mSeekListener);

        // Starts the one-second refresh loop; handleMessage keeps rescheduling it until
        // onDestroyView removes all messages.
        mHandler.sendEmptyMessageDelayed(UPDATE_VIDEO_TIME, 1000);

        // Example: errors one to three each schedule REPLAY_VIDEO two seconds later. A fourth
        // error with no successful render in between sets status -1 and shows the error view
        // instead.
        mGiraffePlayer.onError((what, extra) -> {
            Log.i(TAG, "onError: vide play mreconnectTime " + mreconnectTime);

            mreconnectTime++;

            if (mreconnectTime > 3) {
                mGiraffePlayer.statusChange(-1);

                mVideoWaitView.showError(getResources().getString(R.string.video_error_tips));
            } else {
                mHandler.sendEmptyMessageDelayed(REPLAY_VIDEO, 2 * 1000);
            }
        }).onComplete(() -> {
            //播放结束
            mIvPlaystate.setImageResource(R.drawable.cloudbod_play);
        }).onInfo(mOnInfoListener);


        // Requested last, after every listener is in place, because the answer arrives through
        // setBodDataSuccess or setVideoError, which may start playing straight away.
        mPresenter.getBodData(mLiveBodBean);
    }


    private GiraffePlayer.OnInfoListener mOnInfoListener = new GiraffePlayer.OnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            // 开始渲染 表示正式开始播放
            if (what == 3) {
                // Clearing the counter gives the next failure a fresh set of three retries.
                mreconnectTime = 0;
                mClVideocontroll.setVisibility(View.VISIBLE);
                mVideoWaitView.hide();
            }
        }
    };


    /**
     * An offscreen limit of 2 keeps both pages alive while switching. Tab clicks and swipes both
     * set mCurrentPage and call setPage, so the highlighted tab follows either source, and the dot
     * on the chosen tab is cleared.
     */
    private void initTableLayout() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(ResourceFragment.newInstance(mLiveBodBean.getConferenceID()));
        mFragmentList.add(CommentFragment.newInstance(mLiveBodBean));

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(myPagerAdapter);

        mViewPager.setOffscreenPageLimit(2);

        setPage();

        mTabResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = 0;
                mTabResource.showDot(false);
                setPage();
                mViewPager.setCurrentItem(0);
            }
        });
        mTabRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = 1;

                mTabRemark.showDot(false);

                setPage();

                mViewPager.setCurrentItem(1);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;

                if (position == 0) {
                    mTabResource.showDot(false);
                } else if (1 == position) {
                    mTabRemark.showDot(false);
                }

                setPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private int mCurrentPage;

    /**
     * Clears every selection first and then selects by mCurrentPage; a value other than 0 or 1
     * leaves no tab selected.
     */
    private void setPage() {
        mTabResource.setSelected(false);
        mTabResource.setSelected(false);
        mTabRemark.setSelected(false);

        if (mCurrentPage == 0) {
            mTabResource.setSelected(true);
        } else if (mCurrentPage == 1) {
            mTabRemark.setSelected(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding happens first. The keep-screen-on flag is cleared because init set it on the
        // host activity's window, which outlives this view.
        unbinder.unbind();

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        misexit = true;

        if (mGiraffePlayer != null) {
            mGiraffePlayer.stop();
            mGiraffePlayer = null;
        }

        if (hud != null) {
            hud = null;
        }

        // Removing all messages stops the UPDATE_VIDEO_TIME loop and any pending REPLAY_VIDEO,
        // whose handling would otherwise reach the player after it was set to null above.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mFragmentList.clear();

        mclarityPopu = null;
        mSeekListener = null;

        super.onDestroyView();
    }

    /**
     * Handles only ACTION_DOWN and returns false for the overlay, so the event can continue to
     * other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch on the control bar itself is consumed so it does not reach the show/hide
            // toggle below.
            if (v.equals(mClVideocontroll)) {
                return true;
            }

            // Each tap on the video area flips the control bar and the return button together.
            if (mClVideocontroll.getVisibility() == View.VISIBLE) {
                mClVideocontroll.setVisibility(View.GONE);
                mIvReturn.setVisibility(View.GONE);
            } else {
                mClVideocontroll.setVisibility(View.VISIBLE);
                mIvReturn.setVisibility(View.VISIBLE);
            }

        }
        return false;
    }


    private SeekBar.OnSeekBarChangeListener mSeekListener
            = new SeekBar.OnSeekBarChangeListener() {
        private long processpercent;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags move the time text; the one-second loop also sets progress and must
            // not trigger a seek preview.
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps 0..1000 back to milliseconds: with a 600000 ms video, progress 250 gives 150000
            // ms, shown as 02:30.
            processpercent = ((int) ((double) progress * mGiraffePlayer.getDuration() * 1.0 / 1000));

            mTvCurrentTime.setText(generateTime(processpercent));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // isDragging makes setProgress skip its updates so the loop doesn't move the thumb
            // under the user's finger, and playback pauses until the thumb is released.
            isDragging = true;

            mHandler.removeMessages(HIDLE_PANEL);
            mGiraffePlayer.pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i(TAG, "onStopTrackingTouch: processpercent " + processpercent);

            // Seeks to the last value computed in onProgressChanged, then resumes playback and
            // lets the refresh loop update the bar again.
            mGiraffePlayer.seekTo((int) processpercent, false);
            mGiraffePlayer.start();

            isDragging = false;
        }
    };

    private boolean isDragging;

    /**
     * One handler for every bound button, dispatched by view id.
     */
    @OnClick({R.id.iv_playstate, R.id.iv_fullscreen, R.id.tv_switch_clarity, R.id.iv_return, R.id.tv_screen})
    public void onViewClicked(View view) {
        Log.i(TAG, "onViewClicked: ");

        if (view.getId() == R.id.iv_playstate) {
            //播放和暂停
            if (mGiraffePlayer.isPlaying()) {
                mIvPlaystate.setImageResource(R.drawable.cloudbod_play);
                mGiraffePlayer.pause();

            } else {
                mIvPlaystate.setImageResource(R.drawable.video_pause);
                mGiraffePlayer.start();
            }
        } else if (view.getId() == R.id.iv_fullscreen) {
            switchfullscreen();
        } else if (view.getId() == R.id.tv_switch_clarity) {
            // Centres the clarity popup horizontally over the button and puts the popup's bottom
            // edge at the button's top, using the stored popup width and height.
            int[] outLocation = new int[2];
            view.getLocationOnScreen(outLocation);

            mclarityPopu.showAtLocation(view,
                    Gravity.NO_GRAVITY,
                    (outLocation[0] + view.getWidth() / 2) - mpopupWidth / 2,
                    outLocation[1] - mpopupHeight);
        } else if (view.getId() == R.id.iv_return) {
            // Return leaves full screen first; only in portrait does it close the page.
            if (misfullScreen) {
                switchfullscreen();
            } else {
                finishPage();
            }
        } else if (view.getId() == R.id.tv_screen) {
            // There is nothing to choose from until setBodDataSuccess has found video items.
            if (mVideoBeanList == null || mVideoBeanList.isEmpty())
                return;

            // Checks run in order, so a url matching more than one keyword takes the first match;
            // for example, one containing both "screen" and "teacher" is filed under 屏幕. A url
            // matching no keyword gets no popup entry and no map entry.
            if (mScreenPop == null) {
                mScreenPop = new ScreenBodPop(getContext());

                for (MaterialBean bean :
                        mVideoBeanList) {
                    String vurl = ToolUtil.decodeJson(bean.getHttpUrl());
                    String wvurl = ToolUtil.decodeJson(bean.getWANHttpUrl());

                    if (vurl.toLowerCase().contains("screen") || vurl.contains("电脑屏幕")) {
                        mVideoBeanMap.put("屏幕", vurl);
                        mWanVideoBeanMap.put("屏幕", wvurl);
                        mScreenPop.showScr();
                    } else if (vurl.toLowerCase().contains("student") || vurl.contains("学生")) {
                        mVideoBeanMap.put("学生", vurl);
                        mWanVideoBeanMap.put("学生", wvurl);
                        mScreenPop.showStudent();
                    } else if (vurl.toLowerCase().contains("teacher") || vurl.contains("教师")) {
                        mVideoBeanMap.put("教师", vurl);
                        mWanVideoBeanMap.put("教师", wvurl);
                        mScreenPop.showTeacher();
                    } else if ((vurl.toLowerCase().contains("combine") ||
                            vurl.toLowerCase().contains("scr_") || vurl.contains("精品"))
                    ) {
                        //组合画面文件作为特写显示
                        mVideoBeanMap.put("特写", vurl);
                        mWanVideoBeanMap.put("特写", wvurl);
                        mScreenPop.showThree();
                    }
                }

            }

            // The listener is set again on every open. The selected label, not the position, picks
            // mPlayType; a label outside the four cases only changes the button text.
            mScreenPop.setOnItemSelected((position, text) -> {
                if (TextUtils.isEmpty(text))
                    return;

                mTvScreen.setText(text);

                switch (text) {
                    case "电脑屏幕":
                        //电脑屏幕
                        mPlayType = 2;

                        analysePlayurlAndPlay();
                        break;
                    case "学生画面":
                        //学生画面
                        mPlayType = 1;

                        analysePlayurlAndPlay();
                        break;
                    case "教师画面":
                        //老师画面
                        mPlayType = 0;

                        analysePlayurlAndPlay();
                        break;
                    case "特写":
                        //特写
                        mPlayType = 4;

                        analysePlayurlAndPlay();
                        break;
                }
            });

            mScreenPop.setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            mScreenPop.setBackgroundColor(0);
            mScreenPop.showPopupWindow(mTvScreen);
        }
    }


    /**
     * Whenever this fragment becomes visible again, restores the orientation that matches
     * misfullScreen.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        if (misfullScreen)
            ScreenUtils.setLandscape(getActivity());
        else
            ScreenUtils.setPortrait(getActivity());
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pauses when another fragment covers this one; nothing in onSupportVisible resumes it.
        mGiraffePlayer.pause();
    }

    //按所选画面解析地址并播放
    private void analysePlayurlAndPlay() {
        // Picks the LAN url stored for the current mPlayType, then swaps in the internet url when
        // needed before playing.
        if (mVideoBeanList == null || mVideoBeanList.isEmpty())
            return;

        //根据type分析链接
        if (mPlayType == 1) {
            mvideoPath = mVideoBeanMap.get("学生");
        } else if (mPlayType == 0) {
            mvideoPath = mVideoBeanMap.get("教师");
        } else if (mPlayType == 4) {
            mvideoPath = mVideoBeanMap.get("特写");
        } else if (mPlayType == 2) {
            mvideoPath = mVideoBeanMap.get("屏幕");
        }

        // Map values were stored decoded, so the LAN url is re-encoded before use.
        mvideoPath = ToolUtil.encodeJson(mvideoPath);

        // On the internet path the LAN url is either rewritten through analyseBodCdnUrl or
        // replaced by the WAN url for the same view, which is used as stored, without re-encoding.
        if (ConstDefine.isInternet) {
            if (ConstDefine.CDN_HAS_LOCK)
                mvideoPath = CommonUtil.analyseBodCdnUrl(mvideoPath);
            else {
                if (mPlayType == 1) {
                    mvideoPath = mWanVideoBeanMap.get("学生");
                } else if (mPlayType == 0) {
                    mvideoPath = mWanVideoBeanMap.get("教师");
                } else if (mPlayType == 4) {
                    mvideoPath = mWanVideoBeanMap.get("特写");
                } else if (mPlayType == 2) {
                    mvideoPath = mWanVideoBeanMap.get("屏幕");
                }
            }
        }

        KLog.w("点播播放地址-->" + mvideoPath);

        mGiraffePlayer.play(mvideoPath);
    }

    /**
     * Toggles misfullScreen and, with it, the orientation, the button icon, the player constraints
     * and the window's fullscreen flag.
     */
    private void switchfullscreen() {
        if (misfullScreen) {
            misfullScreen = false;

            mIvFullscreen.setImageResource(R.drawable.icon_full);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Pins the player box to all four parent edges with a width-based 16:9 ratio and a top
            // bias of 0, so it sits at the top with height = width × 9/16; for example, 1280 px
            // wide gives 720 px tall.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mClBodplayRoot);
            constraintSet.connect(R.id.iv_videotouch, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.iv_videotouch, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(R.id.iv_videotouch, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.iv_videotouch, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.setDimensionRatio(R.id.iv_videotouch, "H,16:9");
            constraintSet.setVerticalBias(R.id.iv_videotouch, 0.0f);
            constraintSet.applyTo(mClBodplayRoot);

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            misfullScreen = true;

            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            ConstraintSet constraintSet = new ConstraintSet();
            mIvFullscreen.setImageResource(R.drawable.full_return);
            constraintSet.clone(mClBodplayRoot);

            constraintSet.connect(R.id.iv_videotouch, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.iv_videotouch, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(R.id.iv_videotouch, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.iv_videotouch, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            constraintSet.setVerticalBias(R.id.iv_videotouch, 0f);
            // A ratio of "0" drops the 16:9 rule so the box fills the landscape parent;
            // FLAG_FULLSCREEN below also hides the status bar.
            constraintSet.setDimensionRatio(R.id.iv_videotouch, "0");

            constraintSet.applyTo(mClBodplayRoot);

            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * 在地址的".flv?"之后插入start参数
     *
     * @param oldUrlStr 原视频地址
     * @param start     开始时间
     * @return 插入参数后的视频地址
     */
    public String insert(String oldUrlStr, long start) {
        // Example: "v.flv?k=1" with start 30 finds ".flv?" at index 1, inserts at index 6 and
        // returns "v.flv?start=30&k=1".
        if (oldUrlStr == null) {
            return null;
        }

        int fileExtIndex = oldUrlStr.indexOf(".flv?");

        StringBuilder urlStrBuilder = new StringBuilder(oldUrlStr);
        urlStrBuilder.insert(fileExtIndex + 5, String.format("start=%d&", start));

        Log.i(TAG, "insert: " + urlStrBuilder.toString());

        return urlStrBuilder.toString();
    }


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment, and handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REPLAY_VIDEO:
                    //重连
                    mGiraffePlayer.play(mvideoPath);
                    break;
                case UPDATE_VIDEO_TIME:
                    //更新时间
                    setProgress();

                    sendMessageDelayed(obtainMessage(UPDATE_VIDEO_TIME), 1000);
                    break;
            }
        }
    };

    /**
     * Returns the position in milliseconds, or 0 while the user drags. Example: position 150000
     * and duration 600000 give 1000 × 150000 / 600000 = 250 on the bar and the text 02:30/10:00.
     * The duration is asked for again on each tick until it is positive; until then only the text
     * changes.
     */
    private long setProgress() {
        if (isDragging) {
            return 0;
        }

        long position = mGiraffePlayer.getCurrentPosition() + mcurrentTime;

        if (mduration <= 0) {
            mduration = mGiraffePlayer.getDuration();
        }

        if (mSeekbar != null) {
            if (mduration > 0) {
                long pos = 1000L * position / mduration;
                mSeekbar.setProgress((int) pos);
            }
        }
        mTvCurrentTime.setText(generateTime(position) + "/" +
                generateTime(mduration));

        return position;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Request code 3 carries picked file paths under "filepath" and text under "text". They go
        // to the CommentFragment child if one is attached and are dropped otherwise.
        if (requestCode == 3) {
            if (data != null) {
                ArrayList<String> filepathlist = data.getStringArrayList("filepath");
                String message = data.getString("text");

                CommentFragment commentFragment = findChildFragment(CommentFragment.class);
                if (commentFragment != null) {
                    commentFragment.setUploadPFilePath(filepathlist, message);
                }
            }
        }
    }


    /**
     * Example: 3725000 ms is 3725 s, so 1 h, 2 min, 5 s, giving "01:02:05"; 125000 ms has no hours
     * and gives "02:05".
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public void showHud(String msg, boolean whethershow) {
        // Builds the HUD once, with a default label and details; an empty msg keeps whatever
        // details label was last set.
        if (hud == null) {
            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请等待")
                    .setDetailsLabel("正在加载...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }

        if (!TextUtils.isEmpty(msg))
            hud.setDetailsLabel(msg);

        if (whethershow)
            hud.show();
        else
            hud.dismiss();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back follows the same rule as the return button and is consumed in both cases.
        if (misfullScreen)
            switchfullscreen();
        else
            finishPage();

        return true;
    }

    private void finishPage() {
        // Hands the bean back with result code 2, carrying any like and collection changes made on
        // this page, then pops the fragment.
        Bundle bundle = new Bundle();
        bundle.putSerializable("resource", mLiveBodBean);

        setFragmentResult(2, bundle);

        pop();
    }

    @Override
    public void setVideoError() {
        // Shows the same error text the player error callback uses once its retry limit is
        // reached.
        mVideoWaitView.showError(getResources().getString(R.string.video_error_tips));
    }

    //显示成功数据显示
    @Override
    public void setBodDataSuccess(List<MaterialBean> materialBeanList) {
        // Filters the list through getVideo and plays the first video item, labelling it by the
        // same substring order the popup uses. Seeking is enabled and the time loop is kicked only
        // when that item has a url; every path ends by hiding the HUD.
        mMaterialBeanList = materialBeanList;

        if (mMaterialBeanList != null) {
            getVideo();

            if (!mVideoBeanList.isEmpty()) {
                mVideoWaitView.hide();

                mvideoPath = mVideoBeanList.get(0).getHttpUrl();

                if (mvideoPath != null) {
                    mvideoPath = ToolUtil.decodeJson(mvideoPath);
                    String vpath = mvideoPath;
                    // vpath keeps the decoded url for keyword matching, while mvideoPath is
                    // converted by transEncodeUrl for playback.
                    mvideoPath = ToolUtil.transEncodeUrl(mvideoPath);

                    if (vpath.toLowerCase().contains("screen") ||
                            vpath.contains("电脑屏幕")) {
                        mPlayType = 2;
                        mTvScreen.setText("电脑屏幕");
                    } else if (vpath.toLowerCase().contains("student") ||
                            vpath.contains("学生")) {
                        mPlayType = 1;
                        mTvScreen.setText("学生画面");
                    } else if (vpath.toLowerCase().contains("teacher") ||
                            vpath.contains("教师")) {
                        mPlayType = 0;
                        mTvScreen.setText("教师画面");
                    } else if (vpath.toLowerCase().contains("combine") ||
                            vpath.toLowerCase().contains("scr_") || vpath.contains("精品")) {
                        //组合画面文件作为特写显示
                        mPlayType = 4;
                        mTvScreen.setText("特写");
                    }

                    mSeekbar.setEnabled(true);

                    // Unlike analysePlayurlAndPlay, this first play goes through analyseBodCdnUrl
                    // on the internet path whatever CDN_HAS_LOCK is.
                    if (ConstDefine.isInternet) {
                        mvideoPath = CommonUtil.analyseBodCdnUrl(mvideoPath);
                    }

                    mGiraffePlayer.play(mvideoPath);
                    mHandler.sendEmptyMessage(UPDATE_VIDEO_TIME);
                } else {
                    mVideoWaitView.showError(getResources().getString(R.string.video_error_tips));

                    ToastUtils.showShort("正在上传点播资源，请稍后~");
                }
            } else {
                ToastUtils.showShort("正在上传点播资源，请稍后~");
            }
        } else {
            mVideoWaitView.showError(getResources().getString(R.string.video_error_tips));

            ToastUtils.showShort("正在上传点播资源，请稍后~");
        }

        showHud("", false);
    }

    @Override
    public List<MaterialBean> getVideo() {
        // Rebuilds from scratch on each call so repeated loads don't duplicate entries, and keeps,
        // in their original order, the items whose decoded url and resFlag pass
        // isVideoConferenceRes.
        mVideoBeanList.clear();

        if (mMaterialBeanList != null && !mMaterialBeanList.isEmpty()) {
            for (int i = 0; i < mMaterialBeanList.size(); i++) {
                MaterialBean bean = mMaterialBeanList.get(i);

                String url = ToolUtil.decodeJson(bean.getHttpUrl());

                if (ToolUtil.isVideoConferenceRes(url, bean.getResFlag()))
                    mVideoBeanList.add(bean);
            }
        }
        return mVideoBeanList;
    }

    @Override
    public void insertCollectionSuccess() {
        // Mirrors the new state into mLiveBodBean so finishPage hands it back to the caller.
        mIvFav.setImageResource(R.drawable.icon_fav);
        mLiveBodBean.setCollectionFlag(1);
    }


    @Override
    public void insertNotCollectionSuccess() {
        mIvFav.setImageResource(R.drawable.icon_fav_not);
        mLiveBodBean.setCollectionFlag(0);
    }

    @Override
    public void insertCourseThumbUpSuccess() {
        // The count is adjusted locally by one rather than read again; for example, 12 becomes 13,
        // and the bean keeps the new value for finishPage.
        mIvLike.setImageResource(R.drawable.icon_like);
        mLiveBodBean.setThumbupFlag(1);
        mLiveBodBean.setRecommendNum(mLiveBodBean.getRecommendNum() + 1);

        mTvLike.setText(mLiveBodBean.getRecommendNum() + "");
    }

    @Override
    public void insertNotCourseThumbUpSuccess() {
        // The reverse of the thumb-up success: the icon is emptied, the flag set to 0 and the
        // local count lowered by one, for example 13 back to 12.
        mIvLike.setImageResource(R.drawable.icon_like_not);
        mLiveBodBean.setThumbupFlag(0);
        mLiveBodBean.setRecommendNum(mLiveBodBean.getRecommendNum() - 1);

        mTvLike.setText(mLiveBodBean.getRecommendNum() + "");
    }

}
