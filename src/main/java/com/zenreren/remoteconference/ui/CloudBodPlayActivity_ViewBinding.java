/*
 * Connects CloudBodPlayActivity's annotated fields to views found under a root view, and sends
 * taps on six image views to its onClick; ButterKnife.bind(this) in onCreate arrives here. The
 * one-argument constructor uses the window's decor view as that root. Every lookup is required: a
 * missing id or a wrong view type makes Utils throw, naming the field from the description string.
 * unbind() nulls the activity's fields and detaches the click listeners, and may run only once per
 * binding.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.MarqueeTextView;

public class CloudBodPlayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as released.
   */
  private CloudBodPlayActivity target;

  /**
   * These six fields keep the clickable views so unbind can remove their listeners after the
   * activity's own fields are nulled.
   */
  private View view2131296727;

  private View view2131296724;

  private View view2131296725;

  private View view2131296723;

  private View view2131296726;

  private View view2131296728;

  public CloudBodPlayActivity_ViewBinding(CloudBodPlayActivity target) {
    // Uses the decor view so every id in the activity's content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public CloudBodPlayActivity_ViewBinding(final CloudBodPlayActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception when the id is missing or the view has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_return, "field 'ivCloudbodReturn' and method 'onClick'");
    target.ivCloudbodReturn = Utils.castView(view, R.id.iv_cloudbod_return, "field 'ivCloudbodReturn'", ImageView.class);
    view2131296727 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    target.tvCloudbodCoursename = Utils.findRequiredViewAsType(source, R.id.tv_cloudbod_coursename, "field 'tvCloudbodCoursename'", MarqueeTextView.class);
    target.tvCloudbodClassroom = Utils.findRequiredViewAsType(source, R.id.tv_cloudbod_classroom, "field 'tvCloudbodClassroom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_disscuss, "field 'ivCloudbodDisscuss' and method 'onClick'");
    target.ivCloudbodDisscuss = Utils.castView(view, R.id.iv_cloudbod_disscuss, "field 'ivCloudbodDisscuss'", ImageView.class);
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_download, "field 'ivCloudbodDownload' and method 'onClick'");
    // Gets a listener like the other buttons, but onClick's switch has no case for this id.
    target.ivCloudbodDownload = Utils.castView(view, R.id.iv_cloudbod_download, "field 'ivCloudbodDownload'", ImageView.class);
    view2131296725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlCloudbodTitile = Utils.findRequiredViewAsType(source, R.id.rl_cloudbod_titile, "field 'rlCloudbodTitile'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_back, "field 'ivCloudbodBack' and method 'onClick'");
    target.ivCloudbodBack = Utils.castView(view, R.id.iv_cloudbod_back, "field 'ivCloudbodBack'", ImageView.class);
    view2131296723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_play, "field 'ivCloudbodPlay' and method 'onClick'");
    target.ivCloudbodPlay = Utils.castView(view, R.id.iv_cloudbod_play, "field 'ivCloudbodPlay'", ImageView.class);
    view2131296726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_speed, "field 'ivCloudbodSpeed' and method 'onClick'");
    target.ivCloudbodSpeed = Utils.castView(view, R.id.iv_cloudbod_speed, "field 'ivCloudbodSpeed'", ImageView.class);
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.seekBarTime = Utils.findRequiredViewAsType(source, R.id.seekBarTime, "field 'seekBarTime'", SeekBar.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.rlCloudbodAdmin = Utils.findRequiredViewAsType(source, R.id.rl_cloudbod_admin, "field 'rlCloudbodAdmin'", RelativeLayout.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
    target.mIvMusic = Utils.findRequiredViewAsType(source, R.id.iv_music, "field 'mIvMusic'", ImageView.class);
  }

  @Override
  public void unbind() {
    CloudBodPlayActivity target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so it no longer holds these views after unbinding.
    target.ivCloudbodReturn = null;
    target.tvCloudbodCoursename = null;
    target.tvCloudbodClassroom = null;
    target.ivCloudbodDisscuss = null;
    target.ivCloudbodDownload = null;
    target.rlCloudbodTitile = null;
    target.ivCloudbodBack = null;
    target.ivCloudbodPlay = null;
    target.ivCloudbodSpeed = null;
    target.tvCurrentTime = null;
    target.seekBarTime = null;
    target.tvTotalTime = null;
    target.rlCloudbodAdmin = null;
    target.mSpinner = null;
    target.mIvMusic = null;

    // Each listener is removed before its reference is dropped, so the view no longer points back
    // to the activity through the anonymous listener.
    view2131296727.setOnClickListener(null);
    view2131296727 = null;
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
    view2131296725.setOnClickListener(null);
    view2131296725 = null;
    view2131296723.setOnClickListener(null);
    view2131296723 = null;
    view2131296726.setOnClickListener(null);
    view2131296726 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
  }
}
