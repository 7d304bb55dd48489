/*
 * A FrameLayout that plays a stream through the native SmartPlayer engine, reached through
 * SmartPlayerJniV2 and drawn on a SurfaceView made by NTRenderer. On construction it probes for
 * hardware H.264 support, adds the renderer surface as a child and opens a native player handle
 * with buffer, fast-startup and snapshot settings. setVideoPath closes any existing session,
 * reopens and configures a new one for the URL, then starts it. pause and stop close the handle
 * and set it to 0. Native events arrive through EventHandeV2 and are passed on to the
 * IMediaPlayer-style listeners and the size listener.
 */
package com.cylavik.smartplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eventhandle.NTSmartEventCallbackV2;
import com.videoengine.NTRenderer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DaniuVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "DaniuVideoView";

    public DaniuVideoView(Context context) {
        this(context, null);
    }

    public DaniuVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaniuVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private SurfaceView mSurfaceView;
    private SmartPlayerJniV2 mlibPlayer;
    /**
     * Native player handle, where 0 means no open session. Every JNI call receives it, so after
     * pause it must be reopened through setVideoPath.
     */
    private long mPlayerHandle;
    private boolean mIsPlaying = false;

    /**
     * Passed unchanged to SmartPlayerSetBuffer each time a session is opened.
     */
    private int mPlayBuffer = 1500;
    private boolean isLowLatency = false;
    private boolean isFastStartup = true;
    /**
     * Set once in init from the CommonUtil probe; it selects hardware decoding for every session
     * and gates the surface update in surfaceCreated.
     */
    private boolean mHwDecoder = false;
    private int hwRenderMode = 1; // 硬件渲染模式

    /**
     * The hardware probe runs before any player exists. The layout and the first native session
     * are set up only if the renderer view was created; otherwise mPlayerHandle stays 0.
     */
    private void init(){
        mHwDecoder = CommonUtil.isH264HwSupported();
        mlibPlayer = new SmartPlayerJniV2();
        if (CreateView()) {
            // 布局
            inflateLayout(1);
            // 配置
            initAndSetConfig();
        }
    }

    /**
     * Opens a fresh native session and applies the settings that go with every open. On a zero
     * handle it returns before any of them are applied.
     */
    private void initAndSetConfig() {
        // 初始化
        mPlayerHandle = mlibPlayer.SmartPlayerOpen(getContext());
        if (mPlayerHandle == 0) {
            Log.e(TAG, "surfaceHandle with nil..");
            return;
        }
        // 设置事件的回调
        mlibPlayer.SetSmartPlayerEventCallbackV2(mPlayerHandle, new EventHandeV2());
        // 设置buffer
        mlibPlayer.SmartPlayerSetBuffer(mPlayerHandle, mPlayBuffer);
        // 快速启动
        mlibPlayer.SmartPlayerSetFastStartup(mPlayerHandle, isFastStartup?1:0);
        // 打开快照
        mlibPlayer.SmartPlayerSaveImageFlag(mPlayerHandle, 1);
    }

    private void inflateLayout(int viewType) {
        mSurfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // setVideoPath looks for this tag to tell whether stopPlayback has removed the surface.
        mSurfaceView.setTag(RENDER_SURFACE_VIEW);

        // Index 0 keeps the video surface behind any other children of this layout.
        addView(mSurfaceView, 0);
    }

    private final static String RENDER_SURFACE_VIEW = "SurfaceView";

    private boolean CreateView() {
        // Reuses an existing renderer surface, so calling this again does not create a second
        // SurfaceView.
        if(mSurfaceView == null)
            mSurfaceView = NTRenderer.CreateRenderer(this.getContext(), false);

        if(mSurfaceView == null){
            Log.i(TAG, "Create render failed..");
            return false;
        }

        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();

        if(surfaceHolder ==  null)
        {
            Log.e(TAG, "CreateView, surfaceHolder with null..");
        }
        // Registering this view lets surfaceCreated rebind the hardware render surface when the
        // surface is recreated.
        surfaceHolder.addCallback(this);
        return true;
    }

    public boolean isIsPlaying() {
        return mIsPlaying;
    }

    /**
     * Mutes first, then stops and closes the native session and sets the handle to 0. Nothing here
     * reopens it, so playback resumes only through setVideoPath.
     */
    public void pause() {
        setMute(true);
        mlibPlayer.SmartPlayerStopPlay(mPlayerHandle);
        mlibPlayer.SmartPlayerClose(mPlayerHandle);
        mPlayerHandle = 0;
        mIsPlaying = false;
    }

    public void seekTo(int msec) {

    }

    // 设置视频比例
    public void setAspectRatio(int aspectRatio) {

    }

    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    // 播放完成
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener){
        this.mOnCompletionListener= onCompletionListener;
    }
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    // 播放错误
    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener){
        this.mOnErrorListener = onErrorListener;
    }

    private IMediaPlayer.OnInfoListener mOnInfoListener;
    // 播放信息
    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener)
    {
        this.mOnInfoListener= onInfoListener;
    }

    // 静音
    public void setMute(boolean b) {
        if (mlibPlayer != null) {
            mlibPlayer.SmartPlayerSetMute(mPlayerHandle , b ? 1 :0);
        }
    }

    private OnSizeInfoListener mOnSizeInfoListener;
    // 分辨率回调
    public void setOnSizeInfoListener(OnSizeInfoListener onSizeInfoListener){
        this.mOnSizeInfoListener = onSizeInfoListener;
    }

    public interface OnSizeInfoListener {
        void size(long w, long h);
    }

    public void setVideoPath(String url) {
        // 播放
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url is null");
            return;
        }
        // A playing session is stopped and closed first, so the new URL gets a fresh handle.
        if (mIsPlaying) {
            mlibPlayer.SmartPlayerStopPlay(mPlayerHandle);
            mlibPlayer.SmartPlayerClose(mPlayerHandle);
            mPlayerHandle = 0;
            mIsPlaying = false;
            mSurfaceView.setVisibility(GONE);
            mSurfaceView.setVisibility(VISIBLE);
        } else {
            mSurfaceView.setVisibility(GONE);
            mSurfaceView.setVisibility(VISIBLE);
        }
        // Re-adds the surface after stopPlayback removed it, using the tag set in inflateLayout.
        if (findViewWithTag(RENDER_SURFACE_VIEW) == null) {
            addView(mSurfaceView , 0);
        }

        // Covers a handle that is open but not playing, such as right after init or after a failed
        // start, so the old session is closed before initAndSetConfig replaces the handle.
        if (mPlayerHandle != 0) {
            mlibPlayer.SmartPlayerClose(mPlayerHandle);
        }
        initAndSetConfig();

        // URL, decoder choice, surface and modes must be set on the new handle before StartPlay;
        // the same SurfaceView is reused for every session.
        mlibPlayer.SmartPlayerSetUrl(mPlayerHandle, url);
        mlibPlayer.SetSmartPlayerVideoHWDecoder(mPlayerHandle, mHwDecoder?1:0);
        mlibPlayer.SmartPlayerSetSurface(mPlayerHandle, mSurfaceView);
        mlibPlayer.SmartPlayerSetHWRenderMode(mPlayerHandle, hwRenderMode);
        mlibPlayer.SmartPlayerSetAudioOutputType(mPlayerHandle, 1);
        mlibPlayer.SmartPlayerSetLowLatencyMode(mPlayerHandle, isLowLatency?1:0);
        // Undoes the mute that pause applies, so audio is on for the new session.
        setMute(false);

        // A nonzero result means start failed. mIsPlaying stays false and the handle stays open
        // until the next setVideoPath or pause closes it.
        if (mlibPlayer.SmartPlayerStartPlay(mPlayerHandle) != 0) {
            Log.e(TAG, "StartPlayback strem failed..");
            return ;
        }
        // 播放中
        mIsPlaying = true;
    }

    public void stopPlayback() {
        pause();
        // Detaches the surface as well; setVideoPath re-adds it through the tag check.
        removeView(mSurfaceView);
    }

    public void start(){

    }

    public void stop(){
        pause();
    }

    public int getBufferPercentage(){
        return 0;
    }

    public int getCurrentPosition(){
        return  0;
    }

    public int getDuration(){
        return 0;
    }

    public void toggleAspectRatio(){

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChanged..");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated..");
        // With hardware decoding, the native renderer must be told about a recreated surface, but
        // only while a session is playing and its handle is open.
        if (mHwDecoder && mIsPlaying) {
            mlibPlayer.SmartPlayerUpdateHWRenderSurface(mPlayerHandle);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed..");
    }

    /**
     * Maps native event ids to log lines. Only three ids reach listeners: resolution info,
     * no-media-data and start. Every listener call passes null as the player.
     */
    public class EventHandeV2 implements NTSmartEventCallbackV2 {
        private final  static String TAG = "EventHandeV2";

        @Override
        public void onNTSmartEventCallbackV2(long handle, int id, long param1, long param2, String param3, String param4, Object param5) {
            switch (id) {
                case 16777226:
                    Log.i(TAG, "快照: " + param1 + " 路径:" + param3);
                    if (param1 == 0)
                        Log.i(TAG, "截取快照成功。.");
                    else
                        Log.i(TAG, "截取快照失败。.");
                    break;
                case 16777218:
                    Log.i(TAG, "连接中。。");
                    break;
                case 16777225:
                    Log.i(TAG, "切换播放 URL。。");
                    break;
                case 16777219:
                    Log.i(TAG, "连接失败。。");
                    break;
                case 16777220:
                    Log.i(TAG, "连接成功。。");
                    break;
                case 16777221:
                    Log.i(TAG, "连接断开。。");
                    break;
                case 16777223:
                    Log.i(TAG, "分辨率信息: width: " + param1 + ", height: " + param2);
                    if (mOnInfoListener != null) {
                        // Resolution info is reported twice: to the info listener as first-frame
                        // render (702), then as the raw width and height to the size listener.
                        mOnInfoListener.onInfo(null, META_PLAYER_RENDER_FIRST_FRAME, 0);
                    }
                    if (mOnSizeInfoListener != null) {
                        mOnSizeInfoListener.size(param1, param2);
                    }
                    break;
                case 16777224:
                    if (mOnErrorListener != null) {
                        // The error listener gets 0 for both codes, so it cannot tell error causes
                        // apart.
                        mOnErrorListener.onError(null, 0, 0);
                    }
                    Log.i(TAG, "收不到媒体数据，可能是url错误。。");
                    break;
                case 16777249:
                    Log.i(TAG, "[record]开始一个新的录像文件 : " + param3);
                    break;
                case 16777250:
                    Log.i(TAG, "[record]已生成一个录像文件 : " + param3);
                    break;
                case 16777345:
                    Log.i(TAG, "Start_Buffering");
                    break;
                case 16777346:
                    Log.i(TAG, "Buffering:" + param1 + "%");
                    break;
                case 16777347:
                    Log.i(TAG, "Stop_Buffering");
                    break;
                case 16777361:
                    // For example, param1 = 125000 bytes/s logs 1000 kbps (125000*8/1000) and 122
                    // KB/s, because 125000/1024 is cut to an integer by long division.
                    Log.i(TAG, "download_speed:" +param1 + "Byte/s, " + param1*8/1000 + "kbps, " + param1/1024 + "KB/s");
                    break;
                case 16777222:
                    Log.i(TAG, "停止播放。。");
                    break;
                case 16777217:
                    Log.i(TAG, "开始。。");
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(null, META_PLAYER_START_INFO, 0);
                    }
                    break;
                default:
                    Log.w(TAG, "未知信息");
                    break;
            }
        }
    }

    /**
     * Passed as the what code of onInfo: 702 when resolution info arrives, 701 when the start
     * event arrives.
     */
    private static final int META_PLAYER_RENDER_FIRST_FRAME = 702;
    private static final int META_PLAYER_START_INFO = 701;

    static {
        // Loads the native SmartPlayer library when this class is initialized, before any
        // constructor can make JNI calls through SmartPlayerJniV2.
        System.loadLibrary("SmartPlayer");
    }
}
