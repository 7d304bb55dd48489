// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: only the members this app calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;

/**
 * A fragment that lives on the fragment stack of {@link SupportActivity}: it is told when it comes
 * on top or is covered, gets the Back key first and can hand a result back to its starter.
 */
public interface ISupportFragment {

    /** Result code of a fragment that was popped without calling setFragmentResult. */
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    void onEnterAnimationEnd(Bundle savedInstanceState);

    /** @return true when the Back key was handled here. */
    boolean onBackPressedSupport();

    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
