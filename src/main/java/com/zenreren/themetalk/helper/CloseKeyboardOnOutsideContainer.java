/*
 * A full-screen FrameLayout that, once given a KeyboardCallback, closes the soft keyboard and
 * emoji panel when a press lands outside the input area. The callback reports what is showing and
 * decides what counts as outside. InputMethodUtils.enableCloseKeyboardOnTouchOutside builds it
 * with an Activity and adds it over the content view.
 */
package com.zenreren.themetalk.helper;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenreren.themetalk.common.KeyboardCallback;

/**
 * 全屏容器，关闭键盘和表情面板
 */
public class CloseKeyboardOnOutsideContainer extends FrameLayout {
    private static final String TAG = "CloseKeyboardOnOutsideC";

    /**
     * Optional; while null, every touch goes to disposeKeyboard instead of the callback-driven
     * path.
     */
    private KeyboardCallback keyboardCallback;

    public void setKeyboardCallback(KeyboardCallback keyboardCallback) {
        this.keyboardCallback = keyboardCallback;
    }

    public CloseKeyboardOnOutsideContainer(Context context) {
        this(context,null);
    }

    public CloseKeyboardOnOutsideContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseKeyboardOnOutsideContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (keyboardCallback == null) {
            disposeKeyboard(ev);
        } else {
            disposeKeyboardView(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void disposeKeyboard(MotionEvent ev) {

    }

    private void disposeKeyboardView(MotionEvent ev) {
        // Needs the view to be built with an Activity context, as
        // enableCloseKeyboardOnTouchOutside does; any other context fails this cast.
        Activity activity = (Activity) getContext();

        boolean keyborad = keyboardCallback.isKeyboradShowing();
        boolean emotionPanel = keyboardCallback.isEmotionPanelShowing();

        // Only ACTION_DOWN is checked, so one press gives one check rather than one per move
        // event.
        if((keyborad||emotionPanel) && ev.getAction() == MotionEvent.ACTION_DOWN){

            // y is relative to this container, which fills the window, and the callback judges it
            // against its own layout.
            int y = (int) ev.getY();

            if(keyboardCallback.isTouchKeyboardOutside(y)){

                if(keyborad){
                    InputMethodUtils.hideKeyboard(activity.getCurrentFocus());
                }
                if(emotionPanel){
                    keyboardCallback.hideEmotionPanel();
                }
                // Called after both hides, so the callback sees the final state.
                keyboardCallback.touchedOutside();
            }

        }

    }
}
