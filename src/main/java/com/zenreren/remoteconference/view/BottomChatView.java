/*
 * Bottom input bar for a chat screen. When constructed, the view inflates view_chat_bottom into
 * itself and caches its child views, which getters expose so the hosting screen can attach
 * behavior. The class sets no listeners itself.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.multichatroom.expression.ExpressionView;
import com.example.multichatroom.view.RecordButton;
import com.zenreren.remoteconference.R;

public class BottomChatView extends FrameLayout{
    private ImageView mIvExpBtn;
    private EditText mMsgText;
    private RecordButton mRecordBtn;
    private ImageView mVoice;
    private RelativeLayout mEdictingLayout;
    private ImageView mIvImage;
    private ExpressionView mExpView;
    private TextView mTvSend;

    public BottomChatView(Context context) {
        this(context, null);
    }

    public BottomChatView(Context context, AttributeSet attrs) {
        // Both shorter constructors chain to the three-argument one, so initView runs exactly once
        // whichever constructor is used.
        this(context, attrs, 0);
    }

    public BottomChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot false returns the layout's own root. The lookups below
        // search that root before addView makes it this view's only child.
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.view_chat_bottom, this, false);
        mIvExpBtn = viewRoot.findViewById(R.id.expBtn);
        mMsgText = viewRoot.findViewById(R.id.msgText);
        mRecordBtn = viewRoot.findViewById(R.id.recordBtn);
        // The view with id sendBtn is the one getVoice returns.
        mVoice = viewRoot.findViewById(R.id.sendBtn);
        mEdictingLayout = viewRoot.findViewById(R.id.edicting_layout);
        mIvImage = viewRoot.findViewById(R.id.iv_image);
        mExpView = viewRoot.findViewById(R.id.expView);
        mTvSend = viewRoot.findViewById(R.id.tv_send);
        addView(viewRoot);

    }

    /**
     * These getters return the views cached in initView. Each is non-null only if view_chat_bottom
     * contains the matching id.
     */
    public ImageView getExpBtn(){
        return mIvExpBtn;
    }
    public  EditText  getMsgText(){
        return mMsgText;
    }
    public  RecordButton getRecordBtn(){
        return mRecordBtn;
    }
    public ImageView getVoice() {
        return mVoice;
    }

    public RelativeLayout getEdictingLayout() {
        return mEdictingLayout;
    }

    public ImageView getIvImage() {
        return mIvImage;
    }

    public ExpressionView getExpView() {
        return mExpView;
    }

    public TextView getTvSend() {
        return mTvSend;
    }
}
