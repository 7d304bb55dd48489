/*
 * Tracks the soft keyboard's visibility and height in static fields and wraps InputMethodManager
 * calls to show and hide it. detectKeyboard updates those fields from global layout passes and
 * tells a listener about open, close and height changes, so the emoji panel can match the
 * keyboard. The other helpers attach the touch-outside container, test touch positions, and set
 * the window's soft input mode. Because the state is static, it is shared by every Activity that
 * uses these helpers.
 */
package com.zenreren.themetalk.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zenreren.themetalk.common.KeyboardCallback;

/**
 * 软件盘的高度和展示隐藏
 */

public class InputMethodUtils {

    private static final String TAG = "InputMethodUtils";
    private static boolean sIsKeyboardShowing;//是否显示键盘

    /**
     * Starts at a default until detectKeyboard measures a real height. It also sets the detection
     * threshold.
     */
    private static int sKeyBoardHeight = DisplayKeyboardUtils.getDefaultKeyboardHeight();//键盘实际高度


    public static boolean isKeyboardShowing() {
        return sIsKeyboardShowing;
    }

    public static void setKeyboardShowing(boolean keyboardShowing) {
        sIsKeyboardShowing = keyboardShowing;
    }

    public static int getKeyBoardHeight() {
        return sKeyBoardHeight;
    }

    public static void setKeyBoardHeight(int keyBoardHeight) {
        sKeyBoardHeight = keyBoardHeight;
    }

    public static void hideKeyboard(View view) {
        Log.i(TAG, "hideKeyboard: ");
        // A null view or a detached view, which has no window token, is logged or ignored rather
        // than failing.
        if (view != null) {
            IBinder token = view.getWindowToken();
            if (token != null) {
                InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(token, 0);
            } else {
                Log.i(TAG, "hideKeyboard: token null");
            }
        }
    }

    public static void hideFourceKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Forces a show request, then toggles with HIDE_IMPLICIT_ONLY; the result depends on the
        // IME state left by the first call.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);

        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * 是否在键盘外点击
     */
    public static boolean isTouchKeyboardOutside(Activity activity, int y){
        View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            return false;
        }
        int[] location = new int[2];
        focusView.getLocationOnScreen(location);

        // Shifts y by the focused view's screen top minus the status bar height. For example, top
        // 1500, status bar 60 and y 1000 give 1000 − 1440 = −440.
        y = y - (location[1] - DisplayKeyboardUtils.getStatusBarHeight());

        focusView.getMeasuredHeight();

        // True when the touch is at or above the focused view's top edge.
        return y <= 0;
    }

    /**
     * 是否在键盘以外点击
     */
    public static boolean isTouchKeyboardOutside(int y, int height, int tabBarHeight){
        // With height 2000 and tabBarHeight 150, y 1800 gives 50, so true; y 1900 gives −50, so
        // false.
        return height - tabBarHeight - y >= 0;
    }

    /**
     * 设置点击空白区域关闭软盘(关闭表情面板)
     */
    public static void enableCloseKeyboardOnTouchOutside(Activity activity) {

        CloseKeyboardOnOutsideContainer container = new CloseKeyboardOnOutsideContainer(activity);

        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void enableCloseKeyboardOnTouchOutside(Activity activity, KeyboardCallback keyboardCallback) {

        CloseKeyboardOnOutsideContainer container = new CloseKeyboardOnOutsideContainer(activity);

        container.setKeyboardCallback(keyboardCallback);

        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface OnKeyboardEventListener {
        void onSoftKeyboardOpened();

        void onSoftKeyboardClosed();

        void updateEmotionPanelHeight(int height);
    }

    public static void detectKeyboard(Activity activity, OnKeyboardEventListener listener) {

        ViewGroup content = activity.findViewById(android.R.id.content);

        // addContentView appends children, so index 0 stays the activity's own layout when that
        // layout was set first.
        final View activityRootView = content.getChildAt(0);
        if (activityRootView == null) {
            return;
        }
        ViewTreeObserver treeObserver = activityRootView.getViewTreeObserver();
        if (treeObserver == null) {
            return;
        }
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                // Screen height minus the visible frame's height. For example, r.top 60 and
                // r.bottom 1400 on a 2340 screen give 2340 − 1340 = 1000.
                int heightDiff = DisplayKeyboardUtils.getScreenHeight() - (r.bottom - r.top);
                // Counts as up once the covered height reaches half the stored height, for example
                // 400 when the height is 800.
                boolean isKeyboardUp = heightDiff >= sKeyBoardHeight / 2;
                // The XOR is true only when the measured state differs from the stored one, so
                // callbacks fire on transitions only.
                if (isKeyboardUp ^ sIsKeyboardShowing) {
                    sIsKeyboardShowing = isKeyboardUp;
                    if (sIsKeyboardShowing) {

                        int statusBarHeight = DisplayKeyboardUtils.getStatusBarHeight();

                        // For example, 1000 − 60 = 940 becomes the new keyboard height.
                        int realKeyBoardHeight = heightDiff - statusBarHeight;

                        if (realKeyBoardHeight != sKeyBoardHeight) {
                            sKeyBoardHeight = realKeyBoardHeight;

                            if (listener != null) {
                                listener.updateEmotionPanelHeight(realKeyBoardHeight);
                            }

                            // After the first height change, this listener is detached, so this
                            // observer reports no later open or close events.
                            activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        if (listener != null) {
                            listener.onSoftKeyboardOpened();
                        }

                    } else {
                        if (listener != null) {
                            listener.onSoftKeyboardClosed();
                        }
                    }
                }
            }
        });
    }

    /**
     * 更新输入法模式
     */
    public static void updateSoftInputMethod(Activity activity, int mode) {
        Log.i(TAG, "updateSoftInputMethod: ");

        // A finishing activity keeps its current mode.
        if (activity.isFinishing()) {
            return;
        }

        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // setAttributes is called only when the mode actually changes.
        if (params.softInputMode != mode) {
            params.softInputMode = mode;
            activity.getWindow().setAttributes(params);
        }

    }


}
