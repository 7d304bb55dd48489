package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.AppManager;
import com.zenreren.remoteconference.ui.fragment.MainFragment;
import com.zenreren.remoteconference.util.FragmentKeyeventListener;
import com.zenreren.useraccount.userinfosetting.base.Personalset;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 主界面：以 MainFragment 为根，其他页面由 Fragment 的 start() 压栈。
 */
public class AppActivity extends SupportActivity {

    private FragmentKeyeventListener fragmentKeyeventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        AppManager.getAppManager().addActivity(this);
        // After recreation the restored root is reused.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
    }

    public void setFragmentKeyeventListener(FragmentKeyeventListener fragmentKeyeventListener) {
        this.fragmentKeyeventListener = fragmentKeyeventListener;
    }

    /**
     * Key events go first to the listener a fragment set (SearchFragment), while that fragment is
     * still added; an event the listener does not consume is dispatched as usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (fragmentKeyeventListener instanceof Fragment && !((Fragment) fragmentKeyeventListener).isAdded()) {
            fragmentKeyeventListener = null;
        }
        if (fragmentKeyeventListener != null && fragmentKeyeventListener.onFragmentKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The user info screen is started by Personalset from this activity (request 101), so its
     * result reaches the activity; it is handed on to the PersonCenterFragment that asked for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Personalset.REQUEST_USER_INFO) {
            PersonCenterFragment fragment = findFragment(PersonCenterFragment.class);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
