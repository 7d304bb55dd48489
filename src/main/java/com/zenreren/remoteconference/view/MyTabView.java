/*
 * A tab item view: it inflates a layout holding a selection image, a title text and a dot, and
 * reads its title and a few styled attributes once at construction. After that, callers can change
 * the title, toggle the dot and switch the selected look. Selection is shown only through the
 * image's visibility and the title's text colour, and the dot is independent of selection.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.remoteconference.R;

public class MyTabView extends FrameLayout {

    private String mTitle;
    private float mTextWidth;
    private float mTextHeight;
    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0;
    private Drawable mExampleDrawable;

    private ImageView ivSelectResource;
    private TextView tvSelectResource;
    private View viewDot;

    public MyTabView(Context context) {
        this(context, null);
    }


    public MyTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With attachToRoot set to true, the layout's children are added to this FrameLayout and
        // the returned view is this view itself, so the lookups below search the tab's own
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tab_view, this, true);
        ivSelectResource = (ImageView) view.findViewById(R.id.iv_select_resource);
        tvSelectResource = (TextView) view.findViewById(R.id.tv_select_resource);
        viewDot = view.findViewById(R.id.view_dot);
        // This runs after the child lookups because init ends with setTitle, which writes into the
        // title TextView.
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.MyTabView, defStyle, 0);
        // Attribute indices within R.styleable.MyTabView
        mTitle = a.getString(3);
        mExampleColor = a.getColor(
                0,
                mExampleColor);
        mExampleDimension = a.getDimension(
                1,
                mExampleDimension);

        if (a.hasValue(2)) {
            mExampleDrawable = a.getDrawable(
                    2);
            // Registering this view as the drawable's callback lets the drawable ask the view to
            // redraw.
            mExampleDrawable.setCallback(this);
        }

        // Recycling must come after every read above, because the TypedArray's values are no
        // longer valid once it is recycled.
        a.recycle();


        setTitle(mTitle);
    }

    public void setTitle(String content){
        tvSelectResource.setText(content);
    }
    public void showDot(boolean show){
        if(show){
            viewDot.setVisibility(VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the dot's space in the layout while it is hidden.
            viewDot.setVisibility(INVISIBLE);
        }
    }
    @Override
    public void setSelected(boolean selected){
        if(selected){
            ivSelectResource.setVisibility(VISIBLE);
            tvSelectResource.setTextColor(getResources().getColor(R.color.blue));
        }else {
            ivSelectResource.setVisibility(INVISIBLE);
            tvSelectResource.setTextColor(getResources().getColor(R.color.black));
        }
    }
}
