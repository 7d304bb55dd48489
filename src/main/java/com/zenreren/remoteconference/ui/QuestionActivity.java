/*
 * Hosts the question-and-answer screen. onCreate registers the activity with AppManager, makes the
 * status bar see-through, and loads a QuestionFragment built from the "conferenceID" and
 * "questionId" extras. A fragment can take over key input by setting a FragmentKeyeventListener.
 * onDestroy clears the static mInstance and removes the activity from AppManager.
 */
package com.zenreren.remoteconference.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.AppManager;
import com.zenreren.remoteconference.ui.fragment.QuestionFragment;
import com.zenreren.remoteconference.util.FragmentKeyeventListener;

import java.lang.reflect.Field;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 问答
 */

public class QuestionActivity extends SupportActivity {
    public static QuestionActivity mInstance;

    private FragmentKeyeventListener fragmentKeyeventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        AppManager.getAppManager().addActivity(this);
        mInstance = this;

        String conferenceID = getIntent().getStringExtra("conferenceID");
        String questionId = getIntent().getStringExtra("questionId");

        if (Build.VERSION.SDK_INT >= 19) {// 透明状态栏
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // On Android N and later, the decor view's private semi-transparent status bar
                    // colour is set to transparent by reflection. If the class or field cannot be
                    // reached, the exception is only printed and onCreate carries on.
                    @SuppressLint("PrivateApi") String packageName = "com.android.internal.policy.DecorView";
                    Class<?> decorViewClazz = Class.forName(packageName);
                    @SuppressLint("SoonBlockedPrivateApi") Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // After a recreation the fragment manager restores the earlier QuestionFragment. A new
        // root is therefore only loaded when none is found, or two would stack in fl_container.
        if (findFragment(QuestionFragment.class) == null) {
            loadRootFragment(R.id.fl_container, QuestionFragment.newInstance(conferenceID, questionId));
        }
    }

    public void setFragmentKeyeventListener(FragmentKeyeventListener fragmentKeyeventListener) {
        this.fragmentKeyeventListener = fragmentKeyeventListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true marks the event as consumed. While a listener is set, every key,
        // including back, goes only to it and never reaches the activity's own handling.
        if (this.fragmentKeyeventListener != null) {
            this.fragmentKeyeventListener.onFragmentKeyEvent(event);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    /**
     * Clearing mInstance and leaving AppManager here keeps both from pointing at a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInstance = null;
        AppManager.getAppManager().removeActivity(this);
    }
}
