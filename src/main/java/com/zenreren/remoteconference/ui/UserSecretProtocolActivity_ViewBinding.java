/*
 * Connects UserSecretProtocolActivity's view fields and click handler to its layout, and undoes
 * that connection in unbind. The one-argument constructor searches the activity's decor view,
 * while the two-argument form searches any given root.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class UserSecretProtocolActivity_ViewBinding implements Unbinder {
  private UserSecretProtocolActivity target;

  private View viewReturn;

  public UserSecretProtocolActivity_ViewBinding(UserSecretProtocolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserSecretProtocolActivity_ViewBinding(final UserSecretProtocolActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if tv_return is absent; the message names both the field and the method that depend
    // on it.
    view = Utils.findRequiredView(source, R.id.tv_return, "field 'ivAboutReturn' and method 'onClick'");
    target.ivAboutReturn = Utils.castView(view, R.id.tv_return, "field 'ivAboutReturn'", TextView.class);
    // Kept so that unbind can still detach the click listener after the target's field has been
    // cleared.
    viewReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvAboutTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvAboutTitle'", TextView.class);
    target.tvProtocolContent = Utils.findRequiredViewAsType(source, R.id.tv_protocol_content, "field 'tvProtocolContent'", TextView.class);
  }

  @Override
  public void unbind() {
    UserSecretProtocolActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAboutReturn = null;
    target.tvAboutTitle = null;
    target.tvProtocolContent = null;

    viewReturn.setOnClickListener(null);
    viewReturn = null;
  }
}
