// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: only the members this app calls.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * A fragment on the stack of {@link SupportActivity}.
 * <p>
 * Visibility: a fragment is "support visible" while it is resumed, not hidden, its user visible
 * hint is set (a ViewPager page that is not the current one has it cleared) and its parent, if it
 * is a SupportFragment, is support visible. {@link #onSupportVisible()} and
 * {@link #onSupportInvisible()} are called on each change: when the fragment is started or shown
 * again after the fragment above it pops, when another fragment is started over it, on
 * resume/pause, and for ViewPager pages when the page is selected or left.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    private boolean mSupportVisible;

    /** Puts {@code toFragment} on top of this fragment's stack, hiding the current top. */
    public void start(ISupportFragment toFragment) {
        FragmentStack.start(this, toFragment, null);
    }

    /**
     * Like {@link #start}; when {@code toFragment} pops, this fragment's
     * {@link #onFragmentResult} gets {@code requestCode} and what it passed to
     * {@link #setFragmentResult} (RESULT_CANCELED and null if nothing).
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        FragmentStack.start(this, toFragment, requestCode);
    }

    /** Pops the top fragment of this fragment's stack. */
    public void pop() {
        FragmentStack.pop(this);
    }

    /** The fragment of this class in this fragment's FragmentManager, or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getFragmentManager(), fragmentClass);
    }

    /** The fragment of this class among this fragment's children, or null. */
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        if (getHost() == null) return null;
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = FragmentStack.args(this);
        args.putInt(FragmentStack.ARG_RESULT_CODE, resultCode);
        args.putBundle(FragmentStack.ARG_RESULT_DATA, bundle);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    /** Called once the fragment has entered (there is no enter animation: after its view is created). */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    protected void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = getView();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canBeVisible()) setSupportVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) return;
        if (hidden) {
            setSupportVisible(false);
        } else if (canBeVisible()) {
            setSupportVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed()) return;
        if (!isVisibleToUser) {
            setSupportVisible(false);
        } else if (canBeVisible()) {
            setSupportVisible(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed (popped), not just destroyed with its activity: hand the result to the starter.
        if (isRemoving()) {
            FragmentStack.deliverResult(this);
        }
    }

    private boolean canBeVisible() {
        if (isHidden() || !getUserVisibleHint()) return false;
        Fragment parent = getParentFragment();
        if (parent instanceof ISupportFragment) return ((ISupportFragment) parent).isSupportVisible();
        return parent == null || !parent.isHidden();
    }

    private void setSupportVisible(boolean visible) {
        if (visible == mSupportVisible) return;
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (getHost() == null) return;
        List<Fragment> children = getChildFragmentManager().getFragments();
        for (Fragment child : children) {
            if (!(child instanceof SupportFragment)) continue;
            SupportFragment supportChild = (SupportFragment) child;
            if (!visible) {
                supportChild.setSupportVisible(false);
            } else if (supportChild.isResumed() && supportChild.canBeVisible()) {
                supportChild.setSupportVisible(true);
            }
        }
    }
}
