/*
 * Connects AboutActivity's layout to its fields and click handler. The constructor looks up each
 * required view, stores it in the activity's field or in this object, and attaches a debouncing
 * click listener that calls the activity's onClick. unbind reverses this once by clearing the
 * activity's fields, detaching each listener and dropping the references held here.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View ivAboutReturnView;

  private View tvPersonAgreementView;

  private View tvPrivacyView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // The one-argument form binds against the window's decor view, so every lookup searches the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the description string names the
    // field and method that require it.
    view = Utils.findRequiredView(source, R.id.iv_about_return, "field 'ivAboutReturn' and method 'onClick'");
    target.ivAboutReturn = Utils.castView(view, R.id.iv_about_return, "field 'ivAboutReturn'", ImageView.class);
    ivAboutReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvaboutversion = Utils.findRequiredViewAsType(source, R.id.id_about_verion, "field 'tvaboutversion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_person_agreement, "method 'onClick'");
    tvPersonAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onClick'");
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAboutReturn = null;
    target.tvaboutversion = null;

    ivAboutReturnView.setOnClickListener(null);
    ivAboutReturnView = null;
    tvPersonAgreementView.setOnClickListener(null);
    tvPersonAgreementView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
  }
}
