// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 每个 Activity 一个对话框：新显示的替换旧的，removeDialog(context) 关掉它。
 */
public class AbDialogUtil {

    private static final Map<Context, Dialog> sDialogs = new WeakHashMap<>();

    /**
     * 转圈的进度框，一直显示到 removeDialog
     *
     * @param indeterminateDrawable 转圈用的图，0 用默认的
     */
    public static void showProgressDialog(Context context, int indeterminateDrawable, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        if (indeterminateDrawable != 0) {
            dialog.setIndeterminateDrawable(context.getResources().getDrawable(indeterminateDrawable));
        }
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        show(context, dialog);
    }

    /**
     * 以 view 为内容的对话框（view 的 Context 是它的 Activity），出现时播 enterAnimator（属性动画）。
     * 这里没有回退栈，另外三个动画不用。
     */
    public static void showDialog(View view, int enterAnimator, int exitAnimator, int popEnterAnimator,
                                  int popExitAnimator) {
        Context context = view.getContext();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        show(context, dialog);
        if (enterAnimator != 0) {
            Animator animator = AnimatorInflater.loadAnimator(context, enterAnimator);
            animator.setTarget(view);
            animator.start();
        }
    }

    public static void removeDialog(Context context) {
        Dialog dialog;
        synchronized (sDialogs) {
            dialog = sDialogs.remove(owner(context));
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void show(Context context, Dialog dialog) {
        removeDialog(context);
        synchronized (sDialogs) {
            sDialogs.put(owner(context), dialog);
        }
        dialog.show();
    }

    private static Context owner(Context context) {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper
                && ((ContextWrapper) c).getBaseContext() != null) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? c : context;
    }
}
