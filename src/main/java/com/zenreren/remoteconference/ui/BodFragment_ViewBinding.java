/*
 * Connects a BodFragment to its inflated layout. The constructor looks up each required child of
 * the source view by id, casts it to the type of the matching fragment field and stores it there.
 * It also attaches click listeners to five of those views, and each listener forwards to the
 * fragment's single onViewClicked method. The five click views are kept in this object's own
 * fields as well, so that unbind can detach their listeners after the fragment's fields have been
 * cleared. The target reference doubles as the bound flag, which means unbind may run only once
 * per binding.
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

import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.MarqueeTextView;
import com.zenreren.remoteconference.view.MyTabView;
import com.zenreren.remoteconference.view.NoScrollViewPager;
import com.zenreren.remoteconference.view.VideoStateView;

public class BodFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. It stays non-null from construction until unbind sets it to
   * null, and that null is how a repeated unbind call is detected.
   */
  private BodFragment target;

  /**
   * Kept only so unbind can remove the listener from the return button; the four other
   * ...ClickView fields below do the same job for their own views.
   */
  private View ivReturnClickView;

  private View ivPlaystateClickView;

  private View tvSwitchClarityClickView;

  private View ivFullscreenClickView;

  private View tvScreenClickView;

  /**
   * Must run after the fragment's layout has been inflated into source, because every lookup is
   * required. A missing id, or a view whose class does not match the requested type, makes
   * Butterknife throw an IllegalStateException whose message includes the quoted description, for
   * example "field 'mVideoView'".
   */
  public BodFragment_ViewBinding(final BodFragment target, View source) {
    this.target = target;

    // Reused for each clickable view. It holds the raw lookup result so that one instance can be
    // cast into the fragment field, remembered in a ...ClickView field and given a listener.
    View view;
    // Typed lookups find and cast in one step, and the class argument decides the cast. Here the
    // layout must hold a BaseVideoView, or a subclass of it, at video_view.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", BaseVideoView.class);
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
    target.mAppVideoFinish = Utils.findRequiredViewAsType(source, R.id.app_video_finish, "field 'mAppVideoFinish'", ImageView.class);
    target.mAppVideoTitle = Utils.findRequiredViewAsType(source, R.id.app_video_title, "field 'mAppVideoTitle'", TextView.class);
    target.mAppVideoTopBox = Utils.findRequiredViewAsType(source, R.id.app_video_top_box, "field 'mAppVideoTopBox'", LinearLayout.class);
    target.mAppVideoBox = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'mAppVideoBox'", RelativeLayout.class);
    target.mVideoWaitView = Utils.findRequiredViewAsType(source, R.id.video_wait_view, "field 'mVideoWaitView'", VideoStateView.class);
    // Bound as a plain View, so any view class at this id is accepted and no cast can fail.
    target.mViewVideoscrentouch = Utils.findRequiredView(source, R.id.view_videoscrentouch, "field 'mViewVideoscrentouch'");
    // The description names both the field and the method because this view is bound twice, once
    // as a field and once as a click source, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'mIvReturn' and method 'onViewClicked'");
    target.mIvReturn = Utils.castView(view, R.id.iv_return, "field 'mIvReturn'", ImageView.class);
    ivReturnClickView = view;
    // Butterknife's debouncing listener ignores a click that arrives before the main thread has
    // finished with the previous one from any debounced view. A fast double tap therefore reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same method with the clicked view, so onViewClicked receives
        // p0 and must tell the return, play state, clarity, fullscreen and screen views apart
        // itself, for example by id.
        target.onViewClicked(p0);
      }
    });
    // Same pattern as the return button: find the view, cast it into the field, remember it for
    // unbind, then attach the listener.
    view = Utils.findRequiredView(source, R.id.iv_playstate, "field 'mIvPlaystate' and method 'onViewClicked'");
    target.mIvPlaystate = Utils.castView(view, R.id.iv_playstate, "field 'mIvPlaystate'", ImageView.class);
    ivPlaystateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These time labels and this seek bar are bound as fields only and get no listener here, so
    // any seek handling has to be set up by the fragment itself.
    target.mTvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_currentTime, "field 'mTvCurrentTime'", TextView.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekbar'", SeekBar.class);
    target.mTvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_totalTime, "field 'mTvTotalTime'", TextView.class);
    // The listener is attached to the very instance stored in mTvSwitchClarity, so replacing that
    // field later does not move the click handling.
    view = Utils.findRequiredView(source, R.id.tv_switch_clarity, "field 'mTvSwitchClarity' and method 'onViewClicked'");
    target.mTvSwitchClarity = Utils.castView(view, R.id.tv_switch_clarity, "field 'mTvSwitchClarity'", TextView.class);
    tvSwitchClarityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fullscreen, "field 'mIvFullscreen' and method 'onViewClicked'");
    target.mIvFullscreen = Utils.castView(view, R.id.iv_fullscreen, "field 'mIvFullscreen'", ImageView.class);
    ivFullscreenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as an untyped View, with no listener attached here.
    target.mViewShowSmallVideo = Utils.findRequiredView(source, R.id.view_show_small_video, "field 'mViewShowSmallVideo'");
    target.mClVideocontroll = Utils.findRequiredViewAsType(source, R.id.cl_videocontroll, "field 'mClVideocontroll'", ConstraintLayout.class);
    target.mIvVideotouch = Utils.findRequiredViewAsType(source, R.id.iv_videotouch, "field 'mIvVideotouch'", ConstraintLayout.class);
    target.mViewGradient = Utils.findRequiredView(source, R.id.view_gradient, "field 'mViewGradient'");
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
    target.mTvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTvTeacherName'", TextView.class);
    target.mTvClassRoomName = Utils.findRequiredViewAsType(source, R.id.tv_class_room_name, "field 'mTvClassRoomName'", TextView.class);
    // The cast requires the layout to declare MarqueeTextView, or a subclass, at tv_time; a plain
    // TextView there fails the lookup.
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", MarqueeTextView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mFrameLayout'", ConstraintLayout.class);
    target.mDivider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'mDivider'", LinearLayout.class);
    target.mTabResource = Utils.findRequiredViewAsType(source, R.id.tab_resource, "field 'mTabResource'", MyTabView.class);
    target.mTabRemark = Utils.findRequiredViewAsType(source, R.id.tab_remark, "field 'mTabRemark'", MyTabView.class);
    target.mRlTab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'mRlTab'", LinearLayout.class);
    target.mViewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
    // Cast directly to NoScrollViewPager, so the layout must use that class or a subclass at
    // view_pager; a plain ViewPager would throw here.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", NoScrollViewPager.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", ConstraintLayout.class);
    target.mClBodplayRoot = Utils.findRequiredViewAsType(source, R.id.cl_bodplay_root, "field 'mClBodplayRoot'", ConstraintLayout.class);
    // The like and favourite icons are bound as fields only; no listener is set on them in this
    // class.
    target.mIvLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'mIvLike'", ImageView.class);
    target.mIvFav = Utils.findRequiredViewAsType(source, R.id.iv_fav, "field 'mIvFav'", ImageView.class);
    // This is the fifth and last view wired to onViewClicked; unbind detaches its listener through
    // tvScreenClickView.
    view = Utils.findRequiredView(source, R.id.tv_screen, "field 'mTvScreen' and method 'onViewClicked'");
    target.mTvScreen = Utils.castView(view, R.id.tv_screen, "field 'mTvScreen'", TextView.class);
    tvScreenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as fields only, like the icons above; updating their text is left to the fragment.
    target.mTvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'mTvLike'", TextView.class);
    target.mTvFav = Utils.findRequiredViewAsType(source, R.id.tv_fav, "field 'mTvFav'", TextView.class);
  }

  /**
   * Drops every reference to the bound views so the fragment no longer holds its old view
   * hierarchy. It may be called at most once for each binding.
   */
  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the lines below can still
    // reset the fragment's fields.
    BodFragment target = this.target;
    // A second call finds null here and throws with a clear message, instead of failing later with
    // a NullPointerException on the already cleared click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding no longer references the fragment, whatever happens in the
    // lines below.
    this.target = null;

    // Each bound field is reset to null. Fragment code that reads any of these fields after unbind
    // will hit a NullPointerException, so it must run only while bound or check for null.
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
    target.mAppVideoFinish = null;
    target.mAppVideoTitle = null;
    target.mAppVideoTopBox = null;
    target.mAppVideoBox = null;
    target.mVideoWaitView = null;
    target.mViewVideoscrentouch = null;
    target.mIvReturn = null;
    target.mIvPlaystate = null;
    target.mTvCurrentTime = null;
    target.mSeekbar = null;
    target.mTvTotalTime = null;
    target.mTvSwitchClarity = null;
    target.mIvFullscreen = null;
    target.mViewShowSmallVideo = null;
    target.mClVideocontroll = null;
    target.mIvVideotouch = null;
    target.mViewGradient = null;
    target.mTvCourseName = null;
    target.mTvTeacherName = null;
    target.mTvClassRoomName = null;
    target.mTvTime = null;
    target.mFrameLayout = null;
    target.mDivider = null;
    target.mTabResource = null;
    target.mTabRemark = null;
    target.mRlTab = null;
    target.mViewDivider = null;
    target.mViewPager = null;
    target.mLayoutBottom = null;
    target.mClBodplayRoot = null;
    target.mIvLike = null;
    target.mIvFav = null;
    target.mTvScreen = null;
    target.mTvLike = null;
    target.mTvFav = null;

    // Listeners are removed through the remembered views, because the fragment's own fields were
    // just set to null. The anonymous listeners capture target, so clearing them stops a surviving
    // view from keeping the fragment reachable.
    ivReturnClickView.setOnClickListener(null);
    ivReturnClickView = null;
    ivPlaystateClickView.setOnClickListener(null);
    ivPlaystateClickView = null;
    tvSwitchClarityClickView.setOnClickListener(null);
    tvSwitchClarityClickView = null;
    ivFullscreenClickView.setOnClickListener(null);
    ivFullscreenClickView = null;
    tvScreenClickView.setOnClickListener(null);
    tvScreenClickView = null;
  }
}
