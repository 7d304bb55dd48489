/*
 * A FrameLayout overlay for a meeting's waiting screen, made of a background holding the meeting
 * time, name, user and a loading image. initData fills the three texts. showLoading hides the
 * texts and spins the image, and showEnd stops the spin and reuses the name field for the "ended"
 * message. hide and showView toggle only the background container, leaving the children's states
 * as the last call set them.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenreren.remoteconference.R;
import com.socks.library.KLog;

public class VideoStateView extends FrameLayout {

    private TextView tvTime;
    private TextView tvConferenceName;
    private TextView tvUser;
    private ConstraintLayout clvideoWaitBg;
    private ImageView ivLoading;
    private Context mContext;

    public VideoStateView(Context context) {
        super(context);
        initView(context);

    }

    public VideoStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent and then added, so the layout root takes FrameLayout's default
        // parameters.
        View rootView = LayoutInflater.from(context).inflate(R.layout.tyjx_bod_play_bg, null);

        tvTime = rootView.findViewById(R.id.tv_conference_time);
        tvConferenceName = rootView.findViewById(R.id.tv_conference_name);
        tvUser = rootView.findViewById(R.id.tv_user);
        clvideoWaitBg = rootView.findViewById(R.id.cl_wlzd_bod_wait);
        ivLoading = rootView.findViewById(R.id.iv_play_wait_loading);


        addView(rootView);
    }

    public void initData(String conferenceTime, String conferenceName, String user) {
        tvTime.setText(conferenceTime);
        tvConferenceName.setText(conferenceName);
        tvUser.setText(user);
    }

    public void showLoading() {
        clvideoWaitBg.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.INVISIBLE);
        tvConferenceName.setVisibility(View.INVISIBLE);
        tvUser.setVisibility(View.INVISIBLE);
        // The animation is reloaded and restarted on every call.
        Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_animation);
        ivLoading.startAnimation(loadAnimation);
    }

    public void showEnd() {
        clvideoWaitBg.setVisibility(View.VISIBLE);
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.INVISIBLE);
        tvTime.setVisibility(View.INVISIBLE);
        tvUser.setVisibility(View.INVISIBLE);
        tvConferenceName.setVisibility(View.VISIBLE);
        // Overwrites the meeting name, so initData must run again before the name is shown.
        tvConferenceName.setText("会议已结束");
    }

    public void hide() {
        clvideoWaitBg.setVisibility(View.GONE);
    }

    public void showView() {
        clvideoWaitBg.setVisibility(View.VISIBLE);
    }

    /**
     * Only logs a fixed tag; no view state changes.
     */
    public void showError(String string) {
        KLog.e("showError");
    }
}
