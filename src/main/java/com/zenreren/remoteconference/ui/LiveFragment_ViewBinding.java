/*
 * Attaches the views of the live-conference screen to the fields of a LiveFragment and detaches
 * them again afterwards, using ButterKnife's binding helpers. The constructor looks up each view
 * by its layout id in the given root view, casts it to the field's declared type and stores it on
 * the fragment. It also wires the fullscreen and return icons to the fragment's onClick. unbind()
 * reverses this: it nulls every field and removes the two click listeners, and it may run only
 * once per binding.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylavik.smartplayer.DaniuVideoView;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.BottomChatView;
import com.zenreren.remoteconference.view.MyTabView;
import com.zenreren.remoteconference.view.NoScrollViewPager;
import com.zenreren.remoteconference.view.VideoStateView;

/**
 * Each instance binds one fragment to one inflated view tree; after unbind() it cannot be used
 * again.
 */
public class LiveFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind(). unbind() sets it back to null, and that null is how
     * a second unbind() is detected.
     */
    private LiveFragment target;

    /**
     * The two clickable views are kept here as well as on the fragment. unbind() nulls the
     * fragment fields first, so these copies are the only handles left for removing the listeners
     * at the end.
     */
    private View ivFullscreenView;
    private View ivLiveReturnView;

    /**
     * Every lookup below is required. Any id missing from source makes the constructor throw
     * IllegalStateException, whose message contains the quoted field description, and no partial
     * binding is left usable.
     */
    public LiveFragment_ViewBinding(final LiveFragment target, View source) {
        this.target = target;
        //视频播发器
        View ivFullScreen = Utils.findRequiredView(source, R.id.iv_fullscreen, "field 'mIvFullscreen' and method 'onClick'");
        // castView throws if the found view is not an ImageView, so a change of widget type in the
        // layout must be matched in the field's declared type.
        target.mIvFullscreen = Utils.castView(ivFullScreen, R.id.iv_fullscreen, "field 'mIvFullscreen'", ImageView.class);
        ivFullscreenView = ivFullScreen;
        // The debouncing listener drops a click that arrives while an earlier debounced click is
        // still being handled, which guards against double taps.
        ivFullScreen.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // This listener and the one on the return icon call the same onClick, passing the
                // view that was tapped.
                target.onClick(p0);
            }
        });

        // findRequiredViewAsType combines the lookup and the cast. It fails with the field name in
        // its message if the id is absent or the view has a different class, which makes layout
        // mismatches show up at bind time.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", DaniuVideoView.class);
        target.mAppVideoReplayIcon = Utils.findRequiredViewAsType(source, R.id.app_video_replay_icon, "field 'mAppVideoReplayIcon'", ImageView.class);
        target.mAppVideoReplay = Utils.findRequiredViewAsType(source, R.id.app_video_replay, "field 'mAppVideoReplay'", LinearLayout.class);
        target.mAppVideoVolumeIcon = Utils.findRequiredViewAsType(source, R.id.app_video_volume_icon, "field 'mAppVideoVolumeIcon'", ImageView.class);
        target.mAppVideoVolume = Utils.findRequiredViewAsType(source, R.id.app_video_volume, "field 'mAppVideoVolume'", TextView.class);
        target.mAppVideoVolumeBox = Utils.findRequiredViewAsType(source, R.id.app_video_volume_box, "field 'mAppVideoVolumeBox'", LinearLayout.class);
        target.mAppVideoBrightnessIcon = Utils.findRequiredViewAsType(source, R.id.app_video_brightness_icon, "field 'mAppVideoBrightnessIcon'", ImageView.class);
        target.mAppVideoBrightness = Utils.findRequiredViewAsType(source, R.id.app_video_brightness, "field 'mAppVideoBrightness'", TextView.class);
        target.mAppVideoBrightnessBox = Utils.findRequiredViewAsType(source, R.id.app_video_brightness_box, "field 'mAppVideoBrightnessBox'", LinearLayout.class);
        target.mAppVideoFastForward = Utils.findRequiredViewAsType(source, R.id.app_video_fastForward, "field 'mAppVideoFastForward'", TextView.class);
        target.mAppVideoFastForwardTarget = Utils.findRequiredViewAsType(source, R.id.app_video_fastForward_target, "field 'mAppVideoFastForwardTarget'", TextView.class);
        target.mAppVideoFastForwardAll = Utils.findRequiredViewAsType(source, R.id.app_video_fastForward_all, "field 'mAppVideoFastForwardAll'", TextView.class);
        target.mAppVideoFastForwardBox = Utils.findRequiredViewAsType(source, R.id.app_video_fastForward_box, "field 'mAppVideoFastForwardBox'", LinearLayout.class);
        target.mAppVideoCenterBox = Utils.findRequiredViewAsType(source, R.id.app_video_center_box, "field 'mAppVideoCenterBox'", FrameLayout.class);
        target.mAppVideoStatusText = Utils.findRequiredViewAsType(source, R.id.app_video_status_text, "field 'mAppVideoStatusText'", TextView.class);
        target.mAppVideoStatus = Utils.findRequiredViewAsType(source, R.id.app_video_status, "field 'mAppVideoStatus'", LinearLayout.class);
        target.mAppVideoLoading = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'mAppVideoLoading'", ProgressBar.class);
        target.mAppVideoPlay = Utils.findRequiredViewAsType(source, R.id.app_video_play, "field 'mAppVideoPlay'", ImageView.class);
        target.mAppVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'mAppVideoCurrentTime'", TextView.class);
        target.mAppVideoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'mAppVideoSeekBar'", SeekBar.class);
        target.mAppVideoEndTime = Utils.findRequiredViewAsType(source, R.id.app_video_endTime, "field 'mAppVideoEndTime'", TextView.class);
        target.mAppVideoFullscreen = Utils.findRequiredViewAsType(source, R.id.app_video_fullscreen, "field 'mAppVideoFullscreen'", ImageView.class);
        target.mAppVideoBottomBox = Utils.findRequiredViewAsType(source, R.id.app_video_bottom_box, "field 'mAppVideoBottomBox'", RelativeLayout.class);
        target.mRlVideoReply = Utils.findRequiredViewAsType(source, R.id.rl_video_reply, "field 'mRlVideoReply'", RelativeLayout.class);
        target.mAppVideoFinish = Utils.findRequiredViewAsType(source, R.id.app_video_finish, "field 'mAppVideoFinish'", ImageView.class);
        target.mAppVideoTitle = Utils.findRequiredViewAsType(source, R.id.app_video_title, "field 'mAppVideoTitle'", TextView.class);
        target.mAppVideoTopBox = Utils.findRequiredViewAsType(source, R.id.app_video_top_box, "field 'mAppVideoTopBox'", LinearLayout.class);
        target.mAppVideoBox = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'mAppVideoBox'", ConstraintLayout.class);
        // The id here is video_wait_view while the field is mVideoStateView, so searching the
        // layout for the field name will not find it.
        target.mVideoStateView = Utils.findRequiredViewAsType(source, R.id.video_wait_view, "field 'mVideoStateView'", VideoStateView.class);
        //videoView的title
        View ivLiveReturn = Utils.findRequiredView(source, R.id.iv_live_return, "field 'mIvLiveReturn' and method 'onClick'");
        // Bound the same way as the fullscreen icon: the lookup, then the cast, then the stored
        // copy in ivLiveReturnView for unbind().
        target.mIvLiveReturn = Utils.castView(ivLiveReturn, R.id.iv_live_return, "field 'mIvLiveReturn'", ImageView.class);
        ivLiveReturnView = ivLiveReturn;
        ivLiveReturn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The title area views that follow have no listeners, so only their fields are set.
        target.mTvLiveTitle = Utils.findRequiredViewAsType(source, R.id.tv_live_title, "field 'mTvLiveTitle'", TextView.class);
        target.mClLiveTitle = Utils.findRequiredViewAsType(source, R.id.cl_live_title, "field 'mClLiveTitle'", ConstraintLayout.class);
        target.mTvSwitchDefinition = Utils.findRequiredViewAsType(source, R.id.tv_switch_definition, "field 'mTvSwitchDefinition'", TextView.class);
        target.mTvSwitchScreen = Utils.findRequiredViewAsType(source, R.id.tv_switch_screen, "field 'mTvSwitchScreen'", TextView.class);
        target.mClTitleBottom = Utils.findRequiredViewAsType(source, R.id.cl_title_bottom, "field 'mClTitleBottom'", ConstraintLayout.class);
        target.mTvLiveTime = Utils.findRequiredViewAsType(source, R.id.tv_live_time, "field 'mTvLiveTime'", TextView.class);
        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'mConstraintLayout'", ConstraintLayout.class);
        // Bound as a plain View with no cast, so any widget type at this id is accepted.
        target.mViewGradient = Utils.findRequiredView(source, R.id.view_gradient, "field 'mViewGradient'");

        //课表
        target.mTvConferenceName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvConferenceName'", TextView.class);
        // These views are found inside the same source tree as the player, so they must exist in
        // this fragment's layout and not in a child screen.
        target.mTvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTvTeacherName'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvRoom = Utils.findRequiredViewAsType(source, R.id.tv_class_room_name, "field 'mTvRoom'", TextView.class);

        //tab
        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mFrameLayout'", ConstraintLayout.class);
        // The declared classes below must match the layout exactly. For example, frameLayout is
        // expected to be a ConstraintLayout and rl_tab a LinearLayout, whatever their ids suggest.
        target.mDivider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'mDivider'", LinearLayout.class);
        target.mTabResource = Utils.findRequiredViewAsType(source, R.id.tab_resource, "field 'mTabResource'", MyTabView.class);
        target.mTabChat = Utils.findRequiredViewAsType(source, R.id.tab_chat, "field 'mTabChat'", MyTabView.class);
        target.mTabClass = Utils.findRequiredViewAsType(source, R.id.tab_class, "field 'mTabClass'", MyTabView.class);
        target.mRlTab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'mRlTab'", LinearLayout.class);

        //viewPage
        target.mViewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
        // The custom view classes here must match the layout's tags, or the cast fails at bind
        // time.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", NoScrollViewPager.class);
        target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", ConstraintLayout.class);

        //总的
        target.mConsRoot = Utils.findRequiredViewAsType(source, R.id.cons_root, "field 'mConsRoot'", ConstraintLayout.class);
        target.mBottomChatView = Utils.findRequiredViewAsType(source, R.id.bottom_chat_view, "field 'mBottomChatView'", BottomChatView.class);
        // Bound as an untyped View, like mViewGradient and mViewDivider.
        target.mViewBack = Utils.findRequiredView(source, R.id.view_back, "field 'mViewBack'");

    }

    /**
     * Releases the views so the fragment keeps no references to a view tree that may be discarded.
     * After this call every bound field on the fragment is null, and code that touches them must
     * check for that first.
     */
    @Override
    public void unbind() {
        // A local copy is taken so this.target can be cleared at once while the fields are still
        // reset through the local reference.
        LiveFragment target = this.target;
        // A second call finds target already null and throws, so callers must pair exactly one
        // unbind() with each binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is reset here in the same grouping. Adding a binding
        // means adding its reset, or the fragment keeps holding that view.
        target.mIvFullscreen = null;
        target.mVideoView = null;
        target.mAppVideoReplayIcon = null;
        target.mAppVideoReplay = null;
        target.mAppVideoVolumeIcon = null;
        target.mAppVideoVolume = null;
        target.mAppVideoVolumeBox = null;
        target.mAppVideoBrightnessIcon = null;
        target.mAppVideoBrightness = null;
        target.mAppVideoBrightnessBox = null;
        target.mAppVideoFastForward = null;
        target.mAppVideoFastForwardTarget = null;
        target.mAppVideoFastForwardAll = null;
        target.mAppVideoFastForwardBox = null;
        target.mAppVideoCenterBox = null;
        target.mAppVideoStatusText = null;
        target.mAppVideoStatus = null;
        target.mAppVideoLoading = null;
        target.mAppVideoPlay = null;
        target.mAppVideoCurrentTime = null;
        target.mAppVideoSeekBar = null;
        target.mAppVideoEndTime = null;
        target.mAppVideoFullscreen = null;
        target.mAppVideoBottomBox = null;
        target.mRlVideoReply = null;
        target.mAppVideoFinish = null;
        target.mAppVideoTitle = null;
        target.mAppVideoTopBox = null;
        target.mAppVideoBox = null;
        target.mVideoStateView = null;

        // The return icon's field is cleared here, but its listener stays attached until the final
        // steps, which use the stored copy.
        target.mIvLiveReturn = null;
        target.mTvLiveTitle = null;
        target.mClLiveTitle = null;
        target.mTvSwitchDefinition = null;
        target.mTvSwitchScreen = null;
        target.mClTitleBottom = null;
        target.mTvLiveTime = null;
        target.mConstraintLayout = null;
        target.mViewGradient = null;

        target.mTvConferenceName = null;
        target.mTvTeacherName = null;
        target.mTvTime = null;
        target.mTvRoom = null;

        target.mFrameLayout = null;
        target.mDivider = null;
        target.mTabResource = null;
        target.mTabChat = null;
        target.mTabClass = null;
        target.mRlTab = null;

        target.mViewDivider = null;
        target.mViewPager = null;
        target.mLayoutBottom = null;

        // These are the last fragment fields. Only the two listener-bearing views remain to be
        // handled.
        target.mConsRoot = null;
        target.mBottomChatView = null;
        target.mViewBack = null;

        // The listener captures the fragment, so removing it stops the view from keeping the
        // fragment reachable. The stored reference is then dropped as well.
        ivFullscreenView.setOnClickListener(null);
        ivFullscreenView = null;
        // The same release for the return icon. If this were skipped, that view would still call
        // onClick on a fragment whose fields are now null.
        ivLiveReturnView.setOnClickListener(null);
        ivLiveReturnView = null;
    }
}
