/*
 * A full-screen tip dialog built on PopupWindow. The constructor inflates the layout, fills a
 * title and a content text, and shows the cancel and confirm buttons only when their labels are
 * non-empty. Each button first reports to the optional PopCallBack and then dismisses the popup,
 * and a tap released above or below the central frame also dismisses it. showAtLocation also puts
 * the frame into immersive full-screen mode, and the static richText helper colours matching text
 * in any TextView.
 */
package com.zenreren.remoteconference.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenreren.remoteconference.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopParperTips extends PopupWindow {
    Context context;
    FrameLayout mParentView;
    TextView mTitle;
    TextView mContent;
    View view;
    TextView mTvCancel, mTvConfirm;
    /**
     * The callback may be null; both button handlers check for null before calling it.
     */
    private PopCallBack mPopCallBack = null;

    public PopParperTips(final Context context, String title, String content,
                         String cancel, String confirm, PopCallBack popCallBack) {
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent because the popup, not a view hierarchy, hosts the
        // content.
        view = inflater.inflate(R.layout.tyjx_pop_parper_tips, null);
        this.setContentView(view);
        // Both dimensions match the parent, so the popup covers the screen and the touch listener
        // below can see taps outside the central frame.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.mPopCallBack = popCallBack;
        mParentView = (FrameLayout) view
                .findViewById(R.id.fl_baseframework_pop_parper_tips_parentview);
        mTitle = (TextView) view
                .findViewById(R.id.tv_baseframework_pop_parper_tips_teachername);
        mContent = (TextView) view
                .findViewById(R.id.tv_baseframework_pop_parper_tips_cousertime);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);

        // A null or empty label hides the button with GONE, so it takes no space; the confirm
        // button follows the same rule.
        if (!TextUtils.isEmpty(cancel)) {
            mTvCancel.setText(cancel);
        } else {
            mTvCancel.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(confirm)) {
            mTvConfirm.setText(confirm);
        } else {
            mTvConfirm.setVisibility(View.GONE);
        }

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopCallBack != null) {
                    mPopCallBack.clickCancel();
                }
                // Dismissal comes after the callback, so the callback runs while the popup is
                // still showing.
                PopParperTips.this.dismiss();
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopCallBack != null) {
                    mPopCallBack.clickConfirm();
                }
                PopParperTips.this.dismiss();
            }
        });

        mTitle.setText(title);
        mContent.setText(content);
        // The semi-transparent black background dims whatever lies behind the popup.
        this.setBackgroundDrawable(new ColorDrawable(0x90000000));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop and getBottom are in the coordinates of the frame's parent and are
                // compared with the touch y of the root content view. For example, with top 300
                // and bottom 900, a release at y 100 or y 950 dismisses, while a release at y 500
                // does not. Only the vertical position is checked.
                int height = view.findViewById(
                        R.id.fl_baseframework_pop_parper_tips_parentview).getTop();
                int bottom = view.findViewById(
                        R.id.fl_baseframework_pop_parper_tips_parentview).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom) {
                        PopParperTips.this.dismiss();
                    }
                }
                // Returning true consumes every touch that reaches this listener, including those
                // that do not dismiss.
                return true;
            }
        });

    }

    public interface PopCallBack {
        void clickConfirm();

        void clickCancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The flags hide the navigation and status bars and keep them hidden until the user
        // swipes. They are applied to the frame inside the popup after it is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mParentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * highstr is compiled as a case-insensitive regular expression, so characters such as '.' or
     * '(' keep their regex meaning, and a malformed pattern throws PatternSyntaxException. Each
     * match gets spans over its start and end indices; for example, "ab" in "Abc ab" marks 0 to 2
     * and 4 to 6.
     */
    @SuppressLint("DefaultLocale")
    public static void richText(TextView text, String str, String highstr) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        Pattern pattern = Pattern.compile(highstr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            int start = matcher.start(0);
            int end = matcher.end(0);
            // EXCLUSIVE_EXCLUSIVE spans do not grow when text is inserted at their edges.
            style.setSpan(
                    new BackgroundColorSpan(Color.argb(0, 0, 153,
                            0xff)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(
                    new ForegroundColorSpan(Color.rgb(40, 132, 236)),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(style);
    }
}
