// Stand-in for KProgressHUD (com.kaopiz.kprogresshud), which no registry serves: only the members this app calls.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog: a spinning ProgressBar with a label and a details label on a dark rounded
 * panel, over a dimmed window.
 */
public class KProgressHUD {

    /**
     * This stub has only the spinning style. The real KProgressHUD also offers determinate pie,
     * annular and bar styles.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private final Dialog mDialog;
    private final TextView mLabel;
    private final TextView mDetailsLabel;

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD(Context context) {
        mContext = context;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = dp(16);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth(dp(100));
        panel.setMinimumHeight(dp(100));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#b0000000"));
        background.setCornerRadius(dp(10));
        panel.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        panel.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mLabel = label(context, 16);
        panel.addView(mLabel);
        mDetailsLabel = label(context, 12);
        panel.addView(mDetailsLabel);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(panel);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    private TextView label(Context context, int sp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp(8), 0, 0);
        textView.setVisibility(View.GONE);
        return textView;
    }

    private int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Only the spinning style is there. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        setText(mLabel, label);
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        setText(mDetailsLabel, detailsLabel);
        return this;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Whether Back closes the HUD. */
    public KProgressHUD setCancellable(boolean cancellable) {
        mDialog.setCancelable(cancellable);
        mDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /** Accepted for the API; the platform ProgressBar spins at its own speed. */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    /** How dark the window behind the HUD gets, 0 (not at all) to 1. */
    public KProgressHUD setDimAmount(float dimAmount) {
        Window window = mDialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
        }
        return this;
    }

    public KProgressHUD show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
