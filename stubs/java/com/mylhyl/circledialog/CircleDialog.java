// Stand-in for CircleDialog (com.mylhyl.circledialog), which no registry serves: only the members this app calls.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A rounded dialog (title, subtitle, then a row of buttons) shown as a DialogFragment. A button
 * calls its listener with the button view and closes the dialog.
 */
public class CircleDialog {

    public static class Builder {

        private String mTitle;
        private String mSubTitle;
        private boolean mCanceledOnTouchOutside = true;
        private String mPositiveText;
        private View.OnClickListener mPositiveListener;
        private String mNegativeText;
        private View.OnClickListener mNegativeListener;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            mSubTitle = subTitle;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            DialogImpl dialog = new DialogImpl();
            Bundle args = new Bundle();
            args.putString("title", mTitle);
            args.putString("subTitle", mSubTitle);
            args.putBoolean("canceledOnTouchOutside", mCanceledOnTouchOutside);
            args.putString("positive", mPositiveText);
            args.putString("negative", mNegativeText);
            dialog.setArguments(args);
            dialog.mPositiveListener = mPositiveListener;
            dialog.mNegativeListener = mNegativeListener;
            dialog.show(manager, "circleDialog");
            try {
                manager.executePendingTransactions();
            } catch (IllegalStateException ignored) {
                // Called while the manager runs a transaction: the dialog shows right after it.
            }
            return dialog;
        }
    }

    /** The dialog; the texts are in its arguments, the listeners live as long as the instance. */
    public static class DialogImpl extends DialogFragment {

        View.OnClickListener mPositiveListener;
        View.OnClickListener mNegativeListener;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(getArguments().getBoolean("canceledOnTouchOutside", true));
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            Window window = getDialog() != null ? getDialog().getWindow() : null;
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Context context = inflater.getContext();
            Bundle args = getArguments();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(12));
            root.setBackground(background);

            String title = args.getString("title");
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = text(context, title, 18, Color.parseColor("#333333"));
                titleView.setPadding(dp(16), dp(20), dp(16), 0);
                root.addView(titleView);
            }
            String subTitle = args.getString("subTitle");
            if (!TextUtils.isEmpty(subTitle)) {
                TextView subTitleView = text(context, subTitle, 15, Color.parseColor("#666666"));
                subTitleView.setPadding(dp(16), dp(16), dp(16), dp(8));
                root.addView(subTitleView);
            }
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            dividerParams.topMargin = dp(12);
            root.addView(divider, dividerParams);

            LinearLayout buttons = new LinearLayout(context);
            addButton(buttons, args.getString("negative"), mNegativeListener, Color.parseColor("#999999"));
            addButton(buttons, args.getString("positive"), mPositiveListener, Color.parseColor("#007aff"));
            root.addView(buttons);
            return root;
        }

        private void addButton(LinearLayout row, String label, final View.OnClickListener listener, int color) {
            if (label == null) return;
            TextView button = text(row.getContext(), label, 16, color);
            button.setPadding(0, dp(12), 0, dp(12));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (listener != null) listener.onClick(v);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        private TextView text(Context context, String value, int sp, int color) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(color);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            return view;
        }

        private int dp(float value) {
            return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
