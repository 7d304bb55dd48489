/*
 * Wires a DownloadFragment to its layout. The constructor looks up the return icon and the edit
 * text view in the given source view and stores each in the fragment's field. Clicks on both go to
 * the fragment's single onViewClicked through debouncing listeners. unbind reverses this and works
 * only once per binding.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class DownloadFragment_ViewBinding implements Unbinder {
    private DownloadFragment target;

    /**
     * Kept so unbind can detach the return icon's click listener; view309 does the same for the
     * edit text view.
     */
    private View view29d;
    private View view309;

    @UiThread
    public DownloadFragment_ViewBinding(final DownloadFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is missing, so a layout without
        // this view fails at bind time.
        view = Utils.findRequiredView(source, R.id.iv_download_return, "field 'ivDownloadReturn' and method 'onViewClicked'");
        target.ivDownloadReturn = Utils.castView(view, R.id.iv_download_return, "field 'ivDownloadReturn'", ImageView.class);
        view29d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_download_edit, "field 'mEditText' and method 'onViewClicked'");
        target.mEditText = Utils.castView(view, R.id.tv_download_edit, "field 'mEditText'", TextView.class);
        view309 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadFragment target = this.target;
        // A second call finds target already null and throws, so each binding can be released
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivDownloadReturn = null;
        target.mEditText = null;

        view29d.setOnClickListener(null);
        view29d = null;
        view309.setOnClickListener(null);
        view309 = null;
    }
}
