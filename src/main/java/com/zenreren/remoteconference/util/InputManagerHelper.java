package com.zenreren.remoteconference.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenreren.remoteconference.view.BottomChatView;

/**
 * Keeps a chat input above the soft keyboard: while the keyboard covers the lower part of the
 * window, the input view is lifted (translated up) so that it and the last view that must stay
 * visible end at the keyboard's top edge; when the keyboard goes it drops back.
 */
public class InputManagerHelper {

    private final Activity activity;

    private InputManagerHelper(Activity activity) {
        this.activity = activity;
    }

    public static InputManagerHelper attachToActivity(Activity activity) {
        return new InputManagerHelper(activity);
    }

    /**
     * @param root            the layout that holds the input
     * @param bottomView      the input that is lifted
     * @param lastVisibleView the lowest view that must stay above the keyboard (the input if null)
     */
    public InputManagerHelper bind(final ConstraintLayout root, final BottomChatView bottomView, final View lastVisibleView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View decor = activity.getWindow().getDecorView();
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = decor.getRootView().getHeight() - visible.bottom;
                // Less than a fifth of the screen is a navigation bar, not a keyboard.
                boolean keyboardShown = keyboardHeight > decor.getRootView().getHeight() / 5;
                float lift = 0;
                if (keyboardShown && bottomView.getVisibility() == View.VISIBLE) {
                    lift = Math.max(lift, bottomOf(bottomView, bottomView) - visible.bottom);
                    if (lastVisibleView != null && lastVisibleView.getVisibility() == View.VISIBLE) {
                        lift = Math.max(lift, bottomOf(lastVisibleView, bottomView) - visible.bottom);
                    }
                }
                if (bottomView.getTranslationY() != -lift) {
                    bottomView.setTranslationY(-lift);
                }
            }
        });
        return this;
    }

    /** Bottom edge of {@code view} on the screen, as it would be without the lift. */
    private static int bottomOf(View view, View lifted) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int bottom = location[1] + view.getHeight();
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == lifted) {
                bottom -= (int) lifted.getTranslationY();
                break;
            }
        }
        return bottom;
    }
}
