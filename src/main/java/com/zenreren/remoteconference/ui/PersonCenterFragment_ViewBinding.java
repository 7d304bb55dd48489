/*
 * Connects PersonCenterFragment's annotated fields to views in its inflated layout and sends their
 * clicks to onViewClicked. The constructor looks up each required view by id, casts it to the
 * field's type and stores it in the target. Each clickable view gets a DebouncingOnClickListener
 * and is also kept in a private field. unbind reverses all of this, nulling the target's fields
 * and removing the listeners, and it may run only once per binding.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.HomeItemView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonCenterFragment_ViewBinding implements Unbinder {
    /**
     * The target stays set until unbind, and its null value is what marks the bindings as already
     * cleared.
     */
    private PersonCenterFragment target;

    /**
     * These fields keep each clickable view so unbind can still remove its listener after the
     * target's fields have been nulled.
     */
    private View view2131296815;
    private View view2131296776;
    private View view2131296661;
    private View view2131297344;
    private View view2131296676;
    private View view2131297502;
    private View view2131296675;
    private View view2131296674;
    private View view2131296673;
    private View view2131296660;

    @UiThread
    public PersonCenterFragment_ViewBinding(final PersonCenterFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent from source. The description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_userhead, "field 'ivUserhead' and method 'onViewClicked'");
        target.ivUserhead = Utils.castView(view, R.id.iv_userhead, "field 'ivUserhead'", CircleImageView.class);
        view2131296815 = view;
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a quick double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handling are only looked up and cast to their field type.
        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
        target.tvUsernumber = Utils.findRequiredViewAsType(source, R.id.tv_usernumber, "field 'tvUsernumber'", TextView.class);
        target.tvUsergrade = Utils.findRequiredViewAsType(source, R.id.tv_usergrade, "field 'tvUsergrade'", TextView.class);
        view = Utils.findRequiredView(source, R.id.id_home_my_download, "field 'idHomeMyDownload' and method 'onViewClicked'");
        target.idHomeMyDownload = Utils.castView(view, R.id.id_home_my_download, "field 'idHomeMyDownload'", HomeItemView.class);
        view2131296776 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_home_security_setup, "field 'idHomeSecuritySetup' and method 'onViewClicked'");
        target.idHomeSecuritySetup = Utils.castView(view, R.id.id_home_security_setup, "field 'idHomeSecuritySetup'", HomeItemView.class);
        view2131296661 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_home_clear_cache, "field 'idHomeClearCache' and method 'onViewClicked'");
        target.idHomeClearCache = Utils.castView(view, R.id.id_home_clear_cache, "field 'idHomeClearCache'", HomeItemView.class);
        view2131296660 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_home_about_system, "field 'idHomeAboutSystem' and method 'onViewClicked'");
        target.idHomeAboutSystem = Utils.castView(view, R.id.id_home_about_system, "field 'idHomeAboutSystem'", HomeItemView.class);
        view2131296673 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exit, "field 'tvExit' and method 'onViewClicked'");
        target.tvExit = Utils.castView(view, R.id.tv_exit, "field 'tvExit'", TextView.class);
        view2131297344 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This field is read by onResume and clearCache, and after unbind it is null.
        target.tv_mCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_mCacheSize, "field 'tv_mCacheSize'", TextView.class);
        view = Utils.findRequiredView(source, R.id.id_home_mycollect, "field 'idHomeMycollect' and method 'onViewClicked'");
        target.idHomeMycollect = Utils.castView(view, R.id.id_home_mycollect, "field 'idHomeMycollect'", HomeItemView.class);
        view2131296676 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_home_myvideo, "field 'idHomeMyvideo' and method 'onViewClicked'");
        target.idHomeMyvideo = Utils.castView(view, R.id.id_home_myvideo, "field 'idHomeMyvideo'", HomeItemView.class);
        view2131297502 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_touchDetailInfo, "field 'viewTouchDetailInfo' and method 'onViewClicked'");
        // Both of these fields are declared as plain View, so no cast is needed.
        target.viewTouchDetailInfo = view;
        view2131296674 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_personcenter_return, "field 'ivpersoncenterreturn' and method 'onViewClicked'");
        target.ivpersoncenterreturn = view;
        view2131296675 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PersonCenterFragment target = this.target;
        // Repeating unbind is rejected here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the target's fields is what makes clearCache's null check on tv_mCacheSize skip
        // updating a view that is gone.
        target.ivUserhead = null;
        target.tvUsername = null;
        target.tvUsernumber = null;
        target.tvUsergrade = null;
        target.idHomeMyDownload = null;
        target.idHomeSecuritySetup = null;
        target.idHomeClearCache = null;
        target.idHomeAboutSystem = null;
        target.tvExit = null;
        target.tv_mCacheSize = null;
        target.idHomeMycollect = null;
        target.idHomeMyvideo = null;
        target.viewTouchDetailInfo = null;
        target.ivpersoncenterreturn = null;

        // Removing each listener drops its reference to the target, so the views no longer keep
        // the fragment reachable.
        view2131296815.setOnClickListener(null);
        view2131296815 = null;
        view2131296776.setOnClickListener(null);
        view2131296776 = null;
        view2131296661.setOnClickListener(null);
        view2131296661 = null;
        view2131297344.setOnClickListener(null);
        view2131297344 = null;
        view2131296676.setOnClickListener(null);
        view2131296676 = null;
        view2131297502.setOnClickListener(null);
        view2131297502 = null;
        view2131296675.setOnClickListener(null);
        view2131296675 = null;
        view2131296674.setOnClickListener(null);
        view2131296674 = null;
        view2131296673.setOnClickListener(null);
        view2131296673 = null;
        view2131296660.setOnClickListener(null);
        view2131296660 = null;
    }
}
