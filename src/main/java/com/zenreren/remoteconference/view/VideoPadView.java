/*
 * A FrameLayout that plays one meeting's video, either as a live stream or as a recorded
 * (on-demand) file, and switches between the two whenever setIsLive is called. In live mode it
 * first fetches the server time and compares it with the meeting start. If the meeting has begun,
 * it builds an RTMP address and plays it through DaniuPlayer. It also runs a once-per-second
 * Handler tick that shows the elapsed live time and advances a cached copy of the server time. In
 * on-demand mode it requests the conference's material list and plays the first matching flv/mp4
 * entry in BaseVideoView. showError switches between the error text and the players; the tick is
 * cleared on detach and restarted on attach once live data and server time exist.
 */
package com.zenreren.remoteconference.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.blankj.utilcode.util.ToastUtils;
import com.cylavik.smartplayer.DaniuVideoView;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.bean.MaterialBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.util.CommonUtil;
import com.zenreren.remoteconference.util.DaniuPlayer;
import com.zenreren.remoteconference.util.GiraffePlayer;
import com.zenreren.remoteconference.util.ToolUtil;
import com.socks.library.KLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class VideoPadView extends FrameLayout implements VideoPadViewInterface {

    private static final String TAG = "VideoPadView";
    private BaseVideoView mBaseVideoView;
    private TextView mTvTitle;
    private FrameLayout mFlDaniu;
    private FrameLayout mFlIjk;
    private TextView mTvError;
    private TextView mTvDetail;
    private TextView mTvLiveTime;
    private Activity mActivity;
    private boolean mIsLive = true;
    private int mRoomType;
    private int mPlayType = 4;//播放类型:0-教，1-学，2-屏，4:合
    private int mScreenType = 1; //0:480 1:1080
    /**
     * Created on the first setLive call and reused afterwards, so its listeners are attached only
     * once.
     */
    private DaniuPlayer mDaniuPlayer;
    private OnVideoPadViewCallBack mCallBack;
    /**
     * Counts Daniu player errors since the last analysePlayurlAndPlay call, which resets it to 0.
     */
    private int mReconectCount;
    /**
     * Meeting passed to setIsLive; setLive, isBegin and setLiveTime read it without checking, so
     * setIsLive needs a non-null bean.
     */
    private LiveBodBean mLiveBodBean;

    private static final int SET_LIVE_TIME = 1;
    /**
     * Zero until getSystemTime parses a response; onAttachedToWindow treats zero as "not fetched"
     * and starts no tick. Each tick adds one, so the value tracks the current server second
     * without refetching.
     */
    private long mServerTime;//服务器时间戳s
    private DaniuPlayer.OnControlPanelVisibilityChangeListener mOnDaniuListener = new DaniuPlayer.OnControlPanelVisibilityChangeListener() {
        @Override
        public void change(boolean isShowing) {
            Log.i(TAG, "change: isShowing " + isShowing);
        }
    };
    /**
     * Last address handed to DaniuPlayer.play, after any translation for the external network.
     */
    private String mRtmpPath;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so ticks
     * and the TextView update run on that thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Reschedules itself every 1000 ms until setLive or detaching removes pending messages.
            if (msg.what == SET_LIVE_TIME) {
                setLiveTime();
                if (mhandler != null) {
                    mhandler.sendEmptyMessageDelayed(SET_LIVE_TIME, 1000);
                }
            }
        }
    };
    private GiraffePlayer.OnInfoListener mOnInfoListener = new GiraffePlayer.OnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
        }
    };

    public VideoPadView(Context context) {
        this(context, null);
    }

    public VideoPadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once per instance.
     */
    public VideoPadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflated without a parent, so the layout's root layout_ attributes are dropped and
        // addView gives it FrameLayout's default parameters.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_video_pad, null, false);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mFlDaniu = (FrameLayout) rootView.findViewById(R.id.fl_daniu);
        mFlIjk = (FrameLayout) rootView.findViewById(R.id.fl_ijk);
        mTvError = (TextView) rootView.findViewById(R.id.tv_error);
        mTvDetail = (TextView) rootView.findViewById(R.id.tv_detail);
        mTvLiveTime = (TextView) rootView.findViewById(R.id.tv_live_time);
        mBaseVideoView = (BaseVideoView) rootView.findViewById(R.id.base_video_view);

        // Stays hidden until setLive shows it.
        mTvLiveTime.setVisibility(INVISIBLE);

        mTvDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever bean is current, which is null if setIsLive has not run yet.
                if (mCallBack != null) {
                    mCallBack.onClickDetail(mLiveBodBean);
                }
            }
        });

        addView(rootView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes ticking only for a live meeting whose server time is already known.
        // removeMessages comes first so a second attach cannot start a second chain, which would
        // advance mServerTime twice per second.
        if (mIsLive && mLiveBodBean != null && mServerTime != 0) {
            mhandler.removeMessages(SET_LIVE_TIME);
            mhandler.sendEmptyMessage(SET_LIVE_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick loop while detached. mServerTime stays frozen, so after re-attach the
        // elapsed time lags by the detached span until getSystemTime runs again.
        mhandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setOnVideoPadViewCallBack(OnVideoPadViewCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * @param activity
     * @param isLive   是否是直播
     * @param bean     会议
     */
    @Override
    public void setIsLive(Activity activity, boolean isLive, LiveBodBean bean) {
        mActivity = activity;
        mIsLive = isLive;
        mLiveBodBean = bean;
        // Stops both players before switching, so a previous live stream or file does not keep
        // playing behind the new mode.
        stopPlay();
        if (mIsLive) {
            setLive();
        } else {
            setBod();
        }

    }

    private void setBod() {
        mFlDaniu.setVisibility(GONE);
        mFlIjk.setVisibility(VISIBLE);
        mTvLiveTime.setVisibility(INVISIBLE);

        // The player is shown here, but what it plays depends on the asynchronous list request.
        getBodCourseRes(mLiveBodBean);

    }

    private void setLive() {
        mFlDaniu.setVisibility(VISIBLE);
        mFlIjk.setVisibility(GONE);
        mTvLiveTime.setVisibility(VISIBLE);
        // An empty message clears any earlier error and makes the players visible again.
        showError("");
        mRoomType = mLiveBodBean.getRoomType();
        // Drops the old tick; getSystemTime's success callback starts a fresh one from the new
        // server time.
        mhandler.removeCallbacksAndMessages(null);
        getSystemTime();


        // The player exists before getSystemTime's callback can reach analysePlayurlAndPlay, which
        // calls play on it.
        if (mDaniuPlayer == null) {
            mDaniuPlayer = new DaniuPlayer(mActivity, mFlDaniu, false);


            mDaniuPlayer.onError(new DaniuPlayer.OnErrorListener() {
                @Override
                public void onError(int what, int extra) {
                    // Errors are only counted; no reconnect is attempted here.
                    mReconectCount++;
                }
            }).onInfo(new DaniuPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
            }
        }).onSizeInfo(new DaniuVideoView.OnSizeInfoListener() {
            @Override
            public void size(long width, long height) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).onControlPanelVisibilityChange(mOnDaniuListener).onComplete(new Runnable() {
            @Override
            public void run() {
            }
        });
        }

    }

    public void getSystemTime() {
        // Requests the server clock as a "yyyy-MM-dd HH:mm:ss" string and converts it to whole
        // seconds.
        RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class)
                .getSystemTime("1")
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        ToastUtils.showShort("获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected void onSuccess(String timeStr) {
                        KLog.w(timeStr);
                        // The response can arrive after setIsLive has switched to on-demand, in
                        // which case it is ignored.
                        if (!mIsLive) {
                            return;
                        }
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // If parsing fails, time stays 0, so mServerTime becomes 0 and a later
                        // attach will not start the tick.
                        long time = 0;
                        try {
                            time = simpleDateFormat.parse(timeStr).getTime();
                            time = time / 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mServerTime = time;
                        if (isBegin()) {
                            analysePlayurlAndPlay();
                            mTvError.setVisibility(INVISIBLE);
                        } else {
                            mTvError.setVisibility(VISIBLE);
                            mTvError.setText("未开始");
                        }
                        // Starts ticking only while attached (a window token exists); otherwise
                        // onAttachedToWindow starts it later.
                        if (mhandler != null && getWindowToken() != null) {
                            mhandler.removeMessages(SET_LIVE_TIME);
                            mhandler.sendEmptyMessage(SET_LIVE_TIME);
                        }

                    }
                });
    }

    /**
     * Compares the server time with the meeting start, which has minute precision. For example, a
     * server time 59 s before the start returns false, and an equal time returns true. Both
     * strings are parsed in the default time zone, so the zones match. If the start fails to
     * parse, it counts as 0 and any positive server time counts as begun.
     */
    private boolean isBegin() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String startTime = mLiveBodBean.getStartTime();
        startTime = ToolUtil.decodeJson(startTime);
        long startTimeLong = 0;
        try {
            startTimeLong = simpleDateFormat.parse(startTime).getTime();
            startTimeLong = startTimeLong / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (mServerTime - startTimeLong < 0) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Runs once per tick. The displayed duration is mServerTime minus the start second; for
     * example, 3725 s past the start is passed to ToolUtil.getDuration as 3725. Incrementing
     * afterwards makes the next tick show one second more. The difference is truncated to int.
     */
    private void setLiveTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String startTime = mLiveBodBean.getStartTime();
        startTime = ToolUtil.decodeJson(startTime);
        long startTimeLong = 0;
        try {
            startTimeLong = simpleDateFormat.parse(startTime).getTime();
            startTimeLong = startTimeLong / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int between = (int) (mServerTime - startTimeLong);
        String time = ToolUtil.getDuration(between);
        mTvLiveTime.setText(" 已直播 " + time);
        mServerTime++;
    }

    @Override
    public void stopPlay() {
        // Each player is stopped only if it reports playing, and either may still be null.
        if (mDaniuPlayer != null) {
            if (mDaniuPlayer.isPlaying()) {
                mDaniuPlayer.stop();
            }
        }
        if (mBaseVideoView != null) {
            if (mBaseVideoView.isPlaying()) {
                mBaseVideoView.stop();
            }
        }
    }

    /**
     * 直播用 解析播放地址
     */

    private void analysePlayurlAndPlay() {
        // Resets the error count for the new stream.
        mReconectCount = 0;
        if (mLiveBodBean == null) {
            throw new IllegalArgumentException("liveBean为null");
        }
        // In the V1 scheme the URLs come from bean fields holding "480,1080" pairs split on
        // commas: index 0 when mScreenType is 0, index 1 when it is 1. For example, a teacher
        // field "a,b" with mScreenType 1 gives "b".
        if (ConstDefine.V1) {
            String scrUrl = null;
            if (mPlayType == 0) {
                if (mScreenType == 0) {
                    scrUrl = mLiveBodBean.getTchUrl().split(",")[0];
                } else if (mScreenType == 1) {
                    scrUrl = mLiveBodBean.getTchUrl().split(",")[1];
                }
            } else if (mPlayType == 1) {
                if (mScreenType == 0) {
                    scrUrl = mLiveBodBean.getStuUrl().split(",")[0];
                } else if (mScreenType == 1) {
                    scrUrl = mLiveBodBean.getStuUrl().split(",")[1];
                }
            } else if (mPlayType == 2) {
                scrUrl = mLiveBodBean.getScrUrl();
            } else if (mPlayType == 4) {
                if (mRoomType == 1 || mRoomType == 3) {//录播教室/录播三分屏
                    if (mScreenType == 0) {
                        scrUrl = mLiveBodBean.getX86Url().split(",")[0];
                    } else if (mScreenType == 1) {
                        scrUrl = mLiveBodBean.getX86Url().split(",")[1];
                    }
                } else {
                    if (mScreenType == 0) {
                        scrUrl = mLiveBodBean.getComposeUrl().split(",")[0];
                    } else if (mScreenType == 1) {
                        scrUrl = mLiveBodBean.getComposeUrl().split(",")[1];
                    }
                }
            }
            if (scrUrl == null) {
                KLog.e("scr 为空");
                return;
            }
            mRtmpPath = scrUrl;
            // On the external network the chosen URL is rewritten by CommonUtil.analyseInternetIp
            // before playing.
            if (ConstDefine.isInternet) {
                KLog.w("是外网");
                mRtmpPath = CommonUtil.analyseInternetIp(ConstDefine.APP_NAME, scrUrl);
            }
            KLog.w(TAG, "播放路径: mRtmpPath " + mRtmpPath);
        } else {
            // In the other scheme the server list uses '$' as a separator: "ip1$ip2" becomes
            // ["ip1", "ip2"]. The 480 stream uses the first server; the 1080 stream uses the
            // second if present, otherwise the first.
            String streamIds = mLiveBodBean.getServerIP();
            streamIds = ToolUtil.decodeJson(streamIds);
            String[] s = streamIds.replace("$", " ").split(" ");
            if (s.length == 0) {
                return;
            }
            String serverIpStr = null;
            if (mScreenType == 0) {//480
                serverIpStr = s[0];
            } else if (mScreenType == 1) {//1080
                if (s.length > 1) {
                    serverIpStr = s[1];
                } else {
                    serverIpStr = s[0];
                }
            }

            if (serverIpStr == null) {
                KLog.e("serveIp 为空");
                return;
            }

            String scrUrl = null;
            if (mPlayType == 0) {
                if (mScreenType == 0) {
                    scrUrl = "tch_480P";
                } else if (mScreenType == 1) {
                    scrUrl = "tch_1080P";
                }
            } else if (mPlayType == 1) {
                if (mScreenType == 0) {
                    scrUrl = "stu_480P";
                } else if (mScreenType == 1) {
                    scrUrl = "stu_1080P";
                }
            } else if (mPlayType == 2) {
                // The screen stream uses the second server when two exist, whatever mScreenType
                // is.
                serverIpStr = s.length > 1 ? s[1] : s[0];
                scrUrl = "scr";
            } else if (mPlayType == 4) {

                //房间类型 2、4 用 cmb 流，1、3 用 scr 流
                if (mRoomType == 2 || mRoomType == 4) {
                    if (mScreenType == 0) {
                        scrUrl = "cmb_480P";
                    } else if (mScreenType == 1) {
                        scrUrl = "cmb_1080P";
                    }
                } else if (mRoomType == 1 || mRoomType == 3) {//录播教室/录播三分屏
                    if (mScreenType == 0) {
                        scrUrl = "scr-sub";
                    } else if (mScreenType == 1) {
                        scrUrl = "scr-cmp";
                    }
                }

                // At ENV_VERSION 5300 or above, the combined 1080P stream is forced regardless of
                // room type.
                if (ConstDefine.ENV_VERSION >= 5300) {
                    scrUrl = "cmb_1080P";
                }

            }
            if (scrUrl == null) {
                KLog.e("scr 为空");
                return;
            }

            // The address joins the server, the "live" app, the classroom ID and the stream suffix
            // with no separator between the last two.
            mRtmpPath = "rtmp://" + serverIpStr + "/live/" + mLiveBodBean.getClassroomID() + scrUrl;
            if (ConstDefine.isInternet) {
                KLog.w("是外网");
                mRtmpPath = CommonUtil.analyseInternetIp(CurrentUser.SchoolID, mRtmpPath, CommonUtil.Definition.lhd);
            }
            KLog.w(TAG, "播放路径: mRtmpPath " + mRtmpPath);
        }
        mDaniuPlayer.play(mRtmpPath);

    }

    /**
     * 点播用 获取点播列表
     */
    public void getBodCourseRes(LiveBodBean bookVideo) {
        // Requests the conference's materials and plays at most one of them.
        String conferenceID = bookVideo.getConferenceID();
        RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class)
                .getConferenceRes(conferenceID)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<MaterialBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        mBaseVideoView.setVisibility(View.INVISIBLE);
                        mBaseVideoView.stop();
                        showError("没有录播资源");
                    }

                    @Override
                    protected void onSuccess(List<MaterialBean> list) {
                        // A null or empty list is treated as having no recording.
                        if (list == null || list.isEmpty()) {
                            mBaseVideoView.setVisibility(View.INVISIBLE);
                            mBaseVideoView.stop();
                            showError("没有录播资源");
                            return;
                        }
                        // Takes the first material that passes both filters and skips the rest: it
                        // must be a non-flagged (resFlag not 1) flv/mp4 file, and its URL must
                        // contain one of the listed stream keywords.
                        for (MaterialBean materialBean : list) {
                            String httpUrl = materialBean.getHttpUrl();
                            String playHttpUrl = ToolUtil.decodeJson(httpUrl);
                            // Lowercased so the keyword and extension checks ignore case. The
                            // URL played on the intranet or a locked CDN keeps its original
                            // case.
                            httpUrl = playHttpUrl.toLowerCase();
                            String wanHttpUrl = materialBean.getWANHttpUrl();
                            wanHttpUrl = ToolUtil.decodeJson(wanHttpUrl);

                            if (!(httpUrl.contains(".flv") || httpUrl.contains(".mp4")) || materialBean.getResFlag() == 1) {
                                continue;
                            }

                            if (!httpUrl.contains("combine") && !httpUrl.contains("scr")
                                    && !httpUrl.contains("student") && !httpUrl.contains("teacher") && !httpUrl.contains("电脑屏幕")
                                    && !httpUrl.contains("学生") && !httpUrl.contains("学生")
                                    && !httpUrl.contains("教师") && !httpUrl.contains("scr_") && !httpUrl.contains("精品")) {
                                continue;
                            }
                            showError("");
                            // External network with a locked CDN: the URL is derived from the LAN
                            // URL. External without a lock: the WAN URL is used as given.
                            // Internal: the LAN URL is re-encoded.
                            if (ConstDefine.isInternet) {//如果是外网
                                if (ConstDefine.CDN_HAS_LOCK) {//CDN 有锁
                                    wanHttpUrl = CommonUtil.analyseBodCdnUrl(playHttpUrl);
                                }
                            } else {
                                wanHttpUrl = ToolUtil.encodeJson(playHttpUrl);
                            }

                            mBaseVideoView.setVisibility(View.VISIBLE);


                            // An empty URL returns without starting playback, with the error text
                            // already cleared.
                            if (TextUtils.isEmpty(wanHttpUrl)) {
                                return;
                            }
                            mBaseVideoView.setDataSource(new DataSource(wanHttpUrl));
                            mBaseVideoView.start();

                            return;
                        }

                        // Reached only when no material passed the filters.
                        mBaseVideoView.setVisibility(View.INVISIBLE);
                        mBaseVideoView.stop();
                        showError("没有录播资源");
                    }
                });


    }

    /**
     * A non-empty message stops both players, hides them along with the live time and detail link,
     * and shows the text. An empty message reverses this, showing the live time only in live mode.
     * The null checks cover players not yet created.
     */
    public void showError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            stopPlay();
            if (mBaseVideoView != null) {
                mBaseVideoView.setVisibility(GONE);
            }
            if (mDaniuPlayer != null) {
                mDaniuPlayer.setVisibility(GONE);
            }
            mTvError.setVisibility(VISIBLE);
            mTvError.setText(errorMsg);
            mTvLiveTime.setVisibility(INVISIBLE);
            mTvDetail.setVisibility(INVISIBLE);
        } else {
            if (mBaseVideoView != null) {
                mBaseVideoView.setVisibility(VISIBLE);
            }
            if (mDaniuPlayer != null) {
                mDaniuPlayer.setVisibility(VISIBLE);
            }
            mTvError.setVisibility(GONE);
            mTvLiveTime.setVisibility(mIsLive ? VISIBLE : INVISIBLE);
            mTvDetail.setVisibility(VISIBLE);
        }
    }

    /**
     * Lets the host react to a tap on the detail text, which passes the current meeting bean.
     */
    public interface OnVideoPadViewCallBack {
        /**
         * 会议详情
         *
         * @param liveBodBean
         */
        void onClickDetail(LiveBodBean liveBodBean);
    }
}
