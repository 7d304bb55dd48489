// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: only the members this app calls.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Host of a fragment stack: {@link #loadRootFragment} puts the first fragment into a container,
 * {@link SupportFragment#start} stacks the next ones on it. Back goes to the top fragment (its
 * visible children first); if none handles it, {@link #onBackPressedSupport()} pops the top
 * fragment, or finishes the activity when only the root is left.
 */
public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentStack.loadRoot(this, containerId, toFragment);
    }

    /** The fragment of this class in the activity's FragmentManager, or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        Fragment top = SupportHelper.getTopFragment(getSupportFragmentManager());
        if (top != null && FragmentStack.dispatchBack(top)) {
            return;
        }
        onBackPressedSupport();
    }

    /** Back that no fragment handled: pop the top fragment, or finish when only the root is left. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            FragmentStack.pop(this, fm);
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
