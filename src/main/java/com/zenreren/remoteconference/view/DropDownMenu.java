package com.zenreren.remoteconference.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.filter.Madapter;

import java.util.List;

/**
 * A drop-down filter list under a header TextView. showSelectList prepares the list panel
 * (a layout holding a ListView) for an adapter; showPopuwindow opens it under the header. Picking
 * an entry marks it selected, writes its name into the header, closes the list and reports the
 * entry through OnListCkickListence.search.
 */
public class DropDownMenu {

    public interface OnListCkickListence {
        /**
         * @param key   the picked entry, as its adapter gives it for the select key (its name here)
         * @param value the type of the list the entry was picked from (e.g. "teacher")
         */
        void search(String key, String value);

        /** The list panel has been set up for this adapter. */
        void changeSelectPanel(Madapter madapter, View selectlist);

        /** The list was closed. */
        void popudismiss();
    }

    private static final int SHADOW_COLOR = 0x66000000;

    private final Context mContext;
    private final OnListCkickListence mListener;
    private int mIndexColor = Color.BLACK;
    private boolean mShowShadow;
    private String mShowName = "name";
    private String mSelectName = "name";

    private PopupWindow mPopupWindow;
    private Madapter mAdapter;
    private TextView mShowView;
    private TextView mSelectView;
    private String mType;
    private int mScreenHeight;

    private DropDownMenu(Context context, OnListCkickListence listener) {
        mContext = context;
        mListener = listener;
    }

    public static DropDownMenu getInstance(Context context, OnListCkickListence listener) {
        return new DropDownMenu(context, listener);
    }

    /** Colour resource of the selected entry. */
    public void setIndexColor(int colorRes) {
        mIndexColor = ContextCompat.getColor(mContext, colorRes);
    }

    /** Whether the screen below the list is darkened (a tap there closes the list). */
    public void setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
    }

    /** Key of the adapter's text that goes into the header. */
    public void setShowName(String showName) {
        mShowName = showName;
    }

    /** Key of the adapter's text that is reported to search. */
    public void setSelectName(String selectName) {
        mSelectName = selectName;
    }

    /**
     * Sets up the list panel.
     *
     * @param listView     the panel; the ListView in it (or a new one, if it holds none) shows the entries
     * @param listItem     one row, measured to size the list (at most half the screen high)
     * @param showView     the header that gets the picked entry's name
     * @param selectView   the header whose arrow turns back to "closed" when the list closes
     * @param type         passed back to search as the value
     * @param markSelected whether the selected entry is drawn in the index colour
     * @param data         the entries' source data (the adapter already holds what is shown)
     */
    public void showSelectList(int screenWidth, int screenHeight, Madapter madapter, View listView, View listItem,
                               TextView showView, TextView selectView, String type, boolean markSelected, List<?> data) {
        if (madapter == null) return;
        mAdapter = madapter;
        mShowView = showView;
        mSelectView = selectView;
        mType = type;
        mScreenHeight = screenHeight;
        if (markSelected) madapter.setSelectColor(mIndexColor);

        View panel = listView != null ? listView : new ListView(mContext);
        ListView list = findListView(panel);
        if (list == null) {
            list = new ListView(mContext);
            panel = list;
        }
        list.setAdapter(madapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        if (panel.getParent() instanceof ViewGroup) ((ViewGroup) panel.getParent()).removeView(panel);
        if (panel.getBackground() == null) panel.setBackgroundColor(Color.WHITE);

        int rowHeight = 0;
        if (listItem != null) {
            listItem.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rowHeight = listItem.getMeasuredHeight();
        }
        if (rowHeight == 0 && madapter.getCount() > 0) {
            View row = madapter.getView(0, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rowHeight = row.getMeasuredHeight();
        }
        int listHeight = Math.min(rowHeight * madapter.getCount() + list.getDividerHeight() * madapter.getCount(), screenHeight / 2);

        FrameLayout root = new FrameLayout(mContext);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                listHeight > 0 ? listHeight : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (mShowShadow) {
            root.setBackgroundColor(SHADOW_COLOR);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopuwindow();
                }
            });
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.setOnDismissListener(null);
            mPopupWindow.dismiss();
        }
        mPopupWindow = new PopupWindow(root, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mSelectView != null) {
                    mSelectView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(mContext, R.drawable.drop_down_unselected_icon), null);
                }
                if (mListener != null) mListener.popudismiss();
            }
        });
        if (mListener != null) mListener.changeSelectPanel(madapter, panel);
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void select(int position) {
        mAdapter.setSelectedPosition(position);
        String key = mAdapter.getShowKey(position, mSelectName);
        if (mShowView != null) mShowView.setText(mAdapter.getShowKey(position, mShowName));
        hidePopuwindow();
        if (mListener != null) mListener.search(key, mType);
    }

    public boolean ispopupwindowShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /** Opens the list under {@code anchor}; with the shadow on it reaches down to the screen bottom. */
    public void showPopuwindow(TextView anchor) {
        if (mPopupWindow == null || mPopupWindow.isShowing()) return;
        if (mShowShadow) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            mPopupWindow.setHeight(Math.max(0, mScreenHeight - location[1] - anchor.getHeight()));
        }
        mPopupWindow.showAsDropDown(anchor);
    }

    public void hidePopuwindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
