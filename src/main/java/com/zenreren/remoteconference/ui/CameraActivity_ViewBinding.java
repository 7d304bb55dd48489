/*
 * Connects CameraActivity to its layout: it looks up the preview image and the three buttons by
 * ID, stores them in the activity's fields, and routes clicks on the return, take and switch
 * buttons to onViewClicked. unbind reverses this by clearing the fields and detaching the
 * listeners, and it may run only once.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners even after the
   * activity's fields are cleared.
   */
  private View view7f090226;

  private View view7f090225;

  private View view7f090220;

  public CameraActivity_ViewBinding(CameraActivity target) {
    // Uses the window's decor view as the root, so every ID is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    target.ivTakePreview = Utils.findRequiredViewAsType(source, R.id.iv_take_preview, "field 'ivTakePreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_takephoto_return, "field 'ivTakephotoReturn' and method 'onViewClicked'");
    target.ivTakephotoReturn = Utils.castView(view, R.id.iv_takephoto_return, "field 'ivTakephotoReturn'", TextView.class);
    view7f090226 = view;
    // All three buttons share onViewClicked, which tells them apart by view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_takephoto, "field 'ivTakephoto' and method 'onViewClicked'");
    target.ivTakephoto = Utils.castView(view, R.id.iv_takephoto, "field 'ivTakephoto'", ImageView.class);
    view7f090225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_camera, "field 'ivSwitchCamera' and method 'onViewClicked'");
    target.ivSwitchCamera = Utils.castView(view, R.id.iv_switch_camera, "field 'ivSwitchCamera'", ImageView.class);
    view7f090220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // A second call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTakePreview = null;
    target.ivTakephotoReturn = null;
    target.ivTakephoto = null;
    target.ivSwitchCamera = null;

    view7f090226.setOnClickListener(null);
    view7f090226 = null;
    view7f090225.setOnClickListener(null);
    view7f090225 = null;
    view7f090220.setOnClickListener(null);
    view7f090220 = null;
  }
}
