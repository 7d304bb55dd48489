/*
 * Shows a full-width dialog anchored to the bottom of the host activity, holding a text field, an
 * emoji panel and buttons for voice, image and send. The user can switch between the soft keyboard
 * and the emoji panel. The constructor inflates the layout, wires one shared click listener and a
 * touch listener, and registers a global keyboard listener. That listener records the keyboard
 * height and sizes the emoji panel to match. Each switch pins the content area's height first and
 * restores its layout weight 200 ms later. Every closing path hides the panel and keyboard and
 * dismisses the dialog, and send, image and voice then report to the PopuKeyboardCallback.
 */
package com.zenreren.themetalk.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.zenreren.themetalk.R;
import com.zenreren.themetalk.common.PopuKeyboardCallback;
import com.zenreren.themetalk.common.SoftKeyBoardListener;
import com.zenreren.themetalk.helper.InputMethodUtils;
import com.zenreren.themetalk.view.EmotionView;
import com.zenreren.themetalk.voice.RecordButton;

/**
 * 弹窗形式的输入框，可在软键盘与表情面板之间切换
 */
public class InputPopuwindow {
    private static final String TAG = "InputPopuwindow";

    private Activity mActivity;
    private Context mContext;
    private Dialog mpopuDialog;
    private static InputPopuwindow instance;
    private TextView btnsend;
    private ConstraintLayout llinput;
    private PopupWindow popupWindowcomment;

    private EditText editText;
    private EmotionView mEmotionView;
    private RecordButton mAudioRecorderButton;
    private ImageView iv_switcher, ivvoiceSwitcher, ivAddImage;
    private View viewcontent;

    private int emotion_map_type = 1;
    /**
     * Last keyboard height reported by the global listener, 0 until the first show event; it lets
     * repeated reports of the same height skip the resize.
     */
    private int sKeyBoardHeight = 0;
    private boolean mshowemotion = false;// 是否显示emotion面板
    /**
     * Written only by the global keyboard listener; the emoji toggle reads it to decide whether
     * the content height must be pinned first.
     */
    private boolean miskeyboardShowing = false;// 软键盘是否正在显示
    private int llinputHeight = 0;//  更多面板高度
    private int mscreenHeight;
    private int mstatusBarHeight;


    private PopuKeyboardCallback mPopuKeyboardCallback;

