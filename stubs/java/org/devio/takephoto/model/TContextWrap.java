// Stand-in for TakePhoto 4.x (org.devio.takephoto), which no registry serves: only the members this app calls.
package org.devio.takephoto.model;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * The activity or fragment that starts the pickers and asks for permissions, so that results come
 * back to it.
 */
public class TContextWrap {

    private final Activity activity;
    private final Fragment fragment;

    private TContextWrap(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity, null);
    }

    public static TContextWrap of(Fragment fragment) {
        return new TContextWrap(null, fragment);
    }

    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
