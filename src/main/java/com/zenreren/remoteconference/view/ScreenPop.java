/*
 * A popup menu on the razerdp BasePopupWindow with four screen choices that all start visible, the
 * fourth one preselected; callers remove the ones that do not apply with the hide methods. A tap
 * marks only the tapped entry as selected, passes its position (0 to 3) and a fixed label to the
 * optional listener, and dismisses with a scale animation. It shares its layout and handlers with
 * ScreenBodPop, which works the other way round and starts with every entry hidden.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zenreren.remoteconference.R;

import razerdp.basepopup.BasePopupWindow;

public class ScreenPop extends BasePopupWindow {
    private TextView mTvStudent;
    private TextView mTvTeacher;
    private TextView mTvComputer;
    private TextView mTvThree;

    /**
     * This stays null until setOnItemSelected is called; each click handler skips the call while
     * it is null.
     */
    OnItemSelectedListener onItemSelectedListener = null;

    public ScreenPop(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {

        // The entry views are looked up here, so the hide methods may only be called after this
        // content view exists.
        View view = createPopupById(R.layout.view_screen_pop);
        mTvStudent = view.findViewById(R.id.tv_screen_student);
        mTvTeacher = view.findViewById(R.id.tv_screen_teacher);
        mTvComputer = view.findViewById(R.id.tv_screen_computer);
        mTvThree = view.findViewById(R.id.tv_screen_three);
        init();
        return view;
    }

    private void init() {
        mTvStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped entry ends up selected, which keeps the selection to one entry
                // at a time.
                mTvStudent.setSelected(true);
                mTvTeacher.setSelected(false);
                mTvComputer.setSelected(false);
                mTvThree.setSelected(false);
                if (onItemSelectedListener != null) {
                    // This entry reports position 0, and the next three report 1, 2 and 3.
                    onItemSelectedListener.onItemSelected(0, "学生画面");
                }
                dismiss();
            }
        });
        mTvTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvStudent.setSelected(false);
                mTvTeacher.setSelected(true);
                mTvComputer.setSelected(false);
                mTvThree.setSelected(false);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(1, "教师画面");
                }
                dismiss();
            }
        });
        mTvComputer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvStudent.setSelected(false);
                mTvTeacher.setSelected(false);
                mTvComputer.setSelected(true);
                mTvThree.setSelected(false);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(2, "电脑屏幕");
                }
                dismiss();
            }
        });
        // The fourth entry is marked as selected before any tap, so the popup first opens with it
        // highlighted even though the listener has not been called.
        mTvThree.setSelected(true);
        mTvThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvStudent.setSelected(false);
                mTvTeacher.setSelected(false);
                mTvComputer.setSelected(false);
                mTvThree.setSelected(true);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(3, "特写");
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

    public void setOnItemSelected(ScreenPop.OnItemSelectedListener onItemSelected) {
        onItemSelectedListener = onItemSelected;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int itemPos, String itemContent);
    }

    /**
     * GONE removes an entry and its space, and nothing here makes it visible again. Hiding the
     * currently selected entry does not move the selection elsewhere.
     */
    public void hideTeacher() {
        mTvTeacher.setVisibility(View.GONE);
    }

    public void hideStudent(){
        mTvStudent.setVisibility(View.GONE);
    }

    public void hideScr(){
        mTvComputer.setVisibility(View.GONE);
    }

    public void hideThree(){
        mTvThree.setVisibility(View.GONE);
    }
}
