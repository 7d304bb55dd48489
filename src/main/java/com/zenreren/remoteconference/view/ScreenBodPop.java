/*
 * A popup menu on the razerdp BasePopupWindow that offers up to four screen choices, all hidden at
 * first; callers reveal the ones that apply with the show methods. Tapping an entry marks only
 * that entry as selected, reports its position (0 to 3) and a fixed label to the optional
 * listener, and then dismisses with a scale animation. Its layout and click handlers match
 * ScreenPop, which instead starts with every entry visible.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zenreren.remoteconference.R;

import razerdp.basepopup.BasePopupWindow;

public class ScreenBodPop extends BasePopupWindow {
    private TextView mTvStudent;
    private TextView mTvTeacher;
    private TextView mTvComputer;
    private TextView mTvThree;

    /**
     * This stays null until setOnItemSelected is called; each click handler checks it before use.
     */
    OnItemSelectedListener onItemSelectedListener = null;

    public ScreenBodPop(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {

        // The four TextViews are found here rather than in the constructor, so the show methods
        // only work once this content view has been created.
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
                // Selecting the tapped entry and clearing the other three keeps exactly one entry
                // marked as selected.
                mTvStudent.setSelected(true);
                mTvTeacher.setSelected(false);
                mTvComputer.setSelected(false);
                mTvThree.setSelected(false);
                if (onItemSelectedListener != null) {
                    // This entry reports position 0, and the next three report 1, 2 and 3, each
                    // with its own label.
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

        // Every entry starts GONE, so an entry appears only after its matching show method is
        // called; if none is called, the popup has no visible entries.
        mTvTeacher.setVisibility(View.GONE);
        mTvStudent.setVisibility(View.GONE);
        mTvComputer.setVisibility(View.GONE);
        mTvThree.setVisibility(View.GONE);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The boolean selects the entering or leaving form of the library's default scale
        // animation, used here for showing and in the next method for dismissing.
        return getDefaultScaleAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }

    public void setOnItemSelected(ScreenBodPop.OnItemSelectedListener onItemSelected) {
        onItemSelectedListener = onItemSelected;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int itemPos, String itemContent);
    }

    /**
     * Each show method makes one entry VISIBLE; no method in this class hides an entry again once
     * it is shown.
     */
    public void showTeacher() {
        mTvTeacher.setVisibility(View.VISIBLE);
    }

    public void showStudent(){
        mTvStudent.setVisibility(View.VISIBLE);
    }

    public void showScr(){
        mTvComputer.setVisibility(View.VISIBLE);
    }

    public void showThree(){
        mTvThree.setVisibility(View.VISIBLE);
    }
}
