/*
 * Binds a LiveActivityV3 to its views. The one-argument constructor uses the window's decor view
 * as the lookup root, and the two-argument one finds each required view by id, casts it to its
 * declared type and stores it in the activity's field. Six of them (the switch text and the
 * thumbs-up, take-photo, return, feedback and download icons) also get a debouncing click listener
 * that forwards to the activity's single onViewClicked. Their references are kept here so unbind
 * can detach them. unbind nulls every bound field, removes those listeners and throws if called a
 * second time.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.MarqueeTextView;

public class LiveActivityV3_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks the binding as already released.
     */
    private LiveActivityV3 target;

    /**
     * Each of the six view fields holds a clickable view so unbind can remove its listener; they
     * are assigned only in the constructor and nulled only in unbind.
     */
    private View view1c4;
    private View view1bd;
    private View view1bc;
    private View view1be;
    private View view208;
    private View view1ab;

    @UiThread
    public LiveActivityV3_ViewBinding(LiveActivityV3 target) {
        // Searches the whole window content, so it only works after the activity's layout is set;
        // a missing id makes the lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LiveActivityV3_ViewBinding(final LiveActivityV3 target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType looks up and casts in one step and throws with the quoted field
        // description if the id is absent or the type differs, so layout changes must keep these
        // ids and types.
        target.tvLiveTitle = Utils.findRequiredViewAsType(source, R.id.tv_live_title, "field 'tvLiveTitle'", MarqueeTextView.class);
        view = Utils.findRequiredView(source, R.id.tv_live_switch, "field 'tvLiveSwitch' and method 'onViewClicked'");
        target.tvLiveSwitch = Utils.castView(view, R.id.tv_live_switch, "field 'tvLiveSwitch'", TextView.class);
        view1c4 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread runs its pending
        // reset, so a rapid double tap yields one call. All six views share onViewClicked, which
        // must tell them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_live_thumbup, "field 'ivLiveThumbup' and method 'onViewClicked'");
        target.ivLiveThumbup = Utils.castView(view, R.id.iv_live_thumbup, "field 'ivLiveThumbup'", ImageView.class);
        view1bd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_live_takephoto, "field 'ivLiveTakephoto' and method 'onViewClicked'");
        target.ivLiveTakephoto = Utils.castView(view, R.id.iv_live_takephoto, "field 'ivLiveTakephoto'", ImageView.class);
        view1bc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_live_return, "field 'ivlivereturn' and method 'onViewClicked'");
        target.ivlivereturn = Utils.castView(view, R.id.iv_live_return, "field 'ivlivereturn'", ImageView.class);
        view1be = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler are only looked up and cast; nothing is kept here for
        // them, since unbind only nulls the activity's field.
        target.clLiveTitle = Utils.findRequiredViewAsType(source, R.id.cl_live_title, "field 'clLiveTitle'", LinearLayout.class);
        target.ivTakepic = Utils.findRequiredViewAsType(source, R.id.iv_takepic, "field 'ivTakepic'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_live_material, "field 'mRecyclerView'", RecyclerView.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawable_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mwebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mwebview'", WebView.class);
        target.mClRightLayout = Utils.findRequiredViewAsType(source, R.id.cl_right_layout, "field 'mClRightLayout'", ConstraintLayout.class);
        target.spLiveChoice = Utils.findRequiredViewAsType(source, R.id.sp_live_choice, "field 'spLiveChoice'", TextView.class);
        target.spDefinitionChoice = Utils.findRequiredViewAsType(source, R.id.sp_definition_choice, "field 'spDefinitionChoice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_liveplay_fedback, "field 'mIvLiveplayFedback' and method 'onViewClicked'");
        target.mIvLiveplayFedback = Utils.castView(view, R.id.iv_liveplay_fedback, "field 'mIvLiveplayFedback'", ImageView.class);
        view208 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_live_download, "field 'mIvLiveDownload' and method 'onViewClicked'");
        target.mIvLiveDownload = Utils.castView(view, R.id.iv_live_download, "field 'mIvLiveDownload'", ImageView.class);
        view1ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvSwitchRes = Utils.findRequiredViewAsType(source, R.id.tv_switch_res, "field 'mTvSwitchRes'", TextView.class);
        target.mTvResNum = Utils.findRequiredViewAsType(source, R.id.tv_res_num, "field 'mTvResNum'", TextView.class);
        target.mTvDrawerOpen = Utils.findRequiredViewAsType(source, R.id.tv_drawer_open, "field 'mTvDrawerOpen'", TextView.class);
        target.mAppVideoBox = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'mAppVideoBox'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveActivityV3 target = this.target;
        // A second unbind finds target null and throws IllegalStateException, so each binding must
        // be released once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLiveTitle = null;
        target.tvLiveSwitch = null;
        target.ivLiveThumbup = null;
        target.ivLiveTakephoto = null;
        target.ivlivereturn = null;
        target.clLiveTitle = null;
        target.ivTakepic = null;
        target.mRecyclerView = null;
        target.mDrawerLayout = null;
        target.mwebview = null;
        target.mClRightLayout = null;
        target.spLiveChoice = null;
        target.spDefinitionChoice = null;
        target.mIvLiveplayFedback = null;
        target.mIvLiveDownload = null;
        target.mTvSwitchRes = null;
        target.mTvResNum = null;
        target.mTvDrawerOpen = null;
        target.mAppVideoBox = null;

        // Listeners are removed after the fields are cleared. Each view field is still non-null
        // here, since the constructor assigns all six before a binding exists.
        view1c4.setOnClickListener(null);
        view1c4 = null;
        view1bd.setOnClickListener(null);
        view1bd = null;
        view1bc.setOnClickListener(null);
        view1bc = null;
        view1be.setOnClickListener(null);
        view1be = null;
        view208.setOnClickListener(null);
        view208 = null;
        view1ab.setOnClickListener(null);
        view1ab = null;
    }
}
