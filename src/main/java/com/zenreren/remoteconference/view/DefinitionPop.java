/*
 * Popup offering two resolution choices, 1080P and 480P, built from a layout when the library asks
 * for its content view. Tapping a choice marks it selected and clears the other. It then reports
 * the choice to the optional listener as position 0 with "1080P" or position 1 with "480P", and
 * dismisses the popup. 480P starts selected whenever the content is built. Showing and dismissing
 * use the library's default scale animation, growing in and shrinking out.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zenreren.remoteconference.R;

import razerdp.basepopup.BasePopupWindow;

public class DefinitionPop extends BasePopupWindow {
    private TextView mTv1080;
    private TextView mTv480;

    public DefinitionPop(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View v = createPopupById(R.layout.view_definition);
        mTv1080 =  v.findViewById(R.id.tv_clarity_1080);
        mTv480 =  v.findViewById(R.id.tv_clarity_480);
        // Runs after both views are found, since init dereferences them to set the starting
        // selection and attach the click handlers.
        init();
        return v;
    }

    private void init(){
        mTv480.setSelected(true);
        mTv1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTv1080.setSelected(true);
                mTv480.setSelected(false);
                // The listener is optional; the selection flags change and the popup dismisses
                // whether or not one is set.
                if(onItemSelectedListener!=null){
                    onItemSelectedListener.onItemSelected(0,"1080P");
                }
                dismiss();
            }
        });
        mTv480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTv1080.setSelected(false);
                mTv480.setSelected(true);
                if(onItemSelectedListener!=null){
                    onItemSelectedListener.onItemSelected(1,"480P");
                }
                dismiss();
            }
        });
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }


    /**
     * Null until setOnItemSelected is called; handlers read it at click time, so it can be set any
     * time before a tap.
     */
    OnItemSelectedListener onItemSelectedListener = null;

    /**
     * 设置监听事件
     * @param onItemSelectedListener
     */
    public void setOnItemSelected(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }


    public void hideMiddle() {

    }

    public interface OnItemSelectedListener {
        public void onItemSelected(int position, String definition);
    }
}
