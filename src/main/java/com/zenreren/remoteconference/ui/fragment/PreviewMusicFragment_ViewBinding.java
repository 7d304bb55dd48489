/*
 * Binds the views of a music preview layout to a PreviewMusicFragment's fields and routes clicks
 * on five image buttons (return, download, back, play, speed) to its one onClick(View) method. The
 * constructor looks up each view by id in the source view, casts it to the field's type and stores
 * it on the target. Each clickable view is also kept in a private field so unbind can detach its
 * listener later. unbind may run only once; after it, the fragment's view fields are null again.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.MarqueeTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PreviewMusicFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets this to null, which is how a second unbind call is
     * detected.
     */
    private PreviewMusicFragment target;

    /**
     * These clickable views are kept only so unbind can remove their listeners.
     */
    private View returnClickView;
    private View downloadClickView;
    private View backClickView;
    private View playClickView;
    private View speedClickView;

    public PreviewMusicFragment_ViewBinding(final PreviewMusicFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, naming the quoted field and method, when
        // the id is absent from the layout. castView throws if the view has another type. A layout
        // change therefore fails here at bind time, not later as a null in the fragment.
        view = Utils.findRequiredView(source, R.id.iv_cloudbod_return, "field 'ivCloudbodReturn' and method 'onClick'");
        target.ivCloudbodReturn = Utils.castView(view, R.id.iv_cloudbod_return, "field 'ivCloudbodReturn'", ImageView.class);
        returnClickView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself on
        // the next main-thread pass, so a double tap reaches target.onClick once. Because all five
        // buttons share that method, the fragment must tell them apart by the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no click handler are looked up and cast in one step.
        target.tvCloudbodCoursename = Utils.findRequiredViewAsType(source, R.id.tv_cloudbod_coursename, "field 'tvCloudbodCoursename'", MarqueeTextView.class);
        view = Utils.findRequiredView(source, R.id.iv_cloudbod_download, "field 'ivCloudbodDownload' and method 'onClick'");
        target.ivCloudbodDownload = Utils.castView(view, R.id.iv_cloudbod_download, "field 'ivCloudbodDownload'", ImageView.class);
        downloadClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlCloudbodTitile = Utils.findRequiredViewAsType(source, R.id.rl_cloudbod_titile, "field 'rlCloudbodTitile'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_cloudbod_back, "field 'ivCloudbodBack' and method 'onClick'");
        target.ivCloudbodBack = Utils.castView(view, R.id.iv_cloudbod_back, "field 'ivCloudbodBack'", ImageView.class);
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cloudbod_play, "field 'ivCloudbodPlay' and method 'onClick'");
        target.ivCloudbodPlay = Utils.castView(view, R.id.iv_cloudbod_play, "field 'ivCloudbodPlay'", ImageView.class);
        playClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cloudbod_speed, "field 'ivCloudbodSpeed' and method 'onClick'");
        target.ivCloudbodSpeed = Utils.castView(view, R.id.iv_cloudbod_speed, "field 'ivCloudbodSpeed'", ImageView.class);
        speedClickView = view;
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

        target.cIvDisk = Utils.findRequiredViewAsType(source, R.id.civ_disk, "field 'cIvDisk'", CircleImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and its field nulled before anything is cleared, so a
        // second call hits the null check and throws instead of running on a released fragment.
        PreviewMusicFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing every bound field means the fragment keeps no reference to the destroyed view
        // hierarchy. Fragment code that runs after this must expect nulls.
        target.ivCloudbodReturn = null;
        target.tvCloudbodCoursename = null;
        target.ivCloudbodDownload = null;
        target.rlCloudbodTitile = null;
        target.ivCloudbodBack = null;
        target.ivCloudbodPlay = null;
        target.ivCloudbodSpeed = null;
        target.tvCurrentTime = null;
        target.seekBarTime = null;
        target.tvTotalTime = null;
        target.rlCloudbodAdmin = null;
        target.cIvDisk = null;

        // Removing each listener cuts the link from the view back to the fragment through the
        // anonymous listener; the held view reference is then dropped.
        returnClickView.setOnClickListener(null);
        returnClickView = null;
        downloadClickView.setOnClickListener(null);
        downloadClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
        playClickView.setOnClickListener(null);
        playClickView = null;
        speedClickView.setOnClickListener(null);
        speedClickView = null;
    }
}
