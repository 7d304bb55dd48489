// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: only the members this app calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment stack on an androidx FragmentManager. The root is added to a container without a
 * back stack entry; every start adds the new fragment to the same container, hides the fragment
 * that was on top and records one back stack entry, so popping the entry removes the started
 * fragment and shows the one below again. What a fragment needs to know about its place (the
 * container, the request code and who asked for the result) is kept in its arguments, so it
 * survives recreation.
 */
final class FragmentStack {

    static final String ARG_CONTAINER = "fragmentation_arg_container";
    static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    static final String ARG_REQUESTER = "fragmentation_arg_requester";
    static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";
    static final String ARG_RESULT_DATA = "fragmentation_arg_result_data";

    private FragmentStack() {
    }

    static Bundle args(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        return args;
    }

    private static boolean onStack(Fragment fragment) {
        Bundle args = fragment.getArguments();
        return args != null && args.containsKey(ARG_CONTAINER);
    }

    /** The fragment whose FragmentManager holds the stack that {@code fragment} belongs to. */
    private static Fragment stackFragment(Fragment fragment) {
        Fragment host = fragment;
        while (host != null && !onStack(host)) {
            host = host.getParentFragment();
        }
        return host != null ? host : fragment;
    }

    static void loadRoot(FragmentActivity activity, final int containerId, ISupportFragment root) {
        final Fragment fragment = (Fragment) root;
        args(fragment).putInt(ARG_CONTAINER, containerId);
        final FragmentManager fm = activity.getSupportFragmentManager();
        whenReady(activity, fm, new Runnable() {
            @Override
            public void run() {
                fm.beginTransaction().add(containerId, fragment, fragment.getClass().getName()).commit();
                execute(fm);
            }
        });
    }

    /**
     * Puts {@code to} on top of the stack that {@code from} (or, for a fragment inside a ViewPager
     * or another holder, its nearest ancestor on a stack) belongs to.
     */
    static void start(Fragment from, ISupportFragment to, Integer requestCode) {
        Fragment host = stackFragment(from);
        final FragmentManager fm = host.getFragmentManager();
        FragmentActivity activity = from.getActivity();
        if (fm == null || activity == null) return;
        final int containerId = onStack(host) ? host.getArguments().getInt(ARG_CONTAINER) : host.getId();

        final Fragment toFragment = (Fragment) to;
        Bundle args = args(toFragment);
        args.putInt(ARG_CONTAINER, containerId);
        if (requestCode != null) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            args.putStringArrayList(ARG_REQUESTER, tagPath(from));
        }
        whenReady(activity, fm, new Runnable() {
            @Override
            public void run() {
                Fragment top = SupportHelper.getTopFragment(fm);
                // Live fragments of one stack are the root plus one per back stack entry, so the
                // entry count makes the tag unique among them.
                String tag = toFragment.getClass().getName() + "#" + fm.getBackStackEntryCount();
                FragmentTransaction ft = fm.beginTransaction().add(containerId, toFragment, tag);
                if (top != null && top != toFragment) {
                    ft.hide(top);
                }
                ft.addToBackStack(tag).commit();
                execute(fm);
            }
        });
    }

    /** Pops the top entry of the stack that {@code fragment} belongs to. */
    static void pop(Fragment fragment) {
        FragmentManager fm = stackFragment(fragment).getFragmentManager();
        FragmentActivity activity = fragment.getActivity();
        if (fm == null || activity == null) return;
        pop(activity, fm);
    }

    static void pop(FragmentActivity activity, final FragmentManager fm) {
        whenReady(activity, fm, new Runnable() {
            @Override
            public void run() {
                if (fm.isDestroyed() || fm.getBackStackEntryCount() == 0) return;
                try {
                    fm.popBackStackImmediate();
                } catch (IllegalStateException e) {
                    // Called while this FragmentManager runs a transaction: pop right after it.
                    fm.popBackStack();
                }
            }
        });
    }

    /**
     * Runs the pending transactions at once. Called from inside a transaction (a lifecycle
     * callback of a fragment being moved) this is not allowed; the commit then runs right after.
     */
    private static void execute(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException ignored) {
        }
    }

    /** Runs {@code action} now, or once the activity is resumed if its state has been saved. */
    private static void whenReady(FragmentActivity activity, final FragmentManager fm, final Runnable action) {
        if (!fm.isStateSaved()) {
            action.run();
            return;
        }
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    source.getLifecycle().removeObserver(this);
                    if (!fm.isDestroyed()) action.run();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /**
     * The tags from the activity's FragmentManager down to {@code fragment}. A fragment added
     * without a tag cannot be found again, so the path then stops at its nearest tagged ancestor.
     */
    private static ArrayList<String> tagPath(Fragment fragment) {
        ArrayList<String> path = new ArrayList<>();
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f.getTag() == null) {
                path.clear();
            } else {
                path.add(0, f.getTag());
            }
        }
        return path;
    }

    private static Fragment findByPath(FragmentActivity activity, List<String> path) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = null;
        for (String tag : path) {
            fragment = fm.findFragmentByTag(tag);
            if (fragment == null) return null;
            fm = fragment.getChildFragmentManager();
        }
        return fragment;
    }

    /** Hands the result of a fragment started for result, which is being popped, to its starter. */
    static void deliverResult(Fragment popped) {
        Bundle args = popped.getArguments();
        FragmentActivity activity = popped.getActivity();
        if (args == null || activity == null || !args.containsKey(ARG_REQUESTER)) return;
        ArrayList<String> path = args.getStringArrayList(ARG_REQUESTER);
        args.remove(ARG_REQUESTER);
        Fragment requester = path == null || path.isEmpty() ? null : findByPath(activity, path);
        if (requester instanceof ISupportFragment) {
            ((ISupportFragment) requester).onFragmentResult(args.getInt(ARG_REQUEST_CODE),
                    args.getInt(ARG_RESULT_CODE, ISupportFragment.RESULT_CANCELED), args.getBundle(ARG_RESULT_DATA));
        }
    }

    /**
     * Gives the Back key to the visible child of {@code fragment} first (depth first), then to
     * {@code fragment}; true when one of them handled it.
     */
    static boolean dispatchBack(Fragment fragment) {
        if (fragment.isAdded()) {
            List<Fragment> children = fragment.getChildFragmentManager().getFragments();
            for (int i = children.size() - 1; i >= 0; i--) {
                Fragment child = children.get(i);
                if (child instanceof ISupportFragment && ((ISupportFragment) child).isSupportVisible()) {
                    if (dispatchBack(child)) return true;
                    break;
                }
            }
        }
        return fragment instanceof ISupportFragment && ((ISupportFragment) fragment).onBackPressedSupport();
    }
}