    /**
     * init must run before initListener, because the touch listener is attached to the EditText
     * that init finds.
     */
    public InputPopuwindow(Context mContext, Activity mActivity, PopuKeyboardCallback popuKeyboardCallback) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        mPopuKeyboardCallback = popuKeyboardCallback;
        init();
        initListener();
        addKeyboardGolbalListener();
    }


    /**
     * All five clickable views share mOnClickListener, which tells them apart by identity.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popu_input_emotion, null, false);
        mpopuDialog = new Dialog(mActivity, R.style.dialog);
        mpopuDialog.setContentView(view);
        Window win = mpopuDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = DisplayUtils.getScreenWidthPixels(mContext);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // 整体显示悬浮在底部
        params.gravity = Gravity.BOTTOM;
        // The edited params object only takes effect once it is written back to the window.
        win.setAttributes(params);
        iv_switcher = (ImageView) view.findViewById(R.id.iv_show_emotion);
        editText = (EditText) view.findViewById(R.id.et_input);
        btnsend = (TextView) view.findViewById(R.id.btn_keyboard_send);
        llinput = (ConstraintLayout) view.findViewById(R.id.cl_input_root);
        mAudioRecorderButton = (RecordButton) view.findViewById(R.id.record_button);
        ivvoiceSwitcher = (ImageView) view.findViewById(R.id.iv_switch_voice);
        mEmotionView = (EmotionView) view.findViewById(R.id.popu_emotion);
        viewcontent = view.findViewById(R.id.viewcontent);
        ivAddImage = (ImageView) view.findViewById(R.id.iv_add_image);
        iv_switcher.setOnClickListener(mOnClickListener);
        viewcontent.setOnClickListener(mOnClickListener);
        btnsend.setOnClickListener(mOnClickListener);
        ivAddImage.setOnClickListener(mOnClickListener);
        ivvoiceSwitcher.setOnClickListener(mOnClickListener);
        // Gives the emoji panel the field that emoji taps are inserted into.
        mEmotionView.setEdittext(editText);
        editText.setHint("输入文字参与互动...");
        // Screen height minus the virtual navigation bar height.
        mscreenHeight = DisplayUtils.getScreenHeightPixels(mContext) - DisplayUtils.getVirtualBarHeigh(mContext);

        // Dismissals outside the click handler, such as the back key, still reset the panel, so
        // the next show starts with it hidden.
        mpopuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 重置表情面板状态
                hideEmotionPanel();
            }

        });

    }

    /**
     * Does nothing while the dialog is showing or after destory has cleared it. With
     * showKeyboardFirst true, focus and the keyboard request are deferred 50 ms past show();
     * otherwise the emoji panel opens at once. The icon is set to the opposite mode in each case.
     */
    public void show(View view, boolean showKeyboardFirst) {
        if (mpopuDialog != null && !mpopuDialog.isShowing()) {
            mpopuDialog.show();
            if (showKeyboardFirst) {
                // 先显示键盘
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.requestFocus();
                        iv_switcher.setImageResource(R.drawable.topic_e_normal);
                        InputMethodUtils.showKeyboard(editText);
                    }
                }, 50);
            } else {
                // 先显示表情面板
                editText.requestFocus();
                iv_switcher.setImageResource(R.drawable.topic_t_normal);
                showEmotionPanel();
            }
        }

    }

    /**
     * Gives the panel the keyboard's height so that swapping one for the other keeps the input bar
     * in place. For example, a keyboard of 800 px turns a 600 px panel into 800 px. When the
     * height already matches, no new layout is requested.
     */
    public void updateEmotionPanelHeight(int softKeyBoardHeight) {
        Log.i(TAG, "updateEmotionPanelHeight: " + softKeyBoardHeight);
        ViewGroup.LayoutParams params = mEmotionView.getLayoutParams();
        if (params != null && params.height != softKeyBoardHeight) {
            params.height = softKeyBoardHeight;
            mEmotionView.setLayoutParams(params);
        }
    }

    /**
     * 按当前高度锁定内容高度
     */
    private void lockContentHeight() {
        // Pins the content area to its current on-screen height and drops its weight, so it does
        // not stretch or shrink while the keyboard and panel trade places. The cast requires the
        // parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewcontent.getLayoutParams();
        params.height = viewcontent.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 按指定高度锁定内容高度
     */
    private void lockContentHeight(int softKeyBoardHeight) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewcontent.getLayoutParams();
        params.height = softKeyBoardHeight;
    }

    /**
     * 一定时间后解锁高度
     */
    private void unlockContentHeightDelayed() {
        // Restores weight 1 after 200 ms, by which point the keyboard or panel is expected to have
        // settled; the pinned height value is left in the params.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) viewcontent.getLayoutParams()).weight = 1.0F;
            }
        }, 200L);
    }

    /**
     * 将软键盘模式恢复为 adjustResize
     */
    private Runnable mHideEmotionPanelTask = new Runnable() {
        @Override
        public void run() {
            // Targets the host activity's window, not the dialog's.
            InputMethodUtils.updateSoftInputMethod(mActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    };

    /**
     * 隐藏表情面板
     */
    private void hideEmotionPanel() {
        Log.i(TAG, "hideEmotionPanel: ");
        // The GONE check makes a second call a no-op. Click handlers hide the panel and then
        // dismiss, which fires onDismiss and calls this again; without the check the out animation
        // would replay.
        if(mEmotionView.getVisibility()!=View.GONE){
            mEmotionView.setVisibility(View.GONE);
            Animation translateAnimation =    AnimationUtils.loadAnimation(mContext, R.anim.deletepupu_out);
            mEmotionView.startAnimation(translateAnimation);

        }
    }

    /**
     * 显示表情面板
     */
    public void showEmotionPanel() {
        // Has no visibility guard, so calling it while the panel is already visible replays the in
        // animation.
        Log.i(TAG, "showEmotionPanel: ");

        // 如果软键盘正在显示，避免显示过程中影响动画
        mEmotionView.removeCallbacks(mHideEmotionPanelTask);

        InputMethodUtils.hideKeyboard(editText);

        mEmotionView.setVisibility(View.VISIBLE);
        Animation translateAnimation =    AnimationUtils.loadAnimation(mContext, R.anim.deletepupu_in);
        mEmotionView.startAnimation(translateAnimation);
    }

    protected void initListener() {
        // 绑定输入框点击事件
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift while the panel is visible triggers the switch. Lock, show
                // the keyboard, hide the panel and delayed unlock run in that order so the content
                // never resizes mid-swap.
                if (event.getAction() == MotionEvent.ACTION_UP && isEmotionPanelShowing()) {// 表情面板显示时点击输入框，切换到软键盘
                    iv_switcher.setImageResource(R.drawable.topic_e_normal);
                    lockContentHeight();// 显示软件盘时，锁定内容高度，防止跳闪
                    InputMethodUtils.showKeyboard(editText);// 显示软键盘
                    hideEmotionPanel();// 隐藏表情框
                    unlockContentHeightDelayed();// 软件盘显示后，释放内容高度

                }
                // Returning false lets the EditText still handle the touch itself, placing the
                // cursor and taking focus.
                return false;// 这里false
            }
        });

    }


    /**
     * 表情面板显示状态
     */
    public boolean isEmotionPanelShowing() {
        // INVISIBLE counts as not showing here, while onClick tests for GONE; the two only differ
        // for INVISIBLE, which this class never sets.
        return mEmotionView.getVisibility() == View.VISIBLE;
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.equals(iv_switcher)) {// 表情框
                if (mEmotionView.getVisibility() == View.GONE) {// 显示表情框
                    iv_switcher.setImageResource(R.drawable.topic_t_normal);
                    // Pinning is needed only when the keyboard is up, since its collapse is what
                    // would resize the content area.
                    if (miskeyboardShowing) {// 收起软键盘
                        lockContentHeight();// 显示软件盘时，锁定内容高度，防止跳闪
                        showEmotionPanel();
                        unlockContentHeightDelayed();// 软件盘显示后，释放内容高度
                    } else {
                        showEmotionPanel();
                    }

                    Log.i(TAG, "onClick: " + mEmotionView.getMeasuredHeight());

                } else {
                    iv_switcher.setImageResource(R.drawable.topic_e_normal);

                    editText.requestFocus();
                    lockContentHeight();// 显示软件盘时，锁定内容高度，防止跳闪
                    InputMethodUtils.showKeyboard(editText);

                    hideEmotionPanel();
                    unlockContentHeightDelayed();// 防止跳闪，待软键固定后在释放高度

                }

            } else if (v.equals(viewcontent)) {
                // 点击空白区域关闭输入框
                mPopuKeyboardCallback.popuDismiss();
                InputMethodUtils.hideKeyboard(editText);
                hideEmotionPanel();
                mpopuDialog.dismiss();

            } else if (v.equals(ivAddImage)) {// 点击添加图片
                // The dialog is dismissed before the callback runs, so the callback can open other
                // UI without the dialog on top.
                hideEmotionPanel();
                InputMethodUtils.hideKeyboard(editText);
                mpopuDialog.dismiss();
                mPopuKeyboardCallback.imageClick();

            } else if (v.equals(ivvoiceSwitcher)) {// 点击语音输入
                hideEmotionPanel();
                InputMethodUtils.hideKeyboard(editText);
                mpopuDialog.dismiss();
                mPopuKeyboardCallback.voiceClick();


            } else if (v.equals(btnsend)) {
                // The sensitive-word check runs before the empty check, and on either failure the
                // text stays in the field for editing. Only an exact empty string counts as empty,
                // so text made of spaces goes through.
                if(ForbidWordsUtil.isContaintBadWord(editText.getText().toString(),1)){
                    ToastUtils.showShort("内容包含敏感词，请修改!");
                    return;
                }
                if (editText.getText().toString().equals("")) {
                    ToastUtils.showShort("请输入评论!");
                } else {
                    hideEmotionPanel();
                    InputMethodUtils.hideKeyboard(editText);
                    mpopuDialog.dismiss();
                    // The text is read for the callback before the field is cleared.
                    mPopuKeyboardCallback.sendClick(editText.getText().toString());
                    editText.setText("");

                }
            }
        }
    };


    private void addKeyboardGolbalListener() {

        // On the first show at 760 px, sKeyBoardHeight goes from 0 to 760, the panel is resized
        // and 760 is stored as the default height; a later show at 760 changes nothing.
        SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.i(TAG, "keyBoardShow: " + height);
                miskeyboardShowing = true;//软键盘弹出
                if (sKeyBoardHeight != height) {
                    sKeyBoardHeight = height;
                    updateEmotionPanelHeight(height);
                    EmoticonsKeyboardUtils.setDefKeyboardHeight(mContext, height);
                }

            }

            @Override
            public void keyBoardHide(int height) {
                Log.i(TAG, "keyBoardHide: ");
                // Only the flag changes on hide; the panel keeps the last keyboard height.
                miskeyboardShowing = false;//软键盘收起
            }
        });

    }


    /**
     * 弹出window之后调用进行判断
     */
    private int getSupportSoftInputHeight() {
        // 获取当前可见区域
        Rect r = new Rect();
        // The visible frame's bottom is where the keyboard begins. With a 2340 px root and
        // r.bottom at 1500, the gap is 840. On SDK 20 and above a 120 px navigation bar is
        // subtracted, which gives 720.
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();

        int bottomStatusHeight = screenHeight - r.bottom;
        int softInputHeight = bottomStatusHeight;

        if (Build.VERSION.SDK_INT >= 20) {
            // When SDK Level >= 20 (Android L), the softInputHeight will contain the height
            // of softButtonsBar (if has)
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }

        if (softInputHeight < 0) {
            Log.w("EmotionInputDetector", "Warning: value of softInputHeight is below zero!");
        }

        // Only positive heights are stored; a zero or negative result is still returned to the
        // caller.
        if (softInputHeight > 0) {
            // 存一份到本地缓存中
            EmoticonsKeyboardUtils.setDefKeyboardHeight(mContext, softInputHeight);

        }

        return softInputHeight;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        // 这个方法获取可能不是真实屏幕的高度
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        // 获取当前屏幕的真实高度
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * After this call the dialog field is null, so show becomes a no-op.
     */
    public void destory() {
        if (mpopuDialog != null && mpopuDialog.isShowing()) {
            mpopuDialog.dismiss();
        }
        mActivity = null;
        mpopuDialog = null;
    }


}
